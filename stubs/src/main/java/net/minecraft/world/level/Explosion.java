// Stand-in for net.minecraft.world.level.Explosion (Minecraft): a sphere that hurts entities and clears blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final float radius;
    private final Level level;
    private final Entity source;
    private final Vec3 position;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.radius = radius;
        this.level = level;
        this.source = source;
        this.position = new Vec3(x, y, z);
    }

    public Vec3 getPosition() {
        return position;
    }

    /** The share of points of the entity's box (corners and centre) with no solid block on the line to the centre. */
    public static float m_46064_(Vec3 center, Entity entity) {
        AABB box = entity.m_20191_();
        int seen = 0;
        int total = 0;
        for (double fx = 0; fx <= 1; fx += 0.5) {
            for (double fy = 0; fy <= 1; fy += 0.5) {
                for (double fz = 0; fz <= 1; fz += 0.5) {
                    Vec3 point = new Vec3(box.f_82288_ + (box.f_82291_ - box.f_82288_) * fx,
                            box.f_82289_ + (box.f_82292_ - box.f_82289_) * fy,
                            box.f_82290_ + (box.f_82293_ - box.f_82290_) * fz);
                    total++;
                    if (clear(entity.m_9236_(), point, center)) {
                        seen++;
                    }
                }
            }
        }
        return (float) seen / total;
    }

    private static boolean clear(Level level, Vec3 from, Vec3 to) {
        double length = from.m_82554_(to);
        for (double d = 0; d < length; d += 0.25) {
            Vec3 p = from.m_82549_(to.m_82546_(from).m_82490_(d / length));
            BlockPos pos = BlockPos.m_274446_(p);
            if (!level.m_8055_(pos).m_60795_() && !BlockPos.m_274446_(to).equals(pos)) {
                return false;
            }
        }
        return true;
    }

    /** Hurts the entities in twice the radius with the explosion damage type and, if asked, clears the blocks in the radius. */
    public void explode(boolean breakBlocks) {
        double reach = radius * 2.0;
        for (Entity entity : level.m_6249_(source, new AABB(position, position).m_82400_(reach), Entity::m_6084_)) {
            double distance = entity.m_20182_().m_82554_(position);
            if (distance <= reach) {
                float scaled = (float) (1.0 - distance / reach) * m_46064_(position, entity);
                float damage = (scaled * scaled + scaled) * radius * 7.0F + 1.0F;
                // Entities are only hurt here; Minecraft also pushes them away by an amount scaled
                // with the same exposure.
                entity.m_6469_(level.m_269111_().m_269036_(source, source), damage);
            }
        }
        if (!breakBlocks) {
            return;
        }
        // Blocks are chosen as a plain sphere here; Minecraft casts rays weakened by each block's
        // blast resistance, so sturdy blocks survive, and drops the broken blocks as items.
        BlockPos center = BlockPos.m_274446_(position);
        int r = (int) Math.ceil(radius);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !level.m_8055_(pos).m_60795_()
                            && !level.m_8055_(pos).m_60713_(Blocks.BEDROCK)) {
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
    }
}
