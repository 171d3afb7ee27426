// Stand-in for net.minecraftforge.event.TickEvent (Forge).
package net.minecraftforge.event;

public class TickEvent extends net.minecraftforge.eventbus.api.Event {
}
