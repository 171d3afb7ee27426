// Stand-in for net.minecraft.world.entity.Mob (Minecraft): a living entity with a target and a navigation that walks it one step per tick.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity m_5448_() {
        return target;
    }

    /** Sets the target unless a LivingChangeTargetEvent handler cancels it (handlers may change it). */
    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    /** Walks toward the navigation's goal, else toward a live target. */
    @Override
    public void aiStep() {
        if (target != null && !target.m_6084_()) target = null;
        if (navigation.m_26571_() && target != null) navigation.m_5624_(target, 1.0);
        navigation.tick();
        super.aiStep();
    }
}
