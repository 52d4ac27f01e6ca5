/*
 * Looks up every view of the input layout once, in the constructor, and keeps the results in
 * public final fields for the service and its helpers. Most views are reachable under two or three
 * field names that hold the same reference, either directly or through the small nested holders
 * (Part, KeyboardPanel, BottomBar, AdjustPanel, IconsPanel), so no view is looked up twice.
 * IconSettings is the one holder that does work: it loads the key icons and reads the theme's
 * primary text color. LayoutState.reset is the only method that acts on the views afterwards, by
 * laying the root out again.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Guideline;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.PaletteView;
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView;
import com.android.inputmethod.keyboard.emoji.EmojiPalettesViewV3;
import com.android.inputmethod.keyboard.number.NumberPalettesView;
import com.brirerel.inputmethod.InputView;
import com.brirerel.inputmethod.QCodeCmposerView;
import com.brirerel.inputmethod.suggestions.Q9SuggestionStripView;
import com.brirerel.ui.DrawAdjustView;
import com.galtelio.fullcandidate.Q9CandidateView;
import com.galtelio.toolbar.ToolbarTopView;
import com.q9.qcodeinputmethod.qcodelatin.R;

/**
 * The views of R.layout.input_view_q9v2, looked up by id (findViewById binding). Its callers
 * (InputView, InputViewKt, KeyboardController, KeyboardSwitchState, LatinIME) name the same views
 * differently; each name is a field here that points at the one view of that id.
 */
public final class InputViewBinding {

    /** A part of the layout: the view, read as root or content. */
    public static final class Part<T extends View> {
        /**
         * All three names hold the one view passed in, so they never differ.
         */
        public final T root;
        public final T content;
        public final T toolbarView;

        /**
         * When the id is missing from the layout, findViewById gives null rather than throwing,
         * and all three fields are then null.
         */
        Part(T view) {
            root = view;
            content = view;
            toolbarView = view;
        }
    }

    /** keyboard_frame's key view and the suggestion strip above it. */
    public static final class KeyboardPanel {
        public final MainKeyboardView mainKeyboard;
        public final MainKeyboardView keyboardView;
        public final Q9SuggestionStripView suggestionStrip;
        public final Q9SuggestionStripView suggestionStripView;

        /**
         * Both lookups search the whole bound view, and each second field is only another name for
         * the first.
         */
        KeyboardPanel(View root) {
            mainKeyboard = root.findViewById(R.id.keyboard_view);
            keyboardView = mainKeyboard;
            suggestionStrip = root.findViewById(R.id.suggestion_strip);
            suggestionStripView = suggestionStrip;
        }
    }

    /** bottom_bar and its bottom_bar_view. */
    public static final class BottomBar {
        public final LinearLayout root;
        public final View barView;

        BottomBar(View root) {
            // The generic findViewById takes its type from the field, so a bottom_bar that is not
            // a LinearLayout throws ClassCastException here, at bind time.
            this.root = root.findViewById(R.id.bottom_bar);
            barView = root.findViewById(R.id.bottom_bar_view);
        }

        /**
         * Colors the bottom_bar layout itself, not bottom_bar_view; bottom_bar must be in the
         * layout, because root is null otherwise.
         */
        public void setBackgroundColor(int color) {
            root.setBackgroundColor(color);
        }
    }

    /** draw_adjust (the adjust overlay) and its three buttons. */
    public static final class AdjustPanel {
        public final DrawAdjustView drawAdjust;
        public final DrawAdjustView drawAdjustView;
        public final ImageButton doneButton;
        public final ImageButton adjustDone;
        public final ImageButton moveButton;
        public final ImageButton adjustMove;
        public final ImageButton restoreButton;
        public final ImageButton adjustRestore;

        /**
         * Each button is stored under two names, and each pair is the same object.
         */
        AdjustPanel(View root) {
            drawAdjust = root.findViewById(R.id.draw_adjust);
            drawAdjustView = drawAdjust;
            doneButton = root.findViewById(R.id.adjust_done);
            adjustDone = doneButton;
            moveButton = root.findViewById(R.id.adjust_move);
            adjustMove = moveButton;
            restoreButton = root.findViewById(R.id.adjust_restore);
            adjustRestore = restoreButton;
        }
    }

