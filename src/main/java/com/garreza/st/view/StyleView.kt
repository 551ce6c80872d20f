/*
 * A horizontal style picker panel: a row of category titles, a row of style items for the current
 * title, and two strength bars (makeup and filter) for the selected item. init fills
 * mContentDataMap, keyed by title uid, and the title adapter. Tapping a title makes it
 * mCurrentTitleData and loads its list. Tapping an item records its index in that title's
 * subMenuSelectedPosition and notifies Listener. Strengths are kept both on each item and on the
 * current title, and the bar listeners write to both. setHighLight and restoreItemStrengths
 * restore a saved choice by name, so they need init to have run first. The clear and reset paths
 * set every title's index to -1 and hide the bars.
 */
package com.garreza.st.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import beauty.EffectCategory
import com.drameren.ui.R
import com.garreza.st.SJSTConstants
import com.garreza.st.adapter.StyleContentAdapter
import com.garreza.st.adapter.StyleTitleAdapter
import com.garreza.st.databinding.ViewEffectStyleBinding
import com.garreza.st.entity.StyleItemEntity
import com.garreza.st.entity.StyleTitleEntity
import com.garreza.st.interfaces.SJBeautyTabListener
import com.garreza.st.utils.ContextHolder
import com.blankj.utilcode.util.LogUtils
import java.io.File

/**
 * Construction inflates the layout, builds both lists and primes the bars. Data arrives later
 * through init, and events leave through Listener and SJBeautyTabListener.
 */
class StyleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), IEffectStyleView {

    /**
     * Tells the listener which of the two strength bars produced a progress change.
     */
    enum class SeekBarType { MAKE_UP, FILTER }

    interface Listener {
        /**
         * Called from setContentSelected with the newly chosen index, the current title and the
         * item at that index, or null when the title has no list.
         */
        fun onStyleItemClicked(
            position: Int,
            titleEntity: StyleTitleEntity?,
            itemEntity: StyleItemEntity?
        )

        /**
         * Only changes made by the user are forwarded here; the value is passed on exactly as the
         * bar's own listener reported it.
         */
        fun onStyleProgressChanged(
            barType: SeekBarType,
            bar: SeekBar?,
            progress: Float,
            fromUser: Boolean
        )

        /**
         * Receives mCurrentContentData, the last item picked through setContentSelected, which may
         * belong to another title or be null.
         */
        fun onStyleClear(itemEntity: StyleItemEntity?)

        fun onStyleRecoveredItemDownloaded(
            position: Int,
            titleEntity: StyleTitleEntity?,
            itemEntity: StyleItemEntity?
        )
    }

    private lateinit var mBinding: ViewEffectStyleBinding

    private var mListener: Listener? = null

    /**
     * Item lists keyed by title uid. The items are changed in place, so strengths written to them
     * survive switching between titles.
     */
    private val mContentDataMap: HashMap<String, List<StyleItemEntity>> =
        HashMap<String, List<StyleItemEntity>>()


    /**
     * The title whose list is shown. Its subMenuSelectedPosition is the selected item index, with
     * -1 meaning none, and its strengths mirror the selected item.
     */
    private var mCurrentTitleData: StyleTitleEntity? = null
    /**
     * Only setContentSelected assigns this; none of the clear paths reset it.
     */
    private var mCurrentContentData: StyleItemEntity? = null

    private lateinit var mTitleAdapter: StyleTitleAdapter
    private lateinit var mStyleContentAdapter: StyleContentAdapter

    /**
     * Starts at -1, which getDefStrengthByGender maps to 0.8.
     */
    private var mGender = -1

    private var mSJBeautyTabListener: SJBeautyTabListener? = null

    /**
     * initView must run first, because it assigns mBinding and both adapters that initData and
     * setListener use.
     */
    init {
        initView(context)
        initData()
        setListener()
    }


