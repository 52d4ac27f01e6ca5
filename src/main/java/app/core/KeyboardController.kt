/*
 * Keeps the input method's key view, emoji picker and side panels in step with one switch state,
 * choosing which layout is on screen and rebuilding keyboards when the editor, theme or window
 * changes. The service sets ime and keyStates, initialize creates the geometry and detector
 * helpers, and createKeyboardView inflates and stores the views. startInputView and
 * restartKeyboard then size a KeyboardLoader from the geometry and ask the switch state to load a
 * layout. setKeyboard pulls a keyboard from that loader, hides the other panels and updates
 * toggles, toolbar state and autocorrect, while handleKeyEvent moves the switch state after a key.
 * Many fields are lateinit and many calls use !!, so calling them before these setup steps throws;
 * accept turns window layout updates into geometry posture.
 */
package app.core

import com.q9.qcodeinputmethod.qcodelatin.R

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.android.inputmethod.keyboard.Keyboard
import com.android.inputmethod.keyboard.MainKeyboardView
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView
import com.android.inputmethod.keyboard.emoji.EmojiPalettesViewV3
import com.q9.qcodeinputmethod.qcodelatin.LatinIME
import com.brirerel.inputmethod.InputView

import java.util.Arrays
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowLayoutInfo
import io.reactivex.rxjava3.functions.Consumer

/**
 * One shared instance, reached through instance, holds every view and state reference; as an
 * RxJava Consumer it can be subscribed to a stream of window layout values, which accept handles.
 */
class KeyboardController : Consumer<Any> {
    companion object {
        @JvmField
        val instance = KeyboardController()
    }

    /**
     * The switch state behind every layout decision; the keyStates setter assigns it together with
     * keyState so both names hold the same object, and keyboardState and the flag getters below
     * read it.
     */
    lateinit var inputLogic: KeyboardSwitchState
    /**
     * Compared with words in setKeyboard; an alphabet keyboard counts as matched only when both
     * lists are non-empty.
     */
    var suggestionTexts: MutableList<String>? = null
    /**
     * Raw bytes that setKeyboard decodes into a String and checks against textSnapshot, both as
     * text and byte for byte through Arrays.equals.
     */
    var textBytes: ByteArray? = null
    /**
     * The snapshot setKeyboard compares against; its text must equal the decoded textBytes for
     * snapshotMatched to become true.
     */
    var textSnapshot: TextSnapshot? = null
    lateinit var inputView: InputView
    /**
     * Set to true by setKeyboard when the requested id is 7, 8 or 9; nothing in this class sets it
     * back to false.
     */
    var needsKeyboardRefresh: Boolean = false
    /**
     * Written by startInputView as true exactly when settingsValues.digitResetMode is 0.
     */
    var isTransitioning: Boolean = false
    /**
     * The mode last chosen through switchToAlphabet or switchToQ9, null until one of them runs;
     * refreshKeyboardState, switchToMode and onStartInput read it to re-apply that layout.
     */
    var keyboardMode: KeyboardMode? = null
    lateinit var latinIME: LatinIME
    /**
     * Created by initialize; startInputView, createKeyboardView and accept write sizes and posture
     * into it, and its keyboardRect decides the size of every built keyboard and of the emoji
     * picker.
     */
    lateinit var keyboardGeometry: KeyboardGeometry
    lateinit var physicalKeyboardDetector: PhysicalKeyboardDetector
    /**
     * Null until createKeyboardView stores the binding's view; switchToKeyboard,
     * refreshKeyboardState and isKeyboardIdIn check for null, while most other methods dereference
     * it with !! and throw when it is still null.
     */
    @JvmField
    var keyboardView: MainKeyboardView? = null
    lateinit var inputViewBinding: InputViewBinding
    lateinit var keyboardSettings: KeyboardSettings
    var hardwareAccelerated: Boolean = false
    /**
     * keyboardTheme and themeContext change together in updateTheme; themeContext is what
     * createKeyboardView inflates with and what each KeyboardLoader.Builder and locale lookup
     * receives.
     */
    var keyboardTheme: KeyboardTheme? = null
    var themeContext: ContextThemeWrapper? = null
    /**
     * Rebuilt from a fresh builder by startInputView and restartKeyboard; setKeyboard fetches
     * keyboards by element id from whichever loader was built last.
     */
    lateinit var keyboardLoader: KeyboardLoader
    /**
     * The palette whose shown state isEmojiPalettesViewShown reports; setKeyboard and switchToMode
     * stop and hide it, while showEmojiPalettes sizes and shows emojiView instead.
     */
    @JvmField
    var emojiPalettesView: EmojiPalettesView? = null
    lateinit var emojiView: EmojiPalettesViewV3
    /**
     * When true, restartKeyboard ignores cause -31, and startInputView and createKeyboardView
     * treat the session as having a hardware reason.
     */
    var isHardwareKeyboardDetected: Boolean = false
    /**
     * Assigned the same binding keyboardView as keyboardView in createKeyboardView; switchToMode
     * makes it visible before calling setKeyboard.
     */
    lateinit var secondaryKeyboardView: MainKeyboardView
    var words: MutableList<String>? = null
    /**
     * Receives the current locale, the theme resources and the app label's resource package after
     * each successful load in startInputView and restartKeyboard.
     */
    val localeSwitcher = LocaleSwitcher()
    lateinit var keyboardPrefsHolder: KeyboardPrefsHolder
    /**
     * True when startInputView picks an alphabet subtype or restartKeyboard runs with -31 or an
     * unlisted cause; false on the saved-subtype branch and for -22. restartKeyboard copies it
     * into the dictionary facilitator's autoCorrect.
     */
    @JvmField
    var keyboardSwitchPending = false

    // Names KeyboardSwitchState and the input engine use for the parts above (one switcher).
    // Java reads them as fields, so each is set where the part above is set.
    lateinit var inputBinding: InputViewBinding
    lateinit var morePanelView: View
    lateinit var keyState: KeyboardSwitchState
    lateinit var inputMethodService: LatinIME
    lateinit var actionListener: InputListener
    @JvmField
    var useEmojiPalette: Boolean = true
    // The number pad is opened from the alphabet when the alphabet is still the open layout.
    val fromAlphabet: Boolean get() = inputLogic.brirerelOpen
    @JvmField
    val suggestionState = SuggestionState()

    /**
     * hasSuggestions is true only for a non-null, non-empty suggestionTexts and isShowing only for
     * a non-null, non-empty words; null and empty both give false.
     */
    inner class SuggestionState {
        fun hasSuggestions(): Boolean = suggestionTexts != null && suggestionTexts!!.size > 0
        fun isShowing(): Boolean = words != null && words!!.size > 0
    }

    /**
     * Goes straight to setKeyboard, so unlike switchToAlphabet and switchToQ9 it leaves the stored
     * keyboardMode unchanged.
     */
    fun switchKeyboard(newKeyboardId: Int, mode: KeyboardMode) = setKeyboard(newKeyboardId, mode)

