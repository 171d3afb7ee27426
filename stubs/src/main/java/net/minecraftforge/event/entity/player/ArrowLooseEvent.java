// Stand-in for net.minecraftforge.event.entity.player.ArrowLooseEvent (Forge).
package net.minecraftforge.event.entity.player;

public class ArrowLooseEvent extends PlayerEvent {
}
