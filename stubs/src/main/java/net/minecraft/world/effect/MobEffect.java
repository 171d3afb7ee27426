// Stand-in for net.minecraft.world.effect.MobEffect (Minecraft).
package net.minecraft.world.effect;

public class MobEffect {
}