    /**
     * Hides the number palette and returns to the code layout; switchToQ9 also records Q9 as the
     * stored mode and shows the bottom bar.
     */
    fun hideSymbolPalettes() {
        inputViewBinding.numberPaletteLayout.content.setVisibility(View.GONE)
        switchToQ9()
    }

    /**
     * These read the switch state directly, so they throw if called before keyStates is set;
     * isConversionEnabled reports the toggle stored for key -17.
     */
    fun isSymbolMode(): Boolean = inputLogic.symbolsOpen
    fun isTableInputMode(): Boolean = inputLogic.brirerelMode
    fun isConversionEnabled(): Boolean = isTradSimOn

    // Set up by LatinIME.onCreate under these names.
    var ime: LatinIME
        get() = latinIME
        set(value) {
            // Setting all three names from one value keeps Java callers that read
            // inputMethodService or actionListener pointed at the same service.
            latinIME = value
            inputMethodService = value
            actionListener = value
        }
    val mainKeyboardView: MainKeyboardView? get() = keyboardView
    val layoutMode: KeyboardGeometry get() = keyboardGeometry
    // Code mode is the Q9 code keyboard.
    val codeMode: Boolean get() = isQ9Keyboard()
    val views: InputViewBinding get() = inputViewBinding
    var subtypeManager: KeyboardSettings
        get() = keyboardSettings
        set(value) { keyboardSettings = value }
    /**
     * Assigning keyStates keeps inputLogic and keyState identical; assigning either field on its
     * own lets them differ.
     */
    var keyStates: KeyboardSwitchState
        get() = inputLogic
        set(value) {
            inputLogic = value
            keyState = value
        }
    var latinIme: LatinIME
        get() = latinIME
        set(value) { ime = value }
    var packageList: List<String> = ArrayList()
    var accountList: List<String> = ArrayList()
    var initialized = false
    var locationManager: KeyboardLocationManager? = null
    var popup: KeyPopup? = null
    var keyHolder: KeyHolder? = null
    var configurationWatcher: ConfigurationWatcher? = null
    var toolbarHolder: ConfigurationWatcher?
        get() = configurationWatcher
        set(value) { configurationWatcher = value }

    fun initialize(context: Context, settingsValues: SettingsValues) {
        // Each helper is created only when its lateinit field is unset, so a repeated call keeps
        // the existing instances and the context given first.
        if (!::physicalKeyboardDetector.isInitialized) physicalKeyboardDetector = PhysicalKeyboardDetector(context)
        if (!::keyboardGeometry.isInitialized) keyboardGeometry = KeyboardGeometry().also { it.context = context }
        if (!::keyboardPrefsHolder.isInitialized) keyboardPrefsHolder = KeyboardPrefsHolder(context)
    }

    // Names LatinIME calls on the switcher. The keyboard has no compact layout in this tree, so
    // isCompactMode stays false (LatinIME's Ctrl+E then sends -11, the emoji key).
    var isCompactMode: Boolean = false

    /** The shift state follows the cursor: same as a touch, without storing the word length. */
    fun requestUpdatingShiftState(autoCapsFlags: Int, recapitalizeMode: Int) {
        // Skipped while the shifted symbols layer is up, as in onTouchDown, so the shift state set
        // by the symbols key stays put.
        if (inputLogic.isSymbolShifted == true) return
        inputLogic.updateShiftState(autoCapsFlags, recapitalizeMode)
    }

    /** After a handled key the switch state follows it (layout switches, shift for the new cursor). */
    fun notifyKeyPressed(selectionStart: Int, selectionEnd: Int, event: KeyEventData) =
        handleKeyEvent(selectionStart, selectionEnd, event)

    /** A full keyboard load for the editor, with the caps state the keyboard starts in. */
    fun loadKeyboard(editorInfo: EditorInfo?, settingsValues: SettingsValues, autoCapsFlags: Int, recapitalizeMode: Int) =
        startInputView(editorInfo, settingsValues, autoCapsFlags, recapitalizeMode)

    /** Toolbar English (0) / Q9 (27) keys: false when no keyboard view is loaded yet. */
    fun switchToKeyboard(keyboardId: Int): Boolean {
        if (keyboardView == null) return false
        // Through the switch state, so its flags follow (code mode, or an alphabet session touched down at (0, 0)).
        if (keyboardId == KeyboardId.ELEMENT_CODE) inputLogic.enterBrirerelMode() else inputLogic.startBrirerelSession(0, 0)
        latinIME.inputLogic.batchMode = codeMode // as the start path sets it: the code keyboard's keys go to its engine
        return true
    }

    /**
     * Re-applies the stored keyboard mode to the view (after a layout or geometry change). While
     * the input view finishes, a mode the view does not show (a palette is up) is left: switching
     * to it would show the window.
     */
    @JvmOverloads
    fun refreshKeyboardState(finishing: Boolean = false) {
        // Example: finishing with stored mode Q9 while the emoji picker shows gives current mode
        // EMOJI, so nothing is switched; without finishing, switchToMode runs and, when the modes
        // differ, shows the window.
        if (keyboardView != null && (!finishing || currentKeyboardMode == keyboardMode)) switchToMode(keyboardMode)
    }

    fun isEmojiPalettesViewShown(): Boolean {
        // isShown is true only when the view and all its ancestors are visible and it is attached
        // to a window, so a hidden panel or a detached input view reports false.
        return emojiPalettesView != null && emojiPalettesView!!.isShown()
    }

    val keyboardGroup: Int
        /**
         * @return one of the keyboard groups
         */
        get() {
            // Maps the element id of the loaded keyboard: 1 gives 1, 2 gives 5, 3 or 4 give 3, any
            // other id gives 0, and no loaded keyboard also gives 0.
            val keyboard = this.keyboard ?: return 0

            when (keyboard.keyboardId.elementId) {
                1 -> return 1
                2 -> return 5
                3, 4 -> return 3
                else -> return 0
            }
        }

