/*
 * Handles a client's choice of active ability, sent as the name of a DivineProtection constant. On
 * the server thread the name becomes a constant, which is stored in the Z or X slot of the
 * protection data according to two fixed membership lists. A name that is empty, matches no
 * constant, or falls in neither list changes nothing.
 */
package pelbetor.returnbydeath.network;

import pelbetor.returnbydeath.protection.DivineProtection;
import pelbetor.returnbydeath.protection.DivineProtectionData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: selects an active ability by its DivineProtection name.
 * An empty or unknown name selects nothing.
 *
 * The server decides which slot (Z or X) based on the ability category.
 */
public class SelectActiveProtectionPacket {

    private final String selectedName;

    public SelectActiveProtectionPacket(String selectedName) {
        // Null becomes "" so encode always has a string to write, and the server reads "" as no
        // selection.
        this.selectedName = selectedName != null ? selectedName : "";
    }

    /**
     * Serves as the decoder in PacketHandler and reads the single string that encode writes.
     */
    public SelectActiveProtectionPacket(FriendlyByteBuf buf) {
        this.selectedName = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(this.selectedName);
    }

    public static void handle(SelectActiveProtectionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Null when the packet did not come from a player connection, and then the whole
            // update is skipped.
            ServerPlayer player = context.getSender();
            if (player != null) {
                // DivineProtectionData.get takes a value obtained from the player, not the player
                // itself; the setters below are handed the player separately.
                DivineProtectionData data = DivineProtectionData.get(player.m_284548_());

                // Resolve the name to an enum
                DivineProtection dp = null;
                try {
                    if (!packet.selectedName.isEmpty()) {
                        // valueOf needs the exact constant name, case included, and throws on a
                        // mismatch. The catch turns that into no selection, so "active_dash" or
                        // "ACTIVE_DASH " leaves dp null.
                        dp = DivineProtection.valueOf(packet.selectedName);
                    }
                } catch (Exception ignored) {}

                // Route to correct slot based on ability category
                if (dp != null) {
                    // Z is checked first, so a constant in both lists would go to Z only; the two
                    // lists shown share none. For example "ACTIVE_HEAL" sets the Z slot,
                    // "ACTIVE_RECALL" sets the X slot, and a valid constant in neither list
                    // resolves but is dropped.
                    if (isZAbility(dp)) {
                        data.setSelectedZAbility(player, dp);
                    } else if (isXAbility(dp)) {
                        data.setSelectedXAbility(player, dp);
                    }
                }
            }
        });
        // Marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }

    /**
     * Fifteen constants pick the Z slot. An active ability missing from both this list and
     * isXAbility is resolved but never stored.
     */
    private static boolean isZAbility(DivineProtection dp) {
        return dp == DivineProtection.ACTIVE_DASH
            || dp == DivineProtection.ACTIVE_HEAL
            || dp == DivineProtection.ACTIVE_SHIELD
            || dp == DivineProtection.ACTIVE_NOVA
            || dp == DivineProtection.ACTIVE_INVIS
            || dp == DivineProtection.ACTIVE_TP_LOOK
            || dp == DivineProtection.ACTIVE_WALL
            || dp == DivineProtection.ACTIVE_WATER
            || dp == DivineProtection.ACTIVE_LIGHTNING
            || dp == DivineProtection.ACTIVE_FIREBALL
            || dp == DivineProtection.ACTIVE_FREEZE
            || dp == DivineProtection.ACTIVE_PUSH
            || dp == DivineProtection.ACTIVE_PULL
            || dp == DivineProtection.ACTIVE_LEAP
            || dp == DivineProtection.ACTIVE_SMITE;
    }

    /**
     * Also fifteen constants, these picking the X slot. It is consulted only when isZAbility
     * returned false.
     */
    private static boolean isXAbility(DivineProtection dp) {
        return dp == DivineProtection.ACTIVE_ORE_INSIGHT
            || dp == DivineProtection.ACTIVE_ENTITY_INSIGHT
            || dp == DivineProtection.ACTIVE_REMOVE_DEBUFFS
            || dp == DivineProtection.ACTIVE_EXTINGUISH
            || dp == DivineProtection.ACTIVE_GLOW_SELF
            || dp == DivineProtection.ACTIVE_PHASE
            || dp == DivineProtection.ACTIVE_SUMMON_ZOMBIE
            || dp == DivineProtection.ACTIVE_SUMMON_WOLF
            || dp == DivineProtection.ACTIVE_WITHER_SKULL
            || dp == DivineProtection.ACTIVE_DRAGON_FB
            || dp == DivineProtection.ACTIVE_FLOAT
            || dp == DivineProtection.ACTIVE_GROUND_SLAM
            || dp == DivineProtection.ACTIVE_RECALL
            || dp == DivineProtection.ACTIVE_DISARM
            || dp == DivineProtection.ACTIVE_SNOWBALL;
    }
}
