// Stand-in for net.minecraftforge.client.event.RenderBlockScreenEffectEvent (Forge).
package net.minecraftforge.client.event;

public class RenderBlockScreenEffectEvent extends net.minecraftforge.eventbus.api.Event {
}
