// Stand-in for Forge's IModBusEvent marker (plain host for the mod): events posted on a mod bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
