// Stand-in for net.minecraft.world.entity.projectile.WitherSkull (Minecraft): hurts and withers what it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WitherSkull extends AbstractHurtingProjectile {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHit(Entity hit) {
        if (hit instanceof LivingEntity living) {
            LivingEntity owner = m_19749_() instanceof LivingEntity o ? o : null;
            living.m_6469_(m_9236_().m_269111_().m_269299_(this, owner), 8.0f);
            // Always 200 ticks here; Minecraft scales this by difficulty, and its skull also
            // explodes.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 200, 1));
        }
        m_146870_();
    }
}
