/*
 * Adapts one object to several callback interfaces, with behaviour chosen by the variant number
 * and by what is stored in delegate. Every method casts delegate to the type it expects, so an
 * instance must be built with a matching delegate or the call fails with ClassCastException. The
 * completion, success and failure callbacks release a one-shot CountDownLatch, and accept writes a
 * Boolean into a holder or only checks it. onResponse handles the reply to a deferred deep link
 * request: it marks the fetch as done, parses the JSON, checks that an activity can open the link,
 * then logs a campaign event and broadcasts. onApplyWindowInsets places a view of an
 * AppCompatDelegateImpl below the top inset and keeps a filler view sized to that inset.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegateImpl;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves many roles, and the constructor argument picks both the role and the default
 * delegate.
 */
public final class CallbackAdapter implements Consumer, InsetsListener, FailureListener, TaskSourceProvider, SuccessListener, CompletionListener, ResponseCallback {
    /**
     * Read only by accept and the constructor; the other callbacks go purely by the runtime type
     * of delegate.
     */
    public final int variant;
    /**
     * Mutable and untyped; it holds a latch, a task source, a measurement service, a holder, an
     * observer or a delegate impl, depending on use.
     */
    public Object delegate;

    /**
     * Variant 8 gets a latch with count 1, so one countDown releases every waiter. Variant 9
     * leaves delegate null, and every other value gets a BufferState(3).
     */
    public CallbackAdapter(int i) {
        this.variant = i;
        switch (i) {
            case 8:
                this.delegate = new CountDownLatch(1);
                return;
            case 9:
                return;
            default:
                this.delegate = new BufferState(3);
                return;
        }
    }

    /**
     * Use this when the caller already owns the delegate; no default object is made.
     */
    public CallbackAdapter(int i, Object obj) {
        this.variant = i;
        this.delegate = obj;
    }

    /**
     * onFailure, onSuccess and onComplete all count down the same latch, so whichever outcome
     * comes first unblocks a thread waiting in await.
     */
    @Override
    public void onFailure(Exception e) {
        ((CountDownLatch) this.delegate).countDown();
    }

