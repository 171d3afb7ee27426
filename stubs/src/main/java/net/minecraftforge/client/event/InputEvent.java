// Stand-in for net.minecraftforge.client.event.InputEvent (Forge).
package net.minecraftforge.client.event;

public class InputEvent extends net.minecraftforge.eventbus.api.Event {
}
