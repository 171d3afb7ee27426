// Stand-in for net.minecraft.client.renderer.RenderType (Minecraft): a named render layer.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LIGHTNING = new RenderType("lightning");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110502_() {
        return LIGHTNING;
    }

    @Override
    public String toString() {
        return name;
    }
}
