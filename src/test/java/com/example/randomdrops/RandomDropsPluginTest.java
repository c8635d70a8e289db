/*
 * Drives the Random Drops plug-in end to end on a StandInServer, using only "rd" commands and
 * server ticks. Each test starts with a fresh temporary folder, a server built to hand its printed
 * lines to out, a joined Steve and a loaded plug-in. The helpers rd and tick clear out, run
 * console commands or advance ticks, and return a copy of what was printed in that step, so each
 * assertion sees only its own output. Results are checked through printed lines, player
 * inventories and the plug-in's ConfigManager, DropScheduler and ItemManager.
 */
package com.example.randomdrops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.randomdrops.enums.DropMode;
import com.example.randomdrops.enums.LuckDupeChance;
import com.example.randomdrops.managers.ConfigManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RandomDropsPluginTest {

    /**
     * JUnit gives each test a new temporary directory, so a config.yml written by one test never
     * reaches another; the restart test reuses it within one test.
     */
    @TempDir
    File folder;
    final List<String> out = new ArrayList<>();
    StandInServer server;
    RandomDropsPlugin plugin;
    Player steve;

    @BeforeEach
    void enable() throws Exception {
        server = new StandInServer(folder, out::add);
        // The second argument grants command permission: playerWithoutPermissionIsRefused joins
        // Bob with false and is refused.
        steve = server.join("Steve", true);
        plugin = (RandomDropsPlugin) server.load();
    }

    /** Runs console commands; returns what was printed while they ran. */
    List<String> rd(String... lines) {
        // Clearing first means the returned list holds only lines printed by these commands, not
        // setup noise.
        out.clear();
        for (String line : lines) {
            // Each line is sent from the console with "rd " in front, so rd("") dispatches a bare
            // "rd " with no argument.
            server.dispatch(server.getConsole(), "rd " + line);
        }
        // A copy is returned because out is cleared again by the next rd or tick call.
        return new ArrayList<>(out);
    }

    List<String> tick(int ticks) {
        out.clear();
        server.tick(ticks);
        return new ArrayList<>(out);
    }

    static List<ItemStack> items(Player player) {
        // getContents has one entry per slot with null for empty ones; dropping the nulls makes
        // size() the count of occupied slots, e.g. 1 after a single drop into an empty inventory.
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList();
    }

    /** Steve on the list, one plain item a tick. */
    void everyTick(String... settings) {
        // An interval of 1 gives a drop on every tick, and LuckDupe off keeps each normal drop at
        // amount 1 so counts are exact.
        rd("add Steve", "setting DropsInterval 1", "setting LuckDupe false");
        // Extra settings run after the defaults above and may override them, such as turning
        // LuckDupe back on.
        rd(settings);
        // Start comes last so every setting is already in place when the scheduler begins.
        rd("start");
    }

    @Test
    void enableWritesDefaultsAndRestartKeepsListAndSettings() throws Exception {
        // Read before any command, so it shows only what enabling the plug-in wrote.
        String config = Files.readString(new File(folder, "plugins/RandomDrops/config.yml").toPath());
        assertTrue(config.contains("drops-interval: 200") && config.contains("luck-dupe-chance: NORMAL"), config);
        rd("add Steve", "setting DropMode stacks");
        // Disabling and building a new server on the same folder acts as a restart: the list and
        // DropMode can only come back from what was saved to disk.
        server.disable();

        server = new StandInServer(folder, out::add);
        server.join("Steve", true);
        plugin = (RandomDropsPlugin) server.load();
        assertEquals(List.of("Players in drop list: Steve"), rd("playerlist"));
        assertEquals(DropMode.STACKS, plugin.getConfigManager().getDropMode());
    }

    @Test
    void helpForNoArgumentHelpAndUnknown() {
        // An empty argument, "help" and an unknown subcommand all give the same 21-line help.
        for (String line : List.of("", "help", "dance")) {
            List<String> shown = rd(line);
            assertEquals("=== Random Drops Help ===", shown.get(0));
            assertEquals(21, shown.size());
        }
    }

    @Test
    void addRemoveAndPlayerlist() {
        assertEquals(List.of("No players in the drop list!"), rd("playerlist"));
        // "add Bob" fails because Bob never joined; "add steve" succeeds and is reported with the
        // online player's own spelling, so the later "add Steve" is a duplicate.
        assertEquals(List.of("Player not found!", "Usage: /rd add <player>", "Added Steve to the drop list!",
                "Steve is already in the drop list!", "Players in drop list: Steve"),
                rd("add Bob", "add", "add steve", "add Steve", "playerlist"));
        assertEquals(List.of("Usage: /rd remove <player>", "Removed Steve from the drop list!",
                "Steve is not in the drop list!", "Player not found!", "No players in the drop list!"),
                rd("remove", "remove Steve", "remove Steve", "remove Bob", "playerlist"));
    }

    @Test
    void startDropsEveryIntervalUntilStop() {
        rd("add Steve", "setting DropsInterval 10");
        assertEquals(List.of("Random Item Drops are not running!"), rd("stop"));
        // contains rather than equals because starting prints more than this one line.
        assertTrue(rd("start").contains("Random Item Drops - by Pixelmaker started!"));
        assertEquals(List.of("Random Item Drops are already running!"), rd("start"));
        // Ticks one to nine bring nothing and the tenth brings the first item, so the first drop
        // comes one full interval after start, not at start.
        tick(9);
        assertTrue(items(steve).isEmpty());
        tick(1);
        assertEquals(1, items(steve).size());
        assertTrue(rd("stop").contains("Random Item Drops stopped!"));
        // A hundred silent ticks after stop show that no drop and no feedback remain scheduled.
        assertEquals(List.of(), tick(100));
    }

    @Test
    void everySettingAndItsBadValues() {
        ConfigManager config = plugin.getConfigManager();
        // "LINE" and "tiny" are accepted in any case and stored as the matching enum constants.
        rd("setting DropsInterval 40", "setting Drops 3", "setting DoEggsDrop false", "setting DropMode LINE",
                "setting SendItemFeedback false", "setting EveryoneSame true", "setting LuckDupe false",
                "setting SendLuckDupeFeedback false", "setting LuckDupeChance tiny");
        assertEquals(List.of(40, 3, false, DropMode.LINE, false, true, false, false, LuckDupeChance.TINY),
                List.of(config.getDropInterval(), config.getDropsPerInterval(), config.isDropEggs(), config.getDropMode(),
                        config.isSendItemFeedback(), config.isEveryoneSame(), config.isLuckDupe(),
                        config.isSendLuckDupeFeedback(), config.getLuckDupeChance()));
        // One message per bad command, in order; both bounds need at least 1, and "setting Drops"
        // with no value gives the usage line.
        assertEquals(List.of("Invalid number.", "Drop interval must be at least 1 tick.", "Invalid number.",
                "Drops must be at least 1.", "Invalid DropMode. Use: normal, stacks, line.",
                "Invalid LuckDupeChance. Use: massive, huge, large, big, normal, small, tiny, micro.",
                "Unknown setting: Speed", "Usage: /rd setting <key> <value>"),
                rd("setting DropsInterval soon", "setting DropsInterval 0", "setting Drops x", "setting Drops 0",
                        "setting DropMode heap", "setting LuckDupeChance giant", "setting Speed 2", "setting Drops"));
        // Rejected values leave the earlier 40 and 3 in place.
        assertEquals(40, config.getDropInterval());
        assertEquals(3, config.getDropsPerInterval());
    }

    @Test
    void luckDupeChancesListsEveryLevel() {
        List<String> shown = rd("setting LuckDupeChances");
        assertEquals("=== Luck Dupe Chances ===", shown.get(0));
        // Each level is one message with embedded line breaks, listing multipliers 2× to 10× with
        // their chances.
        assertTrue(shown.contains("massive chances:\n2×: 25.0%\n3×: 15.0%\n4×: 10.0%\n5×: 5.0%\n6×: 4.0%\n"
                + "7×: 2.5%\n8×: 2.0%\n9×: 1.0%\n10×: 0.5%"), String.join("|", shown));
        // Eight levels, the same eight named in the LuckDupeChance error message.
        assertEquals(8, shown.stream().filter(line -> line.contains(" chances:")).count());
        assertTrue(shown.contains("Current setting: normal"));
    }

    @Test
    void atStartSettingsActOnStart() {
        Player alex = server.join("Alex", true);
        // Alex is listed but a spectator, which is why his stone survives the inventory clear
        // below.
        alex.setGameMode(GameMode.SPECTATOR);
        steve.getInventory().addItem(new ItemStack(Material.STONE, 5));
        alex.getInventory().addItem(new ItemStack(Material.STONE, 5));
        rd("add Steve", "add Alex");
        // "setting AtStart true" lacks a value and gets the usage line.
        assertEquals(List.of("SetDayAtStart set to true", "WeatherClearAtStart set to true",
                "ClearInventoryAtStart set to true", "Unknown AtStart setting: Rain",
                "Available options: SetDay, WeatherClear, ClearInventory",
                "Usage: /rd setting AtStart <SetDay/WeatherClear/ClearInventory> <true/false>"),
                rd("setting AtStart SetDay true", "setting AtStart WeatherClear true",
                        "setting AtStart ClearInventory true", "setting AtStart Rain true", "setting AtStart true"));
        List<String> started = rd("start");
        // The World stub prints each change, so these lines show start set the time to 1000 and
        // cleared storm and thunder.
        assertTrue(started.containsAll(List.of("[world] time set to 1000", "[world] storm false", "[world] thundering false")));
        assertTrue(items(steve).isEmpty());
        // Steve's stone is cleared, while Alex's single stack remains.
        assertEquals(1, items(alex).size());
    }

    @Test
    void resetStopsClearsListAndRestoresDefaults() {
        rd("add Steve", "setting DropMode stacks", "setting Drops 4", "setting DoEggsDrop false", "start");
        // The reset summary begins on its third printed line.
        assertEquals("Reset completed:", rd("reset").get(2));
        // Reset also stops a running scheduler.
        assertFalse(plugin.getDropScheduler().isRunning());
        assertEquals(List.of("No players in the drop list!"), rd("playerlist"));
        assertEquals(DropMode.NORMAL, plugin.getConfigManager().getDropMode());
        assertEquals(1, plugin.getConfigManager().getDropsPerInterval());
        assertTrue(plugin.getConfigManager().isDropEggs());
    }

    @Test
    void tabCompletion() {
        server.join("Alex", true);
        var console = server.getConsole();
        // Subcommands are suggested in this fixed order.
        assertEquals(List.of("help", "setting", "start", "stop", "add", "remove", "playerlist", "reset"),
                server.tabComplete(console, "rd "));
        // The typed prefix matches in any case and keys are suggested in lower case.
        assertEquals(List.of("dropsinterval", "drops", "dropmode"), server.tabComplete(console, "rd setting Dr"));
        // Steve is not on the drop list yet is offered, so remove suggests online players, in join
        // order.
        assertEquals(List.of("Steve", "Alex"), server.tabComplete(console, "rd remove "));
        assertEquals(List.of("normal", "stacks", "line"), server.tabComplete(console, "rd setting DropMode "));
        assertEquals(List.of("micro"), server.tabComplete(console, "rd setting luckdupechance mi"));
        assertEquals(List.of("clearinventory"), server.tabComplete(console, "rd setting atstart c"));
        assertEquals(List.of("true", "false"), server.tabComplete(console, "rd setting atstart setday "));
    }

    @Test
    void playerWithoutPermissionIsRefused() {
        Player bob = server.join("Bob", false);
        out.clear();
        // Bob sends the command himself; his message is printed with his name as prefix.
        server.dispatch(bob, "rd start");
        assertEquals(List.of("[Bob] You don't have permission to use this command!"), out);
        assertFalse(plugin.getDropScheduler().isRunning());
    }

    @Test
    void itemPoolLeavesOutUnobtainablesAndSpawnEggsOnlyWhenAsked() {
        // Non-items such as AIR and WATER never appear, nor do COMMAND_BLOCK, STRUCTURE_BLOCK,
        // JIGSAW, DEBUG_STICK, KNOWLEDGE_BOOK or LEGACY_STONE.
        Set<Material> plain = EnumSet.of(Material.DIRT, Material.STONE, Material.DIAMOND, Material.ENDER_PEARL,
                Material.DIAMOND_SWORD, Material.TURTLE_EGG, Material.SNIFFER_EGG, Material.CHICKEN_SPAWN_EGG);
        Set<Material> withEggs = EnumSet.copyOf(plain);
        withEggs.add(Material.ZOMBIE_SPAWN_EGG);
        assertEquals(withEggs, drawn());
        // With eggs off, the only material that disappears from the draws is ZOMBIE_SPAWN_EGG.
        rd("setting DoEggsDrop false");
        assertEquals(plain, drawn());
    }

    Set<Material> drawn() {
        // A thousand draws are collapsed to the set of materials seen, so the check is about which
        // kinds can come up, not how often.
        return plugin.getItemManager().getRandomItems(1000).stream().map(ItemStack::getType).collect(Collectors.toSet());
    }

    @Test
    void dropModes() {
        everyTick("setting DropMode stacks");
        tick(1);
        ItemStack stack = items(steve).get(0);
        // Stacks mode gives one full stack: 64 of most materials, 16 ender pearls, one sword.
        assertEquals(stack.getMaxStackSize(), stack.getAmount());
        // Clearing between modes keeps the next check to the newest drop.
        steve.getInventory().clear();
        rd("setting DropMode line");
        tick(1);
        List<ItemStack> line = items(steve);
        // Line mode gives nine full stacks of one material.
        assertEquals(9, line.size());
        assertTrue(line.stream().allMatch(item -> item.getType() == line.get(0).getType() && item.getAmount() == item.getMaxStackSize()));
        steve.getInventory().clear();
        rd("setting DropMode normal");
        tick(1);
        assertEquals(1, items(steve).get(0).getAmount());
    }

    @Test
    void fullInventoryDropsAtThePlayerAndPartFullDropsTheRest() {
        // Swords stack to 1, so 36 fill every slot and the next drop cannot fit.
        for (int slot = 0; slot < 36; slot++) {
            steve.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD, 1));
        }
        everyTick();
        // The item that does not fit is dropped in the world at Steve, printed once with amount 1.
        assertEquals(1, tick(1).stream().filter(line -> line.startsWith("[world] dropped 1x ")).count());
        steve.getInventory().clear();
        // Thirty swords leave six empty slots; line mode's nine stacks put six in them and drop
        // three.
        for (int slot = 0; slot < 30; slot++) {
            steve.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD, 1));
        }
        rd("setting DropMode line");
        assertEquals(3, tick(1).stream().filter(line -> line.startsWith("[world] dropped ")).count());
        assertEquals(36, items(steve).size());
    }

    @Test
    void onlyListedOnlineNonSpectatorsGetItems() {
        Player alex = server.join("Alex", true);
        Player bob = server.join("Bob", true);
        Player carl = server.join("Carl", true);
        alex.setGameMode(GameMode.SPECTATOR);
        // Alex is a listed spectator, Carl is listed but leaves, and Bob is online but unlisted;
        // only Steve, added by everyTick, should receive anything.
        rd("add Alex", "add Carl");
        server.quit("Carl");
        everyTick();
        tick(3);
        // Amounts are summed because equal draws can merge into one slot; three ticks give 3.
        assertEquals(3, items(steve).stream().mapToInt(ItemStack::getAmount).sum());
        assertTrue(items(alex).isEmpty() && items(bob).isEmpty() && items(carl).isEmpty());
    }

    @Test
    void everyoneSameGivesEveryoneTheSameItems() {
        Player alex = server.join("Alex", true);
        rd("add Alex");
        everyTick("setting EveryoneSame true", "setting Drops 2");
        tick(10);
        // Compared through toString, which lists each slot's amount and material in order, so both
        // inventories must match slot by slot.
        assertEquals(items(steve).toString(), items(alex).toString());
    }

    @Test
    void luckDupeMultipliesTwoToTenTimesAndTellsWhenAsked() {
        everyTick("setting LuckDupe true", "setting LuckDupeChance massive");
        List<String> said = tick(200);
        List<Integer> amounts = said.stream().filter(line -> line.startsWith("[Steve] You received: "))
                .map(line -> Integer.parseInt(line.split("[: x]+")[3])).toList();
        // One feedback line per tick, as each tick brings one drop.
        assertEquals(200, amounts.size());
        // A dupe multiplies the single item by 2 to 10, so amounts stay between 1 and 10.
        assertTrue(amounts.stream().allMatch(amount -> amount >= 1 && amount <= 10));
        assertTrue(amounts.stream().anyMatch(amount -> amount > 1));
        // Every amount above 1 must come with its own lucky message.
        assertEquals(amounts.stream().filter(amount -> amount > 1).count(),
                said.stream().filter(line -> line.startsWith("[Steve] You got lucky! Your item duped ")).count());

        rd("setting SendLuckDupeFeedback false");
        assertTrue(tick(50).stream().noneMatch(line -> line.contains("lucky")));
        rd("setting LuckDupe false");
        steve.getInventory().clear();
        // With dupes off every drop is back to amount 1.
        assertTrue(tick(50).stream().allMatch(line -> line.startsWith("[Steve] You received: 1x ")));

        rd("setting LuckDupe true", "setting SendLuckDupeFeedback true");
        for (int stacks : List.of(1, 9)) {
            rd("setting DropMode " + (stacks == 1 ? "stacks" : "line"));
            for (int drop = 0; drop < 20; drop++) {
                steve.getInventory().clear();
                said = tick(1);
                // In "[Steve] You got lucky! Your item duped N…" the eighth space-separated word
                // is the multiplier.
                int dupe = said.stream().filter(line -> line.contains(" duped ")).mapToInt(line -> Integer.parseInt(line.split(" ")[7])).sum();
                // Items that did not fit are counted from the world's drop lines, where splitting
                // "[world] dropped 64x DIRT at …" on space or x puts the amount at index 2.
                int given = items(steve).stream().mapToInt(ItemStack::getAmount).sum() + said.stream().filter(line -> line.startsWith("[world] dropped "))
                        .mapToInt(line -> Integer.parseInt(line.split("[ x]")[2])).sum();
                // Expected total is stacks × max stack size × multiplier, or 1 without a dupe;
                // e.g. line mode, max 64, dupe 3 gives 9 × 64 × 3 = 1728.
                assertEquals(stacks * items(steve).get(0).getMaxStackSize() * Math.max(1, dupe), given, said.toString());
            }
        }
    }

    @Test
    void itemFeedbackForOneDropForSeveralAndOff() {
        everyTick();
        // A single drop names the item in capitalised words rather than as its enum constant.
        assertTrue(tick(1).get(0).matches("\\[Steve] You received: 1x [A-Z][a-z]+( [A-Z][a-z]+)*"));
        rd("setting Drops 3");
        // Several drops in one tick give one summary line instead of naming each item.
        assertEquals(List.of("[Steve] You received 3 random items!"), tick(1));
        rd("setting SendItemFeedback false");
        assertEquals(List.of(), tick(1));
    }

    @Test
    void dropsIntervalChangedWhileRunning() {
        rd("add Steve", "start");
        tick(10);
        // Changing the interval takes effect at once: no drop in the four ticks after it and one
        // on the fifth, instead of waiting out the 200-tick default.
        rd("setting DropsInterval 5");
        tick(4);
        assertTrue(items(steve).isEmpty());
        tick(1);
        assertEquals(1, items(steve).size());
    }
}
