// Stand-in for net.minecraft.world.level.block.EndPortalFrameBlock (Minecraft): a portal frame that may hold an eye.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class EndPortalFrameBlock extends Block {
    public static final BooleanProperty f_53043_ = new BooleanProperty("eye");

    public EndPortalFrameBlock(String id) {
        super(id, false, false, f_53043_);
    }
}
