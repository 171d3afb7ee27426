// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft): an online player: messages (printed), game mode, teleport, respawn point, sleep, death and respawn.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import standin.Out;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private boolean respawnForced;
    private BlockPos sleepingPos;

    /** A player with the offline UUID of its name, in the given level. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
        m_20084_(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public PlayerAdvancements m_8960_() {
        return f_8924_.m_6846_().m_11296_(this);
    }

    /** A command source for this player, with the permission level the player list gives it. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(f_8924_, m_284548_(), this, m_7755_().getString(), f_8924_.m_6846_().permissionLevel(this));
    }

    // messages

    public void m_213846_(Component message) {
        Out.line("[" + m_7755_().getString() + "] " + message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) Out.line("[" + m_7755_().getString() + " actionbar] " + message.getString());
        else m_213846_(message);
    }

    // game mode

    public boolean m_143403_(GameType gameType) {
        if (f_8941_.m_9290_() == gameType) return false;
        f_8941_.setGameType(gameType);
        return true;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }

    /** Spectators float: no motion is applied to them. */
    @Override
    public void aiStep() {
        if (!m_5833_()) super.aiStep();
    }

    // experience

    public void m_9174_(int level) {
        f_36078_ = level;
    }

    // teleport and respawn point

    /** Moves the player; to another level it leaves the old one, joins the new one and posts PlayerChangedDimensionEvent. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        m_7678_(x, y, z, yRot, xRot);
        if (target == from) return;
        from.removeEntity(this);
        target.addEntity(this, false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), target.m_46472_()));
    }

    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    public boolean m_8964_() {
        return respawnForced;
    }

    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        respawnDimension = pos == null ? Level.f_46428_ : dimension;
        respawnPosition = pos;
        respawnForced = forced;
        if (sendMessage && pos != null) m_213846_(Component.m_237115_("block.minecraft.set_spawn"));
    }

    // sleep

    public boolean m_5803_() {
        return sleepingPos != null;
    }

    /** Host: lies down at the position. */
    public void startSleeping(BlockPos pos) {
        sleepingPos = pos;
        m_20124_(Pose.SLEEPING);
    }

    /** Host: gets up. */
    public void stopSleeping() {
        sleepingPos = null;
        m_20124_(Pose.STANDING);
    }

    // death and respawn

    /** A dead player stays in the level, dead, until respawn(). */
    @Override
    protected void onDeath(DamageSource source) {
        stopSleeping();
        Out.line("[" + m_7755_().getString() + "] died (" + source.m_19385_() + ")");
    }

    /** Host: a dead player lives again at the world spawn with full health and food and no effects; posts Clone, then PlayerRespawnEvent. */
    public void respawn() {
        if (!m_21224_()) throw new IllegalStateException(m_7755_().getString() + " is alive");
        BlockPos spawn = f_8924_.m_129783_().m_220360_();
        m_21219_();
        m_21153_(m_21233_());
        m_36324_().m_38705_(20);
        m_8999_(f_8924_.m_129783_(), spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this, false));
    }

    // NBT

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", f_8941_.m_9290_().ordinal());
        tag.m_128359_("Dimension", m_9236_().m_46472_().m_135782_().toString());
        if (respawnPosition != null) {
            tag.m_128405_("SpawnX", respawnPosition.m_123341_());
            tag.m_128405_("SpawnY", respawnPosition.m_123342_());
            tag.m_128405_("SpawnZ", respawnPosition.m_123343_());
            tag.m_128379_("SpawnForced", respawnForced);
            tag.m_128359_("SpawnDimension", respawnDimension.m_135782_().toString());
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("playerGameType")) f_8941_.setGameType(GameType.values()[tag.m_128451_("playerGameType")]);
        if (tag.m_128441_("SpawnX")) {
            respawnPosition = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
            respawnForced = tag.m_128471_("SpawnForced");
            respawnDimension = dimension(tag.m_128461_("SpawnDimension"));
        }
    }

    /** Host: the level key with this name ("minecraft:the_nether"), the overworld for an unknown name. */
    public static ResourceKey<Level> dimension(String name) {
        for (ResourceKey<Level> key : java.util.List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            if (key.m_135782_().toString().equals(name)) return key;
        }
        return Level.f_46428_;
    }
}
