/*
 * Attaches a "protection" branch with grant, revoke and list subcommands to a parent command
 * builder, gated by a requires check that passes 2 to the source. Each subcommand reads its player
 * and name arguments, fetches the DivineProtectionData for each player's level, and calls its
 * grant, revoke or query methods. Names are matched case-insensitively against the
 * DivineProtection constants, with ALL and RANDOM as special words. Results go back to the source
 * as translatable messages, and each executor returns a count of the players it changed.
 */
package pelbetor.returnbydeath.command;

import pelbetor.returnbydeath.protection.DivineProtection;
import pelbetor.returnbydeath.protection.DivineProtectionData;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class DivineProtectionCommand {

    /**
     * Builds the whole tree in a single chained expression, so the "protection" node and its three
     * children are attached to the parent only when the outer then call runs.
     */
    public static void register(LiteralArgumentBuilder<CommandSourceStack> parent) {
        parent.then(Commands.m_82127_("protection")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("grant")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            // RANDOM and ALL come first, followed by every enum
                                            // constant name in declaration order; none of them are
                                            // filtered by what the target already holds.
                                            List<String> suggestions = new ArrayList<>();
                                            suggestions.add("RANDOM");
                                            suggestions.add("ALL");
                                            Arrays.stream(DivineProtection.values())
                                                    .forEach(p -> suggestions.add(p.name()));
                                            return SharedSuggestionProvider.m_82970_(suggestions, builder);
                                        })
                                        .executes(context -> {
                                            // May resolve to several players; every message below
                                            // that names a single player is only sent when exactly
                                            // one was selected.
                                            Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, "targets");
                                            String name = StringArgumentType.getString(context, "name");
                                            
                                            // These trackers pick the summary message after the
                                            // loop; lastGranted stays null on the ALL path, so an
                                            // ALL grant never takes the single-player branch.
                                            int grantedCount = 0;
                                            DivineProtection lastGranted = null;
                                            ServerPlayer lastTarget = null;
                                            boolean grantedAll = false;

                                            for (ServerPlayer target : targets) {
                                                // Protection state is looked up per target from that
                                                // player's own level, so players in different levels
                                                // may read different data objects.
                                                DivineProtectionData data = DivineProtectionData.get(target.m_284548_());
                                                
                                                // Restricted players are skipped before any name
                                                // handling and are not counted, so they never show
                                                // up in the totals or the return value.
                                                if (data.isSubaruRestricted(target)) {
                                                    if (targets.size() == 1) {
                                                        context.getSource().m_81352_(Component.m_237110_("command.returnbydeath.protection.subaru_restricted", target.m_7755_().getString()));
                                                    }
                                                    continue;
                                                }

                                                // ALL is checked before the enum lookup, so it works
                                                // in any letter case and never reaches valueOf.
                                                if (name.equalsIgnoreCase("ALL")) {
                                                    for (DivineProtection p : DivineProtection.values()) {
                                                        // Only missing protections are granted, but the
                                                        // player is counted even when nothing was new. For
                                                        // example, a player who already holds every
                                                        // protection still adds 1 to grantedCount.
                                                        if (!data.getActiveProtections(target).contains(p)) {
                                                            data.adminGrant(target, p);
                                                        }
                                                    }
                                                    grantedCount++;
                                                    lastTarget = target;
                                                    grantedAll = true;
                                                    continue;
                                                }

                                                try {
                                                    DivineProtection dp;
                                                    if (name.equalsIgnoreCase("RANDOM")) {
                                                        // A fresh mutable copy is needed because removeAll
                                                        // changes the list, and Arrays.asList alone has a
                                                        // fixed size.
                                                        List<DivineProtection> all = new ArrayList<>(Arrays.asList(DivineProtection.values()));
                                                        List<DivineProtection> active = data.getActiveProtections(target);
                                                        all.removeAll(active);
                                                        
                                                        // When the player already holds every protection
                                                        // there is nothing left to pick, so the player is
                                                        // skipped without being counted.
                                                        if (all.isEmpty()) {
                                                            if (targets.size() == 1) {
                                                                context.getSource().m_81352_(Component.m_237110_("command.returnbydeath.protection.has_all", target.m_7755_().getString()));
                                                            }
                                                            continue;
                                                        }
                                                        // Shuffling and then taking the first element gives
                                                        // an even pick among the missing protections. For
                                                        // example, with 3 missing, each has a one-in-three
                                                        // chance.
                                                        Collections.shuffle(all);
                                                        dp = all.get(0);
                                                    } else {
                                                        // An unknown name makes valueOf throw
                                                        // IllegalArgumentException, which the catch below
                                                        // handles. The catch also handles any exception
                                                        // thrown by adminGrant.
                                                        dp = DivineProtection.valueOf(name.toUpperCase(Locale.ROOT));
                                                    }
                                                    
                                                    data.adminGrant(target, dp);
                                                    grantedCount++;
                                                    lastGranted = dp;
                                                    lastTarget = target;
                                                } catch (Exception e) {
                                                    // A fresh iterator is compared on each pass so the
                                                    // unknown-name error is sent once, for the first
                                                    // target only, and not once per player.
                                                    if (target == targets.iterator().next()) {
                                                        context.getSource().m_81352_(Component.m_237110_("command.returnbydeath.protection.unknown", name));
                                                    }
                                                }
                                            }

                                            // Every target receives the same name, so grantedAll
                                            // is only set when the name was ALL. When no player
                                            // was granted anything, none of these branches run and
                                            // no success message is sent.
                                            if (grantedAll && grantedCount > 0) {
                                                // The copy is needed because grantedCount changes
                                                // inside the loop, so it is not effectively final
                                                // and cannot be captured by the lambda.
                                                final int count = grantedCount;
                                                context.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.protection.granted_all", count), true);
                                            } else if (grantedCount == 1 && lastTarget != null && lastGranted != null) {
                                                final DivineProtection dp = lastGranted;
                                                final ServerPlayer p = lastTarget;
                                                context.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.protection.granted", dp.getName(), p.m_7755_().getString()), true);
                                            } else if (grantedCount > 1) {
                                                // Worked case: RANDOM for three players, where one
                                                // is restricted and one already holds everything,
                                                // leaves grantedCount at 1 and takes the
                                                // single-player branch. With two eligible players
                                                // the count is 2 and this message is used.
                                                final int count = grantedCount;
                                                context.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.protection.granted_multiple", count), true);
                                            }
                                            
                                            // The command result is the number of players who were
                                            // granted something, which is 0 when every target was
                                            // skipped.
                                            return grantedCount;
                                        }))))
                .then(Commands.m_82127_("revoke")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            // RANDOM is left out here because revoke has no RANDOM
                                            // branch; typing it would go to valueOf.
                                            List<String> suggestions = new ArrayList<>();
                                            suggestions.add("ALL");
                                            Arrays.stream(DivineProtection.values())
                                                    .forEach(p -> suggestions.add(p.name()));
                                            return SharedSuggestionProvider.m_82970_(suggestions, builder);
                                        })
                                        .executes(context -> {
                                            Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, "targets");
                                            String name = StringArgumentType.getString(context, "name");
                                            int revokedCount = 0;

                                            // ALL revokes from every target without checking
                                            // whether the player is restricted, and each player is
                                            // counted whether or not they held anything.
                                            if (name.equalsIgnoreCase("ALL")) {
                                                for (ServerPlayer target : targets) {
                                                    DivineProtectionData data = DivineProtectionData.get(target.m_284548_());
                                                    data.adminRevokeAll(target);
                                                    revokedCount++;
                                                }
                                                final int count = revokedCount;
                                                context.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.protection.revoked_all", count), true);
                                                return revokedCount;
                                            }

                                            try {
                                                // The name is resolved once, before the loop, so an
                                                // unknown name fails before any player is touched.
                                                DivineProtection dp = DivineProtection.valueOf(name.toUpperCase(Locale.ROOT));
                                                for (ServerPlayer target : targets) {
                                                    DivineProtectionData data = DivineProtectionData.get(target.m_284548_());
                                                    // Like the ALL branch, this path does no restriction
                                                    // check, unlike grant.
                                                    data.adminRevoke(target, dp);
                                                    revokedCount++;
                                                }
                                                
                                                // A single target gets a message with the protection
                                                // and the player's name. Several targets get the
                                                // protection name and the count.
                                                if (targets.size() == 1) {
                                                    ServerPlayer target = targets.iterator().next();
                                                    context.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.protection.revoked", dp.getName(), target.m_7755_().getString()), true);
                                                } else {
                                                    final int count = revokedCount;
                                                    context.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.protection.revoked_multiple", dp.getName(), count), true);
                                                }
                                                return revokedCount;
                                            } catch (Exception e) {
                                                // This also catches exceptions thrown by adminRevoke
                                                // partway through the loop, and it reports them with
                                                // the same unknown-name message.
                                                context.getSource().m_81352_(Component.m_237110_("command.returnbydeath.protection.unknown", name));
                                                return 0;
                                            }
                                        }))))
                .then(Commands.m_82127_("list")
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .executes(context -> {
                                    // The list branch uses a single-player argument, so exactly
                                    // one player is reported on.
                                    ServerPlayer target = EntityArgument.m_91474_(context, "target");
                                    DivineProtectionData data = DivineProtectionData.get(target.m_284548_());
                                    List<DivineProtection> prots = data.getActiveProtections(target);
                                    
                                    // This message, like the list below, is sent with false as its
                                    // second argument, while grant and revoke pass true.
                                    if (prots.isEmpty()) {
                                        context.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.protection.none", target.m_7755_().getString()), false);
                                    } else {
                                        // Each protection becomes a "- name" line ending in a
                                        // newline, so the text ends with a trailing line break.
                                        StringBuilder sb = new StringBuilder();
                                        for (DivineProtection p : prots) {
                                            sb.append("- ").append(p.getName()).append("\n");
                                        }
                                        // The header is followed by a literal newline and then the
                                        // built lines as plain, untranslated text.
                                        context.getSource().m_288197_(() -> Component.m_237110_("command.returnbydeath.protection.list_header", target.m_7755_().getString()).m_130946_("\n").m_7220_(Component.m_237113_(sb.toString())), false);
                                    }
                                    // The command always returns 1, whether or not the player has
                                    // any protections.
                                    return 1;
                                }))));
    }
}
