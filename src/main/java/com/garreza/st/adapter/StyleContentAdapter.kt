/*
 * Shows style items as cards in a RecyclerView and tracks one selected position, which decides
 * each card's stroke and whether its control icon shows. A tap selects the row, redraws every row,
 * scrolls the attached list to it and passes the position and item to the registered Listener.
 * Callers can also set the selection, either with a redraw or without one. Each bind picks a
 * localized title, chooses an icon source (URL, in-memory bitmap or fallback) and sets the badge
 * and spinner visibility from the item's state.
 */
package com.garreza.st.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

import com.drameren.ui.R
import com.garreza.st.SJSTConstants
import com.garreza.st.entity.StyleItemEntity
import com.garreza.st.utils.ContextHolder
import com.garreza.st.utils.GlideUtils
import com.garreza.st.utils.i18n.MaterialNameI18nMapper
import com.garreza.st.utils.i18n.MaterialType
import com.garreza.st.view.StickerState
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.card.MaterialCardView

class StyleContentAdapter(private val context: Context) :
    BaseListAdapter<StyleItemEntity>(R.layout.item_style_content, null) {

    /**
     * -1 means no row is selected; no bound position equals it, so no card gets a stroke or a
     * visible control icon.
     */
    private var currentSelectedPosition = -1

    /**
     * 记录父RecyclerView
     */
    private var parentRecycler: RecyclerView? = null

    private var mListener: Listener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so a tap can scroll the list; until the adapter is attached this is null and the
        // scroll in onItemViewClick is skipped.
        parentRecycler = recyclerView
    }

    override fun onItemViewClick(
        helper: BaseListAdapter.VH,
        position: Int
    ) {
        // A null item leaves the selection unchanged and notifies no one.
        val entity = getItem(position) ?: return
        currentSelectedPosition = position
        // A full redraw is needed because the old row must lose its stroke and the new row must
        // gain it, and the old position is not kept.
        notifyDataSetChanged()
        parentRecycler?.smoothScrollToPosition(currentSelectedPosition)
        mListener?.onItemClickStyleContent(position, entity)
    }

    interface Listener {
        fun onItemClickStyleContent(position: Int, entity: StyleItemEntity)
    }

    fun refreshData(list: List<StyleItemEntity>?) {
        try {
            // Exceptions from setList are only printed, so the caller never learns that a refresh
            // failed.
            this.setList(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setSelectPosition(position: Int) {
        try {
            // The position is not range-checked; a value outside the list marks no row as
            // selected.
            currentSelectedPosition = position
            LogUtils.dTag(TAG, "setSelectPosition: $position")
            notifyDataSetChanged()
        } catch (e: Exception) {

        }
    }

    fun setSelectPositionNoRefresh(position: Int) {
        // No redraw happens here, so rows keep showing the old selection until the caller triggers
        // a notify.
        currentSelectedPosition = position

    }

    override fun convert(helper: BaseListAdapter.VH, item: StyleItemEntity, position: Int) {
        //当前状态如果是None，选中的时候，也需要显示选中框
        val cardContent = helper.getView<MaterialCardView>(R.id.card_content)
        val ivLogo = helper.getView<ImageView>(R.id.iv_material_icon)
        val tvName = helper.getView<TextView>(R.id.tv_material_name)
        val ivControl = helper.getView<ImageView>(R.id.iv_control_bar)
        val ivDownloadFlag = helper.getView<ImageView>(R.id.iv_download_badge)
        val pbDownloading = helper.getView<ContentLoadingProgressBar>(R.id.pb_download_loading)

        //进度条 color
        pbDownloading.indeterminateTintList = ContextCompat.getColorStateList(
            ContextHolder.getContext(),
            R.color.color_f383fd
        )

        // 风格名称 i18n：优先映射到本地化字符串资源，拿不到再回落到原始名称
        val titleResId = MaterialNameI18nMapper.findResId(
            MaterialType.STYLE,
            item.name
        )
        // A mapped string resource takes priority; the raw item name is used only when the mapper
        // returns null.
        if (titleResId != null) {
            tvName.setText(titleResId)
        } else {
            tvName.text = item.name
        }

        if (item.iconUrl.isNullOrEmpty()) {
            // A recycled bitmap cannot be drawn, so it is treated like a missing one. Loading a
            // null URL lets GlideUtils show its error drawable.
            if (item.icon == null || item.icon!!.isRecycled) {
                GlideUtils.load(context, null, ivLogo)
            } else {
                ivLogo.setImageBitmap(item.icon)
            }
        } else {
            GlideUtils.load(context, item.iconUrl, ivLogo)
        }

        // The theme colour is always applied; the stroke width alone decides whether the frame is
        // visible.
        cardContent.strokeColor = Color.parseColor(SJSTConstants.THEME_COLOR)
        cardContent.strokeWidth = if (position == currentSelectedPosition) {
            dpToPx(SELECTED_STROKE_WIDTH_DP)
        } else {
            0
        }

        // LOADING shows only the spinner. NORMAL shows the download badge. Every other state hides
        // both the badge and the spinner. In the non-loading cases the control icon appears only
        // on the selected row.
        when (item.state) {
            StickerState.LOADING_STATE -> {
                ivControl.visibility = View.INVISIBLE
                ivDownloadFlag.visibility = View.INVISIBLE
                pbDownloading.visibility = View.VISIBLE
            }

            StickerState.NORMAL_STATE -> {
                ivControl.visibility =
                    if (position == currentSelectedPosition) View.VISIBLE else View.INVISIBLE
                ivDownloadFlag.visibility = View.VISIBLE
                pbDownloading.visibility = View.INVISIBLE
            }

            else -> {
                ivControl.visibility =
                    if (position == currentSelectedPosition) View.VISIBLE else View.INVISIBLE
                ivDownloadFlag.visibility = View.INVISIBLE
                pbDownloading.visibility = View.INVISIBLE
            }

        }
    }

    private fun dpToPx(dp: Int): Int {
        // Adding 0.5 rounds to the nearest pixel. For example, 1 dp at density 2.75 gives 3.25,
        // which becomes 3 px.
        return (dp * ContextHolder.getContext().resources.displayMetrics.density + 0.5f).toInt()
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    companion object {
        const val SELECTED_STROKE_WIDTH_DP = 1
        const val TAG = "StyleContentAdapter"
    }
}
