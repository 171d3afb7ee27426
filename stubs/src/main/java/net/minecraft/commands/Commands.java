// Stand-in for net.minecraft.commands.Commands (Minecraft): the server's command dispatcher, running command lines for a source.
package net.minecraft.commands;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(m_82127_("save-all").requires(source -> source.m_6761_(4)).executes(ctx -> {
            ctx.getSource().m_81372_().m_7654_().saveAll();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Saved the game"), true);
            return 1;
        }));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    // Runs a command line that may start with '/'.
    public int m_230957_(CommandSourceStack source, String command) {
        return run(source, command.startsWith("/") ? command.substring(1) : command);
    }

    // Host: the dispatcher that RegisterCommandsEvent fills.
    public CommandDispatcher<CommandSourceStack> dispatcher() {
        return dispatcher;
    }

    // Host: runs a command line (without '/'); parse errors and failures go to the source.
    public int run(CommandSourceStack source, String command) {
        try {
            return dispatcher.run(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", command, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    // Host: completions for the last word of a partial command line (without '/').
    public List<String> complete(CommandSourceStack source, String partial) {
        return dispatcher.complete(partial, source);
    }
}
