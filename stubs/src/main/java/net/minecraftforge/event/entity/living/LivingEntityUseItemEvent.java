// Stand-in for net.minecraftforge.event.entity.living.LivingEntityUseItemEvent (Forge).
package net.minecraftforge.event.entity.living;

public class LivingEntityUseItemEvent extends LivingEvent {
}
