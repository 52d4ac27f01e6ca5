/*
 * Guides setup of this input method: one button opens the system input-method settings, another
 * shows the input-method picker, and the done or next button opens SettingsActivity. currentStep
 * carries the progress and is saved in the instance state under "step": 0 on a fresh start, 2 once
 * the keyboard is seen selected, 1 once settings have been opened. After the enable button is
 * pressed, ActivationHandler checks every 200 ms until ImeStatus reports the input method enabled,
 * then brings this activity back to the front. Regaining window focus disables the finished
 * buttons and opens settings once the keyboard is selected. Back is ignored until the input method
 * is both enabled and selected.
 */
package com.galtelio;

import app.core.EncodedStrings;
import app.core.ImeStatus;
import app.core.WeakHandler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.preference.PreferenceManager;

import com.q9.qcodeinputmethod.qcodelatin.R;
import com.brirerel.settings.SettingsActivity;
import com.galtelio.ui.DoubleTextButton;

public class ActivationActivity extends AppCompatActivity implements View.OnClickListener
{
	public int currentStep;
	public DoubleTextButton enableButton;
	public DoubleTextButton selectButton;

	public AppCompatButton doneButton;
	public AppCompatButton nextButton;

	public ImageView logoView;
	public TextView titleView;

	public ActivationHandler handler;
	public InputMethodManager inputMethodManager;

	@Override
	public void onClick(View v)
	{
		if (v == enableButton)
		{
			Intent intent = new Intent();
			intent.setAction("android.settings.INPUT_METHOD_SETTINGS");
			intent.addCategory("android.intent.category.DEFAULT");
			startActivity(intent);
			// Message 0 starts the polling, with the first check 200 ms after the system settings
			// screen is launched.
			handler.sendMessageDelayed(handler.obtainMessage(0), 200L);
		}

		if (v == selectButton)
			inputMethodManager.showInputMethodPicker();

		if (v == doneButton)
		{
			openSettingsActivity();
			// Step 1 makes the next onResume, on coming back from settings, finish this activity.
			currentStep = 1;
		}

		if (v == nextButton)
		{
			openSettingsActivity();
			currentStep = 1;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_run_page_activation);

		enableButton = findViewById(R.id.setup_enable_button);
		selectButton = findViewById(R.id.setup_select_button);
		doneButton = findViewById(R.id.setup_done);
		nextButton = findViewById(R.id.setup_next_n);
		logoView = findViewById(R.id.setup_logo);

		enableButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);

		doneButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// onCreate and onResume both hide the next button (GONE), so only the done button is
		// shown.
		nextButton.setEnabled(true);

		titleView = findViewById(R.id.setuptitle);

		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		handler = new ActivationHandler(this, inputMethodManager);

		// The app name and logo come from this activity's own manifest entry. If the lookup fails,
		// the stack trace is printed and the views keep their layout texts.
		try
		{
			PackageManager manager = getPackageManager();
			ComponentName component = getComponentName();
			ActivityInfo info = manager.getActivityInfo(component, PackageManager.GET_META_DATA);
			String appName = getString(info.labelRes);
			int logoId = info.getIconResource();
			titleView.setText(getString(R.string.q9_setup_steps_title, appName));
			enableButton.setDisableText(getString(R.string.setup_enable_hint, appName));
			selectButton.setDisableText(getString(R.string.setup_select_hint, appName));
			doneButton.setText(getString(R.string.setup_done, appName));
			logoView.setImageResource(logoId);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		Resources res = getResources();
		String appName = res.getString(getApplicationInfo().labelRes);

		// A fresh launch starts at step 0, and a recreation restores the saved step;
		// onRestoreInstanceState reads the same value again later.
		if (savedInstanceState == null)
			currentStep = 0;
		else
			currentStep = savedInstanceState.getInt("step");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean prefValue = prefs.getBoolean
				(EncodedStrings.decode(2949288), true);

		doneButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.GONE);

