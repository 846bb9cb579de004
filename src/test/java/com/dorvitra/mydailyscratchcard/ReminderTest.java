/*
 * Checks, through AppDriver and Robolectric's shadow alarm manager, the reminder and the re-deal
 * timer that ScratchCards drives. A reminder about eight hours ahead is expected in two cases:
 * after the user confirms the dialog shown when the last card goes, or after leaving the list with
 * back. Firing that reminder must post a notification that leads through SplashActivity to the
 * list. A deck short of DECK_SIZE should restart the app when PERIOD ends and get a full deck,
 * unless the list has already been closed.
 */
package com.dorvitra.mydailyscratchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorvitra.mydailyscratchcard.activities.ScratchCards;
import com.dorvitra.mydailyscratchcard.activities.SplashActivity;
import com.dorvitra.mydailyscratchcard.model.Scratch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /**
     * Stores the given number of identical 5-credit cards and stamps the deck as dealt at the
     * given second, so a start within PERIOD loads this deck instead of dealing a new one.
     */
    private void storeDeck(int cards, long dealt) {
        DailyApp.getDataStorage().addSlots(new ArrayList<>(Collections.nCopies(cards, new Scratch(5))));
        DailyApp.getDataStorage().setScratchTime(dealt);
    }

    private void assertOneReminderIn8Hours() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Measured from now, not from when the alarm was set; the one-minute slack covers the time
        // the test itself takes.
        long in = alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(Math.abs(in - Duration.ofHours(8).toMillis()) < 60000);
    }

    @Test
    public void revealingTheLastCardSaysComeBackAndOkSetsTheReminder() throws Exception {
        // A one-card deck dealt just now, so scratching index 0 empties it.
        storeDeck(1, DailyApp.current());
        ScratchCards list = AppDriver.startApp();
        AppDriver.openCard(list, 0, true);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Please come back tomorrow!", shadowOf(dialog).getMessage().toString());
        // No alarm may be set until the dialog is confirmed.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        assertOneReminderIn8Hours();
    }

    @Test
    public void backSetsOneReminderWhoseNotificationOpensTheApp() throws Exception {
        // Two starts and two exits still expect exactly one alarm, so the second scheduling must
        // replace the first rather than add to it.
        AppDriver.startApp().onBackPressed();
        AppDriver.startApp().onBackPressed();
        assertOneReminderIn8Hours();

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("My Daily Scratch card", shadowOf(posted).getContentTitle().toString());
        assertEquals("Reward is waiting for you", shadowOf(posted).getContentText().toString());
        // The intent saved in the content PendingIntent shows which activity a tap would start.
        Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        assertEquals(ScratchCards.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeckThatIsNotFullIsDealtAgainWhenThePeriodEnds() throws Exception {
        // a full deck starts no timer; this first start also makes the next one quick
        assertNull(shadowOf(AppDriver.startApp()).getNextStartedActivity());
        // Dealt PERIOD minus 3 seconds ago: with PERIOD at 3600 that is 3597 seconds back, so the
        // period ends 3 seconds from now.
        long dealt = DailyApp.current() - DailyApp.PERIOD + 3;
        storeDeck(49, dealt);
        ScratchCards list = AppDriver.startApp();
        // Nothing may restart while the period is still running.
        assertNull(shadowOf(list).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent restart = shadowOf(list).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // the timer ran on the looper's clock; the app's own clock must catch up with it
        while (!DailyApp.checkDates(dealt)) {
            Thread.sleep(50);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        AppDriver.openList(shadowOf(splash).getNextStartedActivity());
        // The start after the period ends deals a full deck again.
        assertEquals(50, DailyApp.getDataStorage().slots().size());
    }

    @Test
    public void aClosedListRestartsNothingWhenThePeriodEnds() {
        storeDeck(49, DailyApp.current() - DailyApp.PERIOD + 3);
        // Runs the load inline, as AppDriver.openList does, so the deck is in place before the
        // looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<ScratchCards> list = Robolectric.buildActivity(ScratchCards.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        list.get().onBackPressed();
        // The list is destroyed before the period ends; the idle below then checks that its
        // pending timer starts nothing afterwards.
        list.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }
}
