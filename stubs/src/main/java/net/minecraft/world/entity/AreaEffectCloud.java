// Stand-in for net.minecraft.world.entity.AreaEffectCloud (Minecraft): a lingering cloud (e.g. dragon's breath) that
// hurts those inside with its damage type each second until it fades.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private static final double RADIUS = 3.0;
    private static final int DURATION = 600;
    private String damageType;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    public void setDamageType(String damageType) {
        this.damageType = damageType;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_() || !m_6084_()) return;
        if (f_19797_ >= DURATION) {
            m_146870_();
        } else if (damageType != null && f_19797_ % 20 == 0) {
            for (LivingEntity living : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82377_(RADIUS, 1.0, RADIUS))) {
                // Fixed 6 damage; the game's cloud applies potion effects instead.
                if (living.m_20280_(this) <= RADIUS * RADIUS) living.m_6469_(m_9236_().m_269111_().source(damageType), 6.0f);
            }
        }
    }
}
