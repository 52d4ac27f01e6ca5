package com.q9.qcodeinputmethod.qcodelatin

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodSubtype
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AZEVNND
import app.core.ActivityLauncher
import app.core.BatchInputController
import app.core.BatchInputTransaction
import app.core.CandidateStrip
import app.core.ClipboardState
import app.core.ClipboardWatcher
import app.core.CommitController
import app.core.CompatUtils
import app.core.ComposingListener
import app.core.DeviceIdentity
import app.core.DictionaryFactory
import app.core.EditorFields
import app.core.HardKeyboardDetector
import app.core.InputListener
import app.core.InputTransaction
import app.core.InsetsListener
import app.core.KeyEventData
import app.core.KeyboardController
import app.core.KeyboardSettings
import app.core.KeyboardStateController
import app.core.LanguageSets
import app.core.MethodRefs
import app.core.ResIds
import app.core.SettingsChangeListener
import app.core.SettingsValues
import app.core.StatusBarHelper
import app.core.SubtypeUtils
import app.core.SuggestionRecord
import app.core.SuggestionState
import app.core.TextEditor
import app.core.TextEventListener
import app.core.ViewTags
import com.QLifecycleInputMethodService
import com.android.inputmethod.latin.DictionaryFacilitator
import com.android.inputmethod.latin.SuggestedWords
import com.android.inputmethod.latin.SuggestionStrip
import com.android.inputmethod.latin.TypedSuggestions
import com.brirerel.inputmethod.QCodeComposerLayout
import com.galtelio.fullcandidate.Q9CandidateView
import com.galtelio.toolbar.ToolbarView
import java.util.Locale

open class LatinIME : QLifecycleInputMethodService(), InputListener, SuggestionStrip.Listener, ClipboardWatcher.Listener, ComposingListener, SettingsChangeListener, TextEventListener {
    lateinit var suggestionState: SuggestionState
    var currentDialog: AZEVNND? = null
    lateinit var composerLayout: QCodeComposerLayout
    lateinit var statusBarHelper: StatusBarHelper
    lateinit var textEditor: TextEditor
    lateinit var toolbarView: ToolbarView
    lateinit var clipboardState: ClipboardState
    lateinit var candidateStrip: CandidateStrip
    lateinit var candidateView: Q9CandidateView
    lateinit var subtypeSwitcher: KeyboardSettings
    lateinit var settingsValues: SettingsValues
    var mInputView: View? = null
    val dictionaryFacilitator: DictionaryFacilitator = DictionaryFactory.instance
    val batchController = BatchInputController(
        this,
        this,
        this,
        dictionaryFacilitator
    )
    val inputHandler: LatinImeHandler = LatinImeHandler(this)
    val commitController: CommitController
    val keyboardController: KeyboardStateController
    val keyboardSwitcher: KeyboardController
    val deviceId: DeviceIdentity
    val activityLauncher: ActivityLauncher

