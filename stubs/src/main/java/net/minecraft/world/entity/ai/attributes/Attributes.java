// Stand-in for Minecraft 1.20.1's Attributes (the generic attributes the mod reads).
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 2.0);

    private Attributes() {
    }
}
