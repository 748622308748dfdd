// Stand-in of the host (SpellContainer): our plain spell container, kept in an item stack's tag.
package io.redspace.ironsspellbooks.capabilities.magic;

import java.util.Arrays;
import java.util.Objects;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Tag layout under the stack tag's "ISB_Spells" compound: maxSpells, spellWheel, mustEquip (ints) and "data",
 * a list of {id, level, index, locked}.
 */
public class SpellContainer implements ISpellContainerMutable {
    public static final String TAG = "ISB_Spells";

    private SpellData[] spells;
    private boolean[] locked;
    private final boolean spellWheel;
    private final boolean mustEquip;

    public SpellContainer(int maxSpells, boolean spellWheel, boolean mustEquip) {
        this.spells = new SpellData[Math.max(0, maxSpells)];
        this.locked = new boolean[spells.length];
        this.spellWheel = spellWheel;
        this.mustEquip = mustEquip;
    }

    private SpellContainer(SpellContainer other) {
        this.spells = other.spells.clone();
        this.locked = other.locked.clone();
        this.spellWheel = other.spellWheel;
        this.mustEquip = other.mustEquip;
    }

    public static boolean isOn(ItemStack stack) {
        CompoundTag tag = stack == null ? null : stack.m_41783_();
        return tag != null && tag.m_128441_(TAG);
    }

    public static SpellContainer readFrom(ItemStack stack) {
        if (!isOn(stack)) return new SpellContainer(0, false, false);
        CompoundTag root = stack.m_41783_().m_128469_(TAG);
        SpellContainer c = new SpellContainer(root.m_128451_("maxSpells"), root.m_128451_("spellWheel") != 0,
                root.m_128451_("mustEquip") != 0);
        ListTag data = root.m_128437_("data", 10);
        for (int i = 0; i < data.size(); i++) {
            CompoundTag slot = data.m_128728_(i);
            int index = slot.m_128451_("index");
            AbstractSpell spell = SpellRegistry.getSpell(slot.m_128461_("id"));
            if (spell != null && index >= 0 && index < c.spells.length) {
                c.spells[index] = new SpellData(spell, slot.m_128451_("level"));
                c.locked[index] = slot.m_128451_("locked") != 0;
            }
        }
        return c;
    }

    @Override
    public void save(ItemStack stack) {
        CompoundTag root = new CompoundTag();
        root.m_128405_("maxSpells", spells.length);
        root.m_128405_("spellWheel", spellWheel ? 1 : 0);
        root.m_128405_("mustEquip", mustEquip ? 1 : 0);
        ListTag data = new ListTag();
        for (int i = 0; i < spells.length; i++) {
            if (spells[i] == null) continue;
            CompoundTag slot = new CompoundTag();
            slot.m_128359_("id", spells[i].getSpell().getSpellId());
            slot.m_128405_("level", spells[i].getLevel());
            slot.m_128405_("index", i);
            slot.m_128405_("locked", locked[i] ? 1 : 0);
            data.add(slot);
        }
        root.m_128365_("data", data);
        stack.m_41784_().m_128365_(TAG, root);
    }

    @Override
    public int getMaxSpellCount() {
        return spells.length;
    }

    @Override
    public SpellData getSpellAtIndex(int index) {
        if (index < 0 || index >= spells.length || spells[index] == null) return SpellData.EMPTY;
        return spells[index];
    }

    @Override
    public ISpellContainerMutable mutableCopy() {
        return new SpellContainer(this);
    }

    @Override
    public boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean lock) {
        if (spell == null || index < 0 || index >= spells.length || spells[index] != null) return false;
        if (Arrays.stream(spells).anyMatch(s -> s != null && Objects.equals(s.getSpell(), spell))) return false;
        spells[index] = new SpellData(spell, level);
        locked[index] = lock;
        return true;
    }

    @Override
    public boolean removeSpellAtIndex(int index) {
        if (index < 0 || index >= spells.length || spells[index] == null) return false;
        spells[index] = null;
        locked[index] = false;
        return true;
    }

    @Override
    public void setMaxSpellCount(int maxSpells) {
        int n = Math.max(0, maxSpells);
        spells = Arrays.copyOf(spells, n);
        locked = Arrays.copyOf(locked, n);
    }

    @Override
    public ISpellContainer toImmutable() {
        return new SpellContainer(this);
    }

    @Override
    public String toString() {
        return Arrays.toString(spells);
    }
}
