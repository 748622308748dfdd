// The stand-in host's launcher: loads the mod as Forge does, makes a world with a player, then plays typed commands.
package net.minecraft.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import com.example.myspellsaddon.MySpellsAddon;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastResult;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.resource.PathPackResources;
import top.theillusivec4.curios.api.CuriosApi;

public class Launcher {
    private static boolean loaded;

    /**
     * Loads the mods once per JVM, as Forge does: scans the classes next to MySpellsAddon, constructs the mod and
     * its subscribers, the registry phase and common setup, then the client's events (particle providers, entity
     * renderers, overlays, pack finders) into Minecraft and its resource manager.
     */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        try {
            Path classes = Path.of(MySpellsAddon.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            ModLoader.load(classes);
            ModLoader.commonSetup();
            Minecraft mc = Minecraft.m_91087_();
            ModLoader.postToModBuses(new RegisterParticleProvidersEvent(mc.particleEngine));
            ModLoader.postToModBuses(new EntityRenderersEvent.RegisterRenderers(mc.entityRenderers));
            List<PackResources> packs = new ArrayList<>(); // lowest priority first
            for (ModLoader.LoadedMod mod : ModLoader.mods()) {
                mod.modBus().post(new RegisterGuiOverlaysEvent(mod.modId(), mc.gui.overlays));
                for (PackType type : PackType.values()) {
                    mod.modBus().post(new AddPackFindersEvent(type, source -> source.loadPacks(pack -> {
                        if (type == PackType.CLIENT_RESOURCES) packs.add(pack.open()); // BOTTOM, the only position
                    })));
                }
                Path root = Files.isDirectory(classes) ? classes : FileSystems.newFileSystem(classes).getPath("/");
                packs.add(new PathPackResources(mod.modId(), true, root)); // the mod's own resources, above the bottom packs
            }
            mc.resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs);
            Language.load(mc.resourceManager);
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
    }

