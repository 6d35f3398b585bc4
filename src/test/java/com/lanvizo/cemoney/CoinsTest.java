// Tests: Numismatics coins and bank balances turned into money, through the stand-in host.
package com.lanvizo.cemoney;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.any;
import static standin.Lines.has;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Alice (op) online with the stand-in Numismatics loaded. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CoinsTest {
    /**
     * Static and shared by up() and the ordered tests, so each test builds on the balance,
     * inventory and config left by the one before.
     */
    @TempDir
    static Path dir;
    static List<String> join;

    @BeforeAll
    static void up() {
        Host.start(dir);
        // The join output is kept because the coins notice is sent on joining, and
        // coinsBecomeMoney checks it later.
        join = Host.run("Alice join op");
    }

    @AfterAll
    static void down() {
        Host.stop();
    }

    @Test
    @Order(1)
    void coinsBecomeMoney() {
        assertTrue(any(join, "[chat → Alice] [Money] Numismatics coins are now money!"), String.join("\n", join));
        Host.run("Alice give numismatics:cog 2");
        Host.run("Alice give numismatics:spur 3");
        // Given coins are not converted at once; they become money on a following tick, and 2 cogs
        // plus 3 spurs come to $10,234.37.
        has(Host.run("tick 10"), "[chat → Alice] +$10,234.37  (2 cogs, 3 spurs turned into money)");
        List<String> out = Host.run("Alice pickup numismatics:sun");
        // A picked-up sun turns into $320,000 in the same step, which brings the total to
        // 10,234.37 + 320,000 = $330,234.37.
        has(out, "[chat → Alice] +$320,000  (1 sun turned into money)");
        assertFalse(any(out, "[Money]"));   // within ten minutes of the last notice
        Host.run("Alice place numismatics:bank_terminal 2 64 2");
        // Placing and using a bank terminal prints no [Money] line, and the empty inventory shows
        // every coin was converted.
        assertFalse(any(Host.run("Alice use 2 64 2"), "[Money]"));
        assertTrue(Host.run("Alice inv").isEmpty());
        has(Host.run("Alice /bal"), "[chat → Alice] Balance: $330,234.37");
    }

    @Test
    @Order(2)
    void bankBalance() {
        // A Numismatics bank balance of 640 is moved over as $50,000. A second call then finds the
        // account empty rather than moving zero.
        Host.run("numismatics Alice 640");
        has(Host.run("Alice /money convertbank"), "[chat → Alice] Moved your Numismatics bank balance into money: +$50,000");
        has(Host.run("Alice /money convertbank"), "[chat → Alice] Your Numismatics bank account is empty.");
    }

    @Test
    @Order(3)
    void convertCoinsOff() throws Exception {
        Path cfg = dir.resolve("config/cemoney.json");
        // Turns convertCoins off by editing the saved config and reloading, so a new cog stays in
        // the inventory after ten ticks.
        Files.writeString(cfg, Files.readString(cfg).replace("\"convertCoins\": true", "\"convertCoins\": false"));
        Host.run("Alice /money reload");
        Host.run("Alice give numismatics:cog 1");
        assertFalse(any(Host.run("tick 10"), "turned into money"));
        assertTrue(any(Host.run("Alice inv"), "1 x numismatics:cog"));
    }
}
