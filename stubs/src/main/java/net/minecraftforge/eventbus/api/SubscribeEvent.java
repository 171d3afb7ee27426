// Stand-in for net.minecraftforge.eventbus.api.SubscribeEvent (Forge).
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface SubscribeEvent {
}
