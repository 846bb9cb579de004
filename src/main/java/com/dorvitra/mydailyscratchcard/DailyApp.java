package com.dorvitra.mydailyscratchcard;

import android.app.Application;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.dorvitra.mydailyscratchcard.utils.DataStorage;

/**
 * The app's state: its storage, the reveal count and the ad settings. A plain class, since a Context
 * can't have a static getDisplay(); the Application below hands it the app's context.
 */
public class DailyApp {
    /** Seconds after the last fresh deck until the next one. */
    public static final long PERIOD = 3600;

    private static DailyApp instance;
    private final Context context;
    private final DataStorage dataStorage;
    private int scratchReaveledCount;

    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            instance = new DailyApp(this);
        }
    }

    private DailyApp(Context context) {
        this.context = context;
        dataStorage = new DataStorage(context);
    }

    public static DailyApp getApplicationInstance() {
        return instance;
    }

    public static DataStorage getDataStorage() {
        return instance.dataStorage;
    }

    public static int getScratchReaveledCount() {
        return instance.scratchReaveledCount;
    }

    public static void setScratchReaveledCount(int count) {
        instance.scratchReaveledCount = count;
    }

    public static Display getDisplay() {
        return ((WindowManager) instance.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /** Now, in seconds. */
    public static long current() {
        return System.currentTimeMillis() / 1000;
    }

    /** True once the period that began at lastScratched (seconds) has passed. */
    public static boolean checkDates(long lastScratched) {
        return current() - lastScratched >= PERIOD;
    }

    public int getPcc() {
        return context.getResources().getInteger(R.integer.pcc);
    }

    public int getScc() {
        return context.getResources().getInteger(R.integer.scc);
    }
}
