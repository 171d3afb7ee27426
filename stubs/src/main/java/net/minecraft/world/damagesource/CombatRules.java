// Stand-in for net.minecraft.world.damagesource.CombatRules (Minecraft): what armour leaves of a damage.
package net.minecraft.world.damagesource;

public class CombatRules {
    /** Each armour point takes 4% of the damage, up to 20 points; toughness is not modelled. */
    public static float m_19272_(float damage, float armor, float toughness) {
        return damage * (1.0F - Math.min(20.0F, armor) / 25.0F);
    }
}
