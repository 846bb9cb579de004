/*
 * Checks the list screen that AppDriver opens. A first start deals and stores a full deck stamped
 * with the current time, and it shows the first 12 cards in a three-column grid with zero credits
 * and the progress bar hidden. Scrolling adds a page two seconds after each load until all 50
 * cards show. The up arrow finishes the activity, and a restart keeps the deck and credits only
 * while PERIOD has not passed.
 */
package com.dorvitra.mydailyscratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvitra.mydailyscratchcard.activities.ScratchCards;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScratchCardsTest {
    @Test
    public void firstStartShowsTodaysDeck() throws Exception {
        ScratchCards list = AppDriver.startApp();
        assertEquals(50, DailyApp.getDataStorage().slots().size());
        // Stamped within the last five seconds of the app's own clock.
        assertTrue(DailyApp.current() - DailyApp.getDataStorage().lastScratched() < 5);
        assertEquals("Scratch Cards", AppDriver.text(list, R.id.title_text).trim());
        assertEquals("0", AppDriver.text(list, R.id.credits_text));
        assertEquals(View.GONE, list.findViewById(R.id.progress).getVisibility());
        assertEquals(3, ((GridLayoutManager) AppDriver.cards(list).getLayoutManager()).getSpanCount());
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12", AppDriver.numbers(list));
    }

    @Test
    public void scrollingAddsPagesAfterTheLoadUntilAllCardsShow() throws Exception {
        RecyclerView cards = AppDriver.cards(AppDriver.startApp());
        // 12 cards and the loading row
        assertEquals(13, cards.getAdapter().getItemCount());
        // One millisecond short of two seconds no page has come; at two seconds 12 more cards
        // arrive and the loading row stays: 12 + 12 + 1 = 25.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(13, cards.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(25, cards.getAdapter().getItemCount());
        // At 12 cards a page, the count of cards goes from 24 to 36, then 48, then 50 with no
        // loading row, so a spare round adds nothing.
        for (int i = 0; i < 5; i++) {
            cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // all 50, and no loading row after the last page
        assertEquals(50, cards.getAdapter().getItemCount());
    }

    @Test
    public void upArrowClosesTheList() throws Exception {
        ScratchCards list = AppDriver.startApp();
        // android.R.id.home is the menu item id that the up arrow sends.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void deckAndCreditsSurviveARestartWithinThePeriodOnly() throws Exception {
        AppDriver.startApp();
        String deck = new Gson().toJson(DailyApp.getDataStorage().slots());
        DailyApp.getDataStorage().addCredits(7);
        // 60 seconds of the period remain, so the restart below must keep the deck.
        long dealt = DailyApp.current() - DailyApp.PERIOD + 60;
        DailyApp.getDataStorage().setScratchTime(dealt);

        // a new process: the Application starts again over the kept SharedPreferences
        RuntimeEnvironment.getApplication().onCreate();
        ScratchCards list = AppDriver.startApp();
        assertEquals(deck, new Gson().toJson(DailyApp.getDataStorage().slots()));
        assertEquals(dealt, DailyApp.getDataStorage().lastScratched());
        assertEquals("7", AppDriver.text(list, R.id.credits_text));

        // Exactly PERIOD seconds ago: checkDates compares with >=, so the period counts as over
        // and a new deck is dealt.
        DailyApp.getDataStorage().setScratchTime(DailyApp.current() - DailyApp.PERIOD);
        RuntimeEnvironment.getApplication().onCreate();
        AppDriver.startApp();
        // The new deck's prizes are random, so matching the old one is very unlikely.
        assertNotEquals(deck, new Gson().toJson(DailyApp.getDataStorage().slots()));
        assertEquals(50, DailyApp.getDataStorage().slots().size());
    }
}
