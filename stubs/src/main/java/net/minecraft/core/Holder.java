// Stand-in for net.minecraft.core.Holder (Minecraft): a holder of a registered value.
package net.minecraft.core;

public interface Holder<T> {
    T m_203334_();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
