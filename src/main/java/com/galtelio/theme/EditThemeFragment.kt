/*
 * Shows a scaled-down keyboard preview next to chip groups and HSL and alpha seek bars, so the
 * user can recolor parts of a keyboard theme and then apply it. onCreateView inflates the layout
 * under a theme wrapper and binds the required views. onViewCreated then builds the preview
 * keyboard, prepares the theme data to edit, adds one type chip per theme item, and wires the
 * pickers, chips and live data together. The view model holds the shared state: the selected tab,
 * the selected color data and chip id, and the theme being edited. Choosing a type chip sets
 * selectedTab, whose observer picks the color data and enables the matching color chips; moving a
 * seek bar writes the new color into that data and saves it.
 */
package com.galtelio.theme

import app.core.ChipBinding
import app.core.ThemeEditBinding
import app.core.ThemeMainViewModel
import app.core.KeyboardId
import app.core.KeyboardLayoutSet
import app.core.KeyboardSize
import app.core.KeyboardSubtypes

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.Navigation

import com.android.inputmethod.keyboard.KeyboardViewTheme
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.switchmaterial.SwitchMaterial
import com.q9.qcodeinputmethod.qcodelatin.R
import com.brirerel.inputmethod.NavgationBarAttr
import com.galtelio.theme.gson.KbdBgColorData
import com.galtelio.theme.gson.KeyData
import com.galtelio.theme.gson.ThemePrefData
import com.galtelio.theme.item.ThemeEditConstant
import com.galtelio.theme.item.ThemeKbdBgItem
import com.galtelio.theme.item.ThemeKeyItem

import java.io.IOException
import kotlin.math.max

import org.xmlpull.v1.XmlPullParserException

/**
 * 主题编辑页面
 * 列表形式的主题选项，让用户选择更改主题颜色
 */
