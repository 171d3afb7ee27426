// Stand-in for net.minecraft.world.entity.projectile.Projectile (Minecraft): flies by its motion, hits entities and blocks.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        width = height = 0.25f;
    }

    public void m_5602_(Entity owner) {
        this.owner = owner;
    }

    public Entity m_19749_() {
        return owner;
    }

    /** Sends it along (x, y, z) at the given speed. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        m_20256_(new Vec3(x, y, z).m_82541_().m_82490_(velocity));
    }

    /** The motion for the next tick. */
    protected Vec3 nextMotion(Vec3 motion) {
        return motion.m_82490_(0.99).m_82520_(0.0, -0.03, 0.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_() || !m_6084_()) return;
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        for (Entity entity : m_9236_().m_6249_(this, m_20191_().m_82369_(m_20184_()).m_82400_(1.0), e -> e.m_6084_() && e != owner)) {
            if (entity.m_20191_().m_82400_(0.3).m_82371_(from, to).isPresent()) {
                if (!MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, new EntityHitResult(entity)))) onHit(entity);
                return;
            }
        }
        if (!m_9236_().m_8055_(BlockPos.m_274446_(to)).m_60795_() || f_19797_ > 600) {
            onHit(null);
            return;
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        m_20256_(nextMotion(m_20184_()));
    }

    /** Hit an entity (or a block/nothing when null): by default it is gone. */
    protected void onHit(Entity hit) {
        m_146870_();
    }
}
