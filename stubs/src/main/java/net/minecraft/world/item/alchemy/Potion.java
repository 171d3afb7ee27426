// Stand-in for net.minecraft.world.item.alchemy.Potion (Minecraft): a named potion giving one effect (or none).
package net.minecraft.world.item.alchemy;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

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

    /** Gives the potion's effect to the target. */
    public void applyTo(LivingEntity target) {
        if (effect != null) target.m_7292_(new MobEffectInstance(effect, duration, amplifier));
    }
}
