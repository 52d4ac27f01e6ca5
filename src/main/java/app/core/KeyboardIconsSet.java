/*
 * Maps the keyboard's own button icons from name to drawable. NAMES and RES_IDS are parallel
 * arrays: a name's position in NAMES is its icon id and also the slot of its resource in RES_IDS.
 * getIconId turns a name into that id, loadIcons fills the cache under the same ids, and
 * getIconDrawable reads the cache. For example, "iconAdjMove" is at index 2, so its drawable comes
 * from RES_IDS[2].
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.q9.qcodeinputmethod.qcodelatin.R;

import java.util.Arrays;
import java.util.List;

/** Icons of the keyboard's own buttons (adjust frame, restore, align), looked up by name. */
public class KeyboardIconsSet {
    /**
     * The order here must match RES_IDS entry for entry, because an icon id is only a list index.
     */
    public static final List<String> NAMES = Arrays.asList("iconRestoreKbd", "iconAdjDone",
            "iconAdjMove", "iconAdjRestore", "iconAlightRight", "iconAdjKeyboard");
    private static final int[] RES_IDS = {R.drawable.wtoolbar_ic_restore, R.drawable.wtoolbar_ic_done,
            R.drawable.wtoolbar_ic_move, R.drawable.wtoolbar_ic_restore, R.drawable.wtoolbar_ic_align,
            R.drawable.wtoolbar_ic_adjust};
    /**
     * Keyed by icon id. It stays empty until loadIcons runs.
     */
    private final SparseArray<Drawable> icons = new SparseArray<>();

    /** -1 for a name that is not an icon. */
    public static int getIconId(String name) {
        return NAMES.indexOf(name);
    }

    public void loadIcons(Context context) {
        // Loads every icon eagerly. "iconRestoreKbd" (id 0) and "iconAdjRestore" (id 3) both load
        // the restore resource, each into its own slot.
        for (int i = 0; i < RES_IDS.length; i++) {
            icons.put(i, ContextCompat.getDrawable(context, RES_IDS[i]));
        }
    }

    public Drawable getIconDrawable(int iconId) {
        // Returns null for an id that has not been loaded, which includes -1 from an unknown name
        // and any call made before loadIcons.
        return icons.get(iconId);
    }
}
