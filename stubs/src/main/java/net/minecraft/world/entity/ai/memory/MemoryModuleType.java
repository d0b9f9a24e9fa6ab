// Stand-in for Minecraft 1.20.1's MemoryModuleType (a kind of brain memory).
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType<U> {
    /** WALK_TARGET */
    public static final MemoryModuleType<WalkTarget> f_26370_ = new MemoryModuleType<>("walk_target");

    private final String name;

    public MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
