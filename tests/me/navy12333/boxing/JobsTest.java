/*
 * Runs the Boxing plug-in's commands end to end on a console-driven server and checks both what
 * the console printed and the YAML files the plug-in left in its data folder. Most tests go
 * through play, which starts a fresh server, feeds scripted console lines, stops it and returns
 * the output; says then checks that expected texts appear in order. Tests that must inspect files
 * while a match is still running keep the server open through start and lines instead. Each test
 * has its own temporary server root, so the config, stats and toggle files never carry over from
 * one test to another.
 */
package me.navy12333.boxing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

/**
 * The jobs of the plug-in, played in the stand-in server as a server owner would: the server loads this
 * module's classes from their plugin.yml, and players act through console lines. Both parts run these.
 */
class JobsTest {
    /**
     * JUnit gives each test method a fresh directory here, which serves as the server root;
     * anything a test writes under plugins/Boxing is gone before the next test.
     */
    @TempDir
    Path dir;

    /** Starts this module's plug-in in the server, which prints to out. */
    private ConsoleServer start(ByteArrayOutputStream out) throws Exception {
        // The plug-in is loaded from the compiled classes under target/classes, so the module must
        // be built before these tests run; output goes to out with autoflush so nothing is lost if
        // a line fails.
        ConsoleServer server = new ConsoleServer(new File("target/classes"), dir.toFile(),
                new PrintStream(out, true, StandardCharsets.UTF_8));
        server.start();
        return server;
    }

