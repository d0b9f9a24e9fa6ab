// Stand-in for Forge 47's RegisterKeyMappingsEvent (mod bus, client setup).
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public RegisterKeyMappingsEvent() {
    }

    /** Adds the mapping to the client's key options. */
    public void register(KeyMapping mapping) {
        KeyMapping.addOption(mapping);
    }
}