    /** What a creative tab lists: its generator's entries, then BuildCreativeModeTabContentsEvent on the mod buses. */
    public static List<ItemStack> tabContents(ResourceKey<CreativeModeTab> key, CreativeModeTab tab) {
        MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries = new MutableHashedLinkedMap<>();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.f_244377_, true), entries::put);
        ModLoader.postToModBuses(new BuildCreativeModeTabContentsEvent(key, entries));
        List<ItemStack> stacks = new ArrayList<>();
        entries.forEach(e -> stacks.add(e.getKey()));
        return stacks;
    }

    public static void main(String[] args) throws Exception {
        load();
        printCounts();
        Launcher host = new Launcher(42L);
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in))) {
            host.run(in);
        }
    }

    static void printCounts() {
        Minecraft mc = Minecraft.m_91087_();
        for (ModLoader.LoadedMod mod : ModLoader.mods()) {
            String ns = mod.modId();
            List<AbstractSpell> spells = ForgeRegistries.registry(SpellRegistry.SPELL_REGISTRY_KEY).getEntries().stream()
                    .filter(e -> e.getKey().location().m_135827_().equals(ns)).map(Map.Entry::getValue).toList();
            Map<String, Integer> hybrids = new TreeMap<>();
            spells.stream().filter(s -> s.getSpellName().startsWith("hybrid_template_"))
                    .forEach(s -> hybrids.merge(String.valueOf(s.getDefaultConfig().schoolResource), 1, Integer::sum));
            int messages = NetworkRegistry.channels().values().stream().mapToInt(c -> c.messageTypes().size()).sum();
            System.out.println("loaded mod " + ns + " (" + mod.subscribers().size() + " event subscribers)");
            System.out.println("  grenade spells:   " + spells.stream().filter(s -> !s.getSpellName().startsWith("hybrid_template_")).count());
            System.out.println("  hybrid spells:    " + hybrids);
            System.out.println("  items " + own(ForgeRegistries.ITEMS, ns) + ", blocks " + own(ForgeRegistries.BLOCKS, ns)
                    + ", entity types " + own(ForgeRegistries.ENTITY_TYPES, ns) + ", effects " + own(ForgeRegistries.MOB_EFFECTS, ns)
                    + ", particle types " + own(ForgeRegistries.PARTICLE_TYPES, ns));
            System.out.println("  network messages: " + messages + " on " + NetworkRegistry.channels().keySet());
            System.out.println("  mob attributes:   " + DefaultAttributes.SUPPLIERS.keySet().stream()
                    .map(t -> String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(t))).sorted().toList());
        }
        System.out.println("  client: " + mc.particleEngine.providers.size() + " particle providers, " + mc.entityRenderers.size()
                + " entity renderers, " + mc.gui.overlays.size() + " overlays " + mc.gui.overlays.keySet() + ", "
                + ((MultiPackResourceManager) mc.resourceManager).listPacks().size() + " resource packs");
    }

    private static int own(IForgeRegistry<?> registry, String ns) {
        return (int) registry.getKeys().stream().filter(id -> id.m_135827_().equals(ns)).count();
    }

    // ── the world and the commands ──────────────────────────────────────────────────────
    /** What an entity looked like at the last report. */
    private record Seen(float health, Set<String> effects, boolean dead) {}

    private final ServerLevel level;
    private final ServerPlayer player;
    private final LocalPlayer local;
    private final Minecraft mc = Minecraft.m_91087_();
    private final Map<Entity, Seen> seen = new LinkedHashMap<>();
    private final List<Entity> joined = new ArrayList<>();
    private final Map<String, Integer> grouped = new TreeMap<>();

    public Launcher(long seed) {
        level = new ServerLevel(seed);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class, e -> {
            if (e.getLevel() == level) joined.add(e.getEntity());
        });
        player = new ServerPlayer(level, "Dev");
        player.setPermissionLevel(4);
        level.m_7967_(player);
        NetworkRegistry.setServerPlayer(player);
        ClientLevel clientLevel = new ClientLevel(seed);
        mc.f_91073_ = clientLevel;
        local = new LocalPlayer(clientLevel, player);
        mc.f_91074_ = local;
        joined.clear();
        seen.put(player, look(player));
        System.out.println("world: player Dev at " + pos(player) + ", ground at y=" + Level.GROUND_TOP);
    }

    /** Plays the commands, one a line, printing what happened after each; quit or the end of input stops. */
    public void run(BufferedReader in) throws Exception {
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                command(line.split("\\s+", 3), line.split("\\s+"));
            } catch (Exception | LinkageError | AssertionError | StackOverflowError e) {
                System.out.println("error: " + e);
                if (e.getStackTrace().length > 0) System.out.println("    at " + e.getStackTrace()[0]);
            }
            local.sync();
            report("");
            grouped.forEach((what, n) -> System.out.println("  " + what + " x" + n));
            grouped.clear();
        }
    }

    private void command(String[] three, String[] a) throws Exception {
        switch (a[0]) {
            case "cast" -> {
                String id = a[1].contains(":") ? a[1] : ModLoader.mods().get(0).modId() + ":" + a[1];
                AbstractSpell spell = SpellRegistry.getSpell(id);
                if (spell == null) throw new IllegalArgumentException("no spell " + id);
                int spellLevel = a.length > 2 ? Integer.parseInt(a[2]) : boundLevel(id); // as the spell wheel: its bound level
                CastResult r = spell.castSpell(level, spellLevel, player, CastSource.SPELLBOOK);
                System.out.printf("cast %s level %d: %s, mana %.1f%n", id, spellLevel,
                        r.isSuccess() ? "success" : "failed (" + r.message() + ")", MagicData.getPlayerMagicData(player).getMana());
            }
            case "spawn" -> {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1]));
                if (type == null) throw new IllegalArgumentException("no entity type " + a[1]);
                Entity e = type.m_20615_(level);
                if (e == null) throw new IllegalArgumentException(a[1] + " cannot be created by its type");
                e.m_7678_(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), 0f, 0f);
                if (!level.m_7967_(e)) System.out.println("the level refused " + describe(e));
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                    level.m_7654_().tick();
                    mc.f_91073_.tick();
                    mc.particleEngine.tick();
                    if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
                    MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
                    local.sync();
                    report("[t" + level.m_46467_() + "] ");
                    // Minecraft's respawn replaces the dead player with a new entity at the spawn
                    // point, and that new entity starts without the old one's effects. Here the
                    // same entity is only healed and moved, and nothing in this branch clears its
                    // effects or its inventory.
                    if (player.m_21223_() <= 0) { // as the respawn screen does: back at the spawn point, healed
                        player.m_21153_(player.m_21233_());
                        player.m_7678_(0.5, 64, 0.5, 0f, 0f);
                        System.out.println("[t" + level.m_46467_() + "] player respawned at (0.5, 64.0, 0.5)");
                    }
                }
                System.out.println("ticked " + n + ", game time " + level.m_46467_() + ", " + level.entities().size()
                        + " entities, " + mc.particleEngine.particles.size() + " client particles live");
            }
            case "tp" -> {
                player.m_6021_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                System.out.println("player at " + pos(player));
            }
            case "look" -> {
                player.m_146922_(Float.parseFloat(a[1]));
                player.m_146926_(Float.parseFloat(a[2]));
                player.m_5616_(Float.parseFloat(a[1]));
                System.out.println("looking along " + vec(player.m_20154_()));
            }
            case "give" -> {
                ResourceLocation id = new ResourceLocation(a[1]);
                if (!ForgeRegistries.ITEMS.containsKey(id)) throw new IllegalArgumentException("no item " + id);
                ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(id), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                System.out.println(player.m_150109_().m_36054_(stack) ? "gave " + a[1] : "inventory full");
            }
            case "hold" -> {
                int slot = Integer.parseInt(a[1]);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slots are 0..8");
                player.m_150109_().f_35977_ = slot;
                System.out.println("holding " + describe(player.m_21205_()));
            }
            case "equip" -> {
                ResourceLocation id = new ResourceLocation(a[1]);
                if (!ForgeRegistries.ITEMS.containsKey(id)) throw new IllegalArgumentException("no item " + id);
                IItemHandlerModifiable curios = CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getEquippedCurios();
                for (int i = 0; i < curios.getSlots(); i++) {
                    if (curios.getStackInSlot(i).m_41619_()) {
                        // the player's own one moves from the inventory (tag and all), as a player equips it; else a new one
                        List<ItemStack> items = player.m_150109_().f_35974_;
                        int from = -1;
                        for (int s = 0; s < items.size() && from < 0; s++) if (items.get(s).m_41720_() == ForgeRegistries.ITEMS.getValue(id)) from = s;
                        curios.setStackInSlot(i, from >= 0 ? items.set(from, ItemStack.f_41583_) : new ItemStack(ForgeRegistries.ITEMS.getValue(id)));
                        System.out.println("equipped " + id + " in curio slot " + i + (from >= 0 ? " (from inventory slot " + from + ")" : ""));
                        return;
                    }
                }
                throw new IllegalStateException("every curio slot is taken");
            }
            case "offhand" -> { // the swap-hands key: the held item and the off-hand item change places
                ItemStack held = player.m_21205_();
                player.m_21008_(InteractionHand.MAIN_HAND, player.m_21206_());
                player.m_21008_(InteractionHand.OFF_HAND, held);
                System.out.println("holding " + describe(player.m_21205_()) + ", off hand " + describe(player.m_21206_()));
            }
            case "sneak" -> { // sneak on|off: holds the shift key (on the server player; the LocalPlayer mirrors it)
                player.m_20260_(a.length > 1 && a[1].equals("on"));
                System.out.println(player.m_6144_() ? "sneaking" : "not sneaking");
            }
            case "use" -> { // "use sneak" (or after "sneak on") uses it while sneaking
                boolean was = player.m_6144_();
                boolean sneak = was || a.length > 1 && a[1].equals("sneak");
                ItemStack held = player.m_21205_();
                if (held.m_41619_()) throw new IllegalStateException("nothing held");
                String what = String.valueOf(held.m_41720_()); // before a use that uses it up
                player.m_20260_(sneak);
                local.m_20260_(sneak);
                try {
                    // The client call and the server call share one inventory through the
                    // LocalPlayer, whereas a real client and server each keep their own copy. Any
                    // change the client call makes to the stack is therefore already in place when
                    // the server call runs.
                    var client = held.m_41720_().m_7203_(mc.f_91073_, local, InteractionHand.MAIN_HAND);
                    var server = player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
                    if (server.m_19095_() != player.m_21205_()) player.m_21008_(InteractionHand.MAIN_HAND, server.m_19095_());
                    System.out.println("use " + what + ": client " + client.m_19089_() + ", server " + server.m_19089_()
                            + (mc.f_91080_ != null ? "; screen " + mc.f_91080_.m_96636_().getString() : ""));
                } finally {
                    player.m_20260_(was);
                    local.m_20260_(was);
                }
            }
            case "useblock" -> {
                ResourceLocation id = new ResourceLocation(a[1]);
                if (!ForgeRegistries.BLOCKS.containsKey(id)) throw new IllegalArgumentException("no block " + id);
                Block block = ForgeRegistries.BLOCKS.getValue(id);
                Vec3 at = player.m_20182_().m_82549_(player.m_20154_().m_82542_(2, 0, 2));
                BlockPos pos = BlockPos.m_274446_(at);
                BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5),
                        Direction.UP, pos, false);
                level.m_7731_(pos, block.m_49966_(), 3);
                mc.f_91073_.m_7731_(pos, block.m_49966_(), 3);
                var client = block.m_6227_(block.m_49966_(), mc.f_91073_, pos, local, InteractionHand.MAIN_HAND, hit);
                var server = block.m_6227_(block.m_49966_(), level, pos, player, InteractionHand.MAIN_HAND, hit);
                System.out.println("use " + id + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + ": client "
                        + client + ", server " + server + (mc.f_91080_ != null ? "; screen " + mc.f_91080_.m_96636_().getString() : ""));
            }
            case "screen" -> printScreen();
            case "scroll" -> { // scroll <notches>: the mouse wheel over the screen's middle (positive scrolls up)
                boolean taken = screen().m_6050_(Minecraft.GUI_WIDTH / 2.0, Minecraft.GUI_HEIGHT / 2.0, Double.parseDouble(a[1]));
                System.out.println("scroll " + a[1] + ": " + (taken ? "taken" : "not taken"));
            }
            case "click" -> {
                Screen screen = screen();
                AbstractWidget w = widget(screen, a[1]);
                boolean taken = screen.m_6375_(w.m_252754_() + w.f_93618_ / 2.0, w.m_252907_() + w.f_93619_ / 2.0, 0);
                System.out.println("click [" + a[1] + "] " + text(w) + ": " + (taken ? "taken" : "not taken"));
                if (mc.f_91080_ != screen) System.out.println(mc.f_91080_ == null ? "screen closed" : "screen now " + mc.f_91080_.m_96636_().getString());
            }
            case "type" -> {
                if (!(widget(screen(), a[1]) instanceof EditBox box)) throw new IllegalArgumentException("widget " + a[1] + " is not an edit box");
                box.type(three.length > 2 ? three[2] : "");
                System.out.println("[" + a[1] + "] value \"" + box.m_94155_() + "\"");
            }
            case "shot" -> {
                GuiGraphics g = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
                // While a screen is open, only the screen is drawn. Minecraft's renderer would
                // first draw the HUD underneath it.
                if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, -1, -1, 0f);
                else mc.gui.render(g, 0f, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
                ImageIO.write(g.image(), "png", new File(a[1]));
                System.out.println("saved " + a[1] + " (" + (mc.f_91080_ != null ? "screen" : "HUD") + ")");
            }
            case "close" -> {
                screen().m_7379_();
                System.out.println(mc.f_91080_ == null ? "screen closed" : "screen now " + mc.f_91080_.m_96636_().getString());
            }
            case "status" -> {
                System.out.printf("player at %s, health %.1f/%.1f, mana %.1f, food %d%s%n", pos(player), player.m_21223_(),
                        player.m_21233_(), MagicData.getPlayerMagicData(player).getMana(), player.m_36324_().m_38702_(),
                        player.m_21224_() ? " (dead)" : "");
                System.out.println("effects: " + player.m_21220_());
                Inventory inv = player.m_150109_();
                for (int i = 0; i < inv.f_35974_.size(); i++) slot((i == inv.f_35977_ ? "*" : "") + i, inv.f_35974_.get(i));
                for (int i = 0; i < inv.f_35975_.size(); i++) slot("armour " + i, inv.f_35975_.get(i));
                slot("offhand", inv.f_35976_.get(0));
                IItemHandlerModifiable curios = CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getEquippedCurios();
                for (int i = 0; i < curios.getSlots(); i++) slot("curio " + i, curios.getStackInSlot(i));
            }
            case "entities" -> {
                AABB box = new AABB(player.m_20185_() - 32, player.m_20186_() - 32, player.m_20189_() - 32,
                        player.m_20185_() + 32, player.m_20186_() + 32, player.m_20189_() + 32);
                List<Entity> near = level.m_6249_(player, box, e -> true);
                near.sort(Comparator.comparingDouble(player::m_20280_));
                for (Entity e : near) {
                    String life = e instanceof LivingEntity l ? String.format(", health %.1f/%.1f, effects %s", l.m_21223_(), l.m_21233_(), l.m_21220_()) : "";
                    System.out.printf("  %s, %.1f away%s%n", describe(e), Math.sqrt(player.m_20280_(e)), life);
                }
                System.out.println(near.size() + " entities within 32 blocks");
            }
            case "tab" -> {
                for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> tab : ForgeRegistries.registry(Registries.f_279569_).getEntries()) {
                    List<ItemStack> stacks = tabContents(tab.getKey(), tab.getValue());
                    System.out.println("tab " + tab.getKey().location() + " \"" + tab.getValue().getDisplayName().getString() + "\": "
                            + stacks.size() + " entries, icon " + describe(tab.getValue().getIconItem()));
                    stacks.stream().limit(5).forEach(s -> System.out.println("  " + describe(s)));
                    if (stacks.size() > 5) System.out.println("  ... last: " + describe(stacks.get(stacks.size() - 1)));
                }
            }
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    // ── reports ─────────────────────────────────────────────────────────────────────────
    /** Prints what changed since the last report: explosions, entities added and removed, health, deaths, effects. */
    private void report(String when) {
        for (Level lvl : List.of(level, mc.f_91073_)) {
            for (Level.WorldEvent ev : lvl.events) {
                String side = lvl == level ? "" : "client ";
                if (ev.kind().equals("explosion") || ev.kind().equals("lightning")) System.out.println(when + side + ev);
                else grouped.merge(side + ev.kind() + " " + ev.type(), ev.count(), Integer::sum);
            }
            lvl.events.clear();
        }
        for (Entity e : joined) {
            if (seen.containsKey(e)) continue;
            System.out.println(when + "+ " + describe(e));
            seen.put(e, e instanceof LivingEntity l ? new Seen(l.m_21233_(), Set.of(), false) : look(e)); // as it joined
        }
        joined.clear();
        for (Entity e : new ArrayList<>(seen.keySet())) {
            Seen before = seen.get(e), now = look(e);
            if (e instanceof LivingEntity) {
                if (now.health != before.health) {
                    System.out.printf("%s%s health %.1f -> %.1f (%+.1f)%n", when, name(e), before.health, now.health, now.health - before.health);
                }
                if (now.dead && !before.dead) System.out.println(when + name(e) + " died");
                for (String fx : now.effects) if (!before.effects.contains(fx)) System.out.println(when + name(e) + " +effect " + fx);
                for (String fx : before.effects) if (!now.effects.contains(fx)) System.out.println(when + name(e) + " -effect " + fx);
            }
            if (e.m_213877_()) {
                System.out.println(when + "- " + describe(e));
                seen.remove(e);
            } else {
                seen.put(e, now);
            }
        }
    }

    private static Seen look(Entity e) {
        if (!(e instanceof LivingEntity l)) return new Seen(Float.NaN, Set.of(), false);
        return new Seen(l.m_21223_(), l.m_21220_().stream().map(fx -> String.valueOf(fx.m_19544_())).collect(Collectors.toCollection(LinkedHashSet::new)), l.m_21224_());
    }

    private Screen screen() {
        if (mc.f_91080_ == null) throw new IllegalStateException("no screen open");
        return mc.f_91080_;
    }

    /** The level the spell is bound at in a spell container held (main hand, offhand) or worn as a curio; else 1. */
    private int boundLevel(String spellId) {
        List<ItemStack> stacks = new ArrayList<>(List.of(player.m_21205_(), player.m_21206_()));
        IItemHandlerModifiable curios = CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getEquippedCurios();
        for (int i = 0; i < curios.getSlots(); i++) stacks.add(curios.getStackInSlot(i));
        for (ItemStack stack : stacks) {
            ISpellContainer container = ISpellContainer.get(stack);
            for (int i = 0; i < container.getMaxSpellCount(); i++) {
                SpellData data = container.getSpellAtIndex(i);
                if (data.getSpell() != null && data.getSpell().getSpellId().equals(spellId)) return data.getLevel();
            }
        }
        return 1;
    }

    private static AbstractWidget widget(Screen screen, String n) {
        int i = Integer.parseInt(n);
        if (i < 0 || i >= screen.widgets().size()) throw new IllegalArgumentException("no widget " + i + " (" + screen.widgets().size() + " widgets)");
        return screen.widgets().get(i);
    }

    private void printScreen() {
        Screen screen = screen();
        System.out.println("screen \"" + screen.m_96636_().getString() + "\" (" + screen.getClass().getSimpleName() + ")");
        List<AbstractWidget> widgets = screen.widgets();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget w = widgets.get(i);
            Class<?> c = w.getClass();
            while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
            System.out.printf("  [%d] %s %s%s%s at %d,%d%n", i, c.getSimpleName(), text(w),
                    w instanceof EditBox box ? " value \"" + box.m_94155_() + "\"" : "",
                    (w.f_93623_ ? "" : " inactive") + (w.f_93624_ ? "" : " hidden"), w.m_252754_(), w.m_252907_());
        }
    }

    private static String text(AbstractWidget w) {
        return "\"" + (w.m_6035_() == null ? "" : w.m_6035_().getString()) + "\""
                + (w.tooltip() != null ? " (tooltip \"" + w.tooltip().message().getString() + "\")" : "");
    }

    private static void slot(String name, ItemStack stack) {
        if (!stack.m_41619_()) System.out.println("  [" + name + "] " + describe(stack));
    }

    private static String describe(ItemStack stack) {
        if (stack.m_41619_()) return "empty";
        String spell = "";
        if (ISpellContainer.isSpellContainer(stack)) {
            SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
            if (data.getSpell() != null) spell = " (" + data.getSpell().getSpellId() + " level " + data.getLevel() + ")";
        }
        String name = stack.m_41788_() ? " \"" + stack.m_41786_().getString() + "\"" : "";
        return stack.m_41613_() + " " + stack.m_41720_() + name + spell;
    }

    private static String name(Entity e) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        return (id != null ? id.toString() : String.valueOf(e.m_6095_())) + "#" + e.m_19879_();
    }

    private static String describe(Entity e) {
        return name(e) + " at " + pos(e);
    }

    private static String pos(Entity e) {
        return vec(e.m_20182_());
    }

    private static String vec(Vec3 v) {
        return String.format("(%.1f, %.1f, %.1f)", v.f_82479_, v.f_82480_, v.f_82481_);
    }
}
