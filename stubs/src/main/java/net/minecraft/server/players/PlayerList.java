// Stand-in for net.minecraft.server.players.PlayerList (Minecraft): the online players, their files, ops and chat.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import standin.Out;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        // A fresh copy on every call; Minecraft returns its live player list.
        return new ArrayList<>(players);
    }

    public int m_11309_() {
        return players.size();
    }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** Host: the online player with this name, or null. */
    public ServerPlayer byName(String name) {
        for (ServerPlayer player : players) {
            if (player.m_7755_().getString().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public PlayerAdvancements m_11296_(ServerPlayer player) {
        // Kept in memory by UUID for the whole run, even after the player leaves; Minecraft loads
        // them from the player's advancement file.
        return advancements.computeIfAbsent(player.m_20148_(), uuid -> new PlayerAdvancements(server));
    }

    /** Host: the offline UUID of a name. */
    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Host: makes the named player an operator (permission level 4). */
    public void op(String name) {
        ops.add(uuidOf(name));
    }

    /** Host: the player's permission level: 4 for ops, else 0. */
    public int permissionLevel(ServerPlayer player) {
        return ops.contains(player.m_20148_()) ? 4 : 0;
    }

    private File fileOf(UUID uuid) {
        return server.m_129843_(LevelResource.f_78176_).resolve(uuid + ".dat").toFile();
    }

    /** Host: a player joins: from its saved file if any, else at 0.5, -60, 0.5 in the overworld; posts PlayerLoggedInEvent. */
    public ServerPlayer join(String name) {
        ServerPlayer online = byName(name);
        if (online != null) {
            return online;
        }
        File file = fileOf(uuidOf(name));
        CompoundTag tag = null;
        if (file.exists()) {
            try {
                tag = NbtIo.m_128937_(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ServerLevel level = server.m_129783_();
        if (tag != null && tag.m_128441_("Dimension")) {
            level = server.m_129880_(ServerPlayer.dimension(tag.m_128461_("Dimension")));
        }
        ServerPlayer player = new ServerPlayer(server, level, name);
        if (tag != null) {
            player.m_20258_(tag);
        } else {
            player.m_7678_(0.5, -60.0, 0.5, 0.0F, 0.0F);
        }
        players.add(player);
        level.addEntity(player, tag != null);
        // the first player's client is connected before the login event, so login syncs reach it
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.f_91074_ == null) client.connect(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Host: a player leaves: PlayerLoggedOutEvent posted, its file saved, and it is taken out of its level. */
    public void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_9236_().removeEntity(player);
        players.remove(player);
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.serverPlayer() == player) client.disconnect();
    }

    /** Host: saves the player's NBT to world/playerdata/<uuid>.dat. */
    public void save(ServerPlayer player) {
        try {
            NbtIo.m_128944_(player.m_20240_(new CompoundTag()), fileOf(player.m_20148_()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Host: saves every online player's file. */
    public void saveAll() {
        players.forEach(this::save);
    }

    /** Host: the player chats: posts ServerChatEvent and, unless cancelled, prints "<name> text". */
    public void chat(ServerPlayer player, String text) {
        ServerChatEvent event = new ServerChatEvent(player, text, Component.m_237113_(text));
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            Out.line("<" + player.m_7755_().getString() + "> " + event.getMessage().getString());
        }
    }
}
