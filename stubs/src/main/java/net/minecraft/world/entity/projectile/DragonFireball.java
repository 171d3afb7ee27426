// Stand-in for net.minecraft.world.entity.projectile.DragonFireball (Minecraft): leaves a cloud of dragon's breath.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class DragonFireball extends AbstractHurtingProjectile {
    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHit(Entity hit) {
        // Vanilla also gives the cloud a radius, duration and harming effect.
        AreaEffectCloud cloud = new AreaEffectCloud(EntityType.AREA_EFFECT_CLOUD, m_9236_());
        cloud.m_6034_(m_20185_(), m_20186_(), m_20189_());
        cloud.setDamageType("dragon_breath");
        m_9236_().m_7967_(cloud);
        m_146870_();
    }
}
