// Stand-in for net.minecraftforge.common.ForgeMod (Forge).
package net.minecraftforge.common;

public class ForgeMod {
}
