package com.galtelio.setup;

import app.core.EncodedStrings;
import app.core.KeyboardSettings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.Objects;

public class SelectLayoutActivity extends AppCompatActivity implements View.OnClickListener {

    /** One radio button per layout KeyboardSettings knows; each button's tag is its index. */
    public RadioGroup layoutGroup;

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        layoutGroup = new RadioGroup(this);
        for (int i = 0; i < KeyboardSettings.LAYOUT_NAMES.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setText(KeyboardSettings.LAYOUT_NAMES[i]);
            button.setTag(i);
            button.setOnClickListener(this);
            layoutGroup.addView(button);
        }
        setContentView(layoutGroup);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reads the layout from the default shared preferences, passing 0 as the second argument,
        // and marks it.
        int saved = KeyboardSettings.loadLayout(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), 0);
        ((RadioButton) layoutGroup.getChildAt(saved)).setChecked(true);
    }

    @Override
    public void onClick(View view) {
        // A null view clears a boolean flag in the default preferences before finishing. apply()
        // writes to disk asynchronously, but the in-memory value changes at once.
        if (view == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            preferences.edit().putBoolean(EncodedStrings.decode(2949288), false).apply();
            finish();
        }
        Objects.requireNonNull(view);
        // The tapped layout is saved, and the picker closes
        KeyboardSettings.saveLayout(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), (Integer) view.getTag());
        finish();
    }
}
