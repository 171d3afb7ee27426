// Stand-in for net.minecraft.world.damagesource.DamageSources (Minecraft): makes the damage sources the game and the mod use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** Host: a source of the type with this id ("generic", "fall", "in_fire", "lava", "magic", "generic_kill", ...). */
    public DamageSource source(String id) {
        return source(id, null, null);
    }

    /** Host: a source of the type with this id, with its direct and causing entity. */
    public DamageSource source(String id, Entity direct, Entity causing) {
        return new DamageSource(DamageType.of(id), direct, causing);
    }

    /** Host: the fall damage source. */
    public DamageSource fall() {
        return source("fall");
    }

    public DamageSource m_269425_() {
        return source("magic");
    }

    public DamageSource m_269075_(Player attacker) {
        return source("player_attack", attacker, attacker);
    }

    public DamageSource m_269374_(Entity attacker) {
        return source("thorns", attacker, attacker);
    }

    public DamageSource m_269299_(Entity projectile, Entity thrower) {
        return source("mob_projectile", projectile, thrower);
    }

    public DamageSource m_269036_(Entity source, Entity attacker) {
        return source(attacker != null ? "player_explosion" : "explosion", source, attacker);
    }
}
