// Stand-in of the host (EquipmentSlot): only the members the mod calls, written from those calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST
}
