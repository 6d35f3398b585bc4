// Tests: the Bank Terminal, the Scrap Shop, shop payments and the creative tab, through the stand-in host.
package com.lanvizo.cemoney;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static standin.Lines.hasPart;
import static standin.Lines.run;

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

/** Alice (op, the local client) with $20,000 and Bob on a vanilla client; a terminal at 1 64 1. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BankShopsTest {
    /**
     * Shared by all ordered tests; the mod's config/cemoney.json in this dir is edited in test 2.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void up() {
        // No config is written first, so the mod starts on its defaults, including "cardPrice": 0,
        // which test 2 relies on.
        Host.start(dir);
        // Bob joins with a vanilla client, so later tests can check what he gets without the mod's
        // screens.
        run("Alice join op", "Bob join vanilla", "Alice give numismatics:cog 4", "tick 10",
                "Alice place cemoney:bank_terminal 1 64 1");
    }

    @AfterAll
    static void down() {
        Host.stop();
    }

    @Test
    @Order(1)
    void bankTerminal() {
        // Each listed text must appear in the output of the terminal screen that opens on use.
        hasPart(run("Alice use 1 64 1", "Alice screen"), "opened Bank Terminal", "text \"$20,000\"",
                "\"0 bills in your bag\"", "\"Withdraw $100 bills\"", "button \"1 bill\"", "button \"10 bills\"",
                "button \"64 bills\"", "button \"Withdraw\"", "button \"Deposit all bills\"", "button \"Get credit card\"");
        // Ten $100 bills take 10 × 100 = $1,000, so the balance goes from 20,000 to 19,000 and the
        // bills land in the inventory.
        hasPart(run("Alice click 10 bills", "Alice screen", "Alice inv"),
                "[chat → Alice] Withdrew 10 x $100 bills ($1,000).", "text \"$19,000\"", "\"10 bills in your bag\"",
                "10 x cemoney:hundred_dollar_bill");
        // Depositing all returns the 10 bills and the $1,000, so the balance is back at $20,000;
        // the next deposit finds none.
        hasPart(run("Alice click Deposit all bills", "Alice screen"), "[chat → Alice] Deposited 10 bills: +$1,000",
                "text \"$20,000\"");
        hasPart(run("Alice click Deposit all bills"), "[chat → Alice] You have no bills to deposit.");
        // The card is bound to the player who takes it, which its tooltip shows.
        hasPart(run("Alice click Get credit card", "Alice inv"), "[tooltip Alice] Card holder: Alice");
        // Bob's vanilla client cannot show the screen, so he gets his balance in chat instead.
        hasPart(run("Bob use 1 64 1"),
                "[chat → Bob] Balance: $0. Update the modpack to use the Bank Terminal screen.");
    }

    @Test
    @Order(2)
    void bankRules() throws Exception {
        // A count above 2304 bills is cut to 2304; a card price is charged; nothing happens from afar.
        hasPart(run("Alice type 9999", "Alice click Withdraw"), "[chat → Alice] You don't have $230,400.");
        // The replace only works while the file holds exactly "cardPrice": 0; /money reload then
        // applies the new price.
        Path cfg = dir.resolve("config/cemoney.json");
        Files.writeString(cfg, Files.readString(cfg).replace("\"cardPrice\": 0", "\"cardPrice\": 500"));
        run("Alice /money reload");
        // A $500 card leaves 20,000 − 500 = $19,500.
        hasPart(run("Alice click Get credit card", "Alice /bal"), "Here is your credit card", "Balance: $19,500");
        Files.writeString(cfg, Files.readString(cfg).replace("\"cardPrice\": 500", "\"cardPrice\": 50000"));
        run("Alice /money reload");
        // $50,000 is more than the $19,500 balance, so the card is refused.
        hasPart(run("Alice click Get credit card"), "[chat → Alice] A card costs $50,000.");
        // Nine blocks from the terminal at 1 64 1, a click on the still-open screen must neither
        // withdraw nor reopen it.
        List<String> far = run("Alice move 10 64 1", "Alice click 1 bill");
        assertFalse(far.stream().anyMatch(l -> l.contains("Withdrew") || l.contains("cemoney:open")), far.toString());
        // Closing the screen and moving back returns Alice to the spot the later tests expect.
        run("Alice close", "Alice move 0 64 0");
    }

    @Test
    @Order(3)
    void scrapShop() {
        // The greedy ".* id " strips everything up to the last " id ", leaving the summoned
        // entity's id.
        String id = run("summon cogshop:scrap_shop minecraft:overworld 2 64 0").get(0).replaceAll(".* id ", "");
        // With 20 scrap held, the first SELL button is active and the second inactive.
        hasPart(run("Alice give cogore:cog_scrap 20", "Alice interact " + id, "Alice screen"), "opened Scrap Shop",
                "\"Your Rare Scrap: 20\"", "\"Balance: $19,500\"", "\"1 Rare Scrap\"", "\"16 Rare Scrap\"",
                "\"64 Rare Scrap\"", "button \"SELL\" at 331,133 size 52x20, active",
                "button \"SELL\" at 331,157 size 52x20, inactive");
        // Point 357,143 lies inside the button at 331,133 with size 52x20; selling 16 leaves 20 −
        // 16 = 4 scrap and 19,500 + 85,000 = $104,500, and with only 4 left that button goes
        // inactive.
        hasPart(run("Alice clickat 357 143", "Alice screen"), "[chat → Alice] Sold 16 Rare Scrap for $85,000!",
                "\"Your Rare Scrap: 4\"", "\"Balance: $104,500\"", "button \"SELL\" at 331,133 size 52x20, inactive");
        // Twenty blocks from the shop, a SELL click sells nothing.
        assertFalse(run("Alice move 20 64 0", "Alice click SELL").stream().anyMatch(l -> l.contains("Sold")));
        // Bob's vanilla client gets the NPC's own trade menu and no cemoney:open packet.
        List<String> bob = run("Alice close", "Alice move 0 64 0", "Bob interact " + id);
        hasPart(bob, "[chat → Bob] Scrap Shop NPC: its own trade menu opens");
        assertFalse(bob.stream().anyMatch(l -> l.contains("cemoney:open")), bob.toString());
    }

    @Test
    @Order(4)
    void shopPayments() {
        // A reader placed next to the ticker links to it; the one at 9 64 9 has no ticker beside
        // it.
        hasPart(run("Alice place create:stock_ticker 5 64 5", "Alice place cemoney:shop_card_reader 5 64 6",
                        "Alice use 5 64 6"), "[chat → Alice] This card reader serves the stock ticker at 5 64 5");
        hasPart(run("Alice place cemoney:shop_card_reader 9 64 9", "Alice use 9 64 9"),
                "[chat → Alice] No stock ticker next to this card reader.");
        // The text display summoned beside the ticker is the entity Alice interacts with to pay
        // her order.
        String keeper = run("summon minecraft:text_display minecraft:overworld 4.5 64 5.5").get(0)
                .replaceAll(".* id ", "");
        // The bill Alice carries covers part of the 3-bill order and $200 comes from the bank, so
        // 104,500 − 200 = $104,300.
        hasPart(run("Alice give cemoney:hundred_dollar_bill 1", "Alice shoppinglist cemoney:hundred_dollar_bill 3",
                        "Alice interact " + keeper, "Alice /bal"), "[chat → Alice] Order paid: 3 x Hundred Dollar Bill.",
                "[chat → Alice] Paid $200 from your bank account.", "Balance: $104,300");
        // An order of 2000 bills cannot be paid, so the shopping list stays in her inventory and
        // the message says how much is missing.
        List<String> poor = run("Alice shoppinglist cemoney:hundred_dollar_bill 2000", "Alice use 5 64 6", "Alice inv");
        hasPart(poor, "[chat → Alice] Not enough money: this order needs $200,000 more than the bills you carry",
                "1 x create:shopping_list");
        assertFalse(poor.stream().anyMatch(l -> l.contains("can't pay")), poor.toString());
    }

    @Test
    @Order(5)
    void creativeTabAndTooltips() {
        // The tab line lists the creative tab's items in the order it holds them.
        hasPart(run("tabs"), "cemoney:main \"Create Economy Money\": cemoney:bank_terminal, cemoney:card_vendor, "
                + "cemoney:shop_card_reader, cemoney:hundred_dollar_bill, cemoney:credit_card");
        // Holding an item and listing the inventory prints that item's tooltip lines.
        hasPart(run("Alice hold cemoney:hundred_dollar_bill", "Alice inv"), "[tooltip Alice] Worth $100",
                "[tooltip Alice] Deposit it at a Bank Terminal");
        hasPart(run("Alice hold cemoney:credit_card", "Alice inv"), "[tooltip Alice] Blank: get yours at a Bank Terminal");
    }
}
