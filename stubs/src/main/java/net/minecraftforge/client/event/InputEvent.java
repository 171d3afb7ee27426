// Stand-in for net.minecraftforge.client.event.InputEvent (Forge): keyboard input posted by the client.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        public Key(int key, int action) {
        }
    }
}
