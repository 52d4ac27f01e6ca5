/*
 * Hosts the settings UI: on every create it loads a layout with a fragment container and replaces
 * the container's content with a new Q9SettingsFragment. The action-bar home button pops the
 * fragment back stack, and finishes the activity only once that stack is empty. This handling
 * requires the "show_home_as_up" extra, which defaults to true. Permission results go to the
 * superclass first, then to this activity's PermissionsManager.
 */
package com.brirerel.settings;

import app.core.PermissionsManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.q9.qcodeinputmethod.qcodelatin.R;

public final class SettingsActivity extends AppCompatActivity
{
	public boolean showHomeAsUp;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
		{
			Intent intent = getIntent();
			// The extra only gates the home handling in onOptionsItemSelected; the up arrow is
			// shown either way. Without an action bar, showHomeAsUp stays false and home presses
			// go to the superclass.
			showHomeAsUp = intent.getBooleanExtra("show_home_as_up", true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		setContentView(R.layout.activity_with_preference_fragment);

		FragmentManager fm = getSupportFragmentManager();
		androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment, new Q9SettingsFragment());
		ft.commit();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		final int itemId = item.getItemId();

		// With one fragment pushed, a home press pops it and stays in the activity; a second
		// press, with the stack at zero, finishes the activity.
		if (showHomeAsUp && itemId == android.R.id.home)
		{
			Log.i("onOptionsItemSelected", "onOptionsItemSelected");

			int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();

			// Pop the fragment back stack first, leave the activity when it is empty
			if (backStackEntryCount > 0)
			{
				getSupportFragmentManager().popBackStack();
			} else
			{
				finish();
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	public final void onRequestPermissionsResult
			(
			int requestCode,
			String[] permissions, int[] grantResults
			)
	{
		// The activity-result registry delivers the fragments' permission launchers' results.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionsManager.get(this).onRequestPermissionsResult(requestCode, grantResults);
	}
}
