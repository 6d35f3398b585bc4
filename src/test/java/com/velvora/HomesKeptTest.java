// Test: homes are kept per player across leaving, joining and restarts; a lost world's home stays put.
package com.velvora;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Alice (local) saves homes; Bob, a remote player, has his own. */
class HomesKeptTest {
    @TempDir
    static Path dir;

    private static String homes() {
        Host.run("Alice /homes");
        return String.join("\n", Host.run("Alice screen"));
    }

    @Test
    void homesSurviveAndBelongToTheirPlayer() {
        System.setProperty("standin.worlds", "multiworld:mining");
        Host.start(dir);
        Host.run("Alice join");
        Host.run("Alice move 10 64 -20");
        Host.run("Alice /homes");
        Host.run("Alice clickat 50 188");
        Host.run("Alice goto multiworld:mining 1 80 1");
        Host.run("Alice /homes");
        Host.run("Alice clickat 140 188");
        Host.run("Alice leave");
        Host.run("Alice join");
        String s = homes();
        assertTrue(s.contains("2 of 5 homes set") && s.contains("10, 64, -20") && s.contains("1, 80, 1"), s);

        // Bob's homes are his own: he starts with none, and his save leaves Alice's slots alone.
        Host.run("Bob join");
        Host.run("Bob move 3 65 3");
        Host.run("Bob /homes");
        HomesMenu bob = (HomesMenu) Host.player("Bob").containerMenu;
        assertTrue(bob.homes().stream().noneMatch(HomesMenu.Home::set));
        bob.clickMenuButton(Host.player("Bob"), 3 * 2); // what Bob's client sends for "Save here" on slot 3
        Host.stop();

        // Restarted without the mining world: the homes are still there, and the lost world's home
        // says so instead of moving Alice.
        System.clearProperty("standin.worlds");
        Host.start(dir);
        Host.run("Alice join");
        Host.run("Alice move 7 64 7");
        s = homes();
        assertTrue(s.contains("2 of 5 homes set") && s.contains("1, 80, 1") && !s.contains("3, 65, 3"), s);
        assertTrue(Host.run("Alice clickat 140 171").contains("[chat → Alice] That home's world isn't available."));
        assertTrue(Host.run("world minecraft:overworld").stream().anyMatch(l -> l.contains("Alice at 7.00 64.00 7.00")));
        Host.run("Bob join");
        Host.run("Bob /homes");
        HomesMenu.Home h = ((HomesMenu) Host.player("Bob").containerMenu).homes().get(2);
        assertTrue(h.set() && h.x() == 3 && h.y() == 65 && h.z() == 3, h.toString());
        Host.stop();
    }
}
