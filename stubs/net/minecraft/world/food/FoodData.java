// Stand-in of the host (FoodData): only the members the mod calls, written from those calls.
package net.minecraft.world.food;

/** A player's hunger: a food level from 0 to 20 (full). */
public class FoodData {
    private int foodLevel = 20;

    /** getFoodLevel */
    public int m_38702_() {
        return foodLevel;
    }

    /** setFoodLevel */
    public void m_38705_(int foodLevel) {
        this.foodLevel = foodLevel;
    }
}
