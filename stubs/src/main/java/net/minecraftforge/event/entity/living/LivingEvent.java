// Stand-in for net.minecraftforge.event.entity.living.LivingEvent (Forge).
package net.minecraftforge.event.entity.living;

public class LivingEvent extends net.minecraftforge.eventbus.api.Event {
}
