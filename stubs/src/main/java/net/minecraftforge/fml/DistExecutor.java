// Stand-in for net.minecraftforge.fml.DistExecutor (Forge).
package net.minecraftforge.fml;

public class DistExecutor {
}
