// Stand-in for net.minecraft.world.entity.projectile.AbstractHurtingProjectile (Minecraft): a projectile pushed by its power.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double f_36813_;
    public double f_36814_;
    public double f_36815_;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected Vec3 nextMotion(Vec3 motion) {
        // Minecraft slows it harder in water; here the 0.95 factor always holds.
        return motion.m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(0.95);
    }
}
