// Stand-in for net.minecraftforge.network.simple.SimpleChannel (Forge).
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
