// Stand-in for net.minecraft.nbt.ListTag (Minecraft): a list of NBT values of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes elements of mixed types, unlike Minecraft's ListTag, which refuses an element whose type
 * differs from the list's.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    /** The type id of the elements (0 while empty). */
    public int elementType() {
        return isEmpty() ? TAG_END : get(0).m_7060_();
    }

    public CompoundTag m_128728_(int i) {
        return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public double m_128772_(int i) {
        return i < size() && get(i) instanceof NumericTag n ? n.getAsDouble() : 0.0;
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public Tag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) {
            copy.add(t.m_6426_());
        }
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(size());
        for (Tag t : this) {
            t.write(out);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        int type = in.readByte();
        int n = in.readInt();
        ListTag list = new ListTag();
        for (int i = 0; i < n; i++) {
            list.add(Tag.read(type, in));
        }
        return list;
    }
}
