package com.q9.qcodeinputmethod.qcodelatin

import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.inputmethodservice.InputMethodService
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.util.PrintWriterPrinter
import android.util.SparseArray
import android.view.View
import android.view.inputmethod.InputMethodSubtype
import androidx.appcompat.app.AZEVNND
import app.core.AccessibilityUtils
import app.core.AdditionalDictionaries
import app.core.AppIds
import app.core.AppStrings
import app.core.ApplicationUtils
import app.core.AudioFeedback
import app.core.BaseSettingsValues
import app.core.BinaryDictionaryGetter
import app.core.BuildFlags
import app.core.ConfigurationWatcher
import app.core.DecoderLogic
import app.core.DefaultDictionaryGroup
import app.core.DialogController
import app.core.DictionaryFacilitatorProvider
import app.core.DictionaryGroup
import app.core.DictionaryInfo
import app.core.DictionaryRunnable
import app.core.FileUtils
import app.core.InputAttributes
import app.core.InputConnectionWrapper
import app.core.InputLogic
import app.core.InputLogicHost
import app.core.InsetOutlineProvider
import app.core.KeyboardAccessibilityDelegate
import app.core.KeyboardActionListener
import app.core.KeyboardInfo
import app.core.KeyboardSwitcher
import app.core.LifecycleObserverHost
import app.core.PersonalizationHelper
import app.core.PersonalizedDictionary
import app.core.ScreenUtils
import app.core.SettingsValues
import app.core.StatsLogger
import app.core.SubDictionary
import app.core.SubtypeSwitcher
import app.core.SuggestionStrip
import app.core.TextEditor
import app.core.TypingLogic
import com.QLifecycleInputMethodService
import com.android.inputmethod.annotations.UsedForTesting
import com.android.inputmethod.keyboard.MainKeyboardView
import com.android.inputmethod.latin.AssetFileAddress
import com.android.inputmethod.latin.CWLMMYW
import com.android.inputmethod.latin.ExpandableBinaryDictionary
import com.android.inputmethod.latin.SBFVMMS
import com.google.android.keyboard.decoder.Decoder
import com.brirerel.inputmethod.DictionaryDumpBroadcastReceiver
import com.galtelio.fullcandidate.Q9CandidateView
import java.io.File
import java.io.FileDescriptor
import java.io.PrintWriter
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

