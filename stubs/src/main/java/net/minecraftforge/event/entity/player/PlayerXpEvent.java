// Stand-in for net.minecraftforge.event.entity.player.PlayerXpEvent (Forge).
package net.minecraftforge.event.entity.player;

public class PlayerXpEvent extends PlayerEvent {
}
