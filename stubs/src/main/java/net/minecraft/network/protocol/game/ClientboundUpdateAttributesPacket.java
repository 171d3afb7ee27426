// Stand-in for net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket (Minecraft): an entity's attributes for the client.
package net.minecraft.network.protocol.game;

import java.util.Collection;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public record ClientboundUpdateAttributesPacket(int entityId, Collection<AttributeInstance> attributes) implements Packet<Object> {
}
