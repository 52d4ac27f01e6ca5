/*
 * Runs the input method service. onCreate wires shared singletons, raw code tables, and message
 * and preference streams. onStartInputView binds each editor, and the finish and destroy callbacks
 * tear that state down. Hardware keys, soft keys, raw text and candidate picks all become
 * KeyEventData handed to inputLogic: its suggestionHandler serves outside batch mode and its
 * batchComposer serves in it. applyInputTransaction turns each returned InputTransaction into
 * delayed what codes on LatinImeHandler, which runs refreshes, suggestion display and batch work
 * later on the main thread. While handler message 1 is queued, start and finish callbacks are only
 * recorded as flags and replayed by runPendingActions.
 */
package com.q9.qcodeinputmethod.qcodelatin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.inputmethod.InputMethodSubtype
import app.core.AccountSession
import app.core.ActivityLauncher
import app.core.AppStartup
import app.core.AudioFeedback
import app.core.BroadcastReceiverHelper
import app.core.CandidateOutline
import app.core.CandidateStrip
import app.core.CommitController
import app.core.ConfigurationWatcher
import app.core.Constants
import app.core.DataHost

import app.core.DictionaryHolder
import app.core.EditorPanel
import app.core.FeatureFlags
import app.core.GestureMode
import app.core.ImeLifecycle
import app.core.ImportantNotice
import app.core.InputListener
import app.core.InputProcessor
import app.core.InputRouter
import app.core.SuggestionHandler
import app.core.InputTransaction
import app.core.InputViewCallbacks
import app.core.KeyEventData
import app.core.KeyInterceptor
import app.core.KeyEventResolver
import app.core.KeyboardController
import app.core.KeyCodes
import app.core.KeyboardRegistry
import app.core.KeyboardSettings
import io.reactivex.rxjava3.disposables.Disposable
import app.core.BrirerelKeyboard
import app.core.SettingsValues
import app.core.StatsLogger
import app.core.EncodedStrings
import app.core.SuggestionHelper
import app.core.TextEditPanel
import app.core.ClipboardState
import app.core.ToolbarListener
import app.core.ToolbarViewModel
import app.core.ViewVisibility
import com.QLifecycleInputMethodService
import com.android.inputmethod.latin.CharSuggestion
import com.android.inputmethod.latin.DictionaryFacilitator
import com.android.inputmethod.latin.Suggest
import com.android.inputmethod.latin.SuggestionStrip
import com.brirerel.inputmethod.DictionaryDumpBroadcastReceiver
import com.brirerel.inputmethod.QCodeCmposerView
import com.galtelio.fullcandidate.Q9CandidateView
import com.brirerel.settings.SettingsActivity
import com.galtelio.toolbar.ToolbarTopView
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import app.core.AccessibilityHelper
import app.core.AccountListProvider
import app.core.AdditionalSubtypes
import app.core.CandidateList
import app.core.CombineTransform
import app.core.CombinedPrefFlow

import app.core.DeviceIdBinder
import app.core.DeviceIdProvider
import app.core.DictionaryGroup
import app.core.DictionaryLoader
import app.core.EmojiTextParser
import app.core.Environments
import app.core.FlowBridge
import app.core.IPrefKeyboardLocation
import app.core.ImeRegistry
import app.core.ImmWrapper
import app.core.KeyHolder
import app.core.KeyPopup
import app.core.KeyboardSwitchState
import app.core.ShiftState
import app.core.KeyboardLocationManager
import app.core.KeyboardModeFlow
import app.core.LogHelper
import app.core.MessageBoxManager
import app.core.MessageCenter
import app.core.MessageChannels
import app.core.MessageClient
import app.core.MessageKeyHolder
import app.core.MessagePrefFlow
import app.core.MessagePrefObserver
import app.core.PageList
import app.core.PhraseIndex
import app.core.PhraseTable
import app.core.PopupHostFactory
import app.core.PopupState
import app.core.PrefsProvider
import app.core.ReceiverCompat
import app.core.RectPrefFlow
import app.core.ResourceLoader
import app.core.SavedLocationsFlow
import app.core.ServerPrefFlow
import app.core.ServerPrefObserver
import app.core.ServerStateFlow
import app.core.ServiceHolder
import app.core.StartupSync
import app.core.SubtypeLocales
import app.core.VersionInfo
import android.content.IntentFilter
import android.graphics.Rect
import android.media.AudioManager
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Collections
import java.util.Vector
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import app.core.BackgroundJob
import app.core.DebugLog
import app.core.Disposables
import app.core.RichInputConnection
import app.core.InputLayouts
import app.core.InputWorker
import app.core.KeyboardSubtype
import app.core.ListenerRegistry
import app.core.PreferencesObserver
import app.core.Tasks
import android.content.res.Configuration
import android.content.res.Resources
import android.inputmethodservice.InputMethodService
import android.text.TextUtils
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.EditorInfo
import com.android.inputmethod.latin.SuggestedWords
import java.util.LinkedHashMap
import android.view.KeyEvent
import app.core.CompatUtils
import app.core.HotkeyRegistry
import app.core.ModifierState
import app.core.AccessibilityAnnouncer
import app.core.AccountConsumer
import app.core.AppEnvironment
import app.core.BaseViewModel
import app.core.CallbackFlowBuilder
import app.core.ClipboardLoadJob
import app.core.ClipboardRefreshJob
import app.core.ClipboardUiState
import app.core.ClipboardWatchJob
import app.core.ComposerFlags
import app.core.DataHostLoadJob
import app.core.DeviceInfo
import app.core.DeviceMetrics
import app.core.DirectExecutor
import app.core.EmptyArrays
import app.core.ExecutorDispatchers
import app.core.FlowOps
import app.core.GestureConsumer
import app.core.ImeDataConsumer
import app.core.InputAttributes
import androidx.core.view.ViewCompat
import app.core.LayoutCollectTask
import app.core.LayoutInfoSource
import app.core.MetricsRegistry
import app.core.Notice
import app.core.NoticeCancelListener
import app.core.NoticeConfirmListener
import app.core.NoticePreferences
import app.core.Platform
import app.core.PrivateCommandPerformer
import androidx.core.view.WindowInsetsCompat
import app.core.SessionReporter
import app.core.StartupHooks
import app.core.ThemeUtils
import app.core.TypingHistory
import app.core.ValueMapper
import android.content.ClipDescription
import android.content.pm.PackageItemInfo
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewParent
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.android.inputmethod.keyboard.GestureTracker
import com.android.inputmethod.keyboard.internal.KeyPreviewParams
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Objects
import app.core.InputLogicHandler
import app.core.LooperCompat
import app.core.PreferenceKeys
import app.core.PreferenceStore
import app.core.SelectionMode
import app.core.SuggestionThreadHandler
import android.view.inputmethod.CursorAnchorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethod
import com.android.inputmethod.annotations.UsedForTesting
import com.android.inputmethod.latin.NgramContext
import com.android.inputmethod.latin.common.StringUtils
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.flow.update
import java.util.Locale
import android.database.ContentObserver
import android.net.Uri
import android.os.Message
import app.core.CharSequenceFactory
import app.core.DictionaryWorker
import app.core.StringBuilderUtils
import app.core.WeakHandler
import androidx.core.view.WindowCompat
import app.core.BatchPointers
import app.core.BrowserUpdateAction
import app.core.ComposingState
import app.core.DialogThemes
import app.core.GestureTrailSettings
import app.core.KeyCodeFilter
import app.core.KeyPressTracker
import app.core.SwitchImeTask
import app.core.ToolbarRefresher
import app.core.TrailHandler
import app.core.UpdateAction
import app.core.UpdateChecker
import android.os.AsyncTask
import android.os.IBinder
import android.app.ActivityOptions
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.core.EditorFields
import app.core.HardKeyboardDetector
import app.core.InsetsListener
import app.core.LanguageSets
import app.core.MethodRefs
import app.core.SubtypeUtils
import app.core.SuggestionRecord
import com.android.inputmethod.latin.TypedSuggestions
import app.core.ComposedData
import app.core.CrashReporter
import app.core.DismissClickListener
import app.core.EndOfSupportHandler
import app.core.InputMethodPickerHost
import app.core.InputViewFactory
import app.core.LastComposedWord
import app.core.SuggestionOptions
import app.core.UpdateActionClickListener
import app.core.WebUpdateAction
import com.android.inputmethod.latin.Dictionary
import com.android.inputmethod.latin.SuggestionResults
import com.android.inputmethod.latin.utils.BinaryDictionaryUtils
import com.android.inputmethod.latin.utils.ExecutorUtils
import com.brirerel.inputmethod.InputView
import android.content.DialogInterface
import android.widget.Toast
import app.core.AccountInfo
import app.core.AppScope
import app.core.CancelClickListener
import app.core.KeyboardId
import app.core.KeyboardLayoutMode
import app.core.VoiceSettings
import app.core.SideloadUpdateHandler
import app.core.ToolbarKey
import app.core.UpdateHandler
import app.core.VoiceDownloadListener
import app.core.VoiceSettingsListener
import app.core.VoiceSupport
import app.core.AccountSyncTask
import com.galtelio.DownloadActivity
import android.view.ViewConfiguration
import app.core.DialogUtils
import app.core.DismissListener
import app.core.HostCallbacks
import app.core.ImeCompat
import app.core.KeyEventSender
import app.core.MessageSender
import app.core.OpenSettingsListener
import com.android.inputmethod.keyboard.PointerTracker
import android.util.DisplayMetrics
import android.util.PrintWriterPrinter
import app.core.AccessibilityUtils
import app.core.AdditionalDictionaries
import app.core.ApplicationUtils
import app.core.SettingsValuesBase
import app.core.BinaryDictionaryGetter
import app.core.BuildFlags
import app.core.DefaultDictionaryGroup
import app.core.DialogController
import app.core.DictionaryInfo
import app.core.FileUtils
import app.core.KeyboardAccessibilityDelegate
import com.android.inputmethod.keyboard.Keyboard
import app.core.PersonalizationHelper
import app.core.PersonalizedDictionary
import app.core.ScreenUtils
import com.android.inputmethod.keyboard.MainKeyboardView
import com.android.inputmethod.latin.AssetFileAddress
import com.android.inputmethod.latin.ExpandableBinaryDictionary
import com.google.android.keyboard.decoder.Decoder
import java.io.FileDescriptor
import java.io.PrintWriter
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