    /**
     * Reloads the keyboard for the current editor: the cause picks the subtype and the pending
     * flag, the geometry gives the size, and the switch state then loads the layout. Causes -31
     * and -22 have their own branches; any other value uses the current subtype like -22 but sets
     * keyboardSwitchPending to true.
     */
    fun restartKeyboard(
        editorInfo: EditorInfo?,
        settingsValues: SettingsValues,
        cursorPosition: Int,
        typedWordLength: Int,
        cause: Int
    ) {
        val globalAdvancedKeys =
            settingsValues.isIncognito || this.isHardwareKeyboardDetected
        // Cause -31 does nothing in incognito or with a hardware keyboard detected; the return
        // comes before any loader is built, so the previous keyboardLoader stays in use.
        if (cause == -31 && globalAdvancedKeys == true) return


        val kloader = KeyboardLoader.Builder(
            this.themeContext,
            editorInfo
        )
        val codeRowEnabled = settingsValues.codeRowEnabled

        // For -31, a password field or the shared themeContext flag also returns early, again
        // before keyboardLoader is replaced.
        if (cause == -31) {
            if (settingsValues.isPasswordField || (settingsValues.sharedValues
                    .value as SharedValues).themeContext
            ) return

            keyboardSwitchPending = true
            keyboardGeometry.setWords()

            kloader.setAlphabetSubtype(settingsValues.resetDynamic)
        } else if (cause == -22) {
            kloader.setSubtype(this.keyboardSettings.currentSubtype(), codeRowEnabled == true)
            // Clearing snapshotMatched means only a later setKeyboard can set it again, after its
            // text and suggestion checks pass.
            keyboardView!!.snapshotMatched = false
            keyboardSwitchPending = false
            keyboardGeometry.setWords()
        } else {
            keyboardView!!.snapshotMatched = false
            keyboardSwitchPending = true
            keyboardGeometry.setWords()

            kloader.setSubtype(this.keyboardSettings.currentSubtype(), codeRowEnabled == true)
        }

        // Example: cause -22 leaves autoCorrect false and an unlisted cause sets it true; the next
        // setKeyboard sets it again from the kind of keyboard it shows.
        this.latinIME.dictionaryFacilitator.autoCorrect = keyboardSwitchPending
        // The !! makes a null rectangle from the geometry throw here, before the loader is built.
        val kbRect = keyboardGeometry.keyboardRect(false, false)

        val keyWidth = kbRect!!.width()
        val keyHeight = kbRect.height()

        if (!keyboardGeometry.isFloating()) this.updateInputViewShown()
        else this.updateInputViewShown()

        this.updateInputViewShown()

        // The builder's params are filled before build(), so the built loader uses this width,
        // height and language.
        val params = kloader.params
        params.keyboardWidth = keyWidth
        params.keyboardHeight = keyHeight
        params.hardwareAccelerated = settingsValues.isHardwareAccelerated
        params.language = this.latinIME.currentLanguage()
        params.layoutMode = settingsValues.layoutMode
        params.layoutMode = keyboardGeometry.layoutMode()
        params.fontSizeEng = settingsValues.fontSizeEng
        params.isPasswordField = false

        // Assigned before the switch state loads, so the setKeyboard calls that the load leads to
        // read this loader.
        keyboardLoader = kloader.build()

        // A KeyboardLoadException is logged, not rethrown; the locale update sits after the load
        // inside the try, so it runs only when loading succeeds.
        try {
            // -31 loads the hardware layout; -22 and every other cause load with the cursor
            // position and typed word length.
            when (cause) {
                -31 -> this.inputLogic.loadHardwareLayout()
                -22 -> this.inputLogic.onLoadKeyboard(
                    cursorPosition,
                    typedWordLength
                )

                else -> this.inputLogic.onLoadKeyboard(cursorPosition, typedWordLength)
            }
            this.localeSwitcher.setLocale(
                this.keyboardSettings.currentLocale(),
                this.themeContext!!.getResources(),
                this.themeContext!!.getResources().getResourcePackageName(
                    this.themeContext!!.getApplicationInfo().labelRes
                )
            )
        } catch (e: KeyboardLoader.KeyboardLoadException) {
            // Logs the id of the keyboard that failed and its cause; the controller keeps the new
            // loader and carries on.
            Log.w("KeyboardController", "loading keyboard failed: " + e.keyboardId, e.cause)
        }
    }

    /**
     * Starts input with the editor's parameters.
     */
    fun startInputView(
        editorInfo: EditorInfo?,
        settingsValues: SettingsValues,
        cursorPosition: Int,
        typedWordLength: Int
    ) {
        // Prepares a fresh input session: measures the display, updates the geometry, refreshes
        // emoji data, picks the subtype, sets the system bar, builds the loader sized to the
        // keyboard rectangle, and lets the switch state start or load the hardware layout.
        val kloader = KeyboardLoader.Builder(
            this.themeContext,
            editorInfo
        )
        val res: Resources = this.themeContext!!.getResources()


        val displayWidth = res.getDisplayMetrics().widthPixels
        val keyboardHeight = KeyboardMetrics.keyboardHeight(res, settingsValues)
        val suggestionsStripHeight =
            res.getDimension(R.dimen.config_suggestions_strip_height).toInt()

        // Written into the geometry before update() and before keyboardRect is read below, so the
        // rectangle reflects this session's display width and heights.
        keyboardGeometry.suggestionsStripHeight = suggestionsStripHeight
        keyboardGeometry.keyboardHeight = keyboardHeight
        keyboardGeometry.displayWidth = displayWidth

        keyboardGeometry.isFullscreen = latinIME.isFullscreenMode()
        keyboardGeometry.update(
            latinIME.getResources().getConfiguration().orientation,
            settingsValues.smallestScreenWidthDp,
            ImeInsets.from(this.latinIME),
            physicalKeyboardDetector
        )

        // True for a password field or a detected hardware keyboard; it sends the session down the
        // saved-subtype branch and is passed to onStartKeyboard.
        val detectedHardwareKeyboard =
            settingsValues.isPasswordField || this.isHardwareKeyboardDetected


        if (!settingsValues.isIncognito) this.isHardwareKeyboardDetected


        // This special mode returns before the loader is rebuilt or anything is loaded, leaving
        // the previous keyboard in place.
        if (settingsValues.specialModeId == 3521751) return

        // The state saved by saveKeyboardState, through setUpdateShown or onOrientationChanging;
        // its validity and alphabet flag choose the branch below.
        val newSettings = this.inputLogic.savedState
        // The !! throws if createKeyboardView has not stored the palette view yet.
        val emojiSymbolSwitchData = this.emojiPalettesView!!.getEmojiSymbolSwitchData()
        val emojiStyleId = (settingsValues.sharedValues.value as SharedValues).emojiStyleId

        // Example: stored style 2 and shared style 3 build a new provider for style 3; equal
        // styles with a provider already present keep the existing one.
        if (emojiSymbolSwitchData.styleId != emojiStyleId || emojiSymbolSwitchData.dataProvider == null
        ) {
            emojiSymbolSwitchData.styleId = emojiStyleId
            emojiSymbolSwitchData.dataProvider = EmojiDataProvider(
                emojiSymbolSwitchData.preferences,
                emojiSymbolSwitchData.context,
                emojiStyleId
            )
        }


        val armType = this.latinIME.getResources()
            .getInteger(R.integer.config_q9screen_metrics)
        val q9mode: Boolean =
            if (ScreenMetrics.defaultType == armType) settingsValues.codeRowEnabled
            else settingsValues.codeRowEnabled

        // Without a hardware reason and without a saved alphabet state the hardware layout is loaded.
        val loadHardwareLayout: Boolean
        // Example: a password field goes to the else branch, using the current subtype and calling
        // onStartKeyboard with the hardware flag true; a normal field with no valid saved state
        // takes the first branch and loads the hardware layout.
        if (!detectedHardwareKeyboard && !(newSettings.isValid && newSettings.isAlphabetMode)) {
            if (newSettings.isValid && newSettings.isShiftLocked) {
                this.keyboardSwitchPending = true
                kloader.setAlphabetSubtype(settingsValues.resetDynamic)
                keyboardGeometry.setWords()
            } else {
                this.keyboardSwitchPending = true
                kloader.setAlphabetSubtype(settingsValues.resetDynamic)
                keyboardGeometry.setWords()
            }
            loadHardwareLayout = true
        } else {
            this.keyboardSwitchPending = false
            kloader.setSubtype(this.keyboardSettings.currentSubtype(), q9mode == true)

            keyboardGeometry.setWords()
            loadHardwareLayout = false
        }

        this.isTransitioning = settingsValues.digitResetMode == 0

        val service = this.latinIME

        // When the geometry reports the caption hidden, bar type 4 is hidden; otherwise it is
        // shown.
        val hideSoftInput = this.keyboardGeometry.isCaptionHidden()

        val window: Window? = service.getWindow().getWindow()
        val decorView = service.getWindow().getWindow()!!.getDecorView()
        val viewHandle = DecorViewHandle(decorView)
        // The bars controller is picked by SDK level, 35 and up, 30 to 34, or below 30, and each
        // is given the IME window and its decor view.
        val barsController: BarsController.Impl =
            if (Build.VERSION.SDK_INT >= 35) BarsController.Impl35(window, viewHandle)
            else if (Build.VERSION.SDK_INT >= 30) BarsController.Impl30(window, viewHandle)
            else BarsController.ImplLegacy(window, viewHandle)

        if (!hideSoftInput) barsController.show(4)
        else barsController.hide(4)

        val kbRect = this.keyboardGeometry.keyboardRect(false, false)

        val keyWidth = kbRect!!.width()
        val keyHeight = kbRect.height()


        if (this.keyboardGeometry.location().isDocked()) this.updateInputViewShown()
        else this.updateInputViewShown()

        val params = kloader.params
        // With this layout preferences id the layout refresh, size, acceleration and language are
        // not set, so the loader builds with the builder's own values for them.
        if (settingsValues.layoutPrefsId != 3521524) {
            this.inputViewBinding.root.refreshLayout()
            params.keyboardWidth = keyWidth
            params.keyboardHeight = keyHeight
            params.hardwareAccelerated = settingsValues.isHardwareAccelerated
            params.language = this.latinIME.currentLanguage()
        }

        params.layoutMode = keyboardGeometry.layoutMode()
        params.fontSizeEng = settingsValues.fontSizeEng
        params.isPasswordField = false

        this.keyboardLoader = kloader.build()

        try {
            // The hardware layout when neither a hardware reason nor a saved alphabet state
            // exists; otherwise onStartKeyboard with the cursor, word length and hardware flag.
            if (loadHardwareLayout) this.inputLogic.loadHardwareLayout()
            else this.inputLogic.onStartKeyboard(cursorPosition, typedWordLength, detectedHardwareKeyboard)

            this.localeSwitcher.setLocale(
                this.keyboardSettings.currentLocale(),
                this.themeContext!!.getResources(),
                this.themeContext!!.getResources().getResourcePackageName(
                    this.themeContext!!.getApplicationInfo().labelRes
                )
            )
        } catch (e: KeyboardLoader.KeyboardLoadException) {
            Log.w("KeyboardController", "loading keyboard failed: " + e.keyboardId, e.cause)
        }
    }

