/*
 * Registers a "setcheckpoint" subcommand that passes a player to CheckpointManager.setCheckpoint,
 * either the one running the command or a named target, and reports the result back to the source.
 */
package pelbetor.returnbydeath.command;

import pelbetor.returnbydeath.checkpoint.CheckpointManager;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class SetCheckPointCommand {

    // setcheckpoint
    // setcheckpoint <target>
    public static void register(LiteralArgumentBuilder<CommandSourceStack> parent) {
        parent.then(Commands.m_82127_("setcheckpoint")
                .requires(cs -> cs.m_6761_(2))
                .executes(context -> {
                    CommandSourceStack source = context.getSource();
                    ServerPlayer player;
                    try {
                        player = source.m_81375_();
                    } catch (Exception e) {
                        source.m_81352_(Component.m_237115_("command.returnbydeath.not_player"));
                        return 0;
                    }
                    CheckpointManager.setCheckpoint(player);
                    source.m_288197_(() -> Component.m_237115_("command.returnbydeath.setcheckpoint.self"), true);
                    return 1;
                })
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(context -> {
                            CommandSourceStack source = context.getSource();
                            // Only the argument is resolved here, so this form works from any
                            // source with enough permission; a target that cannot be resolved ends
                            // the command with Brigadier's syntax exception.
                            ServerPlayer targetPlayer = EntityArgument.m_91474_(context, "target");
                            CheckpointManager.setCheckpoint(targetPlayer);
                            source.m_288197_(() -> Component.m_237110_("command.returnbydeath.setcheckpoint.other", targetPlayer.m_7755_().getString()), true);
                            return 1;
                        })));
    }
}
