// Stand-in of the host (EntityType): only the members the mod calls, written from those calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one, its category and size, its id. */
public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> f_20465_ =
            Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0f, 0.0f).m_20712_("lightning_bolt");
    public static final EntityType<FallingBlockEntity> f_20450_ =
            Builder.<FallingBlockEntity>m_20704_(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98f, 0.98f).m_20712_("falling_block");
    /** armor_stand */
    public static final EntityType<net.minecraft.world.entity.decoration.ArmorStand> f_20529_ =
            Builder.<net.minecraft.world.entity.decoration.ArmorStand>m_20704_(net.minecraft.world.entity.decoration.ArmorStand::new, MobCategory.MISC).m_20699_(0.5f, 1.975f).m_20712_("armor_stand");
    /** player (players are made by their constructors, not by the type) */
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ =
            Builder.<net.minecraft.world.entity.player.Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6f, 1.8f).m_20712_("player");
    /** zombie */
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> f_20501_ =
            Builder.<net.minecraft.world.entity.monster.Zombie>m_20704_(net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f).m_20712_("zombie");
    /** pig, parrot, bee, cod; vex and evoker are plain monsters (zombies) here */
    public static final EntityType<net.minecraft.world.entity.animal.Pig> f_20510_ =
            Builder.<net.minecraft.world.entity.animal.Pig>m_20704_(net.minecraft.world.entity.animal.Pig::new, MobCategory.CREATURE).m_20699_(0.9f, 0.9f).m_20712_("pig");
    public static final EntityType<net.minecraft.world.entity.animal.Parrot> f_20508_ =
            Builder.<net.minecraft.world.entity.animal.Parrot>m_20704_(net.minecraft.world.entity.animal.Parrot::new, MobCategory.CREATURE).m_20699_(0.5f, 0.9f).m_20712_("parrot");
    public static final EntityType<net.minecraft.world.entity.animal.Bee> f_20550_ =
            Builder.<net.minecraft.world.entity.animal.Bee>m_20704_(net.minecraft.world.entity.animal.Bee::new, MobCategory.CREATURE).m_20699_(0.7f, 0.6f).m_20712_("bee");
    public static final EntityType<net.minecraft.world.entity.animal.Cod> f_20556_ =
            Builder.<net.minecraft.world.entity.animal.Cod>m_20704_(net.minecraft.world.entity.animal.Cod::new, MobCategory.CREATURE).m_20699_(0.5f, 0.3f).m_20712_("cod");
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> f_20491_ =
            Builder.<net.minecraft.world.entity.monster.Zombie>m_20704_(net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER).m_20699_(0.4f, 0.8f).m_20712_("vex");
    public static final EntityType<net.minecraft.world.entity.monster.Zombie> f_20568_ =
            Builder.<net.minecraft.world.entity.monster.Zombie>m_20704_(net.minecraft.world.entity.monster.Zombie::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f).m_20712_("evoker");

    static { // the vanilla types, as minecraft:<id> (ForgeRegistries' bootstrap initialises this holder)
        for (EntityType<?> type : java.util.List.of(f_20465_, f_20450_, f_20529_, f_20532_, f_20501_,
                f_20510_, f_20508_, f_20550_, f_20556_, f_20491_, f_20568_)) {
            net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(type.id, type);
        }
    }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final float width, height;
    private final String id;

    EntityType(EntityFactory<T> factory, float width, float height, String id) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    /** A new entity of this type in the level, not yet added to it (create). */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    public float width() { return width; }
    public float height() { return height; }

    @Override
    public String toString() {
        return id;
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** of; the category, tracking range and update interval are taken and not kept (nothing here reads them) */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) { // sized
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20702_(int range) { return this; } // clientTrackingRange

        public Builder<T> m_20717_(int interval) { return this; } // updateInterval

        public EntityType<T> m_20712_(String id) { // build
            return new EntityType<>(factory, width, height, id);
        }
    }
}
