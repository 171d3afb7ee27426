// Stand-in for net.minecraft.core.particles.SimpleParticleType (Minecraft): a particle named by its id.
package net.minecraft.core.particles;

public record SimpleParticleType(String id) implements ParticleOptions {
}
