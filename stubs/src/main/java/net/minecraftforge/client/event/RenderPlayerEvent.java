// Stand-in for net.minecraftforge.client.event.RenderPlayerEvent (Forge).
package net.minecraftforge.client.event;

public class RenderPlayerEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
}
