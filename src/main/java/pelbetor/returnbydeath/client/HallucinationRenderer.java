/*
 * Each client tick, while SanityClientData.sanityLevel is 3 or more, counts down an active
 * hallucination or rolls a 1-in-2000 chance to start one with one of four mob types. While the
 * counter is positive, the player render hook swaps every other player for a cached dummy mob of
 * that type. It copies the player's position, rotation, pose and animation state onto the dummy,
 * cancels the player render and draws the dummy in its place. The two handlers share only
 * hallucinationTicks and currentHallucinationType.
 */
package pelbetor.returnbydeath.client;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "returnbydeath", value = Dist.CLIENT)
public class HallucinationRenderer {

    /**
     * Remaining ticks of the current hallucination, where zero means none is shown.
     */
    private static int hallucinationTicks = 0;
    /**
     * Left as is when the counter resets, and ignored by the render hook until a new roll assigns
     * a fresh type.
     */
    private static EntityType<?> currentHallucinationType = null;
    private static final Random random = new Random();
    /**
     * Holds one reusable dummy per entity type, rebuilt when its level differs from the one
     * requested.
     */
    private static final Map<EntityType<?>, Mob> DUMMY_ENTITIES = new HashMap<>();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the counter drops once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // When either is null the counter is reset, so nothing is still showing once they return.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            hallucinationTicks = 0;
            return;
        }

        if (SanityClientData.sanityLevel >= 3) {
            // A new roll happens only once the counter is zero: a counter of 1 drops to 0 on one
            // tick, and the roll is tried on the next.
            if (hallucinationTicks > 0) {
                hallucinationTicks--;
            } else if (random.nextInt(2000) == 0) { // ~0.05% chance per tick
                hallucinationTicks = 140; // about 7 seconds
                int type = random.nextInt(4);
                switch (type) {
                    case 0 -> currentHallucinationType = EntityType.f_20501_;
                    case 1 -> currentHallucinationType = EntityType.f_20458_;
                    case 2 -> currentHallucinationType = EntityType.f_20524_;
                    case 3 -> currentHallucinationType = EntityType.f_20558_;
                }
            }
        } else {
            // Dropping below the threshold ends any hallucination at once.
            hallucinationTicks = 0;
        }
    }

    private static Mob getDummyEntity(EntityType<?> type, ClientLevel level) {
        Mob mob = DUMMY_ENTITIES.get(type);
        // Rebuilt when missing or when its m_9236_() is not the passed level, so a dummy from an
        // earlier level is not reused.
        if (mob == null || mob.m_9236_() != level) {
            if (type == EntityType.f_20501_) mob = new Zombie(level);
            else if (type == EntityType.f_20458_) mob = new Husk(EntityType.f_20458_, level);
            else if (type == EntityType.f_20524_) mob = new Skeleton(EntityType.f_20524_, level);
            else if (type == EntityType.f_20558_) mob = new Creeper(EntityType.f_20558_, level);

            // Types outside the four handled above return null and are not cached.
            if (mob != null) {
                DUMMY_ENTITIES.put(type, mob);
            }
        }
        return mob;
    }

    /**
     * Tries each name in turn and stops at the first that can be read and written, leaving the
     * target unchanged if all fail. getDeclaredField sees only fields declared on clazz itself, so
     * callers must pass the declaring class.
     */
    private static void copyPrivateField(Class<?> clazz, Object target, Object source, String... names) {
        for (String name : names) {
            try {
                Field f = clazz.getDeclaredField(name);
                f.setAccessible(true);
                f.set(target, f.get(source));
                return;
            } catch (Exception ignored) {}
        }
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (hallucinationTicks > 0 && currentHallucinationType != null) {
            Player player = event.getEntity();
            Minecraft mc = Minecraft.m_91087_();
            if (player == mc.f_91074_) return; // Do not hallucinate ourselves

            Mob dummy = getDummyEntity(currentHallucinationType, mc.f_91073_);
            // An unsupported type returns early, letting the player render normally.
            if (dummy == null) return;

            // Copy positional data so the dummy uses the actual player's position and velocity
            dummy.m_20359_(player);
            dummy.f_19854_ = player.f_19854_;
            dummy.f_19855_ = player.f_19855_;
            dummy.f_19856_ = player.f_19856_;
            dummy.m_20256_(player.m_20184_());
            dummy.m_6853_(player.m_20096_());
            dummy.m_5616_(player.m_6080_());
            dummy.f_20883_ = player.f_20883_;
            dummy.m_146926_(player.m_146909_());
            dummy.m_146922_(player.m_146908_());
            dummy.f_20884_ = player.f_20884_;
            dummy.f_20886_ = player.f_20886_;
            dummy.f_19860_ = player.f_19860_;
            dummy.f_19859_ = player.f_19859_;
            dummy.f_19797_ = player.f_19797_;

            // Copy walk animation state
            if (player.f_267362_ != null && dummy.f_267362_ != null) {
                try {
                    // Copies every field declared on the walk-animation object's class so the
                    // dummy's limbs move with the player. A reflection error stops the loop
                    // partway, keeping the fields already set.
                    for (Field f : player.f_267362_.getClass().getDeclaredFields()) {
                        f.setAccessible(true);
                        f.set(dummy.f_267362_, f.get(player.f_267362_));
                    }
                } catch (Exception ignored) {}
            }
            dummy.m_20124_(player.m_20089_());
            dummy.m_20282_(player.m_6069_());
            dummy.m_6858_(player.m_20142_());
            dummy.m_20260_(player.m_6144_());
            dummy.m_6842_(player.m_20145_());
            dummy.m_20301_(player.m_20146_());

            // Copy internal swimming and flying fields by name where possible
            copyPrivateField(Entity.class, dummy, player, "wasTouchingWater", "f_19811_");
            copyPrivateField(LivingEntity.class, dummy, player, "swimAmount", "f_20918_");
            copyPrivateField(LivingEntity.class, dummy, player, "swimAmountO", "f_20919_");
            copyPrivateField(LivingEntity.class, dummy, player, "fallFlyTicks", "f_20916_");

            // Copy remaining animation state directly
            dummy.f_20916_ = player.f_20916_;
            dummy.f_20919_ = player.f_20919_;
            dummy.f_20913_ = player.f_20913_;
            dummy.f_20920_ = player.f_20920_;
            dummy.f_20921_ = player.f_20921_;
            dummy.f_20911_ = player.f_20911_;
            dummy.f_20912_ = player.f_20912_;

            // Cancel the player render and draw the dummy instead
            event.setCanceled(true);

            // The renderer is looked up for the dummy, not the player. It gets the event's partial
            // tick, pose stack, buffers and light, so the mob is drawn where the player would have
            // been.
            EntityRenderer<? super Mob> renderer = mc.m_91290_().m_114382_(dummy);
            renderer.m_7392_(dummy, player.m_146908_(), event.getPartialTick(), event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
        }
    }
}
