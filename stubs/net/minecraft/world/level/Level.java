// Stand-in of the host (Level): only the members the mod calls, written from those calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * A world: entities that tick, game time, a flat ground (every block at y <= GROUND_TOP is solid
 * stone-like ground, air above) with blocks that can be set, ray casts against solid blocks, and a
 * plain list of what happened (explosions, sounds, particles, lightning) that a run can print and clear.
 */
public abstract class Level {
    /** The highest solid ground layer; an entity standing on the ground has y = GROUND_TOP + 1. */
    public static final int GROUND_TOP = 63;

    public enum ExplosionInteraction { NONE }

    /** One thing that happened: kind (explosion, sound, particles, particle, lightning), what, where, how many. */
    public record WorldEvent(String kind, String type, double x, double y, double z, int count) {
        @Override
        public String toString() {
            return String.format("%s %s at (%.1f, %.1f, %.1f) x%d", kind, type, x, y, z, count);
        }
    }

    private record Key(int x, int y, int z) {}

    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_; // random
    /** What happened, in order; the launcher prints and clears it. */
    public final List<WorldEvent> events = new ArrayList<>();

    private final List<Entity> entities = new ArrayList<>();
    private final Map<Key, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;
    private int lastEntityId;

    protected Level(boolean clientSide, long seed) {
        this.f_46443_ = clientSide;
        this.f_46441_ = RandomSource.create(seed);
    }

    /** A new entity's id, unique in this level (so runs with the same seed number entities alike). */
    public int nextEntityId() { return ++lastEntityId; }

