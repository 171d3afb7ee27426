// Stand-in for net.minecraftforge.client.event.RegisterKeyMappingsEvent (Forge).
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
}
