package com.dorvitra.mydailyscratchcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvitra.mydailyscratchcard.activities.ScratchCard;
import com.dorvitra.mydailyscratchcard.activities.ScratchCards;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as Android does and works its screens as a user would. */
public class AppDriver {
    /** Starts the launcher activity and returns the list that it opens, with the deck loaded. */
    public static ScratchCards startApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
        return openList(shadowOf(splash).getNextStartedActivity());
    }

    public static ScratchCards openList(Intent intent) {
        // LoadData's doInBackground runs within execute(), onPostExecute on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ScratchCards list = Robolectric.buildActivity(ScratchCards.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    public static RecyclerView cards(ScratchCards list) {
        return list.findViewById(R.id.scratch_list);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the card at index, scratches it if asked, goes back to the list and returns the card screen. */
    public static ScratchCard openCard(ScratchCards list, int index, boolean scratch) {
        cards(list).findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.img).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        ScratchCard card = Robolectric.buildActivity(ScratchCard.class, started).setup().get();
        if (scratch) {
            card.findViewById(R.id.cover).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        card.onBackPressed();
        shadowOf(list).receiveResult(started, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }

    /** The numbers on the cards that the list shows. */
    public static String numbers(ScratchCards list) {
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < cards(list).getChildCount(); i++) {
            TextView number = cards(list).getChildAt(i).findViewById(R.id.tv_Number);
            numbers.append(number == null ? "" : number.getText() + " ");
        }
        return numbers.toString().trim();
    }
}
