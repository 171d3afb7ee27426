// Stand-in for net.minecraft.world.level.block.ChestBlock (Minecraft): a chest holding a loot chest block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public class ChestBlock extends Block {
    public ChestBlock(String id) {
        super(id, false, false);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos) {
        return new ChestBlockEntity(pos, "minecraft:chests/simple_dungeon");
    }
}