class EditThemeFragment : Fragment() {
    private val viewModel: ThemeMainViewModel by activityViewModels()
    /**
     * Wraps the host context with the style from themeConfig. It is set in onCreateView, and
     * onViewCreated dereferences it with !!, so it must not be cleared before the view is built.
     */
    private var mThemeContext: ContextThemeWrapper? = null
    /**
     * Assigned only on the success path of onCreateView, so any code that reads it must run after
     * the view exists.
     */
    private lateinit var binding: ThemeEditBinding
    private lateinit var pickerGroup: ColorPickerGroup<ColorItem>
    private var keyboardLayoutSet: KeyboardLayoutSet? = null
    /**
     * Holds the same view as binding.keyboardView; the preview keyboard, its draw params and theme
     * updates all go through it.
     */
    private lateinit var mKeyboardView: KeyboardViewTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with this themed context, so theme attributes in the layout
        // resolve against the configured style rather than the plain host theme.
        mThemeContext =
            ContextThemeWrapper(context, viewModel.themeConfig.mStyleId)
        NavgationBarAttr(mThemeContext!!)
        val view = LayoutInflater.from(mThemeContext).inflate(R.layout.theme_edit_key_item, container, false)
        // 逐个查找布局中必需的视图，缺失时抛出异常
        var missingId = R.id.alphaSeekBar
        bind@ do {
            val alphaSeekBar = view.findViewById<View>(R.id.alphaSeekBar) as HSLAlphaColorPickerSeekBar?
                ?: break@bind
            missingId = R.id.c_key_image
            view.findViewById<View>(R.id.c_key_image) as ConstraintLayout? ?: break@bind
            missingId = R.id.chipColorGroup
            val chipColorGroup = view.findViewById<View>(R.id.chipColorGroup) as ChipGroup?
                ?: break@bind
            missingId = R.id.chipTypeGroup
            val chipTypeGroup = view.findViewById<View>(R.id.chipTypeGroup) as ChipGroup?
                ?: break@bind
            missingId = R.id.color_toolbar
            view.findViewById<View>(R.id.color_toolbar) ?: break@bind
            missingId = R.id.color_toolbar_container
            view.findViewById<View>(R.id.color_toolbar_container) as CardView? ?: break@bind
            missingId = R.id.edit_apply
            val editApply = view.findViewById<View>(R.id.edit_apply) as MaterialButton?
                ?: break@bind
            missingId = R.id.g_preview_bottom
            view.findViewById<View>(R.id.g_preview_bottom) as Guideline? ?: break@bind
            missingId = R.id.hueSeekBar
            val hueSeekBar = view.findViewById<View>(R.id.hueSeekBar) as HSLColorPickerSeekBar?
                ?: break@bind
            missingId = R.id.keyboard_view
            val keyboardView = view.findViewById<View>(R.id.keyboard_view) as KeyboardViewTheme?
                ?: break@bind
            missingId = R.id.keyboard_view_contaninter
            view.findViewById<View>(R.id.keyboard_view_contaninter) as CardView? ?: break@bind
            missingId = R.id.lightnessSeekBar
            val lightnessSeekBar = view.findViewById<View>(R.id.lightnessSeekBar) as HSLColorPickerSeekBar?
                ?: break@bind
            missingId = R.id.saturationSeekBar
            val saturationSeekBar = view.findViewById<View>(R.id.saturationSeekBar) as HSLColorPickerSeekBar?
                ?: break@bind
            missingId = R.id.switch_border
            val switchBorder = view.findViewById<View>(R.id.switch_border) as SwitchMaterial?
                ?: break@bind
            missingId = R.id.switch_stroke
            val switchStroke = view.findViewById<View>(R.id.switch_stroke) as SwitchMaterial?
                ?: break@bind
            missingId = R.id.txt_alpha
            view.findViewById<View>(R.id.txt_alpha) as TextView? ?: break@bind
            missingId = R.id.txt_color
            view.findViewById<View>(R.id.txt_color) as AppCompatTextView? ?: break@bind
            missingId = R.id.txt_hue
            view.findViewById<View>(R.id.txt_hue) as TextView? ?: break@bind
            missingId = R.id.txt_light
            view.findViewById<View>(R.id.txt_light) as TextView? ?: break@bind
            missingId = R.id.txt_saturation
            view.findViewById<View>(R.id.txt_saturation) as TextView? ?: break@bind
            missingId = R.id.txt_type
            view.findViewById<View>(R.id.txt_type) as AppCompatTextView? ?: break@bind

            // The cast requires the inflated root to be a ConstraintLayout; any other root throws
            // ClassCastException rather than the missing-view exception.
            val rootView = view as ConstraintLayout
            binding = ThemeEditBinding(
                rootView, alphaSeekBar, chipColorGroup, chipTypeGroup, editApply, hueSeekBar,
                keyboardView, lightnessSeekBar, saturationSeekBar, switchBorder, switchStroke
            )
            mKeyboardView = keyboardView
            // Returning inside the block skips the throw below, which is reached only through a
            // break@bind.
            return rootView
        } while (false)
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds the preview's layout set by hand from the themed context, using the current
        // subtype or, when none is set yet, the default one.
        val builder = KeyboardLayoutSet.Builder(mThemeContext)
        val res = mThemeContext!!.resources

        val params = builder.params
        if (KeyboardSubtypes.subtype == null) {
            KeyboardSubtypes.subtype = KeyboardSubtypes.defaultSubtype
        }
        params.mSubtype = KeyboardSubtypes.subtype
        params.mKeyboardLayoutSetName = "keyboard_layout_set_qcode"
        // The preview is 70% of screen width and 70% of the normal keyboard height; for example, a
        // 1080 px wide screen gives (1080 * 0.7).toInt() = 756 px.
        val keyboardWidth: Int = (res.displayMetrics.widthPixels * 0.7).toInt()
        val keyboardHeight: Int = (KeyboardSize.height(res) * 0.7).toInt()
        params.mKeyboardWidth = keyboardWidth
        params.mKeyboardHeight = keyboardHeight
        params.mTouchPositionCorrectionEnabled = false
        params.mSubtypeSwitcherEnabled = false
        params.noSplitLayoutByUser = false
        if (params.mSubtype == null) {
            throw RuntimeException("KeyboardLayoutSet subtype is not specified")
        }

        val builderResources = builder.resources
        // Resolves the layout set XML by name inside the package that owns
        // keyboard_layout_set_qwerty, so the name only has to exist in that package.
        val resId = builderResources.getIdentifier(
            params.mKeyboardLayoutSetName, "xml",
            builderResources.getResourcePackageName(R.xml.keyboard_layout_set_qwerty)
        )

