// Stand-in for net.minecraft.world.entity.projectile.LargeFireball (Minecraft): explodes where it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LargeFireball extends AbstractHurtingProjectile {
    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHit(Entity hit) {
        // Unlike vanilla, hit entities take no direct 6 damage.
        m_146870_();
        m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), 1.0f);
    }
}
