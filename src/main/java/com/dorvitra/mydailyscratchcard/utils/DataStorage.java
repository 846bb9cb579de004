package com.dorvitra.mydailyscratchcard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvitra.mydailyscratchcard.model.Scratch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The credits, the day's deck (as Gson JSON) and the time it was dealt, kept in SharedPreferences. */
public class DataStorage {
    public static final int DECK_SIZE = 50;
    private static final int MAX_PRIZE = 100;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final Random random = new Random();

    public DataStorage(Context context) {
        preferences = context.getSharedPreferences("daily_scratch", Context.MODE_PRIVATE);
    }

    public int credits() {
        return preferences.getInt("credits", 0);
    }

    public void addCredits(int credits) {
        preferences.edit().putInt("credits", credits() + credits).apply();
    }

    /** Stores the given deck; null stores a fresh one of DECK_SIZE cards. */
    public void addSlots(List<Scratch> slots) {
        if (slots == null) {
            slots = new ArrayList<>();
            for (int i = 0; i < DECK_SIZE; i++) {
                slots.add(new Scratch(1 + random.nextInt(MAX_PRIZE)));
            }
        }
        preferences.edit().putString("slots", gson.toJson(slots)).apply();
    }

    /** The stored deck, or null before the first one. */
    public List<Scratch> slots() {
        return gson.fromJson(preferences.getString("slots", null), new TypeToken<List<Scratch>>() {}.getType());
    }

    /** When the deck was dealt, in seconds; 0 before the first one. */
    public long lastScratched() {
        return preferences.getLong("scratch_time", 0);
    }

    public void setScratchTime(long time) {
        preferences.edit().putLong("scratch_time", time).apply();
    }
}
