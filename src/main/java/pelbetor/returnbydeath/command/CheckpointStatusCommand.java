/*
 * Registers a "status" subcommand under a parent literal and answers it with one colour-coded text
 * report built in a StringBuilder. The anchor player comes from CheckpointData, sanity, scent and
 * fatigue from SanityData, an optional target's timer from DivineProtectionData, and the
 * auto-checkpoint schedule from game rules plus CheckpointTicker's static state. It only reads
 * state and changes nothing.
 */
package pelbetor.returnbydeath.command;

import pelbetor.returnbydeath.ModGameRules;
import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.event.CheckpointTicker;
import pelbetor.returnbydeath.protection.DivineProtectionData;
import pelbetor.returnbydeath.sanity.SanityData;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CheckpointStatusCommand {

    // status [target]
    public static void register(LiteralArgumentBuilder<CommandSourceStack> parent) {
        // Both forms need m_6761_(2) on the source; the bare form passes a null target, which
        // skips the per-target section.
        parent.then(Commands.m_82127_("status")
                .requires(cs -> cs.m_6761_(2))
                .executes(ctx -> executeStatus(ctx.getSource(), null))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .executes(ctx -> executeStatus(ctx.getSource(), EntityArgument.m_91474_(ctx, "target")))));
    }

    private static int executeStatus(CommandSourceStack source, ServerPlayer targetPlayer) {
        ServerLevel level = source.m_81372_();
        CheckpointData data = CheckpointData.get(level);

        StringBuilder sb = new StringBuilder();
        sb.append("\n§6§l===[ ReturnByDeath Checkpoint Status ]===§r\n");

        UUID anchorUUID = data.getAnchorPlayerUUID();
        // The anchor block appears only when the anchor is enabled and a UUID is stored; if either
        // fails, the "No Anchor" line is printed instead.
        if (!data.isSubaruDisabled() && anchorUUID != null) {
            // A null result makes the name fall back to the raw UUID string and the label to
            // offline; sanity values are still read by UUID.
            ServerPlayer anchor = level.m_7654_().m_6846_().m_11259_(anchorUUID);
            String anchorName = anchor != null
                    ? anchor.m_7755_().getString()
                    : anchorUUID.toString();
            String online = anchor != null ? "§a(online)" : "§7(offline)";
            sb.append("§eAnchor Player: §f").append(anchorName).append(" ").append(online).append("\n");

            SanityData sanity = SanityData.get(level);
            int sanityLevel = sanity.getSanityLevel(anchorUUID);
            int scentLevel = sanity.getWitchScent(anchorUUID);
            int fatigueLevel = sanity.getFatigue(anchorUUID);
            sb.append("§dSanity Level: §f").append(sanityLevel).append("\n");
            sb.append("§5Witch's Scent: §f").append(scentLevel).append("\n");
            sb.append("§8Fatigue: §f").append(fatigueLevel).append("\n");
        } else {
            sb.append("§cNo Anchor (Subaru) player set (NONE / Disabled).\n");
        }

        // This section does not depend on the anchor block, so naming the anchor as target prints
        // its values twice.
        if (targetPlayer != null) {
            SanityData sanity = SanityData.get(level);
            int sanityLevel = sanity.getSanityLevel(targetPlayer.m_20148_());
            int scentLevel = sanity.getWitchScent(targetPlayer.m_20148_());
            int fatigueLevel = sanity.getFatigue(targetPlayer.m_20148_());
            sb.append("\n§bTarget Player: §f").append(targetPlayer.m_7755_().getString()).append("\n");
            sb.append("§dSanity Level: §f").append(sanityLevel).append("\n");
            sb.append("§5Witch's Scent: §f").append(scentLevel).append("\n");
            sb.append("§8Fatigue: §f").append(fatigueLevel).append("\n");
            
            // Ticks above zero print as whole seconds, e.g. 1210 / 20 = 60s; -1 prints "Already
            // Granted" except for the anchor, and other values print nothing.
            int protTimer = DivineProtectionData.get(level).getAssignmentTimer(targetPlayer);
            if (protTimer > 0) {
                sb.append("§aProtection Timer: §f").append(protTimer / 20).append("s\n");
            } else if (protTimer == -1 && !targetPlayer.m_20148_().equals(anchorUUID)) {
                sb.append("§aProtection Timer: §fAlready Granted\n");
            }
        }

        boolean autoEnabled = level.m_46469_().m_46207_(ModGameRules.AUTO_CHECKPOINT_ENABLED);
        if (autoEnabled && !data.isSubaruDisabled() && (data.getAnchorPlayerUUID() != null)) {
            boolean useRandom = level.m_46469_().m_46207_(ModGameRules.USE_RANDOM_INTERVAL);
            int intervalSec;
            if (useRandom) {
                int lo = level.m_46469_().m_46215_(ModGameRules.RANDOM_CHECKPOINT_LOWER_BOUND);
                int hi = level.m_46469_().m_46215_(ModGameRules.RANDOM_CHECKPOINT_UPPER_BOUND);
                sb.append("§7Auto-checkpoint: §arandom §f(").append(lo).append("–").append(hi).append("s)\n");
                // In random mode the printed bounds are informational; the countdown uses the
                // interval CheckpointTicker holds, truncated to seconds.
                intervalSec = CheckpointTicker.getIntervalTicks() / 20;
            } else {
                // In fixed mode the rule value is already in seconds and is used directly.
                intervalSec = level.m_46469_().m_46215_(ModGameRules.CHECKPOINT_FIXED_INTERVAL);
                sb.append("§7Auto-checkpoint: §aevery §f").append(intervalSec).append("s\n");
            }

            // elapsedTicks is static ticker state, not read from this level.
            long ticksSinceLast = CheckpointTicker.elapsedTicks;
            long secSinceLast = ticksSinceLast / 20;
            // Clamped so an overdue checkpoint reads 0s: a 300 s interval with 6200 elapsed ticks
            // gives 300 - 310 = -10, shown as 0.
            long secUntilNext = Math.max(0, intervalSec - secSinceLast);
            sb.append("§7Last checkpoint: §f").append(secSinceLast).append("s ago\n");
            sb.append("§7Next checkpoint in: §a").append(secUntilNext).append("s\n");
        } else {
            // Reached when the rule is off as well as when no anchor is active, with the same text
            // for every case.
            sb.append("§7Auto-checkpoint: §cdisabled (No active Subaru)\n");
        }

        int playerCount = level.m_7654_().m_6846_().m_11309_();
        sb.append("§7Players online: §f").append(playerCount).append("\n");
        sb.append("§6§l========================================§r");

        source.m_288197_(() -> Component.m_237113_(sb.toString()), false);
        return 1;
    }
}