    public boolean m_5776_() { return f_46443_; }
    public long m_46467_() { return gameTime; } // getGameTime
    public DamageSources m_269111_() { return damageSources; }
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); } // getCurrentDifficultyAt

    // ── entities ────────────────────────────────────────────────────────────────────────
    /** Adds the entity unless an EntityJoinLevelEvent listener cancels it (addFreshEntity). */
    public boolean m_7967_(Entity entity) {
        if (entity == null || entities.contains(entity)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    /** The entities in the level, in the order they were added. */
    public List<Entity> entities() {
        return Collections.unmodifiableList(entities);
    }

    /** Advances game time and ticks each entity that is still there, then drops the removed ones. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    /** Entities of the class whose box meets the area and that pass the filter (getEntitiesOfClass). */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.m_213877_() && type.isInstance(e) && intersects(e.m_20191_(), area)) {
                T t = type.cast(e);
                if (filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    /** Entities other than except whose box meets the area and that pass the filter (getEntities). */
    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, area, e -> e != except && filter.test(e));
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_
                && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    // ── blocks ──────────────────────────────────────────────────────────────────────────
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        return blockAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock
        blocks.put(new Key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), state);
        return true;
    }

    private BlockState blockAt(int x, int y, int z) {
        BlockState set = blocks.get(new Key(x, y, z));
        if (set != null) return set;
        return (y <= GROUND_TOP ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    /** Solid: stops entities and rays (not air, not a liquid). */
    public boolean isSolid(int x, int y, int z) {
        return blockAt(x, y, z).isSolid();
    }

    public boolean isWater(BlockPos pos) {
        return m_8055_(pos).m_60713_(Blocks.f_49990_);
    }

    /**
     * How far a box may move along one axis (0 x, 1 y, 2 z) by delta before it meets a solid block;
     * blocks it already overlaps do not stop it.
     */
    public double collide(double x0, double y0, double z0, double x1, double y1, double z1, int axis, double delta) {
        if (delta == 0) return 0;
        final double eps = 1.0E-7;
        double[] min = {x0, y0, z0}, max = {x1, y1, z1};
        int a = (axis + 1) % 3, b = (axis + 2) % 3;
        int aLo = (int) Math.floor(min[a] + eps), aHi = Math.max(aLo, (int) Math.floor(max[a] - eps));
        int bLo = (int) Math.floor(min[b] + eps), bHi = Math.max(bLo, (int) Math.floor(max[b] - eps));
        int[] c = new int[3];
        if (delta > 0) {
            for (int layer = (int) Math.ceil(max[axis] - eps); layer <= Math.floor(max[axis] + delta); layer++) {
                c[axis] = layer;
                if (layerSolid(c, a, aLo, aHi, b, bLo, bHi)) return Math.max(0, Math.min(delta, layer - max[axis]));
            }
        } else {
            for (int layer = (int) Math.floor(min[axis] + eps) - 1; layer >= Math.floor(min[axis] + delta); layer--) {
                c[axis] = layer;
                if (layerSolid(c, a, aLo, aHi, b, bLo, bHi)) return Math.min(0, Math.max(delta, layer + 1 - min[axis]));
            }
        }
        return delta;
    }

    private boolean layerSolid(int[] c, int a, int aLo, int aHi, int b, int bLo, int bHi) {
        for (int i = aLo; i <= aHi; i++) {
            for (int j = bLo; j <= bHi; j++) {
                c[a] = i;
                c[b] = j;
                if (isSolid(c[0], c[1], c[2])) return true;
            }
        }
        return false;
    }

    /** Casts the ray block by block; the first solid block (or water, for Fluid.ANY) stops it (clip). */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        boolean fluids = ctx.fluid() == ClipContext.Fluid.ANY;
        if (stops(x, y, z, fluids)) return new BlockHitResult(from, faceAgainst(dx, dy, dz), new BlockPos(x, y, z), true);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tx = boundary(from.f_82479_, x, dx), ty = boundary(from.f_82480_, y, dy), tz = boundary(from.f_82481_, z, dz);
        double ddx = dx == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dx);
        double ddy = dy == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dy);
        double ddz = dz == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dz);
        while (true) {
            double t;
            Direction face;
            if (tx <= ty && tx <= tz) {
                t = tx; x += sx; tx += ddx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty; y += sy; ty += ddy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz; z += sz; tz += ddz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1) break;
            if (stops(x, y, z, fluids)) {
                return new BlockHitResult(new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t),
                        face, new BlockPos(x, y, z), false);
            }
        }
        return BlockHitResult.m_82426_(to, faceAgainst(dx, dy, dz), BlockPos.m_274446_(to));
    }

    private boolean stops(int x, int y, int z, boolean fluids) {
        return isSolid(x, y, z) || (fluids && isWater(new BlockPos(x, y, z)));
    }

    /** The ray parameter at which a coordinate first crosses out of its block. */
    private static double boundary(double p, int cell, double d) {
        if (d > 0) return (cell + 1 - p) / d;
        if (d < 0) return (p - cell) / -d;
        return Double.POSITIVE_INFINITY;
    }

    /** The face a ray meets when it travels mostly along (dx, dy, dz). */
    private static Direction faceAgainst(double dx, double dy, double dz) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) return dx >= 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return dy >= 0 ? Direction.DOWN : Direction.UP;
        return dz >= 0 ? Direction.NORTH : Direction.SOUTH;
    }

    // ── what happens: explosions, sounds, particles ─────────────────────────────────────
    /**
     * An explosion (breaks no blocks: the mod only asks for NONE). Every entity within twice the radius
     * is hurt, more near the centre (radius * 4 at the centre, nothing at the edge), and pushed away.
     */
    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire,
                               ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        if (!f_46443_) explosion.hurtEntities();
        events.add(new WorldEvent("explosion", String.format("r=%.1f%s", radius,
                source != null ? " from " + source.m_6095_() : ""), x, y, z, explosion.hit()));
        return explosion;
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) { // playSound
        events.add(new WorldEvent("sound", String.valueOf(sound), x, y, z, 1));
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { // addParticle
        events.add(new WorldEvent("particle", String.valueOf(particle), x, y, z, 1));
    }
}
