/*
 * Builds the advanced settings screen from q9_prefs_advance. It removes entries the device or
 * resource configuration does not support, fills the key-preview dismiss-delay list from
 * resources, and attaches value listeners to the vibration-duration and keypress-volume sliders.
 * onCreate initialises DeviceFeatures before super.onCreate, and onResume refreshes the
 * setup-wizard checkbox and the delay summary. onSharedPreferenceChanged keeps dependent entries
 * in step: the delay list follows "popup_on", and the two sliders follow their read*Enabled
 * settings through updateSliderValues.
 */
package com.brirerel.settings;

import app.core.BaseSettingsFragment;
import app.core.BuildInfo;
import app.core.DeviceFeatures;
import app.core.EncodedStrings;
import app.core.KeypressVolumeListener;
import app.core.ServiceInfo;
import app.core.ServiceProvider;
import app.core.Settings;
import app.core.SystemServiceInfo;
import app.core.VibrationDurationListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.q9.qcodeinputmethod.qcodelatin.R;
import com.galtelio.ui.SliderPreference;

public class Q9AdvancedSettingsFragment extends BaseSettingsFragment
{
	@Override
	public final void onCreatePreferences(String rootKey)
	{
		addPreferencesFromResource(R.xml.q9_prefs_advance);

		Resources res = getResources();
		FragmentActivity activity = getActivity();
		ServiceInfo info = ServiceProvider.get();
		boolean showVoiceKeyOptions = res.getBoolean(R.bool.config_enable_show_voice_key_option);
		Preference showVoiceKeyOnKeyboard = findPreference("pref_voice_input_key");
		
		PreferenceGroup visualPreferences = findPreference("screen_preferences");
		PreferenceGroup advancedPreferences = findPreference("screen_advanced");

		DeviceFeatures deviceInfo = DeviceFeatures.INSTANCE;

		// Each unsupported option is removed twice: once through the fragment's removePreference
		// by key, and once from the group that holds it.
		if (!deviceInfo.hasVibrator())
		{
			removePreference("vibrate_on");
			visualPreferences.removePreference(findPreference("vibrate_on"));
		}

		if (!res.getBoolean(R.bool.config_enable_show_key_preview_popup_option))
		{
			removePreference("popup_on");
			visualPreferences.removePreference(findPreference("popup_on"));
		}

		// The option under the encoded key survives only on SDK 29 or later, with an empty primary
		// value and a non-empty secondary value. Any other combination, for example SDK 28 or a
		// non-empty primary, removes it.
		if (BuildInfo.getSdkVersion() < 29 || !info.getPrimary().isEmpty() || info.getSecondary().isEmpty())
		{
			String optionKey = EncodedStrings.decode(2947393);
			removePreference(optionKey);
			advancedPreferences.removePreference(findPreference(optionKey));
		}

		DeviceFeatures.init(activity);
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

		// The debug screen is only shown to internal users
		if (!prefs.getBoolean("pref_key_is_internal", false))
			advancedPreferences.removePreference(findPreference("screen_debug"));

		boolean vibratorPresent = deviceInfo.hasVibrator();

		// The dismiss-delay list exists only when the key-preview popup option is configured on.
		// In that case it is built here with exactly two choices.
		if (!res.getBoolean(R.bool.config_enable_show_key_preview_popup_option))
		{
			removePreference("pref_key_preview_popup_dismiss_delay");
			advancedPreferences.removePreference(findPreference("pref_key_preview_popup_dismiss_delay"));
		}
		else
		{
			ListPreference lp = findPreference("pref_key_preview_popup_dismiss_delay");
			// With a configured timeout of, say, 100, the list offers "0" for no delay and "100"
			// for the default delay. The number is turned into a string because ListPreference
			// entry values are strings.
			int delayIntValue = res.getInteger(R.integer.config_key_preview_linger_timeout);
			String delayValue = Integer.toString(delayIntValue);
			final String[] entries = new String[2];
			final String[] entryValues = new String[2];
			
			entries[0] = res.getString(R.string.key_preview_popup_dismiss_no_delay);
			entries[1] = res.getString(R.string.key_preview_popup_dismiss_default_delay);
			
			entryValues[0] = "0";
			entryValues[1] = delayValue;

			lp.setEntries(entries);
			lp.setEntryValues(entryValues);
			
			// A stored choice is kept. Only a missing value defaults to the configured delay,
			// rather than to no delay.
			if (lp.getValue() == null)
				lp.setValue(delayValue);

			// The list is greyed out while key previews are off. onSharedPreferenceChanged repeats
			// this check whenever "popup_on" changes.
			lp.setEnabled(Settings.readKeyPreviewPopupEnabled(prefs, res));
		}


		// Metrics logging and the voice-services list are taken off this screen whatever the
		// device or configuration.
		removePreference("pref_enable_metrics_logging");
		advancedPreferences.removePreference(findPreference("pref_enable_metrics_logging"));

		ListPreference voiceServices = findPreference("q9_voice_services");
		visualPreferences.removePreference(voiceServices);

		SliderPreference vibDuration = findPreference("pref_vibration_duration_settings");
		// Either slider may be absent from the resource, so a listener is attached only to a
		// slider that was found. listenerEnabled is set before setValueListener.
		if (vibDuration != null)
		{
			SharedPreferences fixedPrefs = getSharedPreferences();

			VibrationDurationListener listener = new VibrationDurationListener(res);
			vibDuration.listenerEnabled = true;
			vibDuration.setValueListener(listener);
		}

		SliderPreference soundVolume = findPreference("pref_keypress_sound_volume");
		if (soundVolume != null)
		{
			SharedPreferences fixedPrefs = getSharedPreferences();
			AudioManager am = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);

			// The keypress listener receives the system AudioManager along with the resources.
			KeypressVolumeListener listener = new KeypressVolumeListener(am, res);
			soundVolume.listenerEnabled = true;
			soundVolume.setValueListener(listener);
		}

