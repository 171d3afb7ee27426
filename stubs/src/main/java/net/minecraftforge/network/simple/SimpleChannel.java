// Stand-in for net.minecraftforge.network.simple.SimpleChannel (Forge): a packet channel; packets are encoded, decoded and handled in process.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(type, new Message<>(index, encoder, decoder, handler));
    }

    // Clientbound: reaches the handler only when the local client's player is a target.
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Forge sends over each target's connection and the receiver handles the packet later;
        // here encode, decode and handler run at once on the calling thread, for the local player
        // only.
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.f_91074_ != null && target.reaches(client.f_91074_.m_20148_())) {
            deliver(message, null);
        }
    }

    // Serverbound: handled on the server with the local client's player as the sender.
    public <M> void sendToServer(M message) {
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.serverPlayer() != null) {
            deliver(message, client.serverPlayer());
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        // The message is found by its class; Forge matches the index written into each packet.
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registered.encoder().accept(message, buf);
        M decoded = registered.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registered.handler().accept(decoded, () -> context);
    }
}
