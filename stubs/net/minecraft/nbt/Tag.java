// Stand-in of the host (Tag): only the members the mod calls, written from those calls.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    /** The tag's type id (10 compound, 9 list, 8 string, 3 int, ...). */
    byte m_7060_();

    /** A deep copy. */
    Tag copy();
}
