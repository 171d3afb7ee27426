// Stand-in for net.minecraft.world.level.dimension.end.EndDragonFight (Minecraft): the End's dragon, spawned when a player is there and none lives.
package net.minecraft.world.level.dimension.end;

import java.util.Optional;
import java.util.UUID;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.block.Blocks;

public class EndDragonFight {
    private final ServerLevel f_64061_;
    private final ServerBossEvent dragonEvent = new ServerBossEvent(Component.m_237113_("Ender Dragon"));
    private UUID dragonUUID;
    private boolean f_64068_;
    private boolean f_64069_;
    private boolean needsStateScanning;

    /** What a fight keeps between saves. */
    public record Data(boolean needsStateScanning, boolean dragonKilled, boolean previouslyKilled, Optional<UUID> dragonUUID) {
        /**
         * Keeps four of Minecraft's fields; respawn state, exit portal location and gateways are
         * neither held nor saved.
         */
        public static final Data f_289709_ = new Data(true, false, false, Optional.empty());
        public static final Codec<Data> f_289707_ = Codec.ofCompound(Data::write, Data::read);

        private CompoundTag write() {
            CompoundTag tag = new CompoundTag();
            tag.m_128379_("NeedsStateScanning", needsStateScanning);
            tag.m_128379_("DragonKilled", dragonKilled);
            tag.m_128379_("PreviouslyKilled", previouslyKilled);
            dragonUUID.ifPresent(uuid -> tag.m_128362_("DragonUUID", uuid));
            return tag;
        }

        private static Data read(CompoundTag tag) {
            return new Data(!tag.m_128441_("NeedsStateScanning") || tag.m_128471_("NeedsStateScanning"),
                    tag.m_128471_("DragonKilled"), tag.m_128471_("PreviouslyKilled"),
                    tag.m_128403_("DragonUUID") ? Optional.of(tag.m_128342_("DragonUUID")) : Optional.empty());
        }
    }

    /**
     * seed is ignored here; Minecraft uses it to order the end gateways.
     */
    public EndDragonFight(ServerLevel level, long seed, Data data) {
        this.f_64061_ = level;
        this.needsStateScanning = data.needsStateScanning();
        this.f_64068_ = data.dragonKilled();
        this.f_64069_ = data.previouslyKilled();
        this.dragonUUID = data.dragonUUID().orElse(null);
    }

    public Data m_289745_() {
        return new Data(needsStateScanning, f_64068_, f_64069_, Optional.ofNullable(dragonUUID));
    }

    public boolean m_64099_() {
        return f_64069_;
    }

    /** One tick: players in the End see the bar; a lost dragon counts as killed; with a player there and no dragon, a new one. */
    public void tick() {
        // Players are rescanned on every tick; Minecraft does it every 20 ticks.
        dragonEvent.m_7706_();
        for (ServerPlayer player : f_64061_.m_6907_()) {
            dragonEvent.m_6543_(player);
        }
        Entity tracked = dragonUUID == null ? null : f_64061_.entityByUuid(dragonUUID);
        if (dragonUUID != null && (tracked == null || !tracked.m_6084_())) {
            dragonUUID = null;
            f_64068_ = true;
            f_64069_ = true;
            m_64093_(true);
        }
        boolean dragonAlive = f_64061_.m_8583_().stream().anyMatch(e -> e instanceof EnderDragon && e.m_6084_());
        if (!dragonAlive && !f_64068_ && !dragonEvent.getPlayers().isEmpty()) {
            createNewDragon();
        }
    }

    /** Places the exit portal at the centre: bedrock with an open portal once the dragon was killed. */
    private void m_64093_(boolean previouslyKilled) {
        // Five blocks at a fixed centre; Minecraft builds the whole exit podium at the portal
        // location it finds.
        BlockPos center = new BlockPos(0, 64, 0);
        f_64061_.m_46597_(center, Blocks.BEDROCK.m_49966_());
        for (BlockPos side : new BlockPos[]{center.m_7918_(1, 0, 0), center.m_7918_(-1, 0, 0), center.m_7918_(0, 0, 1), center.m_7918_(0, 0, -1)}) {
            f_64061_.m_46597_(side, (previouslyKilled ? Blocks.END_PORTAL : Blocks.BEDROCK).m_49966_());
        }
    }

    private EnderDragon createNewDragon() {
        EnderDragon dragon = EntityType.f_20565_.m_20615_(f_64061_);
        dragon.m_7678_(0.0, 128.0, 0.0, 0.0F, 0.0F);
        f_64061_.m_7967_(dragon);
        dragonUUID = dragon.m_20148_();
        return dragon;
    }
}
