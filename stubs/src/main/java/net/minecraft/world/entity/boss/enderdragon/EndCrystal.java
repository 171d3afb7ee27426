// Stand-in for net.minecraft.world.entity.boss.enderdragon.EndCrystal (Minecraft): explodes and goes when hurt.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) {
        super(type, level);
        width = height = 2.0f;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Source and amount are ignored here; Minecraft refuses damage it is invulnerable to and
        // hits from the dragon.
        if (m_213877_() || m_9236_().m_5776_()) return false;
        m_146870_();
        m_9236_().m_254849_(this, m_20185_(), m_20186_(), m_20189_(), 6.0f);
        return true;
    }
}
