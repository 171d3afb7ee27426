// Stand-in for net.minecraft.core.particles.ParticleOptions (Minecraft): what a particle is.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
