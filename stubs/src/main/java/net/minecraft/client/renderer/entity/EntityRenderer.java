// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer (Minecraft): records what it renders.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderer<T extends Entity> {
    private final EntityRenderDispatcher dispatcher;

    EntityRenderer(EntityRenderDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        String name = entity.m_7755_().getString();
        dispatcher.record(String.format("render %s at %.1f %.1f %.1f", name, entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
        RenderNameTagEvent event = new RenderNameTagEvent(entity);
        MinecraftForge.EVENT_BUS.post(event);
        // A DEFAULT result shows the tag for players only, where Minecraft's renderer asks whether
        // the entity's name should be shown.
        boolean shown = event.getResult() == Event.Result.ALLOW
                || event.getResult() == Event.Result.DEFAULT && entity instanceof Player;
        if (shown) {
            dispatcher.record("nametag " + name);
        }
    }
}