    /** Starts the server, runs the lines, stops it, and answers what the console printed. */
    private String play(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ConsoleServer server = start(out);
        lines(server, lines);
        // Stopping comes before reading the output so the disable message and any data the plug-in
        // saves on shutdown are already written.
        server.stop();
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void lines(ConsoleServer server, String... lines) {
        for (String line : lines) {
            server.line(line);
        }
    }

    /** Each text must be printed, in this order. */
    private static void says(String out, String... texts) {
        // from moves past each match, so repeated texts must occur that many times. For example,
        // with out "abcabc" and texts "b", "c", "b": "b" is found at 1 and from becomes 2, "c" at
        // 2 and from becomes 3, then "b" at 4.
        int from = 0;
        for (String text : texts) {
            int at = out.indexOf(text, from);
            assertTrue(at >= 0, "no '" + text + "' after position " + from + " in:\n" + out);
            from = at + text.length();
        }
    }

    private Path folder() throws Exception {
        // Creating the folder does nothing if it already exists, so tests can write a config or
        // stats file into it before the plug-in starts.
        return Files.createDirectories(dir.resolve("plugins/Boxing"));
    }

    private YamlConfiguration data(String file) throws Exception {
        return YamlConfiguration.loadConfiguration(folder().resolve(file).toFile());
    }

    private static String uuid(String name) {
        // Gives the name-based, MD5 version 3 UUID of "OfflinePlayer:" plus the name; the tests
        // use it to build the per-player keys the plug-in writes in its YAML files.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    void startWritesDefaultsKeepsOwnValuesAndCreatesFiles() throws Exception {
        // Only MatchLength is written before start, so the asserts below check that the user's 5
        // survives while every other key is filled in with its default.
        Files.writeString(folder().resolve("config.yml"), "MatchLength: 5\n");
        String out = play();
        says(out, "[INFO] Boxing has been enabled", "[INFO] Boxing has been disabled");
        assertFalse(out.contains("[SEVERE]"), out);
        YamlConfiguration config = data("config.yml");
        assertEquals(5, config.getInt("MatchLength"));
        assertEquals(60, config.getInt("player1health"));
        assertEquals(60, config.getInt("player2health"));
        assertEquals("CLOUD", config.getString("player1Particles"));
        assertEquals("CLOUD", config.getString("player2Particles"));
        assertEquals("MatchLength is in seconds", config.getString("/"));
        // DuringGamePotionEffects is compared as the string "false" while AllowBetting must be a
        // real Boolean, so the two defaults are checked as different YAML types.
        assertEquals("false", config.getString("DuringGamePotionEffects"));
        assertEquals(Boolean.FALSE, config.get("AllowBetting"));
        // ArenaMode is only expected when the me/JalviBex classes were compiled into
        // target/classes.
        if (Files.exists(Path.of("target/classes/me/JalviBex"))) {
            assertEquals(Boolean.FALSE, config.get("ArenaMode"), "part 001 adds ArenaMode");
        }
        for (String file : new String[] {"Messages.yml", "Non-Boxers.yml", "Inventories.yml", "Stats.yml"}) {
            assertTrue(Files.exists(folder().resolve(file)), file);
        }
    }

    @Test
    void greetsFourSecondsAfterJoining() throws Exception {
        // The look at 3.95 seconds must print A's status before the greeting, which appears only
        // once the clock reaches 4 seconds.
        says(play("join A", "wait 3.95", "look A", "wait 0.05"), "A: health",
                "[A] This server is using [Boxing]", "[A] Which can be found here: ");
    }

    @Test
    void inviteReachesThePlayerAndLapsesAfterThirtySeconds() throws Exception {
        // The 30-second wait lets the invite lapse, so B's accept afterwards is answered as if no
        // invite had ever been sent.
        String out = play("join A", "join B", "op A", "op B", "A /boxi B", "wait 30", "B /boxa A");
        says(out, "[B] [Boxing] Player A would like to box.",
                "[B] [Boxing] Do /boxa A to box. Otherwise you can ignore it",
                "[B] [Boxing] This invite will expire in 30 seconds",
                "[A] [Boxing] Invite sent",
                "[B] [Boxing] The player A did not send you an invite to box...");
        assertFalse(out.contains("[A] /boxi <player>"), "no usage after a sent invite:\n" + out);
    }

    @Test
    void inviteRefusals() throws Exception {
        // A is not yet op for the first invite, so that attempt meets the permission check; after
        // op, the missing name, the offline C and B's opt-out are refused in turn.
        String out = play("join A", "join B", "op B", "A /boxi B", "op A", "A /boxi", "A /boxi C", "B /boxtoggle",
                "A /boxi B");
        says(out, "[A] [Boxing] Sorry! You do not have permission to run this command!",
                "[A] [Boxing] Silly you! You forgot to invite a player! ;)",
                "[A] [Boxing] The player C is currently not online! Sorry!",
                "[B] [Boxing] You're now safe from boxing",
                "[A] [Boxing] The player B currently does not want to box! Sorry!");
        assertFalse(out.contains("would like to box"), out);
    }

    @Test
    void acceptRefusals() throws Exception {
        // B's first accept fails on permission alone, since no invite exists at that point either.
        says(play("join A", "join B", "B /boxa A", "op B", "B /boxa", "B /boxa C", "B /boxa A"),
                "[B] [Boxing] Sorry! You do not have permission to run this command!",
                "[B] [Boxing] Silly you! You forgot to accept the player you want to box! ;)",
                "[B] [Boxing] The player C is currently not online! Sorry!",
                "[B] [Boxing] The player A did not send you an invite to box...");
    }

    @Test
    void matchStoresGearFightsThenGivesItBack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ConsoleServer server = start(bytes);
        lines(server, "join A", "join B", "op A", "op B", "give A STONE 3", "give A IRON_HELMET", "tp A 5 70 5",
                "give B APPLE", "A /boxi B", "B /boxa A");
        // Read while the match is still on, the stored contents show A's stone was saved off
        // before A was cleared for the fight.
        ItemStack[] stored = (ItemStack[]) data("Inventories.yml").get("Inventory." + uuid("A") + ".contents");
        assertEquals("STONE x3", stored[0].toString());
        // A is damaged to 50 of 60, so B wins on health; the look at 29.95 seconds is still inside
        // the match and the extra 0.05 seconds ends it.
        lines(server, "look A", "look B", "damage A 10", "wait 29.95", "look A", "wait 0.05", "look A", "look B");
        server.stop();
        String out = bytes.toString(StandardCharsets.UTF_8);
        // After the match A is back at 5 70 5 and B at 10 64 0, with match health replaced by 20
        // and each player's own inventory and armour restored.
        says(out, "[B] [Boxing] Teleporting", "[A] [Boxing] Teleporting",
                "Effect CLOUD played at world 5.0 70.0 5.0", "Effect CLOUD played at world 5.0 70.0 5.0",
                "[B] [Boxing] You have 30 seconds to win this boxing match",
                "[A] [Boxing] You have 30 seconds to win this boxing match",
                "A: health 60.0 of 60.0, SURVIVAL, at world 5.0 70.0 5.0", "A inventory: empty", "A armour: empty",
                "B: health 60.0 of 60.0, SURVIVAL, at world 5.0 70.0 5.0", "B inventory: empty",
                "A: health 50.0 of 60.0",
                "[B] [Boxing] End Of Match", "[A] [Boxing] End Of Match",
                "[A] [Boxing] The player B has beaten A at a boxing match!",
                "[B] [Boxing] The player B has beaten A at a boxing match!",
                "A: health 20.0 of 20.0, SURVIVAL, at world 5.0 70.0 5.0", "A inventory: STONE x3",
                "A armour: IRON_HELMET x1",
                "B: health 20.0 of 20.0, SURVIVAL, at world 10.0 64.0 0.0", "B inventory: APPLE x1");
        assertFalse(out.contains("[B] /boxa <player>"), "no usage after an accepted invite:\n" + out);
        YamlConfiguration stats = data("Stats.yml");
        assertEquals(1, stats.getInt("Players." + uuid("B") + ".wins"));
        assertEquals(1, stats.getInt("Players." + uuid("A") + ".loses"));
        // Match health below the usual 20: the survivors still get 20 health and their gear back.
        Files.writeString(folder().resolve("config.yml"), "player1health: 10\nplayer2health: 10\n");
        // With match health set to 10, A fights at 10 of 10 and still ends at 20 of 20 with its
        // gear.
        says(play("join A", "join B", "op A", "op B", "give A STONE", "A /boxi B", "B /boxa A", "look A", "wait 30",
                "look A"), "A: health 10.0 of 10.0", "A: health 20.0 of 20.0", "A inventory: STONE x1");
    }