open class LatinIME : QLifecycleInputMethodService(), InputListener, SuggestionStrip.Listener, ToolbarListener.Listener,
        InputViewCallbacks, BrirerelKeyboard.Listener, ImeLifecycle, DictionaryFacilitator.InitializationListener,
        UpdateChecker.Listener, InputViewFactory, EndOfSupportHandler, InputMethodPickerHost, HostCallbacks,
        DialogController.Listener {
    /**
     * Shared DictionaryHolder instance, also handed to inputLogic at construction. updateLocale,
     * reloadMainDictionary and loadSettings reset it. finishInputCleanup schedules its close one
     * minute after each finish, and onDestroy closes its dictionaries.
     */
    val dictionaryFacilitator: DictionaryFacilitator = DictionaryHolder.instance

    /**
     * Receives this service for three of its constructor roles. Its suggestionHandler and
     * batchComposer are the two engines, and nearly every input path checks batchMode (or
     * isBatchMode or useCodeLogic) to pick one. Code added here usually needs a branch for each
     * engine.
     */
    val inputLogic = InputRouter(this, this, this, dictionaryFacilitator)

    /**
     * Cache of one KeyEventResolver per input device id, filled lazily by getKeyEventResolver. It
     * starts with capacity 1 and grows as further device ids appear.
     */
    val keyStates = SparseArray<KeyEventResolver>(1)

    /**
     * switchToNextSubtype reads and rewrites enabled and subtype, and updateStateFromSettings
     * copies enabled from the settings. applyInputTransaction sets used once a transaction reports
     * changed content.
     */
    val subtypeState = SubtypeState()

    /**
     * Registered in onCreate twice, once for package added/removed and once for the new-dictionary
     * action. A single unregisterReceiver call in onDestroy or recycle removes both registrations.
     */
    val dictionaryPackInstallReceiver = DictionaryPackInstallBroadcastReceiver(this)

    /**
     * Registered in onCreate for the dictionary-dump action and unregistered in onDestroy and in
     * recycle.
     */
    val dictionaryDumpReceiver = DictionaryDumpBroadcastReceiver(this)

    /**
     * Set to true only by showEndOfSupportDialog, together with
     * keyboardSwitcher.isHardwareKeyboardDetected.
     */
    var inputViewPending = false

    /**
     * Registered in onCreate and unregistered in onDestroy. recycle leaves it registered.
     */
    val hideInputReceiver = HideInputReceiver(this)

    /**
     * Gesture consumer for the current editor. onStartInputView resets it to
     * GestureConsumer.NULL_CONSUMER and replaces that only for supported packages.
     * onFinishInputView sets GestureMode.NONE. MSG_BATCH_WORKER and onStartBatchInput read
     * isEnabled.
     */
    var gestureMode = GestureMode.DEFAULT

    /**
     * Holds this service through a weak reference, so each deferred message checks ownerRef before
     * touching it. It also keeps the pending start/finish flags and the delays read from
     * resources.
     */
    val inputHandler = LatinImeHandler(this)

    /**
     * Created and registered in onCreate, unregistered and set to null in onDestroy.
     * onEvaluateInputViewShown dereferences it with !!, so that method may only run between those
     * two calls.
     */
    var settingsObserver: HardKeyboardSettingsObserver? = null

    /**
     * Account-state subscription. onStartInputView creates it when it is missing or disposed, and
     * onFinishInputView disposes it, so at most one is live per shown input view.
     */
    var subscription: Disposable? = null

    /**
     * Subscription to dataHost.events. It follows the same cycle as subscription: created when
     * missing or disposed, cancelled in onFinishInputView.
     */
    var dataHostSubscription: Disposable? = null

    /**
     * Preference subscription set up in setInputView that reapplies the toolbar mode. Only
     * onDestroy cancels it, so one subscription spans many input views.
     */
    var toolbarModeSubscription: Disposable? = null

    init {
        ArrayList<Any>()
    }

    /**
     * onCreate replaces this with DeviceIdProvider's instance and then stores it into dataHost and
     * its request context. The default instance here is only seen before onCreate.
     */
    var deviceId: DeviceInfo = DeviceInfo()

    /**
     * Context used to build and initialize the keyboard. On API S_V2 and later it is the service
     * itself; below that it is a display context for the default display. onCreate and
     * onInitializeInterface both set it.
     */
    var appContext: Context? = null

    /**
     * The dialog last shown by showAlertDialog. isDialogShowing reads it, and hideWindow dismisses
     * and clears it. The voice dialog from handleFunctionKey goes to voiceErrorDialog instead and
     * is not tracked here.
     */
    var activeDialog: AlertDialog? = null

    /**
     * Registered in onCreate for ringer-mode changes and unregistered in onDestroy and in recycle.
     */
    var broadcastReceiver: BroadcastReceiverHelper? = BroadcastReceiverHelper(this)

    /**
     * Bound in setInputView from the composer_view child. showTextInComposer writes to it, so that
     * method must not run before the input view exists.
     */
    lateinit var composerLayout: QCodeCmposerView

    /**
     * Three-thread pool created in onCreate for four startup tasks and shut down right after they
     * are submitted. Nothing may be submitted to it later.
     */
    lateinit var executor: ExecutorService

    var dataStore: PreferenceStore? = null

    /**
     * Toolbar panel chosen by selectToolbarMode: a TextEditPanel for mode 1, a ToolbarViewModel
     * otherwise. Many callers dereference it with !!, so setInputView must create it before
     * onUpdateSelection, onFinishInputView, showSuggestions or a repeat loadSettings runs.
     */
    var textEditor: EditorPanel? = null

    /**
     * Bound in setInputView. updateInputViewVisibility changes its visibility through !!.
     */
    var toolbarView: ToolbarTopView? = null

    /**
     * Created in onCreate after the startup futures are awaited, then linked with dataHost in both
     * directions.
     */
    lateinit var candidateStrip: CandidateStrip

    /**
     * Flags passed to KeyEventResolver.resolve in onKeyDown for the Q9 keyboard cases.
     */
    var inputFlags = 0

    /**
     * Created in onCreate with this service as the service to observe. onStartInputView fills its
     * mime support flags and starts its jobs, onUpdateCursorAnchorInfo drives its selection and
     * bar states, and onDestroy cancels its active jobs.
     */
    var clipboardState: ClipboardState? = null

    @JvmField
    var candidateView: Q9CandidateView? = null
    fun getCandidateView(): Q9CandidateView? = candidateView

    /**
     * The KeyboardSettings singleton, assigned in onCreate after its one-time initialization.
     */
    lateinit var subtypeSwitcher: KeyboardSettings

    /**
     * Created in onCreate and updated there and in onStartInputView with the hard-keyboard flag
     * and the current configuration. The keyboard controller receives it as both
     * configurationWatcher and toolbarHolder.
     */
    lateinit var configurationWatcher: ConfigurationWatcher

    /**
     * Null until loadSettings first runs in onCreate and creates the SettingsValues singleton; it
     * is then set to SettingsValues.getInstance(). Many callers dereference it with !!, so they
     * must not run before that first loadSettings.
     */
    var settingsValues: SettingsValues? = null

    /**
     * Outline provider installed on the input view by setInputView. onComputeInsets moves its
     * topInset to the visible top inset.
     */
    var candidateOutline: CandidateOutline? = null

    /**
     * Created at the start of onCreate. Later in onCreate it receives the candidate strip, service
     * holder, device id and message client, and onStartInputView queues a load job on it.
     */
    lateinit var dataHost: DataHost

    var subtypeHelper: KeyboardSettings? = null

    /**
     * Singleton that onCreate gives this service and the conversion table resource id before
     * submitting it to the executor. Its future is cast to Int when awaited.
     */
    val commitController = CommitController.INSTANCE

    val audioFeedback: AudioFeedback

    /**
     * Builds the AudioFeedback used in onCreate. keyBytes comes from two EncodedStrings entries;
     * onCreate later calls load and hands the resulting data to the dictionary loader.
     */
    init {
        val feedback = AudioFeedback()
        val encoded = EncodedStrings.decode(3523368)
        val source = EncodedStrings.decode(3524581)
        if (encoded != null && source != null) {
            // Prefers the bytes derived from the second entry when both decode to the same value
            if (Arrays.equals(Base64.decode(encoded, 0), feedback.decodeBytes(source))) {
                feedback.keyBytes = feedback.decodeBytes(source)
            } else {
                // The derived bytes are taken only when they equal the Base64-decoded first entry,
                // so both branches leave keyBytes with the same content.
                feedback.keyBytes = Base64.decode(encoded, 0)
            }
        } else {
            // A null from either lookup leaves keyBytes null. onCreate still calls load
            // afterwards.
            feedback.keyBytes = null
        }
        audioFeedback = feedback
    }

    val keyboardRegistry = KeyboardRegistry.instance

    val keyboardSwitcher = KeyboardController.instance

    val statsLogger = StatsLogger.instance

    /**
     * Fixed to true in the init block below and passed to createKeyboardView as the compact flag.
     */
    val compactLayout: Boolean

    init {
        FeatureFlags.FLAGS
        compactLayout = true
    }

    val suggestionHelper = SuggestionHelper()

    /**
     * Assigned only by setInputView. updateInputViewLayout and onComputeInsets skip their work
     * while it is null.
     */
    var inputView: View? = null
        private set

    val activityLauncher = ActivityLauncher.instance

    val accountSession = AccountSession(this)

    /**
     * onCreate gives it this service as both its service and its listener.
     */
    val inputViewVisibility = ViewVisibility()

    init {
        // Runs when the service object is constructed, before onCreate.
        AppStartup.instance.initialize()
    }

    /**
     * Memory used by switchToNextSubtype. When enabled is set, the next call stores the current
     * subtype in subtype, clears enabled, and tries to switch to the subtype stored before.
     */
    class SubtypeState {
        var enabled: Boolean = false
        var subtype: InputMethodSubtype? = null
        /** Set once an input transaction changed the editor's content. */
        var used: Boolean = false
    }

    /**
     * Hides the keyboard window when the hide action arrives. Any other action is only logged.
     */
    class HideInputReceiver(val ime: LatinIME) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (HIDE_INTENT_ACTION == intent.action) {
                ime.requestHideSelf(0)
            } else {
                Log.e("LatinIME", "Unexpected intent $intent")
            }
        }

        companion object {
            const val HIDE_INTENT_ACTION = "com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT"
        }
    }

    /**
     * In split mode the strip is cleared with SuggestedWords.EMPTY; otherwise the configured
     * suggestion mode is shown. Called when completions are withdrawn, after the contacts notice
     * is accepted, and when updateSuggestions gets an empty list.
     */
    fun refreshKeyboardMode() {
        val v = SettingsValues.SettingsValuesHolder.getInstance()
        showSuggestions(
                if (v.isSplit) {
                    SuggestedWords.EMPTY
                } else {
                    v.config.suggestionMode
                }
        )
    }

    /**
     * Applies the current settings to inputLogic before hiding, then dismisses the keyboard view.
     * openSettings begins with the same three steps.
     */
    fun dismissKeyboard() {
        val settings = SettingsValues.SettingsValuesHolder.getInstance()
        inputLogic.applySettings(settings)
        requestHideSelf(0)
        keyboardSwitcher.keyboardView?.dismiss()
    }

    /**
     * Resolves a shift release against the state set by the earlier press and by keys typed while
     * shift was held; code -2 instead flips the brirerel shift. selectionStart and cursorPosition
     * are used only by the early-return branch, which reports them to the keyboard host.
     */
    override fun onReleaseKey(code: Int, isHeld: Boolean) {
        val selectionStart = getCurrentSelectionStart()
        val cursorPosition = compositionLength
        val controller = keyboardSwitcher.inputLogic
        val state = controller.brirerelController
        if (code == SuggestionHandler.CODE_SHIFT) {
            val shiftState = controller.shiftState
            // pendingSwitch -1 runs the release logic below. 2 and 3 apply that shift mode
            // directly, and any other value resets shift mode to 0.
            when (controller.pendingSwitch) {
                -1 -> {
                    // With the brirerel layer open the checks run in order: caps lock is cleared
                    // first, then a shift state of 2 is handled, then the held and non-held
                    // combinations. The first match wins.
                    if (controller.brirerelOpen) {
                        val isActive = state.isActive()
                        // sticky is cleared on every release here; only the last two branches set
                        // it again.
                        controller.sticky = false
                        if (controller.capsLockEnabled) {
                            controller.capsLockEnabled = false
                        } else if (shiftState.value == 2) {
                            // A shift state of 2 restores the unshifted layout: brirerel shift on
                            // when the layer's state is 5, shift mode 0 otherwise.
                            if (state.state == 5) {
                                controller.setBrirerelShift(true)
                            } else {
                                controller.setShiftMode(0)
                            }
                            shiftState.value = 0
                            // Reports the positions and returns, so the reset at the end is
                            // skipped; value was already cleared just above.
                            controller.keyboardHost.onSelectionUpdated(selectionStart, cursorPosition)
                            return
                        } else if (state.state == 5 && isHeld) {
                            controller.setBrirerelShift(true)
                        } else if (state.isBrirerelKeyPressed() && isHeld) {
                            // While the brirerel key is pressed and shift is held, mode 5 is
                            // stored as deferred instead of applied.
                            controller.deferredMode = 5
                        } else if (isActive && !(state.state == 5) && (shiftState.value == 1 || shiftState.value == 3) && !isHeld) {
                            shiftState.value = 0
                        } else if (isActive && shiftState.value != 4 && !isHeld) {
                            controller.setBrirerelShift(false)
                        } else if (state.state != 0 && shiftState.value == 3 && !isHeld) {
                            controller.setShiftMode(0)
                            controller.sticky = true
                        } else if (state.state == 2 && shiftState.value == 1 && !isHeld) {
                            controller.setShiftMode(0)
                            controller.sticky = true
                        }
                    } else if (shiftState.value == 2) {
                        // With the layer closed only state 2 acts: it toggles between the emoji
                        // palette and shifted symbols.
                        if (controller.symbolsShifted) {
                            controller.showEmojiPalette(false)
                        } else {
                            controller.enterSymbolsShifted()
                        }
                    }
                }
                2 -> controller.setShiftMode(2)
                3 -> controller.setShiftMode(3)
                else -> controller.setShiftMode(0)
            }
            // Every path except the early return clears the shift state here, so the next press
            // starts from 0.
            shiftState.value = 0
        } else if (code == -2) {
            // Sets brirerel shift to the opposite of what isActive reports.
            controller.setBrirerelShift(!state.isActive())
        }
    }

    /**
     * Commits a picked suggestion. A one-character pick while the list is a CharSuggestion goes
     * through processSuggestionInput; any other word is committed here inside a batch edit. Both
     * paths end with applyInputTransaction.
     */
    override fun commitSuggestion(info: SuggestedWords.SuggestedWordInfo) {
        // Key -15 goes through sendKeyCodeEvent first, which sends nothing while a finger drags or
        // any pointer tracker is in use.
        sendKeyCodeEvent(-15, 0)
        val settings = SettingsValues.SettingsValuesHolder.getInstance()
        val switcher = keyboardSwitcher
        val keyboardGroup = switcher.keyboardGroup()
        val keyboardLoader = switcher.keyboardLoader
        // -1 stands for no loaded keyboard.
        val keyboardId = if (keyboardLoader == null) -1 else keyboardLoader.params.layoutSet
        val editorInfo = currentInputEditorInfo
        val router = inputLogic
        val handler = inputHandler
        val helper = router.suggestionHandler
        val level = helper.suggestedWords
        val word = info.word
        val isSingleChar = word.length == 1
        if (isSingleChar && level is CharSuggestion) {
            val firstChar = word[0]
            val inpTxn = helper.processSuggestionInput(
                    settings,
                    KeyEventData(5, info.word, firstChar.code, 0, -2, -2, info, 0, null, 0),
                    keyboardGroup,
                    keyboardId,
                    handler,
                    editorInfo)
            applyInputTransaction(inpTxn)
            return
        }
        val eventData = KeyEventData(5, info.word, -1, 0, -2, -2, info, 0, null, 0)
        val txn = InputTransaction(
                settings,
                eventData,
                SystemClock.uptimeMillis(),
                helper.spaceState,
                keyboardGroup)
        txn.isComplete = true
        val completionBuffer = helper.connection
        completionBuffer.beginBatchEdit()
        val code = helper.spaceState
        val state = helper.composingState
        // After a plain commit spaceState is 4. If the next word then starts with a code point
        // that the config does not allow or that is blocked, the handler resets before committing.
        if (4 == code && word.isNotEmpty() && !state.isRecapitalizing) {
            val codePoint = word.codePointAt(0)
            if (!settings.config.isAllowed(codePoint) || settings.isBlockedCodePoint(codePoint)) {
                helper.reset(settings)
            }
        }
        // A low byte of 6 in flags marks an application completion. The connection cache is
        // updated by hand and the text goes to the editor through commitCompletion.
        if ((info.flags and 0xFF) == 6) {
            helper.suggestedWords = SuggestedWords.EMPTY
            helper.wordComposer.reset()
            txn.setStep(1)
            helper.markCommitted(true)
            val ci = info.completion
            var text = ci.text
            if (text == null) text = ""
            completionBuffer.committedTextBeforeComposingText.append(text)
            // The cursor moves by the completion length minus the composing text it replaces.
            // Expected start 10, composing ab and completion abc give 10 + 3 - 2 = 11 for both
            // start and end.
            var delta = completionBuffer.expectedSelStart
            delta += text.length - completionBuffer.composingText.length
            completionBuffer.expectedSelStart = delta
            completionBuffer.expectedSelEnd = delta
            completionBuffer.composingText.setLength(0)
            // The cache is updated even without a connection; only the editor call is skipped.
            if (completionBuffer.isConnected()) {
                completionBuffer.editorConnection.commitCompletion(ci)
            }
            // Both branches close the batch edit before applyInputTransaction posts the follow-up
            // messages.
            completionBuffer.endBatchEdit()
        } else {
            helper.commitText(settings, word, 1, "")
            completionBuffer.endBatchEdit()
            helper.transactionFlags.needsReset = false
            // After a plain commit the space state is left at 4, so the next commit runs the
            // first-code-point check above.
            helper.spaceState = 4
            txn.setStep(1)
            // Posts a settings update with argument 0 after the handler's delayMillis.
            handler.postUpdateSettings(0)
        }
        applyInputTransaction(txn)
    }

    /**
     * Marks the contacts notice accepted and removes its timestamp; apply writes asynchronously.
     * The strip is refreshed afterwards.
     */
    override fun onSuggestContactsAccepted() {
        ImportantNotice.getImportantNoticePreferences(this)
                .edit()
                .putBoolean("important_notice_suggest_contacts", true)
                .remove("timestamp_of_suggest_contacts_notice")
                .apply()
        refreshKeyboardMode()
    }

    /**
     * Closes the keyboard, then opens SettingsActivity on the default display with show_home_as_up
     * set to true, starting it in a new task with the activities above it cleared.
     */
    fun openSettings() {
        val instance = SettingsValues.SettingsValuesHolder.getInstance()
        inputLogic.applySettings(instance)
        requestHideSelf(0)
        val keyboardView = keyboardSwitcher.keyboardView
        keyboardView?.dismiss()
        val fillInIntent = Intent()
        fillInIntent.setClass(this@LatinIME, SettingsActivity::class.java)
        fillInIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        fillInIntent.putExtra("show_home_as_up", true)
        startActivityOnDefaultDisplay(fillInIntent)
    }

    /**
     * Length reported by the suggestion handler's composer, read even while the batch engine is
     * active.
     */
    val compositionLength: Int
        get() {
            return inputLogic.suggestionHandler.composerLength()
        }

    /**
     * True only while activeDialog exists and is showing. showAlertDialog shows nothing while this
     * holds.
     */
    override fun isDialogShowing(): Boolean =
        activeDialog != null && activeDialog!!.isShowing

    /**
     * Mode 1 wants a TextEditPanel and any other mode a ToolbarViewModel. With a panel present,
     * only mode 0 over a TextEditPanel or mode 1 over a ToolbarViewModel replaces it. For example,
     * mode 2 keeps any existing panel, while mode 2 with no panel creates a ToolbarViewModel.
     */
    fun selectToolbarMode(mode: Int) {
        val currentView = textEditor
        // Only replaces a missing panel or one of the other kind
        if (currentView != null &&
                (currentView !is TextEditPanel || mode != 0) &&
                (currentView !is ToolbarViewModel || mode != 1)
        ) {
            return
        }

        if (currentView != null) {
            // The old panel is closed before its replacement is created.
            currentView.close()
        }

        textEditor = if (mode == 1) {
            TextEditPanel(applicationContext, clipboardState)
        } else {
            // Requires clipboardState, so onCreate must have run.
            ToolbarViewModel(applicationContext, clipboardState!!)
        }

        val newView = textEditor
        // A new panel starts attached.
        newView?.let { view ->
            view.isDetached = false
        }
    }

    /**
     * A dialog that arrives while the input view is hidden is dropped, not queued.
     */
    override fun onDialogReady(dialog: AlertDialog) {
        if (isInputViewShown) {
            showAlertDialog(dialog)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * 2000 ms: the wait that postResumeSuggestions and MSG_SUGGESTION_PICKED use before
         * MSG_DICTIONARY_LOAD_TIMEOUT fires.
         */
        val DICTIONARY_LOAD_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(2)
        /**
         * 10000 ms: how long onFinishInputView waits before posting MSG_DISMISS_POPUP.
         */
        val LONG_DELAY_MS = TimeUnit.SECONDS.toMillis(10)

        /**
         * A positive code becomes the code point and code resets to 0; a zero or negative code
         * keeps its code and gets code point -1. So 65 gives code point 65 and code 0, while -5
         * gives code point -1 and code -5. Bit 2 is always in mask. Bit 1 is added only when
         * eventType minus the base code equals one of the two listed offsets, and without bit 1,
         * KeyEventData.empty() is returned.
         */
        fun buildKeyEvent(code: Int, x: Int, y: Int, eventType: Int, hasFlag: Boolean): KeyEventData {
            var codePoint = code
            var code = code
            EncodedStrings.decode(3522748)
            if (code > DEFAULT_VALUE) {
                codePoint = code
                code = DEFAULT_VALUE
            } else {
                codePoint = -1
            }
            val diff = eventType - KeyCodes.getBaseCode()
            val enabledMask = if (diff == 3523295 || diff == 3524951) 1 else DEFAULT_VALUE
            var mask = 2 or enabledMask
            val flags = if (hasFlag) 2 else DEFAULT_VALUE
            val event = KeyEventData(codePoint, code, x, y, flags, null, eventType, mask)
            if ((mask and 1) != DEFAULT_VALUE) return event
            return KeyEventData.empty()
        }

        init {
            Constants.VERSION
        }
    }

    /**
     * Created in onCreate and given this context and audioFeedback.data before it runs on the
     * executor. Its ByteArray result becomes keyboardSwitcher.textBytes.
     */
    lateinit var dictionaryLoader: DictionaryLoader

    /**
     * Builds the service state in a fixed order. Startup tasks are submitted first, and singletons
     * and the keyboard controller are wired while they run. super.onCreate and loadSettings
     * follow, then the futures are awaited before the code tables, phrase data and message center
     * are set up.
     */
    override fun onCreate() {
        // The four tasks submitted below (dictionary loader, device id provider, commit
        // controller, resource loader) run in parallel with the main-thread setup. shutdown lets
        // them finish but accepts no more.
        executor = Executors.newFixedThreadPool(3)
        dataHost = DataHost(this)
        deviceId = DeviceIdProvider.getInstance()
        CommitController.INSTANCE.service = this
        DeviceIdProvider.init(this)
        // Registered before configurationWatcher.update, which calls
        // shouldShowImeWithHardKeyboard; that call reads the secure setting itself while the
        // cached mode is still 0.
        val observer = HardKeyboardSettingsObserver(this)
        contentResolver.registerContentObserver(
                Settings.Secure.getUriFor("show_ime_with_hard_keyboard"), false, observer)
        settingsObserver = observer
        configurationWatcher = ConfigurationWatcher()
        val configuration = resources.configuration
        configurationWatcher.update(HardKeyboardSettingsObserver.shouldShowImeWithHardKeyboard(observer), configuration)
        clipboardState = ClipboardState(null, this).apply {
            serviceToObserve = this@LatinIME
        }
        DeviceIdBinder.bind(this, DeviceIdProvider.getInstance())
        val res = resources
        val resourceLoader = ResourceLoader.INSTANCE
        resourceLoader.resources = res
        // Must be set before the controller is submitted below, since it then runs on another
        // thread.
        commitController.conversionTableResId = R.raw.utcsc2tc_data
        audioFeedback.load()
        dictionaryLoader = DictionaryLoader()
        keyPressTracker = KeyPressTracker()
        keyCodeFilter = KeyCodeFilter()
        // context and data are filled before the loader is submitted, after audioFeedback.load has
        // run on this thread.
        dictionaryLoader.context = this
        dictionaryLoader.data = this.audioFeedback.data
        val futureDictLoader = executor.submit(dictionaryLoader)
        val startupSync = StartupSync.instance
        // Runs on the IO dispatcher in GlobalScope alongside the executor tasks. onCreate never
        // waits for it.
        GlobalScope.launch(Dispatchers.IO) { startupSync.start(this@LatinIME) }
        val deviceIdFuture = executor.submit(DeviceIdProvider.getInstance())
        val commitFuture = executor.submit(commitController)
        val resourceFuture = executor.submit(resourceLoader)
        // Nothing is submitted after this point. The futures are read near the end of onCreate.
        executor.shutdown()
        ServiceHolder.INSTANCE.service = this

        val settings = KeyboardRegistry.instance
        // KeyboardRegistry listens to the default preferences from here on. onDestroy unregisters
        // it through keyboardRegistry.preferences.
        settings.context = this
        settings.res = resources
        settings.prefs = PreferenceManager.getDefaultSharedPreferences(this)
        settings.prefs.registerOnSharedPreferenceChangeListener(settings)
        val prefs = settings.prefs
        val settingsRes = settings.res
        // Migrate the old threshold preference to the on/off auto-correction switch
        val threshold = prefs.getString("auto_correction_threshold", null)
        if (threshold != null) {
            val editor = prefs.edit()
            editor.remove("auto_correction_threshold")
            // An old value equal to the off string turns auto-correction off, and any other value
            // turns it on. commit writes synchronously, so later reads see the new key.
            if (threshold == settingsRes.getString(R.string.auto_correction_threshold_mode_index_off)) {
                editor.putBoolean("pref_key_auto_correction", false)
            } else {
                editor.putBoolean("pref_key_auto_correction", true)
            }
            editor.commit()
        }

        inputViewVisibility.service = this
        inputViewVisibility.listener = this
        PreferenceManager.getDefaultSharedPreferences(this)

        // Same choice as in onInitializeInterface: the service itself on S_V2 and later, a
        // default-display context below that.
        appContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            this
        } else {
            val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            createDisplayContext(display)
        }

        val subtypeManager = KeyboardSettings.INSTANCE
        // The KeyboardSettings singleton outlives this service. Only the first instance to get here
        // initializes it, and later ones reuse the cached state.
        if (subtypeManager.immWrapper == null) {
            val immWrapper = ImmWrapper(this)
            subtypeManager.immWrapper = immWrapper
            subtypeManager.context = this
            subtypeManager.ime = this
            subtypeManager.infoCache = KeyboardSettings.InfoCache(immWrapper.imm, this.packageName)
            // The lock plus flag makes SubtypeLocales.initLocked run at most once per process,
            // even when several callers reach this block.
            synchronized(SubtypeLocales.initLock) {
                if (!SubtypeLocales.initialized) {
                    SubtypeLocales.initLocked(this)
                    SubtypeLocales.initialized = true
                }
            }
            // Additional subtypes are read from preferences before the subtype caches are
            // refreshed.
            AdditionalSubtypes.createArray(SettingsValues.readAdditionalSubtypes(
                    PrefsProvider.get(subtypeManager.context), subtypeManager.context.resources))
            subtypeManager.refreshSubtypeCaches()
        }
        subtypeManager.checkInitialized()
        subtypeSwitcher = subtypeManager
        ImeRegistry.INSTANCE.register(this)
        val accessibilityHelper = AccessibilityHelper.INSTANCE
        accessibilityHelper.context = this
        accessibilityHelper.accessibilityManager = this.getSystemService(AccessibilityManager::class.java)
        accessibilityHelper.audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        this.getSystemService(WindowManager::class.java)
        // The controller singleton receives this service, the subtype manager and a fresh
        // KeyboardSwitchState.
        val switcher = KeyboardController.instance
        switcher.ime = this
        subtypeManager.checkInitialized()
        switcher.subtypeManager = subtypeManager
        switcher.keyStates = KeyboardSwitchState(switcher)

        // The !! throws if this lookup returns null. Otherwise the text is split on semicolons
        // into the package list, which is sorted further down.
        val packageSource: CharSequence = EncodedStrings.decode(3523159)!!
        val packages = packageSource.split(Regex(";"))
        switcher.packageList = if (packages.size <= 0) ArrayList() else packages
        switcher.initialized = true
        // Double-checked creation: the second read under the companion lock makes sure only one
        // KeyboardLocationManager is created and stored.
        val locationManager = KeyboardLocationManager.instance
                ?: synchronized(KeyboardLocationManager.Companion) {
                    KeyboardLocationManager.instance
                            ?: KeyboardLocationManager().also { KeyboardLocationManager.instance = it }
                }
        switcher.locationManager = locationManager
        val popupHost = PopupHostFactory.DEFAULT.create(this)
        val popupState = PopupState()
        val keyPopup = KeyPopup()
        keyPopup.host = popupHost
        keyPopup.state = popupState
        switcher.popup = keyPopup

        val switcherIme = switcher.ime
        val locations = KeyboardLocationManager.instance
        if (locations != null) {
            locations.context = switcherIme
            val displayMetrics = locations.requireContext().resources.displayMetrics
            // heightFractions[0] and [1] hold the maximum and minimum keyboard height fractions
            // applied to the screen height in pixels.
            val maxHeight = locations.requireContext().resources.getFraction(
                    R.fraction.config_max_keyboard_height, displayMetrics.heightPixels, displayMetrics.heightPixels)
            val heightFractions = locations.heightFractions
            heightFractions[0] = maxHeight
            heightFractions[1] = locations.requireContext().resources.getFraction(
                    R.fraction.config_min_keyboard_height, displayMetrics.heightPixels, displayMetrics.heightPixels)
            val rects = locations.keyboardRects
            // rects is emptied just above, so this check always passes and the stored rectangles
            // are reloaded on every onCreate.
            rects.clear()
            if (rects.size == 0) {
                // Load the stored rectangle of every keyboard layout combination
                val layoutOptions = KeyboardLocationManager.LAYOUT_OPTIONS
                var optionIndex = 0
                // Only the first two LAYOUT_OPTIONS entries are used. For each entry, every
                // combination of its five option lists yields a key pair: [0] is the index into
                // rects and [1] is the preference name.
                while (optionIndex < 2) {
                    val options = layoutOptions[optionIndex]
                    for (first in options[0]) {
                        for (second in options[1]) {
                            for (third in options[2]) {
                                for (mode in options[3]) {
                                    for (fifth in options[4]) {
                                        val keyInfo = IPrefKeyboardLocation.keyFor(first as Int, second as Int,
                                                third as Int, mode as IPrefKeyboardLocation.KbdMode, fifth as Int)
                                        val store = PreferenceStore.getInstance(locations.requireContext())
                                        val prefName = keyInfo[1] as String
                                        // blockingFirst waits on the main thread for the store's
                                        // first emission, once for every combination of both
                                        // entries.
                                        val rect = FlowBridge.toStream(RectPrefFlow(
                                                CombinedPrefFlow(store.data(), IntArray(4), prefName), 1)).blockingFirst() as Rect
                                        rects[keyInfo[0] as Int] = rect
                                    }
                                }
                            }
                        }
                    }
                    optionIndex++
                }
                val locationData = PreferenceStore.getInstance(locations.requireContext()).data
                // One more blocking read fills savedLocations.
                locations.savedLocations = FlowBridge.toStream(
                        SavedLocationsFlow(locationData, locations)).blockingFirst() as HashMap<Int, Rect>
            }
        }
        switcher.accountList = AccountListProvider(this).loadList()
        // Both lists are sorted in place in natural order.
        Collections.sort(switcher.packageList)
        Collections.sort(switcher.accountList)

        // Same selection as for audioFeedback: a null from either lookup leaves the key null,
        // otherwise the key ends up equal to the Base64-decoded first entry. init runs after the
        // holder is attached to the controller.
        val encodedKey = EncodedStrings.decode(3524683)
        val keySource = EncodedStrings.decode(3523728)
        val keyHolder = KeyHolder()
        if (encodedKey != null && keySource != null) {
            if (Arrays.equals(Base64.decode(encodedKey, 0), keyHolder.derive(keySource))) {
                keyHolder.key = keyHolder.derive(keySource)
            } else {
                keyHolder.key = Base64.decode(encodedKey, 0)
            }
        } else {
            keyHolder.key = null
        }
        switcher.keyHolder = keyHolder
        keyHolder.init()
        val keyStates = switcher.keyStates
        // Special key codes whose state is tracked from the start
        val trackedKeyCodes = intArrayOf(-17, -20)
        for (i in 0 until 2) {
            // Each code starts unpressed with a fresh ShiftState.
            keyStates.pressed.put(trackedKeyCodes[i], false)
            keyStates.trackers.put(trackedKeyCodes[i], ShiftState())
        }
        keyboardSwitcher.configurationWatcher = configurationWatcher
        val modeData = PreferenceStore.getInstance(this).data()
        // Blocking read of the stored keyboard mode. 1 starts on the alphabet keyboard and any
        // other value on Q9.
        applySettingsFlag(FlowBridge.toStream(KeyboardModeFlow(modeData, 2)).blockingFirst() as Int)

        // super.onCreate runs only after the controller and subtype wiring above are in place.
        super.onCreate()
        val handler = inputHandler
        // Applied only while the weak owner is alive. delayToShowSuggestions reads the same
        // update-suggestions resource as delayToUpdateSuggestions, so shortDelay and longDelay
        // come out equal.
        val owner: Context? = handler.ownerRef.get()
        if (owner != null) {
            val ownerRes = owner.resources
            handler.delayToUpdateSuggestions =
                    ownerRes.getInteger(R.integer.config_delay_in_milliseconds_to_update_suggestions)
            handler.delayToShowSuggestions =
                    ownerRes.getInteger(R.integer.config_delay_in_milliseconds_to_update_suggestions)
            handler.delayToUpdateShiftState =
                    ownerRes.getInteger(R.integer.config_delay_in_milliseconds_to_update_shift_state)
        }
        // loadSettings creates settingsValues, which is null until here.
        // keyboardSwitcher.initialize dereferences it next, so this order is required.
        loadSettings()
        keyboardSwitcher.initialize(this, settingsValues!!)
        updateSubtypeLocale()
        val filter = IntentFilter().apply {
            addAction(AudioManager.RINGER_MODE_CHANGED_ACTION)
        }
        ReceiverCompat.register(this, broadcastReceiver, filter, null, Context.RECEIVER_NOT_EXPORTED)
        run {
            val packageFilter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addDataScheme("package")
            }
            // The same receiver gets both the package filter and the new-dictionary filter.
            ReceiverCompat.register(this, dictionaryPackInstallReceiver, packageFilter, null, Context.RECEIVER_NOT_EXPORTED)

            val newDictFilter = IntentFilter().apply { this.addAction(DictionaryPackInstallBroadcastReceiver.NEW_DICTIONARY_INTENT_ACTION) }
            ReceiverCompat.register(this, dictionaryPackInstallReceiver, newDictFilter, null, Context.RECEIVER_NOT_EXPORTED)

            val dictDumpFilter = IntentFilter().apply {
                addAction("com.galtelio.inputmethod.test.DICT_DUMP")
            }
            ReceiverCompat.register(this, dictionaryDumpReceiver, dictDumpFilter, null, Context.RECEIVER_NOT_EXPORTED)

            val hideInputFilter = IntentFilter().apply {
                addAction(HideInputReceiver.HIDE_INTENT_ACTION)
            }
            ReceiverCompat.register(this, hideInputReceiver, hideInputFilter,
                    "com.q9.qcodeinputmethod.qcodelatin.HIDE_SOFT_INPUT", Context.RECEIVER_NOT_EXPORTED)
        }

        val appCtx = applicationContext
        val accountMan = AccountListProvider(appCtx)
        // The account list refresh runs on IO and is not awaited.
        GlobalScope.launch(Dispatchers.IO) { accountMan.refresh() }
        EncodedStrings.decode(3524015)
        try {
            // The futures are awaited in this order, and an exception from one skips the rest; for
            // example, a failed resource task leaves textBytes unset. The casts require the commit
            // task to return an Int and the dictionary task a ByteArray.
            deviceIdFuture.get()
            resourceFuture.get()
            commitFuture.get() as Int
            val array = futureDictLoader.get() as ByteArray
            LogHelper.write(String(array))
            keyboardSwitcher.textBytes = array
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        candidateStrip = CandidateStrip()

        dataHost.candidateStrip = candidateStrip
        candidateStrip.dataHost = dataHost

        val host = dataHost
        val serviceHolder = ServiceHolder.INSTANCE
        val id = deviceId
        val appConfig = activityLauncher
        val internalModel = host.internalModel
        internalModel.reset()
        // An already set service holder is kept.
        if (host.serviceHolder == null) {
            host.serviceHolder = serviceHolder
        }
        // Environment, product and message client are set up only while the host has no device id
        // yet.
        if (host.deviceId == null) {
            host.appConfig = appConfig
            host.environment = Environments.DEFAULT
            val envName = "qcode"
            val envId = "APP_ID_PLACEHOLDER"
            internalModel.setProduct(envName)
            internalModel.productCode = envId
            host.deviceId = id
            val requestContext = host.requestContext()
            val serverConfig = host.serverConfig()
            val hostIme = host.ime
            requestContext.context = hostIme
            requestContext.serverConfig = serverConfig
            requestContext.deviceId = id
            val clientConfig = host.serverConfig()
            host.messageClient = MessageClient(appConfig, id, internalModel, clientConfig)
        }
        val router = inputLogic
        val currentSettings = settingsValues
        val engine = router.batchComposer
        // The shared candidate list is reset with fresh vectors before the parser is rebuilt.
        val candidates = CandidateList.INSTANCE
        candidates.words = Vector()
        candidates.entries = Vector()
        candidates.reset()
        val parser = EmojiTextParser.INSTANCE
        parser.engine = engine
        parser.candidateList = engine.candidateList
        // 47 slots, one per entry of parser.radicals, each filled by the scan below; 5 slots for
        // input codes.
        parser.radicalOffsets = IntArray(47)
        parser.inputCodes = IntArray(5)
        parser.history = Vector()
        parser.reset()
        // The whole raw table is copied into memory through a 1024-byte buffer. A read error keeps
        // whatever was copied so far.
        val tableStream = (parser.engine as InputProcessor).ime.resources
                .openRawResource(R.raw.qcmainb5_hkg_cap_sort_ut)

        val tableOutput = ByteArrayOutputStream()
        val tableBuffer = ByteArray(1024)
        try {
            var count = tableStream.read(tableBuffer)
            while (count > -1) {
                tableOutput.write(tableBuffer, 0, count)
                count = tableStream.read(tableBuffer)
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        val tableBytes = tableOutput.toByteArray()
        parser.table = tableBytes
        if (tableBytes != null) {
            parser.tableLength = tableBytes.size
            var afterLineBreak = false
            var idx = 0
            // Record the offset of the first line that starts with each radical
            while (idx < parser.tableLength) {
                // The scan moves two bytes at a time. A 13 byte with a 10 byte two positions later
                // ends a line and jumps four bytes to the next line start, whose first byte is
                // compared with each radical. A slot is written only while it is still 0, so the
                // first matching line wins. For a break at 100, the next line starts at 104; if
                // byte 104 equals radicals[3] while offsets[3] is 0, offsets[3] becomes 104.
                if (tableBytes[idx].toInt() == 13 && tableBytes[idx + 2].toInt() == 10) {
                    idx += 4
                    afterLineBreak = true
                    continue
                }
                if (afterLineBreak) {
                    for (i in 0 until 47) {
                        if (tableBytes[idx].toInt() == parser.radicals[i].code) {
                            val offsets = parser.radicalOffsets
                            if (offsets[i] == 0) {
                                offsets[i] = idx
                            }
                        }
                    }
                    afterLineBreak = false
                }
                idx += 2
            }
        }
        parser.tableMode = -1
        val parserCandidates = parser.candidateList
        val phraseTable = PhraseTable()
        phraseTable.prefix = ""
        phraseTable.active = false
        phraseTable.dirty = false
        val pages = PageList(1)
        val pageVectors = Vector<Vector<Any>>()
        // pageVectors was just created empty, so this branch always runs and pages.current is a
        // fresh vector.
        if (pageVectors.isEmpty()) {
            val firstPage = Vector<Any>()
            pages.current = firstPage
            Vector<Any>().addElement(firstPage)
        } else {
            pages.current = pageVectors.elementAt(0)
        }
        phraseTable.pages = pages
        phraseTable.engine = engine
        val phraseOutput = ByteArrayOutputStream()
        val phraseBuffer = ByteArray(1024)
        val phraseStream = engine.ime.resources.openRawResource(R.raw.phrase)
        // Reads the phrase resource into lines. An IOException leaves phrases null, and any other
        // exception gives an empty vector.
        val vec: Vector<String>? = run {
            try {
                var count = phraseStream.read(phraseBuffer)
                while (count > -1) {
                    phraseOutput.write(phraseBuffer, 0, count)
                    count = phraseStream.read(phraseBuffer)
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
                return@run null
            } catch (ex: Exception) {
                System.err.println("Error Reading phrase.txt : $ex")
                return@run Vector<String>()
            }
            val data = phraseOutput.toByteArray()
            val lines = Vector<String>()
            var s = ""
            // Two-byte little-endian characters after a two-byte header
            var idx = 2
            while (idx < data.size) {
                // Each unit is the low byte plus the high byte times 256, so bytes 0x41 then 0x00
                // give A. The unit read from bytes 0x0D then 0x0A ends a line, and a last line
                // without that unit is kept too.
                val lastChar = (((data[idx + 1].toInt() and 0xff) shl 8) + (data[idx].toInt() and 0xff)).toChar()
                if (lastChar == '\u0a0d') {
                    lines.addElement(s)
                    s = ""
                } else {
                    s += lastChar
                }
                idx += 2
            }
            if (s != "") lines.addElement(s)
            lines
        }
        phraseTable.phrases = vec
        phraseTable.candidateList = parserCandidates
        val phraseIndex = PhraseIndex()
        // useAlternateIndex picks which of the two index resources is read.
        val indexStream = engine.ime.resources.openRawResource(
            if (engine.useAlternateIndex) R.raw.ugbaso1910
            else R.raw.ub5_aso_no_code2_bin)
        val indexOutput = ByteArrayOutputStream()
        val indexBuffer = ByteArray(1024)
        try {
            var count = indexStream.read(indexBuffer)
            while (count > -1) {
                indexOutput.write(indexBuffer, 0, count)
                count = indexStream.read(indexBuffer)
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        phraseIndex.data = indexOutput.toByteArray()
        phraseIndex.offsets = arrayOfNulls<IntArray>(256)
        // Map each two-byte key to the offset of its entry; entries end with CR/LF
        var idx = 2
        // Each entry starts with a two-byte key whose bytes are read unsigned (a negative byte
        // plus 256). offsets[high][low] records the position just past the key, and a 256-slot row
        // is allocated the first time a high byte appears. Key bytes 0x34, 0x12 at position 2 give
        // offsets[0x12][0x34] = 4.
        while (idx < phraseIndex.data.size) {
            var high = phraseIndex.data[idx + 1].toInt()
            if (high < 0) {
                high += 256
            }
            var low = phraseIndex.data[idx].toInt()
            if (low < 0) {
                low += 256
            }
            if (phraseIndex.offsets[high] == null) {
                phraseIndex.offsets[high] = IntArray(256)
            }
            phraseIndex.offsets[high]!![low] = idx + 2
            var next: Int
            // Walks two bytes at a time until a 13 at next is followed by a 10 one or two bytes
            // later. In the second case next moves to that later position, and the following entry
            // starts two bytes after next.
            while (true) {
                next = idx + 2
                val b = phraseIndex.data[next].toInt()
                if (b == 13 && phraseIndex.data[idx + 3].toInt() == 10) {
                    break
                }
                if (b == 13 && phraseIndex.data[idx + 4].toInt() == 10) {
                    next = idx + 4
                    break
                }
                idx = next
            }
            idx = next + 2
        }

        phraseTable.index = phraseIndex
        parser.phraseTable = phraseTable
        parser.composing = false
        parser.selecting = false

        val engineIme = engine.ime
        val application = engineIme.application
        val engineConfig = engine.appNameProvider
        // Message channels are built from the application and the engine's app name provider. A
        // second channel is built below from the engine's service for the message center.
        MessageChannels.create(application, engineConfig)
        InputProcessor.sharedState = engine.stateProvider.get()
        val commitKeyData = CommitController.INSTANCE.keyData
        val messageEncodedKey = EncodedStrings.decode(3522721)
        val messageKeySource = EncodedStrings.decode(3521972)
        val messageKeyHolder = MessageKeyHolder()
        if (messageEncodedKey != null && messageKeySource != null) {
            if (Arrays.equals(Base64.decode(messageEncodedKey, 0), messageKeyHolder.derive(messageKeySource))) {
                messageKeyHolder.key = messageKeyHolder.derive(messageKeySource)
            } else {
                messageKeyHolder.key = Base64.decode(messageEncodedKey, 0)
            }
        } else {
            messageKeyHolder.key = null
        }
        messageKeyHolder.init()

        val channel = MessageChannels.create(engineIme, engineConfig)
        val messageCenter = MessageCenter.INSTANCE
        messageCenter.mContext = engineIme
        messageCenter.appConfig = engineConfig
        messageCenter.engine = engine
        // The message URL gets the version, the URL-encoded device model (empty when null) and the
        // encoded OS release as query parameters. An UnsupportedEncodingException keeps the part
        // built so far.
        val messageUrl = engineIme.getString(R.string.qcode_messageurl)
        val urlBuilder = StringBuilder()
        val model = Build.MODEL
        val safeModel = model ?: ""

        try {
            urlBuilder.append(messageUrl)
            urlBuilder.append("?v=")
            urlBuilder.append("QCode")
            urlBuilder.append(VersionInfo.versionName(engineIme))
            urlBuilder.append("&model=")
            urlBuilder.append(URLEncoder.encode(safeModel, "UTF-8"))
            urlBuilder.append("&os=")
            urlBuilder.append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"))
        } catch (ex: UnsupportedEncodingException) {
            ex.printStackTrace()
        }
        messageCenter.messageUrl = urlBuilder.toString()
        messageCenter.channel = channel

        val messageData = PreferenceStore.getInstance(messageCenter.mContext).data()
        val messageStream = FlowBridge.toStream(MessagePrefFlow(messageData, 1))
        messageStream.subscribe(MessagePrefObserver(15))
        val serverData = PreferenceStore.getInstance(messageCenter.mContext).data()
        val serverPrefFlow = ServerPrefFlow(serverData, 0)
        val serverStateData = PreferenceStore.getInstance(messageCenter.mContext).data()
        val serverStateFlow = ServerStateFlow(serverStateData, 0)
        val combine = CombineTransform(null)
        // The server preference and server state flows are combined and fed to ServerPrefObserver.
        FlowBridge.toStream(CombinedPrefFlow(serverPrefFlow, serverStateFlow, combine)).subscribe(ServerPrefObserver(17))

        val messageBoxManager = MessageBoxManager()
        messageBoxManager.context = engineIme
        engine.messageBoxes = messageBoxManager
        val latestCommitKeyData = CommitController.INSTANCE.keyData
        val composer = engine.tableParser
        engine.applySettings(currentSettings)
        val flags = engine.settingFlags
        // Bit 2 of settingFlags only turns hard-keyboard mode on; nothing here turns it off.
        if ((flags and 2) != 0) {
            composer.hardKeyboard = true
        }
        val previousMode = composer.tableMode
        // Bit 0x100 selects table mode 1, otherwise mode 0. A changed mode marks the table
        // unloaded.
        if ((flags and 0x100) == 0) {
            composer.tableMode = 0
        } else {
            composer.tableMode = 1
        }
        val mode = composer.tableMode
        if (previousMode != mode) {
            composer.loaded = false
        }
        // loadResource runs only while the table is unloaded. loaded ends true when it was already
        // loaded or the load succeeded, and false when the load failed.
        if (!composer.loaded && !composer.loadResource(mode)) {
            composer.loaded = false
        } else {
            composer.loaded = true
        }
        composer.cursor = 0
        // The account session starts last, after the engine and message center are ready.
        accountSession.start()
    }

    /**
     * Records the new subtype, or the default one for null. Then it resets the suggestion
     * handler's session state, re-reads the cursor from the editor and reloads the keyboard.
     */
    final override fun onCurrentInputMethodSubtypeChanged(subtype: InputMethodSubtype?) {
        val currentSubtype = subtypeSwitcher.currentSubtype().subtype

        subtypeSwitcher.currentSubtype = if (subtype == null) KeyboardSubtype.getDefault() else KeyboardSubtype(subtype)
        subtypeSwitcher.onSubtypeChanged()
        // Only logs whether reading InputLayouts.currentMode throws; the result is not used
        // afterwards.
        val result = try {
            val mode = InputLayouts.currentMode
            ""
        } catch (e: Exception) {
            e.printStackTrace()
            DebugLog.logException(e)
            DebugLog.log(subtype!!.extraValue)
            null
        }
        if (result == null) {
            DebugLog.log("abc null")
        } else {
            DebugLog.log("abc h")
        }
        val layoutMode = InputLayouts.currentMode

        val settings: SettingsValuesBase = settingsValues!!
        val processor: SuggestionHandler = inputLogic.suggestionHandler
        processor.worker.reset()
        processor.composingState.cachedValue = null
        processor.pendingCommit = null
        val connection: RichInputConnection = processor.connection
        connection.lastEditTime = -RichInputConnection.MAX_WAIT_MS
        processor.spaceState = 0
        processor.recentEvents.clear()
        val service: InputMethodService = connection.service
        connection.inputConnection = service.currentInputConnection
        // Re-read the cursor position from the text before the cursor.
        val textBeforeCursor: CharSequence? = connection.getTextBeforeCursor(1024)
        val selectedText: CharSequence? =
            if (connection.isConnected()) connection.inputConnection!!.getSelectedText(0) else null
        // Positions come from the text before the cursor when that text is available and there is
        // either no selected text or a cached range. A result shorter than the 1024 characters
        // requested is all of the text before the cursor, so its length is the absolute cursor
        // position. For example, hello gives 5, and a collapsed cached 3..3 becomes 5..5.
        if (textBeforeCursor != null &&
            (TextUtils.isEmpty(selectedText) || connection.selectionEnd != connection.selectionStart)
        ) {
            val length = textBeforeCursor.length
            if (length < 1024) {
                val selectionStart = connection.selectionStart
                if (length > selectionStart || selectionStart < 1024) {
                    val selectionEnd = connection.selectionEnd
                    val wasCollapsed = selectionStart == selectionEnd
                    connection.selectionStart = length
                    // The end moves along when the selection was collapsed or when it ended before
                    // the new start.
                    if (wasCollapsed || length > selectionEnd) {
                        connection.selectionEnd = length
                    }
                }
            }
        } else {
            // -1 marks both positions as unknown.
            connection.selectionEnd = -1
            connection.selectionStart = -1
        }
        processor.lastUpdateTime = 0L
        val worker: InputWorker = processor.worker
        // The EMPTY placeholder worker is replaced by a real one; an existing worker is reset
        // again.
        if (InputWorker.EMPTY == worker) {
            processor.worker = InputWorker(processor.owner)
        } else {
            worker.reset()
        }
        if (settings.trackCursor) {
            connection.inputConnection = service.currentInputConnection
            if (connection.isConnected()) {
                // One update now, and then an update on every change.
                connection.inputConnection!!.requestCursorUpdates(
                    InputConnection.CURSOR_UPDATE_IMMEDIATE or InputConnection.CURSOR_UPDATE_MONITOR)
            }
        }
        // helper is the same suggestionHandler as processor. It is reset and given the settings
        // before the keyboard reloads.
        val helper: SuggestionHandler = inputLogic.suggestionHandler
        helper.reset()
        helper.applySettings(settings)
        loadKeyboard()
    }

    /**
     * Releases what onCreate set up: the dictionaries, the preference listener, the content
     * observer and four receivers, then the clipboard, toolbar, subscription and data-host jobs.
     * super.onDestroy runs last.
     */
    final override fun onDestroy() {
        dictionaryFacilitator.closeDictionaries()
        keyboardRegistry.preferences.unregisterOnSharedPreferenceChangeListener(keyboardRegistry)
        settingsObserver?.apply {
            inputMethod.contentResolver.unregisterContentObserver(this)
            settingsObserver = null
        }
        unregisterReceiver(hideInputReceiver)
        unregisterReceiver(broadcastReceiver)
        unregisterReceiver(dictionaryPackInstallReceiver)
        unregisterReceiver(dictionaryDumpReceiver)
        clipboardState?.apply {
            for (job in activeJobs) {
                job.cancel(null)
            }
        }
        // The toolbar's load job is cancelled only when an editor panel exists as well.
        toolbarView?.let { toolbar ->
            textEditor?.let { editor ->
                editor.release()
                toolbar.loadJob?.cancel(null)
            }
        }

        toolbarModeSubscription?.apply {
            Tasks.cancel(this)
            toolbarModeSubscription = null
        }

        dataHost?.apply {
            for (dataListener in runningJobs) {
                dataListener.cancel(null)
            }
        }
        super.onDestroy()
    }

    /**
     * Runs only when the completions flag is on. It drops a pending MSG_UPDATE_SETTINGS and does
     * nothing while the controller is suspended. A null array resets the strip; otherwise every
     * entry with text is shown.
     */
    final override fun onDisplayCompletions(infos: Array<CompletionInfo>?) {
        if ((SettingsValues.getInstance().flags.value as FeatureFlags).completionsEnabled) {
            inputHandler.removeMessages(2)
            if (!keyboardSwitcher.isSuspended) {
                if (infos == null) {
                    this.refreshKeyboardMode()
                } else {
                    val noSuggestions = SuggestedWords.EMPTY
                    val completions: ArrayList<SuggestedWords.SuggestedWordInfo> = ArrayList<SuggestedWords.SuggestedWordInfo>()
                    for (completionInfo in infos) {
                        if (completionInfo != null && completionInfo.getText() != null) {
                            completions.add(
                                SuggestedWords.SuggestedWordInfo(
                                    completionInfo
                                )
                            )
                        }
                    }
                    showSuggestions(SuggestedWords(completions, null, false, false))
                }
            }
        }
    }

    /**
     * Fullscreen is chosen only when the framework allows it, the config resource enables it, and
     * the editor is missing or does not set IME_FLAG_NO_EXTRACT_UI. onEvaluateInputViewShown is
     * called first only for its effect on the observer's cached mode.
     */
    final override fun onEvaluateFullscreenMode(): Boolean {
        val currentSettings = SettingsValues.getInstance()
        val currentController = KeyboardController.instance

        onEvaluateInputViewShown()
        val res: Resources = resources
        val isEnabled = PreferencesObserver.ENABLED
        val useFullscreen = res.getBoolean(R.bool.config_use_fullscreen_mode)
        if (super.onEvaluateFullscreenMode() && useFullscreen) {
            val currentEditorInfo: EditorInfo? = currentInputEditorInfo
            if (currentEditorInfo == null ||
                (currentEditorInfo.imeOptions and EditorInfo.IME_FLAG_NO_EXTRACT_UI) == 0
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true on every path. The observer calls only fill its cached mode from the secure
     * setting, and settingsObserver must be non-null here.
     */
    final override fun onEvaluateInputViewShown(): Boolean {
        if (HardKeyboardSettingsObserver.shouldShowImeWithHardKeyboard(settingsObserver!!)) return true

        if (resources.configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            HardKeyboardSettingsObserver.shouldShowImeWithHardKeyboard(settingsObserver!!)
            return true
        }
        val configuration: Configuration = resources.configuration
        val isEnabled = PreferencesObserver.ENABLED
        val keyboard = configuration.keyboard
        return true
    }

    final override fun onExtractedCursorMovement(dx: Int, dy: Int) {
        // When the settings say so, extracted-text cursor moves and clicks are ignored; otherwise
        // the framework handles them.
        if (settingsValues!!.ignoresExtractedEvents()) {
            return
        }
        super.onExtractedCursorMovement(dx, dy)
    }

    final override fun onExtractedTextClicked() {
        if (settingsValues!!.ignoresExtractedEvents()) {
            return
        }
        super.onExtractedTextClicked()
    }

    /**
     * handleMessage has no case for what 1, so message 1 only acts as a timer posted by
     * onStartInputView. While it is queued, finishing is recorded in pendingCapsUpdate for
     * runPendingActions to replay. Otherwise pending actions run now and the cleanup follows.
     */
    final override fun onFinishInput() {
        val handler: LatinImeHandler = inputHandler
        if (handler.hasMessages(1)) {
            handler.pendingCapsUpdate = true
            return
        }
        val latinIme = handler.ownerRef.get()
        if (latinIme != null) {
            handler.runPendingActions(
                latinIme,
                null, false
            )
            latinIme.finishInputCleanup()
        }
    }

    /**
     * Drops the per-view subscriptions, then finishes the view now, or only marks it pending while
     * message 1 is queued. The steps after that branch run in both cases.
     */
    final override fun onFinishInputView(finishingInput: Boolean) {
        subscription?.apply {
            Disposables.dispose(this)
            subscription = null
        }
        dataHostSubscription?.apply {
            Tasks.cancel(this)
            dataHostSubscription = null
        }
        val handler: LatinImeHandler = inputHandler
        if (handler.hasMessages(1)) {
            handler.pendingKeyboardRefresh = true
        } else {
            val latinIme = handler.ownerRef.get()
            if (latinIme != null) {
                latinIme.onFinishInputViewCleanup(finishingInput)
                handler.pendingEditorInfo = null
            }
            // Popups are dismissed 10 s later unless that is already queued. onStartInputView
            // removes message 9, so returning quickly keeps them.
            if (!handler.hasMessages(9)) {
                handler.sendMessageDelayed(
                    handler.obtainMessage(9),
                    LONG_DELAY_MS
                )
            }
        }
        val switcher: KeyboardController = keyboardSwitcher
        // The controller refreshes with finishing set before its layout job is cancelled below.
        switcher.refreshKeyboardState(finishing = true)

        // Cancel and drop the job registered for the keyboard switcher.
        val registry = switcher.keyboardPrefsHolder.adapter as ListenerRegistry
        val lock = registry.lock
        lock.lock()
        // The job map is read and changed under the registry lock, so a registration on another
        // thread cannot interleave.
        @Suppress("UNCHECKED_CAST")
        val jobs = registry.listeners as LinkedHashMap<Any, BackgroundJob>
        try {
            val job = jobs[switcher]
            job?.cancel(null)
            jobs.remove(switcher)
        } finally {
            lock.unlock()
        }

        // Gesture input stays off until the next onStartInputView. textEditor must exist here.
        gestureMode = GestureMode.NONE
        textEditor!!.onInputViewFinished()
    }

    /**
     * Recomputes appContext the same way onCreate does and re-initializes the controller with it.
     * settingsValues must already exist.
     */
    final override fun onInitializeInterface() {
        appContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            this
        } else {
            val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            createDisplayContext(windowManager.defaultDisplay)
        }
        keyboardSwitcher.initialize(
            appContext!!,
            settingsValues!!
        )
    }

    // Modifier Key Tracking
    var modifierState: ModifierState? = null

    /**
     * Built on the first onKeyDown. If a key-up arrives first, onKeyUp creates an empty one.
     */
    var shortcutRegistry: HotkeyRegistry? = null

    /**
     * Handles hardware keys in three stages: hotkeys, then modifier tracking, then resolution into
     * KeyEventData for inputLogic while the input view is shown. Returning true consumes the key;
     * false or the super call leaves it to the framework and the editor.
     */
    final override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (modifierState == null) {
            modifierState = ModifierState(applicationContext.resources)
        }
        if (shortcutRegistry == null) {
            shortcutRegistry = HotkeyRegistry()
            val registry = shortcutRegistry!!
            registry.hotkeys.add(HotkeyRegistry.InputLogicHotkey(KeyEvent.KEYCODE_C, inputLogic))
            registry.hotkeys.add(HotkeyRegistry.InputLogicHotkey(KeyEvent.KEYCODE_V, inputLogic))
            registry.hotkeys.add(HotkeyRegistry.InputLogicHotkey(KeyEvent.KEYCODE_X, inputLogic))

            registry.hotkeys.add(object : HotkeyRegistry.Hotkey(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_A) {
                override fun onHotkey(keyCode: Int): Boolean {
                    currentInputConnection.performContextMenuAction(android.R.id.selectAll)
                    return true
                }
            })

            registry.hotkeys.add(object : HotkeyRegistry.Hotkey(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_E) {
                override fun onHotkey(keyCode: Int): Boolean {
                    // Ctrl+E sends key -14 on the compact layout and -11 otherwise, both without a
                    // position.
                    val offset = if (keyboardSwitcher.isCompactMode) -14 else -11
                    onCodeInput(offset, -2, -2, false)
                    return true
                }
            })

            registry.hotkeys.add(object : HotkeyRegistry.Hotkey(KeyEvent.KEYCODE_CTRL_LEFT, KeyEvent.KEYCODE_S) {
                override fun onHotkey(keyCode: Int): Boolean {
                    // Ctrl+S sends -21 on the Q9 keyboard and -3 otherwise.
                    val offset = if (keyboardSwitcher != null && keyboardSwitcher.isQ9Keyboard()) -21 else -3
                    onCodeInput(offset, -2, -2, false)
                    return true
                }
            })

            registry.hotkeys.add(object : HotkeyRegistry.Hotkey(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SPACE) {
                // Shift+Space restarts the input view with the current editor, settings and caps
                // state.
                override fun onHotkey(keyCode: Int): Boolean {
                    val currentEditorInfo = currentInputEditorInfo
                    val settingsValues = SettingsValues.SettingsValuesHolder.getInstance()
                    val selectionStart = getCurrentSelectionStart()
                    val inputFlags = getInputViewFlags()
                    
                    keyboardSwitcher.startInputView(
                        currentEditorInfo, settingsValues,
                        selectionStart, inputFlags
                    )
                    return true
                }
            })

            // Shift+1 through Shift+9 pick candidates 0 to 8 on the Q9 keyboard, so Shift+3 gives
            // i = 2 and pickCandidate(2). On other keyboards they return false and the key goes
            // on.
            for (i in 0..8) {
                registry.hotkeys.add(object : HotkeyRegistry.Hotkey(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_1 + i) {
                    override fun onHotkey(keyCode: Int): Boolean {
                        if (keyboardSwitcher.isQ9Keyboard()) {
                            pickCandidate(i)
                            return true
                        }
                        return false
                    }
                })
            }
        }

        if (modifierState == null) {
            modifierState = ModifierState(applicationContext.resources)
        }
        // For keys 1 to 9 the hotkeys are skipped while candidateView is null. A matching hotkey
        // is marked pressed but consumes the key only when its handler returns true. A pressed
        // hotkey that doesn't match is cleared.
        if (event.keyCode < KeyEvent.KEYCODE_1 || event.keyCode > KeyEvent.KEYCODE_9 || candidateView != null) {
            for (hotkey in shortcutRegistry!!.hotkeys) {
                if (HotkeyRegistry.Hotkey.matches(hotkey.modifiers, event) && event.keyCode == hotkey.keyCode) {
                    val result = hotkey.onHotkey(event.keyCode)
                    hotkey.pressed = true
                    event.metaState
                    if (result) return true
                } else if (hotkey.pressed) {
                    hotkey.pressed = false
                }
            }
        }

        val state = modifierState!!
        // Each tracked modifier key records whether this key code and meta state form one of its
        // combos, and keeps the meta state for the matching release in onKeyUp.
        if (SettingsValues.SettingsValuesHolder.getInstance().modifierTracking) {
            for (mk in state.modifierKeys) {
                val key = android.util.Pair.create(event.keyCode, event.metaState)
                if (mk.combos.contains(key)) {
                    mk.pressed = true
                    mk.metaState = event.metaState
                } else if (mk.pressed) {
                    mk.pressed = false
                }
            }
        }

        // Delegate to the default implementation to ensure key events are sent to the target application
        if (!isInputViewShown) return super.onKeyDown(keyCode, event)

        var eventData: KeyEventData? = null
        // On the Q9 keyboard without the emoji view, shifted period or comma and typing keys
        // without shift are resolved with inputFlags first. Whatever resolve leaves null, and
        // every key on other keyboards, goes through resolveDefault.
        if (keyboardSwitcher.isQ9Keyboard()
            && !keyboardSwitcher.isEmojiKeyboardShown()
        ) {
            val isShiftedPunctuation =
                (event.keyCode == KeyEvent.KEYCODE_PERIOD || event.keyCode == KeyEvent.KEYCODE_COMMA)
                        && event.isShiftPressed
            // True for typing keys pressed without shift.
            val isShiftModifiedPress = !event.isShiftPressed
                    && CompatUtils.isTypingKeyCode(event.keyCode)
            eventData = if (isShiftedPunctuation || isShiftModifiedPress) {
                // These keys are resolved with the current input flags
                val keyEventResolver = getKeyEventResolver(event.deviceId)
                val flags = inputFlags
                SettingsValues.SettingsValuesHolder.getInstance()
                keyEventResolver.resolve(
                    flags, event
                )
            } else {
                null
            }
            if (eventData == null) {
                eventData = getKeyEventResolver(event.deviceId).resolveDefault(event)
            }
        } else {
            eventData = getKeyEventResolver(event.deviceId).resolveDefault(event)
        }

        // Without an event the key is not consumed.
        if (eventData == null) return false

        // Type 0 falls through to the default handling
        return if (eventData.type != 0) {
            val currentEditorInfo = currentInputEditorInfo
            val settingsValues = SettingsValues.SettingsValuesHolder.getInstance()
            val keyboardGroup = keyboardSwitcher.keyboardGroup
            val keyboardLoader = keyboardSwitcher.keyboardLoader
            // -1 when no keyboard is loaded.
            val layoutId = if (keyboardLoader == null) -1 else keyboardLoader.currentDefinition.id
            applyInputTransaction(inputLogic.handleInput(settingsValues, eventData, keyboardGroup, layoutId, inputHandler, keyboardSwitcher, currentEditorInfo))
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Mirrors onKeyDown's tracking on release. A pressed matching hotkey consumes the key-up
     * unless it was canceled, modifier combos run their release, and a key remembered in the
     * active engine's pressedKeys is consumed.
     */
    final override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (modifierState == null) {
            modifierState = ModifierState(applicationContext.resources)
        }
        if (shortcutRegistry == null) {
            shortcutRegistry = HotkeyRegistry()
        }
        var consumed = false

        for (hotkey in shortcutRegistry!!.hotkeys) {
            if (HotkeyRegistry.Hotkey.matches(hotkey.modifiers, event) && event.keyCode == hotkey.keyCode && hotkey.pressed) {
                if (!event.isCanceled) {
                    consumed = true
                }
                hotkey.pressed = false
            } else if (hotkey.pressed) {
                hotkey.pressed = false
            }
            // The check sits inside the loop, so hotkeys after the consuming one keep their
            // pressed flag until a later event.
            if (consumed) return true
        }

        val state = modifierState!!
        if (SettingsValues.SettingsValuesHolder.getInstance().modifierTracking) {
            for (mk in state.modifierKeys) {
                val eventKeyCode = event.keyCode
                var metaState = event.metaState
                if (KeyEvent.isModifierKey(eventKeyCode)) {
                    // For a modifier key's release, the meta state saved at key-down is ORed in so
                    // the combo is looked up with the same bits.
                    metaState = metaState or mk.metaState
                }
                val key = android.util.Pair.create(eventKeyCode, metaState)
                if (mk.combos.contains(key) && mk.pressed) {
                    if (!event.isCanceled) mk.release()
                    mk.pressed = false
                } else if (mk.pressed) {
                    mk.pressed = false
                }
            }
        }

        // The shift happens on Int before widening, and Kotlin uses only the low five bits of the
        // count, so keyCode + 32 shifts by keyCode mod 32. Device 1 with key code 29 gives
        // 536870912.
        val combinedCodes = (event.deviceId shl (event.keyCode + 32)).toLong()
        val router = inputLogic
        // Keys remembered by the active engine are consumed here; all others go to the framework.
        val pressedKeys = if (router.batchMode) {
            router.batchComposer.pressedKeys
        } else {
            router.suggestionHandler.pressedKeys
        }
        return if (pressedKeys.remove(combinedCodes)) {
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    final override fun onShowInputRequested(flags: Int, configChange: Boolean): Boolean {
        // Called only for its effect on the observer's cached mode.
        onEvaluateInputViewShown()
        // Explicit requests and configuration changes always show the view. Implicit requests are
        // declined only in fullscreen mode.
        return if (flags and InputMethod.SHOW_EXPLICIT == InputMethod.SHOW_EXPLICIT) {
            true
        } else if (configChange) {
            true
        } else if (!onEvaluateFullscreenMode()) {
            true
        } else {
            false
        }
    }

    /**
     * While message 1 is queued the start is only recorded as pending. On a restart, a set
     * pendingRestart is swapped for pendingHideSuggestions, which the next onStartInputView turns
     * into message 1. Otherwise pending actions run, followed by the locale-based subtype match.
     */
    final override fun onStartInput(info: EditorInfo?, restarting: Boolean) {
        val handler = inputHandler
        if (handler.hasMessages(1)) {
            handler.pendingStartInput = true
            return
        }
        if (handler.pendingRestart && restarting) {
            handler.pendingRestart = false
            handler.pendingHideSuggestions = true
        }

        val ime = handler.imeRef.get()
        if (ime != null) {
            handler.runPendingActions(ime, info, restarting)
            ime.onStartInputInternal(info, restarting)
        }
    }

    override fun onStartInputView(editorInfo: EditorInfo?, restarting: Boolean) {
        val handler: LatinImeHandler = this.inputHandler
        // While message 1 is queued, restarting the same field clears the pending flags and
        // returns. The same field means matching inputType, imeOptions and privateImeOptions, or
        // two null editor infos. A different field goes on.
        if (handler.hasMessages(1)) {
            val appliedInfo = handler.pendingEditorInfo
            // The same field is being started again while the pending callback is queued
            if (editorInfo == null && appliedInfo == null
                || editorInfo != null && appliedInfo != null
                && editorInfo.inputType == appliedInfo.inputType
                && editorInfo.imeOptions == appliedInfo.imeOptions
                && TextUtils.equals(editorInfo.privateImeOptions, appliedInfo.privateImeOptions)
            ) {
                handler.pendingKeyboardRefresh = false
                handler.pendingCapsUpdate = false
                handler.pendingStartInput = false
                return
            }
        }

        // Clears the pending flags and posts message 1 for 800 ms. Until it leaves the queue,
        // onStartInput, onFinishInput and onFinishInputView only set flags.
        if (handler.pendingHideSuggestions) {
            handler.pendingHideSuggestions = false
            handler.pendingKeyboardRefresh = false
            handler.pendingCapsUpdate = false
            handler.pendingStartInput = false
            handler.sendMessageDelayed(handler.obtainMessage(1), 800L)
        }

        val ime = handler.imeRef.get()
        if (ime != null) {
            handler.runPendingActions(ime, editorInfo, restarting)
            // This override does not call super, so the framework's part runs through
            // superOnStartInputView here.
            ime.superOnStartInputView(editorInfo, restarting)
            // Fullscreen geometry is used only in landscape while fullscreen mode is on.
            if (ime.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && ime.onEvaluateFullscreenMode()
            ) {
                ime.keyboardSwitcher.keyboardGeometry.fullscreen = true
            } else {
                ime.keyboardSwitcher.keyboardGeometry.fullscreen = false
            }
            // Above API 34, except on one device brand, the root insets are dispatched again to
            // the decor view.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && Build.BRAND != "samsung"
            ) {
                // Re-apply the root window insets to the decor view
                val decorView = ime.window.window!!.decorView
                val insets: WindowInsetsCompat? = ViewCompat.getRootWindowInsets(decorView)
                if (insets != null) {
                    ViewCompat.dispatchApplyWindowInsets(ime.window.window!!.decorView, insets)
                }
            }
            val switcher = ime.keyboardSwitcher
            val keyboardPrefsHolder = switcher.keyboardPrefsHolder
            val imeContext = switcher.latinIme
            val directExecutor = DirectExecutor()

            // Collect window layout updates for the keyboard switcher once
            val layoutSource = keyboardPrefsHolder.tracker
            val producer = LayoutInfoSource.Producer(layoutSource, imeContext, null)
            val callbackFlow = CallbackFlowBuilder(
                producer, kotlin.coroutines.EmptyCoroutineContext, -2, kotlinx.coroutines.channels.BufferOverflow.SUSPEND
            )
            val layoutFlow = FlowOps.flowOn(callbackFlow, Dispatchers.Main)
            val registry = keyboardPrefsHolder.registry
            val lock = registry.lock
            lock.lock()
            val consumers = registry.consumers
            try {
                // A collector is launched only when none is registered for this switcher, and the
                // check and insert happen under the registry lock. The direct executor runs the
                // collector on the calling thread, while flowOn moves the producer to the main
                // dispatcher.
                if (consumers[switcher] == null) {
                    consumers[switcher] = kotlinx.coroutines.CoroutineScope(
                        ExecutorDispatchers.from(directExecutor)).launch(
                        block = LayoutCollectTask(layoutFlow, switcher, null)
                    )
                }
            } finally {
                lock.unlock()
            }

            val rootView = switcher.inputViewBinding.root
            val configuration = switcher.latinIme.resources.configuration
            // Pixel sizes come from the window metrics, and dp sizes are pixels over density,
            // truncated: 1080 pixels at density 2.625 give 411 dp.
            switcher.keyboardGeometry.setViewSize(rootView.width, rootView.height)
            val calculator = MetricsRegistry.INSTANCE.calculator
            val metrics = calculator.compute(switcher.latinIme)
            val screenHeight = metrics.windowBounds.toRect().height()
            val windowBounds = metrics.windowBounds
            val screenWidth = windowBounds.toRect().width()
            val geometry = switcher.keyboardGeometry
            val widthPx = windowBounds.toRect().width().toFloat()
            val density = metrics.density
            val heightDp = windowBounds.toRect().height() / density
            geometry.width = screenWidth
            geometry.height = screenHeight
            geometry.heightDp = heightDp.toInt()
            geometry.widthDp = (widthPx / density).toInt()
            switcher.keyboardGeometry.fullscreen = switcher.latinIme.isFullscreenMode
            switcher.keyboardGeometry.update(
                configuration.orientation, configuration.smallestScreenWidthDp,
                DeviceMetrics.read(switcher.latinIme), switcher.toolbarHolder
            )

            // On a restart the controller's state is refreshed before the clipboard and streams
            // are set up.
            if (restarting) {
                ime.keyboardSwitcher.refreshKeyboardState()
            }

            // Check which image types the target field accepts for pasting
            val clipboard = ime.clipboardState!!
            val clipboardContext = clipboard.context
            // editorInfo must be non-null from here on. A null contentMimeTypes counts as no
            // types, and each mime type sets at most one of the four flags.
            val mimeTypes = editorInfo!!.contentMimeTypes ?: EmptyArrays.STRING
            val packageName = editorInfo.packageName
            var appInfo: PackageItemInfo? = null
            // If the package lookup fails, appInfo stays null and the error is ignored.
            try {
                appInfo = clipboardContext.packageManager.getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
            }

            for (mimeType in mimeTypes) {
                if (ClipDescription.compareMimeTypes(mimeType, "image/gif")) {
                    clipboard.gifSupported.update(null, true)
                } else if (ClipDescription.compareMimeTypes(mimeType, "image/jpeg")) {
                    clipboard.jpegSupported.update(null, true)
                } else if (ClipDescription.compareMimeTypes(mimeType, "image/jpg")) {
                    clipboard.jpgSupported.update(null, true)
                } else if (ClipDescription.compareMimeTypes(mimeType, "image/png")) {
                    clipboard.pngSupported.update(null, true)
                }
            }

            // The paste-unavailable message starts with the application's label.
            clipboard.pasteUnavailableMessage =
                "${appInfo?.loadLabel(clipboardContext.packageManager)}無法在此貼上"
            val uiState = clipboard.uiState
            uiState.update(
                null,
                ClipboardUiState.copyWith(uiState.value, clipboard.currentItems(), false, 55)
            )
            clipboard.clipboardManager.addPrimaryClipChangedListener(clipboard.clipChangedListener)

            val clipboardBase: BaseViewModel = ime.clipboardState!!
            val jobs = clipboardBase.jobs
            val ioDispatcher = Dispatchers.IO
            // Three IO jobs load, watch and refresh the clipboard items; they are added to the
            // view model's job list.
            jobs.add(kotlinx.coroutines.CoroutineScope(ioDispatcher).launch(block = ClipboardLoadJob(clipboardBase, null)))
            jobs.add(kotlinx.coroutines.CoroutineScope(ioDispatcher).launch(block = ClipboardWatchJob(clipboardBase, null)))
            jobs.add(kotlinx.coroutines.CoroutineScope(ioDispatcher).launch(block = ClipboardRefreshJob(clipboardBase, null)))
            AppEnvironment.init(ime)

            // Subscribe again when there is no live account subscription
            val accountSubscriber = ime.subscription
            if (accountSubscriber == null || accountSubscriber.isDisposed()) {
                // The account state flow runs on IO, is mapped with ValueMapper and delivered on
                // the main executor to AccountConsumer. The null and buffer-size checks repeat
                // what observeOn requires. With ON_ERROR_MISSING, an error goes to RxJava's global
                // error handler.
                val stream = FlowBridge.toStream(FlowOps.flowOn(ime.accountSession.stateFlow(), ioDispatcher))
                val scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io()
                Objects.requireNonNull(scheduler, "scheduler is null")
                val subscribeOn = stream.subscribeOn(scheduler)
                val mapper = ValueMapper()
                val mapped = subscribeOn.map(mapper)
                val mainScheduler = io.reactivex.rxjava3.schedulers.Schedulers.from(androidx.core.content.ContextCompat.getMainExecutor(ime))
                if (mainScheduler == null) {
                    throw NullPointerException("scheduler == null")
                }
                val bufferSize = io.reactivex.rxjava3.core.Observable.bufferSize()
                if (bufferSize <= 0) {
                    val message = "bufferSize > 0 required but it was $bufferSize"
                    throw IllegalArgumentException(message)
                }
                val observeOn = mapped.observeOn(mainScheduler, false, bufferSize)
                val source = io.reactivex.rxjava3.core.Observable.wrap(observeOn)
                val consumer = AccountConsumer(0, ime)
                val subscriber = io.reactivex.rxjava3.internal.observers.LambdaObserver(consumer, io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer())
                source.subscribe(subscriber)
                ime.subscription = subscriber
            }

            val dataSubscription = ime.dataHostSubscription
            if (null == dataSubscription || dataSubscription.isDisposed()) {
                ime.dataHostSubscription =
                    ime.dataHost!!.events.subscribe(ImeDataConsumer(0, ime))
            }
            val watcher = ime.configurationWatcher!!
            val currentConfiguration = ime.resources.configuration
            watcher.update((ime.settingsObserver?.showImeWithHardKeyboardMode ?: 0) != 0, currentConfiguration)
            ime.keyboardSwitcher.toolbarHolder = ime.configurationWatcher

            // A dictionary load still pending from before is cancelled.
            val facilitator = ime.dictionaryFacilitator
            val pendingLoad = facilitator.pendingLoad
            if (pendingLoad != null) {
                pendingLoad.cancel(true)
                facilitator.pendingLoad = null
            }
            // Starts as the null consumer. It is replaced below only when a keyboard view,
            // keyboard, locale and supported package are all present.
            var gestureConsumer = GestureConsumer.NULL_CONSUMER
            ime.gestureMode = gestureConsumer
            ime.subtypeSwitcher!!.refreshSubtypeCaches()
            switcher.updateKeyboardTheme(ime.appContext!!, ime.settingsValues!!)
            val mainKeyboardView = switcher.keyboardView
            var settings = ime.settingsValues
            val codeMode = switcher.codeMode
            ime.inputLogic.batchMode = codeMode

            Log.i(
                "LatinIME", ("Starting input. Cursor position = "
                        + editorInfo.initialSelStart + "," + editorInfo.initialSelEnd)
            )
            // Two deprecated private options are only logged; neither changes anything.
            if (InputAttributes.inPrivateImeOptions(null, "nm", editorInfo)) {
                Log.w("LatinIME", "Deprecated private IME option specified: " + editorInfo.privateImeOptions)
                Log.w("LatinIME", "Use ${ime.packageName}.noMicrophoneKey instead")
            }
            if (InputAttributes.inPrivateImeOptions(ime.packageName,
                    "forceAscii", editorInfo)
            ) {
                Log.w("LatinIME", "Deprecated private IME option specified: " + editorInfo.privateImeOptions)
                Log.w(
                    "LatinIME", ("Use EditorInfo.IME_FLAG_FORCE_ASCII flag instead")
                )
            }

            // Everything from here to the end of the branch needs the main keyboard view.
            if (mainKeyboardView != null) {
                val router = ime.inputLogic
                val performer: PrivateCommandPerformer
                // The command performer is the connection of whichever engine useCodeLogic
                // selects.
                if (router.useCodeLogic) {
                    performer = router.batchComposer.inputConnection
                } else {
                    performer = router.latinLogic.connection
                }
                val locale = ime.subtypeSwitcher!!.currentLocale()
                val keyboard = switcher.keyboard
                if (keyboard != null && locale != null) {
                    val extras: BaseBundle? = editorInfo.extras
                    // A gesture consumer is made only when the extras carry the token key and the
                    // package is on the supported list.
                    if (extras != null
                        && extras.containsKey("com.android.inputmethod.latin.touchinputconsumer.shared.GestureConstants.TOKEN_KEY")
                        && GestureConsumer.SUPPORTED_PACKAGES.contains(editorInfo.packageName)
                    ) {
                        gestureConsumer = GestureConsumer(editorInfo, performer, locale, keyboard)
                    }
                }
                ime.gestureMode = gestureConsumer

                val announcer = AccessibilityAnnouncer.INSTANCE
                // The headphones announcement is sent only when touch exploration is on and the
                // editor's input should be obscured.
                if (announcer.isTouchExplorationEnabled() && announcer.shouldObscureInput(editorInfo)) {
                    val text = announcer.context.getText(R.string.spoken_use_headphones)
                    if (!announcer.accessibilityManager.isEnabled) {
                        Log.e("LatinIME", "Attempted to speak when accessibility was disabled!")
                    } else {
                        // The announcement is sent through the keyboard view's parent, so nothing
                        // is spoken when that parent is not a ViewGroup.
                        val event = AccessibilityEvent.obtain()
                        event.packageName = AccessibilityAnnouncer.PACKAGE_NAME
                        event.className = LatinIME::class.java.name
                        event.eventTime = SystemClock.uptimeMillis()
                        event.isEnabled = true
                        event.text.add(text)
                        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        val parent: ViewParent? = mainKeyboardView.parent
                        if (parent != null && parent is ViewGroup) {
                            parent.requestSendAccessibilityEvent(mainKeyboardView, event)
                        } else {
                            Log.e("LatinIME", "Failed to obtain ViewParent in announceForAccessibility")
                        }
                    }
                }
                ime.inputLogic.batchComposer.resetComposing()
                val attributes: InputAttributes = settings!!.inputAttributes.value
                val inputTypeUnchanged = editorInfo.inputType == attributes.inputType
                // 1 when the keyboard has to be loaded again for this field
                val reloadFlag = if (restarting && inputTypeUnchanged) 0 else 1
                SettingsValues.getInstance()
                ime.updateFullscreenMode()
                // A pending history clear is applied once and then cleared.
                if (ime.settingsValues!!.pendingHistoryClear) {
                    TypingHistory.clear()
                    ime.settingsValues!!.pendingHistoryClear = false
                }
                val oldViewsContainer: SuggestionStrip? = ime.inputLogic.suggestionHandler.suggestionStrip
                val modeInfo = SettingsValues.getInstance()
                val pendingRefresh: Boolean
                // When this test passes, the latin logic starts and the selection is synced with
                // the editor's initial positions. Outside code mode, a failed sync posts
                // MSG_FINISH_INPUT_VIEW with arg1 = reloadFlag and arg2 = 5 and marks a refresh
                // pending. A successful sync reloads the cache and posts a delayed refresh.
                if (!(modeInfo.hardwareOnly && KeyboardController.Visibility.HIDDEN == null)
                    && !ime.settingsValues!!.externalKeyboard
                ) {
                    val startRouter = ime.inputLogic
                    ime.subtypeSwitcher!!.currentSubtype()
                    startRouter.latinLogic.startInput(settings)
                    ime.notifyInputStarted()
                    if (!ime.keyboardSwitcher.codeMode) {
                        val connection = ime.inputLogic.suggestionHandler.connection
                        if (!connection.syncSelection(
                                editorInfo.initialSelStart,
                                editorInfo.initialSelEnd,
                                false
                            )
                        ) {
                            val resetHandler: Handler = ime.inputHandler
                            resetHandler.removeMessages(7)
                            resetHandler.sendMessage(resetHandler.obtainMessage(7, reloadFlag, 5, null))
                            pendingRefresh = true
                        } else {
                            val reloadedConnection = ime.inputLogic.suggestionHandler.connection
                            reloadedConnection.reloadCache()
                            ime.inputHandler.postRefreshKeyboard(true, true)
                            pendingRefresh = false
                        }
                    } else {
                        pendingRefresh = false
                    }
                } else {
                    pendingRefresh = false
                }
                // For the same field, settings are reloaded only when orientation or smallest
                // width differs from what they hold; for a new field they are always reloaded.
                if (reloadFlag == 0) {
                    val oldConfig = ime.resources.configuration
                    if (settings.orientation != oldConfig.orientation
                        || settings.smallestScreenWidthDp != oldConfig.smallestScreenWidthDp
                    ) {
                        ime.loadSettings()
                    }
                } else {
                    ime.loadSettings()
                }

                // MSG_CANDIDATE_WORKER (14) and MSG_FINISH_BATCH_INPUT (13) are queued after the
                // handler's delayMillis.
                val firstHandler = ime.inputHandler
                firstHandler.sendMessageDelayed(firstHandler.obtainMessage(14, 0, 0), firstHandler.delayMillis.toLong())
                val secondHandler = ime.inputHandler
                secondHandler.sendMessageDelayed(secondHandler.obtainMessage(13, 0, 0), secondHandler.delayMillis.toLong())

                val codeRouter = ime.inputLogic
                ime.subtypeSwitcher!!.currentSubtype()
                val codeLogic = codeRouter.batchComposer
                // The code engine takes the shared state and the settings, and a data-host load
                // job is queued. onDestroy cancels that job with the other running jobs.
                InputProcessor.sharedState = codeLogic.stateProvider.get()
                codeLogic.applySettings(settings)
                val logicDataHost = codeLogic.primaryIme.dataHost!!
                logicDataHost.runningJobs.add(
                    kotlinx.coroutines.CoroutineScope(ioDispatcher).launch(block = DataHostLoadJob(logicDataHost, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                )
                val reportKey = java.lang.String.valueOf(AppEnvironment.current())
                val notice = codeLogic.startupNotice
                val reporterContext = notice.mContext
                val reporterTag = notice.tag
                // The reporter is keyed with the current environment value.
                notice.reporter = SessionReporter(reporterContext, reportKey, reporterTag)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    notice.store!!
                    // Move files left in the shared storage folder into the app's files directory
                    val legacyDir = File("/sdcard/qcode")
                    if (legacyDir.exists()) {
                        val progressHost = notice.dialogHost!!
                        val themedContext = ThemeUtils.wrap(notice.mContext)
                        val builder = MaterialAlertDialogBuilder(themedContext)
                        val progressView = LayoutInflater.from(notice.mContext).inflate(R.layout.progress_view, null)
                        progressView.findViewById<TextView>(R.id.progress_content)!!.text = "請稍後...."
                        builder.setCancelable(false)
                        builder.setView(progressView)
                        val progressDialog: AlertDialog = builder.create()
                        progressHost.showDialog(progressDialog)
                        val filesContext = notice.mContext
                        if (legacyDir.exists()) {
                            for (legacyFile in legacyDir.listFiles() ?: emptyArray()) {
                                try {
                                    val targetPath = StringBuilder()
                                        .append(filesContext.getExternalFilesDir(null)!!.path)
                                        .append("/").append(legacyFile.name).toString()
                                    val target = File(targetPath)
                                    val input: InputStream = FileInputStream(legacyFile)
                                    val output: OutputStream = FileOutputStream(target)
                                    val buffer = ByteArray(1024)
                                    while (true) {
                                        val read = input.read(buffer)
                                        if (read <= 0) {
                                            break
                                        }
                                        output.write(buffer, 0, read)
                                    }
                                    input.close()
                                    output.close()
                                    legacyFile.delete()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                            legacyDir.delete()
                        }
                        val host = notice.dialogHost!!
                        if (host.isDialogShowing()) {
                            val dismissHost = notice.dialogHost!!
                            dismissHost.dismiss()
                        }
                    }
                } else if (!notice.shown && !notice.disabled) {
                    val jsonFlow = NoticePreferences.get(notice.mContext).noticeJson()
                    if (FlowBridge.toStream(jsonFlow).blockingFirst().length != 0) {
                        val noticeHost = notice.dialogHost!!
                        val noticeFlow = NoticePreferences.get(notice.mContext).noticeJson()
                        val noticeJson = FlowBridge.toStream(noticeFlow).blockingFirst()
                        val themedContext = ThemeUtils.wrap(notice.mContext)
                        val builder = MaterialAlertDialogBuilder(themedContext)
                        val store = notice.store!!
                        store.prepare(notice.mContext)
                        val data: Notice = Gson().fromJson(noticeJson, Notice::class.java)
                        val title = data.getTitle()
                        val message = data.getMessage()
                        val blocking = data.isBlocking()
                        builder.setTitle(title)
                        builder.setMessage(message)
                        builder.setCancelable(false)
                        builder.setPositiveButton(android.R.string.ok, NoticeConfirmListener(notice, blocking))
                        builder.setNeutralButton(android.R.string.cancel, NoticeCancelListener(notice))
                        val noticeDialog: AlertDialog = builder.create()
                        noticeHost.showDialog(noticeDialog)
                    }
                }

                if (reloadFlag != 0) {
                    mainKeyboardView.resetState()
                    settings = ime.settingsValues
                    if (oldViewsContainer != null && settings!!.stripEnabled) {
                        oldViewsContainer.layoutMode = settings.stripLayoutMode
                    }
                    switcher.loadKeyboard(editorInfo, settings!!, ime.currentCapsMode(), ime.currentRecapitalizeMode())
                    if (pendingRefresh) {
                        switcher.refreshKeyboardState()
                    }
                } else if (restarting) {
                    val capsMode = ime.currentCapsMode()
                    val recapitalizeMode = ime.currentRecapitalizeMode()
                    val state = switcher.keyboardState
                    val suspended = state.suspended
                    if (suspended) {
                        if (!suspended) {
                            state.active = false
                            state.reset()
                            state.pendingUpdate = false
                        }
                    } else if (!state.busy) {
                        state.active = state.savedActive
                        state.restoreFromSnapshot(capsMode, recapitalizeMode)
                        if (state.pendingUpdate) {
                            state.applyUpdate(true)
                        }
                        state.pendingUpdate = false
                    }
                    if (!switcher.codeMode) {
                        switcher.requestUpdatingShiftState(ime.currentCapsMode(), ime.currentRecapitalizeMode())
                    }
                }
                ime.refreshViews()
                ime.inputHandler.removeMessages(2)
                ime.inputHandler.removeMessages(12)
                mainKeyboardView.setMainDictionaryAvailability(
                    ime.dictionaryFacilitator.dictionaries.mainDictionaryAvailable
                )
                val popupOn = settings!!.keyPreviewPopupOn
                val dismissDelay = settings.keyPreviewDismissDelay
                val previewParams: KeyPreviewParams = mainKeyboardView.keyPreviewParams
                previewParams.popupEnabled = popupOn
                previewParams.dismissDelay = dismissDelay
                mainKeyboardView.setSlidingKeyInputPreviewEnabled(false)
                val gestureEnabled = settings.gestureInputEnabled
                val trailEnabled = settings.gestureTrailEnabled
                val previewEnabled = settings.gesturePreviewEnabled
                val gestureConfig = GestureTracker.sGestureConfig
                gestureConfig.enabled = gestureEnabled
                gestureConfig.apply()
                val showTrail = gestureEnabled && trailEnabled
                val showPreview = gestureEnabled && previewEnabled
                mainKeyboardView.gesturePreviewDrawer.enabled = showPreview
                mainKeyboardView.gestureTrailDrawer.enabled = showTrail
                val codeModeActive = switcher.codeMode
                // The keys follow the keyboard loaded above: a view rebuilt for the theme has none
                // when the flag is first set.
                ime.inputLogic.batchMode = codeModeActive
                val composerFlags = ComposerFlags.INSTANCE
                if (codeModeActive) {
                    composerFlags.codeMode = true
                } else {
                    composerFlags.codeMode = false
                }
                StartupHooks.run(ime)
            }
            handler.pendingEditorInfo = editorInfo
        }
        handler.removeMessages(9)
    }

    final override fun onUpdateCursorAnchorInfo(info: CursorAnchorInfo) {
        super.onUpdateCursorAnchorInfo(info)
        val clipboard = clipboardState
        if (clipboard != null) {
            val editBar = clipboard.editBarState
            editBar.value = editBar.value.copy(isEnabled = clipboard.isEditable(), isSelectionActive = false)
            if (clipboard.pendingSelectionKey != null) {
                val newSelectionStart = info.selectionStart
                val newSelectionEnd = info.selectionEnd
                val anchorStart = clipboard.selectionStart
                val anchorEnd = clipboard.selectionEnd
                // Right and down extend the selection here, left and up further below.
                if (clipboard.activeArrowKey != KeyEvent.KEYCODE_DPAD_LEFT && clipboard.activeArrowKey != KeyEvent.KEYCODE_DPAD_UP) {
                    if (clipboard.activeArrowKey != KeyEvent.KEYCODE_DPAD_RIGHT && clipboard.activeArrowKey != KeyEvent.KEYCODE_DPAD_DOWN) {
                        return
                    }
                    // extend the selection to the right, keeping the stored start
                    if (clipboard.pendingSelectionKey != KeyEvent.KEYCODE_DPAD_DOWN) {
                        // With pending key DPAD_UP the selection is only set once the start has
                        // actually moved away from the stored start.
                        if (clipboard.pendingSelectionKey != KeyEvent.KEYCODE_DPAD_UP || newSelectionStart == anchorStart) {
                            return
                        }
                        clipboard.pendingSelectionKey = null
                        clipboard.connection()?.setSelection(anchorStart, newSelectionEnd)
                        return
                    }
                    // With pending key DPAD_DOWN it waits until the reported selection is non-empty.
                    if (newSelectionStart != newSelectionEnd) {
                        clipboard.pendingSelectionKey = null
                        clipboard.connection()?.setSelection(anchorStart, newSelectionEnd)
                    }
                    return
                }
                // extend the selection to the left, keeping the stored end
                if (clipboard.pendingSelectionKey != KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (clipboard.pendingSelectionKey == KeyEvent.KEYCODE_DPAD_UP && newSelectionStart != anchorStart) {
                        clipboard.pendingSelectionKey = null
                        clipboard.connection()?.setSelection(newSelectionStart, anchorEnd)
                    }
                } else if (newSelectionStart != anchorStart) {
                    clipboard.pendingSelectionKey = null
                    clipboard.connection()?.setSelection(newSelectionStart, anchorEnd)
                }
            } else {
                clipboard.selectionStart = info.selectionStart
                val selectionEnd = info.selectionEnd
                clipboard.selectionEnd = selectionEnd
                val selectionStart = clipboard.selectionStart

                val inDragSelectionMode = selectionStart != selectionEnd
                val inputConnectionAlive = if (selectionStart <= 0 && selectionEnd <= 0) {
                    val connection = clipboard.connection()
                    if (connection != null) {
                        val textBeforeCursor = connection.getTextBeforeCursor(1, 0)
                        val textAfterCursor = connection.getTextAfterCursor(1, 0)
                        (textBeforeCursor?.length ?: 0) + (textAfterCursor?.length ?: 0) > 0
                    } else {
                        false
                    }
                } else {
                    true
                }

                val currentStart = clipboard.selectionStart
                val isAtEdge = if ((currentStart != 0 || clipboard.selectionEnd != 0) && currentStart == 0) {
                    val connection = clipboard.connection()
                    if (connection != null) {
                        val textBeforeCursor = connection.getTextBeforeCursor(1, 0)
                        val textAfterCursor = connection.getTextAfterCursor(1, 0)
                        textBeforeCursor != null && textAfterCursor != null && textBeforeCursor.length == 0 &&
                            textAfterCursor.length == 0
                    } else {
                        false
                    }
                } else {
                    false
                }

                val selectionMode = clipboard.selectionMode
                if (inDragSelectionMode) {
                    selectionMode.value = SelectionMode.Range
                } else {
                    selectionMode.value = SelectionMode.Caret
                }

                val toolbar = clipboard.toolbarState
                if (inDragSelectionMode) {
                    toolbar.value = toolbar.value.copy(isExpanded = false, isSelectionActive = true)
                }
                val hasContent = clipboard.hasContent
                val copyBar = clipboard.copyBarState
                val secondaryAction = clipboard.secondaryActionEnabled
                val primaryAction = clipboard.primaryActionEnabled
                if (inputConnectionAlive) {
                    hasContent.value = true
                    toolbar.value = toolbar.value.copy(isEnabled = true, isSelectionActive = false)
                    if (isAtEdge) {
                        primaryAction.value = false
                        secondaryAction.value = true
                        copyBar.update { it.copy(isEnabled = true, isSelectionActive = false) }
                        clipboard.refreshBars(true, true)
                    } else if (inDragSelectionMode) {
                        primaryAction.value = true
                        secondaryAction.value = true
                        copyBar.value = copyBar.value.copy(isEnabled = true, isSelectionActive = false)
                        clipboard.refreshBars(true, true)
                    } else {
                        primaryAction.value = true
                        secondaryAction.value = false
                        copyBar.value = copyBar.value.copy(isEnabled = false, isSelectionActive = false)
                        clipboard.refreshBars(false, true)
                    }
                    if (toolbar.value.isVisible) {
                        clipboard.selectionStart = info.selectionStart
                        clipboard.selectionEnd = info.selectionEnd
                        return
                    }
                } else {
                    toolbar.value = toolbar.value.copy(isEnabled = false, isSelectionActive = false)
                    copyBar.value = copyBar.value.copy(isEnabled = false, isSelectionActive = false)
                    clipboard.refreshBars(false, false)
                    primaryAction.value = false
                    secondaryAction.value = false
                    hasContent.value = false
                }
            }
        }
    }

    /**
     * This is a hook called by the framework when some of the parameters regarding the text being
     * edited are updated.
     *
     * @param oldSelStart The previous start cursor position in the editable value
     * @param oldSelEnd The previous end cursor position in the editable value
     * @param newSelStart The new start cursor position in the editable value
     * @param newSelEnd The new end cursor position in the editable value
     * @param candidatesStart The start position of the composing text
     * @param candidatesEnd The end position of the composing text
     */
    final override fun onUpdateSelection(
        oldSelStart: Int, oldSelEnd: Int,
        newSelStart: Int, newSelEnd: Int,
        candidatesStart: Int, candidatesEnd: Int
    ) {
        super.onUpdateSelection(
            oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
            candidatesEnd
        )
        if (textEditor!!.modeState.value is SelectionMode.Blocked) {
            return
        }
        val settingsValues = settingsValues

        if (!isInputViewShown) return
        val router = inputLogic
        if (!router.isBatchMode) {
            val suggestionHandler = router.suggestionHandler
            val connection = suggestionHandler.connection
            val globalOldStart = connection.expectedSelectionStart

            // ignore updates that only report a selection already expected
            if (globalOldStart == newSelStart && connection.expectedSelectionEnd == newSelEnd
                || (globalOldStart != oldSelStart || connection.expectedSelectionEnd != oldSelEnd
                    || oldSelStart == newSelStart && oldSelEnd == newSelEnd)
                && newSelStart == newSelEnd
                && (globalOldStart - newSelStart) * (newSelStart - oldSelStart) >= 0
                && (connection.expectedSelectionEnd - newSelEnd) * (newSelEnd - oldSelEnd) >= 0
            ) {
                return
            }
            suggestionHandler.spaceState = 0
            val wordComposer = suggestionHandler.wordComposer
            val selectionChangedOrSafeToReset =
                !(oldSelStart == newSelStart && oldSelEnd == newSelEnd && wordComposer.isComposingWord())
            val moveAmount = newSelStart - oldSelStart
            run cursorMoved@{
                if (oldSelStart == oldSelEnd && newSelStart == newSelEnd && settingsValues!!.needsToLookupSuggestions()) {
                    if (!selectionChangedOrSafeToReset) {
                        connection.resetCachesUponCursorMove(newSelStart, newSelEnd, false)
                        return@cursorMoved
                    }
                    // try to move the cursor inside the word being composed
                    var cursorPosition = wordComposer.cursorPositionWithinWord
                    val codePoints = StringUtils.toCodePointArray(wordComposer.typedWord)
                    var actualMoveAmount = 0
                    if (moveAmount >= 0) {
                        while (actualMoveAmount < moveAmount && cursorPosition < codePoints.size) {
                            actualMoveAmount += Character.charCount(codePoints[cursorPosition])
                            cursorPosition++
                        }
                    } else {
                        while (actualMoveAmount > moveAmount && cursorPosition > 0) {
                            cursorPosition--
                            actualMoveAmount -= Character.charCount(codePoints[cursorPosition])
                        }
                    }
                    if (actualMoveAmount == moveAmount) {
                        wordComposer.cursorPositionWithinWord = cursorPosition
                        val combinerChain = wordComposer.combinerChain
                        combinerChain.applyProcessedEvent(
                            combinerChain.processEvent(
                                wordComposer.events,
                                KeyEventData(7, null, -1, 0, cursorPosition, -1, null, 0, null, 0)
                            )
                        )
                        connection.resetCachesUponCursorMove(newSelStart, newSelEnd, false)
                        return@cursorMoved
                    }
                }
                suggestionHandler.resetEntireInputState(newSelStart, newSelEnd, false)
                if (!TextUtils.isEmpty(suggestionHandler.wordBeingCorrectedByCursor)) {
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                    suggestionHandler.addToUserHistory(
                        settingsValues,
                        suggestionHandler.wordBeingCorrectedByCursor,
                        NgramContext.EMPTY
                    )
                }
            }
            val recapitalizeStatus = suggestionHandler.recapitalizeStatus
            recapitalizeStatus.enabled = true
            suggestionHandler.ime.inputHandler.postResumeSuggestions(true, false)
            recapitalizeStatus.active = false
            suggestionHandler.wordBeingCorrectedByCursor = null
        }

        val switcher = keyboardSwitcher
        if (!switcher.keyboardSwitchPending) {
            switcher.requestUpdatingShiftState(
                getCurrentSelectionStart(),
                getCurrentRecapitalizeState()
            )
        }
    }

    final override fun onWindowHidden() {
        super.onWindowHidden()
        val switcher = keyboardSwitcher
        switcher.mainKeyboardView?.onHideWindow()
        val binding = switcher.viewBinding
        if (binding != null) {
            val inputViewBinding = binding.host.inputViewBinding
            inputViewBinding.popupContainer.visibility = View.GONE
            inputViewBinding.panelBinding.root.visibility = View.GONE
        }
        setInputViewVisible(false)
    }

    final override fun onWindowShown() {
        super.onWindowShown()
        setInputViewVisible(isInputViewShown)
    }

    @UsedForTesting
    open fun recycle() {
        unregisterReceiver(dictionaryPackInstallReceiver)
        unregisterReceiver(dictionaryDumpReceiver)
        unregisterReceiver(broadcastReceiver)

        // quit both handler threads, safely where the platform supports it
        val handlerHolder = inputLogic.handlerHolder
        val inputLogicHandler = handlerHolder.inputLogicHandler
        handlerHolder.inputLogicHandler = InputLogicHandler.NULL_HANDLER
        val looper = inputLogicHandler.handler.looper
        val quitSafely = LooperCompat.quitSafelyMethod
        if (quitSafely != null) {
            CompatUtils.invokeOrDefault(looper, null, quitSafely)
        } else {
            looper.quit()
        }
        val suggestionHandler = inputLogic.suggestionHandler
        val suggestionThreadHandler = suggestionHandler.suggestionThreadHandler
        suggestionHandler.suggestionThreadHandler = SuggestionThreadHandler.NULL_HANDLER
        val suggestionLooper = suggestionThreadHandler.handler.looper
        if (quitSafely != null) {
            CompatUtils.invokeOrDefault(suggestionLooper, null, quitSafely)
        } else {
            suggestionLooper.quit()
        }
        suggestionHandler.session.close()
    }

    @UsedForTesting
    open fun replaceDictionariesForTest(locale: Locale) {
        val settingsValues = SettingsValues.SettingsValuesHolder.getInstance()

        dictionaryFacilitator.resetDictionaries(
            this, Locale.ENGLISH, settingsValues.useContactsDictionary,
            settingsValues.usePersonalizedDictionaries, false,
            "",
            "",
            this
        )
    }

    // The framework candidates view is not used.
    final override fun setCandidatesView(view: View) {}

    final override fun setInputView(view: View) {
        super.setInputView(view)

        inputView = view

        // set up the outline
        val outlineProvider = CandidateOutline(view)
        view.outlineProvider = outlineProvider
        candidateOutline = outlineProvider

        updateInputViewLayout()

        // initialize candidateview
        val candidates = view.findViewById<Q9CandidateView>(R.id.q9_suggestion_view)
        candidateView = candidates
        candidates!!.setKeyboardActionListener(this)

        // initialize composerView
        composerLayout = view.findViewById(R.id.composer_view)!!

        // load toolbarView
        val toolbar = view.findViewById<ToolbarTopView>(R.id.toolbar_bar)
        toolbarView = toolbar
        selectToolbarMode(SettingsValues.getInstance().toolbarVersion)
        toolbar!!.setToolbarModelState(textEditor)

        // subscribe to preference changes unless a live subscription already exists
        if (toolbarModeSubscription?.isDisposed != false) {
            val featureFlag = PreferenceKeys.featureFlag

            val preferences = PreferenceStore.getInstance(this).data()
            val toolbarModes = FlowBridge.toStream(preferences).map { it.get(featureFlag, 0) }
            val scheduler = io.reactivex.rxjava3.schedulers.Schedulers.from(androidx.core.content.ContextCompat.getMainExecutor(this))
            if (scheduler == null) {
                throw NullPointerException("scheduler == null")
            }
            val bufferSize = io.reactivex.rxjava3.core.Observable.bufferSize()
            if (bufferSize <= 0) {
                throw IllegalArgumentException("bufferSize > 0 required but it was $bufferSize")
            }
            toolbarModeSubscription = toolbarModes.observeOn(scheduler, false, bufferSize).subscribe(
                Consumer<Int> { value ->
                    toolbarRefresher.applyVersion(value)
                    selectToolbarMode(value)
                    toolbarView!!.setToolbarModelState(textEditor)
                    textEditor!!.applyKeyboardGeometry(keyboardSwitcher.keyboardGeometry)
                }
            )
        }

        textEditor!!.applyKeyboardGeometry(keyboardSwitcher.keyboardGeometry)
    }

    @UsedForTesting
    @Throws(InterruptedException::class)
    open fun waitForLoadingDictionaries(timeout: Long, unit: TimeUnit) {
        dictionaryFacilitator.waitForLoadingDictionariesForTesting(timeout, unit)
    }

    final override fun updateFullscreenMode() {
        super.updateFullscreenMode()
        updateInputViewLayout()
    }

    class LatinImeHandler(owner: LatinIME?) : WeakHandler<LatinIME?>(owner) {
        var pendingRestart = false
        var isOrientationChanging = false
        // The pending flags under the names the orientation change clears them by.
        var hasPendingStartInput: Boolean
            get() = pendingStartInput
            set(value) { pendingStartInput = value }
        var hasPendingFinishInput: Boolean
            get() = pendingCapsUpdate
            set(value) { pendingCapsUpdate = value }
        var hasPendingFinishInputView: Boolean
            get() = pendingKeyboardRefresh
            set(value) { pendingKeyboardRefresh = value }
        var pendingKeyboardRefresh = false
        var pendingCapsUpdate = false
        var pendingHideSuggestions = false
        var pendingStartInput = false
        var delayMillis = 0
        var pendingLayoutUpdate = false

        var lastCursorPosition = 0
        var pendingEditorInfo: EditorInfo? = null
        var pendingMode = 0
        var delayToUpdateSuggestions = 0
        var delayToShowSuggestions = 0
        var delayToUpdateShiftState = 0
        val shiftStateDelay: Int get() = delayToUpdateShiftState
        // Candidate updates wait the short delay; composer and toolbar updates the long one.
        val shortDelay: Int get() = delayToUpdateSuggestions
        val longDelay: Int get() = delayToShowSuggestions

        /** Queues one suggestion refresh after the update delay; inputStyle travels in arg1. */
        fun postUpdateSuggestionStrip(inputStyle: Int) {
            removeMessages(MSG_REFRESH_SUGGESTIONS)
            sendMessageDelayed(obtainMessage(MSG_REFRESH_SUGGESTIONS, inputStyle, 0), delayToUpdateSuggestions.toLong())
        }

        /** Re-posts the dictionary-load wait (message 8), after its timeout when shouldDelay. */
        fun postResumeSuggestions(shouldDelay: Boolean, forceResume: Boolean) {
            removeMessages(MSG_DICTIONARY_LOAD_TIMEOUT)
            sendMessageDelayed(obtainMessage(MSG_DICTIONARY_LOAD_TIMEOUT), if (shouldDelay) DICTIONARY_LOAD_TIMEOUT_MS else 0L)
        }

        fun postRefreshKeyboard(delayed: Boolean, forceReload: Boolean) {
            val ime = ownerRef.get() ?: return

            if (!ime.settingsValues!!.isSuggestionEnabled) return

            removeMessages(MSG_REFRESH_SUGGESTIONS)
            removeMessages(MSG_REFRESH_SUGGESTIONS_DELAYED)

            val message = if (forceReload) MSG_REFRESH_SUGGESTIONS_DELAYED else MSG_REFRESH_SUGGESTIONS

            if (delayed) {
                sendMessageDelayed(obtainMessage(message), delayMillis.toLong())
            } else {
                sendMessage(obtainMessage(message))
            }
        }

        fun postUpdateSettings(flags: Int) {
            sendMessageDelayed(obtainMessage(MSG_UPDATE_SETTINGS, flags, 0), delayMillis.toLong())
        }

        fun postShowSuggestions(words: SuggestedWords?, immediate: Boolean) {
            removeMessages(MSG_SHOW_SUGGESTIONS)

            val arg = if (immediate) 1 else 2
            obtainMessage(MSG_SHOW_SUGGESTIONS, arg, 0, words).sendToTarget()
        }

        fun runPendingActions(ime: LatinIME, currentInputEditorInfo: EditorInfo?, restarting: Boolean) {
            if (pendingKeyboardRefresh) {
                ime.onFinishInputViewCleanup(pendingCapsUpdate)
            }
            if (pendingCapsUpdate) {
                ime.finishInputCleanup()
            }
            if (pendingStartInput) {
                ime.onStartInputInternal(currentInputEditorInfo, restarting)
            }

            pendingKeyboardRefresh = false
            pendingCapsUpdate = false
            pendingStartInput = false
        }

        override fun handleMessage(message: Message) {
            val ime = ownerRef.get() ?: return
            val keyboardController = ime.keyboardSwitcher
            val inputLogic = ime.inputLogic

            when (message.what) {
                MSG_TOUCH_DOWN -> keyboardController.onTouchDown(
                    ime.getCurrentSelectionStart(),
                    ime.getCurrentSelectionEnd()
                )
                MSG_SHOW_SUGGESTIONS -> {
                    val arg1 = message.arg1
                    if (arg1 == 0) {
                        ime.updateSuggestions(message.obj as SuggestedWords)
                    } else {
                        val suggestions = message.obj as SuggestedWords
                        val showPreviewDelayed = arg1 == 1
                        ime.updateSuggestions(suggestions)

                        val mainKeyboardView = keyboardController.keyboardView
                        mainKeyboardView!!.invalidateAllKeys()

                        val smartView = mainKeyboardView.suggestionOverlay
                        if (smartView.isVisible) {
                            smartView.suggestedWords = suggestions
                            smartView.refreshSuggestions()
                        }

                        if (showPreviewDelayed) {
                            val showDelay = mainKeyboardView.keyPreviewShowDelay
                            val previewHandler = mainKeyboardView.timerHandler
                            previewHandler.sendMessageDelayed(
                                previewHandler.obtainMessage(7),
                                showDelay
                            )
                        }
                    }
                }
                MSG_UPDATE_SETTINGS -> {
                    removeMessages(MSG_UPDATE_SETTINGS)

                    val settings = ime.settingsValues
                    val lastCursorMove = message.arg1
                    if (!inputLogic.batchMode) {
                        inputLogic.suggestionHandler.onSettingsChanged(settings, lastCursorMove)
                    }
                }
                MSG_BEGIN_BATCH_INPUT -> {
                    removeMessages(MSG_BEGIN_BATCH_INPUT)
                    inputLogic.finishBatchInput(ime.settingsValues)
                }
                MSG_FINISH_BATCH_INPUT -> {
                    removeMessages(MSG_FINISH_BATCH_INPUT)
                    inputLogic.finishBatchInput(ime.settingsValues)
                    if (inputLogic.batchMode) {
                        inputLogic.batchComposer.commitCurrentWord()
                    }
                }
                MSG_REFRESH_SUGGESTIONS -> {
                    val settings = ime.settingsValues
                    val keyboardLoader = keyboardController.keyboardLoader
                    val keyboardMode = if (keyboardLoader == null) -1 else keyboardLoader.keyboard.mode

                    if (!inputLogic.batchMode) {
                        inputLogic.suggestionHandler.requestSuggestions(settings, false, keyboardMode)
                    }
                }
                MSG_REFRESH_SUGGESTIONS_DELAYED -> {
                    val settings = ime.settingsValues
                    val keyboardLoader = keyboardController.keyboardLoader
                    val keyboardMode = if (keyboardLoader == null) -1 else keyboardLoader.keyboard.mode

                    if (!inputLogic.batchMode) {
                        inputLogic.suggestionHandler.requestSuggestions(settings, true, keyboardMode)
                    }
                }
                MSG_FINISH_INPUT_VIEW -> {
                    val settings = ime.settingsValues
                    val finished = message.arg1 == 1
                    if (inputLogic.tryFinishInput(finished, message.arg2, this)) {
                        keyboardController.startInputView(
                            ime.getCurrentInputEditorInfo(), settings!!,
                            ime.getCurrentSelectionStart(), ime.getCurrentSelectionEnd()
                        )
                    }
                }
                MSG_DISMISS_POPUP -> {
                    val mainKeyboardView = keyboardController.keyboardView
                    if (mainKeyboardView != null) {
                        mainKeyboardView.dismissAllKeyPreviews()

                        val keyboardView = keyboardController.keyboardView
                        keyboardView!!.dismissPopups()
                        val holder = keyboardView.refreshListeners
                        val listeners = holder.listeners
                        for (j in listeners.indices) {
                            listeners[j].refresh()
                        }
                    }

                    val emojiPalettesView = keyboardController.emojiPalettesView
                    emojiPalettesView?.dismissPopups()
                }
                MSG_SUGGESTION_PICKED -> {
                    sendMessageDelayed(obtainMessage(MSG_DICTIONARY_LOAD_TIMEOUT), DICTIONARY_LOAD_TIMEOUT_MS)

                    ime.updateSubtypeLocale()
                }
                MSG_DICTIONARY_LOAD_TIMEOUT -> Log.i("LatinIME", "Timeout waiting for dictionary load")
                MSG_BATCH_WORKER -> {
                    val suggestions = message.obj as SuggestedWords
                    val settings = ime.settingsValues
                    val suggestionHandler = inputLogic.suggestionHandler
                    val currentWord = if (suggestions.words.isEmpty()) null else suggestions.getWord(0)

                    if (!currentWord.isNullOrEmpty()) {
                        val composedText = suggestionHandler.composingState
                        composedText.beginComposing()
                        if (4 == suggestionHandler.spaceState) {
                            suggestionHandler.beginComposition(settings)
                        }

                        val composer = suggestionHandler.wordComposer
                        composer.reset()
                        composer.isBatchMode = true

                        var i = 0
                        while (i < currentWord.length) {
                            val codePointAt = Character.codePointAt(currentWord, i)
                            val keyEventData = KeyEventData(1, null, codePointAt, 0, -1, -1, null, 0, null, 0)
                            val merger = composer.combinerChain
                            val events = composer.events
                            val findEntry = merger.findEntry(events, keyEventData)
                            composer.prepareEvent()
                            events.add(keyEventData)
                            composer.applyProcessedEvent(findEntry)
                            i = Character.offsetByCodePoints(currentWord, i, 1)
                        }

                        suggestionHandler.setComposingText(currentWord)
                        composedText.endComposing()
                        suggestionHandler.spaceState = 4
                        keyboardController.onTouchDown(
                            suggestionHandler.getCurrentAutoCapsState(settings),
                            suggestionHandler.getCurrentRecapitalizeState()
                        )
                    }

                    val gestureMode = ime.gestureMode
                    val inputEndInfo = if (inputLogic.batchMode) {
                        TODO("getComposingStart")
                    } else {
                        val composingState = suggestionHandler.composingState
                        val composingStart = composingState.composingStart
                        val composer = suggestionHandler.wordComposer
                        // With no composition, or while composing, the result is -1. Otherwise
                        // size is subtracted from composingStart: a start of 10 with size 3
                        // gives 7.
                        if (-1 != composingStart && !composingState.isComposing) {
                            composingState.composingStart - composer.size
                        } else {
                            -1
                        }
                    }
                    val composingLength = if (inputLogic.batchMode) {
                        TODO("getComposingLength")
                    } else {
                        inputLogic.suggestionHandler.wordComposer.size
                    }

                    if (gestureMode.isEnabled) {
                        val worker = DictionaryWorker.Holder.INSTANCE
                        val provider = worker.dictionaryProvider
                        val locale = worker.locale
                        val facilitator = ime.dictionaryFacilitator
                        worker.obtainMessage(5, DictionaryWorker.Task(suggestions, inputEndInfo, composingLength, facilitator, provider, locale)).sendToTarget()
                    }
                }
                MSG_CANDIDATE_WORKER -> {
                    removeMessages(MSG_CANDIDATE_WORKER)
                    inputLogic.finishBatchInput(ime.settingsValues)
                    if (ime.settingsValues!!.chnSpace && inputLogic.batchMode) {
                        val gestureComposer = inputLogic.batchComposer

                        val lastOutput = gestureComposer.lastOutput
                        val secondaryIme = gestureComposer.secondaryIme
                        if (!lastOutput.isNullOrEmpty()) {
                            // First letter of the current composition
                            val firstLetter = lastOutput[0]

                            // Scan rawBytes two bytes at a time and collect the entries whose letter matches
                            val strokes = StringBuilder()
                            var start = 0
                            var offset = 2
                            while (true) {
                                val tableParser = gestureComposer.tableParser
                                val rawBytes = tableParser.table
                                if (offset >= rawBytes.size) {
                                    break
                                }
                                val b = rawBytes[offset].toInt()
                                if (b == 9) {
                                    val next = offset + 2
                                    val letter = (((rawBytes[offset + 3].toInt() and 0xff) shl 8) +
                                        (rawBytes[next].toInt() and 0xff)).toChar()
                                    if (letter == firstLetter) {
                                        val end = offset - 1
                                        if (strokes.isNotEmpty()) strokes.append(',')
                                        var i = start
                                        while (i <= end) {
                                            strokes.append(tableParser.table[i].toInt().toChar())
                                            i += 2
                                        }
                                        strokes.append(' ')
                                    }
                                    offset = next
                                    continue
                                }
                                if (b == 13 && rawBytes[offset + 2].toInt() == 10) {
                                    start = offset + 4
                                    offset = start
                                    continue
                                }
                                offset += 2
                            }

                            // Convert StringBuilder chars to IntArray codes
                            val codes = IntArray(strokes.length) { strokes.toString().toCharArray()[it].code }

                            secondaryIme.showTextInComposer(
                                CharSequenceFactory.build(gestureComposer.dynaEnabled, codes).toString()
                            )
                        } else {
                            secondaryIme.showTextInComposer("")
                        }
                    }
                }
                MSG_BEGIN_FLOATING_KEY -> {
                    if (inputLogic.tryFinishInput(message.arg1 == 1, message.arg2, this)) {
                        ime.startInputView(-22)
                    }
                }
            }
        }

        @UsedForTesting
        fun removeAllMessages() {
            for (i in 0..11) {
                removeMessages(i)
            }
        }

        companion object {
            private const val MSG_TOUCH_DOWN = 0
            private const val MSG_UPDATE_SETTINGS = 2
            private const val MSG_SHOW_SUGGESTIONS = 3
            private const val MSG_REFRESH_SUGGESTIONS = 4
            private const val MSG_SUGGESTION_PICKED = 5
            private const val MSG_BATCH_WORKER = 6
            private const val MSG_FINISH_INPUT_VIEW = 7
            private const val MSG_DICTIONARY_LOAD_TIMEOUT = 8
            private const val MSG_DISMISS_POPUP = 9
            private const val MSG_REFRESH_SUGGESTIONS_DELAYED = 10
            private const val MSG_BEGIN_BATCH_INPUT = 12
            private const val MSG_FINISH_BATCH_INPUT = 13
            private const val MSG_CANDIDATE_WORKER = 14
            private const val MSG_BEGIN_FLOATING_KEY = 16
        }
    }

    class HardKeyboardSettingsObserver(val inputMethod: LatinIME) : ContentObserver(Handler(inputMethod.mainLooper)) {
        var showImeWithHardKeyboardMode = 0

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (Settings.Secure.getUriFor("show_ime_with_hard_keyboard").equals(uri)) {
                this.showImeWithHardKeyboardMode = if (Settings.Secure.getInt(
                        inputMethod.getContentResolver(),
                        "show_ime_with_hard_keyboard", 0
                    ) != 0
                ) 2 else 1
            }
        }

        override fun toString(): String {
            val sb = StringBuilder("SettingsObserver{")
            sb.append("mShowImeWithHardKeyboard=")
            return StringBuilderUtils.append(
                showImeWithHardKeyboardMode,
                "}", sb
            ).toString()
        }

        companion object {
            @JvmStatic
            fun shouldShowImeWithHardKeyboard(observer: HardKeyboardSettingsObserver): Boolean {
                if (observer.showImeWithHardKeyboardMode == 0) {
                    observer.showImeWithHardKeyboardMode =
                        if (Settings.Secure.getInt(
                                observer.inputMethod.getContentResolver(),
                                "show_ime_with_hard_keyboard", 0
                            ) != 0
                        ) 2 else 1
                }
                return when (observer.showImeWithHardKeyboardMode) {
                    1 -> false
                    2 -> true
                    else -> {
                        Log.e(
                            "LatinIME",
                            "Unexpected mShowImeWithHardKeyboard=" + observer.showImeWithHardKeyboardMode
                        )
                        false
                    }
                }
            }
        }
    }

    lateinit var keyPressTracker: KeyPressTracker

    lateinit var keyCodeFilter: KeyCodeFilter

    @JvmField
    var inputMode = 0

    @JvmField
    var restrictedMode = false

    @JvmField
    var gestureTrailSettings: GestureTrailSettings = GestureTrailSettings.DEFAULT

    @JvmField
    val toolbarRefresher: ToolbarRefresher = ToolbarRefresher()

    override fun showUpdateDialog(
        message: String?,
        versionName: String
    ) {
        var updateAction: UpdateAction? = null

        try {
            getPackageManager().getPackageInfo("com.android.vending", 0)
            updateAction = UpdateAction(this, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            updateAction = BrowserUpdateAction(this)
        }

        val builder = MaterialAlertDialogBuilder(DialogThemes.wrap(this))

        if (message != null) {
            builder.setMessage(message)
        } else {
            builder.setMessage(this.getString(R.string.update_msg6))
        }

        if (versionName.isEmpty()) {
            builder.setTitle(R.string.update_msg_tilte4)
        } else {
            builder.setTitle(this.getString(R.string.update_msg_tilte3, versionName))
        }

        builder.setPositiveButton(updateAction.getButtonText()) { _, _ -> updateAction.startUpdate() }
        builder.setNegativeButton(this.getString(R.string.i_see)) { dialog, _ -> dialog.dismiss() }
        builder.setCancelable(false)

        showAlertDialog(builder.create())
    }

    override fun onEndBatchInput(batchPointers: BatchPointers) {
        val inputLogic = this.inputLogic

        if (!inputLogic.batchMode) {
            val suggestionHandler = inputLogic.suggestionHandler

            suggestionHandler.inputLogicHandler.update(
                batchPointers,
                suggestionHandler.sequenceNumber
            )

            suggestionHandler.sequenceNumber++
        }

        val trailSettings = this.gestureTrailSettings

        if (trailSettings.enabled) {
            val trailHandler = TrailHandler.Holder.INSTANCE
            val scale = trailSettings.strokeScale

            trailHandler.obtainMessage(4, TrailHandler.TrailData(
                batchPointers,
                scale,
                trailHandler.strokeParams,
                trailHandler.fadeParams
            )).sendToTarget()
        }
    }

    fun shouldOfferSwitchingToNextIme(): Boolean {
        val settingsValues = SettingsValues.getInstance()
        var canSwitch = false

        // The settingsValues-based answer is computed only when the switch key is shown. With
        // includeOtherImes every enabled input method is counted; otherwise only the current one
        // is.
        if (settingsValues.showSwitchKey) {
            val imeSettings = KeyboardSettings.INSTANCE

            imeSettings.refreshSubtypeCaches()

            canSwitch = if (settingsValues.includeOtherImes) {
                imeSettings.hasMultipleEnabledInputMethods(false, imeSettings.compat.inputMethodManager.enabledInputMethodList)
            } else {
                imeSettings.hasMultipleEnabledInputMethods(false, Collections.singletonList(imeSettings.getCurrentImeInfo()))
            }
        }

        // Once the window has a token, the system's answer replaces the settingsValues-based result.
        // canSwitch is returned only while there is no token.
        val token: IBinder? = getWindow().getWindow()!!.attributes.token

        if (token == null) {
            return canSwitch
        }

        val imeSettings = this.subtypeSwitcher

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return imeSettings.ime.shouldOfferSwitchingToNextInputMethod()
        } else {
            return imeSettings.inputMethodManager().shouldOfferSwitchingToNextInputMethod(token)
        }
    }

    fun updateNavigationBarColor(visible: Boolean) {
        val navgationBarAttr = this.keyboardSwitcher.inputView?.navgationBarAttr ?: return

        getWindow().getWindow()!!.setNavigationBarColor(if (visible) navgationBarAttr.backgroundColor else 0)

        val window = getWindow().getWindow()
        val decorView = getWindow().getWindow()!!.decorView

        // WindowCompat picks the controller for the API level (35 and above, 30 to 34, below 30).
        val insetsController = WindowCompat.getInsetsController(window!!, decorView)

        insetsController!!.setAppearanceLightNavigationBars(!navgationBarAttr.isDark)
    }

    fun updateDictionaryAvailability(
        available: Boolean
    ) {
        val mainKeyboardView = keyboardSwitcher.keyboardView

        if (mainKeyboardView != null) {
            mainKeyboardView.setMainDictionaryAvailability(available)
        }

        val inputHandler = this.inputHandler

        if (inputHandler.hasMessages(8)) {
            inputHandler.removeMessages(8)

            inputHandler.postResumeSuggestions(false, false)
        }
    }

    override fun onCodeInput(
        code: Int,
        x: Int,
        y: Int,
        isKeyRepeat: Boolean
    ) {
        keyPressTracker.onKeyPressed()
        val controller = keyboardSwitcher
        val switchPending = controller.keyboardSwitchPending
        var composingState = ComposingState.INSTANCE

        if (switchPending) {
            composingState.enabled = true
        } else {
            composingState.enabled = false
        }

        val toolbarVersion = SettingsValues.getInstance().toolbarVersion
        toolbarRefresher.applyVersion(toolbarVersion)

        // This throws if keyboardView is null, so a keyboard view must exist before key codes
        // arrive.
        val keyboardView = controller.keyboardView!!
        // The offsets are added only to non-negative positions, so negative values pass through
        // unchanged. For example, x 10 with keyOffset.x 3 gives 13, while -1 stays -1.
        val start = if (x >= 0) x + keyboardView.keyOffset.x else x
        val end = if (y >= 0) y + keyboardView.keyOffset.y else y

        var event = KeyEventData.notHandled()

        val keyboardSwitchPending = controller.keyboardSwitchPending

        // When code is -5, a switch is pending and candidates are visible, the candidates
        // are refreshed and no key event is built or dispatched.
        // That holds only while no code is typed: with codes typed, the engine removes the last.
        if (code == SuggestionHandler.CODE_DELETE && keyboardSwitchPending
            && candidateView!!.visibility == View.VISIBLE
            && EmojiTextParser.INSTANCE.codeCount == 0
        ) {
            updateInputViewVisibility(settingsValues!!.keepCandidates, false, false)
        } else {
            if (keyboardSwitchPending) {
                if (!controller.isEmojiKeyboardShown()) {
                    if (!KeyCodeFilter.isCandidateKey(code)) {
                        event = if (code <= 0) {
                            KeyEventData.createKeyEvent(
                                -1,
                                code,
                                start,
                                end,
                                isKeyRepeat,
                                inputMode
                            )
                        } else {
                            KeyEventData.createKeyEvent(
                                code,
                                0,
                                start,
                                end,
                                isKeyRepeat,
                                inputMode
                            )
                        }
                    } else {
                        // Candidate keys accepted by keyCodeFilter produce an event only when
                        // keyHeight or chnFontSize is 1, or when hints or floating mode are on,
                        // and no dialog is showing. Otherwise only composingState.update() runs and
                        // event stays notHandled.
                        if (KeyCodeFilter.isCandidateKey(code) && keyCodeFilter.accepts(code)
                            && (SettingsValues.getInstance().keyHeight == 1 || SettingsValues.getInstance().chnFontSize == 1)
                        ) {
                            composingState.update()
                            if (!isDialogShowing()) {
                                event = createCandidateKeyEvent(
                                    code,
                                    start,
                                    end,
                                    inputMode,
                                    isKeyRepeat
                                )
                            }
                        } else {
                            if (KeyCodeFilter.isCandidateKey(code) && keyCodeFilter.accepts(code)
                                && (SettingsValues.getInstance().keyHeight != 1 && SettingsValues.getInstance().chnFontSize != 1)
                            ) {
                                composingState.update()
                            } else {
                                if (KeyCodeFilter.isCandidateKey(code) && keyCodeFilter.accepts(code)
                                    && (SettingsValues.getInstance().shouldShowHints || SettingsValues.getInstance().isFloating)
                                ) {
                                    composingState.update()
                                    if (!isDialogShowing()) {
                                        event = createCandidateKeyEvent(
                                            code,
                                            start,
                                            end,
                                            inputMode,
                                            isKeyRepeat
                                        )
                                    }
                                } else {
                                    if (KeyCodeFilter.isCandidateKey(code) && keyCodeFilter.accepts(code)
                                        && !SettingsValues.getInstance().shouldShowHints
                                        && !SettingsValues.getInstance().shouldShowHints
                                    ) {
                                        composingState.update()
                                    } else {
                                        composingState.update()
                                    }
                                }
                            }
                        }
                    }
                } else {
                    event = if (code <= 0) {
                        KeyEventData.createKeyEvent(
                            -1,
                            code,
                            start,
                            end,
                            isKeyRepeat,
                            inputMode
                        )
                    } else {
                        KeyEventData.createKeyEvent(
                            code,
                            0,
                            start,
                            end,
                            isKeyRepeat,
                            inputMode
                        )
                    }
                }
            } else {
                event = if (code <= 0) {
                    KeyEventData.createKeyEvent(
                        -1,
                        code,
                        start,
                        end,
                        isKeyRepeat,
                        inputMode
                    )
                } else {
                    KeyEventData.createKeyEvent(
                        code,
                        0,
                        start,
                        end,
                        isKeyRepeat,
                        inputMode
                    )
                }
            }

            if (keyboardSwitchPending) {
                // Reference comparison with the empty literal
                if (KeyCodeFilter.isCandidateKey(code) && !controller.isEmojiKeyboardShown()
                    && !isDialogShowing() && composingState.composingText !== ""
                ) {
                    if (!event.isFunctional()) {
                        event = KeyEventData.notHandled()
                    }
                }
            }

            val hasType = event.type != 0
            val primaryCode = event.keyCode

            if (hasType || event.codePoint != -1 || primaryCode != 0) {
                // Switch back to the previously used input method
                if (-7 == primaryCode) {
                    val imeSettings = this.subtypeSwitcher
                    val info = imeSettings.lastImeInfo

                    if (info != null) {
                        val id = info.id

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            switchInputMethod(id, imeSettings.lastSubtype)
                        } else {
                            val subtype = imeSettings.lastSubtype
                            val token = getWindow().getWindow()!!.attributes.token

                            if (token != null) {
                                val manager = imeSettings.getInputMethodManager()

                                SwitchImeTask(manager, token, id, subtype)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                            }
                        }
                    }
                }

                val editorInfo = currentInputEditorInfo

                // Because && binds tighter than ||, input is handled unless both hold: some
                // restriction is on (settingsValues.restrictedInput or restrictedMode) and primaryCode
                // is -31. Only -31 is blocked while restricted; every other code passes.
                if (!settingsValues!!.restrictedInput && !restrictedMode || -31 != primaryCode) {
                    val settingsValues = SettingsValues.getInstance()
                    val keyboardGroup = controller.keyboardGroup
                    val layout = controller.currentLayout
                    val layoutId = if (layout != null) layout.info.layoutId else -1

                    applyInputTransaction(
                        inputLogic.handleInput(
                            settingsValues,
                            event,
                            keyboardGroup,
                            layoutId,
                            inputHandler,
                            this.keyboardSwitcher,
                            editorInfo
                        )
                    )

                    controller.notifyKeyPressed(
                        getCurrentSelectionStart(),
                        getCurrentSelectionEnd(),
                        event
                    )
                }
            }
        }
    }

    fun applyInputTransaction(
        transaction: InputTransaction
    ) {
        val inputHandler = this.inputHandler
        val shiftUpdate = transaction.shiftUpdate

        if (shiftUpdate == 1) {
            val selectionStart = getCurrentSelectionStart()
            val selectionEnd = getCurrentSelectionEnd()

            keyboardSwitcher.onTouchDown(selectionStart, selectionEnd)
        } else if (shiftUpdate == 2) {
            inputHandler.removeMessages(0)
            inputHandler.sendMessageDelayed(inputHandler.obtainMessage(0), inputHandler.shiftStateDelay.toLong())
        }

        if (transaction.requiresSuggestionUpdate) {
            val type = transaction.event.type

            inputHandler.postUpdateSuggestionStrip(if (5 == type) 0 else if (4 == type) 3 else 1)
        }

        if (transaction is InputTransaction) {
            if (transaction.postCandidateUpdate) {
                inputHandler.sendMessageDelayed(
                    inputHandler.obtainMessage(12, 0, 0),
                    inputHandler.shortDelay.toLong()
                )
            }

            if (transaction.postComposerUpdate) {
                inputHandler.sendMessageDelayed(
                    inputHandler.obtainMessage(13, 0, 0),
                    inputHandler.longDelay.toLong()
                )
            }

            if (transaction.postToolbarUpdate) {
                inputHandler.sendMessageDelayed(
                    inputHandler.obtainMessage(14, 0, 0),
                    inputHandler.longDelay.toLong()
                )
            }
        }

        if (transaction.contentChanged) {
            subtypeState.used = true
        }
    }

    override fun onCancelBatchInput() {
        val inputLogic = this.inputLogic

        val inputHandler = this.inputHandler

        if (!inputLogic.batchMode) {
            val suggestionHandler = inputLogic.suggestionHandler

            suggestionHandler.inputLogicHandler.cancel()

            inputHandler.postShowSuggestions(SuggestedWords.EMPTY, true)
        }
    }

    fun getCurrentSelectionStart(): Int {
        val settingsValues = SettingsValues.getInstance()
        val inputLogic = this.inputLogic

        return inputLogic.suggestionHandler.getCurrentAutoCapsState(settingsValues)
    }

    fun onFinishInputViewCleanup(finishingInput: Boolean) {
        super.onFinishInputView(finishingInput)

        inputHandler.removeMessages(2)

        val inputLogic = this.inputLogic
        val batchComposer = inputLogic.batchComposer

        batchComposer.state.reset()
        batchComposer.dialogController.target = null

        inputLogic.suggestionHandler.reset()
    }

    // Switches to the enabled subtype that best matches the editor's hint locale.
    fun onStartInputInternal(attribute: EditorInfo?, restarting: Boolean) {
        super.onStartInput(attribute, restarting)

        var locale: Locale? = null
        val localeList = attribute?.let {
            CompatUtils.readFieldValue(
                it,
                EditorFields.LOCALE_FIELD
            )
        }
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
            if (match != null && match != settings.currentSubtype().subtype) {
                inputHandler.obtainMessage(11, match)
                    .sendToTarget()
            }
        }
    }

    fun showTextInComposer(text: String) {
        val geometry = keyboardSwitcher.keyboardGeometry
        val bounds = geometry.computeRect(true, false)
        composerLayout.bounds = bounds

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val holder = composerLayout.holder
            if (holder != null) {
                val textView = holder.textView
                textView.text = text
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val yOffset = bounds.top - textView.height
                params.setMargins(bounds.left, yOffset, 0, 0)
                composerLayout.layoutParams = params

                if (text.isEmpty() || text.length == 0) {
                    composerLayout.setTextTyped("")
                } else {
                    composerLayout.setTextTyped(text)
                }
            }
        }
    }

    // Attaches the dialog to the keyboard window and shows it.
    fun showAlertDialog(dialog: AlertDialog) {
        if (isDialogShowing()) {
            return
        }
        Log.i("showAlertMessage", "showAlertMessage A")

        val switcher = keyboardSwitcher ?: return
        val view = switcher.keyboardView ?: return
        // Without a window token the keyboard view is not attached. The dialog is then neither
        // shown nor stored in activeDialog.
        val token = view.windowToken ?: return
        val window = dialog.window
        val attrs = window!!.attributes
        attrs.token = token
        attrs.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        window.attributes = attrs
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        activeDialog = dialog
        dialog.show()
    }

    // Stretches the IME window and keeps the input area at the bottom.
    fun updateInputViewLayout() {
        val targetWindow = getWindow().window
        val attrs = targetWindow!!.attributes
        if (attrs != null && attrs.height != WindowManager.LayoutParams.MATCH_PARENT) {
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT
            targetWindow.attributes = attrs
        }
        if (inputView != null) {
            val height = if (isFullscreenMode())
                WindowManager.LayoutParams.WRAP_CONTENT
            else
                WindowManager.LayoutParams.MATCH_PARENT
            val inputArea = targetWindow.findViewById<View>(android.R.id.inputArea)
            var lp = inputArea!!.layoutParams
            if (lp != null && lp.height != height) {
                lp.height = height
                inputArea.layoutParams = lp
            }
            lp = inputArea.layoutParams
            if (lp is LinearLayout.LayoutParams) {
                val linLp = lp
                if (linLp.gravity != Gravity.BOTTOM) {
                    linLp.gravity = Gravity.BOTTOM
                    inputArea.layoutParams = linLp
                }
            } else if (lp is FrameLayout.LayoutParams) {
                val frameLp = lp
                if (frameLp.gravity != Gravity.BOTTOM) {
                    frameLp.gravity = Gravity.BOTTOM
                    inputArea.layoutParams = frameLp
                }
            } else {
                throw IllegalArgumentException(
                    "Layout parameter doesn't have gravity: " +
                        lp!!.javaClass.name
                )
            }
            val inputView = inputView!!
            lp = inputView.layoutParams
            if (lp != null && lp.height != height) {
                lp.height = height
                inputView.layoutParams = lp
            }
            val decorView = targetWindow.decorView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && Build.BRAND != "samsung") {
                try {
                    val insets = decorView.findViewById<View?>(R.id.fake_layout)
                    if (insets != null) {
                        val listener = InsetsListener()
                        ViewCompat.setOnApplyWindowInsetsListener(decorView, listener)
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

    fun startActivityOnDefaultDisplay(intent: Intent) {
        val windowManager =
            getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val options = ActivityOptions.makeBasic()
            .setLaunchDisplayId(display.displayId)
        startActivity(intent, options.toBundle())
    }

    final override fun onTextInput(rawText: String) {
        val event = KeyEventData(
            6, rawText, -1, -4, -1,
            -1, null, 0, null, 0
        )
        val settings = SettingsValues.getInstance()
        val switcher = keyboardSwitcher
        var group = switcher.keyboardGroup
        val handler = inputHandler
        val transaction: InputTransaction
        if (inputLogic.batchMode) {
            val batchComposer = inputLogic.batchComposer
            val text = event.textContent().toString()
            val now = SystemClock.uptimeMillis()
            val newState = batchComposer.lastActionType
            val conn = batchComposer.inputConnection
            if (group == 5) {
                if (settings.autoSpaceEnabled &&
                    batchComposer.primaryIme.currentInputEditorInfo != null
                ) {
                }
                group = 0
            }
            val input = InputTransaction(settings, event, now, newState, group)
            conn.beginBatch()
            handler.postUpdateSuggestionStrip(1)
            if (text.length > 1 && text[0] == '.' && text[1].isLetter()) {
                batchComposer.lastActionType = 0
            }
            if (4 == batchComposer.lastActionType) {
                batchComposer.maybeInsertAutoSpace(settings)
            }
            conn.commitText(text, 1)
            conn.endBatch()
            batchComposer.lastActionType = 0
            batchComposer.revertText = text
            input.isCommitted = true
            transaction = input
        } else {
            val composer = inputLogic.suggestionHandler
            var text = event.textContent().toString()
            val now = SystemClock.uptimeMillis()
            val newState = composer.spaceState
            val spaceState = composer.getActualCapsMode(settings, group)
            val input = InputTransaction(settings, event, now, newState, spaceState)
            val connection = composer.connection
            connection.beginBatch()
            if (composer.wordComposer.isComposingWord()) {
                composer.handleBatchWord(settings, text, handler)
            } else {
                composer.resetComposingState(true)
            }
            handler.postUpdateSuggestionStrip(1)
            if (text.length > 1 && text[0] == '.' && text[1].isLetter()) {
                composer.spaceState = 0
                if (46 == connection.lastChar()) {
                    text = text.substring(1)
                }
            }
            if (4 == composer.spaceState) {
                composer.insertPendingSpace(settings)
            }
            connection.commitText(text, 1)
            connection.endBatch()
            composer.spaceState = 0
            composer.lastWord = text
            composer.lastSuggestion = null
            input.isCommitted = true
            input.setStatus(1)
            transaction = input
        }
        applyInputTransaction(transaction)
        switcher.notifyKeyPressed(
            getCurrentSelectionStart(), getCurrentSelectionEnd(),
            event
        )
    }

    fun updateSuggestions(suggestions: SuggestedWords) {
        if (suggestions.words.isEmpty()) {
            refreshKeyboardMode()
        } else {
            showSuggestions(suggestions)
        }
        val record = SuggestionRecord.instance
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
        if (!inputLogic.batchMode) {
            inputLogic.suggestionHandler.setSuggestions(suggestions)
        }
        onEvaluateInputViewShown()
        val switcher = keyboardSwitcher
        if (switcher.isEmojiKeyboardShown()) return
        val hardwareActive = HardKeyboardDetector.isActive(this, values) && switcher.isEmojiKeyboardShown()
        val keepValues = values.suggestionDisplay
        val keepPanel = keepValues.value.keepSuggestions && values.isSuggestionPanelOn
        val allowStrip = !((!hardwareActive && !values.autoCorrectOff && !keepPanel && !keepValues.value.showInline) ||
            keepValues.value.suppressSuggestions)
        val list = suggestions.words
        val shouldShow = allowStrip && !list.isEmpty() && values.isSuggestionPanelOn
        refreshSuggestionState(values.suggestionsEnabled, shouldShow, false)
        if (!shouldShow) return
        val showInline = keepValues.value.showInline && list.isEmpty()
        val noSuggestions = list.isEmpty() || suggestions is TypedSuggestions || showInline
        if (suggestions.inputStyle == 7) {
        }
        if (values.isSuggestionPanelOn || keepValues.value.showInline || noSuggestions) {
            val editor = textEditor
            val state = subtypeSwitcher.currentSubtype()
            editor!!.showSuggestions(
                suggestions,
                LanguageSets.SUPPORTED.contains(state.locale.language),
                values.themeSettings
            )
        }
    }

    fun finishInputCleanup() {
        super.onFinishInput()
        val facilitator = dictionaryFacilitator
        // The old task is cancelled before rescheduling, so at most one delayed CloseTask is
        // pending. Each finish restarts the one-minute delay.
        if (facilitator.scheduledClose != null) {
            facilitator.scheduledClose!!.cancel(true)
            facilitator.scheduledClose = null
        }
        val executor = ExecutorUtils.getBackgroundExecutor(
            facilitator.executorName
        )
        facilitator.scheduledClose = executor.schedule(
            DictionaryFacilitator.CloseTask(this, facilitator),
            1L, TimeUnit.MINUTES
        )
        val keyboardView = keyboardSwitcher.keyboardView
        keyboardView?.closing()

        val inputLogic = inputLogic
        val inputProcessor = inputLogic.batchComposer
        inputProcessor.state.reset()
        val dialogController = inputProcessor.dialogController
        dialogController.current = null

        val suggestionHandler = inputLogic.suggestionHandler
        suggestionHandler.finishInput()

        val inputViewBinding = keyboardSwitcher.inputViewBinding
        if (inputViewBinding != null) {
            val inputView = inputViewBinding.inputView
            val suggestionBarView = inputView.inputViewBinding
            suggestionBarView.suggestionsContainer.setVisibility(View.GONE)
            suggestionBarView.composingBar.root.setVisibility(View.GONE)
        }
    }

    /**
     * Apart from the batchMode branch, every path invokes the callback exactly once. Without a
     * keyboard it gets SuggestedWords.EMPTY.
     */
    fun fetchSuggestions(
        typedWordFlag: Int,
        callback: Suggest.OnGetSuggestedWordsCallback
    ) {
        val keyboard = keyboardSwitcher.keyboard
        if (keyboard == null) {
            callback.onGetSuggestedWords(SuggestedWords.EMPTY)
            return
        }

        val settingsValues = SettingsValues.SettingsValuesHolder.getInstance()
        val keyboardGroup = keyboardSwitcher.keyboardGroup

        val inputLogic = inputLogic
        if (inputLogic.batchMode) {
            TODO("getSuggestedWords")
        }

        val suggestionHandler = inputLogic.suggestionHandler
        val capsMode = suggestionHandler.getActualCapsMode(settingsValues, keyboardGroup)

        val wordComposer = suggestionHandler.wordComposer
        // capsMode is applied only when isComposingWord() is false, that is, before composing starts.
        if (!wordComposer.isComposingWord()) {
            wordComposer.capitalizedMode = capsMode
        }

        val previousWordCount = if (wordComposer.isComposingWord()) 2 else 1

        val charFilter = settingsValues.charFilter
        val ngramContext: NgramContext
        // Languages with spaces read context from the connection. Otherwise the last committed
        // word is used, or NgramContext.BEGINNING_OF_SENTENCE if nothing was committed.
        if (charFilter.currentLanguageHasSpaces) {
            ngramContext = suggestionHandler.connection.getNgramContext(charFilter, previousWordCount)
        } else if (LastComposedWord.NOT_A_COMPOSED_WORD == suggestionHandler.lastComposedWord) {
            ngramContext = NgramContext.BEGINNING_OF_SENTENCE
        } else {
            val committedWord = suggestionHandler.lastComposedWord.committedWord.toString()
            ngramContext = NgramContext(3, arrayOf(NgramContext.WordInfo(committedWord)))
        }

        val sessionOptions = SuggestionOptions(settingsValues.blockPotentiallyOffensive)
        val autoCorrectionEnabled = settingsValues.autoCorrectionEnabled

        val suggest = suggestionHandler.suggest
        val isBatchMode = wordComposer.isBatchMode
        val dictionaryFacilitator = suggest.facilitator
        if (isBatchMode) {
            val typedWord = wordComposer.typedWord
            val inputPointers = wordComposer.inputPointers
            val composedData = ComposedData(inputPointers, isBatchMode, typedWord)
            val results = dictionaryFacilitator.getSuggestionResults(
                composedData, ngramContext, keyboard, sessionOptions, typedWordFlag
            )

            val defaultLocale = dictionaryFacilitator.dictionaries.locale
            val suggestionList = ArrayList(results)
            val size = suggestionList.size
            val mode = wordComposer.capitalizedMode
            val isAllUpperCase = mode == 5 || mode == 1
            val count = wordComposer.size
            val isFirstCharCapitalized = if (count <= 1) mode == 7 || mode == 3 else wordComposer.capsCount == count
            if (isAllUpperCase || isFirstCharCapitalized) {
                for (x in 0 until size) {
                    val oldWord = suggestionList[x]
                    val locale = oldWord.sourceDict.locale ?: defaultLocale
                    val newWord = Suggest.getTransformedSuggestedWordInfo(oldWord, locale, isFirstCharCapitalized, isAllUpperCase, 0)
                    suggestionList[x] = newWord
                }
            }

            // Keep the typed word out of the first position
            if (suggestionList.size > 1 && TextUtils.equals(suggestionList[0].word, wordComposer.rejectedBatchModeSuggestion)) {
                suggestionList.add(1, suggestionList.removeAt(0))
            }

            SuggestedWords.SuggestedWordInfo.removeDups(null, suggestionList)

            // Drop suggestions with a score below the cut-off
            for (loopIndex in suggestionList.size - 1 downTo 0) {
                if (suggestionList[loopIndex].score < -2000000000) {
                    suggestionList.removeAt(loopIndex)
                }
            }

            val firstSuggest: SuggestedWords.SuggestedWordInfo? = if (suggestionList.isEmpty()) null else suggestionList[0]

            callback.onGetSuggestedWords(SuggestedWords(suggestionList, firstSuggest, true, false, typedWordFlag))
            return
        }

        val typedWord = wordComposer.typedWord
        var i = typedWord.length - 1

        // Count the apostrophes at the end of the typed word
        while (i >= 0) {
            if ('\'' == typedWord[i]) {
                i--
            } else {
                break
            }
        }
        val apostropheCount = typedWord.length - 1 - i

        val consideredWord = if (apostropheCount > 0) {
            typedWord.substring(0, typedWord.length - apostropheCount)
        } else {
            typedWord
        }
        val inputPointers = wordComposer.inputPointers
        val results = dictionaryFacilitator.getSuggestionResults(
            ComposedData(inputPointers, isBatchMode, wordComposer.typedWord),
            ngramContext, keyboard, sessionOptions, typedWordFlag
        )

        val defaultLocale = dictionaryFacilitator.dictionaries.locale

        // Unlike the batch path, capitalization here is also suppressed whenever isResumed is set.
        val isFirstCharCapitalized = run {
            val count = wordComposer.size
            if (count <= 1) {
                val mode = wordComposer.capitalizedMode
                if (mode == 7 || mode == 3) !wordComposer.isResumed else false
            } else {
                (wordComposer.capsCount == count) && !wordComposer.isResumed
            }
        }

        // Modes 5 and 1 are not checked here; any nonzero capitalizedMode counts while not composing.
        val isAllUpperCase = if (wordComposer.isComposingWord()) wordComposer.isOnlyFirstCharCapitalized else wordComposer.capitalizedMode != 0
        val suggestionList = ArrayList(results)
        val size = suggestionList.size

        if (isAllUpperCase || isFirstCharCapitalized || apostropheCount != 0) {
            for (y in 0 until size) {
                val oldWord = suggestionList[y]
                val locale = oldWord.sourceDict.locale ?: defaultLocale
                val newWord = Suggest.getTransformedSuggestedWordInfo(oldWord, locale, isFirstCharCapitalized, isAllUpperCase, apostropheCount)
                suggestionList[y] = newWord
            }
        }

        // Dictionary that suggested the typed word itself, if any
        var sourceDictionary: Dictionary? = null
        for (x in suggestionList) {
            if (typedWord == x.word) {
                sourceDictionary = x.sourceDict
                break
            }
        }

        val firstOccurrence = SuggestedWords.SuggestedWordInfo.removeDups(typedWord, suggestionList)

        val whitelistedWord: SuggestedWords.SuggestedWordInfo? =
            if (suggestionList.isEmpty() || (suggestionList[0].flags and 0xff) != 3) null else suggestionList[0]
        val whitelistedString: String? = whitelistedWord?.word

        val isComposing = wordComposer.isComposingWord()
        val allowsToBeAutoCorrected =
            !(whitelistedString == null && (consideredWord.length <= 1 || sourceDictionary != null))

        val hasAutoCorrection: Boolean
        // These gates read the raw results, not the recased suggestionList. A top result whose low
        // byte of flags is 7 blocks correction outright.
        if (autoCorrectionEnabled && allowsToBeAutoCorrected && isComposing && !results.isEmpty()
            && wordComposer.digitsCount <= 0 && wordComposer.capsCount <= 1 && !wordComposer.isResumed
            && dictionaryFacilitator.dictionaries.mainDictionaryAvailable
            && (results.first().flags and 0xff) != 7
        ) {
            val targetWord = results.first()
            if (!results.firstSuggestionExceedsConfidenceThreshold || firstOccurrence == 0) {
                val threshold = suggest.autoCorrectionThreshold
                if (targetWord == null) {
                    hasAutoCorrection = false
                } else {
                    val kind = targetWord.flags
                    val isWhitelisted = (kind and 0xff) == 3
                    val targetString = targetWord.word
                    // A non-whitelisted target needs bit 0x10000000 set and a score of at least
                    // suggest.autoCorrectionThreshold, which updateLocale fills from autoCorrectionThreshold.
                    if (!isWhitelisted && ((kind and 0x10000000) == 0
                                || !(BinaryDictionaryUtils.calcNormalizedScore(targetWord.score, consideredWord, targetString) >= threshold))
                    ) {
                        hasAutoCorrection = false
                    } else {
                        val locale: Locale? = targetWord.sourceDict.locale
                        if (locale != null) {
                            val maxLength = Suggest.MAX_AUTO_CORRECTION_LENGTH[locale.language]
                            hasAutoCorrection = !(maxLength != null && targetString.length > maxLength
                                    && -1 != targetString.indexOf(' '))
                        } else {
                            hasAutoCorrection = true
                        }
                    }
                }
            } else {
                hasAutoCorrection = true
            }
        } else {
            hasAutoCorrection = false
        }

        val typedWordInfo = SuggestedWords.SuggestedWordInfo(
            typedWord, "", Int.MAX_VALUE, 0, sourceDictionary ?: Dictionary.TYPED, -1, -1
        )

        if (!TextUtils.isEmpty(typedWord)) {
            suggestionList.add(0, typedWordInfo)
        }

        val inputStyle = if (!isComposing) {
            if (results.isBeginningOfSentence) 7 else 6
        } else {
            typedWordFlag
        }

        val isTypedWordValid = firstOccurrence > -1 || isComposing && !allowsToBeAutoCorrected

        callback.onGetSuggestedWords(
            SuggestedWords(
                suggestionList,
                typedWordInfo,
                isTypedWordValid,
                hasAutoCorrection,
                inputStyle
            )
        )
    }

    override fun showEndOfSupportDialog(): Int {
        val updateAction = try {
            packageManager.getPackageInfo("com.android.vending", 0)
            UpdateAction(this, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            WebUpdateAction(this)
        }

        val builder = MaterialAlertDialogBuilder(ThemeUtils.wrap(this))
        builder.setMessage(R.string.update_end_support)
        builder.setTitle(R.string.update_title_end_support)
        builder.setPositiveButton(updateAction.getButtonText(), UpdateActionClickListener(updateAction))
        builder.setNegativeButton(getString(R.string.i_see), DismissClickListener())
        builder.setCancelable(false)
        showAlertDialog(builder.create())
        keyboardSwitcher.isHardwareKeyboardDetected = true
        inputViewPending = true
        return 3524186
    }

    fun refreshInputView() {
        reloadKeyboard(
            SettingsValues.SettingsValuesHolder.getInstance().forceKeyboardReload,
            false,
            false
        )
    }

    fun reloadMainDictionary() {
        val settings = settingsValues!!
        val facilitator = dictionaryFacilitator
        facilitator.resetDictionaries(
            this, facilitator.dictionaries.locale,
            settings.useContactsDictionary,
            settings.usePersonalizedDictionaries,
            true, "", "", this
        )
    }

    fun commitTextToInput(text: String?) {
        sendKeyCodeEvent(-15, 0)
        try {
            if (currentInputConnection != null) {
                text?.let { currentInputConnection.commitText(it, 1) }
            }
        } catch (e: Exception) {
            CrashReporter.log(text)
            CrashReporter.recordException(e)
        }
    }

    override fun createInputView(): InputView {
        val context = appContext
        return keyboardSwitcher.createKeyboardView(context!!, compactLayout, settingsValues!!)
    }

    /**
     * The framework asks for the input view once per window; the keyboard switcher inflates the
     * root view (keyboard, candidate strip, composer and toolbar) and setInputView binds its parts.
     */
    override fun onCreateInputView(): View {
        return createInputView()
    }

    /**
     * 修改当前service 的 dictionaryFacilitator
     **/
    fun updateLocale(locale: Locale) {
        val settings = settingsValues!!
        val useContactsDictionary = settings.useContactsDictionary
        val usePersonalizedDictionaries = settings.usePersonalizedDictionaries
        dictionaryFacilitator.resetDictionaries(
            this, locale, useContactsDictionary,
            usePersonalizedDictionaries,
            false,
            "", "",
            this
        )
        if (settings.autoCorrectionEnabled) {
            val suggest = inputLogic.suggestionHandler.suggest
            suggest.autoCorrectionThreshold = settings.autoCorrectionThreshold
        }
    }

    override fun showInputMethodPicker(): Boolean {
        if (!isDialogShowing()) {
            if (subtypeSwitcher.hasMultipleEnabledInputMethods(
                    true,
                    subtypeSwitcher.inputMethodManager().enabledInputMethodList
                )
            ) {
                subtypeSwitcher.inputMethodManager().showInputMethodPicker()
                return true
            }
        }
        return false
    }

    override fun getInputViewFlags(): Int {
        updateKeyboardLayout(
            false, null,
            false, false
        )
        return 3524186
    }

    var voiceErrorDialog: AlertDialog? = null

    override fun handleFunctionKey(functionKey: ToolbarKey.Action) {
        val switcher = keyboardSwitcher
        when {
            functionKey == ToolbarKey.Action.CLIPBOARD_CUT
                -> currentInputConnection.performContextMenuAction(android.R.id.cut)
            functionKey == ToolbarKey.Action.CLIPBOARD_COPY
                -> currentInputConnection.performContextMenuAction(android.R.id.copy)
            functionKey == ToolbarKey.Action.CLIPBOARD_PASTE
                -> currentInputConnection.performContextMenuAction(android.R.id.paste)
            functionKey == ToolbarKey.Action.CLIPBOARD_SELECT_ALL
                -> currentInputConnection.performContextMenuAction(android.R.id.selectAll)
            functionKey == ToolbarKey.Action.OLD_VOICE -> {
                val voiceInput = settingsValues!!.voiceSettings.value as VoiceSettings
                if (!voiceInput.voiceEnabled) {
                    Toast.makeText(this, getString(R.string.voice_error_support), Toast.LENGTH_SHORT).show()
                } else {
                    if (subtypeSwitcher.voiceDialog != null) {
                        onCodeInput(-7, -2, -2, false)
                    } else {
                        val builder = MaterialAlertDialogBuilder(ThemeUtils.wrap(this))
                        val isGoogleVoiceInputAvailable = VoiceSupport.isVoiceInputAvailable(this)
                        var message = getString(R.string.voice_settings_message)
                        if (!isGoogleVoiceInputAvailable) {
                            val b: StringBuilder = StringBuilderUtils.newBuilder(message)
                            message = b.append(getString(R.string.voice_non_support_google)).toString()
                        }
                        builder.setTitle(getString(R.string.voice_error_title))
                        builder.setMessage(message)
                        builder.setPositiveButton(R.string.voice_setting, VoiceSettingsListener(this))
                        builder.setNeutralButton(R.string.voice_setting_download, VoiceDownloadListener(this))
                        builder.setNegativeButton(R.string.voice_cancel, CancelClickListener())
                        builder.setCancelable(false)
                        val windowToken = switcher.keyboardView!!.windowToken
                        if (windowToken != null) {
                            val dialog = builder.create()
                            val window = dialog.window!!
                            val lp = window.attributes
                            lp.token = windowToken
                            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
                            window.attributes = lp
                            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                            voiceErrorDialog = dialog
                            dialog.show()
                        }
                    }
                }
            }

            functionKey == ToolbarKey.Action.EMOJI -> onCodeInput(-11, -2, -2, false)
            functionKey == ToolbarKey.Action.EARTH && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
                subtypeSwitcher.inputMethodManager().showInputMethodPicker()
            functionKey == ToolbarKey.Action.EARTH && subtypeSwitcher.hasMultipleEnabledInputMethods(true,
                    subtypeSwitcher.inputMethodManager().getEnabledInputMethodList()) ->
                subtypeSwitcher.inputMethodManager().showInputMethodPicker()
            functionKey == ToolbarKey.Action.KEYBOARD_DONE -> {
                inputLogic.applySettings(settingsValues)
                requestHideSelf(0)
                switcher.keyboardView?.closing()
            }
            functionKey == ToolbarKey.Action.SETTING -> {
                dismissPopups()
                inputLogic.applySettings(SettingsValues.getInstance())
                requestHideSelf(0)
                switcher.keyboardView?.closing()
                val intent = Intent()
                intent.setClass(this, SettingsActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                intent.putExtra("show_home_as_up", false)
                intent.putExtra("entry", "long_press_comma")
                startActivityOnDefaultDisplay(intent)
            }
            functionKey == ToolbarKey.Action.English -> if (!switcher.switchToKeyboard(KeyboardId.ELEMENT_ALPHABET)) {
                switcher.loadKeyboard(currentInputEditorInfo, settingsValues!!, getCurrentAutoCapsState(), getCurrentRecapitalizeState())
            }

            functionKey == ToolbarKey.Action.Q9 -> if (!switcher.switchToKeyboard(KeyboardId.ELEMENT_CODE)) {
                switcher.loadKeyboard(currentInputEditorInfo, settingsValues!!, getCurrentAutoCapsState(), getCurrentRecapitalizeState())
            }

            functionKey == ToolbarKey.Action.ADJUST_KBD_SINGLE_HAND -> {
                onCodeInput(-32, -2, -2, false)
                switcher.keyboardGeometry.reset()
                switcher.refreshKeyboardState()
                switcher.inputViewBinding.layoutState.reset()
                loadKeyboard()
            }

            functionKey == ToolbarKey.Action.ADJUST_KBD_SPLIT -> {
                switcher.keyboardGeometry.setLayoutMode(KeyboardLayoutMode.Mode.SPLIT)
                switcher.refreshKeyboardState()
                switcher.inputViewBinding.layoutState.reset()
                loadKeyboard()
            }

            functionKey == ToolbarKey.Action.ADJUST_KBD_NORMAL -> {
                switcher.keyboardGeometry.setLayoutMode(KeyboardLayoutMode.Mode.NORMAL)
                switcher.refreshKeyboardState()
                switcher.inputViewBinding.layoutState.reset()
                loadKeyboard()
            }

            functionKey == ToolbarKey.Action.ADJUST_KBD_SIZE -> switcher.inputView.cycleSize()

            functionKey == ToolbarKey.Action.ADJUST_KBD_FLOATING -> {
                Log.i("LatinIME", "setFloatingKeyboard")
                val geometry = switcher.keyboardGeometry
                if (geometry.currentState().isFloating()) {
                    if (geometry.overrides.containsKey(16)) {
                        geometry.setLayoutMode(geometry.overrides.get(16) as KeyboardLayoutMode.Mode)
                    } else {
                        geometry.setLayoutMode(KeyboardLayoutMode.Mode.NORMAL)
                    }
                } else {
                    if (geometry.overrides.containsKey(32)) {
                        geometry.setLayoutMode(geometry.overrides.get(32) as KeyboardLayoutMode.Mode)
                    }
                    else {
                        geometry.setLayoutMode(KeyboardLayoutMode.Mode.FLOATING)
                    }
                }
                switcher.refreshKeyboardState()
                loadKeyboard()
            }

        }
    }

    final override fun pickCandidate(index: Int): Boolean {
        sendKeyCodeEvent(-15, 0)
        val switcher = keyboardSwitcher
        val q9VisibleNoEmoji = switcher.isQ9Keyboard()
                && !switcher.isEmojiKeyboardShown()
                && candidateView!!.candidates.isNotEmpty()

        if (q9VisibleNoEmoji) {
            val settingsValues = SettingsValues.getInstance()
            val batch = inputLogic.batchComposer
            val txn = batch.handleCandidateSelection(settingsValues, switcher, index)
            applyInputTransaction(txn)
            return true
        }

        return false
    }

    fun showUpdateNotice(
        isAutoUpdate: Boolean,
        url: String?,
        externalBrowser: Boolean,
        refreshAccount: Boolean
    ) {
        val updateHandler: UpdateHandler = try {
            packageManager.getPackageInfo("com.android.vending", 0)
            UpdateHandler(this, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            SideloadUpdateHandler(this)
        }

        val alertDialog: MaterialAlertDialogBuilder =
            MaterialAlertDialogBuilder(ThemeUtils.wrap(this))
        val message = getString(
            R.string.update_notice_for_no_google_play,
            getString(R.string.ime_q9)
        )
        alertDialog.setMessage(message)
        alertDialog.setTitle(R.string.update_msg_tilte)
        alertDialog.setPositiveButton(updateHandler.getLabel(), object :DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (isAutoUpdate) {
                    if (updateHandler.isAvailable()) {
                        updateHandler.launch()
                    } else {
                        updateHandler.launch()
                    }
                } else {
                    if (updateHandler.isAvailable()) {
                        updateHandler.launch()
                    } else {
                        if (externalBrowser) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivityOnDefaultDisplay(intent)
                        } else {
                            val intent = Intent()
                            intent.putExtra("link", url)
                            intent.setClass(this@LatinIME, DownloadActivity::class.java)
                            intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                            )
                            startActivityOnDefaultDisplay(intent)
                        }
                    }
                }

            }
        })
        alertDialog.setNegativeButton(getString(R.string.i_see), object :DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (refreshAccount) {
                    val accountInfo: AccountInfo = accountSession.getAccountInfo()
                    val task = AccountSyncTask(accountInfo, null)
                    AppScope.launchIn(task)
                }
                dialog?.dismiss()
            }
        })
        alertDialog.setCancelable(false)
        val dialog = alertDialog.create()
        showAlertDialog(dialog)
    }

    fun translateTouchPoints(codes: IntArray): IntArray {
        val keyboard = keyboardSwitcher.keyboard ?: return IntArray(codes.size * 2) { -1 }
        return keyboard.translateTouchPoints(codes)
    }

    fun updateInputViewVisibility(composer: Boolean, emoji: Boolean, suggestion: Boolean) {
        val switcher = keyboardSwitcher
        when {
            switcher.needsKeyboardRefresh -> {
                textEditor!!.setComposingVisible(false)
                if (!composer) toolbarView!!.visibility = View.GONE
                candidateView!!.setSuggestionsVisible(false)
            }

            !composer && !suggestion && !emoji -> {
                candidateView!!.setSuggestionsVisible(false)
                textEditor!!.setComposingVisible(false)
                candidateView!!.setSuggestionsVisible(false)
            }

            suggestion || emoji -> when {
                emoji -> {
                    textEditor!!.setComposingVisible(false)
                    candidateView!!.setSuggestionsVisible(false)
                    if (!composer) if (emoji) toolbarView!!.visibility = View.GONE else toolbarView!!.visibility = View.VISIBLE
                }

                suggestion -> {
                    textEditor!!.setComposingVisible(false)
                    candidateView!!.setSuggestionsVisible(true)
                    if (!composer) toolbarView!!.visibility = View.GONE
                }

                else -> {
                    candidateView!!.setSuggestionsVisible(false)
                    textEditor!!.setComposingVisible(true)
                    if (!composer) toolbarView!!.visibility = View.GONE
                }
            }

            else -> {
                textEditor!!.setComposingVisible(composer)
                candidateView!!.setSuggestionsVisible(false)
                if (!composer) toolbarView!!.visibility = View.GONE
            }
        }
    }

    override fun onPressKey(
        primaryCode: Int, repeatCount: Int,
        isSinglePointer: Boolean
    ) {
        val selectionStart = getCurrentSelectionStart()
        getCursorEnd()
        val state = keyboardSwitcher.keyboardState
        val switcher = state.keyboardHost
        if (primaryCode != SuggestionHandler.CODE_SHIFT) {
            switcher.keyboardView?.timerHandler?.removeMessages(4)
        }
        val brirerel: BrirerelKeyboard = state.brirerelController
        val shiftState: ModifierState = state.shiftState
        when (primaryCode) {
            SuggestionHandler.CODE_SHIFT -> if (-1 == state.pendingSwitch) {
                if (state.brirerelOpen) {
                    // A second press within the double-tap timeout counts as a double tap.
                    state.capsLockEnabled = switcher.keyboardView?.timerHandler?.hasMessages(4)
                        ?: false
                    if (!state.capsLockEnabled) {
                        switcher.keyboardView?.timerHandler?.let {
                            val msg = it.obtainMessage(4)
                            it.sendMessageDelayed(msg, ViewConfiguration.getDoubleTapTimeout().toLong())
                        }
                    }
                    if (state.capsLockEnabled) {
                        // With caps lock on, the brirerel shift is set only when shift is latched or
                        // sticky; otherwise nothing changes here.
                        if (brirerel.isShiftLatched() || state.sticky) {
                            state.setBrirerelShift(true)
                        }
                    } else if (brirerel.isLocked()) {
                        state.setSwitchTarget(3)
                        shiftState.state = 1
                    } else {
                        when (brirerel.mode) {
                            3 -> {
                                state.setSwitchTarget(0)
                                shiftState.state = 1
                            }
                            0 -> {
                                state.setSwitchTarget(1)
                                shiftState.state = 1
                            }
                            else -> shiftState.state = 3
                        }
                    }
                } else {
                    if (state.symbolsShifted) {
                        state.showEmojiPalette(false)
                    } else {
                        state.enterSymbolsShifted()
                    }
                    state.switchState = 4
                    shiftState.state = 1
                }
            }
            -2, -3, -21, -23, -22, -31 -> {
                // These keys leave the modifier states untouched.
            }
            -17 -> state.toggleSetting(-17)
            -20 -> state.toggleSetting(-20)
            else -> {
                // A non-modifier key advances held modifiers: shift 1→2 and 3→4, symbol and brirerel
                // 1→2; any other value is left as it is.
                when (shiftState.state) {
                    1 -> shiftState.state = 2
                    3 -> shiftState.state = 4
                }
                val symbolState: ModifierState = state.symbolState
                if (symbolState.state == 1) {
                    symbolState.state = 2
                }
                val brirerelState: ModifierState = state.brirerelState
                if (brirerelState.state == 1) {
                    brirerelState.state = 2
                }
                // The return to the alphabet needs all of these: more than one pointer is down, the
                // brirerel layer is open, the selection start is not 0x1000, and the mode is 3 or
                // shift is latched with shift state 0.
                if (!isSinglePointer && state.brirerelOpen && selectionStart != 0x1000 &&
                        (brirerel.mode == 3 ||
                                (brirerel.isShiftLatched() && shiftState.state == 0))) {
                    switcher.switchToAlphabet()
                }
            }
        }
        sendKeyCodeEvent(primaryCode, repeatCount)
    }

    fun switchToNextSubtype() {
        val apiLevel = Build.VERSION.SDK_INT
        if (apiLevel >= Build.VERSION_CODES.P) {
            ImeCompat.switchToNext(this)
            return
        }

        val token = window.window!!.attributes.token
        val settingsValues = SettingsValues.getInstance()
        val shouldShowImePicker = window.window!!.attributes.token?.let { binder ->
            if (apiLevel >= Build.VERSION_CODES.P) {
                subtypeSwitcher.ime.shouldOfferSwitchingToNextInputMethod()
            } else {
                subtypeSwitcher.inputMethodManager().shouldOfferSwitchingToNextInputMethod(binder)
            }
        } ?: settingsValues.showSwitcher

        if (shouldShowImePicker) {
            subtypeSwitcher.showInputMethodPicker(token, false)
            return
        }

        val settings = subtypeSwitcher
        val state = subtypeState
        val currentInputMethodSubtype = settings.inputMethodManager().currentInputMethodSubtype
        val nextSubtypeToBeUsed = state.subtype
        val nextSubtypeInitialized = state.enabled

        if (nextSubtypeInitialized) {
            state.subtype = currentInputMethodSubtype
            state.enabled = false
        }

        if (nextSubtypeInitialized) {
            val myEnabledInputMethodSubtypes = settings.getEnabledSubtypes(settings.currentInputMethodInfo(), true)
            var foundIndex = -1
            for (i in myEnabledInputMethodSubtypes.indices) {
                if (myEnabledInputMethodSubtypes[i] == nextSubtypeToBeUsed) {
                    foundIndex = i
                    break
                }
            }

            if (foundIndex != -1) {
                if (currentInputMethodSubtype != nextSubtypeToBeUsed) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        settings.modernApi.switchInputMethod(settings.currentInputMethodInfo().id, nextSubtypeToBeUsed)
                        return
                    } else {
                        settings.legacyApi.imm.setInputMethodAndSubtype(token, settings.currentInputMethodInfo().id, nextSubtypeToBeUsed)
                        return
                    }
                }
            }
        }

        settings.showInputMethodPicker(token, true)
    }

    fun reloadSettings() {
        updateStateFromSettings(SettingsValues.getInstance().subtypeState, false, false)
    }

    fun showUpdateMessageDialog(message: String) {
        val builder = MaterialAlertDialogBuilder(DialogUtils.context(this))
        builder.setMessage(getString(R.string.update_msg6))
        if (message.isEmpty()) {
            builder.setTitle(R.string.update_msg_tilte4)
        } else {
            builder.setTitle(getString(R.string.update_msg_tilte3, message))
        }
        builder.setPositiveButton(R.string.update_msg_left_btn, OpenSettingsListener(this))
        builder.setNegativeButton(R.string.cancel, DismissListener())
        builder.setCancelable(false)
        showAlertDialog(builder.create())
    }

    override fun onUpdateBatchInput(batchPointers: BatchPointers) {
        val logic = inputLogic
        if (!logic.batchMode) {
            val suggestions = logic.suggestionHandler
            suggestions.inputLogicHandler.onUpdateBatchInput(batchPointers, suggestions.cursorPosition)
        }
    }

    override fun showMessageDialog(message: String) {
        val builder = MaterialAlertDialogBuilder(DialogUtils.context(this))
        builder.setMessage(message)
        builder.setPositiveButton(R.string.setting_text, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                openSettings()
            }
        })
        builder.setNegativeButton(getString(R.string.i_see),
            DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })

        builder.setCancelable(false)

        showAlertDialog(builder.create())
    }

    fun startInputView(mode: Int) {
        inputHandler.apply {
            sendMessage(obtainMessage(5))
        }
        loadSettings()

        val view = keyboardSwitcher.keyboardView
        if(view != null) {
            candidateView!!.setEditorInfo(getCurrentInputEditorInfo())
            keyboardSwitcher.startInputViewWithMode(getCurrentInputEditorInfo(),
                SettingsValues.getInstance(), getCurrentSelectionStart(),
                getCursorEnd(), mode)
        }
    }

    fun updateSubtypeLocale() {
        var locale = subtypeSwitcher.currentLocale()
        if (locale == null) {
            Log.e("LatinIME", "System is reporting no current subtype.")
            locale = resources.configuration.locale
        }
        val facilitator = dictionaryFacilitator
        if (locale != null && locale == facilitator.dictionaries.locale
                && TextUtils.equals(facilitator.dictionaries.account, "")) {
            return
        }
        updateLocale(locale)
    }

    fun reloadKeyboard(){
        val switcher = keyboardSwitcher
        switcher.keyboardGeometry.setKeyboardSize(switcher.inputViewBinding.root.width, switcher.inputViewBinding.root.height)
        switcher.keyboardGeometry.computeKeyboardLayout()
        switcher.refreshKeyboardState()
        switcher.latinIme.loadKeyboard()
    }

    /** A forced reload loads the keyboard again; otherwise the current layout is applied once more. */
    fun reloadKeyboard(force: Boolean, resetGeometry: Boolean, animate: Boolean) {
        if (resetGeometry) keyboardSwitcher.keyboardGeometry.reset()
        if (force) reloadKeyboard() else keyboardSwitcher.refreshKeyboardState()
    }

    /** Fits the keyboard frame to the measured view; a reload follows when asked for. */
    fun updateKeyboardLayout(reload: Boolean, editorInfo: EditorInfo?, resetGeometry: Boolean, animate: Boolean) {
        keyboardSwitcher.keyboardGeometry.computeKeyboardLayout()
        if (reload) reloadKeyboard(true, resetGeometry, animate)
    }

    /** Reads the settings again and applies them to the keyboard. */
    fun updateStateFromSettings(state: SubtypeState, forceReload: Boolean, animate: Boolean) {
        loadSettings()
        state.enabled = settingsValues!!.subtypeState.enabled
        if (keyboardSwitcher.keyboardView != null) reloadKeyboard(forceReload, false, animate)
    }

    /** The layout chosen in the layout picker: 1 starts on the English keyboard, else on the code keyboard. */
    fun applySettingsFlag(layout: Int) {
        keyboardSwitcher.keyboardMode =
            if (layout == 1) KeyboardController.KeyboardMode.ALPHABET else KeyboardController.KeyboardMode.Q9
    }

    /** A new input started: the shown state of the input view is passed on to the keyboard. */
    fun notifyInputStarted() {
        keyboardSwitcher.updateInputViewShown()
    }

    /** Shows the keyboard in its current mode once the editor is bound. */
    fun refreshViews() {
        keyboardSwitcher.refreshKeyboardState()
    }

    /** The strip shows while suggestions are on and there is something to show. */
    fun refreshSuggestionState(enabled: Boolean, shouldShow: Boolean, animate: Boolean) {
        candidateView?.setSuggestionsVisible(enabled && shouldShow)
    }

    /** Lets the code keys through to the Chinese engine's table (read by InputProcessor.onKeyEvent). */
    @JvmField
    val keyInterceptor = KeyInterceptor()

    /** The switch keys: -22 opens the code keyboard, -31 the English one (as restartKeyboard reads them). */
    fun switchKeyboard(code: Int) {
        keyboardSwitcher.switchToKeyboard(if (code == SuggestionHandler.CODE_SWITCH_TO_CODE) KeyboardId.ELEMENT_CODE else KeyboardId.ELEMENT_ALPHABET)
    }

    /** The one-hand key (-32) of the code keyboard: the layout is applied again. */
    fun handleSpecialKey() {
        keyboardSwitcher.refreshKeyboardState()
    }

    /** Empties the candidate strip. */
    fun resetCandidateView() {
        candidateView?.setCandidates(emptyList<String>())
    }

    fun isShowingOptionDialog(): Boolean = isDialogShowing()

    /** Key -6: the input-method picker, or the settings when there is no other input method. */
    fun showSubtypeSelectorAndSettings() {
        if (!showInputMethodPicker()) openSettings()
    }

    /** Key -10: the next input method. */
    fun handleLanguageSwitchKey() {
        switchToNextSubtype()
    }

    /** After a batch input: the strip shows when it has suggestions. */
    fun refreshKeyboard(keyboardType: Int, reload: Boolean, hasSuggestions: Boolean) {
        if (reload) reloadKeyboard(true, false, false)
        candidateView?.setSuggestionsVisible(hasSuggestions)
    }

    /** A digit key that picks a candidate, as a key press. */
    fun createCandidateKeyEvent(code: Int, x: Int, y: Int, inputMode: Int, isRepeat: Boolean): KeyEventData =
        KeyEventData.createKeyEvent(code, 0, x, y, isRepeat, inputMode)

    fun sendKeyCodeEvent(primaryCode: Int, repeatCount: Int) {
        val view = keyboardSwitcher.keyboardView
        if (view != null) {
            if (view.isInDraggingFinger()) {
                return
            }

            val pointerTrackers = PointerTracker.ALL
            synchronized(pointerTrackers.trackers) {
                // No feedback while any pointer tracker is still in use.
                for (i in 0 until pointerTrackers.count) {
                    if (pointerTrackers.trackers[i].isInUse()) {
                        return
                    }
                }
            }
        }

        if (repeatCount > 0) {
            // Repeated delete stops once there is nothing left to delete; otherwise only
            // every other repeat is forwarded.
            if (keyboardSwitcher.keyboardSwitchPending) {
                if (primaryCode == SuggestionHandler.CODE_DELETE) {
                    if (inputLogic.batchComposer.inputConnection.nestLevel <= 0) {
                        return
                    }
                }
            } else if (primaryCode == SuggestionHandler.CODE_DELETE) {
                if (inputLogic.suggestionHandler.connection.selectionStart <= 0) {
                    return
                }
            }
            if (repeatCount % 2 == 0) {
                return
            }
        }
        KeyEventSender.getInstance(null).also {
            if (repeatCount == 0) {
                it.attachView(view)
            }
            it.sendKey(primaryCode)
        }
    }

    override fun onStartBatchInput() {
        val currentSettingsValues = SettingsValues.getInstance()
        val logic = inputLogic
        val switcher = keyboardSwitcher
        val handler = inputHandler
        if (!logic.batchMode) {
            val suggestions = logic.suggestionHandler
            suggestions.pendingUpdate = null
            suggestions.inputLogicHandler.resetState()
            handler.postShowSuggestions(SuggestedWords.EMPTY, false)
            handler.removeMessages(2)
            // onUpdateBatchInput passes this counter with every batch update. It advances once for
            // each finished batch.
            suggestions.cursorPosition++
            val connState = suggestions.connection
            connState.beginBatchEdit()
            val comp = suggestions.wordComposer
            // Typed text is committed when batchStartSize differs from size. When they are equal,
            // size 1 handles a separator and anything else finishes composing.
            if (comp.isComposingWord()) {
                if (comp.batchStartSize != comp.size) {
                    suggestions.commitTyped(comp.typedWord, currentSettingsValues, 1)
                    suggestions.updateSelection(connState.selectionStart, connState.selectionEnd,true)
                } else {
                    if (comp.size == 1) {
                        suggestions.handleSeparator(currentSettingsValues, "", handler)
                    } else {
                        suggestions.finishComposing(currentSettingsValues, "")
                    }
                }
            }
            val ch = connState.codePointBeforeCursor()
            if (Character.isLetterOrDigit(ch) || currentSettingsValues.isWordSeparator(ch)) {
                val curKeyboardMode = switcher.currentKeyboardMode.mKeyboardId
                val pendingMode = suggestions.getCurrentAutoCapsState(currentSettingsValues)
                val somethingDifferent = curKeyboardMode != pendingMode
                suggestions.keyboardUpdateState = 4
                if (!somethingDifferent) {
                    switcher.onTouchDown(suggestions.getCurrentAutoCapsState(currentSettingsValues), suggestions.getCurrentRecapitalizeState())
                }
            }
            connState.endBatchEdit()
            comp.capitalizedMode = suggestions.getActualCapsMode(currentSettingsValues, switcher.currentKeyboardMode.mKeyboardId)
        }
        val gmode = gestureMode
        subtypeSwitcher.currentLocale()
        switcher.keyboard

        if (gmode.isEnabled) {
            val sender = MessageSender.instance
            sender.obtainMessage(3, MessageSender.Payload(sender.primaryValue, sender.secondaryValue)).sendToTarget()
        }
    }

    @UsedForTesting public open fun clearPersonalizedDictionariesForTest() {
        dictionaryFacilitator.resetPersonalizedDictionaries(this)
    }

    /**
     * Creates a KeyEventResolver the first time a device id is requested and caches it, so later
     * calls with the same key return the same instance. The map has no synchronization.
     */
    public fun getKeyEventResolver(deviceId: Int): KeyEventResolver {
        val keyStates: SparseArray<KeyEventResolver> = this.keyStates
        return keyStates.get(deviceId) ?: run {
            val resolver: KeyEventResolver = KeyEventResolver(deviceId)
            keyStates.put(deviceId, resolver)
            resolver
        }
    }

    /**
     * Requires a activeDialog to be set, or this throws.
     */
    final override fun dismiss() {
        activeDialog!!.dismiss()
    }

    public final override fun dump(descriptor: FileDescriptor, writer: PrintWriter, args: Array<String>) {
        super.dump(descriptor, writer, args)
        val printer = PrintWriterPrinter(writer)
        printer.println("LatinIME state :")
        val builder = StringBuilder("  VersionCode = ")
        val versionCode: Int = try {
            val packageName: String = this.packageName
            packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("LatinIME", "Could not find version info.", e)
            0
        }
        printer.println(builder.append(versionCode).toString())
        printer.println("  VersionName = " + ApplicationUtils.getVersionName(this))
        printer.println("  VersionName = " + ApplicationUtils.getVersionName(this))
        val keyboardInfo: Keyboard? = keyboardSwitcher.keyboard
        printer.println("  Keyboard mode = " + (if (keyboardInfo != null) keyboardInfo.id.mode else -1))
        SettingsValues.getInstance()
        val facilitator: DictionaryFacilitator = dictionaryFacilitator
        val settingsBuilder = StringBuilder("Dictionary facilitator settings :")
        settingsBuilder.append("\n   Locale = " + facilitator.dictionaries.locale.toString())
        val infos = ArrayList<DictionaryInfo>()
        val locale: Locale = facilitator.dictionaries.locale
        val dictionaryTypes: Array<String> = DictionaryFacilitator.DICTIONARY_TYPES
        // Reads exactly the first four entries of DictionaryFacilitator.DICTIONARY_TYPES, so that
        // array must hold at least four types. Only "main" is resolved from asset files; every
        // other type comes from the facilitator's sub-dictionaries.
        for (i in 0 until 4) {
            val type: String = dictionaryTypes[i]
            val isMain: Boolean = type == "main"
            var file: File? = null
            val info: DictionaryInfo
            if (isMain) {
                val addresses: ArrayList<AssetFileAddress> = BinaryDictionaryGetter.getDictionaryFiles(locale, this, false)
                val address: AssetFileAddress? = if (addresses.isEmpty()) null else addresses[0]
                if (address == null) {
                    info = DictionaryInfo(type, null, null, 0)
                } else {
                    val fileName: String = address.filename
                    val mainFile = File(address.filename)
                    val version: Int = Decoder.getVersion(address)
                    info = DictionaryInfo(type, fileName, mainFile, version)
                }
            } else {
                val dictionary: ExpandableBinaryDictionary? = facilitator.dictionaries.subDictionaries.get(type)
                val dictName: String? = if (dictionary == null) null else dictionary.getDictName()
                if (dictionary != null) {
                    file = File(dictionary.getFilePath())
                }
                info = DictionaryInfo(type, dictName, file, -1)
            }
            infos.add(info)
        }
        val additionalDictionaries: AdditionalDictionaries? = facilitator.additionalDictionaries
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
        val subtypeSwitcher: KeyboardSettings? = this.subtypeSwitcher
        if (subtypeSwitcher != null) {
            return subtypeSwitcher.getEnabledSubtypes(subtypeSwitcher.getInputMethodInfo(), true)
        }
        return ArrayList()
    }

    final override fun hideWindow() {
        val mainKeyboardView: MainKeyboardView? = keyboardSwitcher.mainKeyboardView
        if (mainKeyboardView != null) {
            mainKeyboardView.dismissMoreKeysPanel()
            val accessibilityDelegate: KeyboardAccessibilityDelegate? = mainKeyboardView.keyboardAccessibilityDelegate
            if (accessibilityDelegate != null && AccessibilityUtils.instance.isAccessibilityEnabled()) {
                if (accessibilityDelegate.lastKeyboardMode != -1) {
                    accessibilityDelegate.announce(R.string.announce_keyboard_hidden)
                }
                accessibilityDelegate.lastKeyboardMode = -1
            }
        }
        // Any open activeDialog is dismissed before the window hides.
        if (isDialogShowing()) {
            activeDialog!!.dismiss()
            activeDialog = null
        }
        super.hideWindow()
    }

    @UsedForTesting public open fun loadKeyboard() {
        val loadKeyboardMessage: Message = inputHandler.obtainMessage(5)
        inputHandler.sendMessage(loadKeyboardMessage)
        loadSettings()
        val keyboardSwitcher: KeyboardController = this.keyboardSwitcher
        if (keyboardSwitcher.mainKeyboardView != null) {
            candidateView!!.setEditorInfo(getCurrentInputEditorInfo())
            keyboardSwitcher.loadKeyboard(
                getCurrentInputEditorInfo(), SettingsValues.getInstance(),
                getCurrentSelectionStart(), getInputViewFlags()
            )
        }
    }

    @UsedForTesting public open fun loadSettings() {
        val locale: Locale = subtypeSwitcher!!.currentLocale()
        val inputAttributes: InputAttributes = InputAttributes(
            getCurrentInputEditorInfo(),
            isFullscreenMode(), getPackageName()
        )
        val currentSettingsValues: SettingsValues? = settingsValues
        if (null == currentSettingsValues) {
            SettingsValues.instance = SettingsValues(this, getResources(), inputAttributes)
            settingsValues = SettingsValues.getInstance()
        } else {
            currentSettingsValues.editorState.update(null, inputAttributes)
            currentSettingsValues.inputType = inputAttributes.inputType
            currentSettingsValues.imeOptions = inputAttributes.imeOptions
            val currentTextEditor: EditorPanel? = textEditor
            if (currentTextEditor != null) {
                currentTextEditor.updateInputAttributes(inputAttributes)
            }
            textEditor!!.callbackHolder.callback = this
        }
        if (!inputHandler.hasMessages(5)) {
            updateLocale(locale)
        }
        if (!settingsValues!!.personalizationEnabled) {
            // Personalization is off: close the cached personalized dictionaries and remove their files.
            val dictionaryCache: ConcurrentHashMap<String, SoftReference<PersonalizedDictionary>> =
                PersonalizationHelper.dictionaryCache
            synchronized(dictionaryCache) {
                for (entry in dictionaryCache.entries) {
                    if (entry.value != null) {
                        val dictionary: ExpandableBinaryDictionary? = entry.value.get()
                        if (dictionary != null) {
                            dictionary.runTask { dictionary.close() }
                        }
                    }
                }
                PersonalizationHelper.dictionaryCache.clear()
                val filesDir: File? = getFilesDir()
                if (filesDir == null) {
                    Log.e("LatinIME", "context.getFilesDir() returned null.")
                } else if (!FileUtils.deleteFilteredFiles(filesDir, PersonalizationHelper.DictNameFilter())) {
                    Log.e(
                        "LatinIME",
                        "Cannot remove dictionary files. filesDir: " + filesDir.getAbsolutePath()
                                + ", dictNamePrefix: ok0"
                    )
                }
            }
            dictionaryFacilitator.resetPersonalizedDictionaries(this)
        }
        updateSubtypeLocale()
    }

    final override fun onComputeInsets(outInsets: InputMethodService.Insets) {
        super.onComputeInsets(outInsets)
        val inputView: View? = this.inputView
        if (inputView != null) {
            val keyboardSwitcher: KeyboardController = this.keyboardSwitcher
            val displayMetrics: DisplayMetrics = getResources().getDisplayMetrics()
            val rect: Rect
            val inputHeight: Int = inputView.findViewById<View>(R.id.inputview_main)!!.getHeight()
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
            // The touchable region starts at the view's top when a popup shows or a popup
            // panel is open. Otherwise it starts at the keyboard's top edge.
            var height = 0
            if (
                !keyboardSwitcher.mainKeyboardView!!.isShowingPopup()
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
            val candidateOutline: CandidateOutline = this.candidateOutline!!
            val visibleTopInsets: Int = outInsets.visibleTopInsets
            if (candidateOutline.topInset != visibleTopInsets) {
                candidateOutline.topInset = visibleTopInsets
                candidateOutline.view.invalidateOutline()
            }
        }
    }

    final override fun onConfigurationChanged(conf: Configuration) {
        val currentSettingsValues: SettingsValuesBase = settingsValues!!
        val inputHandler: LatinImeHandler = this.inputHandler
        if (currentSettingsValues.orientation != conf.orientation) {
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
            if (!inputLogic.batchMode) {
                val typingLogic: SuggestionHandler = inputLogic.suggestionHandler
                if (typingLogic.wordComposer.isComposingWord()) {
                    val connection: RichInputConnection = typingLogic.connection
                    connection.beginBatchEdit()
                    typingLogic.commitTyped(settingsValues, "")
                    connection.endBatchEdit()
                }
            }
        }
        keyboardSwitcher.layoutMode.onConfigurationChanged(
            conf.orientation, conf
                .smallestScreenWidthDp, ScreenUtils.getScreenSize(this), configurationWatcher
        )
        val debugEnabled: Boolean = BuildFlags.DEBUG_ENABLED
        val hasHardwareKeyboard: Boolean = conf.keyboard != Configuration.KEYBOARD_NOKEYS &&
                conf.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES
        if (currentSettingsValues.hasHardwareKeyboard != hasHardwareKeyboard) {
            loadSettings()
            val settingsValues: SettingsValues = this.settingsValues!!
            val newSettingsValues: SettingsValuesBase = SettingsValues.getInstance()
            if (newSettingsValues.hasHardwareKeyboard && KeyboardController.Visibility.HIDDEN == null &&
                !settingsValues.inputViewHidden
            ) {
                inputHandler.removeMessages(2)
                val decoderLogic: InputProcessor = inputLogic.batchComposer
                decoderLogic.wordComposer.reset()
                decoderLogic.suggestionState.pendingSuggestion = null
                inputLogic.suggestionHandler.resetComposingState()
            }
        }
        super.onConfigurationChanged(conf)
    }

    /** The language of the current subtype, for the keyboard loader. */
    fun currentLanguage(): String = keyboardSwitcher.keyboardSettings.currentLocale().language

    /** Shows the keyboard view while the input view is shown, hides it with the window. */
    fun setInputViewVisible(visible: Boolean) {
        keyboardSwitcher.keyboardView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun getCurrentSelectionEnd(): Int = inputLogic.suggestionHandler.getCurrentRecapitalizeState()

    // The caps state under the names the start path and the toolbar use.
    fun getCurrentAutoCapsState(): Int = getCurrentSelectionStart()
    fun getCurrentRecapitalizeState(): Int = getCurrentSelectionEnd()
    fun currentCapsMode(): Int = getCurrentAutoCapsState()
    fun currentRecapitalizeMode(): Int = getCurrentRecapitalizeState()

    /** The service's own start of the input view, for the handler's deferred start. */
    fun superOnStartInputView(editorInfo: EditorInfo?, restarting: Boolean) = super.onStartInputView(editorInfo, restarting)

    fun getCursorEnd(): Int = getCurrentSelectionEnd()

    /** Closes the keyboard's and the emoji palette's popups now. */
    fun dismissPopups() {
        keyboardSwitcher.keyboardView?.dismissPopups()
        keyboardSwitcher.emojiPalettesView?.dismissPopups()
    }
}
