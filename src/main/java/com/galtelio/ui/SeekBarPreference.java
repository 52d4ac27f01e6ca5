/*
 * Backs an integer setting that is chosen with a seek bar in a dialog, taking its limits, step and
 * default from layout attributes. The value is held in currentValue as an offset from minValue,
 * which is the seek bar progress. progressToValue adds minValue back and snaps the result through
 * normalizeValue. The value is loaded from storage in onSetInitialValue, or from SavedState when
 * the preference is not persistent. showSeekBarDialog is the hook a settings fragment calls to
 * open the dialog for a preference of this type.
 */
package com.galtelio.ui;

import com.q9.qcodeinputmethod.qcodelatin.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.AbsSavedState;

import androidx.fragment.app.FragmentManager;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;

public class SeekBarPreference extends DialogPreference {
    public int maxValue = 0;
    public int minValue = 0;
    public int stepValue = 0;
    public int defaultValue = 0;
    /**
     * Holds progress relative to minValue, not the absolute value; e.g. minValue 10 and
     * defaultValue 50 give 40.
     */
    public int currentValue;
    public ValueProxy valueProxy;

    /**
     * The proxy's key becomes this preference's key, so it decides which stored setting is read
     * and written. A null proxy is still assigned to the field before the exception is thrown.
     */
    public final void setValueProxy(ValueProxy valueProxy) {
        this.valueProxy = valueProxy;
        if (valueProxy == null) {
            throw new IllegalStateException("Please Inital ValueProxy");
        }
        progressToValue(this.currentValue);
        setKey(valueProxy.getKey());
    }


    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Q9SeekBarDialogPreference, 0, 0);
        maxValue = array.getInt(R.styleable.Q9SeekBarDialogPreference_maxValue, 0);
        minValue = array.getInt(R.styleable.Q9SeekBarDialogPreference_minValue, 0);
        stepValue = array.getInt(R.styleable.Q9SeekBarDialogPreference_stepValue, 0);
        defaultValue = array.getInt(R.styleable.Q9SeekBarDialogPreference_mdefaultValue, 0);
        array.recycle();
        currentValue = defaultValue - minValue;
        setDialogLayoutResource(R.layout.q9_seek_bar_dialog);
    }


    // Clamps to [minValue, maxValue] and rounds down to minValue plus a multiple of stepValue
    public final int normalizeValue(int value) {
        // Example with minValue 10, maxValue 100 and stepValue 15: 47 stays 47 after clipping,
        // then (47 - 10) % 15 = 7 is removed to give 40. 120 clips to 100, and since 90 % 15 = 0
        // it stays 100.
        int clipValue = Math.min(maxValue, Math.max(minValue, value));
        if (stepValue > 1) {
            clipValue = clipValue - ((clipValue - minValue) % stepValue);
        }
        return clipValue;
    }

    public final int progressToValue(int progress) {
        // Turns progress into the stored value; e.g. progress 40 with minValue 10 gives
        // normalizeValue(50).
        return normalizeValue(progress + minValue);
    }


    @Override
    public final Parcelable onSaveInstanceState() {
        // super marks the call for the Preference save dispatcher and answers an empty state.
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference already keeps its value in storage, so only the superclass state
        // is returned.
        if (isPersistent()) {
            return superState;
        }
        final SavedState myState = new SavedState(superState);
        myState.savedValue = currentValue;
        return myState;
    }

    @Override
    public final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The persisted setting is absolute, so minValue is subtracted to get progress; e.g. a
        // stored 70 with minValue 10 gives 60. Without restore, the attribute default is used and
        // the defaultValue argument is ignored.
        int persisted = restoreValue ? getPersistedInt(currentValue + minValue) - minValue : this.defaultValue - minValue;
        setCurrentValue(persisted);
    }

    public final void setCurrentValue(int currentValue) {
        Log.i("", "value " + currentValue);
        // Only updates the field; nothing is persisted or passed to the proxy here.
        this.currentValue = currentValue;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The exact class is compared, so only this SavedState is unwrapped, and any other state
        // goes straight to the superclass.
        if (!state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setCurrentValue(myState.savedValue);
    }

    public static class SavedState extends Preference.BaseSavedState {
        public int savedValue;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written after the superclass data. The Parcel constructor below reads in the same
            // order, and the two must stay matched.
            dest.writeInt(savedValue);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel source) {
            super(source);
            savedValue = source.readInt();
        }
    }

    public interface ValueProxy {
        String getKey();

        void onValueChanged();

        void onValueReset();
    }

    public static boolean showSeekBarDialog(final androidx.preference.PreferenceFragmentCompat fragment, Preference preference) {
        if (preference instanceof SeekBarPreference) {
            FragmentManager fragmentManager = fragment.getFragmentManager();
            // Skips opening a second dialog while one with this tag is already shown, yet still
            // returns true so the caller treats the click as handled.
            if (fragmentManager.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") == null) {
                final String key = preference.getKey();
                // The dialog fragment is given only the preference key, stored under "key", with
                // the calling fragment as its target.
                final SeekBarDialogFragment dialogFragment = new SeekBarDialogFragment();
                final Bundle bundle = new Bundle();
                bundle.putString("key", key);
                dialogFragment.setArguments(bundle);
                dialogFragment.setTargetFragment(fragment, 0);
                dialogFragment.show(fragmentManager, "androidx.preference.PreferenceFragment.DIALOG");
            }
            return true;
        }
        // Any other preference type is left for the caller to handle.
        return false;
    }

}
