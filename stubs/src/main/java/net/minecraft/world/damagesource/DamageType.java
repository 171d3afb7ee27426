// Stand-in for net.minecraft.world.damagesource.DamageType (Minecraft): a damage kind by id with its message id.
package net.minecraft.world.damagesource;

import java.util.Map;

public record DamageType(String id, String msgId) {
    private static final Map<String, String> MSG_IDS = Map.of(
            "mob_attack", "mob", "player_attack", "player", "falling_anvil", "anvil", "dry_out", "dryout",
            "player_explosion", "explosion.player", "mob_projectile", "mob");

    /** Host: the type with this id ("minecraft:in_fire" or "in_fire"); its message id is the id in camel case ("inFire"). */
    public static DamageType of(String id) {
        String path = id.startsWith("minecraft:") ? id.substring(10) : id;
        String msgId = MSG_IDS.get(path);
        if (msgId == null) {
            StringBuilder sb = new StringBuilder();
            for (String part : path.split("_")) sb.append(sb.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            msgId = sb.toString();
        }
        return new DamageType("minecraft:" + path, msgId);
    }
}
