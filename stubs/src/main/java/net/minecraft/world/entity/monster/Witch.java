// Stand-in for net.minecraft.world.entity.monster.Witch (Minecraft): with a target, throws a harmful potion every 60 ticks.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

public class Witch extends Monster {
    private int attackCooldown = 60;

    public Witch(EntityType<? extends Witch> type, Level level) {
        super(type, level);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Unlike vanilla, the witch never drinks potions itself.
        if (m_9236_().m_5776_()) return;
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_()) {
            attackCooldown = 60;
        } else if (--attackCooldown <= 0) {
            attackCooldown = 60;
            performRangedAttack(target, 1.0f);
        }
    }

    /** Throws a poison splash potion at the target. */
    public void performRangedAttack(LivingEntity target, float velocity) {
        ThrownPotion potion = new ThrownPotion(m_9236_(), this);
        // Always poison here; vanilla picks harming, slowness, weakness or poison from the
        // target's state.
        potion.m_37446_(PotionUtils.m_43549_(new ItemStack(Items.f_42736_), Potions.POISON));
        double dx = target.m_20185_() - m_20185_();
        double dy = target.m_20188_() - 1.1 - m_20186_();
        double dz = target.m_20189_() - m_20189_();
        potion.m_6686_(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 0.75f * velocity, 8.0f);
        m_9236_().m_7967_(potion);
    }
}
