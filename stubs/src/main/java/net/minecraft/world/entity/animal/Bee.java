// Stand-in for net.minecraft.world.entity.animal.Bee (Minecraft): a bee with a hive position and anger.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

public class Bee extends Animal implements NeutralMob {
    public Bee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
    }

    public void m_27876_(BlockPos pos) {
    }

    @Override
    public void m_6925_(UUID target) {
    }

    @Override
    public void m_7870_(int ticks) {
    }
}
