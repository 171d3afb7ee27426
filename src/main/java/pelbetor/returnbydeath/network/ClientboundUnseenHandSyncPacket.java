/*
 * Tells the client which Unseen Hand action (grip start, grip stop or strike) a player performed
 * and against which entity id, and passes that to the renderer. encode and decode handle the
 * player UUID, the action and the target id in one fixed order, and handle forwards them on the
 * main thread.
 */
package pelbetor.returnbydeath.network;

import pelbetor.returnbydeath.client.UnseenHandRenderer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: tells the client what the Unseen Hand is doing for a player.
 */
public class ClientboundUnseenHandSyncPacket {

    /**
     * Kept apart from UnseenHandPacket.Action even though the constants match, so a change to one
     * enum does not carry over to the other.
     */
    public enum Action {
        GRIP_START,
        GRIP_STOP,
        STRIKE
    }

    private final UUID playerUuid;
    private final Action action;
    /**
     * Written and read for every action, GRIP_STOP included, so each packet has the same layout.
     */
    private final int targetEntityId;

    public ClientboundUnseenHandSyncPacket(UUID playerUuid, Action action, int targetEntityId) {
        this.playerUuid     = playerUuid;
        this.action         = action;
        this.targetEntityId = targetEntityId;
    }

    /**
     * The write order here (UUID, action, target id) must match the read order in decode.
     */
    public static void encode(ClientboundUnseenHandSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerUuid);
        buf.m_130068_(msg.action);
        buf.writeInt(msg.targetEntityId);
    }

    public static ClientboundUnseenHandSyncPacket decode(FriendlyByteBuf buf) {
        return new ClientboundUnseenHandSyncPacket(
                buf.m_130259_(),
                buf.m_130066_(Action.class),
                buf.readInt()
        );
    }

    public static void handle(ClientboundUnseenHandSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> UnseenHandRenderer.handleSyncPacket(msg.playerUuid, msg.action, msg.targetEntityId));
        ctx.get().setPacketHandled(true);
    }
}
