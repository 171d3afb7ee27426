// Stand-in for net.minecraft.nbt.StringTag (Minecraft): a string NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public String toString() {
        // Escapes only double quotes; Minecraft also escapes backslashes.
        return '"' + value.replace("\"", "\\\"") + '"';
    }
}
