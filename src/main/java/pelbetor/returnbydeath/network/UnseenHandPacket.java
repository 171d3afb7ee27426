/*
 * Sends a client's Unseen Hand key action (grip start, grip stop or strike) to the server. There
 * the same action goes first to UnseenHandManager and then to the Divine Protection key handler,
 * both for the sending player and on the server thread.
 */
package pelbetor.returnbydeath.network;

import pelbetor.returnbydeath.protection.DivineProtectionEventHandler;
import pelbetor.returnbydeath.sanity.UnseenHandManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class UnseenHandPacket {

    /**
     * Separate from ClientboundUnseenHandSyncPacket.Action. The two server handlers receive this
     * type.
     */
    public enum Action { GRIP_START, GRIP_STOP, STRIKE }

    private final Action action;

    public UnseenHandPacket(Action action) {
        this.action = action;
    }

    public static void encode(UnseenHandPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
    }

    public static UnseenHandPacket decode(FriendlyByteBuf buf) {
        return new UnseenHandPacket(buf.m_130066_(Action.class));
    }

    public static void handle(UnseenHandPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Null when the packet did not come from a player connection, and then neither handler
            // runs.
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                // Both handlers see every action in this order; nothing from the first call stops
                // the second.
                UnseenHandManager.handlePacket(player, msg.action);
                DivineProtectionEventHandler.handleKeyAction(player, msg.action);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
