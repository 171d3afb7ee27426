// Stand-in for net.minecraftforge.event.entity.living.LivingFallEvent (Forge).
package net.minecraftforge.event.entity.living;

public class LivingFallEvent extends LivingEvent {
}