		// Sets the sliders' first enabled state from the current settings.
		// onSharedPreferenceChanged calls this again after each change.
		updateSliderValues();
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();

		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

		// Read again on every resume rather than only at creation, so the checkbox follows the
		// stored setting.
		CheckBoxPreference setup = findPreference("pref_show_setup_wizard_icon");
		if (setup != null)
			setup.setChecked(Settings.readShowSetupWizardIcon(prefs, getActivity()));

		updateListPreferenceSummary("pref_key_preview_popup_dismiss_delay");
	}

	/**
	 * Called when the content of shared preferences is changed.
	 */
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		Resources res = getResources();
		
		// A null key returns before the summary and slider refresh at the end.
		if (key == null)
			return;

		if (key.equals("popup_on"))
			setPreferenceEnabled("pref_key_preview_popup_dismiss_delay", Settings.readKeyPreviewPopupEnabled(prefs, res));

		else if (key.equals("pref_show_setup_wizard_icon"))
		{
		}

		else if (key.equals(EncodedStrings.decode(2947393)))
		{
			// Only a SystemServiceInfo makes ServiceProvider.apply run with false. Other
			// service-info types leave the provider as it is.
			ServiceInfo current = ServiceProvider.get();
			if (current instanceof SystemServiceInfo)
				ServiceProvider.apply(getActivity(), false);
		}

		// Runs for every non-null key, including keys not handled above, so the summary and slider
		// states refresh after any preference change.
		updateListPreferenceSummary("pref_key_preview_popup_dismiss_delay");

		updateSliderValues();
	}

	public final void updateSliderValues()
	{
		// Each slider is enabled only while its feature is on: vibration duration follows
		// readVibrationEnabled, and keypress volume follows readKeypressSoundEnabled.
		SharedPreferences fixedPrefs = getSharedPreferences();
		Resources res = getResources();

		setPreferenceEnabled("pref_vibration_duration_settings", Settings.readVibrationEnabled(fixedPrefs, res));
		setPreferenceEnabled("pref_keypress_sound_volume", Settings.readKeypressSoundEnabled(fixedPrefs, res));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// The preferences are built inside super.onCreate and ask for a vibrator there.
		DeviceFeatures.init(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onStart()
	{
		super.onStart();
	}
}
