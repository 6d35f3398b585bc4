// Test: AFK mode on and off, the AFK panel and the client side, through the stand-in host.
package com.lanvizo.ceafk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.text;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Alice is the local modded client, Bob a remote modded one, Carl a vanilla client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AfkModeTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void up() {
        // Each test builds on what the one before left behind, so the host and its world in this
        // directory last through all three tests, in their set order.
        Host.start(dir);
        text("Alice join", "Bob join", "Carl join vanilla");
    }

    @AfterAll
    static void down() {
        Host.stop();
    }

    @Test
    @Order(1)
    void afkOnAndOffIsShownSentAndSaved() {
        String on = text("Alice /afk on");
        assertTrue(on.contains("[chat → Alice] AFK mode on. You won't be kicked"), on);
        assertTrue(on.contains("[subtitle → Alice] You can lock your computer\n[title → Alice] AFK\n"), on);
        assertTrue(on.contains("[tabname Alice] Alice [AFK]"), on);
        // Only Bob, the other modded client, is sent the afk_players list; Carl's vanilla client
        // gets no packet.
        assertTrue(on.contains("[net → Bob] ceafk:afk_players") && !on.contains("[net → Carl]"), on);
        // A second /afk on while AFK is already on prints nothing at all.
        assertEquals("", text("Alice /afk on").trim());
        String off = text("Alice /afk off");
        assertTrue(off.contains("[chat → Alice] Welcome back! AFK mode is off.") && off.contains("[tabname Alice] Alice\n"), off);

        // AFK is turned on again right before the restart, so the login below has a saved AFK
        // state to clear.
        text("Alice /afk on");
        text("stop", "start");
        // Kept with the world over the restart, cleared by the new login.
        String login = text("Alice join");
        assertTrue(login.contains("[chat → Alice] Welcome back! AFK mode is off."), login);
        // Bob and Carl rejoin after the restart so the later tests still have all three players.
        text("Bob join", "Carl join vanilla");
    }

    @Test
    @Order(2)
    void afkPanelTurnsItOnAndVanillaToggles() {
        assertTrue(text("Alice /afk").contains("[screen Alice] opened AFK Mode"));
        String panel = text("Alice screen");
        // The panel states both limits, a warning at 10 minutes and a disconnect at 20.
        assertTrue(panel.contains("\"AFK mode is OFF\"") && panel.contains("warned after 10 minutes")
                && panel.contains("disconnected after 20.") && panel.contains("\"▶  Turn AFK mode ON\""), panel);
        String click = text("Alice click Turn AFK mode ON");
        assertTrue(click.contains("[net ← Alice] ceafk:action") && click.contains("[chat → Alice] AFK mode on."), click);
        panel = text("Alice screen");
        assertTrue(panel.contains("\"AFK mode is ON\"") && panel.contains("\"■  Turn AFK mode OFF\""), panel);

        // Carl's plain /afk, with no panel on a vanilla client, toggles: the first call turns AFK
        // on and the second turns it off.
        assertTrue(text("Carl /afk").contains("[tabname Carl] Carl [AFK]"));
        assertTrue(text("Carl /afk").contains("[chat → Carl] Welcome back! AFK mode is off."));
    }

    @Test
    @Order(3)
    void clientGoesSoftAndInputBringsThePlayerBack() {
        // Alice is AFK with the panel open (previous test).
        assertTrue(text("Alice options").contains("frame-rate limit 10, render distance 2, simulation distance 5"));
        // While the panel is open, a key press after 3 seconds sends nothing to the server.
        String waited = text("wait 3", "Alice key 65");
        assertFalse(waited.contains("[net ← Alice]"), waited);
        // Once the panel is closed, the same key press sends the action, and the options go back
        // from 10, 2 and 5 to 120, 12 and 12.
        String back = text("Alice close", "Alice key 65", "Alice options");
        assertTrue(back.contains("[net ← Alice] ceafk:action") && back.contains("Welcome back!"), back);
        assertTrue(back.contains("frame-rate limit 120, render distance 12, simulation distance 12"), back);

        text("Bob /afk on");
        String tags = text("Alice render");
        assertTrue(tags.contains("text \"Bob [AFK]\"") && tags.contains("text \"Carl\""), tags);

        text("Alice /afk on", "Alice mouse 100 100");
        // After a key press and 3.2 seconds of waiting, moving the mouse from 100 to 103 still
        // sends nothing.
        String early = text("Alice key 65", "wait 3.2", "Alice mouse 103 100", "tick");
        assertFalse(early.contains("[net ← Alice]"), early);
        // The further move to 107 is what sends the action and brings Alice back.
        String moved = text("Alice mouse 107 100", "tick");
        assertTrue(moved.contains("[net ← Alice] ceafk:action") && moved.contains("Welcome back!"), moved);
    }
}