		findViewById(R.id.page_activation);
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean prefValue = prefs.getBoolean
				(EncodedStrings.decode(2949288), true);

		doneButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.GONE);
		
		// Step 1 means settings were already opened from this screen, so coming back here closes
		// it.
		if (currentStep == 1)
		{
			finish();
			return;
		}

		if (currentStep == 2)
		{
			// The done button was made visible just above, so step 2 opens settings here and then
			// drops to step 1.
			if (doneButton.getVisibility() == View.VISIBLE)
				openSettingsActivity();

			currentStep = 1;
		}
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus == true)
		{
			// Regaining focus cancels any pending enable check, which stops the handler from
			// relaunching a screen that is already showing.
			handler.removeMessages(0);

			boolean enabled = ImeStatus.isThisImeEnabled
					(this, inputMethodManager);

			// These buttons are only ever disabled here, never re-enabled, so a finished step
			// stays greyed out for the life of the activity.
			if (enabled)
	 			enableButton.setEnabled(false);

			boolean selected = ImeStatus.isThisImeSelected
					(this, inputMethodManager);

			if (selected)
 				selectButton.setEnabled(false);

			// Once the keyboard is selected, setup is complete
			if (selected)
				currentStep = 2;

			// For example, the user comes back from the picker with this keyboard chosen: selected
			// sets step 2, settings open, and step drops to 1, so the next onResume finishes this
			// screen.
			if (currentStep == 2)
			{
				if (doneButton.getVisibility() == View.VISIBLE)
					openSettingsActivity();

				nextButton.setEnabled(true);
				currentStep = 1;
			}
		}
	}

	public final void openSettingsActivity()
	{
		Intent intent = new Intent();
		intent.setClass(ActivationActivity.this, SettingsActivity.class);
		// If a SettingsActivity is already in the task, CLEAR_TOP removes the activities above it
		// instead of stacking a second copy on top.
		intent.setFlags
				(
				Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				);
		startActivity(intent);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true with no items added leaves the options menu empty.
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onBackPressed()
	{
		boolean enabled = ImeStatus.isThisImeEnabled
				(this, inputMethodManager);

		boolean selected = ImeStatus.isThisImeSelected
				(this, inputMethodManager);

		// Back does nothing until both checks pass, so setup cannot be left with back before the
		// keyboard is enabled and selected.
		if (!enabled || !selected)
			return;

		super.onBackPressed();
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		currentStep = savedInstanceState.getInt("step");
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saving the step lets a recreated activity keep its progress through onCreate and
		// onRestoreInstanceState.
		outState.putInt("step", currentStep);
	}

	@Override
	public final void onStart()
	{
		super.onStart();
	}

	/**
	 * handleMessage returns without acting when getOwner gives null, and that return also ends the
	 * polling chain.
	 */
	public static final class ActivationHandler extends WeakHandler
	{
		public final InputMethodManager imeManager;

		public ActivationHandler
		(ActivationActivity parent, InputMethodManager manager)
		{
			super(parent);
			imeManager = manager;
		}

		// Polls until the keyboard is enabled, then brings the activation screen back
		@Override
		public final void handleMessage(Message msg)
		{
			ActivationActivity act = (ActivationActivity)getOwner();
			if (act == null) return;

			if (msg.what == 0)
			{
				boolean enabled = ImeStatus.isThisImeEnabled(act, imeManager);

				if (enabled)
				{
					Intent intent = new Intent();
					intent.setClass(act, ActivationActivity.class);
					// SINGLE_TOP together with CLEAR_TOP hands the intent to the existing
					// ActivationActivity instance instead of creating a new one.
					intent.setFlags
							(
							Intent.FLAG_ACTIVITY_SINGLE_TOP |
							Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
							);
					act.startActivity(intent);
				}
				else
				{
					// Each check that finds the keyboard still disabled schedules the next one 200
					// ms later. Polling ends when the keyboard is enabled, when the owner is gone,
					// or when focus returns and removes message 0.
					sendMessageDelayed(obtainMessage(0), 200L);
				}
			}
		}
	}
}
