// Stand-in for net.minecraft.commands.CommandSourceStack (Minecraft): who runs a command (console or player), its permission, level and output.
package net.minecraft.commands;

import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import standin.Out;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final String name;
    private final int permissionLevel;

    // entity is null for the console; name is what output lines are prefixed with ("console", "Steve").
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, String name, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        Out.line("[" + name + "] " + message.get().getString());
    }

    public void m_81352_(Component message) {
        Out.line("[" + name + "] error: " + message.getString());
    }

    // Host: the source's entity, null for the console.
    public Entity entity() {
        return entity;
    }

    // Host: the players online on the source's server.
    public List<ServerPlayer> players() {
        return server.m_6846_().m_11314_();
    }
}
