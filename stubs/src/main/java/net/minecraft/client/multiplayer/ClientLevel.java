// Stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft): the client's view of the player's ServerLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;
    private int particles;

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.m_46472_());
        this.serverLevel = serverLevel;
    }

    public ServerLevel serverLevel() {
        return serverLevel;
    }

    @Override
    public Entity m_6815_(int id) {
        return serverLevel.m_6815_(id);
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Only counts the call; Minecraft's ClientLevel spawns the particle through its particle
        // engine.
        particles++;
    }

    /** Particles added since the last call. */
    public int takeParticles() {
        int n = particles;
        particles = 0;
        return n;
    }
}
