/*
 * Owns the mod's single network channel and gives each message type a numeric id in registration
 * order. register must run before any packet is sent. The counter advances once per
 * registerMessage call, so the order of those calls fixes the ids. Client and server must register
 * the same classes in the same order for the ids to line up. A peer is accepted only when its
 * protocol string equals "1".
 */
package pelbetor.returnbydeath.network;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;

public class PacketHandler {

    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both acceptance predicates compare the peer's version string with PROTOCOL_VERSION, so a
     * side reporting anything other than "1" is refused. Changing a packet layout without changing
     * this string still lets mismatched builds connect.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("returnbydeath", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Counts registrations, so once register finishes it equals the number of registered types,
     * eight here.
     */
    private static int packetId = 0;

    /**
     * Post-increment returns the current value and then advances, so the first message gets 0, the
     * second 1, and so on.
     */
    private static int id() { return packetId++; }

    public static void register() {

        LOGGER.info("Registering ReturnByDeath network packets...");

        // SelfDamagePacket gets id 0. Inserting a registration above an existing one shifts every
        // later id.
        INSTANCE.registerMessage(
                id(),
                SelfDamagePacket.class,
                SelfDamagePacket::encode,
                SelfDamagePacket::decode,
                SelfDamagePacket::handle
        );

        INSTANCE.registerMessage(
                id(),
                SatellaEventPacket.class,
                SatellaEventPacket::encode,
                SatellaEventPacket::decode,
                SatellaEventPacket::handle
        );

        INSTANCE.registerMessage(
                id(),
                UnseenHandPacket.class,
                UnseenHandPacket::encode,
                UnseenHandPacket::decode,
                UnseenHandPacket::handle
        );

        INSTANCE.registerMessage(
                id(),
                ClientboundUnseenHandSyncPacket.class,
                ClientboundUnseenHandSyncPacket::encode,
                ClientboundUnseenHandSyncPacket::decode,
                ClientboundUnseenHandSyncPacket::handle
        );

        INSTANCE.registerMessage(
                id(),
                ClientboundSyncSanityPacket.class,
                ClientboundSyncSanityPacket::encode,
                ClientboundSyncSanityPacket::decode,
                ClientboundSyncSanityPacket::handle
        );

        INSTANCE.registerMessage(
                id(),
                ProtectionEffectPacket.class,
                ProtectionEffectPacket::encode,
                ProtectionEffectPacket::decode,
                ProtectionEffectPacket::handle
        );

        // ── Divine Protection packets ────────────────────────────────────────
        INSTANCE.registerMessage(
                id(),
                ClientboundSyncProtectionsPacket.class,
                ClientboundSyncProtectionsPacket::encode,
                ClientboundSyncProtectionsPacket::new,
                ClientboundSyncProtectionsPacket::handle
        );
        // Like the registration just above it, this uses the buffer-reading constructor as decoder
        // and the instance encode method as encoder, not the static pairs used earlier.
        INSTANCE.registerMessage(
                id(),
                SelectActiveProtectionPacket.class,
                SelectActiveProtectionPacket::encode,
                SelectActiveProtectionPacket::new,
                SelectActiveProtectionPacket::handle
        );

        // packetId now holds the count of registrations made, which this line reports.
        LOGGER.info("Finished registering {} network packets.", packetId);
    }

    /**
     * Declared after register in the source, but static fields are initialized when the class
     * loads, before register can run, so LOGGER is ready when register uses it.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
}
