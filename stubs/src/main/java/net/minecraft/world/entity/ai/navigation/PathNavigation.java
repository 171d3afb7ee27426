// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft): a straight walk toward a point or an entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double x, z, speed;
    private boolean moving;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Unlike Minecraft, which computes a path around blocks and returns false when it finds none,
     * this stub always returns true and tick then walks in a straight line.
     */
    public boolean m_5624_(Entity entity, double speed) {
        targetEntity = entity;
        this.speed = speed;
        moving = true;
        return true;
    }

    /**
     * The y argument is ignored here, so the mob keeps its height.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        targetEntity = null;
        this.x = x;
        this.z = z;
        this.speed = speed;
        moving = true;
        return true;
    }

    public void m_26573_() {
        moving = false;
        targetEntity = null;
    }

    public boolean m_26571_() {
        return !moving;
    }

    /** One step toward the goal (movement speed attribute times the speed factor); done within one block. */
    public void tick() {
        if (!moving) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) {
                m_26573_();
                return;
            }
            x = targetEntity.m_20185_();
            z = targetEntity.m_20189_();
        }
        double dx = x - mob.m_20185_(), dz = z - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0) {
            m_26573_();
            return;
        }
        double step = Math.min(dist, mob.m_21133_(Attributes.f_22279_) * speed);
        mob.m_6034_(mob.m_20185_() + dx / dist * step, mob.m_20186_(), mob.m_20189_() + dz / dist * step);
        mob.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }
}
