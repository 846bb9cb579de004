/*
 * Sends every launch, including a tap on the reminder notification, on to the ScratchCards list,
 * then finishes so back does not return here.
 */
package com.dorvitra.mydailyscratchcard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: opens the scratch-card list and closes. */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ScratchCards.class));
        finish();
    }
}
