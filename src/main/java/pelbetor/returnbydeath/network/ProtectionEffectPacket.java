/*
 * Tells clients to play a protection effect of a numeric type on the entity with a given id. Both
 * ints go over the wire as entityId then effectType. handle calls the renderer on the main thread,
 * and only on the physical client.
 */
package pelbetor.returnbydeath.network;

import pelbetor.returnbydeath.client.ProtectionEffectRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ProtectionEffectPacket {
    private final int entityId;
    private final int effectType;

    public ProtectionEffectPacket(int entityId, int effectType) {
        this.entityId = entityId;
        this.effectType = effectType;
    }

    public static void encode(ProtectionEffectPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeInt(msg.effectType);
    }

    public static ProtectionEffectPacket decode(FriendlyByteBuf buf) {
        return new ProtectionEffectPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(ProtectionEffectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps ProtectionEffectRenderer from being loaded unless the dist is
        // CLIENT, so a dedicated server never touches it.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ProtectionEffectRenderer.triggerEffect(msg.entityId, msg.effectType)
        ));
        ctx.get().setPacketHandled(true);
    }
}
