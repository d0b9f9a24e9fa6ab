// Stand-in for Minecraft 1.20.1's ProjectileWeaponItem (bows and crossbows).
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
