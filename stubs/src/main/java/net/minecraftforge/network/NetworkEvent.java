// Stand-in for net.minecraftforge.network.NetworkEvent (Forge): the context a packet handler runs with.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        // The sending player for a serverbound packet, null on the client.
        public ServerPlayer getSender() {
            return sender;
        }

        // The host runs packets on the game thread already, so the work runs now.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
