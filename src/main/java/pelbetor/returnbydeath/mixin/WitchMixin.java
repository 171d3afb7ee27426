/*
 * Replaces a witch's ranged attack when its persistent data holds true under ProtectingSubaru. The
 * handler aims ahead of the target using its m_20184_ motion and throws a ThrownPotion carrying
 * Potions.f_43583_ on an upward arc. It plays a sound unless m_20067_ is true, adds the potion to
 * the level, and cancels the original method. Witches without the tag keep their usual attack.
 */
package pelbetor.returnbydeath.mixin;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Witch.class)
public class WitchMixin {
    @Inject(method = "performRangedAttack", at = @At("HEAD"), cancellable = true)
    private void onPerformRangedAttack(LivingEntity target, float velocity, CallbackInfo ci) {
        Witch witch = (Witch) (Object) this;

        if (witch.getPersistentData().m_128471_("ProtectingSubaru")) {

            Vec3 targetMotion = target.m_20184_();
            // X and Z each add one step of the target's motion, so the throw leads a moving
            // target.
            double deltaX = (target.m_20185_() + targetMotion.f_82479_) - witch.m_20185_();
            double targetY = target.m_20188_() - 1.1F;
            double deltaY = targetY - witch.m_20186_();
            double deltaZ = (target.m_20189_() + targetMotion.f_82481_) - witch.m_20189_();

            // The horizontal distance raises the arc: at a horizontal distance of 10, deltaY gains
            // 10 * 0.2 = 2 before m_6686_.
            double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

            ThrownPotion thrownPotion = new ThrownPotion(witch.m_9236_(), witch);
            ItemStack potionStack = new ItemStack(Items.f_42736_);
            thrownPotion.m_37446_(PotionUtils.m_43549_(potionStack, Potions.f_43583_));

            thrownPotion.m_146926_(thrownPotion.m_146909_() + 20.0F);

            thrownPotion.m_6686_(deltaX, deltaY + horizontalDistance * 0.2D, deltaZ, 0.75F, 8.0F);

            if (!witch.m_20067_()) {
                witch.m_9236_().m_6263_(null, witch.m_20185_(), witch.m_20186_(), witch.m_20189_(), SoundEvents.f_12553_, witch.m_5720_(), 1.0F, 0.8F + witch.m_217043_().m_188501_() * 0.4F);
            }

            witch.m_9236_().m_7967_(thrownPotion);

            // Cancelling at HEAD means the original performRangedAttack body never runs for tagged
            // witches, so this potion is the only one thrown.
            ci.cancel();
        }
    }
}
