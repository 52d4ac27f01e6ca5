/*
 * Only sets the activity_setup layout; the screens shown and their order come from the navigation
 * graph that layout hosts, so changes to the flow go there.
 */
package com.galtelio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * Host of the navigation version of the setup screen: a NavHostFragment whose graph
 * (res/xml/setup_navigation) starts at SetupFragment and leads on to the settings screen.
 */
public class SetupActivity extends AppCompatActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
	}
}
