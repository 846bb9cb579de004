/*
 * Works the card screen through AppDriver and checks what a reveal changes: the prize text, the
 * credits on the list, the stored deck and which card each list slot opens. Because card n wins n
 * credits, each prize names the card's place in the deck. It also checks that leaving without
 * scratching changes nothing, and, by counting log entries under the InterstitialAd tag, how often
 * an ad shows.
 */
package com.dorvitra.mydailyscratchcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvitra.mydailyscratchcard.activities.ScratchCard;
import com.dorvitra.mydailyscratchcard.activities.ScratchCards;
import com.dorvitra.mydailyscratchcard.model.Scratch;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchCardTest {
    @Test
    public void scratchingACardRevealsItsPrizeAndRemovesItFromTheList() throws Exception {
        List<Scratch> deck = new ArrayList<>();
        for (int i = 1; i <= 50; i++) {
            deck.add(new Scratch(i)); // card n wins n credits
        }
        DailyApp.getDataStorage().addSlots(deck);
        DailyApp.getDataStorage().setScratchTime(DailyApp.current());
        ScratchCards list = AppDriver.startApp();

        // Index 2 is the third card, which wins 3 credits.
        ScratchCard card = AppDriver.openCard(list, 2, true);

        assertEquals(card.getString(R.string.prize, 3), AppDriver.text(card, R.id.prize_text));
        assertEquals("3", AppDriver.text(list, R.id.credits_text));
        // The revealed card leaves the stored deck, so every later card moves down one place.
        deck.remove(2);
        assertEquals(new Gson().toJson(deck), new Gson().toJson(DailyApp.getDataStorage().slots()));
        // The list numbers its cards by position, so the first page now shows 1 to 11 with no gap
        // where the third card was.
        assertEquals("1 2 3 4 5 6 7 8 9 10 11", AppDriver.numbers(list));
        // the next page follows the cards shown: card 12 is now the deck's 13th
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Opened without scratching, so the deck keeps 49 cards for the restart check below.
        card = AppDriver.openCard(list, 11, false);
        assertEquals(13, new Gson().fromJson(card.getIntent().getStringExtra("scratch"), Scratch.class).getPrize());
        // A restart within the period keeps the shortened deck instead of dealing a full one.
        AppDriver.startApp();
        assertEquals(49, DailyApp.getDataStorage().slots().size());
    }

    @Test
    public void leavingWithoutScratchingChangesNothing() throws Exception {
        ScratchCards list = AppDriver.startApp();
        String deck = new Gson().toJson(DailyApp.getDataStorage().slots());
        AppDriver.openCard(list, 2, false);
        assertEquals(deck, new Gson().toJson(DailyApp.getDataStorage().slots()));
        assertEquals("0", AppDriver.text(list, R.id.credits_text));
        // Still 12 cards plus the loading row.
        assertEquals(13, AppDriver.cards(list).getAdapter().getItemCount());
    }

    @Test
    public void withTheShippedSettingsAnAdShowsOnEveryThirdReveal() throws Exception {
        ScratchCards list = AppDriver.startApp();
        StringBuilder ads = new StringBuilder();
        // Seven reveals, each of the card now at the top. A '-' marks a reveal with no ad and an
        // 'A' one with an ad, and the expected pattern holds only for the shipped settings.
        for (int reveal = 1; reveal <= 7; reveal++) {
            ShadowLog.clear();
            AppDriver.openCard(list, 0, true);
            ads.append(ShadowLog.getLogsForTag("InterstitialAd").isEmpty() ? '-' : 'A');
        }
        assertEquals("--A--A-", ads.toString());
    }
}
