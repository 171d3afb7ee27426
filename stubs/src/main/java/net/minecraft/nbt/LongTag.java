// Stand-in for net.minecraft.nbt.LongTag (Minecraft): a long NBT value.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) {
        super(TAG_LONG, value);
    }

    public static LongTag valueOf(long value) {
        // Always a new tag; Minecraft shares cached ones from -128 to 1024.
        return new LongTag(value);
    }
}
