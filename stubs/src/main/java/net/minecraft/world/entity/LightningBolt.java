// Stand-in for net.minecraft.world.entity.LightningBolt (Minecraft): strikes the living things near it once, then goes.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_() || !m_6084_()) return;
        for (LivingEntity living : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82377_(3.0, 6.0, 3.0))) {
            living.m_6469_(m_9236_().m_269111_().source("lightning_bolt"), 5.0f);
        }
        m_146870_();
    }
}
