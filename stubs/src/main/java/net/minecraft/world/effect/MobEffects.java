// Stand-in for net.minecraft.world.effect.MobEffects (Minecraft).
package net.minecraft.world.effect;

public class MobEffects {
}