    fun setUpdateShown() {
        // The switch state is saved only while a keyboard is loaded or the emoji palette is shown;
        // with neither, the previously saved state is kept.
        if (this.keyboard != null || this.isEmojiPalettesViewShown()) {
            this.inputLogic.saveKeyboardState()
        }
    }

    fun onTouchDown(cursorPosition: Int, typedWordLength: Int) {
        val inputLogic = this.inputLogic

        // While the shifted symbols layer is up a touch changes nothing; otherwise the word length
        // is stored first, then the shift state follows the cursor.
        if (inputLogic.isSymbolShifted == true) return

        inputLogic.savedWordLength = typedWordLength
        inputLogic.updateShiftState(cursorPosition, typedWordLength)
    }

    /**
     * The checks run in order and the first hit wins, emoji before any element id. isKeyboardIdIn
     * needs the view shown or detector state 2, so with the view hidden and another detector state
     * the result is OTHER.
     */
    val currentKeyboardMode: KeyboardMode
        get() {
            if (this.isEmojiPalettesViewShown() || this.isEmojiKeyboardShown()) return KeyboardMode.EMOJI

            if (this.isKeyboardIdIn(6)) return KeyboardMode.SYMBOLS_SHIFTED
            if (this.isKeyboardIdIn(KeyboardId.ELEMENT_ALPHABET)) return KeyboardMode.ALPHABET
            if (this.isKeyboardIdIn(KeyboardId.ELEMENT_CODE)) return KeyboardMode.Q9
            if (this.isKeyboardIdIn(1)) return KeyboardMode.ALPHABET_M_SHIFIED
            return KeyboardMode.OTHER
        }


    /**
     * When the current mode already equals the request, the stored mode is re-applied without
     * showing the window: stored ALPHABET or null gives switchToAlphabet, stored Q9 gives
     * switchToQ9, any other stored mode does nothing. Otherwise the window is shown and the
     * keyboard loaded before switching.
     */
    fun switchToMode(keyboardMode: KeyboardMode?) {
        if (this.currentKeyboardMode == keyboardMode) {
            if (this.keyboardMode != null) {
                if (this.keyboardMode == KeyboardMode.ALPHABET) {
                    this.switchToAlphabet()
                } else if (this.keyboardMode == KeyboardMode.Q9) {
                    this.switchToQ9()
                }
            } else {
                this.switchToAlphabet()
            }
        } else {
            this.latinIME.showWindow(true)
            this.latinIME.loadKeyboard()

            // No stored mode means the letters, as in the same-mode branch above.
            if (keyboardMode == KeyboardMode.ALPHABET || keyboardMode == null) this.switchToAlphabet()
            else if (keyboardMode == KeyboardMode.Q9) this.switchToQ9()
            else if (keyboardMode == KeyboardMode.EMOJI) this.showEmojiPalettes()
            else {
                // A mode without its own method gets the palettes stopped and hidden and both key
                // views shown, then its element id loaded; SYMBOLS_SHIFTED, for example, loads
                // element 6.
                this.emojiPalettesView!!.stopEmojiPalettes()
                this.emojiPalettesView!!.setVisibility(View.GONE)
                this.inputViewBinding.extraPanel.root.setVisibility(View.GONE)
                this.secondaryKeyboardView.setVisibility(View.VISIBLE)
                this.keyboardView!!.setVisibility(View.VISIBLE)
                // keyboardMode cannot be null here, because null was taken by the alphabet branch
                // above.
                this.setKeyboard(keyboardMode!!.mKeyboardId, keyboardMode)
            }
        }
    }

    /**
     * Rebuilds themeContext when there is none, when a different non-null theme is given, when the
     * context's resources differ from the current ones, or whenever allowMyColor is set, and
     * returns true only then. Example: same theme, same resources and allowMyColor false return
     * false and keep the old context.
     */
    fun updateTheme(
        context: Context?,
        keyboardTheme: KeyboardTheme?,
        allowMyColor: Boolean
    ): Boolean {
        if (this.themeContext == null
            || keyboardTheme != null && keyboardTheme != this.keyboardTheme
            || this.themeContext!!.getResources() != context!!.getResources() || allowMyColor
        ) {
            this.keyboardTheme = keyboardTheme
            this.themeContext =
                ContextThemeWrapper(context, keyboardTheme!!.themeResId(context!!))

            KeyboardLoader.onThemeChanged()
            return true
        }

        return false
    }

