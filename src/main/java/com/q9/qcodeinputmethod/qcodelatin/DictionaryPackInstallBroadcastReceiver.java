/*
 * Receives package and dictionary broadcasts and, when one concerns the dictionary pack, asks the
 * LatinIME given at construction to reload its main dictionary. An added package counts only if it
 * declares a provider with the pack's authority. A removal counts unless it is part of a
 * replacement, and the new-dictionary action always counts. Any other action is only logged as a
 * warning.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;

/**
 * Reloads the keyboard's main dictionary when a dictionary pack is installed or removed, or when
 * the pack announces a new dictionary. LatinIME.onCreate registers it for both.
 */
public final class DictionaryPackInstallBroadcastReceiver extends BroadcastReceiver {
    /**
     * Compared with the intent action exactly, so the string must match to the last character.
     */
    static final String NEW_DICTIONARY_INTENT_ACTION = "com.galtelio.dictionarypack.qcode.newdict";
    static final String DICTIONARY_PACK_AUTHORITY = "com.galtelio.dictionarypack.qcode";

    private final LatinIME ime;

    public DictionaryPackInstallBroadcastReceiver(LatinIME ime) {
        this.ime = ime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // Only a package that carries the dictionary pack's provider matters.
            Uri data = intent.getData();
            if (data == null) return;
            PackageInfo info;
            try {
                // The scheme-specific part of a package: URI is the package name; without
                // GET_PROVIDERS, info.providers is not filled in.
                info = context.getPackageManager().getPackageInfo(data.getSchemeSpecificPart(),
                        PackageManager.GET_PROVIDERS);
            } catch (PackageManager.NameNotFoundException e) {
                // A package name the package manager does not know ends handling without a reload.
                return;
            }
            // Null when the package declares no providers, which means it cannot be the pack.
            if (info.providers == null) return;
            for (ProviderInfo provider : info.providers) {
                if (DICTIONARY_PACK_AUTHORITY.equals(provider.authority)) {
                    ime.reloadMainDictionary();
                    // Return at the first match so one install causes only one reload.
                    return;
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // A replaced package comes back with ACTION_PACKAGE_ADDED.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                ime.reloadMainDictionary();
            }
        } else if (NEW_DICTIONARY_INTENT_ACTION.equals(action)) {
            // No package check here, since the action itself announces the new dictionary.
            ime.reloadMainDictionary();
        } else {
            Log.w("DictPackInstallReceiver", "Unexpected intent " + intent);
        }
    }
}
