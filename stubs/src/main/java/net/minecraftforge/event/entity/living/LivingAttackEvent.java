// Stand-in for net.minecraftforge.event.entity.living.LivingAttackEvent (Forge).
package net.minecraftforge.event.entity.living;

public class LivingAttackEvent extends LivingEvent {
}
