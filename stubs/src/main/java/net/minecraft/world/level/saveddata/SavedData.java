// Stand-in for net.minecraft.world.level.saveddata.SavedData (Minecraft).
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
}
