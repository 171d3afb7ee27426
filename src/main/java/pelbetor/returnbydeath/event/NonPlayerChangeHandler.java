/*
 * Shields the anchor player from an explosion that would kill them. For an online anchor for whom
 * m_21224_ is false, onExplosionStart estimates the explosion damage from Explosion.m_46064_,
 * CombatRules.m_19272_ and the radius that getExplosionRadius reads by reflection. If the anchor
 * is within twice the radius and the estimate reaches m_21223_, the explosion is cancelled and
 * only the anchor receives a hit, through m_6469_.
 */
package pelbetor.returnbydeath.event;

import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.checkpoint.WorldData;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "returnbydeath")
public class NonPlayerChangeHandler {

	/**
	 * Returns null when the level or its m_7654_ is null; otherwise it returns the checkpoint's
	 * WorldData, which may itself be null.
	 */
	private static WorldData getActiveWorldData(ServerLevel level) {
		if (level == null || level.m_7654_() == null) {
			return null;
		}
		CheckpointData checkpointData = CheckpointData.get(level);
		return checkpointData.getWorldData();
	}

	/**
	 * Returns the value of the first float field declared on Explosion, in reflection order. It
	 * falls back to 4.0 when there is no such field or reading it throws.
	 */
	public static float getExplosionRadius(Explosion explosion) {
		try {
			for (Field field : Explosion.class.getDeclaredFields()) {
				if (field.getType() == float.class) {
					field.setAccessible(true);
					return field.getFloat(explosion);
				}
			}
			return 4.0f;
		} catch (Exception e) {
			e.printStackTrace();
			return 4.0f;
		}
	}

	@SubscribeEvent
	public static void onExplosionStart(ExplosionEvent.Start event) {
		if (event.getLevel() instanceof ServerLevel level) {
			CheckpointData checkpointData = CheckpointData.get(level);
			UUID anchorUUID = checkpointData.getAnchorPlayerUUID();

			if (anchorUUID == null) return;

			ServerPlayer anchorPlayer = level.m_7654_().m_6846_().m_11259_(anchorUUID);

			if (anchorPlayer == null || anchorPlayer.m_21224_()) {
				return;
			}

			Explosion explosion = event.getExplosion();
			
			Vec3 explosionPos = explosion.getPosition();
			float explosionRadius = getExplosionRadius(explosion);
			double distance = anchorPlayer.m_20182_().m_82554_(explosionPos);

			float seenPercent = Explosion.m_46064_(explosionPos, anchorPlayer);
			// Worked example: radius 4, distance 2 and seenPercent 1 give scaled 0.75 and a raw
			// value of (0.5625 + 0.75) * 4 * 7 + 1 = 37.75 before CombatRules.m_19272_.
			float scaled = (1.0F - (float) (distance / (explosionRadius * 2.0F))) * seenPercent;
			float estimatedDamage = CombatRules.m_19272_((scaled * scaled + scaled) * explosionRadius * 7.0F + 1.0F,
					anchorPlayer.m_21230_(), (float) anchorPlayer.m_21133_(Attributes.f_22285_));
			MobEffectInstance resistance = anchorPlayer.m_21124_(MobEffects.f_19606_);
			// With m_19564_ at 0 the factor is (25 - 5) / 25 = 0.8; at 4 or more it is 0.
			if (resistance != null) estimatedDamage *= Math.max(0, 25 - (resistance.m_19564_() + 1) * 5) / 25.0F;

			// Cancelling ExplosionEvent.Start stops the whole explosion, so blocks and other
			// entities are untouched. The m_6469_ call then passes five times m_21233_ as the
			// amount.
			if (distance <= explosionRadius * 2.0F && estimatedDamage >= anchorPlayer.m_21223_()) {
				event.setCanceled(true);
				anchorPlayer.m_6469_(level.m_269111_().m_269036_(anchorPlayer, null), anchorPlayer.m_21233_() * 5.0f);
			}
		}
	}
}
