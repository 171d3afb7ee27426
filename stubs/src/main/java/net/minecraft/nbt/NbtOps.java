// Stand-in for net.minecraft.nbt.NbtOps (Minecraft): the NBT DynamicOps.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    @Override
    public Tag fromNbt(Tag tag) {
        return tag;
    }

    @Override
    public Tag toNbt(Tag value) {
        return value;
    }
}