    /** The icons the adjust buttons draw and the key background that tints them. */
    public static final class IconSettings {
        /**
         * Icons are loaded once per IconSettings, in its constructor, and getIconsSet always hands
         * out that same set.
         */
        private final KeyboardIconsSet mIconsSet = new KeyboardIconsSet();
        private final CustomKeyBackground customKeyBackground;

        IconSettings(Context context) {
            mIconsSet.loadIcons(context);
            // Reads textColorPrimary from the context's theme; getColor falls back to Color.BLACK
            // when the theme does not define it.
            TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});
            customKeyBackground = new CustomKeyBackground(a.getColor(0, Color.BLACK));
            // The TypedArray is recycled as soon as the color is read, so it must not be used
            // after this line.
            a.recycle();
        }

        public KeyboardIconsSet getIconsSet() {
            return mIconsSet;
        }

        public CustomKeyBackground getCustomKeyBackground() {
            return customKeyBackground;
        }
    }

    /** Holder of the icon settings, read as settingsHolder.settings and iconsPanel.iconsView. */
    public static final class IconsPanel {
        public final IconSettings settings;
        public final IconSettings iconsView;

        IconsPanel(Context context) {
            // A new IconSettings per panel, so every bind loads the icons and reads the theme
            // again.
            settings = new IconSettings(context);
            iconsView = settings;
        }
    }

    /** The frame's layout state: reset lays the view out again with the current frame. */
    public final class LayoutState {
        /**
         * This is an inner class, so it reads the binding's root and rootView at call time. An
         * InputView root uses its own refreshLayout; any other bound view just gets requestLayout.
         */
        public void reset() {
            if (root != null) root.refreshLayout();
            else rootView.requestLayout();
        }
    }

    /**
     * The view given to bind, whatever its type; getRoot returns it and LayoutState falls back to
     * it.
     */
    private final View rootView;
    /** inputview_main; null when the binding is of InputViewKt (not an InputView). */
    public final InputView root;
    public final InputView inputView;
    /**
     * Same object as keyboardViews.mainKeyboard and keyboardBackground.
     */
    public final MainKeyboardView keyboardView;
    public final KeyboardPanel keyboardViews;
    public final KeyboardPanel keyboardPanel;
    public final Part<ToolbarTopView> toolbar;
    public final Part<ToolbarTopView> toolbarLayout;
    public final Part<ToolbarTopView> toolbarPanel;
    public final Part<Q9CandidateView> candidateBarLayout;
    public final Q9SuggestionStripView suggestionsContainer;
    public final Part<QCodeCmposerView> composingBar;
    public final Part<EmojiPalettesView> emojiPalettes;
    public final Part<EmojiPalettesViewV3> emojiPalettesV3;
    public final Part<NumberPalettesView> numberPaletteLayout;
    public final Part<PaletteView> extraPanel;
    public final Part<PaletteView> panelBinding;
    public final FrameLayout popupContainer;
    // For the insets: the container is the whole input view, the frame holds the keyboard and the
    // background is the keyboard view.
    public final View keyboardContainer;
    public final View keyboardFrame;
    public final View keyboardBackground;
    public final BottomBar bottomBar;
    public final BottomBar bottomBarBinding;
    public final LinearLayout navigationBar;
    public final AdjustPanel adjustBinding;
    public final AdjustPanel adjustPanel;
    public final IconsPanel settingsHolder;
    public final IconsPanel iconsPanel;
    public final ImageButton toggleButton;
    public final ImageButton alignRight;
    public final ImageButton adjustButton;
    public final ImageButton adjustKeyboard;
    public final ImageButton restoreButton;
    public final ImageButton restoreKeyboard;
    public final Flow topFlow;
    public final Flow resizeToolLeft;
    public final Flow bottomFlow;
    public final Flow resizeToolRight;
    public final Guideline topGuideline;
    public final Guideline left;
    public final Guideline middleGuideline;
    public final Guideline right;
    public final Guideline bottomGuideline;
    public final Guideline bottom;
    /**
     * Created by the field initializer, before the constructor body assigns root; this works
     * because reset reads root when it is called, not when the LayoutState is built.
     */
    public final LayoutState layoutState = new LayoutState();

    private InputViewBinding(View view) {
        rootView = view;
        root = view instanceof InputView ? (InputView) view : null;
        inputView = root;
        // The panel must be built before keyboardView and suggestionsContainer, which read its
        // fields; moving those lines above this one would throw a NullPointerException.
        keyboardViews = new KeyboardPanel(view);
        keyboardPanel = keyboardViews;
        keyboardView = keyboardViews.mainKeyboard;
        // Each Part wraps one lookup, and its three fields and the alias fields below all point at
        // that one view.
        toolbar = new Part<>(view.<ToolbarTopView>findViewById(R.id.toolbar_bar));
        toolbarLayout = toolbar;
        toolbarPanel = toolbar;
        candidateBarLayout = new Part<>(view.<Q9CandidateView>findViewById(R.id.q9_suggestion_view));
        suggestionsContainer = keyboardViews.suggestionStrip;
        composingBar = new Part<>(view.<QCodeCmposerView>findViewById(R.id.composer_view));
        emojiPalettes = new Part<>(view.<EmojiPalettesView>findViewById(R.id.emoji_palettes));
        emojiPalettesV3 = new Part<>(view.<EmojiPalettesViewV3>findViewById(R.id.emoji_palettes_v3));
        numberPaletteLayout = new Part<>(view.<NumberPalettesView>findViewById(R.id.number_palette_layout));
        extraPanel = new Part<>(view.<PaletteView>findViewById(R.id.extra_panel));
        panelBinding = extraPanel;
        popupContainer = view.findViewById(R.id.popup_container);
        // Not a lookup: the container is the bound view itself.
        keyboardContainer = view;
        keyboardFrame = view.findViewById(R.id.keyboard_frame);
        keyboardBackground = keyboardView;
        // BottomBar is built before navigationBar reads its root, for the same ordering reason as
        // the keyboard panel.
        bottomBar = new BottomBar(view);
        bottomBarBinding = bottomBar;
        navigationBar = bottomBar.root;
        adjustBinding = new AdjustPanel(view);
        adjustPanel = adjustBinding;
        // The icons and the text color come from the bound view's context, so they follow that
        // view's theme.
        settingsHolder = new IconsPanel(view.getContext());
        iconsPanel = settingsHolder;
        // From here on, each lookup is stored under two names: alignRight is toggleButton,
        // adjustKeyboard is adjustButton and restoreKeyboard is restoreButton.
        toggleButton = view.findViewById(R.id.toggle_button);
        alignRight = toggleButton;
        adjustButton = view.findViewById(R.id.adjust_button);
        adjustKeyboard = adjustButton;
        restoreButton = view.findViewById(R.id.restore_button);
        restoreKeyboard = restoreButton;
        // The flows and guidelines are paired the same way: resizeToolLeft is topFlow,
        // resizeToolRight is bottomFlow, left is topGuideline, right is middleGuideline and bottom
        // is bottomGuideline.
        topFlow = view.findViewById(R.id.top_flow);
        resizeToolLeft = topFlow;
        bottomFlow = view.findViewById(R.id.bottom_flow);
        resizeToolRight = bottomFlow;
        topGuideline = view.findViewById(R.id.top_guideline);
        left = topGuideline;
        middleGuideline = view.findViewById(R.id.middle_guideline);
        right = middleGuideline;
        bottomGuideline = view.findViewById(R.id.bottom_guideline);
        bottom = bottomGuideline;
    }

    /**
     * Each call builds a new binding, repeating every lookup and the icon loading; nothing is
     * cached.
     */
    public static InputViewBinding bind(View view) {
        return new InputViewBinding(view);
    }

    public View getRoot() {
        return rootView;
    }
}
