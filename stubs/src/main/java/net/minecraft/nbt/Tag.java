// Stand-in for net.minecraft.nbt.Tag (Minecraft): one NBT value, with its binary form for NbtIo.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_END = 0;
    int TAG_BYTE = 1;
    int TAG_SHORT = 2;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;

    byte m_7060_();

    Tag m_6426_();

    /** Writes the payload (no type byte, no name). */
    void write(DataOutput out) throws IOException;

    /** Reads a payload of the given type. */
    static Tag read(int id, DataInput in) throws IOException {
        switch (id) {
            case TAG_BYTE: return new NumericTag(id, in.readByte());
            case TAG_SHORT: return new NumericTag(id, in.readShort());
            case TAG_INT: return new NumericTag(id, in.readInt());
            case TAG_LONG: return LongTag.valueOf(in.readLong());
            case TAG_FLOAT: return new NumericTag(id, in.readFloat());
            case TAG_DOUBLE: return new NumericTag(id, in.readDouble());
            case TAG_STRING: return new StringTag(in.readUTF());
            case TAG_LIST: return ListTag.read(in);
            case TAG_COMPOUND: return CompoundTag.read(in);
            case TAG_INT_ARRAY:
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            // Byte arrays (7) and long arrays (12) fail here, though Minecraft reads both.
            default: throw new IOException("Unknown NBT tag type " + id);
        }
    }
}
