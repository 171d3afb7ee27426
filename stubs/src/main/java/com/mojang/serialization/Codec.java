// Stand-in for com.mojang.serialization.Codec (DataFixerUpper): encodes and decodes a value through a DynamicOps.
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A codec whose values are written as and read from a CompoundTag. */
    static <A> Codec<A> ofCompound(Function<A, CompoundTag> writer, Function<CompoundTag, A> reader) {
        // No DataFixerUpper counterpart; every format goes through NBT here.
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return input == null ? DataResult.error("nothing to encode") : DataResult.success(ops.fromNbt(writer.apply(input)));
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                if (!(ops.toNbt(input) instanceof CompoundTag tag)) {
                    return DataResult.error("Not a compound tag: " + input);
                }
                try {
                    return DataResult.success(reader.apply(tag));
                } catch (RuntimeException e) {
                    return DataResult.error(String.valueOf(e.getMessage()));
                }
            }
        };
    }
}
