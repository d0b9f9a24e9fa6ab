// Stand-in for Forge's EventPriority (plain host for the mod): listeners run from HIGHEST to LOWEST.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGH, NORMAL
}
