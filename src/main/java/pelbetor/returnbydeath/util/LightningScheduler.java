/*
 * Queues lightning strikes by level, position and target game time, and spawns each at the end of
 * the first server tick on which that level's time has reached its target. One static list holds
 * strikes for every level, and each entry is removed as it spawns.
 */
package pelbetor.returnbydeath.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "returnbydeath")
public class LightningScheduler {

    private record Strike(ServerLevel level, BlockPos pos, long tickTime) {}

    private static final List<Strike> PENDING = new ArrayList<>();

    public static void schedule(ServerLevel level, BlockPos pos, long tickTime) {
        PENDING.add(new Strike(level, pos, tickTime));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        PENDING.removeIf(strike -> {
            // A target already in the past fires on the next tick.
            if (strike.level.m_46467_() < strike.tickTime) return false;
            LightningBolt bolt = new LightningBolt(EntityType.f_20465_, strike.level);
            // Adding 0.5 centres the bolt on the block's x and z; y is used as given.
            bolt.m_6034_(strike.pos.m_123341_() + 0.5, strike.pos.m_123342_(), strike.pos.m_123343_() + 0.5);
            strike.level.m_7967_(bolt);
            return true;
        });
    }
}
