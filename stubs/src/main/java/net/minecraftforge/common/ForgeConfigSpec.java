// Stand-in for net.minecraftforge.common.ForgeConfigSpec (Forge).
package net.minecraftforge.common;

public class ForgeConfigSpec {
}
