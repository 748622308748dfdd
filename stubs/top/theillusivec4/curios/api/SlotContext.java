// Stand-in of the host (SlotContext): only the members the mod calls, written from those calls.
package top.theillusivec4.curios.api;

public class SlotContext {
}
