/*
 * A keyboard toolbar that keeps its icons in an IconSet and shows them through an IconAdapter in a
 * horizontal, snapping RecyclerView, with a separate right-hand icon beside it. The constructor
 * reads per-icon drawables and two tint colours from the styled attributes. updateLayout picks a
 * toolbar mode from the hardware-keyboard setting, the keyboard type and the compact flag, refills
 * the active icons and calls buildToolbar to inflate the views. Taps come back through
 * onIconClick: read-aloud choices are saved to the default shared preferences and start or stop
 * the floating TTS service, and other icons go to the listener. setHardwareKeyboard must be called
 * before updateLayout, which reads its keyboardType without a null check.
 */
package com.galtelio.toolbar;

import com.q9.qcodeinputmethod.qcodelatin.R;

import app.core.EncodedStrings;
import app.core.HardwareKeyboard;
import app.core.KeyboardSettings;
import app.core.ToolbarListener;

import com.galtelio.TTSFlaotingService;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseToolbarView extends RelativeLayout implements IconAdapter.Listener {

    /**
     * Shared with the adapter under the keys "icon" and "doneicon"; buildToolbar overwrites both
     * entries each time it runs.
     */
    public final HashMap<String,
            LinearLayout.LayoutParams> iconParams = new HashMap<>();
    public final IconSet iconSet;
    public final Context context;
    public BaseToolbarView touchArea;
    public RecyclerView recyclerView;
    public AppCompatImageView rightIcon;
    public IconAdapter iconAdapter;
    public HardwareKeyboard hardwareKeyboard;
    public ToolbarListener.Listener listener;
    public boolean isCompact = false;
    public boolean isHardwareKeyboard = false;
    /**
     * -100 marks that nothing has been chosen in this view yet, as tested by getSelectedIcon; the
     * off item stores -1.
     */
    public int selectedIndex = -100;
    /**
     * -1 until the first build; updateLayout assigns 1 (compact), 2 (full) or 3 (keyboard type 2),
     * while 5 is only compared against in this class.
     */
    public int toolbarMode = -1;
    /**
     * Last seen value of the hardware-keyboard setting; updateLayout compares against it to detect
     * a change.
     */
    public boolean hardwareEnabled = false;
    public boolean needsRefresh = false;

    public BaseToolbarView(Context context, AttributeSet attrs) {
        // Default style comes from the theme attribute toolbarViewStyle, with R.style.ToolbarIcon
        // as the fallback style.
        this(context, attrs, R.attr.toolbarViewStyle);
    }

    public BaseToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Obtain custom toolbar item icons from XML.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseToolbarView, defStyleAttr, R.style.ToolbarIcon);

        iconSet = new IconSet(context);

        // IconSet.iconIds maps each styleable index to an icon id; the drawable found for each
        // index is stored under that icon id, and an unset attribute gives 0.
        for (int i = 0; i < IconSet.iconIds.size(); i++) {
            int itemKey = IconSet.iconIds.keyAt(i);
            // Get the resource ID for the specified icon or use default drawable.
            try {
                Integer itemValue = IconSet.iconIds.get(itemKey);
                int id = a.getResourceId(itemKey, 0);
                iconSet.iconResIds.put(itemValue, id);
            } catch (Resources.NotFoundException ex) {
                // No such resource exists, use default.
                Log.w("BaseToolbarView", "Drawable resource for icon #" + a.getResources().getResourceEntryName(itemKey) + " not found");
            }
        }

        // Either tint is 0 when its attribute is missing; the toolbar starts in the light tint.
        iconSet.darkTint = a.getColor(R.styleable.BaseToolbarView_darkTintColor, 0);
        iconSet.lightTint = a.getColor(R.styleable.BaseToolbarView_lightTintColor, 0);
        iconSet.currentTint = iconSet.lightTint;

        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.config_toolbar_min_width_normal), LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.config_toolbar_min_width_hardware), LinearLayout.LayoutParams.MATCH_PARENT);

        // Create adapter.
        iconAdapter = new IconAdapter(getContext());

        this.context = context;
    }

    public IconSet getToolBarIconSet() {
        return iconSet;
    }

    public void setTTSCategory(int ttsCategory) {
        iconSet.activeIcons.clear();
        // Only icon 16 is added here; 12 and 14 only get a state, 1 for the chosen category and 2
        // otherwise.
        iconSet.addIcon(16);
        if (12 == ttsCategory) {
            iconSet.setIconState(12, 1);
        } else {
            iconSet.setIconState(12, 2);
        }
        if (14 == ttsCategory) {
            iconSet.setIconState(14, 1);
        } else {
            iconSet.setIconState(14, 2);
        }
        Intent bubble = new Intent(getContext(), TTSFlaotingService.class);
        // Example: category 14 sets 12 to state 2 and 14 to state 1 and starts the bubble service;
        // any other value, such as -1, sets both to 2 and stops it.
        if (14 == ttsCategory) getContext().startService(bubble); else getContext().stopService(bubble);
    }

    public void setIsHardwareKeyboard(boolean isHardwareKeyboard) {
        this.isHardwareKeyboard = isHardwareKeyboard;
    }

    public void setHardwareKeyboard(HardwareKeyboard keyboard) {
        hardwareKeyboard = keyboard;
    }

    public void setDarkMode(boolean dark) {
        // Unlike setBackgroundIsDarkMode, this does not set needsRefresh, so the icons are not
        // rebuilt until something else triggers it.
        iconSet.currentTint = (dark ? iconSet.darkTint : iconSet.lightTint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public final void updateLayout() {
        boolean enabled = KeyboardSettings.isHardwareKeyboardEnabled(PreferenceManager.getDefaultSharedPreferences(context));
        // A change of the hardware setting forces a rebuild on this call, because the icon list
        // depends on it.
        if (hardwareEnabled != enabled) {
            hardwareEnabled = enabled;
            needsRefresh = true;
        }

        if (toolbarMode != 5 || needsRefresh) {
            // Keyboard type 2 rebuilds only when the mode was not yet 3; needsRefresh alone does
            // not rebuild this case.
            if (hardwareKeyboard.keyboardType == 2) {
                if (toolbarMode != 3) {
                    reloadIcons();
                    toolbarMode = 3;
                    buildToolbar(isHardwareKeyboard);
                }
            } else if (toolbarMode != (isCompact ? 1 : 2) || needsRefresh) {
                // Set toolbar icons according to current context.
                IconSet icons = iconSet;
                icons.activeIcons.clear();
                icons.addIcon(1);
                icons.addIcon(2);
                icons.addIcon(3);
                // Example: full layout with hardware enabled gives icons 1, 2, 3, 15; compact
                // layout without it gives 1 to 7.
                if (hardwareEnabled) icons.addIcon(15);
                if (isCompact) {
                    icons.addIcon(4);
                    icons.addIcon(5);
                    icons.addIcon(6);
                    icons.addIcon(7);
                }
                toolbarMode = (isCompact ? 1 : 2);
                // (Re)construct the toolbar with the selected icon set.
                buildToolbar(isHardwareKeyboard);
            }
        }
    }

    public int getMarginLeft() {
        return 0;
    }

    public int getMarginBottom() {
        return 0;
    }

    /**
     * A fixed 48 whatever the resources say; buildToolbar uses it as the icon width in the
     * non-simple layout.
     */
    public int getToolBarHeight() {
        getResources();
        return 48;
    }

    /**
     * A fixed 512 whatever the display metrics are.
     */
    public int getToolBarWidth() {
        getResources().getDisplayMetrics();
        return 512;
    }

    /**
     * Example: with selectedIndex still -100, a saved "TTS_NONE" gives -2, a known saved name
     * gives its id, and an unknown one gives 12; after setSelectedIcon, selectedIndex is returned
     * as is, including -1.
     */
    public final int getSelectedIcon() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String savedName = prefs.getString(EncodedStrings.decode(2947186), "TTS_NONE");
        int iconId = selectedIndex;
        // -100 means no icon has been selected in this view yet.
        if (iconId == -100) {
            if (savedName.equals("TTS_NONE")) {
                return -2;
            }

            // Resolve the saved icon name to its id.
            Integer iconIndex = IconSet.iconNameToId.getOrDefault(savedName, null);
            iconId = iconIndex != null ? iconIndex.intValue() : -1;
            if (iconId != -1) {
                return iconId;
            }

            // Unknown icon names fall back to icon 12.
            return 12;
        }

        return iconId;
    }

    public final void setSelectedIcon(int iconId) {
        selectedIndex = iconId;
        // Ids outside the iconNames range, such as -1 for off, are saved as "TTS_NONE".
        String iconName = (iconId >= 0 && iconId < IconSet.iconNames.length
                ? IconSet.iconNames[iconId]
                : null);
        if (iconName == null) {
            iconName = "TTS_NONE";
        }
        // Save selection to Preferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the saved name is on disk before this method returns.
        prefs.edit().putString(EncodedStrings.decode(2947186), iconName).commit();
    }

    /**
     * Each call inflates a fresh layout into this view, so the earlier toolbar is removed first;
     * otherwise the views would pile up.
     */
    public final void buildToolbar(boolean isSimpleLayout) {
        // Remove existing buttons (if applicable).
        ViewGroup toolView = findViewById(R.id.toolbar);
        if (toolView != null) {
            ((ViewGroup) toolView.getParent()).removeView(toolView);
        }

        // touchArea is set only here, so setTouchAreaVisibility must not be called before the
        // first build.
        touchArea = this;

        ArrayList<IconSet.Icon> icons = iconSet.activeIcons;

        // Set width of toolbar icons.
        if (isSimpleLayout) {
            // Simple layout takes both widths from dimension resources; otherwise icons are 48
            // wide and the done icon fills its parent.
            iconParams.put("icon", new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.config_toolbar_min_width_hardware), LinearLayout.LayoutParams.MATCH_PARENT));
            iconParams.put("doneicon", new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.config_toolbar_min_width_normal), LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            iconParams.put("icon", new LinearLayout.LayoutParams(getToolBarHeight(), LinearLayout.LayoutParams.MATCH_PARENT));
            iconParams.put("doneicon", new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        }
        // Inflate the view.
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_recycleview, this);

        // Configure RecyclerView.
        recyclerView = findViewById(R.id.toolbar_left);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        IconAdapter adapter = iconAdapter;
        // The adapter gets the same list object, so later changes to activeIcons are seen by it
        // once it is notified.
        adapter.icons = icons;
        adapter.params = iconParams;
        adapter.owner = this;
        // ToolbarScrollListener adds no behaviour of its own; each rebuild attaches a new one to
        // the newly inflated list.
        recyclerView.addOnScrollListener(new ToolbarScrollListener());
        recyclerView.setAdapter(iconAdapter);

        rightIcon = findViewById(R.id.toolbar_right);
        // In mode 5 the right icon acts as icon 1; in every other mode as icon 17 (done). The
        // drawable is bounded to 72 by 72.
        if (toolbarMode == 5) {
            rightIcon.setOnClickListener(v -> onIconClick(new IconSet.Icon(1)));
            Drawable drawable = iconSet.getDrawable();
            drawable.setBounds(0, 0, 72, 72);
            rightIcon.setImageDrawable(drawable);
        } else {
            rightIcon.setOnClickListener(v -> onIconClick(new IconSet.Icon(17)));
            Drawable drawable = iconSet.getDrawable();
            drawable.setBounds(0, 0, 72, 72);
            rightIcon.setImageDrawable(drawable);
            rightIcon.setImageDrawable(iconSet.getDrawable());
        }
        // The right icon takes the last index of the icon list as its view id; an empty list gives
        // -1.
        rightIcon.setId(icons.size() - 1);
    }

    public void reloadIcons() {
        iconSet.reset();
    }


    public final void setShown(boolean shown) {
        setVisibility(shown ? VISIBLE : INVISIBLE);
    }

    public void setBackgroundIsDarkMode(boolean isDark) {
        // Acts only when the requested mode differs from the current tint; if both tints are equal
        // the current tint always counts as dark.
        if (isDark != (iconSet.currentTint == iconSet.darkTint)) {
            needsRefresh = true;
            iconSet.currentTint = (isDark ? iconSet.darkTint : iconSet.lightTint);
        }
    }

    public void setToolbarVisibility(int visibility) {
        // Set visibility to <CODE>visibility</CODE>
        super.setVisibility(visibility);
    }

    public void setTouchAreaVisibility(int visibility) {
        // Set visibility to <CODE>visibility</CODE>
        touchArea.setVisibility(visibility);
    }

    /**
     * recyclerView is set only by buildToolbar, so this must not be called before the first build.
     */
    public final void updateIcon(int iconId) {
        ((IconAdapter) recyclerView.getAdapter()).notifyIcon(iconId);
    }

    public void setListener(ToolbarListener.Listener listener) {
        this.listener = listener;
    }

    /**
     * A read-aloud choice (12, 14) is saved and applied, the off item (16) clears it; any other
     * icon runs its action on the listener.
     */
    @Override
    public void onIconClick(IconSet.Icon icon) {
        if (icon.id == 12 || icon.id == 14 || icon.id == 16) {
            // Example: tapping 16 saves "TTS_NONE" and sets selectedIndex to -1, so
            // setTTSCategory(-1) puts both 12 and 14 in state 2 and stops the service.
            setSelectedIcon(icon.id == 16 ? -1 : icon.id);
            setTTSCategory(getSelectedIcon());
        } else if (icon.getAction() != null && listener != null) {
            listener.handleFunctionKey(icon.getAction());
        }
    }


}
