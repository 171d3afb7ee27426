// Stand-in for net.minecraftforge.client.event.RenderNameTagEvent (Forge).
package net.minecraftforge.client.event;

public class RenderNameTagEvent extends net.minecraftforge.eventbus.api.Event {
}
