// Stand-in for Forge 47's IKeyConflictContext (when a key mapping may fire).
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    /** Whether mappings in this context take presses right now, for the current client. */
    boolean isActive();
}
