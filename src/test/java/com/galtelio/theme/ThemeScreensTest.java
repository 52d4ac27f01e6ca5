/*
 * Drives the theme screens inside ThemeActivity: a gallery list of themes, a bottom sheet for each
 * row, and an editor fragment with a live keyboard preview, all under one navigation host. Before
 * the activity starts, each test seeds the default preferences with two JSON theme lists, so the
 * gallery shows the built-in theme, then "Mine", then "Extra". Helpers tap rows and sheet buttons,
 * read the editor's theme from the activity-scoped ThemeMainViewModel, and render keyboard views
 * to bitmaps so colours are checked as pixels. Some tests also start the keyboard service through
 * KeyboardHarness to see that an applied theme reaches the real keyboard.
 */
package com.galtelio.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.core.KeyboardController;
import app.core.ThemeMainViewModel;
import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.keyboard.KeyboardViewTheme;
import com.galtelio.theme.gson.ThemePrefData;
import com.q9.qcodeinputmethod.qcodelatin.KeyboardHarness;
import com.q9.qcodeinputmethod.qcodelatin.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The theme gallery and editor, started in their host activity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeScreensTest {
    /**
     * A custom clone of theme 10 with one key entry, item 1 with colour -65536 (the value
     * Color.RED has), and one background entry, item 6 at -12345.
     * choosingTheBuiltInThemeBringsThePlainKeysBack reads exactly these two values back as drawn
     * pixels.
     */
    private static final String CUSTOM = "[{\"themeId\":900100001,\"themeName\":\"Mine\",\"gBorder\":true,"
            + "\"gStroke\":false,\"gStrokeColor\":0,\"gStrokeWidth\":1,\"advEdit\":true,\"refThemeId\":10,"
            + "\"colordata\":[{\"itemId\":1,\"color\":-65536,\"pressed_color\":-16776961,\"enableBorder\":1,"
            + "\"enableStroke\":0,\"strokeColor\":0,\"iconColor\":0,\"textColor\":-16777216}],"
            + "\"gBackgroundColor\":[{\"itemId\":6,\"color\":-12345}]}]";
    /**
     * A second list, stored under its own key, with no colour data. Its theme appears in the
     * gallery after the custom ones.
     */
    private static final String EXTRA = "[{\"themeId\":2001,\"themeName\":\"Extra\",\"gBorder\":false,"
            + "\"gStroke\":false,\"gStrokeColor\":0,\"gStrokeWidth\":0,\"advEdit\":false,\"refThemeId\":10}]";

    private SharedPreferences prefs;
    private ThemeActivity activity;

    @Before
    public void start() throws Exception {
        // The view model factory is a process-wide singleton holding the first test's application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // Clearing the cached instance makes the next ViewModelProvider lookup build a factory for
        // this test's application.
        factory.set(null, null);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Both lists are stored before the activity is built, since the gallery reads them as it
        // starts.
        prefs.edit().putString("pref_keyboard_theme_data_20210524", CUSTOM)
                .putString("pref_keyboard_extra_theme_20210524", EXTRA).commit();
        activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // setup() runs the lifecycle to resumed. Idling then lets the navigation host and the
        // gallery finish their posted work before any row is read.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NavHostFragment host() {
        // The fragment's child fragment manager holds the bottom sheet, and its NavController
        // tells which screen is current.
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.theme_nav_host);
    }

    private RecyclerView gallery() {
        return activity.findViewById(R.id.theme_main_cat);
    }

    private String row(int position) {
        // findViewHolderForAdapterPosition answers null for rows not laid out, so only on-screen
        // rows can be read. Each row's item view is itself the TextView.
        return ((TextView) gallery().findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /** Taps a gallery row, then a button of the bottom sheet it opens. */
    private void tap(int position, int button) {
        gallery().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        // The sheet is found by tag "d" among the nav host's child fragments, so it must be shown
        // under that host with that tag.
        Fragment dialog = host().getChildFragmentManager().findFragmentByTag("d");
        dialog.requireView().findViewById(button).performClick();
        idle();
    }

    @Test
    public void galleryShowsTheStoredThemes() {
        // Three rows: the built-in theme, then the custom list, then the extra list.
        assertEquals(3, gallery().getAdapter().getItemCount());
        // startsWith is used because the built-in row's text can carry more after the name, such
        // as the ✓ another test finds on the selected row.
        assertTrue(row(0).startsWith(activity.getString(R.string.theme_default_name)));
        assertEquals("Mine", row(1));
        assertEquals("Extra", row(2));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void turningTheDeviceLaysTheGalleryOutForItsNewWidth() {
        // The test uses a controller of its own so that configurationChange can be applied.
        // @Config fixes the start size at 360 by 640 dp in portrait.
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        idle();
        RecyclerView gallery = controller.get().findViewById(R.id.theme_main_cat);
        assertEquals(2, ((GridLayoutManager) gallery.getLayoutManager()).getSpanCount()); // 360 dp
        RuntimeEnvironment.setQualifiers("+land");
        // The gallery captured before the change is read again afterwards, so the new span count
        // must reach that same RecyclerView.
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();
        assertEquals(4, ((GridLayoutManager) gallery.getLayoutManager()).getSpanCount()); // 640 dp
    }

    @Test
    public void deleteRemovesTheStoredTheme() {
        // Row 1 is "Mine". Its delete must drop id 900100001 both from the stored JSON and from
        // the list.
        tap(1, R.id.theme_dialog_delete);

        assertFalse(prefs.getString("pref_keyboard_theme_data_20210524", "").contains("900100001"));
        assertEquals(2, gallery().getAdapter().getItemCount());
        // "Extra" moves up into row 1.
        assertEquals("Extra", row(1));
    }

    /** Edits the built-in theme: the bottom sheet's edit button opens the editor. */
    private ThemePrefData editBuiltIn() {
        // Row 0 is the built-in theme.
        return edit(0);
    }

    /** Edits a gallery row's theme and answers the editor's copy of it. */
    private ThemePrefData edit(int position) {
        tap(position, R.id.theme_dialog_edit);
        // The answer is the view model's live object. Later colour changes in the editor show up
        // on it, which the tests below rely on when they compare it with drawn colours.
        return new ViewModelProvider(activity).get(ThemeMainViewModel.class).getKeyboardThemeLiveData().getValue();
    }

    private NavController nav() {
        return host().getNavController();
    }

    /** The preview keyboard's key text colour. */
    private int keyColour() {
        // keyDrawParams.textColor is the colour the preview uses for key labels.
        return ((KeyboardViewTheme) activity.findViewById(R.id.keyboard_view)).keyDrawParams.textColor;
    }

    /** Picks the normal keys' text colour and moves the hue bar. */
    private void moveHueOfTextColour() {
        // Picking the text-colour chip first makes the hue bar act on key text. setProgress(200)
        // then fires the bar's change listener.
        activity.findViewById(R.id.chip_text_color).performClick();
        ((SeekBar) activity.findViewById(R.id.hueSeekBar)).setProgress(200);
    }

    @Test
    public void editOpensTheEditorForACustomClone() {
        ThemePrefData edited = editBuiltIn();

        assertEquals(R.id.editThemeFragment, nav().getCurrentDestination().getId());
        // The edit works on a clone: it keeps 10 as its reference and gets a new custom id of its
        // own.
        assertEquals(10, edited.getRefThemeId());
        // the next free id of theme 10's custom range: "Mine" holds the first
        assertEquals(900100002, edited.getThemeId());
    }

    @Test
    public void movingABarChangesThePreviewColour() {
        ThemePrefData edited = editBuiltIn();
        int before = keyColour();

        moveHueOfTextColour();

        assertNotEquals(before, keyColour());
        // The preview's colour equals the theme's item 1 key text colour, so the bar writes into
        // the theme and the preview draws from it.
        assertEquals(edited.getColorData().get(1).getKey_text_color(), keyColour());
    }

    @Test
    public void applyStoresTheThemeInTheJsonList() {
        editBuiltIn();
        moveHueOfTextColour();
        int colour = keyColour();

        // Apply stores the theme and navigates back. Idling runs the navigation and the gallery's
        // refresh.
        activity.findViewById(R.id.edit_apply).performClick();
        idle();

        String json = prefs.getString("pref_keyboard_theme_data_20210524", "");
        assertTrue(json.contains("\"themeId\":900100002"));
        // In the stored JSON the key text colour sits under textColor, as in CUSTOM's colordata.
        assertTrue(json.contains("\"textColor\":" + colour));
        assertEquals(R.id.themeMainFragment, nav().getCurrentDestination().getId());
        // Four rows: the new clone joins the three seeded themes.
        assertEquals(4, gallery().getAdapter().getItemCount());
    }

    /** Picks a colour of the editor's tab (a theme item's type) and moves the hue bar. */
    private void moveHue(int type, int chip, int hue) {
        // The type chips carry tags of the form key_<type>. Type 1 is the key entry and type 6 the
        // background entry, matching the itemIds in CUSTOM.
        activity.findViewById(R.id.chipTypeGroup).findViewWithTag("key_" + type).performClick();
        activity.findViewById(chip).performClick();
        ((SeekBar) activity.findViewById(R.id.hueSeekBar)).setProgress(hue);
    }

    /** What a keyboard view draws, laid out first if it is not: inside its first key, then its background at the key's corner. */
    private static int[] drawn(KeyboardView view) {
        // A view that has never been laid out has width 0 and would give an empty bitmap. It is
        // measured at exactly 1080 px wide with free height, then laid out at that size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode makes this draw real pixels that getPixel can read.
        view.draw(new Canvas(bitmap));
        Rect key = view.getKeyboard().keys.get(0).rect;
        // For a key whose rect starts at (0, 0), this samples (4, 4) inside the key, then the
        // corner (0, 0), where the background shows.
        return new int[] {bitmap.getPixel(key.left + 4, key.top + 4), bitmap.getPixel(key.left, key.top)};
    }

    private static int[] colours(ThemePrefData theme) {
        // Gives the same order as drawn(), item 1's key colour then item 6's background colour, so
        // the two arrays compare element by element.
        return new int[] {theme.getColorData().get(1).getColor(), theme.getKbdBackgroundColor().get(6).getColor()};
    }

    @Test
    public void thePreviewShowsKeyAndBackgroundColours() {
        ThemePrefData edited = editBuiltIn();
        KeyboardViewTheme preview = activity.findViewById(R.id.keyboard_view);
        int[] before = drawn(preview);

        // Hue 200 on the key chip of type 1, then hue 100 on type 6, so both the key fill and the
        // background change.
        moveHue(1, R.id.chip_key_color, 200);
        moveHue(6, R.id.chip_key_color, 100);

        assertNotEquals(before[0], drawn(preview)[0]);
        assertNotEquals(before[1], drawn(preview)[1]);
        // The drawn pixels equal the theme's stored colours exactly.
        assertArrayEquals(colours(edited), drawn(preview));
    }

    /** Applies the editor's theme and starts the keyboard's input again. */
    private void applyAndRestart(KeyboardHarness keyboard) {
        activity.findViewById(R.id.edit_apply).performClick();
        idle();
        // The keyboard reads the selected theme only when input starts again, so apply alone would
        // leave the old colours on screen.
        keyboard.ime.onStartInputView(new EditorInfo(), false);
    }

    @Test
    public void theAppliedThemeIsTheKeyboardsNextTime() {
        // The service is running before the edit, so the applied theme must reach a keyboard that
        // already exists.
        KeyboardHarness keyboard = new KeyboardHarness();
        KeyboardController switcher = keyboard.ime.getKeyboardSwitcher();
        ThemePrefData edited = editBuiltIn();
        moveHue(1, R.id.chip_key_color, 200);
        moveHue(6, R.id.chip_key_color, 100);

        applyAndRestart(keyboard);

        // The new clone sits in row 2, after "Mine" and before "Extra", and the ✓ marks it as the
        // selected theme.
        assertTrue(row(2).endsWith("✓"));
        assertArrayEquals(colours(edited), drawn(switcher.keyboardView));
        // The extra panel's root background takes the theme's item 6 colour as well.
        assertEquals(colours(edited)[1], paletteColour(switcher));

        // an edit of the keyboard's own theme (the same id) shows too
        ThemePrefData again = edit(2);
        // Only the background changes this time, to hue 50.
        moveHue(6, R.id.chip_key_color, 50);
        applyAndRestart(keyboard);

        // The expected pair comes from the new editor copy, whose id is already the keyboard's
        // current theme.
        assertArrayEquals(colours(again), drawn(switcher.keyboardView));
        assertEquals(colours(again)[1], paletteColour(switcher));
    }

    private static int paletteColour(KeyboardController switcher) {
        // The background is expected to be a plain ColorDrawable, and the cast throws for anything
        // else.
        return ((ColorDrawable) switcher.getInputViewBinding().extraPanel.root.getBackground()).getColor();
    }

    @Test
    public void choosingTheBuiltInThemeBringsThePlainKeysBack() {
        // Selecting the custom theme before the service starts makes its first keyboard red, with
        // background -12345, as in CUSTOM.
        prefs.edit().putInt(ThemeMainViewModel.PREF_SELECTED_THEME, 900100001).commit();
        KeyboardHarness keyboard = new KeyboardHarness();
        assertArrayEquals(new int[] {Color.RED, -12345}, drawn(keyboard.ime.getKeyboardSwitcher().keyboardView));

        // The update button on the built-in row's sheet selects that theme. The next input start
        // then rebuilds the keys.
        tap(0, R.id.theme_dialog_update);
        keyboard.ime.onStartInputView(new EditorInfo(), false);

        // Light grey keys on a transparent background are what the built-in theme draws at these
        // two pixels.
        assertArrayEquals(new int[] {Color.LTGRAY, Color.TRANSPARENT}, drawn(keyboard.ime.getKeyboardSwitcher().keyboardView));
    }
}
