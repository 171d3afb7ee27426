// Stand-in for net.minecraft.world.entity.boss.enderdragon.EnderDragon (Minecraft): the End's boss (200 health, flying), tied to its fight.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;

public class EnderDragon extends Mob {
    private EndDragonFight fight; // tied to the End's fight by EnderDragonMixin (found by its type)

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        width = 16.0f;
        height = 8.0f;
        m_20242_(true);
        m_21051_(Attributes.f_22276_).m_22100_(200.0);
        m_21153_(200.0f);
    }

    /** Each living tick (the dragon fight's mixin hooks in here). */
    @Override
    public void aiStep() {
        // Unlike Minecraft's dragon, this aiStep runs no phases or flight.
        super.aiStep();
    }
}
