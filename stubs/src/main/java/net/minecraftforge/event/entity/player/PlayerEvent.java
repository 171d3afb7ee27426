// Stand-in for net.minecraftforge.event.entity.player.PlayerEvent (Forge).
package net.minecraftforge.event.entity.player;

public class PlayerEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