        // IO and XML parse failures are rethrown as RuntimeException with the layout set name
        // appended, which makes the failing resource visible in the crash message.
        try {
            builder.parseLayout(builder.resources, resId)
        } catch (e: IOException) {
            throw RuntimeException(e.message + " in " + builder.params.mKeyboardLayoutSetName, e)
        } catch (e: XmlPullParserException) {
            throw RuntimeException(e.message + " in " + builder.params.mKeyboardLayoutSetName, e)
        }

        keyboardLayoutSet = KeyboardLayoutSet(builder.context, builder.params)
        val keyboardView = mKeyboardView
        keyboardView.keyboard
        val layoutSet = keyboardLayoutSet!!
        // 根据键盘模式选择元素ID
        val elementId = when (layoutSet.params.mMode) {
            4 -> 7
            5, 6, 7, 8 -> KeyboardId.ELEMENT_NUMBER
            else -> KeyboardId.ELEMENT_CODE
        }

        Log.e("EditThemeFragment", " create keyboard: " + KeyboardId.typeName(KeyboardId.ELEMENT_CODE) + " mode " + layoutSet.params.mMode)
        // The first entry present in mElementParams wins, trying the mode's element before the
        // fixed ids.
        val layoutTemplate =
            layoutSet.params.mElementParams[elementId]
                ?: layoutSet.params.mElementParams[KeyboardId.ELEMENT_CODE]
                ?: layoutSet.params.mElementParams[KeyboardId.ELEMENT_ALPHABET]
                ?: layoutSet.params.mElementParams[KeyboardId.ELEMENT_CODE]
                ?: layoutSet.params.mElementParams[28]
        try {
            // noSplitLayoutByUser was set to false above, so this && always stores false whatever
            // the template allows.
            layoutSet.params.splitLayoutEnabledByUser =
                layoutSet.params.noSplitLayoutByUser && layoutTemplate.allowSplitLayout
        } catch (e: Exception) {
            Log.e("EditThemeFragment", "Can't create keyboard: " + KeyboardId.typeName(KeyboardId.ELEMENT_CODE))
        }
        val keyboardId = KeyboardId(elementId, layoutSet.params)
        // A RuntimeException from createKeyboard is logged with the keyboard id and then rethrown
        // wrapped in KeyboardLayoutSet.CreationException.
        val keyboard = try {
            layoutSet.createKeyboard(layoutTemplate, keyboardId)
        } catch (e: RuntimeException) {
            Log.e("EditThemeFragment", "Can't create keyboard: $keyboardId", e)
            throw KeyboardLayoutSet.CreationException(e)
        }
        keyboardView.keyboard = keyboard
        val prefData = viewModel.themeConfig.mThemePrefData
        if (prefData is ThemePrefData) {
            Log.i("tempThemePrefData", "tempThemePrefData")
            // Works on a new ThemePrefData built from the stored one, and only this new instance
            // is pushed into keyboardThemeLiveData.
            val tempPrefData = ThemePrefData(prefData)
            // Only when refThemeId is -100: text colors for normal, preview and functional keys
            // are read from the preview view's draw params, the current id becomes refThemeId, and
            // a fresh themeId is allocated.
            if (tempPrefData.refThemeId == -100) {
                val keyDrawParams = mKeyboardView.keyDrawParams!!
                val colorData = tempPrefData.colorData
                colorData.get(ThemeEditConstant.TYPE_KEY_NORMAL, null).key_text_color = keyDrawParams.textColor
                colorData.get(ThemeEditConstant.TYPE_KEY_PREVIEW, null).key_text_color = keyDrawParams.alternateTextColor
                colorData.get(ThemeEditConstant.TYPE_KEY_FUNCTIONAL, null).key_text_color = keyDrawParams.secondaryTextColor
                tempPrefData.refThemeId = tempPrefData.themeId
                // 在该主题的编号区间内取下一个可用的主题ID
                val rangeStartId: Int = tempPrefData.themeId * 10000 + 900000000
                var maxThemeId: Int = rangeStartId
                viewModel.themeRepo.getAllThemes()!!.forEach { themeData ->
                    if (themeData is KeyboardThemeK) {
                        if (themeData.mThemeId >= rangeStartId && themeData.mThemeId <= rangeStartId + 99) {
                            maxThemeId = max(maxThemeId, themeData.mThemeId)
                        }
                    }
                }
                tempPrefData.themeId = maxThemeId + 1
            }

            // This value is set before the observer at 299 is registered, so the preview is themed
            // directly on the next line; later changes reach the view through that observer.
            viewModel.keyboardThemeLiveData.setValue(tempPrefData)
            Log.i("newColorLiveData", "setKeyboard ")
            mKeyboardView.setKeyboardTheme(viewModel.keyboardThemeLiveData.value)

        }
        // 启用硬件加速
        mKeyboardView.setHardwareAcceleratedDrawingEnabled(true)
        // Adds one chip per theme item to the type group, tagged "key_" plus its item_type. The
        // tab handling below reads that tag back as the tab number.
        val items = viewModel.themeItems!!
        val count = items.size()
        if (count > 0) {
            for (index in 0 until count) {
                items.keyAt(index)
                val item = items.valueAt(index)
                binding.chipTypeGroup.addView(
                    createChip(
                        binding.chipColorGroup, true,
                        item.item_type, item.name, binding.chipColorGroup.context
                    )
                )
            }
        }
        // Each seek bar gets the group as a listener and is added to its pickers. The bar's
        // current color is reported right away, so the group starts from the bars' present values.
        pickerGroup = ColorPickerGroup<ColorItem>().apply {
            listOf<ColorPicker>(
                binding.hueSeekBar,
                binding.saturationSeekBar,
                binding.lightnessSeekBar,
                binding.alphaSeekBar
            ).forEach {
                it.listeners.add(this)
                pickers.add(it)
                notifyPicked(it, it.pickedColor)
            }
        }


