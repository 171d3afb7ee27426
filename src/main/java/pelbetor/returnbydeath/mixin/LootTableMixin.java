/*
 * This rewrites the seed argument of LootTable.fill before the method runs, tying it to where the
 * loot is generated and which entity triggers it. The position comes from the f_81460_ parameter,
 * else from the container as a block entity, else from a reflective getPos call. Without a
 * position, the seed is left alone. The derived seed replaces the incoming one only when that seed
 * is 0 or the container's class name contains "lootr".
 */
package pelbetor.returnbydeath.mixin;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LootTable.class)
public class LootTableMixin {
    @ModifyVariable(method = "fill", at = @At("HEAD"), argsOnly = true)
    private long returnByDeath$ensureDeterministicLootSeed(long seed, Container container, LootParams params) {
        try {
            BlockPos pos = null;
            if (params != null) {
                if (params.m_287166_(LootContextParams.f_81460_)) {
                    Vec3 origin = params.m_287156_(LootContextParams.f_81460_);
                    if (origin != null) pos = BlockPos.m_274446_(origin);
                }
            }
            if (pos == null && container instanceof BlockEntity be) {
                pos = be.m_58899_();
            }
            
            // Containers that are not block entities may still expose a getPos method
            if (pos == null && container != null) {
                try {
                    Method getPosMethod = container.getClass().getMethod("getPos");
                    Object res = getPosMethod.invoke(container);
                    if (res instanceof BlockPos bp) pos = bp;
                } catch (Throwable ignored) {}
            }
            if (pos == null) return seed;

            long playerHash = 0L;
            if (params != null && params.m_287166_(LootContextParams.f_81455_)) {
                Entity entity = params.m_287156_(LootContextParams.f_81455_);
                // Only the UUID's least significant bits are mixed in. With no f_81455_ entity,
                // the hash stays 0.
                if (entity != null) playerHash = entity.m_20148_().getLeastSignificantBits();
            }

            long deterministicSeed = Mth.m_14057_(pos) ^ playerHash ^ 0x4c007b1eL;
            // A zero result becomes 1, since the check below treats 0 as an unset seed.
            if (deterministicSeed == 0L) deterministicSeed = 1L;

            // A null container gives an empty name, so in that case only a zero seed is replaced.
            String className = (container != null) ? container.getClass().getName() : "";

            if (seed == 0L || className.contains("lootr")) return deterministicSeed;

            return seed;
        } catch (Throwable t) {
            return seed;
        }
    }
}
