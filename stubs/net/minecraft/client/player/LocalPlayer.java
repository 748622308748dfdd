// Stand-in of the host (LocalPlayer): the client's player. One process plays both sides, as single player
// does, so it mirrors the server player (the same inventory, food and effects, its place copied by sync()).
package net.minecraft.client.player;

import java.util.Collection;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    public final Player mirror;

    public LocalPlayer(ClientLevel level, Player mirror) {
        super(level, new BlockPos(0, 0, 0), 0.0F, mirror.m_36316_());
        this.mirror = mirror;
        sync();
    }

    /** Copies the server player's place and rotation. */
    public void sync() {
        this.m_7678_(mirror.m_20185_(), mirror.m_20186_(), mirror.m_20189_(), mirror.m_146908_(), mirror.m_146909_());
    }

    /** The permission level the server gave its player. */
    @Override
    public boolean m_20310_(int level) {
        return mirror.m_20310_(level);
    }

    /** isShiftKeyDown: the server player's sneak state (set with m_20260_ on it). */
    @Override
    public boolean m_6144_() {
        return mirror.m_6144_();
    }

    @Override
    public Inventory m_150109_() {
        return mirror.m_150109_();
    }

    @Override
    public FoodData m_36324_() {
        return mirror.m_36324_();
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return mirror.m_6844_(slot);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        mirror.m_8061_(slot, stack);
    }

    @Override
    public MobEffectInstance m_21124_(MobEffect effect) {
        return mirror.m_21124_(effect);
    }

    @Override
    public boolean m_21023_(MobEffect effect) {
        return mirror.m_21023_(effect);
    }

    @Override
    public Collection<MobEffectInstance> m_21220_() {
        return mirror.m_21220_();
    }
}