    /**
     * Runs on a posted main-looper task; the item click handler already posts once, so the work
     * runs a further loop turn later. position must be a valid index into the current title's
     * list. Tapping the index that is already selected cancels everything through cancelEffect(2),
     * which keeps the stored strengths. For example, with 3 selected, tapping 3 clears the choice
     * and tapping 5 selects 5.
     */
    private fun setContentSelected(position: Int) {
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            mCurrentContentData = mCurrentTitleData?.let { mContentDataMap[it.uid]?.get(position) }
            if (mCurrentTitleData?.subMenuSelectedPosition != position) {
                showMakeUpSeekBar()
                // The 0.8 fallback applies only when there is no current title or no list for it.
                val filterStrength = mCurrentContentData?.filterStrength ?: 0.8f
                val makeupStrength = mCurrentContentData?.makeupStrength ?: 0.8f
                mCurrentTitleData?.subMenuSelectedPosition = position
                mCurrentTitleData?.filterStrength = filterStrength
                mCurrentTitleData?.makeupStrength = makeupStrength
                if (mCurrentTitleData?.subMenuSelectedPosition == position) {
                    mListener?.onStyleItemClicked(position, mCurrentTitleData, mCurrentContentData)
                }
                // The index is now >= 0, so this shows the makeup bar and loads both strengths
                // copied just above.
                refreshUISeekBar(mCurrentTitleData)
                mStyleContentAdapter.setSelectPosition(position)
            } else {
                cancelEffect(2)
            }
        }
    }

    /**
     * At construction the map and the title list are still empty, so this only clears the title
     * highlight and marks every title as having no selection.
     */
    private fun initData() {
        mTitleAdapter.setSelectPosition(-1)
        mBinding.rvStyleEffectItems.scrollToPosition(0)
        setDefContentSelectedIndex()
    }

    private fun setDefContentSelectedIndex() {
        for (titleData in mTitleAdapter.data) {
            titleData.subMenuSelectedPosition = -1
        }
    }

    /**
     * Compares against the file-name stem of each item's path, or its name when the path is empty,
     * ignoring case. The first match wins. Returns -1 when uid is null, unknown or has no match.
     * For example, an item with path ".../chulian.zip" matches the name "chulian" or "CHULIAN".
     */
    fun getIndexByName(uid: String?, name: String): Int {
        val items = uid?.let { mContentDataMap[it] }
        var targetIndex = -1
        if (items != null) {
            for (i in items.indices) {
                val item = items[i]
                val currentName =
                    if (!item.path.isNullOrEmpty()) parseStyleName(item.path) else item.name ?: ""
                if (currentName.equals(name, ignoreCase = true)) {
                    targetIndex = i
                    break
                }
            }
        }
        LogUtils.dTag(TAG, "getIndexByName: $name 位置 $targetIndex")
        return targetIndex
    }

    /**
     * Fallback for setHighLight that compares item.name directly, ignoring case, and returns the
     * first match or -1.
     */
    private fun getIndexByDisplayName(uid: String?, displayName: String): Int {
        val items = uid?.let { mContentDataMap[it] }
        var targetIndex = -1
        if (items != null) {
            for (i in items.indices) {
                val item = items[i]
                if (item.name.equals(displayName, ignoreCase = true)) {
                    targetIndex = i
                    break
                }
            }
        }
        LogUtils.dTag(TAG, "getIndexByDisplayName: $displayName 位置 $targetIndex")
        return targetIndex
    }

    /**
     * Bounds-checked lookup: returns null for a null or unknown uid and for an index outside the
     * list.
     */
    private fun getItem(uid: String?, index: Int): StyleItemEntity? {
        val items = uid?.let { mContentDataMap[it] } ?: return null
        if (index < 0 || index >= items.size) return null
        return items[index]
    }

    /**
     * 设置监听
     */
    private fun setListener() {

        // Both tab handlers first hide both bars and deselect both tabs, then show one bar and
        // colour its tab.
        mBinding.tvStyleMakeupTab.setOnClickListener {
            resetView()
            mBinding.tvStyleMakeupTab.isSelected = true
            mBinding.seekStyleMakeupStrength.visibility = VISIBLE
            tabColorSetting(1)
        }

        mBinding.tvStyleFilterTab.setOnClickListener {
            resetView()
            mBinding.tvStyleFilterTab.isSelected = true
            mBinding.seekStyleFilterStrength.visibility = VISIBLE
            tabColorSetting(2)

        }

        // Restores the 0.8 strengths on every item and title, clears all selections and hides the
        // bars, then reports the last picked item.
        mBinding.ivStyleClear.setOnClickListener { v: View? ->
            mTitleAdapter.setSelectPosition(-1)
            mBinding.rvStyleEffectItems.scrollToPosition(0)
            mStyleContentAdapter.setSelectPosition(-1)
            resetAllStyleStrengths(1)
            hideSeekBar()
            mListener?.onStyleClear(mCurrentContentData)
        }

        // 滤镜滑块监听
        mBinding.seekStyleFilterStrength.setListener(object : TextThumbSeekBar.Listener {
            // Writes to both the title and its selected item, so reopening either later shows this
            // value.
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Float,
                fromUser: Boolean
            ) {
                mCurrentTitleData?.filterStrength = progress
                getSelectedStyleItem()?.filterStrength = progress
                if (fromUser) mListener?.onStyleProgressChanged(
                    SeekBarType.FILTER,
                    seekBar,
                    progress,
                    fromUser
                )
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // 美妆滑块监听
        mBinding.seekStyleMakeupStrength.setListener(object : TextThumbSeekBar.Listener {
            // Same as the filter bar, for the makeup strength.
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Float,
                fromUser: Boolean
            ) {
                mCurrentTitleData?.makeupStrength = progress
                getSelectedStyleItem()?.makeupStrength = progress
                if (fromUser) mListener?.onStyleProgressChanged(
                    SeekBarType.MAKE_UP,
                    seekBar,
                    progress,
                    fromUser
                )
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // 标题Adapter点击监听
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            onClickTitleAdapter(
                position,
                mTitleAdapter.data[position]
            )
        }

        // Selection is deferred to the main looper rather than applied inside the adapter's click
        // callback.
        mStyleContentAdapter.setListener(object : StyleContentAdapter.Listener {
            override fun onItemClickStyleContent(position: Int, itemEntity: StyleItemEntity) {
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    setContentSelected(position)
                }
            }

        })
    }

    /**
     * Does nothing without a current title. When its index is negative, setHighLight follows this
     * call with an explicit scroll to 0.
     */
    private fun refreshUI() {
        val position = mCurrentTitleData?.subMenuSelectedPosition ?: return
        mBinding.rvStyleEffectItems.scrollToPosition(position)
        mStyleContentAdapter.setSelectPosition(position)
    }

    /**
     * A null title leaves the bars untouched. A negative index hides the bars; any other index
     * shows them with the makeup tab active. Both values are loaded in either case, so hidden bars
     * still hold the title's strengths.
     */
    private fun refreshUISeekBar(titleEntity: StyleTitleEntity?) {
        if (titleEntity != null) {
            if (titleEntity.subMenuSelectedPosition < 0) {
                hideSeekBar()
            } else {
                showMakeUpSeekBar()
            }
            mBinding.seekStyleMakeupStrength.setValue(titleEntity.makeupStrength)
            mBinding.seekStyleFilterStrength.setValue(titleEntity.filterStrength)
        }
    }

    /**
     * Resolves the item through the current title's subMenuSelectedPosition. Returns null when
     * there is no title or list, or when the index is out of range, such as -1.
     */
    private fun getSelectedStyleItem(): StyleItemEntity? {
        val title = mCurrentTitleData ?: return null
        val position = title.subMenuSelectedPosition
        val items = mContentDataMap[title.uid] ?: return null
        return if (position in items.indices) items[position] else null
    }

    /**
     * Makes the bars show per-item values. When nothing is selected it does nothing and leaves the
     * title's own strengths in place.
     */
    private fun applySelectedItemStrengthToTitle() {
        val selectedItem = getSelectedStyleItem() ?: return
        mCurrentTitleData?.filterStrength = selectedItem.filterStrength
        mCurrentTitleData?.makeupStrength = selectedItem.makeupStrength
    }

    /**
     * The item-count check runs before this title's list is loaded, so it looks at the list that
     * is still shown. Highlight and scroll are set first, then the new list is loaded and the bars
     * are refreshed from the title.
     */
    private fun onClickTitleAdapter(position: Int, bean: StyleTitleEntity) {
        if (mStyleContentAdapter.itemCount <= 1) {
            Toast.makeText(
                ContextHolder.getContext(),
                "列表正在拉取或拉取出错",
                Toast.LENGTH_SHORT
            ).show()
        }
        mCurrentTitleData = bean
        applySelectedItemStrengthToTitle()
        val pos = bean.subMenuSelectedPosition
        if (pos >= 0) {
            mBinding.rvStyleEffectItems.scrollToPosition(pos)
            mStyleContentAdapter.setSelectPosition(pos)
        } else {
            mBinding.rvStyleEffectItems.scrollToPosition(0)
            mStyleContentAdapter.setSelectPosition(-1)
        }
        mTitleAdapter.setSelectPosition(position)
        mStyleContentAdapter.refreshData(mContentDataMap[bean.uid])
        refreshUISeekBar(mCurrentTitleData)
    }

    /**
     * The binding is inflated and attached to this layout, which is vertical.
     */
    private fun initView(context: Context) {
        orientation = VERTICAL

        val inflate =
            ViewEffectStyleBinding.inflate(LayoutInflater.from(context), this, true)
        mBinding = inflate

        initTitleRecyclerView()

        mStyleContentAdapter = StyleContentAdapter(context)
        inflate.rvStyleEffectItems.setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        inflate.rvStyleEffectItems.addItemDecoration(
            RecyclerViewSpaceItemDecoration(
                context,
                0,
                4f
            )
        )

        inflate.rvStyleEffectItems.adapter = mStyleContentAdapter

        // Primes both bars with the gender default, then hides them until an item is selected.
        resetGpSeekBarView()
        hideSeekBar()

        // Each category label forwards its EffectCategory; nothing happens until
        // setOnTabClickListener has been called.
        inflate.tab.beautyCategoryBeautyTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.BEAUTY)
        }
        inflate.tab.beautyCategoryPresetTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.PRESET)
        }
        inflate.tab.beautyCategoryStickyTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.STICKER)
        }
        inflate.tab.beautyCategoryMakeUpTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.MAKEUP)
        }
        inflate.tab.beautyCategoryFilterTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.FILTER)
        }
        inflate.tab.beautyCategoryStyleTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.STYLE)
        }
        // Only the style underline is shown, in the theme colour, which marks this panel's
        // category as active.
        inflate.tab.beautyCategoryBeautyLine.visibility = View.GONE
        inflate.tab.beautyCategoryPresetLine.visibility = View.GONE
        inflate.tab.beautyCategoryStyleLine.setBackgroundColor(Color.parseColor(SJSTConstants.THEME_COLOR))
        inflate.tab.beautyCategoryStyleLine.visibility = View.VISIBLE
        inflate.tab.beautyCategoryMakeUpLine.visibility = View.GONE
        inflate.tab.beautyCategoryFilterLine.visibility = View.GONE
        inflate.tab.beautyCategoryStickyLine.visibility = View.GONE


        // The reset button cancels with type 1, which also restores the 0.8 strengths.
        inflate.tab.sjResetLayout.setOnClickListener {
            cancelEffect(1)
        }
        inflate.tab.beautyCategoryStyleTxt.setTextColor(context.getColor(R.color.color_beauty_title_text_selected))

    }

    /**
     * INVISIBLE rather than GONE keeps the bar area's layout space, so the panel height does not
     * jump.
     */
    private fun hideSeekBar() {
        mBinding.llStyleStrengthTabs.visibility = INVISIBLE
        mBinding.tvStyleFilterTab.visibility = INVISIBLE
        mBinding.tvStyleMakeupTab.visibility = INVISIBLE
        mBinding.seekStyleFilterStrength.visibility = INVISIBLE
        mBinding.seekStyleMakeupStrength.visibility = INVISIBLE
    }

    /**
     * Always switches to the makeup tab, whichever tab the user had open before.
     */
    private fun showMakeUpSeekBar() {
        mBinding.llStyleStrengthTabs.visibility = VISIBLE
        mBinding.tvStyleFilterTab.visibility = VISIBLE
        mBinding.tvStyleMakeupTab.visibility = VISIBLE
        mBinding.seekStyleFilterStrength.visibility = INVISIBLE
        mBinding.seekStyleMakeupStrength.visibility = VISIBLE
        mBinding.tvStyleFilterTab.isSelected = false
        mBinding.tvStyleMakeupTab.isSelected = true

        tabColorSetting(1)
    }

    /**
     * 初始化标题RecyclerView
     */
    private fun initTitleRecyclerView() {
        // The title row scrolls horizontally, like the item row.
        val linearLayoutManager = LinearLayoutManager(
            getContext()
        )
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL)
        mBinding.rvStyleCategoryTabs.setLayoutManager(linearLayoutManager)
        mTitleAdapter = StyleTitleAdapter()
        mBinding.rvStyleCategoryTabs.setAdapter(mTitleAdapter)
    }

    /**
     * 初始化数据
     */
    fun init(
        titleEntities: List<StyleTitleEntity>?,
        contentEntities: HashMap<String, List<StyleItemEntity>>?
    ) {
        // A null map keeps the current contents; a non-null map replaces them entirely.
        if (contentEntities != null) {
            mContentDataMap.clear()
            mContentDataMap.putAll(contentEntities)
        }
        // The first title becomes current without being highlighted, and its list is read from the
        // given map.
        mTitleAdapter.setNewInstance(titleEntities)
        mCurrentTitleData = titleEntities?.firstOrNull()
        mStyleContentAdapter.refreshData(contentEntities?.get(mCurrentTitleData?.uid))
        // Every item and title is reset to 0.8, whatever the gender default is.
        initDefaultItemStrengths()

    }

    /**
     * Takes the file name and cuts it at the first dot. For example,
     * "agent_assets/style/chulian.zip" gives "chulian" and "a.b.zip" gives "a". ".zip" stays as it
     * is, because its dot is at index 0.
     */
    private fun parseStyleName(path: String): String {
        var fileName = File(path).name
        val firstDotIndex = fileName.indexOf('.')
        if (firstDotIndex > 0) {
            fileName = fileName.substring(0, firstDotIndex)
        }
        return fileName
    }

    /**
     * Tries an exact path key first, then the first key contained in the path. HashMap order
     * decides between several contained keys. For example, "/x/agent_assets/style/western.zip"
     * matches through the contained-key check.
     */
    private fun getMappedStyleName(path: String): String? {
        STYLE_PATH_NAME_MAP[path]?.let { return it }
        return STYLE_PATH_NAME_MAP.entries.firstOrNull { path.contains(it.key) }?.value
    }

    /**
     * Marks the item as loading and clears the item highlight. The title's index stays at the -1
     * that setHighLight has just set.
     */
    private fun downloadAndSelectRecoveredStyle(
        position: Int,
        item: StyleItemEntity,
        filterStrength: Float?,
        makeupStrength: Float?
    ) {
        item.state = StickerState.LOADING_STATE
        mStyleContentAdapter.setSelectPosition(-1)
    }

    /**
     * Keys are style names or paths, reduced with parseStyleName and compared case-insensitively
     * against each item's path stem. The first matching entry wins. Items without a path, or
     * without a match, keep their values.
     */
    override fun restoreItemStrengths(
        filterByStyleName: Map<String, Float>?,
        makeupByStyleName: Map<String, Float>?
    ) {
        // Nothing to apply, so the bars are not refreshed either.
        if (filterByStyleName.isNullOrEmpty() && makeupByStyleName.isNullOrEmpty()) {
            return
        }
        for (items in mContentDataMap.values) {
            for (item in items) {
                val path = item.path
                if (path.isNullOrEmpty()) {
                    continue
                }
                val filterValue = filterByStyleName?.entries?.firstOrNull {
                    parseStyleName(it.key).equals(parseStyleName(path), ignoreCase = true)
                }
                val makeupValue = makeupByStyleName?.entries?.firstOrNull {
                    parseStyleName(it.key).equals(parseStyleName(path), ignoreCase = true)
                }
                filterValue?.let { item.filterStrength = it.value }
                makeupValue?.let { item.makeupStrength = it.value }
            }
        }
        // Brings the title and the bars in line with the selected item's possibly restored
        // strengths.
        applySelectedItemStrengthToTitle()
        refreshUISeekBar(mCurrentTitleData)
    }

    /**
     * 设置高亮
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun setHighLight(
        subMenu: String?,
        styleName: String?,
        filterStrength: Float?,
        makeupStrength: Float?
    ) {
        // A null subMenu leaves the title selection and mCurrentTitleData as they are. A matching
        // uid goes through onClickTitleAdapter, which makes it current and loads its list; the
        // given strengths then override the title's. Every other title gets selected set to false.
        if (subMenu != null) {
            val titleEntities = mTitleAdapter.data
            for (i in titleEntities.indices) {
                val titleEntity = titleEntities[i]
                titleEntity.selected = titleEntity.uid == subMenu
                if (titleEntity.selected) {
                    titleEntity.selected = true
                    onClickTitleAdapter(i, titleEntity)
                    if (filterStrength != null) titleEntity.filterStrength = filterStrength
                    if (makeupStrength != null) titleEntity.makeupStrength = makeupStrength
                }
            }
            mTitleAdapter.notifyDataSetChanged()
        }
        // Cleared before the lookup, so a style that is not found leaves nothing selected.
        mCurrentTitleData?.subMenuSelectedPosition = -1
        if (!styleName.isNullOrEmpty()) {
            // Looks up by subMenu, so a null subMenu always yields -1 here.
            var highlightPosition = getIndexByName(subMenu, parseStyleName(styleName))
            if (highlightPosition < 0) {
                // When the file-name stem fails, the path is mapped to a display name and matched
                // against item names.
                val displayName = getMappedStyleName(styleName)
                if (!displayName.isNullOrEmpty()) {
                    highlightPosition = getIndexByDisplayName(subMenu, displayName)
                }
            }
            if (highlightPosition >= 0) {
                val recoveredItem = getItem(subMenu, highlightPosition)
                // An item in StickerState.NORMAL_STATE with a non-empty pkgUrl takes the download
                // path and returns early, which skips the bar and list refresh below.
                if (recoveredItem?.state == StickerState.NORMAL_STATE && !recoveredItem.pkgUrl.isNullOrEmpty()) {
                    downloadAndSelectRecoveredStyle(highlightPosition, recoveredItem, filterStrength, makeupStrength)
                    return
                }
                // Selects the item, stores the given strengths on it, then copies them to the
                // title.
                mCurrentTitleData?.subMenuSelectedPosition = highlightPosition
                filterStrength?.let { recoveredItem?.filterStrength = it }
                makeupStrength?.let { recoveredItem?.makeupStrength = it }
                applySelectedItemStrengthToTitle()
            }
        }
        refreshUISeekBar(mCurrentTitleData)
        refreshUI()
        val currentPosition = mCurrentTitleData?.subMenuSelectedPosition
        LogUtils.dTag(TAG, "setHighLight: $currentPosition")
        // The selection is cleared with setSelectPositionNoRefresh, unlike the other places that use
        // setSelectPosition.
        if (currentPosition == null || currentPosition < 0) {
            mBinding.rvStyleEffectItems.scrollToPosition(0)
            mStyleContentAdapter.setSelectPositionNoRefresh(-1)
        }
    }

    /**
     * Returns null while the panel is not shown or has zero height; otherwise returns its top y in
     * window coordinates.
     */
    override fun getPanelTopYInWindow(): Int? {
        if (!mBinding.llStyleMenuPanel.isShown || mBinding.llStyleMenuPanel.height <= 0) {
            return null
        }
        val location = IntArray(2)
        mBinding.llStyleMenuPanel.getLocationInWindow(location)
        return location[1]
    }

    /**
     * Clears only the item highlight; each title keeps its stored index.
     */
    fun noSelectedStatus() {
        mStyleContentAdapter.setSelectPositionNoRefresh(-1)
        mBinding.rvStyleEffectItems.scrollToPosition(0)
    }

    /**
     * exceptType 1 also restores 0.8 on every item and title. Any other value keeps the stored
     * strengths. Either way every index becomes -1 and the bars are primed with the gender
     * default.
     */
    private fun resetAllStyleStrengths(exceptType: Int) {
        if (exceptType == 1) {
            initDefaultItemStrengths()
        }
        for (titleData in mTitleAdapter.data) {
            titleData.subMenuSelectedPosition = -1
        }
        resetGpSeekBarView()
    }

    private fun initDefaultItemStrengths() {
        for (items in mContentDataMap.values) {
            for (item in items) {
                item.filterStrength = 0.8f
                item.makeupStrength = 0.8f
            }
        }
        for (titleData in mTitleAdapter.data) {
            titleData.filterStrength = 0.8f
            titleData.makeupStrength = 0.8f
        }
    }

    /**
     * Gender 0 gives 0.4, 1 gives 0.5 and anything else gives 0.8. Only the bar values set in
     * resetGpSeekBarView use this, not the entity defaults.
     */
    private fun getDefStrengthByGender(): Float {
        return when (mGender) {
            0 -> 0.4f
            1 -> 0.5f
            else -> 0.8f
        }
    }

    /**
     * 清除选定,隐藏滤镜滑块, 隐藏美妆滑块
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearContentSelected() {
        // 清除重置的选定
        if (!::mTitleAdapter.isInitialized) {
            // Returns without changes while the title adapter is not yet assigned.
            return
        }
        mTitleAdapter.setSelectPosition(-1)
        if (::mStyleContentAdapter.isInitialized) {
            mStyleContentAdapter.setSelectPosition(-1)
        }
        // Unlike cancelEffect, this leaves strengths untouched and does not notify the listener.
        for (titleData in mTitleAdapter.data) {
            titleData.subMenuSelectedPosition = -1
        }
        hideSeekBar()
    }

    /**
     * 清除所有选定，重置强度并隐藏滑块
     */
    fun cancelEffect(exceptType: Int) {
        // exceptType is passed on to resetAllStyleStrengths, so 1 also restores the 0.8 strengths.
        // The listener is told afterwards.
        mTitleAdapter.setSelectPosition(-1)
        mStyleContentAdapter.setSelectPosition(-1)
        resetAllStyleStrengths(exceptType)
        hideSeekBar()
        mListener?.onStyleClear(mCurrentContentData)
    }


    /**
     * 设置监听
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Both bars get the gender default, and the makeup tab is made active with its bar visible.
     */
    private fun resetGpSeekBarView() {
        val defaultStrength = getDefStrengthByGender()
        mBinding.seekStyleMakeupStrength.setValue(defaultStrength)
        mBinding.seekStyleFilterStrength.setValue(defaultStrength)
        mBinding.seekStyleFilterStrength.visibility = INVISIBLE
        mBinding.seekStyleMakeupStrength.visibility = VISIBLE
        mBinding.tvStyleMakeupTab.isSelected = true
        mBinding.tvStyleFilterTab.isSelected = false
        tabColorSetting(1)
    }

    /**
     * Hides both bars and deselects both tabs; the caller then shows the one it wants.
     */
    private fun resetView() {
        mBinding.seekStyleMakeupStrength.visibility = INVISIBLE
        mBinding.seekStyleFilterStrength.visibility = INVISIBLE
        mBinding.tvStyleFilterTab.isSelected = false
        mBinding.tvStyleMakeupTab.isSelected = false
    }

    /**
     * Takes effect at the next resetGpSeekBarView, that is on clear or cancel.
     */
    fun setGender(gender: Int) {
        mGender = gender
    }

    /**
     * 1 highlights the makeup tab, 2 highlights the filter tab, and any other value uses the plain
     * colour for both.
     */
    private fun tabColorSetting(status: Int) { // 1--美妆 2--滤镜
        when (status) {
            1 -> {
                mBinding.tvStyleMakeupTab.setTextColor(
                    Color.parseColor(SJSTConstants.THEME_COLOR)
                )
                mBinding.tvStyleFilterTab.setTextColor(Color.parseColor("#555555"))
            }

            2 -> {
                mBinding.tvStyleMakeupTab.setTextColor(Color.parseColor("#555555"))
                mBinding.tvStyleFilterTab.setTextColor(
                    Color.parseColor(SJSTConstants.THEME_COLOR)
                )
            }

            else -> {
                mBinding.tvStyleMakeupTab.setTextColor(Color.parseColor("#555555"))
                mBinding.tvStyleFilterTab.setTextColor(Color.parseColor("#555555"))
            }
        }
    }

    /**
     * Receives the category label clicks wired up in initView.
     */
    fun setOnTabClickListener(mSJBeautyTabListener: SJBeautyTabListener) {
        this.mSJBeautyTabListener = mSJBeautyTabListener

    }

    companion object {
        private const val TAG = "EffectStyleView"

        /**
         * Maps known style asset paths to the display names that items carry in name; setHighLight
         * uses it when the file-name lookup fails.
         */
        private val STYLE_PATH_NAME_MAP = hashMapOf(
            "agent_assets/style/chulian.zip" to "清纯初恋",
            "agent_assets/style/hanguoxueyuan.zip" to "韩式学院",
            "agent_assets/style/western.zip" to "欧美",
        )
    }
}
