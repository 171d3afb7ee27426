// Stand-in for net.minecraft.network.protocol.game.ClientboundGameEventPacket (Minecraft): a game event (weather) for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundGameEventPacket(Type event, float param) implements Packet<Object> {
    public static final Type f_132154_ = new Type("start_raining");
    public static final Type f_132155_ = new Type("stop_raining");
    public static final Type f_132160_ = new Type("rain_level_change");
    public static final Type f_132161_ = new Type("thunder_level_change");

    /**
     * Types are told apart by name here, while Minecraft's carry a numeric id.
     */
    public record Type(String name) {
    }
}
