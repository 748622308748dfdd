// Stand-in of the host (FallingBlockEntity): only the members the mod calls, written from those calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A block that falls (gravity 0.04, drag 0.98). On landing it sets its block where it rests (if that
 * place is free), hurts the entities in its box when it was told to (per block fallen, capped), and is
 * removed; after 600 ticks without landing it is removed too.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50016_.m_49966_();
    public int f_31942_; // time
    public boolean f_31943_ = true; // dropItem (nothing is dropped here)
    private boolean hurtEntities;
    private float damagePerBlock;
    private int maxDamage;
    private double startY;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** Takes the block out of the level and adds it as a falling entity at that place (fall). */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(EntityType.f_20450_, level);
        e.blockState = state;
        e.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        e.startY = pos.m_123342_();
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(e);
        return e;
    }

    public void m_149656_(float damagePerBlock, int maxDamage) { // setHurtsEntities
        this.hurtEntities = true;
        this.damagePerBlock = damagePerBlock;
        this.maxDamage = maxDamage;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        f_31942_++;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.98));
        if (m_9236_().f_46443_) return;
        if (m_20096_()) {
            land();
        } else if (f_31942_ > 600) {
            m_146870_();
        }
    }

    private void land() {
        BlockPos at = m_20183_();
        if (m_9236_().m_8055_(at).m_60795_()) m_9236_().m_7731_(at, blockState, 3);
        int fallen = (int) Math.floor(startY - m_20186_());
        if (hurtEntities && fallen > 0) {
            float damage = Math.min((float) Math.floor(fallen * damagePerBlock), maxDamage);
            DamageSource source = new DamageSource("fallingBlock", this, null);
            AABB box = m_20191_();
            for (Entity e : m_9236_().m_6443_(Entity.class, box, e -> e != this)) e.m_6469_(source, damage);
        }
        m_146870_();
    }
}
