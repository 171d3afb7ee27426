// Stand-in for net.minecraftforge.event.level.ExplosionEvent (Forge).
package net.minecraftforge.event.level;

public class ExplosionEvent extends net.minecraftforge.eventbus.api.Event {
}
