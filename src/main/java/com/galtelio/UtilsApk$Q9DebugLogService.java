/*
 * Declares a JobIntentService whose onHandleWork ignores every enqueued intent.
 */
package com.galtelio;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class UtilsApk$Q9DebugLogService extends JobIntentService {
	@Override
	public final void onHandleWork(@NonNull Intent intent) {
	}
}
