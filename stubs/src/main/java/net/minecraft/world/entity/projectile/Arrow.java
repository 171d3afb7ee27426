// Stand-in for net.minecraft.world.entity.projectile.Arrow (Minecraft): hurts what it hits by its speed; bounces weakly back off what it cannot hurt.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHit(Entity hit) {
        // No critical-hit bonus here, unlike Minecraft's arrows.
        if (hit != null && !hit.m_6469_(m_269291_().source("arrow", this, m_19749_()), (float) Math.ceil(m_20184_().m_82553_() * 2.0))) {
            m_20256_(m_20184_().m_82490_(-0.1));
            return;
        }
        m_146870_();
    }
}
