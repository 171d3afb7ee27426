/*
 * Carries three sanity-related integers from server to client and stores them in the client-side
 * holder. encode writes fatigue, scent and sanityLevel as ints, decode reads them back in the same
 * order, and handle hands them to the holder on the main thread.
 */
package pelbetor.returnbydeath.network;

import pelbetor.returnbydeath.client.SanityClientData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client sync for sanity data.
 */
public class ClientboundSyncSanityPacket {

    private final int fatigue;
    private final int scent;
    private final int sanityLevel;

    public ClientboundSyncSanityPacket(int fatigue, int scent, int sanityLevel) {
        this.fatigue     = fatigue;
        this.scent       = scent;
        this.sanityLevel = sanityLevel;
    }

    /**
     * The ints carry no labels on the wire, so this write order must match the read order in
     * decode.
     */
    public static void encode(ClientboundSyncSanityPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.fatigue);
        buf.writeInt(msg.scent);
        buf.writeInt(msg.sanityLevel);
    }

    public static ClientboundSyncSanityPacket decode(FriendlyByteBuf buf) {
        return new ClientboundSyncSanityPacket(
                buf.readInt(),
                buf.readInt(),
                buf.readInt()
        );
    }

    public static void handle(ClientboundSyncSanityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Queued rather than run directly, so the holder is updated on the game thread instead of
        // the network thread.
        ctx.get().enqueueWork(() -> SanityClientData.set(msg.fatigue, msg.scent, msg.sanityLevel));
        ctx.get().setPacketHandled(true);
    }
}
