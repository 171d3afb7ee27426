// Stand-in for net.minecraftforge.event.entity.living.LivingHurtEvent (Forge).
package net.minecraftforge.event.entity.living;

public class LivingHurtEvent extends LivingEvent {
}
