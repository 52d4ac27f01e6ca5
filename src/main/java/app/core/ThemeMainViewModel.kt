/*
 * Loads all themes from ThemeRepository into themeList at creation, and event re-exposes that list
 * for observers. The gallery reads columnCount and the selected theme id from the default
 * preferences. The editor sets editTheme and works on keyboardThemeLiveData, which saveColorData
 * changes in place and republishes. applyTheme ends an edit by saving the theme, selecting it and
 * reloading the list.
 */
package app.core

import android.app.Application
import android.content.SharedPreferences
import android.view.View
import androidx.collection.SparseArrayCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.galtelio.theme.KeyboardThemeK
import com.galtelio.theme.gson.BaseColorData
import com.galtelio.theme.gson.KbdBgColorData
import com.galtelio.theme.gson.KeyData
import com.galtelio.theme.gson.ThemePrefData
import com.galtelio.theme.item.BaseThemeItem
import kotlin.math.max

/**
 * The theme screens' model, shared by the gallery and the editor of one activity: the theme list,
 * the theme being edited and the colour the editor works on.
 */
class ThemeMainViewModel(application: Application) : AndroidViewModel(application) {
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
    val themeRepo = ThemeRepository(application, prefs)
    val themeList = MutableLiveData<ArrayList<Any>>(themeRepo.getAllThemes())

    /** Column count of the gallery. */
    val columnCount = MutableLiveData<Int>()

    /** Fires whenever the theme list is assigned. */
    val event: LiveData<ArrayList<Any>> get() = themeList

    var editTheme: KeyboardThemeK? = null
    val newColorLiveData = MutableLiveData<ThemePrefData?>()
    var dumpItem: SparseArrayCompat<BaseThemeItem>? = null
    val themeItems: SparseArrayCompat<BaseThemeItem>? get() = dumpItem
    /**
     * themeConfig and themeManager both assert that editTheme is non-null, so the editor must set
     * it before reading either.
     */
    val themeConfig: KeyboardThemeK get() = editTheme!!

    /** The theme data the editor changes and the preview shows. */
    val keyboardThemeLiveData = MutableLiveData<ThemePrefData>()
    val selectedTab = MutableLiveData<Int>()
    var selectedChipId = View.NO_ID
    var selectedColorData: BaseColorData? = null

    fun themeManager(): KeyboardThemeK = editTheme!!

    fun updateLayout(width: Int, orientation: Int) {
        val columnWidth = COLUMN_WIDTH_DP * getApplication<Application>().resources.displayMetrics.density
        // Counts whole 160 dp columns that fit the width, never fewer than one. Width 1080 px at
        // density 2.75 gives 1080 / 440 = 2 columns; any width under 440 px still gives 1.
        columnCount.value = max(1, (width / columnWidth).toInt())
    }

    /** Makes the theme the keyboard's theme and puts it in the list in place of its old entry. */
    fun updateTheme(theme: KeyboardThemeK) {
        prefs.edit().putInt(PREF_SELECTED_THEME, theme.mThemeId).apply()
        val themes = themeList.value ?: return
        val index = themes.indexOfFirst { it is KeyboardThemeK && it.mThemeId == theme.mThemeId }
        // The list is changed in place and themeList is not reassigned, so its observers are not
        // notified. A theme that is absent from the list only changes the stored selection.
        if (index != -1) themes[index] = theme
    }

    /** When the theme at deleteIndex is the keyboard's theme, otherTheme takes its place. */
    fun replaceTheme(otherTheme: KeyboardThemeK, otherThemePosition: Int, deleteIndex: Int) {
        val deleted = themeList.value!![deleteIndex] as KeyboardThemeK
        // With no stored selection, the default is otherTheme's own id, so the check passes only
        // if the deleted entry has that same id. With a stored id of 12 and a deleted theme 12,
        // otherTheme becomes selected.
        if (prefs.getInt(PREF_SELECTED_THEME, otherTheme.mThemeId) == deleted.mThemeId) {
            updateTheme(otherTheme)
        }
    }

    /**
     * Falls back to the built-in theme's id, 10, when nothing is stored.
     */
    fun selectedThemeId(): Int = prefs.getInt(PREF_SELECTED_THEME, ThemeRepository.DEFAULT_THEME_ID)

    fun saveSelected(checkedId: Int) {
        selectedChipId = checkedId
    }

    /** Puts the edited colour into the edited theme and republishes it for the preview. */
    fun saveColorData(data: BaseColorData) {
        val theme = keyboardThemeLiveData.value ?: return
        // Entries are keyed by item_type, so a newer colour of the same type replaces the older
        // one. Other BaseColorData types change nothing but are still republished.
        when (data) {
            is KeyData -> theme.colorData.put(data.item_type, data)
            is KbdBgColorData -> theme.kbdBackgroundColor.put(data.item_type, data)
        }
        // Setting the same object again still dispatches to observers, which is how the preview
        // learns of the in-place change.
        keyboardThemeLiveData.value = theme
    }

    /** Stores the edited theme in the custom theme list, makes it the keyboard's theme and reloads the gallery's list. */
    fun applyTheme(data: ThemePrefData) {
        themeRepo.saveCustomTheme(data)
        prefs.edit().putInt(PREF_SELECTED_THEME, data.themeId).apply()
        themeList.value = themeRepo.getAllThemes()
    }

    companion object {
        const val COLUMN_WIDTH_DP = 160
        /** The keyboard's theme id. */
        const val PREF_SELECTED_THEME = "pref_keyboard_theme_20210524"
    }
}
