// Stand-in for Minecraft 1.20.1's Attribute (a named numeric entity attribute with a default).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
