/*
 * Dialog button listener that dismisses the dialog and then opens the platform's voice input
 * settings screen.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** "Voice settings" button of the voice dialog: opens the system's voice input settings. */
public final class VoiceSettingsListener implements DialogInterface.OnClickListener {
    private final Context context;

    public VoiceSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The new-task flag lets this start from a context that is not an activity, such as the
        // input method service.
        context.startActivity(new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
