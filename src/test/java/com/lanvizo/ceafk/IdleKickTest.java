// Test: the idle warning and kick, and a stop with an empty restart message, through the stand-in host.
package com.lanvizo.ceafk;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.text;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Warn after 1 minute, kick after 2; idle time is set with AfkServer.setIdle instead of waited. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IdleKickTest {
    @TempDir
    static Path dir;

    static void idle(long millis) {
        Host.server().getPlayerList().getPlayers().forEach(p -> AfkServer.setIdle(p, millis));
    }

    @Test
    @Order(1)
    void idlePlayersAreWarnedThenKickedUnlessExempt() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/ceafk-common.toml"),
                "[idle]\nwarnMinutes = 1\nkickMinutes = 2\n[disconnect]\nrestartMessage = \"\"\n");
        Host.start(dir);
        // Bob is an operator, Carl a spectator, Dan in the backup lobby, Eve AFK.
        text("Alice join", "Bob join op", "Carl join", "Dan join", "Eve join", "Fay join", "Gus join", "Hal join",
                "/gamemode spectator Carl", "Dan goto cebackup:lobby", "Eve /afk on");
        idle(61_000);
        String warn = text("tick 20");
        assertTrue(warn.contains("[chat → Gus] You've been idle for 1 minutes. You'll be disconnected in 1 minutes"
                + " unless you move or turn on AFK mode with /afk."), warn);
        assertTrue(warn.contains("[subtitle → Gus] Type /afk to stay online while away\n[title → Gus] Are you there?"), warn);
        for (String n : new String[] {"Bob", "Carl", "Dan", "Eve"}) assertFalse(warn.contains("[chat → " + n + "] You've") || warn.contains("[title → " + n), warn);
        assertFalse(text("tick 20").contains("idle for"), "warned once");

        idle(121_000);
        // Turning, chatting and a command count as activity.
        String kick = text("Alice move 0.5 64 0.5 90 0", "Fay chat hi", "Hal /afk off", "tick 20");
        assertTrue(kick.contains("[disconnect Gus] You were idle for 20 minutes without AFK mode.\n"
                + "Next time type /afk and turn on AFK mode"), kick);
        assertTrue(kick.contains("Disconnecting Gus: idle for 2 min without AFK mode"), kick);
        assertFalse(kick.replace("[disconnect Gus]", "").contains("[disconnect "), kick);
    }

    @Test
    @Order(2)
    void emptyRestartMessageLeavesTheGamesOwn() {
        String stop = text("stop");
        assertTrue(stop.contains("[disconnect Alice] Server closed") && stop.contains("[disconnect Eve] Server closed"), stop);
    }
}
