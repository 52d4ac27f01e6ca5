/*
 * Receives a broadcast and only writes an info log line saying the device was plugged in, doing
 * nothing else.
 */
package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PowerConnectionBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Log.i("PowerConnectionBroadcastReceiver", "onReceive() : Device plugged in. ");
    }
}
