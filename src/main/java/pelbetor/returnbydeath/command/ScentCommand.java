/*
 * Registers a "scent" subcommand with get, set and add branches that read and write a player's
 * witch scent in SanityData, keyed by the player's UUID. The set branch replaces the stored value,
 * add reads the current value and writes the sum back, and get reports the value and returns it as
 * the command result.
 */
package pelbetor.returnbydeath.command;

import pelbetor.returnbydeath.sanity.SanityData;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class ScentCommand {

    public static void register(LiteralArgumentBuilder<CommandSourceStack> parent) {
        // One m_6761_(2) requirement covers all three branches; set accepts 0 to 10000 while add
        // needs 1 to 10000, so add can never lower the value.
        parent.then(Commands.m_82127_("scent")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("get")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(ScentCommand::getScent)))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0, 10000))
                                        .executes(ScentCommand::setScent))))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 10000))
                                        .executes(ScentCommand::addScent)))));
    }

    /**
     * Returning the scent itself rather than 1 makes the stored value the command's numeric
     * result.
     */
    private static int getScent(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        ServerLevel level = context.getSource().m_81372_();
        SanityData data = SanityData.get(level);
        int scent = data.getWitchScent(target.m_20148_());
        context.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.scent.get", target.m_7755_().getString(), scent), false);
        return scent;
    }

    private static int setScent(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        int amount = IntegerArgumentType.getInteger(context, "amount");
        ServerLevel level = context.getSource().m_81372_();
        SanityData data = SanityData.get(level);
        data.setWitchScent(target.m_20148_(), amount);
        context.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.scent.set", target.m_7755_().getString(), amount), true);
        return 1;
    }

    /**
     * The 10000 bound limits each added amount, not the total: adding 5000 to a stored 8000 passes
     * 13000 to setWitchScent.
     */
    private static int addScent(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "target");
        int amount = IntegerArgumentType.getInteger(context, "amount");
        ServerLevel level = context.getSource().m_81372_();
        SanityData data = SanityData.get(level);
        int current = data.getWitchScent(target.m_20148_());
        data.setWitchScent(target.m_20148_(), current + amount);
        // The message recomputes current + amount rather than re-reading SanityData, so it shows
        // the sum that was passed in.
        context.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.scent.add", amount, target.m_7755_().getString(), current + amount), true);
        return 1;
    }
}
