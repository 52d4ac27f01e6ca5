/*
 * One object that serves several callback interfaces at once. Each callback only forwards its
 * arguments to one static helper, or logs, and keeps no state. Two static helpers sit alongside:
 * one chains five strings into a StringBuilder, and the other opens composer groups.
 */
package app.core;

import android.util.Log;

import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.paypal.pyplcheckout.data.api.interfaces.Progression;
import com.paypal.pyplcheckout.data.api.interfaces.SDKInterceptFinishListener;
import com.paypal.pyplcheckout.data.api.interfaces.SDKInterceptor;
import com.paypal.pyplcheckout.data.model.DebugConfigManager;
import com.paypal.pyplcheckout.ui.feature.home.customviews.PayPalSnappingRecyclerView;
import com.paypal.pyplcheckout.ui.utils.DialogMaker;

public final class SdkCallbackHandler implements SDKInterceptor, SettingsFetchCallback, SettingsFetcher, DialogMaker.NegativeClickListener, SettingsFactory {

    public static StringBuilder concat(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static void configureFrame(int i, Composer composer, int i2, ComposeGroupKey composeGroupKey) {
        // The replaceable group opens before the movable one, so they nest in that order.
        composer.startReplaceableGroup(i);
        composer.startMovableGroup(i2, composeGroupKey);
    }

    @Override
    public void onError(Exception e) {
        // Settings fetch failures are only logged at error level; nothing is rethrown or retried.
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e);
    }

    @Override
    public Object fetch(SettingsRequest settingsRequest) {
        return FirebaseSessionsRegistrar.BMLKVLJ(settingsRequest);
    }

    @Override
    public SettingsResult create(ConfigSource configSource) {
        // Always builds with the DEFAULT mode, whatever the source.
        return SettingsBuilder.build(configSource, SettingsFactory.Mode.DEFAULT);
    }

    @Override
    public void intercept(Progression progression, SDKInterceptFinishListener listener) {
        DebugConfigManager.RLBMSWX(progression, listener);
    }

    @Override
    public void onNegativeClick(DialogMaker dialogMaker) {
        PayPalSnappingRecyclerView.JBQXVCH(dialogMaker);
    }
}
