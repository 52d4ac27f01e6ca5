/*
 * Loads the English settings and asks for READ_CONTACTS when the contacts dictionary switch is
 * turned on. onSharedPreferenceChanged picks one of three paths: the permission is already held, a
 * rationale dialog is shown, or the system prompt opens through permissionLauncher. The rationale
 * path and a denial both set the switch back to off. contactsDictPref is looked up in onCreate,
 * and both of those paths dereference it with !!.
 */
package com.brirerel.settings

import app.core.BaseSettingsFragment

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.activity.result.contract.ActivityResultContracts

import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.q9.qcodeinputmethod.qcodelatin.R

import app.core.DialogThemes
import app.core.PermissionDialogListener

class EnglishSettingsFragment : BaseSettingsFragment(), ActivityCompat.OnRequestPermissionsResultCallback {
    var contactsDictPref: SwitchPreferenceCompat? = null
    /**
     * This is registered as a field initializer because the Activity Result API requires
     * registration before the fragment is created.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (!isGranted) {
            Log.i("daa", "onActivityResult false")
            contactsDictPref!!.setChecked(false)
        }
    }

    override fun onCreatePreferences(rootKey: String?) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.q9_prefs_english)

        val packageManager = activity!!.packageManager

        val prefs: PreferenceScreen? = preferenceScreen
        contactsDictPref = findPreference<SwitchPreferenceCompat>("pref_key_use_contacts_dict")
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (TextUtils.equals(key, "pref_key_use_contacts_dict")) {
            // Turning the switch off ends here, so permission is asked for only when the value
            // becomes true.
            if (!sharedPreferences!!.getBoolean(key, false)) {
                return
            }
            when {
                ActivityCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.READ_CONTACTS
                ) == PackageManager.PERMISSION_GRANTED -> {
                    Log.i("daa", "            ) == PackageManager.PERMISSION_GRANTED -> {\n")
                }
                // This branch does not request the permission itself. It shows the dialog, whose
                // OK button PermissionDialogListener handles, and unchecks the switch at once.
                shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS) -> {
                    val dialogContext = context
                    MaterialAlertDialogBuilder(
                        DialogThemes.wrap(dialogContext)
                    )
                        .setMessage("開啟聯絡人功能?")
                        .setPositiveButton("ok", PermissionDialogListener(dialogContext))
                        .create()
                        .show()
                    Log.i("daa", "shouldShowRequestPermissionRationale")
                    contactsDictPref!!.setChecked(false)
                }
                else -> {
                    // The outcome arrives later in the permissionLauncher callback, which unchecks
                    // the switch on denial.
                    permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
                    Log.i("daa", "ActivityResultCallback")
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    companion object {
        const val defaultIndex = 0
    }
}
