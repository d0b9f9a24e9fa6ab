// Stand-in for Minecraft 1.20.1's KeyMapping with Forge's conflict context: presses are counted per client and drained by consumeClick.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private static final Map<String, KeyMapping> REGISTERED = new LinkedHashMap<>();

    private final String name;
    private final IKeyConflictContext context;
    private final InputConstants.Key key;
    private final Map<Minecraft, Integer> clicks = new WeakHashMap<>();

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.key = type.getOrCreate(keyCode);
    }

    /** consumeClick: takes one press of the current client, if it has any. */
    public boolean m_90859_() {
        synchronized (clicks) {
            Minecraft minecraft = Minecraft.m_91087_();
            int count = clicks.getOrDefault(minecraft, 0);
            if (count == 0) {
                return false;
            }
            clicks.put(minecraft, count - 1);
            return true;
        }
    }

    /** Host: the key is pressed on the given client; ignored while its conflict context is inactive there. */
    public void press(Minecraft minecraft) {
        Minecraft previous = Minecraft.m_91087_();
        Minecraft.setCurrent(minecraft);
        try {
            if (context.isActive()) {
                synchronized (clicks) {
                    clicks.merge(minecraft, 1, Integer::sum);
                }
            }
        } finally {
            Minecraft.setCurrent(previous);
        }
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** Host: adds the mapping to the client's options (RegisterKeyMappingsEvent.register does). */
    public static synchronized void addOption(KeyMapping mapping) {
        REGISTERED.put(mapping.name, mapping);
    }

    /** Host: the registered mapping with that name, or null. */
    @Nullable
    public static synchronized KeyMapping get(String name) {
        return REGISTERED.get(name);
    }
}
