/*
 * Checks that the keyboard can be found the way the system finds any input method. The service
 * query for the input-method action is narrowed to this app's package. The ResolveInfo found is
 * then turned into an InputMethodInfo, which parses the service's metadata for its settings
 * activity and subtypes.
 */
package com.q9.qcodeinputmethod.qcodelatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethodInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Android finds the keyboard as it finds any input method: a service answering
 * android.view.InputMethod, guarded by BIND_INPUT_METHOD, described by res/xml/method.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceRegistrationTest {
    @Test
    public void systemFindsTheKeyboardServiceAndItsSubtypes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo found = null;
        // Other packages may answer the same action, so only entries from this app's package are
        // kept; if several match, the last one wins.
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA)) {
            if (info.serviceInfo.packageName.equals(context.getPackageName())) {
                found = info;
            }
        }
        assertNotNull(found);
        assertEquals("com.q9.qcodeinputmethod.qcodelatin.LatinIME", found.serviceInfo.name);
        assertEquals("android.permission.BIND_INPUT_METHOD", found.serviceInfo.permission);

        // The InputMethodInfo constructor reads the metadata that GET_META_DATA asked for, so the
        // settings activity and subtypes come from that description.
        InputMethodInfo ime = new InputMethodInfo(context, found);
        assertEquals("com.brirerel.settings.SettingsActivity", ime.getSettingsActivity());
        assertEquals(2, ime.getSubtypeCount());
        // Index 0 is the first of the two subtypes and must be the zh_HK one.
        assertEquals("zh_HK", ime.getSubtypeAt(0).getLocale());
    }
}
