// Stand-in for net.minecraft.world.level.GameRules (Minecraft): named boolean and integer rules, registered once, valued per server.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();

    /**
     * Only this rule is registered in the stub; Minecraft registers all its rules here, so other
     * names are unknown to set and load.
     */
    public static final Key<BooleanValue> DO_DAYLIGHT_CYCLE = m_46189_("doDaylightCycle", Category.UPDATES, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    /**
     * Minecraft's enum has more categories than these three.
     */
    public enum Category {
        PLAYER, UPDATES, MISC
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Type<T> type;

        Key(String id, Type<T> type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static final class Type<T extends Value<T>> {
        private final Supplier<T> factory;

        Type(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public abstract static class Value<T extends Value<T>> {
        /** Sets the value from text; false when the text is no valid value. */
        public abstract boolean setFromText(String text);
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue));
        }

        public boolean get() {
            return value;
        }

        @Override
        public boolean setFromText(String text) {
            // Other text is refused here; Minecraft parses it with Boolean.parseBoolean, so it
            // becomes false.
            if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                return false;
            }
            value = Boolean.parseBoolean(text);
            return true;
        }

        @Override
        public String toString() {
            return Boolean.toString(value);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) {
            this.value = value;
        }

        public static Type<IntegerValue> m_46312_(int defaultValue) {
            return new Type<>(() -> new IntegerValue(defaultValue));
        }

        public int get() {
            return value;
        }

        @Override
        public boolean setFromText(String text) {
            try {
                value = Integer.parseInt(text.trim());
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        @Override
        public String toString() {
            return Integer.toString(value);
        }
    }

    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        if (KEYS.containsKey(name)) {
            throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        // The category is dropped here, while Minecraft keeps it on the key.
        Key<T> key = new Key<>(name, type);
        KEYS.put(name, key);
        return key;
    }

    @SuppressWarnings("unchecked")
    private <T extends Value<T>> T value(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> k.type.factory.get());
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return value(key).get();
    }

    public int m_46215_(Key<IntegerValue> key) {
        return value(key).get();
    }

    /** Sets the rule named name from text (the console's gamerule); false when unknown or invalid. */
    public boolean set(String name, String value) {
        Key<?> key = KEYS.get(name);
        return key != null && value(key).setFromText(value);
    }

    /** Host: every rule by name, as saved in level.dat. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (Key<?> key : KEYS.values()) {
            tag.m_128359_(key.id, value(key).toString());
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        for (String name : tag.m_128431_()) {
            set(name, tag.m_128461_(name));
        }
    }
}
