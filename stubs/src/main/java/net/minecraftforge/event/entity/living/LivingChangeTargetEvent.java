// Stand-in for net.minecraftforge.event.entity.living.LivingChangeTargetEvent (Forge).
package net.minecraftforge.event.entity.living;

public class LivingChangeTargetEvent extends LivingEvent {
}
