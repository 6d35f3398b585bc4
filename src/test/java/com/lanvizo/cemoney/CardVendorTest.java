// Tests: the Card Vendor (menu, trades, refusals, renderer, hoppers, breaking), through the stand-in host.
package com.lanvizo.cemoney;

import static standin.Lines.hasPart;
import static standin.Lines.run;

import java.nio.file.Path;

import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Alice (op, the local client, $5,000) and Bob, who owns the vendor at 3 64 3; a terminal at 1 64 1. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CardVendorTest {
    /**
     * One static game dir serves every ordered test and the restart in render().
     */
    @TempDir
    static Path dir;

    /** Puts NAME's credit card in Alice's hand. */
    static void card(String name) {
        // Reg.cardFor builds a card holding the named player's UUID and name; it replaces what
        // Alice holds, so she can pay with someone else's card.
        Host.player("Alice").setItemInHand(InteractionHand.MAIN_HAND, Reg.cardFor(Host.player(name).getUUID(), name));
    }

    @BeforeAll
    static void up() {
        Host.start(dir);
        // Bob places the vendor at 3 64 3 and owns it; Alice is an operator but not its owner.
        run("Alice join op", "Bob join", "Alice give numismatics:cog 1", "tick 10",
                "Alice place cemoney:bank_terminal 1 64 1", "Bob place cemoney:card_vendor 3 64 3");
    }

    @AfterAll
    static void down() {
        Host.stop();
    }

    @Test
    @Order(1)
    void setUpAndBuy() {
        // The owner opening an unset vendor gets the screen packet; Alice, though an operator, is
        // refused until it is set up.
        hasPart(run("Bob use 3 64 3"), "[net → Bob] open_screen");
        hasPart(run("Alice use 3 64 3"), "[chat → Alice] Bob's Card Vendor isn't set up yet.");
        // In creative mode Alice can open and set up Bob's vendor; 40 diamonds are enough for the
        // sample and stock.
        run("Alice /gamemode creative", "Alice give minecraft:diamond 40");
        hasPart(run("Alice use 3 64 3"), "[screen Alice] opened Card Vendor");
        // the sample by hand, then, with Shift held, the rest into stock and the amount up by 16
        run("Alice clickat 168 230", "Alice clickat 165 51", "Alice clickat 168 230", "Alice shift on",
                "Alice clickat 168 230", "Alice click +", "Alice shift off", "Alice click -", "Alice click Price",
                "Alice type 2.5k");
        // One diamond is the sample and 40 − 1 = 39 go to stock; the amount goes from 1 to 17 with
        // Shift + and down to 16 with -; "2.5k" is read as $2,500.
        hasPart(run("Alice screen"), "item \"1 minecraft:diamond\" at 160,46", "item \"39 minecraft:diamond\" at 160,96",
                "text \"16\"", "button \"Selling\"");
        hasPart(run("Alice click Save"), "[chat → Alice] Card Vendor saved: selling 16 x Diamond for $2,500");
        run("Alice close", "Alice /gamemode survival");
        // Back in survival, Alice sees the saved offer with 39 in stock.
        hasPart(run("Alice use 3 64 3"), "[chat → Alice] Bob's shop: selling 16 x Diamond for $2,500 (39 in stock)");
        // Alice takes a credit card at the terminal and buys: 39 − 16 = 23 stay in stock, and Bob
        // gains $2,500.
        hasPart(run("Alice use 1 64 1", "Alice click Get credit card", "Alice close", "Alice use 3 64 3", "Bob /bal"),
                "[chat → Alice] Bought 16 x Diamond for $2,500.",
                "[chat → Bob] Alice bought 16 x Diamond from you: +$2,500", "[chat → Bob] Balance: $2,500");
    }

    @Test
    @Order(2)
    void render() {
        // The renderer shows the 23 left after the first sale.
        hasPart(run("Alice render"), "item 1 minecraft:diamond", "text \"16x Diamond\"", "text \"$2,500\"",
                "text \"23 in stock\"");
        // after a restart the client knows the stock from the chunk data
        hasPart(run("stop", "start", "Alice join op", "Bob join", "Alice render"), "text \"23 in stock\"");
        // A second purchase leaves 23 − 16 = 7, fewer than 16, so it renders OUT OF STOCK.
        hasPart(run("Alice use 3 64 3", "Alice render"), "Bought 16 x Diamond", "text \"OUT OF STOCK\"");
    }

    @Test
    @Order(3)
    void refusals() {
        // With 7 in stock the 16-item offer cannot be bought.
        hasPart(run("Alice use 3 64 3"), "[chat → Alice] Out of stock.");
        // A hopper can add the sold item but not paper, and cannot take anything out of a selling
        // vendor.
        hasPart(run("hopper minecraft:overworld 3 64 3 insert minecraft:diamond 16",
                        "hopper minecraft:overworld 3 64 3 insert minecraft:paper 5",
                        "hopper minecraft:overworld 3 64 3 extract 5"),
                "hopper inserted 16 of 16", "hopper inserted 0 of 5", "hopper extracted 0");
        // After two $2,500 purchases Alice has 5,000 − 5,000 = $0.
        hasPart(run("Alice use 3 64 3"), "[chat → Alice] Not enough money: you need $2,500 (you have $0).");
        // Alice's own new vendor is not set up, so she is refused like any other player.
        hasPart(run("Alice place cemoney:card_vendor 5 64 0", "Alice use 5 64 0"),
                "[chat → Alice] This Card Vendor isn't set up yet.");
        // A blank card is refused, and so is a card that belongs to another player.
        hasPart(run("Alice hold cemoney:credit_card", "Alice use 3 64 3"), "[chat → Alice] This card is blank.");
        card("Bob");
        hasPart(run("Alice use 3 64 3"), "[chat → Alice] This card belongs to Bob.");
        // Alice, now in survival, sets up her own vendor at 5 64 0 to sell paper for $5.
        run("Alice hold minecraft:paper", "Alice use 5 64 0", "Alice clickat 168 230", "Alice clickat 165 51",
                "Alice click Price", "Alice type 5");
        hasPart(run("Alice click Save", "Alice close"), "Card Vendor saved: selling 1 x Paper for $5");
        card("Alice");
        // Paying at her own vendor with her own card is refused.
        hasPart(run("Alice use 5 64 0"), "[chat → Alice] You can't trade with your own shop.");
    }

    @Test
    @Order(4)
    void buyingVendor() {
        // Switching the button from Selling makes Bob's vendor buy diamonds instead.
        run("Alice hold minecraft:paper", "Alice /gamemode creative", "Alice use 3 64 3", "Alice click Selling");
        hasPart(run("Alice click Save", "Alice close", "Alice /gamemode survival", "Alice render"),
                "Card Vendor saved: buying 16 x Diamond for $2,500", "text \"BUYING 16x Diamond\"", "text \"room: 1705\"");
        card("Alice");
        // Two sales of 16 use up the 32 diamonds Alice bought and Bob's $5,000 from her two
        // purchases; the third use finds none left.
        hasPart(run("Alice use 3 64 3", "Alice use 3 64 3", "Alice use 3 64 3"),
                "[chat → Alice] Sold 16 x Diamond for $2,500.", "[chat → Bob] Alice sold you 16 x Diamond: -$2,500",
                "[chat → Alice] You need 16 x Diamond (you have 0).");
        // Bob now has $0, so he cannot pay for more diamonds.
        hasPart(run("Alice give minecraft:diamond 16", "Alice use 3 64 3"), "[chat → Alice] Bob can't afford this right now.");
        // A buying vendor lets a hopper take diamonds out, but accepts only 1678 of 2000 more
        // before it is full, and then refuses further sales.
        hasPart(run("hopper minecraft:overworld 3 64 3 extract 5", "hopper minecraft:overworld 3 64 3 insert minecraft:diamond 2000",
                "Alice use 3 64 3"), "hopper extracted 5 minecraft:diamond", "hopper inserted 1678 of 2000",
                "[chat → Alice] This shop is full.");
    }

    @Test
    @Order(5)
    void breaking() {
        // Alice is an operator, yet only the owner may break the vendor.
        hasPart(run("Alice break 3 64 3"), "[chat → Alice] Only Bob can break this Card Vendor.");
        // Bob's break drops the sample and the stock as item stacks and leaves air.
        hasPart(run("Bob break 3 64 3", "world minecraft:overworld", "block minecraft:overworld 3 64 3"),
                "item 1 x minecraft:diamond", "item 64 x minecraft:diamond", "minecraft:air");
    }
}
