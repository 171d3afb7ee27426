// Stand-in for net.minecraft.world.level.block.CropBlock (Minecraft): a crop that grows one age step per random tick.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = new IntegerProperty("age", 0, 7);

    public CropBlock(String id) {
        super(id, false, true, AGE);
    }

    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Grows on every call; Minecraft also needs light and a random growth chance.
        int age = state.m_61143_(AGE);
        if (age < 7) {
            level.m_7731_(pos, state.m_61124_(AGE, age + 1), 2);
        }
    }
}
