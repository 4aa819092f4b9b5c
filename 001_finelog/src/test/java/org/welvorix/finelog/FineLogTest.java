/*
 * Drives FineLog through StandInServer with script lines and checks the chat and block lines they
 * print. start builds a new server over a new temporary plugins folder for each test, so nothing
 * carries over between tests. type empties the shared out list first, so each assertion sees only
 * what its own lines printed.
 */
package org.welvorix.finelog;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Loads 001's FineLog as the stand-in server does and plays its features as the player alex. */
class FineLogTest {
    private static final String ON = "Log turning is on: right-click a log to turn it.";
    private static final String OFF = "Log turning is off.";
    private static final String LOCK_ON = "Placement lock is on.";
    private static final String LOCK_OFF = "Placement lock is off.";

    /**
     * JUnit gives each test a new empty folder, so the first load always copies the jar's
     * config.yml into it.
     */
    @TempDir
    File plugins;
    private final List<String> out = new ArrayList<>();
    private StandInServer server;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        server = new StandInServer(out::add);
        server.load(getClass().getClassLoader(), plugins);
    }

    /** Types the lines and gives what they printed, each "[alex] [FineLog] " cut off. */
    private List<String> type(String... lines) {
        out.clear();
        Arrays.stream(lines).forEach(server::type);
        return out.stream().map(line -> line.replace("[alex] [FineLog] ", "")).collect(Collectors.toList());
    }

    private static String locked(String axis) {
        return "Logs you place now take the " + axis + " axis.";
    }

    private List<String> turnThreeTimes() {
        return type("alex right 0 0 0", "show 0 0 0", "alex right 0 0 0", "show 0 0 0", "alex right 0 0 0", "show 0 0 0");
    }

    @Test
    void startWritesTheConfigAndSaysDone() {
        // out is not cleared after load, so this is the whole start-up output.
        assertEquals(asList("[FineLog] Done!"), out);
        assertTrue(new File(plugins, "FineLog/config.yml").isFile());
    }

    @Test
    void logSwitchesOnAndOffForPlayersOnly() {
        assertEquals(asList(ON, OFF), type("join alex", "alex /log", "alex /log"));
        // After the refusal comes the usage line that PluginCommand sends when the executor
        // returns false.
        assertEquals(asList("[console] You must be a player!", "[console] /log"), type("/log"));
    }

    @Test
    void rightClickTurnsTheLogOneWayAndSneakingTheOther() {
        type("join alex", "alex /log", "set OAK_LOG X 0 0 0");
        // Unsneaked, the axis runs X, Z, Y, X. Each right-click fires a HAND and an OFF_HAND
        // event, yet the log moves only one step.
        assertEquals(asList("0 0 0: OAK_LOG Z", "0 0 0: OAK_LOG Y", "0 0 0: OAK_LOG X"), turnThreeTimes());
        type("alex sneak");
        assertEquals(asList("0 0 0: OAK_LOG Y", "0 0 0: OAK_LOG Z", "0 0 0: OAK_LOG X"), turnThreeTimes());
    }

    @Test
    void nothingTurnsWhenOffOrDeniedForOtherBlocksOrWhileHoldingALog() {
        type("join alex", "set OAK_LOG X 0 0 0", "set STONE X 1 0 0");
        assertEquals(asList("0 0 0: OAK_LOG X"), type("alex right 0 0 0", "show 0 0 0"));
        type("alex /log");
        // This event is cancelled before any handler runs. callEvent still calls handlers without
        // ignoreCancelled, and the log must stay X.
        PlayerInteractEvent denied = new PlayerInteractEvent(server.player("alex"), Action.RIGHT_CLICK_BLOCK, server.block(0, 0, 0), EquipmentSlot.HAND);
        denied.setCancelled(true);
        server.callEvent(denied);
        assertEquals(asList("0 0 0: OAK_LOG X"), type("show 0 0 0"));
        assertEquals(asList("1 0 0: STONE X"), type("alex right 1 0 0", "show 1 0 0"));
        // A held log stops the turn and a stick does not, so 0 0 0 stays X and then becomes Z.
        assertEquals(asList("0 0 0: OAK_LOG X"), type("alex hold BIRCH_LOG", "alex right 0 0 0", "show 0 0 0"));
        assertEquals(asList("0 0 0: OAK_LOG Z"), type("alex hold STICK", "alex right 0 0 0", "show 0 0 0"));
    }

    @Test
    void sneakLeftClickLocksMovesAndUnlocksWithoutHittingTheLog() {
        type("join alex", "alex /log", "set OAK_LOG X 0 0 0", "set OAK_LOG Y 1 0 0", "alex sneak");
        // No hit line follows the lock messages, so the sneaking left-click was cancelled.
        assertEquals(asList(LOCK_ON, locked("X")), type("alex left 0 0 0"));
        assertEquals(asList(locked("Y")), type("alex left 1 0 0"));
        assertEquals(asList(LOCK_OFF), type("alex left 1 0 0"));
        assertEquals(asList("alex hits the OAK_LOG Y"), type("alex unsneak", "alex left 1 0 0"));
    }

    @Test
    void placedLogsTakeTheLockedAxisOnlyWhileLockAndFineLogAreOn() {
        type("join alex", "alex /log", "set OAK_LOG Y 0 0 0", "alex sneak", "alex left 0 0 0");
        assertEquals(asList("1 0 0: BIRCH_LOG Y"), type("alex place BIRCH_LOG X 1 0 0", "show 1 0 0"));

        type("set OAK_LOG X 2 0 0", "protect 2 0 0");
        // This goes straight to callEvent because the place action restores the old state on a
        // cancel, which would hide any axis change. protectPlace cancels this event, and the log
        // must keep X.
        server.callEvent(new BlockPlaceEvent(server.block(2, 0, 0), server.player("alex")));
        assertEquals(asList("2 0 0: OAK_LOG X"), type("show 2 0 0"));

        assertEquals(asList(OFF, "3 0 0: OAK_LOG X"), type("alex /log", "alex place OAK_LOG X 3 0 0", "show 3 0 0"));
        // Alex is still sneaking, so clicking the same log turns the lock off and the next placed
        // log keeps X.
        type("alex /log", "alex left 0 0 0");
        assertEquals(asList("4 0 0: OAK_LOG X"), type("alex place OAK_LOG X 4 0 0", "show 4 0 0"));
    }

    @Test
    void joiningWithFineLogOnIsToldTheStatusTwentyTicksLater() {
        assertEquals(emptyList(), type("join alex", "wait 20"));
        type("alex /log");
        // The status arrives twenty ticks after the join, so nineteen ticks print nothing.
        assertEquals(emptyList(), type("join alex", "wait 19"));
        assertEquals(asList(ON, LOCK_OFF), type("wait 1"));
        type("set OAK_LOG Z 0 0 0", "alex sneak", "alex left 0 0 0");
        assertEquals(asList(ON, LOCK_ON, locked("Z")), type("join alex", "wait 20"));
    }

    @Test
    void messagesComeFromTheEditedConfigWithTheJarsAsFallback() throws Exception {
        // Leaves only the Enabled text. start keeps this file because saveDefaultConfig skips an
        // existing one, and OFF falls back to the jar's config.
        Files.write(new File(plugins, "FineLog/config.yml").toPath(), asList("Language:", "  Enabled: Hello"));
        start();
        assertEquals(asList("Hello", OFF), type("join alex", "alex /log", "alex /log"));
    }
}
