// Stand-in for net.minecraft.world.entity.Display (Minecraft): display entities (BlockDisplay shows a block).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    protected Display(EntityType<? extends Display> type, Level level) {
        super(type, level);
    }

    public static class BlockDisplay extends Display {
        public BlockDisplay(EntityType<? extends BlockDisplay> type, Level level) {
            super(type, level);
        }
    }
}
