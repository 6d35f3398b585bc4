// Test: /disconnect with presets and the restart message on stop, through the stand-in host.
package com.lanvizo.ceafk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.text;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Order(2) runs on the host that Order(1) started and does not start one itself.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DisconnectTest {
    @TempDir
    static Path dir;

    @Test
    @Order(1)
    void operatorDisconnectsPlayersWithAPreset() throws Exception {
        Host.start(dir);
        text("Alice join", "Bob join", "Carl join", "Dan join");
        // Alice joined without op, so the command is unknown to her and Bob stays online.
        String denied = text("Alice /disconnect Bob lag");
        assertTrue(denied.contains("[chat → Alice] Unknown or incomplete command"), denied);
        assertNotNull(Host.player("Bob"));

        // The doubled space and " LAG " in capitals still pick the lag preset, as the expected
        // text below shows.
        String preset = text("/disconnect Bob  LAG ");
        assertTrue(preset.contains("[disconnect Bob] You were disconnected to help the server with lag.\n"
                + "You can rejoin straight away."), preset);
        // The console joins the message's two lines with " / ".
        assertTrue(preset.contains("[console] Disconnected 1 player: You were disconnected to help the server with"
                + " lag. / You can rejoin straight away."), preset);
        // The Java "\\n" sends a backslash and n, which becomes a real line break on the screen.
        // @a reaches Alice, Carl and Dan, because Bob is already gone, hence "3 players".
        String text = text("/disconnect @a Closing early\\nBye");
        assertTrue(text.contains("[disconnect Carl] Closing early\nBye"), text);
        assertTrue(text.contains("[console] Disconnected 3 players: Closing early / Bye"), text);

        var d = Host.server().getCommands().getDispatcher();
        // Suggestions for the reason argument are the five preset names, in alphabetical order.
        assertEquals(List.of("afk", "lag", "maintenance", "restart", "update"), d.getCompletionSuggestions(
                d.parse("disconnect Bob ", Host.server().createCommandSourceStack())).get().getList());
    }

    @Test
    @Order(2)
    void stopDisconnectsEveryoneWithTheRestartMessage() {
        text("Alice join", "Bob join");
        // Alice rejoins here after the @a disconnect; on stop, every online player gets the
        // restart message.
        String stop = text("stop");
        for (String n : new String[] {"Alice", "Bob"}) {
            assertTrue(stop.contains("[disconnect " + n + "] Create Economy is restarting.\n"
                    + "It'll be back in about a minute, rejoin then!"), stop);
        }
    }
}
