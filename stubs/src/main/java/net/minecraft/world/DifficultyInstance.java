// Stand-in for Minecraft 1.20.1's DifficultyInstance (local difficulty; unused values in the stand-in).
package net.minecraft.world;

public class DifficultyInstance {
    public DifficultyInstance() {
    }
}
