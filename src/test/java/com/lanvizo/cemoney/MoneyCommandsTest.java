// Tests: /bal NAME, /pay, /baltop, /money give|take|set and a restart, through the stand-in host.
package com.lanvizo.cemoney;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.Lines.has;
import static standin.Lines.run;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Alice (op) and Bob online, Carol known but offline, Dave only in the server's profile cache. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MoneyCommandsTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void up() throws Exception {
        // Writes Dave into the server's profile cache before start, so /bal can resolve him even
        // though he has never joined.
        Files.writeString(dir.resolve("usercache.json"),
                "[{\"name\":\"Dave\",\"uuid\":\"" + UUID.randomUUID() + "\"}]");
        Host.start(dir);
        // Carol joins and leaves, so she has an account but is offline for the tests that follow.
        run("Alice join op", "Bob join", "Carol join", "Carol leave");
    }

    @AfterAll
    static void down() {
        Host.stop();
    }

    @Test
    @Order(1)
    void balanceOfOthers() {
        has(run("Alice /balance Bob"), "[chat → Alice] Bob: $0");
        has(run("Alice /bal Carol"), "[chat → Alice] Carol: $0");
        // A lowercase "dave" resolves and is answered with the cached spelling "Dave".
        has(run("Alice /bal dave"), "[chat → Alice] Dave: $0");
        has(run("Alice /bal Nobody"), "[chat → Alice] Unknown player.");
        // The console has no player, so /bal without a name is refused there.
        has(run("/bal"), "[console] A player is required to run this command here");
    }

    @Test
    @Order(2)
    void pay() throws Exception {
        // Bob starts with 2.5k = $2,500. Paying $500 leaves $2,000, and paying $1,000.50 leaves
        // $999.50, while Alice goes from $500 to $1,500.50.
        run("/money give Bob 2.5k");
        has(run("Bob /pay Alice 500"), "[chat → Bob] Paid $500 to Alice.", "[chat → Alice] Bob paid you $500");
        has(run("Bob /pay Alice $1,000.50"), "[chat → Bob] Paid $1,000.50 to Alice.");
        String log = Files.readString(dir.resolve("logs/cemoney-transactions.log"));
        // Each transaction log line is tab-separated: name, signed change, the balance after it,
        // then the command and the other party.
        assertTrue(log.contains("\tBob\t-$500\t= $2,000\t/pay -> Alice\n")
                && log.contains("\tAlice\t+$1,000.50\t= $1,500.50\t/pay <- Bob\n"), log);
    }

    @Test
    @Order(3)
    void payRefusals() {
        has(run("Bob /pay Carol 5"), "[chat → Bob] That player isn't online.");
        has(run("Bob /pay Bob 5"), "[chat → Bob] You can't pay yourself.");
        for (String amt : new String[] {"0", "abc"})
            has(run("Bob /pay Alice " + amt), "[chat → Bob] Not an amount: " + amt + " (try 500, 2.5k or 1m)");
        // 1m is more than Bob's $999.50, so the payment is refused and his balance stays the same.
        has(run("Bob /pay Alice 1m"), "[chat → Bob] You only have $999.50.");
        has(run("Bob /bal"), "[chat → Bob] Balance: $999.50");
    }

    @Test
    @Order(4)
    void baltop() {
        List<String> top = run("Bob /baltop");
        has(top, "[chat → Bob] Richest players:", "[chat → Bob] #1 Alice $1,500.50", "[chat → Bob] #2 Bob $999.50");
        // Checks the order of the lines, not just that both are present: the higher balance comes
        // first.
        assertTrue(top.indexOf("[chat → Bob] #1 Alice $1,500.50") < top.indexOf("[chat → Bob] #2 Bob $999.50"));
        has(run("Bob /leaderboard money"), "[chat → Bob] #2 Bob $999.50");
    }

    @Test
    @Order(5)
    void adminCommands() {
        // Bob is not an operator, so his /money give prints no "now has" line.
        assertFalse(run("Bob /money give Bob 5").stream().anyMatch(l -> l.contains("now has")));
        // A console change is also echoed to the online operator, Alice, in a bracketed line.
        has(run("/money give Carol 1m"), "[console] Carol now has $1,000,000.",
                "[chat → Alice] [Server: Carol now has $1,000,000.]");
        // $999.50 + 10 = $1,009.50. Taking 1m is refused because Bob only has $1,009.50, and
        // taking 9.50 then leaves exactly $1,000.
        has(run("Alice /money give Bob 10"), "[chat → Bob] +$10", "[chat → Alice] Bob now has $1,009.50.");
        has(run("Alice /money take Bob 1m"), "[chat → Alice] Bob only has $1,009.50.");
        has(run("Alice /money take Bob 9.50"), "[chat → Alice] Bob now has $1,000.");
        has(run("Alice /money set Bob 0"), "[chat → Alice] Bob now has $0.");
        has(run("Alice /money set Bob x"), "[chat → Alice] Not an amount: x");
        has(run("Alice /money take Nobody 5"), "[chat → Alice] Unknown player.");
    }

    @Test
    @Order(6)
    void restartKeepsAccounts() throws Exception {
        // Turned off before the restart so the last line can check that the sidebar setting is
        // kept with Bob's account.
        run("Bob /sidebar off");
        Host.stop();
        Files.delete(dir.resolve("usercache.json"));   // names must come from the saved accounts
        Host.start(dir);
        // The sidebar shortens Alice's $1,500.50 to $1.5K.
        has(run("Alice join op"), "[sidebar → Alice] cemoney_sb cemoney_l1: ⛃ Money $1.5K");
        // With the profile cache deleted, "carol" can only be resolved from the saved accounts,
        // and it comes back spelled "Carol".
        has(run("Alice /bal carol"), "[chat → Alice] Carol: $1,000,000");
        has(run("Alice /baltop"), "[chat → Alice] #1 Carol $1,000,000", "[chat → Alice] #2 Alice $1,500.50");
        assertFalse(run("Bob join").stream().anyMatch(l -> l.startsWith("[sidebar → Bob]")));
    }
}
