/*
 * Holds the server settings, loaded with Gson from cemoney.json in the config directory and kept
 * as one static instance. get loads on first use, and reload reads the file, swaps the instance
 * and writes it back. save serializes whatever the current instance holds, so values changed in
 * code, such as the board anchor, persist only once save is called. The class also converts
 * Numismatics spurs to cents and parses the scrap offer strings into sorted records.
 */
package com.lanvizo.cemoney;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server config at {@code config/cemoney.json}, reloadable while the server runs.
 */
public final class MoneyConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Logger LOG = LoggerFactory.getLogger("Create Economy Money");
    /**
     * The single live instance; callers read it through get() and change its fields in place.
     */
    private static MoneyConfig current;

    /** dollars one cog (64 spurs) is worth */
    public long cogValue = 5000;
    public long billValue = 100;
    public long cardPrice = 0;
    /** offers as "scrap=amount", e.g. "16=85000" */
    public List<String> scrapOffers = new ArrayList<>(
            List.of("1=5000", "16=85000", "32=175000", "64=350000"));

    // ---- Numismatics coins become money ----
    public boolean convertCoins = true;
    /** text of the Numismatics notice */
    public String numismaticsNotice = "Numismatics coins are now money! Coins you pick up go straight to your balance (/bal). Numismatics will be removed soon: use Bank Terminals, credit cards and Card Vendors.";

    // ---- scoreboard sidebar ----
    public boolean sidebar = true;
    public String sidebarTitle = "Create Economy";
    public String sidebarFooter = "play.server.example";

    // ---- tab list ----
    public boolean tabList = true;
    public String tabHeader = "Create Economy";
    public String tabFooter = "play.server.example";

    // ---- the top-voters board ----
    /** world dimension id of the placed board; empty = not placed */
    public String boardDimension = "";
    /**
     * Board anchor in world coordinates, meaningful only while boardDimension is non-empty.
     */
    public double boardX, boardY, boardZ;

    // ---- podium models ----
    /** top-voter podium */
    public Podiums.Spot votePodium = new Podiums.Spot();
    /** top-balance podium */
    public Podiums.Spot moneyPodium = new Podiums.Spot();

    /**
     * Lazily loads on first access. Because a failed first read still installs defaults, get never
     * returns null.
     */
    public static MoneyConfig get() {
        if (current == null) {
            reload();
        }
        return current;
    }

    /** @return null on success, otherwise an error message */
    public static String reload() {
        Path file = FMLPaths.CONFIGDIR.get().resolve("cemoney.json");
        try {
            // A missing file yields defaults. Gson returns null for an empty file, which is
            // handled just below.
            MoneyConfig c = Files.exists(file)
                    ? GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), MoneyConfig.class)
                    : new MoneyConfig();
            if (c == null) {
                c = new MoneyConfig();
            }
            // A null list is replaced with an empty one so scrapOffers() can always iterate it.
            if (c.scrapOffers == null) {
                c.scrapOffers = new ArrayList<>();
            }
            current = c;
            save(); // writes the file back, filling in defaults
            return null;
        } catch (Exception e) {
            // On a read or parse error the previous settings stay in force, and only a first load
            // falls back to defaults. The message is returned to the caller.
            if (current == null) {
                current = new MoneyConfig();
            }
            return "Couldn't read " + file + ": " + e.getMessage();
        }
    }

    public static void save() {
        // Write errors are logged, and the in-memory settings stay current either way.
        try {
            Path file = FMLPaths.CONFIGDIR.get().resolve("cemoney.json");
            Files.writeString(file, GSON.toJson(current), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOG.warn("Couldn't write cemoney.json: {}", e.toString());
        }
    }

    /** Spurs to cents (64 spurs = 1 cog). */
    public long spursToCents(long spurs) {
        // Multiplies before dividing to keep precision. For example, 32 spurs at cogValue 5000
        // gives 32 * 5000 * 100 / 64 = 250,000 cents, half a cog's $5,000.
        return spurs * cogValue * 100 / 64;
    }

    /** An offer: this much scrap for this many cents. */
    public record ScrapOffer(int scrap, long cents) {
    }

    /** The parsed offers, smallest batch first; junk lines are skipped. */
    public List<ScrapOffer> scrapOffers() {
        // Each entry must split on = into exactly two parts. The left part must be a whole number
        // from 1 to 2304, and the right part goes through Money.parse, so "16=85000" becomes 16
        // scrap for 8,500,000 cents.
        List<ScrapOffer> out = new ArrayList<>();
        for (String s : scrapOffers) {
            String[] p = s.split("=");
            if (p.length != 2) {
                continue;
            }
            try {
                int scrap = Integer.parseInt(p[0].trim());
                long cents = Money.parse(p[1].trim());
                // Money.parse reports bad amounts as -1 instead of throwing, so cents > 0 filters
                // them out; only the scrap count can throw.
                if (scrap > 0 && scrap <= 2304 && cents > 0) {
                    out.add(new ScrapOffer(scrap, cents));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        // Sorted by batch size. Offers with equal scrap keep their list order, since List.sort is
        // stable.
        out.sort((a, b) -> Integer.compare(a.scrap(), b.scrap()));
        return out;
    }
}