    /**
     * Valid only when delegate is a CompletableTaskSource, as passed through the two-argument
     * constructor.
     */
    @Override
    public TaskSource getTaskSource() {
        return (CompletableTaskSource) this.delegate;
    }

    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch) this.delegate).countDown();
    }

    @Override
    public void onComplete() {
        ((CountDownLatch) this.delegate).countDown();
    }

    /**
     * Only 200, 204 and 304 with no exception count as success. For example, a 500 or any
     * IOException logs a warning and returns before the fetched flag is set, so the fetch is not
     * marked done.
     */
    @Override
    public void onResponse(int responseCode, IOException iOException, byte[] bytes) {
        MeasurementService deferredDeepLinkManager = (MeasurementService) this.delegate;
        if ((responseCode != 200 && responseCode != 204 && responseCode != 304) || iOException != null) {
            Logger logger2 = deferredDeepLinkManager.logger;
            MeasurementService.checkLogger(logger2);
            logger2.warn.logWithValues(Integer.valueOf(responseCode), iOException, "Network Request for Deferred Deep Link failed. response, exception");
            return;
        }
        PreferenceStore preferences = deferredDeepLinkManager.preferences;
        DeepLinkHelper deepLinkHelper = deferredDeepLinkManager.deepLinkHelper;
        MeasurementService.checkInitialized(preferences);
        // The flag is set before the body is checked, so a success with an empty or malformed body
        // still counts as fetched.
        preferences.deepLinkFetched.set(true);
        Logger logger = deferredDeepLinkManager.logger;
        if (bytes == null || bytes.length == 0) {
            MeasurementService.checkLogger(logger);
            logger.debug.log("Deferred Deep Link response empty.");
            return;
        }
        // Decoded with the platform default charset.
        String string2 = new String(bytes);
        String optString4;
        String optString3;
        String optString2;
        String optString;
        double d;
        Bundle bundle;
        try {
            JSONObject jSONObject = new JSONObject(string2);
            // A missing key gives the empty string, which the next check treats as "no deep link"
            // and stops on.
            optString4 = jSONObject.optString("deeplink", "");
            if (TextUtils.isEmpty(optString4)) {
                MeasurementService.checkLogger(logger);
                logger.debug.log("Deferred Deep Link is empty.");
                return;
            }
            // These fields are optional: missing strings become "" and a missing timestamp becomes
            // 0.0.
            optString3 = jSONObject.optString("gclid", "");
            optString2 = jSONObject.optString("gbraid", "");
            optString = jSONObject.optString("gad_source", "");
            d = jSONObject.optDouble("timestamp", 0.0d);
            bundle = new Bundle();
            MeasurementService.checkInitialized(deepLinkHelper);
        } catch (JSONException e) {
            MeasurementService.checkLogger(logger);
            logger.error.logWithValue(e, "Failed to parse the Deferred Deep Link response. exception");
            return;
        }
        MeasurementService owner = (MeasurementService) deepLinkHelper.owner;
        if (!TextUtils.isEmpty(optString4)) {
            // Asks the package manager which activities can handle ACTION_VIEW for the link URI.
            // An empty or null result means nothing on the device can open it, and control drops
            // to the validation warning.
            List<ResolveInfo> queryIntentActivities = owner.context.getPackageManager()
                    .queryIntentActivities(new Intent("android.intent.action.VIEW", Uri.parse(optString4)), 0);
            if (queryIntentActivities != null && !queryIntentActivities.isEmpty()) {
                // gbraid and gad_source are added only when present, but gclid is always put, even
                // as an empty string.
                if (!TextUtils.isEmpty(optString2)) {
                    bundle.putString("gbraid", optString2);
                }
                if (!TextUtils.isEmpty(optString)) {
                    bundle.putString("gad_source", optString);
                }
                bundle.putString("gclid", optString3);
                bundle.putString("_cis", "ddp");
                // Logged before the link is recorded, so the campaign event is sent even when
                // recordDeepLink later returns false.
                deferredDeepLinkManager.eventLogger.logEvent("auto", "_cmp", bundle);
                // The broadcast is sent only when the helper accepts the link with its timestamp;
                // otherwise the method returns quietly after the event.
                if (!TextUtils.isEmpty(optString4) && deepLinkHelper.recordDeepLink(optString4, d)) {
                    Intent intent = new Intent("android.google.analytics.action.DEEPLINK_ACTION");
                    owner.context.sendBroadcast(intent);
                    return;
                }
                return;
            }
        }
        // Reached only when no activity resolves the link.
        MeasurementService.checkLogger(logger);
        logger.warn.logFormatted("Deferred Deep Link validation failed. gclid, gbraid, deep link", optString3, optString2, optString4);
    }

    @Override
    public void accept(Object obj) {
        // Variant 6 stores the value. Every other variant checks that the argument is a non-null
        // Boolean and that delegate is a FlagObserver, and stores nothing.
        switch (this.variant) {
            case 6:
                Boolean it = (Boolean) obj;
                NullChecks.checkParameter(it, "it");
                boolean booleanValue = it.booleanValue();
                ((BooleanHolder) this.delegate).value = booleanValue;
                return;
            default:
                Boolean it2 = (Boolean) obj;
                NullChecks.checkParameter(it2, "it");
                ((FlagObserver) this.delegate).getClass();
                return;
        }
    }

    /**
     * Returns the insets with the top reduced to 0 when a filler view is shown and MQHBWWN is
     * false, so v does not pad for space the filler already covers.
     */
    @Override
    public WindowInsetsState onApplyWindowInsets(View v, WindowInsetsState insets) {
        boolean z;
        boolean z2;
        WindowInsetsState insets2;
        // The original top, kept so that the insets are rebuilt only when topInset ends up
        // different.
        int i = insets.top();
        AppCompatDelegateImpl appCompatDelegateImpl = (AppCompatDelegateImpl) this.delegate;
        appCompatDelegateImpl.getClass();
        int topInset = insets.top();
        View view = appCompatDelegateImpl.AJJAXFK;
        // Without margin layout params the view cannot be shifted, so z stays false and the
        // filler, if any, is hidden further down.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            z = false;
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) appCompatDelegateImpl.AJJAXFK.getLayoutParams();
            if (appCompatDelegateImpl.AJJAXFK.isShown()) {
                // The two Rects are made once and reused, which avoids an allocation on every
                // insets pass.
                if (appCompatDelegateImpl.ELQXNZP == null) {
                    appCompatDelegateImpl.ELQXNZP = new Rect();
                    appCompatDelegateImpl.HJZXEKN = new Rect();
                }
                Rect rect2 = appCompatDelegateImpl.ELQXNZP;
                Rect rect3 = appCompatDelegateImpl.HJZXEKN;
                // rect2 goes in as the raw insets, and computeFitSystemWindows on the container
                // writes the part the container does not consume back into it.
                rect2.set(insets.left(), insets.top(), insets.right(), insets.bottom());
                ViewGroup viewGroup = appCompatDelegateImpl.JCZSFHC;
                // API 29 and later call the method directly; earlier versions reach the hidden
                // View method by reflection.
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean methodLookedUp = FitWindowsHelper.methodLookedUp;
                    FitWindowsHelper.Api29.computeFitSystemWindows(viewGroup, rect2, rect3);
                } else {
                    // Looks up the hidden View method once and caches it.
                    if (!FitWindowsHelper.methodLookedUp) {
                        // The flag is set before the attempt, so a failed lookup is never retried
                        // and later calls just see a null method.
                        FitWindowsHelper.methodLookedUp = true;
                        try {
                            Method declaredMethod = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
                            FitWindowsHelper.computeFitMethod = declaredMethod;
                            if (!declaredMethod.isAccessible()) {
                                FitWindowsHelper.computeFitMethod.setAccessible(true);
                            }
                        } catch (NoSuchMethodException unused) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.");
                        }
                    }
                    Method method = FitWindowsHelper.computeFitMethod;
                    if (method != null) {
                        try {
                            // Any failure while invoking is logged and ignored, and rect2 keeps
                            // the raw insets.
                            method.invoke(viewGroup, rect2, rect3);
                        } catch (Exception e) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                        }
                    }
                }
                // The fitted top, left and right become the view margins. For example, a fitted
                // top of 63 gives topMargin 63.
                int i4 = rect2.top;
                int i5 = rect2.left;
                int i6 = rect2.right;
                ViewGroup viewGroup2 = appCompatDelegateImpl.JCZSFHC;
                WeakHashMap<View, ViewAnimation> weakHashMap = ViewCompatHelper.viewAnimators;
                WindowInsetsState rootInsets = ViewCompatHelper.Api23.getRootWindowInsets(viewGroup2);
                // With no root insets the filler gets zero side margins.
                int leftInset = rootInsets == null ? 0 : rootInsets.left();
                int rightInset = rootInsets == null ? 0 : rootInsets.right();
                // z2 records whether the margins changed, so setLayoutParams and the relayout it
                // triggers run only on a real change.
                if (marginLayoutParams.topMargin != i4 || marginLayoutParams.leftMargin != i5 || marginLayoutParams.rightMargin != i6) {
                    marginLayoutParams.topMargin = i4;
                    marginLayoutParams.leftMargin = i5;
                    marginLayoutParams.rightMargin = i6;
                    z2 = true;
                } else {
                    z2 = false;
                }
                Context context = appCompatDelegateImpl.KLRDBXJ;
                // A filler is created only when there is a positive top margin and none exists
                // yet; an existing filler is resized to the current top margin even when that is
                // 0.
                if (i4 <= 0 || appCompatDelegateImpl.UAHCLFG != null) {
                    View view2 = appCompatDelegateImpl.UAHCLFG;
                    if (view2 != null) {
                        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
                        int i7 = marginLayoutParams2.height;
                        int i8 = marginLayoutParams.topMargin;
                        if (i7 != i8 || marginLayoutParams2.leftMargin != leftInset || marginLayoutParams2.rightMargin != rightInset) {
                            marginLayoutParams2.height = i8;
                            marginLayoutParams2.leftMargin = leftInset;
                            marginLayoutParams2.rightMargin = rightInset;
                            appCompatDelegateImpl.UAHCLFG.setLayoutParams(marginLayoutParams2);
                        }
                    }
                } else {
                    View view3 = new View(context);
                    appCompatDelegateImpl.UAHCLFG = view3;
                    view3.setVisibility(8);
                    // -1 is MATCH_PARENT, the height equals the top margin, and 51 is Gravity.TOP
                    // | Gravity.LEFT. For topMargin 63 the filler is full width and 63 pixels
                    // tall, pinned to the top-left.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51);
                    layoutParams.leftMargin = leftInset;
                    layoutParams.rightMargin = rightInset;
                    // Index -1 appends the filler after the container's existing children.
                    appCompatDelegateImpl.JCZSFHC.addView(appCompatDelegateImpl.UAHCLFG, -1, layoutParams);
                }
                View view4 = appCompatDelegateImpl.UAHCLFG;
                if (view4 != null) {
                    z = true;
                } else {
                    z = false;
                }
                // The colour is set only while the filler is not visible, which includes right
                // after it is created as GONE. 8192 is the light status bar flag, and it selects
                // the light colour.
                if (z && view4.getVisibility() != 0) {
                    View view5 = appCompatDelegateImpl.UAHCLFG;
                    view5.setBackgroundColor((view5.getWindowSystemUiVisibility() & 8192) != 0
                            ? context.getColor(AppCompatColorRes.abc_decor_view_status_guard_light)
                            : context.getColor(AppCompatColorRes.abc_decor_view_status_guard));
                }
                // When MQHBWWN is false and a filler exists, the top inset is consumed here.
                if (!appCompatDelegateImpl.MQHBWWN && z) {
                    topInset = 0;
                }
            } else {
                // A hidden view has no filler, and its top margin is reset to 0 if it was shifted.
                z = false;
                if (marginLayoutParams.topMargin != 0) {
                    marginLayoutParams.topMargin = 0;
                    z2 = true;
                } else {
                    z2 = false;
                }
            }
            if (z2) {
                appCompatDelegateImpl.AJJAXFK.setLayoutParams(marginLayoutParams);
            }
        }
        View view6 = appCompatDelegateImpl.UAHCLFG;
        if (view6 != null) {
            // 0 is VISIBLE and 8 is GONE, so the filler shows only when the view is shown and a
            // filler exists.
            view6.setVisibility(z ? 0 : 8);
        }
        if (i != topInset) {
            // Only the top changes; left, right and bottom pass through unchanged.
            insets2 = insets.replace(insets.left(), topInset, insets.right(), insets.bottom());
        } else {
            insets2 = insets;
        }
        return ViewCompatHelper.applyInsets(v, insets2);
    }
}
