// Stand-in for net.minecraft.sounds.SoundEvent (Minecraft): a sound named by its id.
package net.minecraft.sounds;

public record SoundEvent(String id) {
}
