/*
 * Vertical panel for the preset category. It inflates its own layout and sends save, custom-preset
 * and reset taps to a Listener. Each category tab tap goes to a separate SJBeautyTabListener with
 * that tab's EffectCategory. During init it marks the preset tab as current, hides the reset
 * control and starts with the custom preset unselected. The custom-preset selection is a flag held
 * by the view: callers change it with setCustomPresetSelected, and while it is true, taps on that
 * entry are ignored.
 */
package com.garreza.st.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.drameren.ui.R
import com.garreza.st.SJSTConstants
import com.garreza.st.databinding.ViewPresetBinding
import com.garreza.st.interfaces.SJBeautyTabListener

import beauty.EffectCategory

class PresetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * attachToParent is true, so the layout's views become children of this LinearLayout during
     * construction.
     */
    private val mBinding: ViewPresetBinding =
        ViewPresetBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Both listeners are optional; until they are set, the safe calls drop taps without any
     * effect.
     */
    private var mListener: Listener? = null
    private var mTabListener: SJBeautyTabListener? = null
    /** 当前是否选中自定义预设 */
    private var mCustomPresetSelected: Boolean = false

    interface Listener {
        fun onSavePreset()
        fun onCustomPresetClick()
        fun onPresetReset()
    }

    init {
        orientation = VERTICAL
        // Being clickable makes the panel consume touches on its empty areas, so they do not reach
        // views behind it.
        isClickable = true
        isFocusable = true
        mBinding.tvPresetSave.setOnClickListener { mListener?.onSavePreset() }
        // 仅在未选中时响应「自定义预设」条目的点击
        mBinding.llCustomPreset.setOnClickListener {
            // Stops an already-selected custom preset from firing the callback again on each tap.
            if (!mCustomPresetSelected) {
                mListener?.onCustomPresetClick()
            }
        }
        mBinding.tab.beautyCategoryBeautyTxt.setOnClickListener {
            mTabListener?.beautyTabListener(
                EffectCategory.BEAUTY
            )
        }
        mBinding.tab.beautyCategoryPresetTxt.setOnClickListener {
            mTabListener?.beautyTabListener(
                EffectCategory.PRESET
            )
        }
        mBinding.tab.beautyCategoryStickyTxt.setOnClickListener {
            mTabListener?.beautyTabListener(
                EffectCategory.STICKER
            )
        }
        mBinding.tab.beautyCategoryMakeUpTxt.setOnClickListener {
            mTabListener?.beautyTabListener(
                EffectCategory.MAKEUP
            )
        }
        mBinding.tab.beautyCategoryFilterTxt.setOnClickListener {
            mTabListener?.beautyTabListener(
                EffectCategory.FILTER
            )
        }
        mBinding.tab.beautyCategoryStyleTxt.setOnClickListener {
            mTabListener?.beautyTabListener(
                EffectCategory.STYLE
            )
        }
        // The reset control is wired here but hidden at the end of init, so this fires only after
        // something makes it visible.
        mBinding.tab.sjResetLayout.setOnClickListener { mListener?.onPresetReset() }
        //初始化选中预设 tab
        mBinding.tab.beautyCategoryBeautyLine.visibility = GONE
        // Only the preset underline is shown, in the theme colour, together with the selected text
        // colour; all other tab underlines are hidden.
        mBinding.tab.beautyCategoryPresetLine.visibility = VISIBLE
        mBinding.tab.beautyCategoryPresetLine.setBackgroundColor(Color.parseColor(SJSTConstants.THEME_COLOR))
        mBinding.tab.beautyCategoryStyleLine.visibility = GONE
        mBinding.tab.beautyCategoryMakeUpLine.visibility = GONE
        mBinding.tab.beautyCategoryFilterLine.visibility = GONE
        mBinding.tab.beautyCategoryStickyLine.visibility = GONE
        mBinding.tab.beautyCategoryPresetTxt.setTextColor(context.getColor(R.color.color_beauty_title_text_selected))
        //初始化自定义预设为未选中
        setCustomPresetSelected(false)
        mBinding.tab.sjResetLayout.visibility = GONE
    }

    /**
     * 切换「自定义预设」条目的选中状态：
     *  - 选中时：图标切主题色，文字置为选中
     *  - 取消选中时：图标回白色，文字取消选中
     */
    fun setCustomPresetSelected(selected: Boolean) {
        mCustomPresetSelected = selected
        // SRC_IN keeps the icon's shape but replaces its colours with the single theme or white
        // colour.
        mBinding.ivCustomPreset.setColorFilter(
            Color.parseColor(if (selected) SJSTConstants.THEME_COLOR else SJSTConstants.WHITE_COLOR),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
        // The selected state is mirrored on the text view, so any state-dependent styling on it
        // follows the same flag.
        mBinding.tvCustomPreset.isSelected = selected
    }

    fun setListener(listener: Listener?) {
        mListener = listener
    }

    fun setOnTabClickListener(listener: SJBeautyTabListener?) {
        mTabListener = listener
    }
}
