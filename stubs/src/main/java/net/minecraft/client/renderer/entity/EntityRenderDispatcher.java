// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher (Minecraft): hands out renderers, keeps the frame's record.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final List<String> rendered = new ArrayList<>();

    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return new EntityRenderer<>(this);
    }

    void record(String line) {
        rendered.add(line);
    }

    /** Lines recorded since the last call. */
    public List<String> takeRendered() {
        List<String> lines = new ArrayList<>(rendered);
        rendered.clear();
        return lines;
    }
}
