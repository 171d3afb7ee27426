/*
 * Ties the level's EndDragonFight to a live EnderDragon on every tick. At the head of aiStep, this
 * runs for a dragon on the server side in the Level.f_46430_ level, when a fight exists and
 * m_6084_ is true. By reflection, it sets the dragon's EndDragonFight field to the level's fight
 * and points the fight's UUID field at this dragon when no other live dragon exists. It also
 * resets boolean fields named dragonKilled or f_64068_ to false. Any reflection failure is caught,
 * and that tick goes on unchanged.
 */
package pelbetor.returnbydeath.mixin;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnderDragon.class)
public abstract class EnderDragonMixin {

    @Inject(method = "aiStep", at = @At("HEAD"))
    private void onAiStep(CallbackInfo ci) {
        EnderDragon dragon = (EnderDragon) (Object) this;

        if (dragon.m_9236_().m_5776_()) return;

        if (dragon.m_9236_() instanceof ServerLevel serverLevel && serverLevel.m_46472_() == Level.f_46430_) {

            EndDragonFight fight = serverLevel.m_8586_();

            if (fight != null && dragon.m_6084_()) {

                try {
                    Field dragonFightField = null;
                    // The field is found by type, not by name: the first declared field of type
                    // EndDragonFight is used.
                    for (Field f : EnderDragon.class.getDeclaredFields()) {
                        if (f.getType() == EndDragonFight.class) {
                            dragonFightField = f;
                            break;
                        }
                    }
                    if (dragonFightField != null) {
                        dragonFightField.setAccessible(true);
                        Object currentFight = dragonFightField.get(dragon);
                        // The field is written only when it differs, so an already linked dragon
                        // costs one read per tick.
                        if (currentFight == null || currentFight != fight) {
                            dragonFightField.set(dragon, fight);
                        }
                    }

                    Field uuidField = null;
                    // The first declared UUID field on the fight's runtime class is taken as the
                    // tracked dragon's UUID.
                    for (Field f : fight.getClass().getDeclaredFields()) {
                        if (f.getType() == UUID.class) {
                            uuidField = f;
                            break;
                        }
                    }
                    if (uuidField != null) {
                        uuidField.setAccessible(true);
                        UUID trackedUUID = (UUID) uuidField.get(fight);

                        if (trackedUUID == null || !trackedUUID.equals(dragon.m_20148_())) {
                            // With two live dragons, neither one rewrites the UUID, so they cannot
                            // take it from each other on alternate ticks. Only a lone live dragon
                            // claims it.
                            boolean distinctDragonExists = false;
                            for (Entity e : serverLevel.m_8583_()) {
                                if (e instanceof EnderDragon && e != dragon && e.m_6084_()) {
                                    distinctDragonExists = true;
                                    break;
                                }
                            }
                            if (!distinctDragonExists) {
                                uuidField.set(fight, dragon.m_20148_());
                            }
                        }
                    }

                    // Every boolean field with either name is set to false on each tick while this
                    // dragon is alive.
                    for (Field f : fight.getClass().getDeclaredFields()) {
                        if (f.getType() == boolean.class && (f.getName().equals("dragonKilled") || f.getName().equals("f_64068_"))) {
                            f.setAccessible(true);
                            f.setBoolean(fight, false);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
