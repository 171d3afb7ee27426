// Stand-in for net.minecraftforge.event.entity.living.LivingDamageEvent (Forge).
package net.minecraftforge.event.entity.living;

public class LivingDamageEvent extends LivingEvent {
}
