// Stand-in for net.minecraft.core.Registry (Minecraft): the values a holder class declares as constants.
package net.minecraft.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Registry<T> implements Iterable<T>, HolderGetter<T> {
    private final Class<?> holder;
    private final Class<T> type;

    /** A registry of the public static fields of type `type` declared by `holder`. */
    public Registry(Class<?> holder, Class<T> type) {
        this.holder = holder;
        this.type = type;
    }

    public HolderGetter<T> m_255303_() {
        return this;
    }

    @Override
    public Iterator<T> iterator() {
        List<T> values = new ArrayList<>();
        for (Field f : holder.getFields()) {
            try {
                if (Modifier.isStatic(f.getModifiers()) && type.isInstance(f.get(null)) && !values.contains(f.get(null))) {
                    values.add(type.cast(f.get(null)));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values.iterator();
    }
}