    @Test
    void resultsFollowDeathsBeforeHealthAndDeathsCountInTheirOwnMatch() throws Exception {
        // Expected totals for each player are 1 win, 1 loss and 2 draws, which holds only if
        // deaths decide before health and the deaths in one match are not carried into the next.
        String out = play("join A", "join B", "op A", "op B",
                // A dies twice and respawns in time: B wins with equal health.
                "A /boxi B", "B /boxa A", "damage A 60", "respawn A", "damage A 60", "respawn A", "wait 30",
                // Nobody dies and B is hurt: A wins, A's deaths in the match before no longer count.
                "A /boxi B", "B /boxa A", "damage B 10", "wait 30",
                // Both die: a draw.
                "A /boxi B", "B /boxa A", "damage A 60", "damage B 60", "wait 30", "respawn A", "respawn B",
                // Nobody dies, equal health: a draw.
                "A /boxi B", "B /boxa A", "wait 30");
        says(out, "The player B has beaten A", "The player A has beaten B",
                "The boxing match between B and A ended in a draw!",
                "The boxing match between B and A ended in a draw!");
        YamlConfiguration stats = data("Stats.yml");
        for (String player : new String[] {"A", "B"}) {
            assertEquals(1, stats.getInt("Players." + uuid(player) + ".wins"), player);
            assertEquals(1, stats.getInt("Players." + uuid(player) + ".loses"), player);
            assertEquals(2, stats.getInt("Players." + uuid(player) + ".draws"), player);
        }
    }

    @Test
    void playerDeadAtTheEndGetsGearBackOnRespawning() throws Exception {
        // B is still dead when the match ends, at 0 of 60 health, so the gear and location are
        // only handed back on B's respawn.
        says(play("join A", "join B", "op A", "op B", "give B BREAD 2", "give B GOLD_BOOTS", "A /boxi B", "B /boxa A",
                "damage B 60", "wait 30", "look B", "respawn B", "look B"),
                "B died", "The player A has beaten B", "B: health 0.0 of 60.0",
                "[B] Here are your items that we stored for you while you fought!",
                "[B] As well as your previous location.",
                "B: health 20.0 of 20.0, SURVIVAL, at world 10.0 64.0 0.0", "B inventory: BREAD x2",
                "B armour: GOLD_BOOTS x1");
    }

    @Test
    void unknownParticleOnlyWarns() throws Exception {
        // The unknown particle name must only produce a warning; CLOUD is still played and the
        // match runs to its end.
        Files.writeString(folder().resolve("config.yml"), "player1Particles: SPARKLES\n");
        says(play("join A", "join B", "op A", "op B", "A /boxi B", "B /boxa A", "wait 30"),
                "[WARNING] Boxing could not work out what effect you wanted. Check your particles in the config.",
                "Effect CLOUD played", "[A] [Boxing] You have 30 seconds", "[A] [Boxing] End Of Match");
    }

    @Test
    void toggleNeedsPermissionAndIsKeptAcrossRestarts() throws Exception {
        // Without op, B's first toggle is refused for the permission boxing.boxtoggle, and after
        // op the second one turns boxing off.
        says(play("join B", "B /boxtoggle", "op B", "B /boxtoggle"),
                "[B] [Boxing] You do not have the permission boxing.boxtoggle!",
                "[B] [Boxing] You're now safe from boxing");
        // A new server starts here on the same folder, and B's opt-out from the first run still
        // refuses A's invite until B toggles back.
        says(play("join A", "join B", "op A", "op B", "A /boxi B", "B /boxtoggle", "A /boxi B"),
                "[A] [Boxing] The player B currently does not want to box! Sorry!",
                "[B] [Boxing] You're now able to box",
                "[B] [Boxing] Player A would like to box.");
    }

