// Stand-in for net.minecraft.tags.BlockTags (Minecraft).
package net.minecraft.tags;

public class BlockTags {
}
