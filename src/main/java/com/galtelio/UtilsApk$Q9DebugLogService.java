package com.galtelio;

import androidx.core.app.JobIntentService;

public class UtilsApk$Q9DebugLogService extends JobIntentService {
	@Override
	public final void QQNBRAH() {
	}
}
