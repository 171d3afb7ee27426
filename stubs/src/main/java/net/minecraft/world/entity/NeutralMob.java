// Stand-in for net.minecraft.world.entity.NeutralMob (Minecraft): a mob that can be angered at someone for a while.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    void m_6925_(UUID target);

    void m_7870_(int ticks);
}
