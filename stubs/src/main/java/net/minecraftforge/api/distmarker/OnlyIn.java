// Stand-in for net.minecraftforge.api.distmarker.OnlyIn (Forge).
package net.minecraftforge.api.distmarker;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface OnlyIn {
}
