// Stand-in for net.minecraftforge.client.event.RegisterKeyMappingsEvent (Forge): collects the mod's key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    public void register(KeyMapping mapping) {
        REGISTERED.add(mapping);
    }

    /** Every key mapping registered so far (the client looks keys up here). */
    public static List<KeyMapping> registered() {
        return REGISTERED;
    }
}
