// Stand-in for net.minecraft.world.entity.animal.Wolf (Minecraft): a tamable, angerable wolf.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal implements NeutralMob {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /**
     * Both overrides drop their argument, unlike Minecraft's Wolf.
     */
    @Override
    public void m_6925_(UUID target) {
    }

    @Override
    public void m_7870_(int ticks) {
    }
}
