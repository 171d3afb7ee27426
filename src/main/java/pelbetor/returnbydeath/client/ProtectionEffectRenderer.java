/*
 * Draws short-lived, fading translucent spheres around entities on the client. triggerEffect
 * queues an effect with a lifetime chosen from its id. onClientTick ages every queued effect once
 * per client tick. onRenderLevel draws each live effect centred on its entity and drops the
 * expired ones, so all three methods share the static activeEffects list. renderSphere turns a
 * radius and a colour into vertices in the matrix space it is given.
 */
package pelbetor.returnbydeath.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "returnbydeath", value = Dist.CLIENT)
public class ProtectionEffectRenderer {

    /**
     * One queued effect: the entity it follows, its sphere style, how many ticks it has aged, and
     * the tick count after which it expires.
     */
    private static class ActiveEffect {
        int entityId;
        int type;
        int ticksAlive;
        int maxTicks;

        ActiveEffect(int id, int type, int duration) {
            this.entityId = id;
            this.type = type;
            this.maxTicks = duration;
            this.ticksAlive = 0;
        }
    }

    /**
     * Entries stay here until onRenderLevel finds them expired, and several entries may share one
     * entity id.
     */
    private static final List<ActiveEffect> activeEffects = new ArrayList<>();

    @OnlyIn(Dist.CLIENT)
    public static void triggerEffect(int entityId, int effectId) {
        // Lifetime in ticks is 20 by default, 60 for id 2 and 30 for id 4, so any other id,
        // including ones that draw nothing, lives 20 ticks.
        int duration = 20;
        if (effectId == 2) duration = 60;
        if (effectId == 4) duration = 30;

        activeEffects.add(new ActiveEffect(entityId, effectId, duration));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each effect ages by exactly one per client tick instead of
        // once per phase.
        if (event.phase == TickEvent.Phase.END) activeEffects.forEach(effect -> effect.ticksAlive++);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing in this single stage keeps each sphere to one pass per frame, placed after
        // translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());

        // Expired entries are gathered here and removed after the loop, because removing from
        // activeEffects inside the for-each loop would throw ConcurrentModificationException.
        List<ActiveEffect> toRemove = new ArrayList<>();

        for (ActiveEffect effect : activeEffects) {
            // The test is strict, so an effect with maxTicks 20 is still drawn at ticksAlive 20
            // with alpha 0 and is removed once it reaches 21. Expiry is checked before the entity
            // lookup, so effects whose entity is missing still age out and are removed.
            if (effect.ticksAlive > effect.maxTicks) {
                toRemove.add(effect);
                continue;
            }

            Entity entity = mc.f_91073_.m_6815_(effect.entityId);
            if (entity == null) continue;

            // Example: ticksAlive 15 of maxTicks 60 gives progress 0.25 and alpha 0.75, which for
            // type 2 becomes an alpha byte of (int)(0.75 * 150) = 112.
            float progress = (float) effect.ticksAlive / effect.maxTicks;
            float alpha = 1.0f - progress;

            // Each axis subtracts the matching component of the position reached through f_91063_,
            // so the sphere is placed as an offset from that point. The y axis also adds half of
            // m_20206_().
            double xPos = entity.m_20185_() - mc.f_91063_.m_109153_().m_90583_().f_82479_;
            double yPos = entity.m_20186_() - mc.f_91063_.m_109153_().m_90583_().f_82480_ + entity.m_20206_() / 2.0f;
            double zPos = entity.m_20189_() - mc.f_91063_.m_109153_().m_90583_().f_82481_;

            // Push and pop bracket every effect, including unknown types that draw nothing, so one
            // effect's translation never carries into the next.
            poseStack.m_85836_();
            poseStack.m_85837_(xPos, yPos, zPos);

            Matrix4f matrix = poseStack.m_85850_().m_252922_();

            if (effect.type == 1) {
                renderSphere(matrix, consumer, 1.0f, 255, 255, 0, (int)(alpha * 200));
            }
            else if (effect.type == 2) {
                renderSphere(matrix, consumer, 2.5f, 0, 100, 255, (int)(alpha * 150));
            }
            else if (effect.type == 3) {
                renderSphere(matrix, consumer, 0.5f, 0, 255, 100, (int)(alpha * 255));
            }
            else if (effect.type == 4) {
                // Type 4 grows instead of keeping a fixed size, because its radius is 5 *
                // progress. At ticksAlive 15 of 30 that gives a radius of 2.5 and an alpha byte of
                // 127.
                renderSphere(matrix, consumer, 5.0f * (1.0f - alpha), 255, 255, 255, (int)(alpha * 255));
            }
            else if (effect.type == 5) {
                renderSphere(matrix, consumer, 3.0f, 150, 0, 255, (int)(alpha * 200));
            }

            poseStack.m_85849_();
        }

        activeEffects.removeAll(toRemove);
        // Ends the batch for this render type once, after every effect has written its vertices
        // into the shared consumer.
        buffers.m_109912_(RenderType.m_110502_());
    }
    /**
     * Builds a latitude-longitude sphere of 8 rings by 8 sectors, which makes 64 patches of four
     * same-coloured vertices each, with every position transformed by matrix.
     */
    private static void renderSphere(Matrix4f matrix, VertexConsumer consumer, float radius, int r, int g, int b, int a) {
        int rings = 8;
        int sectors = 8;

        for (int ring = 0; ring < rings; ring++) {
            // Latitude runs from 0 to PI and y is radius * cos(lat), so ring 0 starts at the top
            // pole and ring 7 ends at the bottom one.
            float lat0 = (float) (Math.PI * ring / rings);
            float lat1 = (float) (Math.PI * (ring + 1) / rings);

            for (int s = 0; s < sectors; s++) {
                // Example: sector 2 spans lon 0.5*PI to 0.75*PI. In ring 0, lat0 is 0, so points 1
                // and 4 both land on (0, radius, 0) and the patch narrows to a triangle at the
                // pole.
                float lon0 = (float) (2 * Math.PI * s / sectors);
                float lon1 = (float) (2 * Math.PI * (s + 1) / sectors);

                // Calculate 3D coordinates on the sphere's surface
                // Point 1 (Bottom Left of patch)
                float x1 = (float)(radius * Math.sin(lat0) * Math.cos(lon0));
                float y1 = (float)(radius * Math.cos(lat0));
                float z1 = (float)(radius * Math.sin(lat0) * Math.sin(lon0));

                // Point 2 (Top Left of patch)
                float x2 = (float)(radius * Math.sin(lat1) * Math.cos(lon0));
                float y2 = (float)(radius * Math.cos(lat1));
                float z2 = (float)(radius * Math.sin(lat1) * Math.sin(lon0));

                // Point 3 (Top Right of patch)
                float x3 = (float)(radius * Math.sin(lat1) * Math.cos(lon1));
                float y3 = (float)(radius * Math.cos(lat1));
                float z3 = (float)(radius * Math.sin(lat1) * Math.sin(lon1));

                // Point 4 (Bottom Right of patch)
                float x4 = (float)(radius * Math.sin(lat0) * Math.cos(lon1));
                float y4 = (float)(radius * Math.cos(lat0));
                float z4 = (float)(radius * Math.sin(lat0) * Math.sin(lon1));

                // Tell the buffer to draw this quad with color
                // draw polygon 1234
                consumer.m_252986_(matrix, x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
                consumer.m_252986_(matrix, x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
                consumer.m_252986_(matrix, x3, y3, z3).m_6122_(r, g, b, a).m_5752_();
                consumer.m_252986_(matrix, x4, y4, z4).m_6122_(r, g, b, a).m_5752_();

            }
        }
    }
}