    /**
     * Sizes the emoji picker from the geometry and shows it in place of the key view. The root
     * takes keyboardRect(true, false), header and search bar take the header rectangle, and the
     * tab host takes the header width and the keyboard height minus the header height; a 700-pixel
     * keyboard with a 120-pixel header gives a 580-pixel tab host.
     */
    fun showEmojiPalettes() {
        // A palette already showing is stopped first, so it does not keep running behind the new
        // picker.
        if (this.isEmojiPalettesViewShown()) {
            this.emojiPalettesView!!.stopEmojiPalettes()
        }

        val emojiView = this.emojiView
        val geometry = keyboardGeometry

        val keyboardRect = geometry.keyboardRect(false, false)
        val keyboardRectWithStrip = geometry.keyboardRect(true, false)
        val headerRect = geometry.headerRect()

        val headerHeight: Int = emojiView.getResources()
            .getDimensionPixelSize(R.dimen.emoji_picker_header_height)


        val res: Resources = emojiView.getResources()
        val keyboardHeight: Int = keyboardRect!!.height()
        val keyboardWidth: Int = keyboardRect.width()
        val paddings = EmojiPaddings(res, keyboardHeight, keyboardWidth)

        val optimalItemSize: Int =
            if (geometry.isFloating() || geometry.isSplit()) headerHeight / (geometry.keyboardHeight + geometry.suggestionsStripHeight)
            else 0

        emojiView.paddings = paddings

        val paramsRoot = emojiView.getLayoutParams() as FrameLayout.LayoutParams
        paramsRoot.height = keyboardRectWithStrip!!.height()
        paramsRoot.width = keyboardRectWithStrip.width()

        val binding = emojiView.binding

        val paramsHeader =
            LinearLayout.LayoutParams(headerRect!!.width(), headerRect.height())
        binding.headerView.setLayoutParams(paramsHeader)


        val paramsSearch =
            LinearLayout.LayoutParams(headerRect.width(), headerRect.height())
        binding.searchView.setLayoutParams(paramsSearch)

        binding.tabHost.setPadding(emojiView.paddings!!.paddingStart, 0, emojiView.paddings!!.paddingEnd, 0)

        val paramsTabHost = LinearLayout.LayoutParams(
            headerRect.width(),
            keyboardRect.height() - headerRect.height()
        )
        binding.tabHost.setLayoutParams(paramsTabHost)

        emojiView.setLayoutParams(paramsRoot)

        this.emojiView.setVisibility(View.VISIBLE)

        // The key view and extra panel are hidden; the bottom bar is made INVISIBLE rather than
        // GONE, so it keeps its space in the layout until switchToAlphabet or switchToQ9 make it
        // visible again.
        keyboardView!!.setVisibility(View.GONE)

        inputViewBinding.extraPanel.root.setVisibility(View.GONE)
        inputViewBinding.bottomBar.root.setVisibility(View.INVISIBLE)
    }

    /**
     * Builds the whole input view: the theme is updated first because inflation uses themeContext,
     * then the binding is stored under both names, geometry sizes are set, and every key-producing
     * view gets the service as its action listener. Returns the root, which updateKeyboardTheme
     * hands to the service.
     */
    fun createKeyboardView(
        context: Context, hardwareAccelerated: Boolean, settingsValues: SettingsValues
    ): InputView {
        this.updateTheme(
            context,
            KeyboardTheme.fromContext(context), settingsValues.allowMyColor
        )

        val binding = InputViewBinding.bind(
            LayoutInflater.from(this.themeContext!!).inflate(R.layout.input_view_q9v2, null, false)
        )

        this.inputViewBinding = binding
        this.inputBinding = binding
        this.morePanelView = binding.extraPanel.root

        binding.root.setPrefKeyboardLocation(this.keyboardGeometry)
        binding.root.setDetectPhysicalKeyboard(this.physicalKeyboardDetector)

        val armType = this.latinIME.resources
            .getInteger(R.integer.config_q9screen_metrics)
        val q9mode =
            if (ScreenMetrics.defaultType == armType) settingsValues.codeRowEnabled
            else settingsValues.codeRowEnabled

        val detectedHardwareKeyboardReason = settingsValues.isPasswordField || this.isHardwareKeyboardDetected


        if (detectedHardwareKeyboardReason == true) keyboardGeometry.setWords()
        else if (this.inputLogic.isAlphabetMode) keyboardGeometry.setWords()
        else if (this.inputLogic.isSymbolShifted) keyboardGeometry.setWords()
        else keyboardGeometry.setWords()

        this.inputView = binding.root
        this.emojiPalettesView = binding.emojiPalettes.root
        this.emojiView = binding.emojiPalettesV3.root
        this.keyboardView = binding.keyboardView

        val res = context.getResources()
        val displayWidth = res.getDisplayMetrics().widthPixels
        val keyboardHeight = KeyboardMetrics.keyboardHeight(context.getResources(), settingsValues)
        val suggestionsStripHeight =
            context.getResources().getDimension(R.dimen.config_suggestions_strip_height)
                .toInt()

        keyboardGeometry.suggestionsStripHeight = suggestionsStripHeight
        keyboardGeometry.keyboardHeight = keyboardHeight
        keyboardGeometry.displayWidth = displayWidth

        binding.toolbar.root.setUpdateKeyStatus(KeyStatusUpdater(this))
        this.updateInputViewShown()

        this.secondaryKeyboardView = this.inputViewBinding.keyboardView
        this.keyboardView!!.setHardwareAcceleratedDrawingEnabled(hardwareAccelerated)
        // The service receives key actions from the key view, both emoji views, the extra panel
        // and the number palette.
        this.keyboardView!!.setKeyboardActionListener(latinIME)
        this.emojiPalettesView!!.setHardwareAcceleratedDrawingEnabled(hardwareAccelerated)
        this.emojiPalettesView!!.setKeyboardActionListener(latinIME)
        this.emojiView.setKeyboardActionListener(latinIME)
        binding.extraPanel.root.setKeyboardActionListener(latinIME)
        binding.numberPaletteLayout.content.setKeyboardActionListener(latinIME)

        val themeEngine =
            settingsValues.themeEngine

        binding.toolbar.root.setKeyboardTheme(themeEngine)
        binding.emojiPalettes.root.setKeyboardTheme(themeEngine)
        binding.extraPanel.root.setKeyboardTheme(themeEngine)

        this.inputView.setOnInputViewUpdateListener(InputViewUpdateListener(this))

        return this.inputView
    }

