/*
 * Carries one float from client to server, where handle applies it as damage to the sending
 * player. encode and decode write and read just that float in the same order. The damage is queued
 * with enqueueWork, and a packet without a sender player does nothing.
 */
package pelbetor.returnbydeath.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: the sender takes the damage it names.
 */
public class SelfDamagePacket {

    private final float amount;

    public SelfDamagePacket(float amount) {
        this.amount = amount;
    }

    public static void encode(SelfDamagePacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.amount);
    }

    public static SelfDamagePacket decode(FriendlyByteBuf buf) {
        return new SelfDamagePacket(buf.readFloat());
    }

    public static void handle(SelfDamagePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                player.m_6469_(player.m_269291_().m_269425_(), msg.amount);
            }
        });
        // Marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
