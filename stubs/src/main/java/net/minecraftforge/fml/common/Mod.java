// Stand-in for net.minecraftforge.fml.common.Mod (Forge).
package net.minecraftforge.fml.common;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
}