    /**
     * Reloads for a new editor according to the layout now on screen: nothing for a password
     * field, restartKeyboard with -22 for the code layout and -31 for the alphabet, and for any
     * other mode the stored mode is re-applied through switchToMode.
     */
    fun onStartInput(
        editorInfo: EditorInfo?,
        settingsValues: SettingsValues,
        cursorPosition: Int,
        typedWordLength: Int
    ) {
        val keyboardMode = this.currentKeyboardMode

        if (settingsValues.isPasswordField) return
        else if (keyboardMode == KeyboardMode.Q9) {
            this.restartKeyboard(
                editorInfo,
                settingsValues,
                cursorPosition,
                typedWordLength,
                -22
            )
        } else if (keyboardMode == KeyboardMode.ALPHABET) this.restartKeyboard(
            editorInfo,
            settingsValues,
            cursorPosition,
            typedWordLength,
            -31
        )
        else this.switchToMode(this.keyboardMode)
    }

    fun switchToQ9() {
        // The stored mode is set before setKeyboard, so a later refreshKeyboardState re-applies
        // Q9.
        this.keyboardMode = KeyboardMode.Q9

        this.setKeyboard(KeyboardId.ELEMENT_CODE, KeyboardMode.Q9)

        inputViewBinding.bottomBar.root.setVisibility(View.VISIBLE)
    }

    fun updateInputViewShown() {
        latinIME.setInputViewVisible(latinIME.isInputViewShown())
    }

    /**
     * Puts the keyboard with the given element id into the key view and brings everything around
     * it into line: other panels hidden, draw parameters and toggles set, the text snapshot
     * checked, toolbar and autocorrect updated, and the view laid out to the keyboard rectangle.
     * HIDDEN hides the key view but still loads the keyboard into it.
     */
    fun setKeyboard(
        newKeyboardId: Int,
        mode: KeyboardMode
    ) {
        val settingsValues = SettingsValues.getInstance()

        this.inputViewBinding.root.refreshLayout()

        this.keyboardView!!.setVisibility(
            if (mode == KeyboardMode.HIDDEN) View.GONE
            else View.VISIBLE
        )


        // Every other panel is hidden and the old palette stopped, so only the key view can show
        // after a switch.
        this.emojiPalettesView!!.setVisibility(View.GONE)
        this.inputViewBinding.extraPanel.root.setVisibility(View.GONE)
        this.inputViewBinding.numberPaletteLayout.content.setVisibility(View.GONE)
        this.emojiPalettesView!!.stopEmojiPalettes()

        this.emojiView.setVisibility(View.GONE)

        val key = this.keyboardView!!

        key.getKeyboard()

        // Fetched from the last loader built by startInputView or restartKeyboard; the lateinit
        // field throws if neither has run.
        val keyboard = this.keyboardLoader.getKeyboard(newKeyboardId)
        key.setKeyboard(keyboard, settingsValues.showKeyPreview)

        // Draw parameters are copied from the settings on each switch, so setting changes take
        // effect at the next keyboard switch.
        val drawParams = key.keyDrawParams
        drawParams.showAxis = settingsValues.showAxis
        drawParams.axisPadding = settingsValues.axisPadding
        drawParams.signalsEnabled = settingsValues.signalsEnabled
        drawParams.signalStrength = settingsValues.signalStrength
        drawParams.signalFade = settingsValues.signalFade
        drawParams.signalColor = settingsValues.signalColor
        drawParams.signalWidth = settingsValues.signalWidth


        // Key -7, if the new keyboard has it, shows a hint only when an alternate subtype exists;
        // invalidateKey redraws just that key.
        val hasHelpMenu = this.keyboardSettings.alternateSubtype != null

        val q9board = key.getKeyboard()

        if (q9board != null) {
            val q9key: com.android.inputmethod.keyboard.Key? = q9board.getKey(-7)

            if (q9key != null) {
                q9key.hasHint = hasHelpMenu
                key.invalidateKey(q9key)
            }
        }

        // The -17 key's toggle is set from the stored state, which setKeyState also mirrors to the
        // toolbar.
        this.setKeyState(-17, isTradSimOn)

        val text = String(textBytes!!)

        // Reports an alphabet keyboard whose stored text does not match the snapshot.
        try {
            // The exception is thrown only for an alphabet keyboard when a check fails, and is
            // caught at once and reported, so it never leaves setKeyboard.
            if ((!key.getKeyboard()!!.keyboardId.isAlphabetKeyboard() ||
                        textBytes == null ||
                        textSnapshot == null ||
                        text != java.lang.String.valueOf(textSnapshot!!.text) ||
                        suggestionTexts == null ||
                        suggestionTexts!!.size <= 0 ||
                        words!!.size <= 0) &&
                key.getKeyboard()!!.keyboardId.isAlphabetKeyboard()
            ) throw KeyboardTextException(
                ((textBytes != null && textSnapshot != null)).toString() + "" +
                        text + "!" + java.lang.String.valueOf(textSnapshot!!.text) + "!" +
                        (suggestionTexts != null && suggestionTexts!!.size > 0) + "!" + words!!.size
            )
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }

        // Matches only for an alphabet keyboard whose decoded text equals the snapshot text with
        // both lists non-empty. The loop counts every suggestion and word pair where the
        // suggestion contains the word: suggestions ab and cd with words a and c give 2, equal to
        // the size, so with equal bytes the key background is refreshed; suggestion ab with words
        // a and b gives 2 against a size of 1, so it is not.
        if (key.getKeyboard()!!.keyboardId.isAlphabetKeyboard() && textBytes != null && textSnapshot != null &&
            text == java.lang.String.valueOf(textSnapshot!!.text) &&
            suggestionTexts != null && suggestionTexts!!.size > 0 && words!!.size > 0
        ) {
            key.snapshotMatched = true
            var count = 0

            var i = 0
            while (i < suggestionTexts!!.size) {
                var j = 0
                while (j < words!!.size) {
                    if (suggestionTexts!![i]
                            .contains(words!![j])
                    ) count++

                    j++
                }
                i++
            }

            if (suggestionTexts!!.size == count &&
                textBytes != null &&
                textSnapshot != null &&
                Arrays.equals(
                    textBytes, textSnapshot!!.bytes
                )
            ) {
                latinIME.getResources()

                keyboardView!!.getKeyBackground().refresh()
            }

            val glm = latinIME.textEditor

            // The toolbar gets false and the trad/sim state when matched, and true otherwise; only
            // a text editor that is a ToolbarViewModel is updated.
            if (glm is ToolbarViewModel) (glm as ToolbarViewModel).toolbarState.updateState(
                null,
                ToolbarState(false, this.isTradSimOn)
            )
        } else {
            val glm = latinIME.textEditor

            if (glm is ToolbarViewModel) (glm as ToolbarViewModel).toolbarState.updateState(
                null,
                ToolbarState(true, this.isTradSimOn)
            )

            key.snapshotMatched = false
        }

        key.setKeyboardTheme(settingsValues.themeEngine)
        val kbRect = this.keyboardGeometry.keyboardRect(false, false)

        key.layout(kbRect.left, kbRect.top, kbRect.right, kbRect.bottom)

        // ConfigSetting is true only when the new keyboard's element is the code element; a text
        // editor that is not a BaseToolbarViewModel is left alone.
        val keyboardId = keyboard.keyboardId
        (latinIME.textEditor as? BaseToolbarViewModel)?.configSetting?.value = ConfigSetting(keyboardId.elementId == KeyboardId.ELEMENT_CODE)

        // Autocorrect is on for alphabet keyboards and off for all others, whichever side of the
        // symbols element their id falls.
        if (keyboardId.isAlphabetKeyboard()) this.latinIME.dictionaryFacilitator.autoCorrect =
            true
        else if (keyboardId.elementId < KeyboardId.ELEMENT_SYMBOLS) this.latinIME.dictionaryFacilitator.autoCorrect =
            false
        else this.latinIME.dictionaryFacilitator.autoCorrect = false

        // Ids 7, 8 and 9 mark the keyboard as needing a refresh; other ids leave the flag as it
        // was.
        if (newKeyboardId == 9 || newKeyboardId == 7 || newKeyboardId == 8
        ) this.needsKeyboardRefresh = true
    }