        // 颜色类型Chip组
        binding.chipTypeGroup.apply {
            // TypeStyle设置
            isSelectionRequired = true
            isSingleSelection = true
            // The tag is turned back into a number, for example "key_53" becomes 53. Because
            // selection is required and single, checkedId always names a chip here.
            setOnCheckedChangeListener { group, checkedId ->
                val tab = group.findViewById<Chip>(checkedId)!!.tag.toString().replace("key_", "").toInt()
                viewModel.selectedTab.value = tab
            }
        }


        // Runs on every tab change, including the one set at 372. It checks the matching type chip
        // and selects that tab's key color data, or its keyboard background data when there is no
        // key entry. It then enables only the color chips the item allows.
        viewModel.selectedTab.observeForever { tab ->
            binding.chipTypeGroup.findViewWithTag<Chip>("key_$tab")?.isChecked = true
            val theme = viewModel.keyboardThemeLiveData.value
            viewModel.selectedColorData = theme?.colorData?.get(tab) ?: theme?.kbdBackgroundColor?.get(tab)
            // 依項目可編輯的顏色啟用顏色Chip
            val item = viewModel.themeItems?.get(tab)
            // For a key item, tags 50 to 53 map to key, pressed, stroke and text color flags, and
            // any other tag to the icon flag. For a background item only key_50 can be enabled,
            // and only if editKbdBackground is set. Every chip is disabled when there is no item.
            binding.chipColorGroup.children.forEach { chip ->
                chip.isEnabled = when (item) {
                    is ThemeKeyItem -> when (chip.tag) {
                        "key_50" -> item.editKeyColor
                        "key_51" -> item.editPressKeyColor
                        "key_52" -> item.editStrokeColor
                        "key_53" -> item.editTextColor
                        else -> item.editIconColor
                    }
                    is ThemeKbdBgItem -> chip.tag == "key_50" && item.editKbdBackground
                    else -> false
                }
            }
            // Runs after enabling changes, because the currently checked color chip may just have
            // been disabled.
            updateChipSelection()
        }

        viewModel.keyboardThemeLiveData.observeForever { mKeyboardView.setKeyboardTheme(it) }

        // 背景类型按钮Chip组