    // Switches to the enabled subtype that best matches the editor's hint locale.
    fun onStartInputInternal(attribute: EditorInfo?, restarting: Boolean) {
        // The base onStartInput runs before the locale lookup, so a subtype switch queued below
        // comes after the service's own start handling.
        super.onStartInput(attribute, restarting)

        var locale: Locale? = null
        val localeList = attribute?.let {
            CompatUtils.readFieldValue(
                it,
                EditorFields.LOCALE_FIELD
            )
        }
        // The locale list is read through CompatUtils. Entry 0 is taken only when the list exists
        // and the boolean getter returns false. If that call fails, its default of false still
        // lets entry 0 be tried.
        if (localeList != null && !(CompatUtils.invokeOrDefault(
                localeList,
                false,
                MethodRefs.booleanGetter
            ) as Boolean)
        ) {
            locale =
                CompatUtils.invokeOrDefault(localeList, null, MethodRefs.localeGetter, 0) as Locale?
        }
        locale?.let {
            val settings = subtypeSwitcher
            val subtypes = settings.getSubtypesFor(settings.currentImeId(), true)
            var match: InputMethodSubtype? = null
            // Four passes, from strictest to loosest: full Locale equality, then
            // language+country+variant, then language+country, then language alone. Within a pass
            // the first subtype in list order wins. With no enabled subtypes, nothing is switched.
            for (subtype in subtypes) {
                val subtypeLocale = SubtypeUtils.localeOf(subtype)
                if (subtypeLocale == it) {
                    match = subtype
                    break
                }
            }
            if (match == null) {
                for (subtype in subtypes) {
                    val subtypeLocale = SubtypeUtils.localeOf(subtype)
                    if (subtypeLocale.language == it.language &&
                        subtypeLocale.country == it.country &&
                        subtypeLocale.variant == it.variant) {
                        match = subtype
                        break
                    }
                }
            }
            if (match == null) {
                for (subtype in subtypes) {
                    val subtypeLocale = SubtypeUtils.localeOf(subtype)
                    if (subtypeLocale.language == it.language &&
                        subtypeLocale.country == it.country) {
                        match = subtype
                        break
                    }
                }
            }
            if (match == null) {
                for (subtype in subtypes) {
                    val subtypeLocale = SubtypeUtils.localeOf(subtype)
                    if (subtypeLocale.language == it.language) {
                        match = subtype
                        break
                    }
                }
            }
            // The switch is only posted when the match differs from the active subtype. Starting
            // input in an editor that already fits does not re-trigger a subtype change.
            if (match != null && match != settings.currentState().subtype) {
                inputHandler.obtainMessage(11, match)
                    .sendToTarget()
            }
        }
    }

