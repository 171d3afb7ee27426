// Stand-in for net.minecraft.core.particles.ParticleTypes (Minecraft).
package net.minecraft.core.particles;

public class ParticleTypes {
}
