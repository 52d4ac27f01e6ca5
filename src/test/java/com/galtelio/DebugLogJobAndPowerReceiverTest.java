/*
 * Checks two manifest entries. Work enqueued through JobIntentService must become pending job 7 on
 * UtilsApk$Q9DebugLogService, which is declared with the BIND_JOB_SERVICE permission. A
 * power-connected broadcast must reach a receiver that writes under the tag
 * PowerConnectionBroadcastReceiver.
 */
package com.galtelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The debug-log job service and the power-connection receiver, reached through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class DebugLogJobAndPowerReceiverTest {
    @Test
    public void enqueuedWorkIsScheduledOnTheJobServiceWhichHandlesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent work = new Intent("log");
        // JobIntentService passes the work to JobScheduler under the given id, which is why the
        // pending job is looked up by 7.
        JobIntentService.enqueueWork(app, UtilsApk$Q9DebugLogService.class, 7, work);

        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(7);
        assertEquals(UtilsApk$Q9DebugLogService.class.getName(), job.getService().getClassName());
        // JobScheduler refuses a job service that is not declared with this permission.
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.getPackageManager().getServiceInfo(job.getService(), 0).permission);
        // onHandleWork is called directly on a created service; the test passes if it returns
        // without throwing.
        Robolectric.buildService(UtilsApk$Q9DebugLogService.class).create().get().onHandleWork(work);
    }

    @Test
    public void powerReceiverLogsWhenPowerIsConnected() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Robolectric delivers the broadcast on the main looper, so it is idled before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowLog.getLogsForTag("PowerConnectionBroadcastReceiver").isEmpty());
    }
}
