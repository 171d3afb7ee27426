// Stand-in for net.minecraft.world.item.alchemy.Potion (Minecraft): a named potion giving one effect (or none), or instant damage.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;

public class Potion {
    private final String id;
    private final MobEffect effect;
    private final int duration;
    private final int amplifier;

    public Potion(String id, MobEffect effect, int duration, int amplifier) {
        this.id = id;
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public String getId() {
        return id;
    }

    /** Gives the potion's effect to the target; instant damage hurts by 6 << amplifier at once, and heals the undead as much. */
    public void applyTo(LivingEntity target) {
        if (effect == MobEffects.f_19602_) {
            if (target.m_6336_() == MobType.f_21641_) target.m_5634_(6 << amplifier);
            else target.m_6469_(target.m_269291_().m_269425_(), 6 << amplifier);
        } else if (effect != null) {
            target.m_7292_(new MobEffectInstance(effect, duration, amplifier));
        }
    }
}
