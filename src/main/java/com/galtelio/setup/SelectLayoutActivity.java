package com.galtelio.setup;

import common.EncodedStrings;
import common.KeyboardSettings;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.Objects;

public class SelectLayoutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        PorterDuff.Mode mode = PorterDuff.Mode.LIGHTEN;
        throw null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reads the layout from the default shared preferences, passing 0 as the second argument.
        KeyboardSettings.loadLayout(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), 0);
        throw null;
    }

    @Override
    public void onClick(View view) {
        // A null view clears a boolean flag in the default preferences before finishing. apply()
        // writes to disk asynchronously, but the in-memory value changes at once.
        if (view == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            KeyboardSettings keyboardSettings = KeyboardSettings.INSTANCE;
            preferences.edit().putBoolean(EncodedStrings.decode(2949288), false).apply();
            finish();
        }
        Objects.requireNonNull(view);
        Objects.requireNonNull(view);
    }
}
