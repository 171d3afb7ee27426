// Stand-in for net.minecraft.core.particles.ParticleTypes (Minecraft): the particle types the mod spawns.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("minecraft:large_smoke");
    public static final SimpleParticleType f_123799_ = new SimpleParticleType("minecraft:dragon_breath");
}
