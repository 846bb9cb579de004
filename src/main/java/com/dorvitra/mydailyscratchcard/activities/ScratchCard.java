/*
 * Shows one card, whose prize arrives as Gson JSON in the "scratch" extra, under a cover view. The
 * first touch on the cover reveals the prize, adds it to the stored credits, raises the app's
 * reveal count and sets an OK result carrying the list position. Every touch also hides the cover.
 * Leaving without a touch sets no result, so the caller gets RESULT_CANCELED with no data.
 */
package com.dorvitra.mydailyscratchcard.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvitra.mydailyscratchcard.DailyApp;
import com.dorvitra.mydailyscratchcard.R;
import com.dorvitra.mydailyscratchcard.model.Scratch;
import com.google.gson.Gson;

/**
 * One card under a cover. Scratching the cover reveals the prize, adds it to the credits and hands
 * the card's position back to the list as revealed.
 */
public class ScratchCard extends AppCompatActivity {
    private Scratch scratch;
    /**
     * Keeps any further touch events on the cover from adding the prize or the count a second
     * time.
     */
    private boolean revealed = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);
        scratch = new Gson().fromJson(getIntent().getStringExtra("scratch"), Scratch.class);
        findViewById(R.id.cover).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!revealed) {
                    reveal();
                }
                view.setVisibility(View.GONE);
                return true;
            }
        });
    }

    private void reveal() {
        revealed = true;
        ((TextView) findViewById(R.id.prize_text)).setText(getString(R.string.prize, scratch.getPrize()));
        DailyApp.getDataStorage().addCredits(scratch.getPrize());
        DailyApp.setScratchReaveledCount(DailyApp.getScratchReaveledCount() + 1);
        Intent result = new Intent();
        result.putExtra("is_revealed", true);
        // Echoes back the position the list sent in, or -1 if it sent none.
        result.putExtra("position", getIntent().getIntExtra("position", -1));
        // Set now rather than at finish, so the result is already in place whenever the user goes
        // back.
        setResult(Activity.RESULT_OK, result);
    }
}
