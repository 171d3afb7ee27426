// Stand-in for net.minecraftforge.event.entity.living.LivingDestroyBlockEvent (Forge).
package net.minecraftforge.event.entity.living;

public class LivingDestroyBlockEvent extends LivingEvent {
}
