// Stand-in for net.minecraft.world.level.storage.loot.LootParams (Minecraft): the parameters of one loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootParams {
    private final Map<LootContextParam<?>, Object> params = new HashMap<>();

    /**
     * Minecraft sets these through a Builder; here with changes this instance.
     */
    public <T> LootParams with(LootContextParam<T> param, T value) {
        params.put(param, value);
        return this;
    }

    public boolean m_287166_(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_287156_(LootContextParam<T> param) {
        return (T) params.get(param);
    }
}
