// Stand-in for Minecraft 1.20.1's Bootstrap (plain host for the mod's tests): loads the vanilla content once.
package net.minecraft.server;

public class Bootstrap {
    private static volatile boolean isBootstrapped;

    private static final String[] CONTENT = {
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.item.enchantment.Enchantments",
            "net.minecraft.world.entity.npc.VillagerProfession",
            "net.minecraft.world.level.block.entity.BlockEntityType",
    };

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        // This only forces the listed content classes to initialise, while the game's bootStrap
        // also sets up and freezes the built-in registries.
        for (String name : CONTENT) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Bootstrap: missing " + name, e);
            }
        }
    }
}