    /**
     * Advances the switch state after a key, then applies that key's own effect. The code is the
     * key code for functional keys and the code point otherwise, so 32 and 10 are space and
     * newline. Example: in state 0, -3 toggles alphabet and symbols and moves to state 3; pressing
     * -3 again sets state 0 or 1, toggles back and, having returned from symbols, keeps that
     * state.
     */
    fun handleKeyEvent(
        cursorPosition: Int,
        typedWordLength: Int,
        event: KeyEventData
    ) {
        val inputLogic = this.inputLogic
        val code = (
            if (event.isFunctionalKeyEvent()) event.keyCode else event.codePoint
        )

        // A symbols key in state 3 returns to state 0 or 1, which the -3 branch below keeps.
        val returningFromSymbols = inputLogic.switchState == 3 && code == -3
        when (inputLogic.switchState) {
            // In state 1 a typed character other than space or newline, or code -4, moves to state
            // 2 unless chording; in state 2 space or newline toggles alphabet and symbols and
            // clears the remembered lock.
            1 -> if (!inputLogic.isChording && code != 32 && code != 10 && (code >= 32 || code == -4)) {
                inputLogic.switchState = 2
            }

            // State 4 goes to 1 on -1, and state 8 goes to 6 or 11 on -21 depending on whether
            // symbols are shifted.
            4 -> if (code == -1) inputLogic.switchState = 1
            3 -> if (code == -3) {
                if (inputLogic.isAlphabetMode) inputLogic.switchState = 0
                else inputLogic.switchState = 1
            }

            8 -> if (code == -21) {
                if (inputLogic.isSymbolShifted == true) inputLogic.switchState = 6
                else inputLogic.switchState = 11
            }

            2 -> if (code == 32 || code == 10) {
                inputLogic.toggleAlphabetAndSymbols(cursorPosition, typedWordLength)
                inputLogic.wasShiftLocked = false
            }
        }

        // Every character code of 32 or more updates the shift state for the cursor; negative
        // codes take the branches below.
        if (code >= 32) {
            inputLogic.updateShiftState(cursorPosition, typedWordLength)
        } else if (code == -11) {
            // The emoji key marks chording, sets the saved word length to -1, remembers and
            // releases the shift key, clears pending auto caps, presses the symbol key and shows
            // the emoji picker.
            inputLogic.isChording = true
            inputLogic.savedWordLength = -1

            val shiftKeyState = inputLogic.shiftKeyState

            inputLogic.isShiftPressed = shiftKeyState.isPressed()

            shiftKeyState.setPressed(false)
            inputLogic.isAutoCapsPending = false
            inputLogic.symbolKeyState.onPress()
            showEmojiPalettes()
        } else if (code == -14) {
            // In the code layout -14 toggles shift; in the alphabet it resets to the default and
            // returns.
            if (inputLogic.currentKeyboardId == KeyboardId.ELEMENT_CODE) inputLogic.toggleShift()
            if (inputLogic.currentKeyboardId == KeyboardId.ELEMENT_ALPHABET) {
                inputLogic.resetToDefault(cursorPosition, typedWordLength)
                return
            }
        } else if (code == -22 || code == -31) {
            // these codes leave the switch state unchanged
        } else if (code == -27) {
            // -27 and -28 both keep the current symbols shift and pass false as the second
            // argument.
            inputLogic.setSymbolsShifted(inputLogic.isSymbolShifted, false)
        } else if (code == -28) {
            inputLogic.setSymbolsShifted(inputLogic.isSymbolShifted, false)
        } else if (code == -21) {
            // On -21 with symbols shifted, a remembered lock is undone, otherwise
            // setSymbolsShifted(true, true) runs; either way the memory is cleared. Without
            // symbols shifted the current lock is remembered, shift toggled and the pressed flag
            // cleared.
            if (inputLogic.isSymbolShifted) {
                if (inputLogic.wasShiftLocked) inputLogic.unlockShift()
                else inputLogic.setSymbolsShifted(true, true)
                inputLogic.wasShiftLocked = false
            } else {
                inputLogic.wasShiftLocked = inputLogic.isShiftLocked
                inputLogic.toggleShift()
                inputLogic.isShiftPressed = false
            }
        } else if (code == -3) {
            inputLogic.toggleAlphabetAndSymbols(cursorPosition, typedWordLength)
            // Only a -3 that did not return from state 3 enters state 3.
            if (!returningFromSymbols) inputLogic.switchState = 3
        }
    }

    /**
     * False when no keyboard is loaded; otherwise true only for the code element.
     */
    fun isQ9Keyboard(): Boolean
        = this.keyboard != null && this.keyboard!!.keyboardId != null &&
                this.keyboard!!.keyboardId.elementId == KeyboardId.ELEMENT_CODE

    /**
     * True when the emoji palette is shown, the extra panel is shown, or the loaded keyboard's
     * element id lies between the symbols and number elements inclusive; with the panel hidden and
     * no keyboard loaded it is false.
     */
    fun isEmojiKeyboardShown(): Boolean {
        if (!this.isEmojiPalettesViewShown()) {
            val binding = inputViewBinding.extraPanel

            if ((binding == null || !binding.root.isShown()) && (keyboardView!!.getKeyboard() == null ||
                        keyboardView!!.getKeyboard()!!.keyboardId.elementId < KeyboardId.ELEMENT_SYMBOLS ||
                        keyboardView!!.getKeyboard()!!.keyboardId.elementId > KeyboardId.ELEMENT_NUMBER)
            ) return false
        }

        return true
    }

    /**
     * Acts only when updateTheme reports a change and a key view exists: a theme reload task is
     * launched on the IO dispatcher, and a new input view is built and handed to the service,
     * replacing the stored view references.
     */
    fun updateKeyboardTheme(context: Context, settingsValues: SettingsValues) {
        val themeId = KeyboardTheme.fromContext(context)

        val updated = this.updateTheme(
            context,
            themeId, settingsValues.allowMyColor
        )

        if (updated == true && keyboardView != null) {
            AsyncRunner.launch(
                AppScope.instance,
                kotlinx.coroutines.Dispatchers.IO,
                null,
                ThemeReloadTask(context, false, null),
                2
            )

            latinIME.setInputView(
                createKeyboardView(
                    context,
                    this.hardwareAccelerated,
                    settingsValues
                )
            )
        }
    }

