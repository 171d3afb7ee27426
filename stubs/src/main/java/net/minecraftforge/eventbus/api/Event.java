// Stand-in for net.minecraftforge.eventbus.api.Event (Forge).
package net.minecraftforge.eventbus.api;

public class Event {
}
