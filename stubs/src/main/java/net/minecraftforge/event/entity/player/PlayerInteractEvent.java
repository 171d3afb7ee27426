// Stand-in for net.minecraftforge.event.entity.player.PlayerInteractEvent (Forge).
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent extends PlayerEvent {
}
