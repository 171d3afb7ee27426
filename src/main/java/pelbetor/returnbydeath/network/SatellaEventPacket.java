/*
 * Starts or stops the client-side Satella effects: the boolean picks which, and the tick count
 * travels in both cases. handle runs on the main thread and only on the physical client.
 */
package pelbetor.returnbydeath.network;

import pelbetor.returnbydeath.client.SatellaClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: starts or stops the Satella event effects on the client.
 *
 * durationTicks is only used when starting the event.
 */
public class SatellaEventPacket {

    private final boolean active;
    /**
     * Encoded even when active is false. The value is then ignored, so a stop packet can carry 0.
     */
    private final int durationTicks;

    public SatellaEventPacket(boolean active, int durationTicks) {
        this.active        = active;
        this.durationTicks = durationTicks;
    }

    public static void encode(SatellaEventPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.writeInt(msg.durationTicks);
    }

    /**
     * Reading into locals makes the boolean-then-int order explicit, matching the write order in
     * encode.
     */
    public static SatellaEventPacket decode(FriendlyByteBuf buf) {
        boolean active = buf.readBoolean();
        int dur        = buf.readInt();
        return new SatellaEventPacket(active, dur);
    }

    public static void handle(SatellaEventPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                    if (msg.active) {
                        SatellaClientHandler.startEvent(msg.durationTicks);
                    } else {
                        SatellaClientHandler.stopEvent();
                    }
                })
        );
        ctx.get().setPacketHandled(true);
    }
}