        binding.chipColorGroup.apply {
            // TypeStyle设置
            isSingleSelection = true
            isSelectionRequired = true
            // Records the newly checked color chip in the view model, then makes sure an enabled
            // chip stays selected.
            setOnCheckedChangeListener { _, checkedId ->
                viewModel.saveSelected(checkedId)
                updateChipSelection()
            }
        }
        pickerGroup.listeners.add(
            object : ColorPicker.Listener {
                override fun onColorPicking(
                    picker: ColorPicker,
                    colorValue: ColorValue,
                    value: Int,
                    userPicking: Boolean
                ) {
                    // While dragging, the color is only converted through ColorPickerUtils for its
                    // item type, and the result is not stored; the theme data changes only in
                    // onColorChanged.
                    val color = colorValue as ColorItem
                    ColorPickerUtils.getInstance(color.itemType)
                        .apply(color)
                }

                override fun onColorPicked(
                    picker: ColorPicker,
                    colorValue: ColorValue,
                    value: Int,
                    userPicking: Boolean
                ) {
                    colorValue as ColorItem
                }

                override fun onColorChanged(
                    picker: ColorPicker,
                    colorValue: ColorValue,
                    value: Int
                ) {
                    val color = colorValue as ColorItem
                    val colorData = viewModel.selectedColorData
                    Log.i("color ", colorData.toString())

                    // Does nothing when no color data is selected. Background data takes the color
                    // directly. For key data, the checked color chip's tag decides the field: 50
                    // key, 51 pressed, 52 stroke, 53 text and icon together, 54 icon only. The
                    // data is then saved in every case.
                    colorData?.let {
                        val newColor = ColorPickerUtils.getInstance(color.itemType)
                            .apply(color)
                        when (it) {
                            is KbdBgColorData -> it.color = newColor
                            is KeyData -> {
                                // Requires selectedChipId to name a chip in the color group;
                                // otherwise the !! throws.
                                val index = (binding.chipColorGroup.findViewById<Chip>(viewModel.selectedChipId)!!
                                .tag as String).replace("key_","").toInt()

                                when (index) {
                                    50 -> it.color = newColor
                                    51 -> it.key_pressed_color = newColor
                                    52 -> it.key_stroke_color = newColor
                                    53 -> {
                                        it.key_text_color = newColor
                                        it.key_Icon_color = newColor
                                    }
                                    54 -> it.key_Icon_color = newColor
                                }

                            }
                        }
                        viewModel.saveColorData(it)
                    }

                }
            }
        )
        // Setting the tab last triggers the observer at 277 after both chip groups and the picker
        // listeners are set up. This selects the normal key tab as the starting state.
        viewModel.run {
            selectedTab.value = ThemeEditConstant.TYPE_KEY_NORMAL
        }

        // Hands the edited theme to the view model and leaves the screen. It needs
        // keyboardThemeLiveData to hold a value, which is only set when prefData was a
        // ThemePrefData.
        binding.editApply.setOnClickListener {
            viewModel.applyTheme(viewModel.keyboardThemeLiveData.value!!)
            Navigation.findNavController(it).popBackStack()
        }
    }

    /**
     * Leaves an enabled checked chip alone. Otherwise it walks the chips in order, unchecking
     * disabled ones, and checks the first enabled chip and records its id. If no chip is enabled,
     * all are unchecked and selectedChipId keeps its old value.
     */
    private fun updateChipSelection() {
        val chipId = binding.chipColorGroup.checkedChipId
        val chip = binding.chipColorGroup.findViewById<Chip>(chipId)
        if (chipId == View.NO_ID || chip == null || !chip.isEnabled) {
            // 选中第一个可用项
            binding.chipColorGroup.children.forEach { view ->
                view as Chip
                if (view.isEnabled) {
                    view.isChecked = true
                    viewModel.selectedChipId = view.id
                    return
                } else {
                    view.isChecked = false
                }
            }
        }
    }

    // 创建选项Chip
    private fun createChip(
        parentView: ChipGroup, enabled: Boolean, itemType: Int, name: String, context: Context
    ): Chip {
        // The inflate call passes attachToRoot false, so parentView only supplies layout params;
        // the caller decides which group the chip is added to. The tag "key_$itemType" is what the
        // tab listener parses back.
        val view = LayoutInflater.from(context).inflate(R.layout.chip_single_selection, parentView, false)
            ?: throw NullPointerException("rootView")
        return (ChipBinding(view as Chip).root as Chip).apply {
            isChecked = false
            isEnabled = enabled
            text = name
            tag = "key_$itemType"
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both calls throw when the fragment is not attached, so onCreate fails fast without a
        // host activity.
        requireActivity()
        val context: Context = this.context!!
        Log.i("activity", "onCreate ${context.packageName}")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the themed context once the fragment is destroyed; a new one is created by the
        // next onCreateView.
        mThemeContext = null
    }

    override fun onResume() {
        super.onResume()
        // Throws if the fragment is resumed without an attached activity.
        activity!!
    }
}
