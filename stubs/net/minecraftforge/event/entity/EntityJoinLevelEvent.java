// Stand-in of the host (EntityJoinLevelEvent): only the members the mod calls, written from those calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Posted on the game bus when an entity is added to a level; cancelling keeps it out. */
public class EntityJoinLevelEvent extends EntityEvent {
    private final Level level;

    public EntityJoinLevelEvent(Entity entity, Level level) {
        super(entity);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