    @Test
    void helpShowsVersionAndCommands() throws Exception {
        says(play("join A", "A /boxing"), "[Boxing] Version [4.01]", "/boxi [playername]", "/boxa [playername]",
                "/boxtoggle", "/boxing", "/boxstats", "/boxostats [playername]");
    }

    @Test
    void ownStatsShowInTheSidebarForFifteenSeconds() throws Exception {
        Files.writeString(folder().resolve("Stats.yml"),
                "Players:\n  " + uuid("A") + ":\n    wins: 2\n    loses: 3\n    draws: 1\n");
        // The sidebar is still shown at 14.95 seconds and cleared once 15 seconds have passed.
        says(play("join A", "A /boxstats", "wait 14.95", "look A", "wait 0.05", "look A"),
                "[A] [Boxing] Here are your stats...", "A sidebar: [Boxing] Stats", "  Wins: 2", "  Draws: 1",
                "  Loses: 3", "A sidebar: none");
    }

    @Test
    void otherPlayersStatsAndRefusals() throws Exception {
        Files.writeString(folder().resolve("Stats.yml"), "Players:\n  " + uuid("B") + ":\n    wins: 4\n");
        // The offline C is reported before A holds op, so the online check runs ahead of the
        // permission check; after op, no name and two names each print the usage line.
        String out = play("join A", "join B", "A /boxostats C", "A /boxostats B", "op A", "A /boxostats",
                "A /boxostats B C", "A /boxostats B", "look A", "wait 15", "look A");
        says(out, "[A] [Boxing] The player C is currently not online! Sorry!",
                "[A] [Boxing] You do not have the permission boxing.boxostats!",
                "[A] /boxostats <player>", "[A] /boxostats <player>",
                "[A] [Boxing] Here are B's stats...", "A sidebar: [Boxing] Stats", "  Wins: 4", "  Draws: 0",
                "  Loses: 0", "A sidebar: none");
        // Only the text after B's stats is searched, so the two earlier usage lines do not count.
        assertFalse(out.substring(out.indexOf("Here are B's stats")).contains("/boxostats <player>"), out);
    }

    @Test
    void winRecordCountsInConfigAndLeaderBoardTellsTheLeader() throws Exception {
        // B's bet, with a PG below 100: the winner is told its entry's last key.
        Files.writeString(folder().resolve("config.yml"), "Bets:\n  " + uuid("B") + ":\n    PG: 50\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ConsoleServer server = start(out);
        server.line("join A");
        server.line("join B");
        // Part 002 keeps the record's fields and methods static; part 001 reads them from BoxingMain.cmd.
        Object main = server.plugin();
        // commands stays null when the plug-in object has no cmd field; Field.set with a null
        // owner then writes the static fields instead.
        Object commands = null;
        try {
            Field cmd = main.getClass().getDeclaredField("cmd");
            cmd.setAccessible(true);
            commands = cmd.get(main);
        } catch (NoSuchFieldException staticInPart002) {
            // the fields below are static
        }
        // Commands is loaded through the plug-in's own class loader so the Field objects belong to
        // the class the running plug-in uses, not a copy from the test class path.
        Class<?> commandsClass = main.getClass().getClassLoader().loadClass("me.navy12333.boxing.Commands");
        setField(commands, commandsClass.getDeclaredField("TargetUUID"), uuid("A"));
        setField(commands, commandsClass.getDeclaredField("PlayerUUID"), uuid("B"));
        setField(commands, commandsClass.getDeclaredField("PlayerName"), "B");
        // Two TargetWin calls and one PlayerWin call leave A with 2 wins and 1 loss and B with 1
        // win and 2 losses in config.yml, as asserted below; the leader board runs last, after
        // those counts exist.
        for (String record : new String[] {"TargetWin", "TargetWin", "PlayerWin", "getKilsLeaderBoard"}) {
            main.getClass().getMethod(record).invoke(main);
        }
        server.stop();
        YamlConfiguration config = data("config.yml");
        assertEquals(2, config.getInt("Players." + uuid("A") + ".Wins"));
        assertEquals(1, config.getInt("Players." + uuid("A") + ".Loses"));
        assertEquals(1, config.getInt("Players." + uuid("B") + ".Wins"));
        assertEquals(2, config.getInt("Players." + uuid("B") + ".Loses"));
        String printed = out.toString(StandardCharsets.UTF_8);
        // B is the one told, first the PG key and then A's UUID as the player with the most wins;
        // B's own UUID must not be printed.
        says(printed, "[B] PG", "[B] " + uuid("A"));
        assertFalse(printed.contains("[B] " + uuid("B")), printed);
    }

    private static void setField(Object owner, Field field, Object value) throws Exception {
        // The fields are not public, so access is opened first; owner is null when the field is
        // static.
        field.setAccessible(true);
        field.set(owner, value);
    }
}