public open class LatinIME : QLifecycleInputMethodService(), InputLogicHost,
        CWLMMYW.UNZSMEU, SuggestionStrip.Listener, DialogController, KeyboardActionListener, LifecycleObserverHost {
    public final val dictionaryFacilitator: SBFVMMS = DictionaryFacilitatorProvider.facilitator
    public final val inputLogic: InputLogic = InputLogic(this, this, this, dictionaryFacilitator)
    public val dictionaryGroups: SparseArray<DictionaryGroup> = SparseArray(1)
    @UsedForTesting public open fun clearPersonalizedDictionariesForTest() {
        dictionaryFacilitator.UNZSMEU(this)
    }

    /**
     * Creates a DefaultDictionaryGroup the first time a key is requested and caches it, so later
     * calls with the same key return the same instance. The map has no synchronization.
     */
    public fun getDictionaryGroup(locale: Int): DictionaryGroup {
        val dictionaryGroups: SparseArray<DictionaryGroup> = this.dictionaryGroups
        return dictionaryGroups.get(locale) ?: run {
            val newDictionaryGroup: DictionaryGroup = DefaultDictionaryGroup()
            dictionaryGroups.put(locale, newDictionaryGroup)
            newDictionaryGroup
        }
    }

    public val dictionaryPackInstallReceiver: DictionaryPackInstallBroadcastReceiver =
        DictionaryPackInstallBroadcastReceiver(this)
    public val dictionaryDumpReceiver: DictionaryDumpBroadcastReceiver = DictionaryDumpBroadcastReceiver(this)
    public final val keyboardSwitcher: KeyboardSwitcher
    public var settingsValues: SettingsValues? = null
    public var candidateView: Q9CandidateView? = null
    public var candidateOutline: InsetOutlineProvider? = null
    public var textEditor: TextEditor? = null
    public var subtypeSwitcher: SubtypeSwitcher? = null
    public var inputView: View? = null
    public var configurationWatcher: ConfigurationWatcher? = null
    public final val inputHandler: UIHandler = UIHandler(this)
    public final val audioFeedback: AudioFeedback
    public final val statsLogger: StatsLogger

    /**
     * Requires a dialog to be set, or this throws.
     */
    final override fun dismiss() {
        dialog!!.dismiss()
    }

    /**
     * Prints the version code, falling back to 0 when the package lookup fails so the rest of the
     * dump still runs.
     */
    public final override fun dump(descriptor: FileDescriptor, writer: PrintWriter, args: Array<String>) {
        super.dump(descriptor, writer, args)
        val printer = PrintWriterPrinter(writer)
        printer.println("LatinIME state :")
        val builder = StringBuilder("  VersionCode = ")
        val versionCode: Int = try {
            val packageName: String = this.packageName
            packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("LKLXCEJ", "Could not find version info.", e)
            0
        }
        printer.println(builder.append(versionCode).toString())
        printer.println("  VersionName = " + ApplicationUtils.getVersionName(this))
        printer.println("  VersionName = " + ApplicationUtils.getVersionName(this))
        val keyboardInfo: KeyboardInfo? = keyboardSwitcher.getKeyboard()
        printer.println("  Keyboard mode = " + (if (keyboardInfo != null) keyboardInfo.id.mode else -1))
        SettingsValues.Companion.getCurrent()
        val facilitator: SBFVMMS = dictionaryFacilitator
        val settingsBuilder = StringBuilder("Dictionary facilitator settings :")
        settingsBuilder.append("\n   Locale = " + facilitator.EGHVABX.AZEVNND.toString())
        val infos = ArrayList<DictionaryInfo>()
        val locale: Locale = facilitator.EGHVABX.AZEVNND
        val dictionaryTypes: Array<String> = CWLMMYW.UNZSMEU
        // Reads exactly the first four entries of CWLMMYW.UNZSMEU, so that array must hold at
        // least four types. Only "main" is resolved from asset files; every other type comes from
        // the facilitator's sub-dictionaries.
        for (i in 0 until 4) {
            val type: String = dictionaryTypes[i]
            val isMain: Boolean = type == "main"
            var file: File? = null
            val info: DictionaryInfo
            if (isMain) {
                val addresses: ArrayList<AssetFileAddress> = BinaryDictionaryGetter.getDictionaryFiles(locale, this, false)
                // Only the first address is reported. An empty list yields an info with null name,
                // null file and version 0.
                val address: AssetFileAddress? = if (addresses.isEmpty()) null else addresses[0]
                if (address == null) {
                    info = DictionaryInfo(type, null, null, 0)
                } else {
                    val fileName: String = address.UNZSMEU
                    val mainFile = File(address.UNZSMEU)
                    val version: Int = Decoder.SBFVMMS(address)
                    info = DictionaryInfo(type, fileName, mainFile, version)
                }
            } else {
                val dictionary: SubDictionary? = facilitator.EGHVABX.EGHVABX.get(type)
                val dictName: String? = if (dictionary == null) null else dictionary.getDictName()
                if (dictionary != null) {
                    file = File(dictionary.getFilePath())
                }
                // Non-main entries always report version -1, and a type with no loaded dictionary
                // gets a null name and file.
                info = DictionaryInfo(type, dictName, file, -1)
            }
            infos.add(info)
        }
        val additionalDictionaries: AdditionalDictionaries? = facilitator.JBQXVCH
        if (additionalDictionaries != null) {
            infos.addAll(additionalDictionaries.dictionaryInfos)
        }
        for (info in infos) {
            settingsBuilder.append("\n   " + info.type)
            if (info.type == "main") {
                settingsBuilder.append(" version " + info.version)
            }
            settingsBuilder.append("\n   File Path = " + info.filePath)
            settingsBuilder.append("\n   File Size = " + info.fileSize)
        }
        printer.println(settingsBuilder.toString())
    }

    @UsedForTesting public open fun getEnabledSubtypesForTest(): List<InputMethodSubtype> {
        val subtypeSwitcher: SubtypeSwitcher? = this.subtypeSwitcher
        if (subtypeSwitcher != null) {
            return subtypeSwitcher.getEnabledSubtypes(subtypeSwitcher.getInputMethodInfo(), true)
        }
        return ArrayList()
    }

    /**
     * Mode -1 marks the keyboard as hidden. Because it is reset after announcing, a second hide in
     * a row makes no new announcement.
     */
    final override fun hideWindow() {
        val mainKeyboardView: MainKeyboardView? = keyboardSwitcher.mainKeyboardView
        if (mainKeyboardView != null) {
            mainKeyboardView.AZEVNND()
            val editTextRippleVisualFeedbackHandler: KeyboardAccessibilityDelegate? = mainKeyboardView.NDBWNDM
            if (editTextRippleVisualFeedbackHandler != null && AccessibilityUtils.instance.isAccessibilityEnabled()) {
                if (editTextRippleVisualFeedbackHandler.lastKeyboardMode != -1) {
                    editTextRippleVisualFeedbackHandler.announce(AppStrings.announce_keyboard_hidden)
                }
                editTextRippleVisualFeedbackHandler.lastKeyboardMode = -1
            }
        }
        // Any open dialog is dismissed before the window hides.
        if (isDialogShowing()) {
            dialog!!.dismiss()
            dialog = null
        }
        super.hideWindow()
    }

    /**
     * Message 5 is queued before loadSettings runs. While it is still pending, loadSettings sees
     * hasMessages(5) and skips updateLocale.
     */
    @UsedForTesting public open fun loadKeyboard() {
        val loadKeyboardMessage: Message = inputHandler.obtainMessage(5)
        inputHandler.sendMessage(loadKeyboardMessage)
        loadSettings()
        val keyboardSwitcher: KeyboardSwitcher = this.keyboardSwitcher
        if (keyboardSwitcher.mainKeyboardView != null) {
            // When a main keyboard view exists, candidateView must already be set or this throws.
            candidateView!!.setEditorInfo(getCurrentInputEditorInfo())
            keyboardSwitcher.loadKeyboard(
                getCurrentInputEditorInfo(), SettingsValues.Companion.getCurrent(),
                getCurrentSelectionStart(), getInputViewFlags()
            )
        }
    }

    /**
     * The first call creates the shared SettingsValues instance. Later calls update the existing
     * one in place. subtypeSwitcher must be set before this runs.
     */
    @UsedForTesting public open fun loadSettings() {
        val locale: Locale = subtypeSwitcher!!.getCurrentLocale()
        val spacingAndPunctuations: InputAttributes = InputAttributes(
            getCurrentInputEditorInfo(),
            isFullscreenMode(), getPackageName()
        )
        val currentSettingsValues: SettingsValues? = settingsValues
        if (null == currentSettingsValues) {
            SettingsValues.instance = SettingsValues(this, getResources(), spacingAndPunctuations)
            settingsValues = SettingsValues.Companion.getCurrent()
        } else {
            currentSettingsValues.editorState.update(null, spacingAndPunctuations)
            currentSettingsValues.inputType = spacingAndPunctuations.inputType
            currentSettingsValues.imeOptions = spacingAndPunctuations.imeOptions
            val currentTextEditor: TextEditor? = textEditor
            if (currentTextEditor != null) {
                currentTextEditor.updateInputAttributes(spacingAndPunctuations)
            }
            // The null check above does not guard this line, so textEditor must be non-null
            // whenever settings already exist.
            textEditor!!.callbackHolder.callback = this
        }
        if (!inputHandler.hasMessages(5)) {
            updateLocale(locale)
        }
        if (!settingsValues!!.personalizationEnabled) {
            // Personalization is off: close the cached personalized dictionaries and remove their files.
            val dictionaryCache: ConcurrentHashMap<String, SoftReference<PersonalizedDictionary>> =
                PersonalizationHelper.dictionaryCache
            // Closing, clearing and deleting files all happen under the cache's lock. Entries
            // whose soft reference was already cleared are skipped. A failed file deletion is only
            // logged.
            synchronized(dictionaryCache) {
                for (entry in dictionaryCache.entries) {
                    if (entry.value != null) {
                        val dictionary: ExpandableBinaryDictionary? = entry.value.get()
                        if (dictionary != null) {
                            dictionary.RLBMSWX(DictionaryRunnable(0, dictionary))
                        }
                    }
                }
                PersonalizationHelper.dictionaryCache.clear()
                val filesDir: File? = getFilesDir()
                if (filesDir == null) {
                    Log.e("DQTPJZV", "context.getFilesDir() returned null.")
                } else if (!FileUtils.deleteFilteredFiles(filesDir, PersonalizationHelper.DictNameFilter())) {
                    Log.e(
                        "DQTPJZV",
                        "Cannot remove dictionary files. filesDir: " + filesDir.getAbsolutePath()
                                + ", dictNamePrefix: ok0"
                    )
                }
            }
            // The facilitator's personalized dictionaries are cleared as well, not only the cache.
            dictionaryFacilitator.UNZSMEU(this)
        }
        updateSubtypeLocale()
    }

    /**
     * The inset bounds come from the floating bounds, then the one-handed bounds, and otherwise
     * from the keyboard background's clip bounds.
     */
    final override fun onComputeInsets(outInsets: InputMethodService.Insets) {
        super.onComputeInsets(outInsets)
        val inputView: View? = this.inputView
        if (inputView != null) {
            val keyboardSwitcher: KeyboardSwitcher = this.keyboardSwitcher
            val displayMetrics: DisplayMetrics = getResources().getDisplayMetrics()
            val rect: Rect
            val inputHeight: Int = inputView.findViewById<View>(AppIds.inputview_main).getHeight()
            val inputWidth: Int = inputView.getWidth()
            if (keyboardSwitcher.layoutMode.isFloating()) {
                rect = keyboardSwitcher.layoutMode.getFloatingBounds(
                    keyboardSwitcher.views.keyboardContainer.getWidth(),
                    keyboardSwitcher.views.keyboardFrame.getHeight()
                )
            } else if (keyboardSwitcher.layoutMode.isOneHanded()) {
                rect = keyboardSwitcher.layoutMode.getOneHandedBounds(true, true)
            } else {
                rect = keyboardSwitcher.views.keyboardBackground.getClipBounds()
            }
            // Normalize bounds that are reported relative to the bottom or left empty.
            if (rect.top < 0 && rect.left < 0) {
                rect.left = 0
                rect.top = inputView.getHeight() - rect.top
                rect.right = inputView.getWidth()
                rect.bottom = inputView.getHeight()
            } else if (rect.right == 0 && rect.bottom == 0 && rect.top > 0) {
                rect.left = 0
                rect.right = inputView.getWidth()
                rect.bottom = inputView.getHeight()
            }
            // The touchable region starts at the view's top when GUDQHSW() is true or a popup
            // panel is open. Otherwise it starts at the keyboard's top edge.
            var height = 0
            if (
                !keyboardSwitcher.mainKeyboardView!!.GUDQHSW()
                && keyboardSwitcher.state.popupPanel == null
            ) {
                height = rect.top
            }
            outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION
            outInsets.touchableRegion.set(
                rect
                    .left, height,
                rect.right, rect.bottom
            )
            outInsets.contentTopInsets = rect.top
            outInsets.visibleTopInsets = rect.top
            // candidateOutline must be set whenever an input view exists.
            val candidateOutline: InsetOutlineProvider = this.candidateOutline!!
            val visibleTopInsets: Int = outInsets.visibleTopInsets
            // The outline is invalidated only when the inset actually changes, which avoids a
            // redraw on every insets pass.
            if (candidateOutline.topInset != visibleTopInsets) {
                candidateOutline.topInset = visibleTopInsets
                candidateOutline.view.invalidateOutline()
            }
        }
    }

    final override fun onConfigurationChanged(conf: Configuration) {
        val currentSettingsValues: BaseSettingsValues = settingsValues!!
        val inputHandler: UIHandler = this.inputHandler
        // The orientation-dependent steps run only when the orientation differs from the one
        // stored in settings.
        if (currentSettingsValues.orientation != conf.orientation) {
            // Message 1 is removed and the pending start and finish flags are cleared, so queued
            // start or finish work is not replayed while the orientation changes.
            inputHandler.removeMessages(1)
            inputHandler.hasPendingStartInput = false
            inputHandler.hasPendingFinishInput = false
            inputHandler.hasPendingFinishInputView = false
            inputHandler.isOrientationChanging = true
            val latinIME: LatinIME? = inputHandler.ownerRef.get()
            if (latinIME != null && latinIME.isInputViewShown) {
                latinIME.keyboardSwitcher.onOrientationChanging()
            }
            val settingsValues: SettingsValues = this.settingsValues!!
            if (!inputLogic.usesDecoderLogic) {
                val typingLogic: TypingLogic = inputLogic.typingLogic
                // A word still being composed is committed inside one batch edit, so the editor
                // sees a single change. This happens only when decoder logic is not in use.
                if (typingLogic.composer.isComposingWord()) {
                    val connection: InputConnectionWrapper = typingLogic.connection
                    connection.beginBatchEdit()
                    typingLogic.commitTyped(settingsValues, "")
                    connection.endBatchEdit()
                }
            }
        }
        // The layout mode gets the new orientation, smallest width and screen size on every
        // configuration change.
        keyboardSwitcher.layoutMode.onConfigurationChanged(
            conf.orientation, conf
                .smallestScreenWidthDp, ScreenUtils.getScreenSize(this), configurationWatcher
        )
        val localeChanged: Boolean = BuildFlags.DEBUG_ENABLED
        // A hardware keyboard counts as present only if the keyboard type is not NOKEYS and it is
        // not reported hidden.
        val hasHardwareKeyboard: Boolean = conf.keyboard != Configuration.KEYBOARD_NOKEYS &&
                conf.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES
        // Settings are reloaded only when hardware keyboard presence flips, not on every
        // configuration change.
        if (currentSettingsValues.hasHardwareKeyboard != hasHardwareKeyboard) {
            loadSettings()
            val settingsValues: SettingsValues = this.settingsValues!!
            val newSettingsValues: BaseSettingsValues = SettingsValues.Companion.getCurrent()
            if (newSettingsValues.hasHardwareKeyboard && KeyboardSwitcher.Visibility.HIDDEN == null &&
                !settingsValues.inputViewHidden
            ) {
                inputHandler.removeMessages(2)
                val decoderLogic: DecoderLogic = inputLogic.decoderLogic
                decoderLogic.wordComposer.reset()
                decoderLogic.suggestionState.pendingSuggestion = null
                inputLogic.typingLogic.resetComposingState()
            }
        }
        // The superclass is called only after this service's own state has been updated.
        super.onConfigurationChanged(conf)
    }

    public var dialog: AZEVNND? = null
}
