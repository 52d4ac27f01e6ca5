/*
 * Reads two speech-recognizer component names once, at construction, and serves them unchanged
 * through the ServiceInfo getters. The primary comes from a secure setting and the secondary from
 * a package-manager query for RecognitionService implementations. Both stay empty strings when
 * nothing is found.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.speech.RecognitionService;

import java.util.List;

/**
 * ServiceInfo read from the system: the primary is the recognizer chosen in the system settings,
 * the secondary the first other installed recognition service. A null context reads nothing.
 */
public final class SystemServiceInfo implements ServiceInfo {
    private String primary = "";
    private String secondary = "";

    public SystemServiceInfo(Context context) {
        if (context == null) {
            return;
        }
        // A null setting leaves primary as the empty string.
        String chosen = Settings.Secure.getString(context.getContentResolver(), "voice_recognition_service");
        if (chosen != null) {
            primary = chosen;
        }
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), 0);
        // Takes the first service, in the package manager's order, whose flattened name differs
        // from primary. With primary a/.B and services a/.B, c/.D, the secondary is c/.D. With an
        // empty primary, the first service wins.
        for (ResolveInfo info : services) {
            String name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name).flattenToString();
            if (!name.equals(primary)) {
                secondary = name;
                break;
            }
        }
    }

    @Override
    public String getPrimary() {
        return primary;
    }

    @Override
    public String getSecondary() {
        return secondary;
    }
}