    fun showTextInComposer(text: String) {
        val geometry = keyboardSwitcher.keyboardGeometry
        val bounds = geometry.computeRect(true, false)
        composerLayout.bounds = bounds

        // Below Q only the composer bounds are updated and no text is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val holder = composerLayout.holder
            if (holder != null) {
                val textView = holder.textView
                textView.text = text
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The text view sits directly above the keyboard's top edge. For example,
                // bounds.top 800 and a 60 px view give a top margin of 740. Before the view's
                // first layout its height is 0, so the text starts at the keyboard edge.
                val yOffset = bounds.top - textView.height
                params.setMargins(bounds.left, yOffset, 0, 0)
                composerLayout.layoutParams = params

                if (text.isEmpty() || text.length == 0) {
                    composerLayout.showText("")
                } else {
                    composerLayout.showText(text)
                }
            }
        }
    }

    // Attaches the dialog to the keyboard window and shows it.
    fun showAlertDialog(dialog: AZEVNND) {
        // Only one dialog is shown at a time; a second request is dropped without being recorded.
        if (isDialogShowing()) {
            return
        }
        Log.i("showAlertMessage", "showAlertMessage A")

        val switcher = keyboardSwitcher ?: return
        val view = switcher.keyboardView ?: return
        // Without a window token the keyboard view is not attached. The dialog is then neither
        // shown nor stored in currentDialog.
        val token = view.windowToken ?: return
        val window = dialog.window
        val attrs = window!!.attributes
        // A service has no activity token, so the dialog borrows the keyboard view's token and is
        // shown as a dialog attached to the keyboard window.
        attrs.token = token
        attrs.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        window.attributes = attrs
        // This flag inverts the focusable dialog's input-method interaction. The dialog therefore
        // does not become a text target for this keyboard.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // Recorded before show() so the dialog is tracked as soon as it appears.
        currentDialog = dialog
        dialog.show()
    }

    // Stretches the IME window and keeps the input area at the bottom.
    fun updateInputViewLayout() {
        val targetWindow = getWindow().window
        val attrs = targetWindow!!.attributes
        // The IME window is forced to full height. The input area is then pinned to the bottom
        // with gravity below, so the keyboard does not float at the top.
        if (attrs != null && attrs.height != WindowManager.LayoutParams.MATCH_PARENT) {
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT
            targetWindow.attributes = attrs
        }
        if (mInputView != null) {
            // In fullscreen mode the input area only wraps its content. Otherwise it fills the
            // window.
            val height = if (isFullscreenMode())
                WindowManager.LayoutParams.WRAP_CONTENT
            else
                WindowManager.LayoutParams.MATCH_PARENT
            val inputArea = targetWindow.findViewById<View>(android.R.id.inputArea)
            var lp = inputArea.layoutParams
            if (lp != null && lp.height != height) {
                lp.height = height
                inputArea.layoutParams = lp
            }
            lp = inputArea.layoutParams
            if (lp is LinearLayout.LayoutParams) {
                val linLp = lp as LinearLayout.LayoutParams
                if (linLp.gravity != Gravity.BOTTOM) {
                    linLp.gravity = Gravity.BOTTOM
                    inputArea.layoutParams = linLp
                }
            } else if (lp is FrameLayout.LayoutParams) {
                val frameLp = lp as FrameLayout.LayoutParams
                if (frameLp.gravity != Gravity.BOTTOM) {
                    frameLp.gravity = Gravity.BOTTOM
                    inputArea.layoutParams = frameLp
                }
            } else {
                // Gravity can only be set on LinearLayout or FrameLayout params. Any other parent
                // layout is rejected with an exception.
                throw IllegalArgumentException(
                    "Layout parameter doesn't have gravity: " +
                        lp!!.javaClass.name
                )
            }
            val inputView = mInputView!!
            lp = inputView.layoutParams
            if (lp != null && lp.height != height) {
                lp.height = height
                inputView.layoutParams = lp
            }
            val decorView = targetWindow.decorView
            // The insets listener is installed only on Vanilla Ice Cream and later, on non-samsung
            // brands, and only when the fake_layout view exists. Failures are logged and layout
            // continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && Build.BRAND != "samsung") {
                try {
                    val insets = decorView.findViewById<View?>(ResIds.fake_layout)
                    if (insets != null) {
                        val listener = InsetsListener()
                        ViewTags.InsetsHelper.setInsetsListener(decorView, listener)
                        return
                    }
                } catch (e: Exception) {
                    Log.i("updateSo", "updateSo crash")
                }
            }
        }
    }

    final override fun onStartInputView2() {
    }

    /**
     * Activities launch on the default display, whichever display the keyboard is on.
     */
    fun startActivityOnDefaultDisplay(intent: Intent) {
        val windowManager =
            getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val options = ActivityOptions.makeBasic()
            .setLaunchDisplayId(display.displayId)
        startActivity(intent, options.toBundle())
    }

    final override fun onCommitText(value: String) {
        val event = KeyEventData(
            6, value, -1, -4, -1,
            -1, null, 0, null, 0
        )
        val settings = SettingsValues.getInstance()
        val groupKeyboard = keyboardSwitcher
        var group = groupKeyboard.getKeyboardGroup()
        val handler = inputHandler
        val transaction: InputTransaction
        if (batchController.batchMode) {
            val batchComposer = batchController.batchComposer
            val text = event.textContent().toString()
            val now = SystemClock.uptimeMillis()
            val newState = batchComposer.lastActionType
            val conn = batchComposer.inputConnection
            // Group 5 is passed to the transaction as group 0.
            if (group == 5) {
                if (settings.autoSpaceEnabled &&
                    batchComposer.primaryIme.currentInputEditorInfo != null
                ) {
                }
                group = 0
            }
            val input = BatchInputTransaction(settings, event, now, newState, group)
            // beginBatch/endBatch bracket the commit so the editor receives it as one update.
            conn.beginBatch()
            handler.postUpdateSuggestionStrip(1)
            // Text such as ".com" clears the pending action state, so no pending space is inserted
            // before the dot.
            if (text.length > 1 && text[0] == '.' && text[1].isLetter()) {
                batchComposer.lastActionType = 0
            }
            if (4 == batchComposer.lastActionType) {
                batchComposer.promotePendingSpace(settings)
            }
            conn.commitText(text, 1)
            conn.endBatch()
            batchComposer.lastActionType = 0
            batchComposer.revertText = text
            input.isCommitted = true
            transaction = input
        } else {
            val composer = batchController.suggestionHandler
            var text = event.textContent().toString()
            val now = SystemClock.uptimeMillis()
            val newState = composer.pendingCount
            val spaceState = composer.resolveSpaceState(settings, group)
            val input = InputTransaction(settings, event, now, newState, spaceState)
            val connection = composer.textConnection
            connection.beginBatch()
            // A word still being composed is handled before the new text is committed. Otherwise
            // the composing state is reset.
            if (composer.wordComposer.isComposingWord()) {
                composer.handleBatchWord(settings, text, handler)
            } else {
                composer.resetComposingState(true)
            }
            handler.postUpdateSuggestionStrip(1)
            if (text.length > 1 && text[0] == '.' && text[1].isLetter()) {
                composer.pendingCount = 0
                // 46 is '.'. If the editor already ends with a dot, the leading dot is dropped, so
                // "example." plus ".com" yields a single dot.
                if (46 == connection.lastChar()) {
                    text = text.substring(1)
                }
            }
            if (4 == composer.pendingCount) {
                composer.insertPendingSpace(settings)
            }
            // Cursor position 1 places the cursor after the committed text.
            connection.commitText(text, 1)
            connection.endBatch()
            composer.pendingCount = 0
            composer.lastWord = text
            composer.lastSuggestion = null
            input.isCommitted = true
            input.setStatus(1)
            transaction = input
        }
        // The transaction is applied only after the batch has ended and the text is committed.
        applyInputTransaction(transaction)
        groupKeyboard.notifyKeyPressed(
            getCurrentSelectionStart(), getCurrentSelectionEnd(),
            event
        )
    }

    fun updateSuggestions(suggestions: SuggestedWords) {
        // An empty list refreshes the keyboard mode instead of showing the strip. The suggestion
        // record is still updated below.
        if (suggestions.words.isEmpty()) {
            refreshKeyboardMode()
        } else {
            showSuggestions(suggestions)
        }
        val record = SuggestionRecord.instance
        // The prediction entries are cleared for non-predictions so stale values do not linger.
        if (suggestions.isPrediction) {
            record.primarySuggestion = suggestions.getWord(1)
            val auto = suggestions.autoCorrection
            if (auto != null) {
                record.secondarySuggestion = auto.text
            } else {
                record.secondarySuggestion = null
            }
        } else {
            record.primarySuggestion = null
            record.secondarySuggestion = null
        }
    }

    fun showSuggestions(suggestions: SuggestedWords) {
        val values = SettingsValues.getInstance()
        // In batch mode the suggestion handler is not given the list.
        if (!batchController.batchMode) {
            batchController.suggestionHandler.setSuggestions(suggestions)
        }
        onEvaluateInputViewShown()
        val switcher = keyboardSwitcher
        // While the emoji keyboard is shown, the suggestion state is left untouched.
        if (switcher.isEmojiKeyboardShown()) return
        val hardwareActive = HardKeyboardDetector.isActive(this, values) && switcher.isEmojiKeyboardShown()
        val keepValues = values.valuesLazy
        val keepPanel = keepValues.value.keepSuggestions && values.isSuggestionPanelOn
        // The strip is allowed unless suppressSuggestions is set or all four are off: hardware
        // keyboard, autocorrection, kept panel and inline display.
        val allowStrip = !((!hardwareActive && !values.autoCorrectOff && !keepPanel && !keepValues.value.showInline) ||
            keepValues.value.suppressSuggestions)
        val list = suggestions.words
        val shouldShow = allowStrip && !list.isEmpty() && values.isSuggestionPanelOn
        // The state is refreshed even when nothing will be shown, so a hidden strip is updated
        // too.
        refreshSuggestionState(values.suggestionsEnabled, shouldShow, false)
        if (!shouldShow) return
        val showInline = keepValues.value.showInline && list.isEmpty()
        val noSuggestions = list.isEmpty() || suggestions is TypedSuggestions || showInline
        if (suggestions.inputStyle == 7) {
        }
        if (values.isSuggestionPanelOn || keepValues.value.showInline || noSuggestions) {
            val editor = textEditor
            val state = subtypeSwitcher.currentState()
            editor.showSuggestions(
                suggestions,
                LanguageSets.SUPPORTED.contains(state.locale.language),
                values.themeSettings
            )
        }
    }
}
