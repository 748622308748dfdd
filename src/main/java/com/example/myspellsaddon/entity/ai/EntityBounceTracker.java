package com.example.myspellsaddon.entity.ai;

import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Physique de rebond GLOBALE pour les entités enrôlées via register. Une seule
 * registry statique : un tick hook serveur anime chaque entité jusqu'à détonation.
 *
 * Les sorts peuvent configurer :
 *   - gravity_per_tick : décélération Y du lancer
 *   - restitution     : coefficient de rebond au sol/mur (0.4 = mou, 0.8 = blobby bounce)
 *   - max_bounces     : après N rebonds, exit (-1 = rebond illimité jusqu'au fuse/contact)
 *   - spin            : rotation Y-axis continue qui "tourbillonne"
 *   - fuse_ticks      : détonation forcée si l'ennemi n'est pas touché (timer explosif)
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EntityBounceTracker {

    /**
     * Static-only holder; all state lives in ENTRIES.
     */
    private EntityBounceTracker() {}

    // Valeurs par défaut pour l'appel sans params explicites
    // (pas de gravity, pas de spin, pas de max_bounces).
    private static final double DEFAULT_GRAVITY_PER_TICK = 0.06;
    private static final float  DEFAULT_BOUNCE_RESTITUTION = 0.55f;
    /**
     * Impacts slower than this along an axis are not reflected, so a settling body stops bouncing
     * instead of hopping forever.
     */
    private static final double MIN_BOUNCE_SPEED = 0.08;

    /**
     * Per-entity state. velocity and bounceCount change every tick; the rest is fixed at
     * registration.
     */
    private static final class Entry {
        final Entity entity;
        final LivingEntity owner;
        final float damage;
        final float radius;
        final String school;
        final ParticleOptions particle;
        final boolean damageOverTime;
        final int dotDurationTicks;
        final int dotTickInterval;
        final int[] ticksRemaining;
        final ParamValues particleValues;
        Vec3 velocity;
        final double gravityPerTick;
        final float restitution;
        final float spinDegreesPerTick;
        final int maxBounces;
        int bounceCount = 0;

        Entry(Entity entity, LivingEntity owner, float damage, float radius, String school,
              ParticleOptions particle, int fuseTicks, boolean damageOverTime,
              int dotDurationTicks, int dotTickInterval, ParamValues particleValues,
              Vec3 velocity, double gravityPerTick, float restitution,
              float spinDegreesPerTick, int maxBounces) {
            this.entity = entity;
            this.owner = owner;
            this.damage = damage;
            this.radius = radius;
            this.school = school;
            this.particle = particle;
            this.damageOverTime = damageOverTime;
            this.dotDurationTicks = dotDurationTicks;
            this.dotTickInterval = dotTickInterval;
            // A fuse of zero or less still gets one physics step before detonating; the one-slot
            // array is decremented in place.
            this.ticksRemaining = new int[]{Math.max(1, fuseTicks)};
            this.particleValues = particleValues;
            this.velocity = velocity;
            this.gravityPerTick = gravityPerTick;
            this.restitution = restitution;
            this.spinDegreesPerTick = spinDegreesPerTick;
            this.maxBounces = maxBounces;
        }
    }

    /**
     * One list shared by every level the server ticks. Nothing checks for duplicates, so
     * registering an entity twice moves and explodes it twice.
     */
    private static final List<Entry> ENTRIES = new ArrayList<>();

    /** 12-arg variant (no gravity/restitution/spin/max_bounces) — uses the defaults. */
    public static void register(Entity entity, LivingEntity owner,
                                float damage, float radius, String school,
                                ParticleOptions particle, int fuseTicks, boolean damageOverTime,
                                int dotDurationTicks, int dotTickInterval,
                                ParamValues particleValues, Vec3 initialVelocity) {
        // Spin 0 means no rotation, and maxBounces -1 means unlimited bounces.
        register(entity, owner, damage, radius, school, particle, fuseTicks,
                 damageOverTime, dotDurationTicks, dotTickInterval, particleValues,
                 initialVelocity, DEFAULT_GRAVITY_PER_TICK, DEFAULT_BOUNCE_RESTITUTION,
                 0.0f, -1);
    }

    /**
     * maxBounces 0 and 1 behave alike: the first counted bounce detonates.
     */
    public static void register(Entity entity, LivingEntity owner,
                                float damage, float radius, String school,
                                ParticleOptions particle, int fuseTicks, boolean damageOverTime,
                                int dotDurationTicks, int dotTickInterval,
                                ParamValues particleValues,
                                Vec3 initialVelocity, double gravityPerTick,
                                float restitution, float spinDegreesPerTick, int maxBounces) {
        if (entity instanceof Mob mob) {
            // Désactive l'IA standard pour que nos forces pilotent le mouvement.
            mob.m_21557_(true);
        }
        ENTRIES.add(new Entry(entity, owner, damage, radius, school, particle,
                fuseTicks, damageOverTime, dotDurationTicks, dotTickInterval,
                particleValues, initialVelocity, gravityPerTick, restitution,
                spinDegreesPerTick, maxBounces));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // END only, so each entity steps exactly once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (ENTRIES.isEmpty()) return;

        List<Entry> prematureDetonations = null;
        // Walking backwards keeps remove(i) from shifting entries not yet visited.
        for (int i = ENTRIES.size() - 1; i >= 0; i--) {
            Entry e = ENTRIES.get(i);
            Entity ent = e.entity;
            // Entries dropped here are removed without exploding.
            if (!ent.m_6084_() || ent.m_213877_()) {
                ENTRIES.remove(i);
                continue;
            }

            boolean detonateEarly = stepPhysics(e);
            // The fuse counts down after the physics step, so fuseTicks 3 gives three moves and
            // then a detonation. The list also collects fuse expiries, not only early hits.
            if (detonateEarly || (--e.ticksRemaining[0] <= 0)) {
                ENTRIES.remove(i);
                if (prematureDetonations == null) prematureDetonations = new ArrayList<>();
                prematureDetonations.add(e);
            }
        }

        // Explosions run after the walk so nothing they trigger touches ENTRIES mid-iteration.
        if (prematureDetonations != null) {
            for (Entry e : prematureDetonations) explode(e);
        }
    }

    /**
     * Simule une tick de physique :
     *  1. Applique la gravité au velocity.
     *  2. Move l'entité selon velocity (Entity.move gère les collisions).
     *  3. Si collision verticale / mur : reflète la composante velocity concernée,
     *     apply restitution.
     *  4. Apply spin (rotation Y-axis de la vitesse horizontale).
     *  5. Applique la vitesse à l'entité.
     *  6. Si bounce_count >= max_bounces (hors -1) : force détonation.
     *  7. Check target entity proximity → détonation.
     *
     * @return true si la détonation doit se produire ce tick-ci.
     */
    private static boolean stepPhysics(Entry e) {
        Entity ent = e.entity;

        // 1. Gravity
        Vec3 v = e.velocity.m_82520_(0, -e.gravityPerTick, 0);

        // 2. Move via Entity.move (collisions gérées par le moteur)
        double startX = ent.m_20185_(), startZ = ent.m_20189_();
        ent.m_6478_(MoverType.SELF, v);
        // Start positions must be read before m_6478_. A gap above 1.0E-5 between requested and
        // actual travel marks that axis as blocked.
        boolean hitX = Math.abs((ent.m_20185_() - startX) - v.f_82479_) > 1.0E-5;
        boolean hitZ = Math.abs((ent.m_20189_() - startZ) - v.f_82481_) > 1.0E-5;

        // 3. Rebond d'après les flags de collision du move + la vélocité.
        boolean bounced = false;
        // Example: vertical speed -0.5 with restitution 0.55 becomes +0.275. Slower landings and
        // upward contacts fall into the next branch, which zeroes Y and keeps 90% of horizontal
        // speed each tick.
        if (ent.f_19863_ && v.f_82480_ < -MIN_BOUNCE_SPEED) {
            // Collision verticale en descendant → inverse Y + restitution.
            v = new Vec3(v.f_82479_, -v.f_82480_ * e.restitution, v.f_82481_);
            bounced = true;
        } else if (ent.f_19863_) {
            // Collision verticale sans rebond : friction qui stabilise sur le sol.
            v = new Vec3(v.f_82479_ * 0.9, 0, v.f_82481_ * 0.9);
        }
        // Only blocked axes flip. A floor and a wall hit in the same tick count as one bounce.
        if (ent.f_19862_ && (Math.abs(v.f_82479_) > MIN_BOUNCE_SPEED || Math.abs(v.f_82481_) > MIN_BOUNCE_SPEED)) {
            v = new Vec3(hitX ? -v.f_82479_ * e.restitution : v.f_82479_, v.f_82480_,
                    hitZ ? -v.f_82481_ * e.restitution : v.f_82481_);
            bounced = true;
        }

        // 4. Spin (rotation Y-axis de la vitesse horizontale).
        if (e.spinDegreesPerTick != 0f) {
            // Plain rotation that keeps horizontal speed. At 90°, (1, 0) becomes (0, 1).
            double rad = Math.toRadians(e.spinDegreesPerTick);
            double cos = Math.cos(rad);
            double sin = Math.sin(rad);
            double nx = v.f_82479_ * cos - v.f_82481_ * sin;
            double nz = v.f_82479_ * sin + v.f_82481_ * cos;
            v = new Vec3(nx, v.f_82480_, nz);
        }

        // 5. Apply : setDeltaMovement + hasImpulse pour synchroniser le mouvement.
        e.velocity = v;
        ent.m_20256_(v);
        ent.f_19864_ = true;

        // 6. Max bounces triggers détonation.
        if (bounced) {
            e.bounceCount++;
            if (e.maxBounces >= 0 && e.bounceCount >= e.maxBounces) return true;
        }

        // 7. Enemy contact shortcut → détonation immédiate.
        return touchingLivingEntity(e);
    }

    private static boolean touchingLivingEntity(Entry e) {
        Entity ent = e.entity;
        // Inflated by 0.1 on every side so near-touches also count.
        AABB box = ent.m_20191_().m_82400_(0.1);
        List<LivingEntity> hits = ent.m_9236_().m_6443_(LivingEntity.class, box,
                t -> t != e.owner && t != ent && t.m_6084_());
        return !hits.isEmpty();
    }

    private static void explode(Entry e) {
        Entity ent = e.entity;
        // Outside a ServerLevel the entity is removed with no particles or damage.
        if (!(ent.m_9236_() instanceof ServerLevel serverLevel)) {
            ent.m_146870_();
            return;
        }
        double x = ent.m_20185_(), y = ent.m_20186_(), z = ent.m_20189_();

        if (e.particle != null) {
            if (e.particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, e.particleValues, e.particle);
            } else {
                // Fallback burst of 14 particles. The spread is 0.3 × radius, so radius 4 gives
                // 1.2 per axis.
                serverLevel.m_8767_(e.particle, x, y, z, 14,
                        e.radius * 0.3, e.radius * 0.3, e.radius * 0.3, 0.02);
            }
        }

        // A cube, not a sphere: corners reach radius × √3, which is about 3.46 for radius 2.
        AABB area = new AABB(
                x - e.radius, y - e.radius, z - e.radius,
                x + e.radius, y + e.radius, z + e.radius
        );
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area,
                t -> t != e.owner && t != ent);
        for (LivingEntity t : targets) {
            SpellMakerUtil.applyDamage(serverLevel, ent, e.owner, t, e.damage, e.school,
                    e.damageOverTime, e.dotDurationTicks, e.dotTickInterval);
        }

        ent.m_146870_();
    }
}
