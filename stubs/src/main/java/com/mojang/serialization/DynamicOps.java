// Stand-in for com.mojang.serialization.DynamicOps (DataFixerUpper): a data format; here every format converts to NBT.
package com.mojang.serialization;

import net.minecraft.nbt.Tag;

public interface DynamicOps<T> {
    /** This format's value for an NBT tag. */
    T fromNbt(Tag tag);

    /** The NBT tag for a value of this format. */
    Tag toNbt(T value);
}