    /**
     * Stores ALPHABET as the mode, but the key view is hidden when there is no hardware keyboard,
     * no external keyboard and showSoftKeyboard is off; with any of them it is shown.
     */
    fun switchToAlphabet() {
        this.keyboardMode = KeyboardMode.ALPHABET

        val mode =
            if (!this.physicalKeyboardDetector.hasHardwareKeyboard() && !this.physicalKeyboardDetector.hasExternalKeyboard() && !SettingsValues.getInstance().showSoftKeyboard)
                KeyboardMode.HIDDEN
            else
                KeyboardMode.ALPHABET

        this.setKeyboard(KeyboardId.ELEMENT_ALPHABET, mode)

        inputViewBinding.bottomBar.root.setVisibility(View.VISIBLE)
    }

    /**
     * Null when no key view exists; otherwise whatever keyboard the view holds, which may itself
     * be null.
     */
    val keyboard: Keyboard?
        get() {
            if (this.keyboardView != null) return this.keyboardView!!.getKeyboard()
            else return null
        }

    /**
     * Sets a key's toggle and redraws it when the current keyboard has that key; -17 also updates
     * the toolbar's trad/sim switch and -20 the toolbar's sound switch from keyStates. Any
     * exception, including a null view or keyboard, is logged with the key code and reported
     * instead of thrown.
     */
    fun setKeyState(keyCode: Int, keyState: Boolean) {
        try {
            if (keyboardView!!.getKeyboard()!!.getKey(keyCode) != null) {
                keyboardView!!.getKeyboard()!!
                    .getKey(keyCode)!!.setToggled(keyState)

                keyboardView!!.invalidateKey(keyboardView!!.getKeyboard()!!.getKey(keyCode))

                if (keyCode == -17) {
                    inputViewBinding.toolbar.root.setTradSimOnOff(this.isTradSimOn)
                }

                if (keyCode == -20) {
                    inputViewBinding.toolbar.root.setSoundKeyOnOff(
                        this.inputLogic.keyStates[-20] as Boolean
                    )
                }
            }
        } catch (e: Exception) {
            ErrorReporter.log("" + keyCode)
            ErrorReporter.report(e)
        }
    }

    val isTradSimOn: Boolean
        get() {
            // The cast needs a Boolean entry for -17 in keyStates; a missing or non-Boolean entry
            // throws.
            return this.inputLogic.keyStates[-17] as Boolean
        }

    /**
     * Compares the loaded keyboard's element id against each argument, but only while the key view
     * is shown or the detector's keyboardState is 2; otherwise false. The !! throws if the view
     * passes that check with no keyboard loaded.
     */
    fun isKeyboardIdIn(vararg keyboardId: Int): Boolean {
        if (this.keyboardView != null && (this.keyboardView!!
                .isShown() || this.physicalKeyboardDetector.keyboardState == 2)
        ) {
            val currentId = this.keyboardView!!.getKeyboard()!!.keyboardId.elementId
            for (i: Int in keyboardId) {
                if (currentId == i) {
                    return true
                }
            }
        }

        return false
    }

    enum class Visibility { SHOWN, HIDDEN }

    /**
     * mKeyboardId is the element id switchToMode passes to setKeyboard for modes without their own
     * method; EMOJI goes to showEmojiPalettes instead, and HIDDEN and OTHER both carry -1.
     */
    enum class KeyboardMode(val mKeyboardId: Int) {
        HIDDEN(-0x1),
        SYMBOLS_SHIFTED(6),
        EMOJI(10),
        OTHER(-0x1), // any other mode
        ALPHABET(KeyboardId.ELEMENT_ALPHABET),
        ALPHABET_M_SHIFIED(1),
        Q9(KeyboardId.ELEMENT_CODE);
    }

    /**
     * Each value is cast to WindowLayoutInfo, so other item types fail the cast. The geometry is
     * first updated from the current configuration, then the first folding feature, or null, is
     * stored with a matching posture.
     */
    override fun accept(t: Any) {
        val event = t as WindowLayoutInfo

        val smallestScreenWidthDp: Int = latinIME.getResources().getConfiguration().smallestScreenWidthDp
        keyboardGeometry.update(
            latinIME.getResources().getConfiguration().orientation,
            smallestScreenWidthDp,
            ImeInsets.from(this.latinIME),
            physicalKeyboardDetector
        )

        val imeEvent = (event.displayFeatures as Iterable<*>).filterIsInstance<FoldingFeature>().firstOrNull()

        keyboardGeometry.foldFeature = imeEvent

        // With a fold present the posture is set to 4 and the fold state to 1; without one only
        // the posture is set to 1, leaving the fold state as it was.
        if (imeEvent != null) {
            keyboardGeometry.setPosture(4)
            keyboardGeometry.setFoldState(1)
        } else keyboardGeometry.setPosture(1)
    }

    // --- names LatinIME.kt asks the switcher for ---

    /** The switch state (brirerel controller, shift state, pending switch) LatinIME reads. */
    val keyboardState: KeyboardSwitchState get() = inputLogic

    /** Set while the keyboard is not taking input; nothing in this tree suspends it yet. */
    var isSuspended: Boolean = false

    /** The same group as the keyboardGroup property, for callers written as a function call. */
    fun keyboardGroup(): Int = keyboardGroup

    /** The shift state follows the new cursor, like notifyKeyPressed. */
    fun onSelectionUpdated(selectionStart: Int, cursorPosition: Int) {
        // Passes the selection start and cursor position as the two values of
        // requestUpdatingShiftState, so nothing happens while symbols are shifted.
        requestUpdatingShiftState(selectionStart, cursorPosition)
    }

    /** startInputView for LatinIME.startInputView(i); the mode it passes changes nothing here. */
    fun startInputViewWithMode(
        editorInfo: EditorInfo?,
        settingsValues: SettingsValues,
        cursorPosition: Int,
        typedWordLength: Int,
        mode: Int
    ) {
        startInputView(editorInfo, settingsValues, cursorPosition, typedWordLength)
    }

    /** Before a rotation the switch state is saved, so the reloaded keyboard can restore it. */
    fun onOrientationChanging() {
        inputLogic.saveKeyboardState()
    }

    // --- names LatinIME.onWindowHidden uses ---

    /** The switcher as the holder of its view binding once the input view is set; null before. */
    val viewBinding: KeyboardController? get() = if (::inputViewBinding.isInitialized) this else null

    /** The switcher that hosts the binding. */
    val host: KeyboardController get() = this

    // --- names LatinIME's key path and onComputeInsets read ---

    /** The layout set in use (its info gives the layout id); null before the first load. */
    val currentLayout: KeyboardLoader? get() = if (::keyboardLoader.isInitialized) keyboardLoader else null

    /** Panels open over the keyboard; the key view opens no popup panel, so it stays null. */
    class PanelState {
        var popupPanel: View? = null
    }

    val state = PanelState()
}
