/*
 * Drives FineLog through StandInServer with script lines and compares what they print. start
 * builds a new server over a new temporary plugins folder, joins alex, turns FineLog on and sets
 * an X oak log at 0 0 0, so each test begins with turning on. type empties out first, so set-up
 * output is never checked.
 */
package org.welvorix.finelog;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.jupiter.api.Assertions.assertEquals;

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

/** Loads 002's FineLog as the stand-in server does and plays the features of its own Events and Lang as alex. */
class FineLogTest {
    private static final String ON = "Log turning is on: right-click a log to turn it.";
    private static final String LOCK_ON = "Placement lock is on.";
    private static final String LOCK_OFF = "Placement lock is off.";
    /**
     * Expected after a right-click, or a sneaking left-click, on a protected block.
     */
    private static final String NO_BUILD = "You may not change blocks here.";

    @TempDir
    File plugins;
    private final List<String> out = new ArrayList<>();
    private StandInServer server;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        server = new StandInServer(out::add);
        server.load(getClass().getClassLoader(), plugins);
        type("join alex", "alex /log", "set OAK_LOG X 0 0 0");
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
    void emptyHandTurnsTheLogOneWayAndSneakingTheOther() {
        // Unsneaked, the axis runs X, Z, Y, X, and sneaking reverses it. Each right-click moves
        // the log one step despite firing both a HAND and an OFF_HAND event.
        assertEquals(asList("0 0 0: OAK_LOG Z", "0 0 0: OAK_LOG Y", "0 0 0: OAK_LOG X"), turnThreeTimes());
        type("alex sneak");
        assertEquals(asList("0 0 0: OAK_LOG Y", "0 0 0: OAK_LOG Z", "0 0 0: OAK_LOG X"), turnThreeTimes());
    }

    @Test
    void nothingTurnsWhenDeniedOrWithAnythingInHand() {
        // This event is cancelled before any handler sees it. The one show after a right-click
        // with a stick in hand covers both cases, so neither may turn the log.
        PlayerInteractEvent denied = new PlayerInteractEvent(server.player("alex"), Action.RIGHT_CLICK_BLOCK, server.block(0, 0, 0), EquipmentSlot.HAND);
        denied.setCancelled(true);
        server.callEvent(denied);
        assertEquals(asList("0 0 0: OAK_LOG X"), type("alex hold STICK", "alex right 0 0 0", "show 0 0 0"));
    }

    @Test
    void sneakLeftClickLocksMovesAndUnlocksWithoutHittingTheLog() {
        type("set OAK_LOG Y 1 0 0", "alex sneak");
        assertEquals(asList(LOCK_ON, locked("X")), type("alex left 0 0 0"));
        assertEquals(asList(locked("Y")), type("alex left 1 0 0"));
        assertEquals(asList(LOCK_OFF), type("alex left 1 0 0"));
        assertEquals(asList("alex hits the OAK_LOG Y"), type("alex unsneak", "alex left 1 0 0"));
    }

    @Test
    void placedLogsTakeTheLockedAxisOnlyWhileTheLockIsOn() {
        type("alex sneak", "alex left 0 0 0");
        // The lock taken from the X log at 0 0 0 replaces the Y axis the birch log was placed
        // with.
        assertEquals(asList("1 0 0: BIRCH_LOG X"), type("alex place BIRCH_LOG Y 1 0 0", "show 1 0 0"));

        type("set OAK_LOG Y 2 0 0", "protect 2 0 0");
        // This goes straight to callEvent because the place action restores the old state on a
        // cancel, which would hide any axis change. protectPlace cancels this event, and the log
        // must keep Y.
        server.callEvent(new BlockPlaceEvent(server.block(2, 0, 0), server.player("alex")));
        assertEquals(asList("2 0 0: OAK_LOG Y"), type("show 2 0 0"));

        // Alex is still sneaking, so a second click on the same log turns the lock off.
        type("alex left 0 0 0");
        assertEquals(asList("3 0 0: OAK_LOG Y"), type("alex place OAK_LOG Y 3 0 0", "show 3 0 0"));
    }

    @Test
    void joiningWithFineLogOnIsToldTheStatusTwentyTicksLater() {
        // start already joined alex. After this second join the status appears on the twentieth
        // tick and not before.
        assertEquals(emptyList(), type("join alex", "wait 19"));
        assertEquals(asList(ON, LOCK_OFF), type("wait 1"));
        type("alex sneak", "alex left 0 0 0");
        assertEquals(asList(ON, LOCK_ON, locked("X")), type("join alex", "wait 20"));
    }

    @Test
    void noBuildComesFromTheEditedConfig() throws Exception {
        Files.write(new File(plugins, "FineLog/config.yml").toPath(), asList("Language:", "  No-Build: Keep off"));
        // Runs start again over the same folder. saveDefaultConfig keeps the edited file, so
        // No-Build comes from it.
        start();
        assertEquals(asList("Keep off"), type("protect 0 0 0", "alex right 0 0 0"));
    }

    @Test
    void aProtectedLogAndTheLockStayAsTheyWere() {
        type("set OAK_LOG Y 1 0 0", "protect 1 0 0", "alex sneak");
        assertEquals(asList(NO_BUILD, "1 0 0: OAK_LOG Y"), type("alex right 1 0 0", "show 1 0 0"));
        // The click on the protected log is not cancelled, so the hit line still prints.
        assertEquals(asList(NO_BUILD, "alex hits the OAK_LOG Y"), type("alex left 1 0 0"));
        // Left-clicks without sneaking and right-clicks with an item in hand get no No-Build
        // message.
        assertEquals(asList("alex hits the OAK_LOG Y"), type("alex unsneak", "alex left 1 0 0", "alex hold STICK", "alex right 1 0 0"));
        // The lock stayed off, so the placed log keeps X.
        assertEquals(asList("2 0 0: OAK_LOG X"), type("alex place OAK_LOG X 2 0 0", "show 2 0 0"));
    }
}
