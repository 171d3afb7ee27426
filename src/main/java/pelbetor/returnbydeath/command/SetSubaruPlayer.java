/*
 * Registers a "setsubaruplayer" subcommand that picks the anchor player stored in CheckpointData
 * or turns the anchor off. Each branch sets the disabled flag and the stored UUID together. It
 * then syncs DivineProtectionData to each player the loop yields, so clients receive state that
 * reflects the new choice.
 */
package pelbetor.returnbydeath.command;

import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.protection.DivineProtectionData;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class SetSubaruPlayer {

    // setsubaruplayer <none|target>
    public static void register(LiteralArgumentBuilder<CommandSourceStack> parent) {
        parent.then(Commands.m_82127_("setsubaruplayer")
                .requires(cs -> cs.m_6761_(2))
                .then(Commands.m_82127_("none")
                        .executes(ctx -> {
                            ServerLevel level = ctx.getSource().m_81372_();
                            CheckpointData data = CheckpointData.get(level);
                            // The flag and the null UUID are written together; the status command
                            // treats either one as having no anchor.
                            data.setSubaruDisabled(true);
                            data.setAnchorPlayerUUID(null);
                            
                            DivineProtectionData dpData = DivineProtectionData.get(level);
                            // The sync runs after the anchor update, so every message already
                            // carries the new setting.
                            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                                dpData.syncToClient(p);
                            }

                            ctx.getSource().m_288197_(() -> Component.m_237115_("command.returnbydeath.setsubaru.none"), true);
                            return 1;
                        }))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.m_91474_(ctx, "target");
                            // Data here comes from the target's own level, while the none branch
                            // uses the command source's level.
                            ServerLevel level = target.m_284548_();
                            CheckpointData data = CheckpointData.get(level);
                            // Clearing the flag turns the anchor back on, and the previous anchor
                            // UUID is replaced without any per-player cleanup in this branch.
                            data.setSubaruDisabled(false);
                            data.setAnchorPlayerUUID(target.m_20148_());
                            
                            DivineProtectionData dpData = DivineProtectionData.get(level);
                            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                                dpData.syncToClient(p);
                            }

                            ctx.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.setsubaru", target.m_7755_().getString()), true);
                            return 1;
                        })));
    }
}
