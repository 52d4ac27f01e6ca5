package com.brirerel.settings;

import core.PermissionsManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Hosts Q9SettingsFragment and handles Up navigation and permission results for it.
 */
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
			// Defaults to true when the extra is absent. When false, Up taps fall through to
			// super.
			showHomeAsUp = intent.getBooleanExtra("show_home_as_up", true);
			actionBar.ZKFUMKM(true);
			actionBar.WTBKVXR();
		}

		setContentView(R.layout.activity_with_preference_fragment);

		FragmentManager fm = getSupportFragmentManager();
		androidx.fragment.app.BackStackRecord ft = new androidx.fragment.app.BackStackRecord(fm);
		ft.DSFPQJD(R.id.fragment, new Q9SettingsFragment());
		ft.HXTDRSZ();

		Intent intent = getIntent();

		final String action = intent.getAction();
		final Uri uri = intent.getData();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		final int itemId = item.getItemId();

		if (showHomeAsUp && itemId == android.R.id.home)
		{
			Log.i("onOptionsItemSelected", "onOptionsItemSelected");

			// A null back stack list counts as zero entries.
			int backStackEntryCount = getSupportFragmentManager().HXTDRSZ_3 != null
					? getSupportFragmentManager().HXTDRSZ_3.size() : 0;

			// Pop the fragment back stack first, leave the activity when it is empty
			if (backStackEntryCount > 0)
			{
				getSupportFragmentManager().BXUZNML(getSupportFragmentManager().new YNYXVGL(null, -1, 0), false);
			} else
			{
				finish();
			}

			// Up is consumed in both branches, whether a fragment was popped or the activity
			// finished.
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
		// Only the request code and the grant results are passed on. The permission names are
		// dropped.
		PermissionsManager.get(this).onRequestPermissionsResult(requestCode, grantResults);
	}
}
