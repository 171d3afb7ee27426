// Stand-in for net.minecraftforge.fml.DistExecutor (Forge): runs side-specific code on the matching dist.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    // The host's dist: the console runs a client with an integrated server.
    public static Dist dist = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        // Forge compares FMLEnvironment.dist here instead.
        if (side == dist) {
            toRun.get().run();
        }
    }
}
