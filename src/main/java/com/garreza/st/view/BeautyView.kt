/*
 * Builds the beauty-effects panel: a row of category tabs, a horizontal list of effect items per
 * category, seek bars for item strength and, for two categories, a row of group shortcuts. At
 * construction it loads category titles and item lists from LocalDataStore and creates one
 * BeautyItemAdapter per adapter key in mContentAdaptersMap; each title names its keys in
 * third_adapter_enum and shows the one in sub_selected_adapter_enum. Three fields hold the
 * selection (mCurrentTitleData, mCurrentContentAdapter, mCurrentContentData), and refreshUI
 * derives seek bar state from them, so every path that changes them ends by calling refreshUI.
 * Strength changes, clears and preset applications update item entities, mirror values into
 * backupList by uid, and are reported to the host through Listener. Presets come from JSON assets
 * or from BeautyCustomPresetStore and are applied or captured through BeautyPresetApplier.
 */
package com.garreza.st.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import beauty.EffectCategory
import com.drameren.ui.R
import com.garreza.st.SJSTBeautyEngine
import com.garreza.st.SJSTConstants
import com.garreza.st.adapter.BaseBottomGroupAdapter
import com.garreza.st.adapter.BasicBeautyTitleAdapter
import com.garreza.st.adapter.BeautyItemAdapter
import com.garreza.st.databinding.ViewBeautyBinding
import com.garreza.st.dialog.SJSTCustomDialog
import com.garreza.st.entity.BeautyItemEntity
import com.garreza.st.entity.BeautyPresetParamEntity
import com.garreza.st.entity.BeautyTitleResponse
import com.garreza.st.entity.TargetPersonBeautyParams
import com.garreza.st.interfaces.SJBeautyTabListener
import com.garreza.st.utils.BeautyCustomPresetStore
import com.garreza.st.utils.BeautyFeatureCheckHelper
import com.garreza.st.utils.LocalDataStore
import com.garreza.st.utils.RxEventBus
import com.garreza.st.utils.STUtils

/**
 * LinearLayout that inflates ViewBeautyBinding into itself and owns every adapter and item entity
 * the panel shows; the host reads and writes strengths through its public methods and gets user
 * actions through Listener.
 */
class BeautyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * One adapter per adapter key, filled once in init. Several titles may list the same key and
     * then share one adapter and one set of item entities, so any change made through one title
     * shows in the others.
     */
    private val mContentAdaptersMap = HashMap<String, BeautyItemAdapter>()//每一个二级列表的Adapter

    /**
     * Selected category; a title's curr_sub_menu_select_uid stores which item was last chosen in
     * it, so the choice survives tab switches.
     */
    private var mCurrentTitleData: BeautyTitleResponse? = null

    private lateinit var mTitleAdapter: BasicBeautyTitleAdapter
    /**
     * Adapter currently shown in rvBeautyEffectItems; it changes on tab clicks and when an item
     * carries click_goto_enum_num.
     */
    private var mCurrentContentAdapter: BeautyItemAdapter? = null
    /**
     * Item whose strength the seek bars edit; null when the category has no remembered selection,
     * which hides the primary seek bar.
     */
    private var mCurrentContentData: BeautyItemEntity? = null

    /**
     * Clones of every adapter item, taken in backUpList; updateBackListStrength keeps their
     * progress in step by uid.
     */
    var backupList: ArrayList<BeautyItemEntity>? = null
    private var mListener: Listener? = null
    private var mSJBeautyTabListener: SJBeautyTabListener? = null
    /**
     * Set only for the span of applyBeautyPreset, so that clearPresetSelection, which runs from
     * many edit paths, does not drop the preset selection in the middle of applying it.
     */
    private var mApplyingPreset = false
    private lateinit var mBinding: ViewBeautyBinding
    /**
     * Passed to BeautyPresetApplier.applyPreset; applyBeautyPresetByUid overrides it for one call
     * and restores the previous value in a finally block.
     */
    private var mClearManagedItemsBeforePresetApply = true
    private var primarySeekbarMarginStart = 0
    /**
     * Custom preset entry taken out of the preset list at load time; it is never shown as a row,
     * and restorePresetSelection and onCustomPresetClicked handle it separately.
     */
    private var customPresetItem: BeautyItemEntity? = null

    /**
     * Adapter for the group shortcut row; it is assigned at the end of init, after setListener has
     * installed listeners that read it when they run.
     */
    private var bottomAdapter: BaseBottomGroupAdapter

    init {
        // 获取自定义属性
        context.obtainStyledAttributes(attrs, R.styleable.BeautyView).apply {
            primarySeekbarMarginStart = getDimensionPixelSize(
                R.styleable.BeautyView_primarySeekbarMarginStart, 0
            )
            recycle()
        }
        initView(context)

        // blockingFirst waits on the calling thread (here the constructor) until the title list
        // emits its first value.
        var listBeautyTitle = LocalDataStore.getInstance().getListBeautyTitle(false).blockingFirst()
        for (i in listBeautyTitle.indices) {
            var data = listBeautyTitle[i]
            // Titles without sub-menu asset paths get no adapters; for the others,
            // third_adapter_enum[j] and assets_path_sub_menus[j] are read as a pair, so both
            // arrays must line up index by index.
            if (data.assets_path_sub_menus != null) {
                var adapterEnums = data.third_adapter_enum
                for (j in adapterEnums.indices)
                {
                    var mEnum = adapterEnums[j]
                    var filePath = data.assets_path_sub_menus[j]
                    val list = LocalDataStore.getInstance()
                        .getListBaseItemByJson(filePath, 0, false)
                    // For the preset category the custom entry is kept aside and every custom
                    // entry is removed from the list, so the adapter only holds built-in presets.
                    if (data.uid == "beauty_category_preset") {
                        customPresetItem = list.firstOrNull {
                            BeautyCustomPresetStore.isCustom(it.uid)
                        }
                        // 移除自定义预设项，该项单独保存
                        list.removeAll { BeautyCustomPresetStore.isCustom(it.uid) }
                    }
                    val adapter = BeautyItemAdapter(context, list)
                    // Lets an item ask whether the adapter under a given key has any non-zero
                    // strength; the lambda looks the key up in mContentAdaptersMap when it is
                    // called, so it sees adapters created later in this loop too.
                    adapter.setChildStrengthResolver { adapterEnum ->
                        hasActiveStrengthInAdapter(adapterEnum)
                    }
                    if (data.uid == "beauty_category_preset") {
                        // The preset list starts with no row highlighted, because no preset is
                        // applied at startup.
                        adapter.setSelectedPosition(-1)
                    }
                    // A key that shows up again under a later title replaces the earlier adapter
                    // in the map.
                    mContentAdaptersMap[mEnum] = adapter
                }
            }
        }

        // Must run after every adapter exists so that the backup covers all items; initData then
        // fills the tab list and setListener wires adapters that are already in the map.
        backUpList()
        initData()
        setListener()
        // The first title is the default selection, so the title list must not be empty; its
        // sub_selected_adapter_enum picks the initial list, and the first item of that list
        // becomes the current item.
        mCurrentTitleData = mTitleAdapter.data[0]
        mBinding.rvBeautyEffectItems.adapter = mContentAdaptersMap[mCurrentTitleData?.sub_selected_adapter_enum]
        mCurrentContentAdapter = mContentAdaptersMap[mCurrentTitleData?.sub_selected_adapter_enum]
        mCurrentContentData = mCurrentContentAdapter?.data?.firstOrNull()
        mBinding.rvBeautySubmenuGroups.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        bottomAdapter = BaseBottomGroupAdapter()
        mBinding.rvBeautySubmenuGroups.adapter = bottomAdapter
        // Shows or hides the group row and sets list spacing for the initial category.
        updateBottomGroupRowVisibility(mCurrentTitleData)
    }

    //备份所有美颜项数据
    private fun backUpList() {
        backupList = kotlin.collections.ArrayList()
        for (key in mContentAdaptersMap.keys) {
            val adapter = mContentAdaptersMap[key]
            for (item in adapter!!.data) {
                backupList?.add(item.clone())
            }
        }
    }

    /**
     * Reads the title list from LocalDataStore a second time to fill the tab adapter; the titles
     * held there are the objects whose selection fields the rest of the class changes.
     */
    private fun initData() {
        mTitleAdapter.refreshData(LocalDataStore.getInstance().getListBeautyTitle(false).blockingFirst())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun overlapBefore(mCurrBeautyItem: BeautyItemEntity?) {
        mCurrBeautyItem?.let {
            for (key in mContentAdaptersMap.keys) {
                val adapter = mContentAdaptersMap[key]
                for (item in adapter!!.data) {
                    if (mCurrBeautyItem.beauty_type == item.beauty_type && item.uid == mCurrBeautyItem.uid) {
                        item.setProgress(it.getProgress())
                        item.current_use = true
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }

        refreshUI(mCurrentContentData)
    }

    private fun initView(context: Context) {
        // attachToRoot true places the layout under this LinearLayout, so the binding's root is a
        // child of the view.
        mBinding = ViewBeautyBinding.inflate(LayoutInflater.from(context), this, true)
        // The margin is only replaced when the attribute gave a positive size; otherwise the
        // layout's own margin stays.
        if (primarySeekbarMarginStart > 0) {
            (mBinding.sbBeautyPrimaryStrength.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.marginStart = primarySeekbarMarginStart
                mBinding.sbBeautyPrimaryStrength.layoutParams = it
            }
        }
        // Clickable and focusable with an empty click listener, so taps on blank parts of the
        // panel are consumed here instead of reaching views behind it.
        isClickable = true
        isFocusable = true
        allowSliderValueOverflow()
        setOnClickListener { }
        mBinding.ivPanelCollapse.setOnClickListener {
            mListener?.onBeautyClose()
        }
        // Each category text only reports an EffectCategory to the tab listener; moving between
        // those panels is left to the host.
        mBinding.tab.beautyCategoryBeautyTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.BEAUTY)
        }
        mBinding.tab.beautyCategoryPresetTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.PRESET)
        }
        mBinding.tab.beautyCategoryStickyTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.STICKER)
        }
        mBinding.tab.beautyCategoryMakeUpTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.MAKEUP)
        }
        mBinding.tab.beautyCategoryFilterTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.FILTER)
        }
        mBinding.tab.beautyCategoryStyleTxt.setOnClickListener {
            mSJBeautyTabListener?.beautyTabListener(EffectCategory.STYLE)
        }

        // The reset control in the tab bar asks for confirmation before clearing anything.
        mBinding.tab.sjResetLayout.setOnClickListener {
            confirmResetAllBeauty()
        }

        // Initial tab state: only the beauty tab shows its underline (in the theme colour) and
        // selected text colour.
        mBinding.tab.beautyCategoryBeautyLine.visibility = VISIBLE
        mBinding.tab.beautyCategoryBeautyLine.setBackgroundColor(Color.parseColor(SJSTConstants.THEME_COLOR))
        mBinding.tab.beautyCategoryPresetLine.visibility = GONE
        mBinding.tab.beautyCategoryStyleLine.visibility = GONE
        mBinding.tab.beautyCategoryMakeUpLine.visibility = GONE
        mBinding.tab.beautyCategoryFilterLine.visibility = GONE
        mBinding.tab.beautyCategoryStickyLine.visibility = GONE
        mBinding.tab.beautyCategoryBeautyTxt.setTextColor(context.getColor(R.color.color_beauty_title_text_selected))
        initTitleRecyclerView()
        initContentRecyclerView()
    }

    /**
     * Turns off child and padding clipping on this view and on every ancestor ViewGroup, so
     * content such as the seek bar value can draw outside its bounds. In the constructor the view
     * has no parent yet and only itself is changed; onAttachedToWindow runs this again once the
     * ancestors exist.
     */
    private fun allowSliderValueOverflow() {
        clipChildren = false
        clipToPadding = false
        var parentView = parent
        while (parentView is ViewGroup) {
            parentView.clipChildren = false
            parentView.clipToPadding = false
            parentView = parentView.parent
        }
    }

    /**
     * Shows a two-button dialog; the clearing only runs when the user confirms.
     */
    fun confirmResetAllBeauty() {
        SJSTCustomDialog(context, { confirmed ->
            if (confirmed) {
                val currentTitleData = mCurrentTitleData
                // Preset channels are cleared in the engine only when the preset category is open
                // and its current item is the custom preset.
                if (currentTitleData != null &&
                    mCurrentContentData != null &&
                    isPresetCategory(currentTitleData) &&
                    BeautyCustomPresetStore.isCustom(mCurrentContentData?.uid)
                ) {
                    SJSTBeautyEngine.getInstance().clearPresetChannels()
                }
                // The local clear runs first and onBeautyApplyDefaultProgress comes after, so that
                // default strengths the host sends back through applyDefaultProgress land on items
                // that were already zeroed.
                clearAllBeautyCategories()
                // 通知外部应用默认进度
                mListener?.onBeautyApplyDefaultProgress()
            }
        }, true).showDialogWithTwoButton(
            "",
            context.getString(R.string.submit_clear_beauty),
            context.getString(R.string.clear_multi_face_confirm_cancel),
            context.getString(R.string.clear_multi_face_confirm_ok)
        )
    }

    /**
     * Clears the preset selection first, then sets every item with a slider to zero across all
     * categories and forgets each category's remembered selection. The host gets the zeroed items
     * grouped by category in one onBeautyClearAll call. Finally no item is current and the primary
     * seek bar is hidden.
     */
    private fun clearAllBeautyCategories() {
        // 先取消预设选中，再清空各个大类的进度
        clearPresetSelection()
        val titleDataList = mTitleAdapter.data
        // With no titles, only the preset selection is cleared; the current item and seek bars are
        // left as they are.
        if (titleDataList.isEmpty()) return

        // Records adapter keys already cleared; a LinkedHashMap keeps the grouped results in tab
        // order.
        val clearedAdapterKeys = LinkedHashSet<String>()
        // 按大类收集被清零的美颜项
        val clearedBeautyItemsByCategory = LinkedHashMap<BeautyTitleResponse, ArrayList<BeautyItemEntity>>()

        for (titleData in titleDataList) {
            // Titles without adapter keys are skipped before their selection is reset, so they
            // keep curr_sub_menu_select_uid.
            val thirdAdapters = titleData.third_adapter_enum ?: continue
            
            // 清除当前大类的选中状态
            titleData.curr_sub_menu_select_uid = null
            
            for (adapterKey in thirdAdapters) {
                // Shared adapters are cleared once. If titles A and B both list key K, K's items
                // are zeroed while A is handled and show up only under A in the callback.
                if (!clearedAdapterKeys.add(adapterKey)) continue // 避免重复清理同一种二级适配器

                val clearedItems = clearBeautyAdapterItems(titleData, adapterKey)
                if (clearedItems.isNotEmpty()) {
                    val categoryClearedList = clearedBeautyItemsByCategory.getOrPut(titleData) { ArrayList() }
                    categoryClearedList.addAll(clearedItems)
                }
            }
        }

        // 如果有被清理进度的项目，通知外部监听器
        if (clearedBeautyItemsByCategory.isNotEmpty()) {
            mListener?.onBeautyClearAll(clearedBeautyItemsByCategory)
        }
        mCurrentContentData = null
        mBinding.sbBeautyPrimaryStrength.visibility = INVISIBLE
        refreshUI(mCurrentContentData)
    }

    /**
     * Zeroes each item of the adapter under adapterKey that has a slider or sub-parameters, clears
     * its manual-adjust flag and writes zero to the backup. Every such item is returned, even if
     * it was already zero. Sub-parameters are zeroed and reported only for the skin texture
     * category, and only those that were non-zero. A missing adapter gives an empty list.
     */
    private fun clearBeautyAdapterItems(
        titleData: BeautyTitleResponse,
        adapterKey: String
    ): ArrayList<BeautyItemEntity> {
        val adapter = mContentAdaptersMap[adapterKey] ?: return ArrayList()
        val clearedItems = ArrayList<BeautyItemEntity>()

        // 遍历当前适配器下的所有美颜项
        adapter.data?.forEach { item ->
            if (item.no_seekbar && !item.has_sub_params) return@forEach
            
            item.setProgress(0f)
            item.is_manually_adjusted = false
            updateBackListStrength(item.uid, 0f)
            clearedItems.add(item)
            
            if (titleData.uid == "beauty_category_skin_texture" && item.has_sub_params) {
                item.sub_params?.let { subParams ->
                    subParams.forEach { subParam ->
                        if (subParam.getProgress() != 0f) {
                            subParam.setProgress(0f)
                            updateBackListStrength(subParam.uid, 0f)
                            clearedItems.add(subParam)
                        }
                    }
                    titleData.curr_sub_menu_select_uid = null
                }
            }
        }
        // Drops the row highlight and redraws the whole list, since many rows may have changed.
        adapter.setSelectedPosition(-1)
        adapter.notifyDataSetChanged()
        return clearedItems
    }

    /**
     * 清零所有美颜项及其子参数的进度与使用状态。
     */
    private fun clearInitialBeautyProgress() {
        for (key in mContentAdaptersMap.keys) {
            mContentAdaptersMap[key]?.data?.forEach { item ->
                item.setProgress(0f)
                item.current_use = false
                item.has_sub_params.takeIf { it }?.let {
                    item.sub_params?.forEach { sub ->
                        sub.setProgress(0f)
                        sub.current_use = false
                    }
                }
            }
        }
    }

    /**
     * Enlarges the tap areas of the clear button and of the two bottom action buttons by 44dp
     * converted to pixels. The clear button's area is limited to a rectangle from the row's left
     * edge to the left edge of the category tabs, at full row height, so the larger area does not
     * reach over the tabs.
     */
    private fun expandFixedActionTouchTargets() {
        val touchExtraPx = STUtils.dip2px(context, FIXED_ACTION_TOUCH_TARGET_DP)
        (mBinding.ivBeautyEffectClear.parent as? View)?.let { fixedActionRow ->
            TouchTargetHelper.installTouchDelegates(
                fixedActionRow,
                touchExtraPx,
                TouchTargetHelper.Target(
                    mBinding.ivBeautyEffectClear,
                    TouchTargetHelper.AllowedBoundsProvider { _, _ ->
                        Rect(0, 0, mBinding.rvBeautyCategoryTabs.left, fixedActionRow.height)
                    }
                )
            )
        }
        // 底部操作区：扩大"恢复默认"与"收起面板"按钮的点击区域
        TouchTargetHelper.installTouchDelegates(
            mBinding.clBeautyBottomActions,
            touchExtraPx,
            TouchTargetHelper.Target(mBinding.dtBeautyRestoreDefault),
            TouchTargetHelper.Target(mBinding.ivPanelCollapse)
        )
    }

    /**
     * Horizontal list for the category tabs; the adapter is created here and filled later by
     * initData.
     */
    private fun initTitleRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = HORIZONTAL
        mBinding.rvBeautyCategoryTabs.layoutManager = layoutManager
        mTitleAdapter = BasicBeautyTitleAdapter()
        mBinding.rvBeautyCategoryTabs.adapter = mTitleAdapter
    }

    /**
     * Horizontal list for effect items: 36dp between items and 16dp at both ends. Scrolling keeps
     * the group row in step with the items in view.
     */
    private fun initContentRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = HORIZONTAL
        mBinding.rvBeautyEffectItems.layoutManager = layoutManager

        mBinding.rvBeautyEffectItems.addItemDecoration(
            RecyclerViewSpaceItemDecoration(
                context,
                HORIZONTAL,
                EFFECT_ITEM_SPACE_DP,
                EFFECT_ITEM_EDGE_SPACE_DP,
                EFFECT_ITEM_EDGE_SPACE_DP
            )
        )

        mBinding.rvBeautyEffectItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    syncBottomGroupWithEffectScroll()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Layout passes call onScrolled with dx of 0; those calls are skipped, so only
                // real horizontal movement updates the group row (plus the idle state above).
                if (dx == 0) return
                syncBottomGroupWithEffectScroll()
            }
        })
    }

    /**
     * Makes the given title current, shows its selected adapter and restores its remembered item
     * by looking through every adapter the title lists for an item whose uid equals
     * curr_sub_menu_select_uid. If none matches, or nothing is remembered, no item is current and
     * the primary seek bar is hidden. For the two grouped categories it also fills the group row
     * and installs the group click handler.
     */
    private fun onClickTitleAdapter(mCurrentTitleData: BeautyTitleResponse?, position: Int) {
        this.mCurrentTitleData = mCurrentTitleData
        mCurrentContentAdapter =
            mContentAdaptersMap[this.mCurrentTitleData?.sub_selected_adapter_enum]
        mCurrentContentData = null
        // The not-null assertion means the title must list adapter keys; if the same uid appears
        // more than once, the last match wins.
        this.mCurrentTitleData?.third_adapter_enum!!.forEach {
            mContentAdaptersMap[it]?.data?.forEach {
                if (this.mCurrentTitleData?.curr_sub_menu_select_uid != null &&
                    this.mCurrentTitleData?.curr_sub_menu_select_uid.equals(it.uid)
                ) {
                    mCurrentContentData = it
                }
            }
        }
        mTitleAdapter.setSelectedPosition(position)
        val adapter = mContentAdaptersMap[this.mCurrentTitleData?.sub_selected_adapter_enum]
        mBinding.rvBeautyEffectItems.adapter = adapter
        refreshUI(mCurrentContentData)

        // Group data and click handler are set again on every category switch, so the handler
        // always works on the groups of the category shown.
        if(shouldShowBottomGroup(this.mCurrentTitleData)) {
            bottomAdapter.setNewInstance(this.mCurrentTitleData?.groups!!)
            bottomAdapter.setOnItemClickListener { _, _, position ->
                bottomAdapter.data.forEach { it.selected = false }
                val group = bottomAdapter.data[position]
                group.selected = true

                val dataList = mCurrentContentAdapter!!.data
                // Finds the first item whose uid equals the group's scroll_to_position_uid; a
                // group with no matching uid only changes which group is highlighted.
                val targetIndex = dataList.indexOfFirst { it.uid != null && it.uid == group.scroll_to_position_uid }

                if (targetIndex != -1) {
                    // 首项对齐开头，其余位置带 -20dp 偏移
                    val offsetDp = if (targetIndex == 0) 0f else -20f

                    scrollToPosition(mBinding.rvBeautyEffectItems, targetIndex, offsetDp)
                }
                bottomAdapter.notifyDataSetChanged()
            }
        }
        updateBottomGroupRowVisibility(this.mCurrentTitleData)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setListener() {
        // Restore default clears the preset selection and hands the actual reset to the host
        // through onBeautyResetCompleted; the view only redraws afterwards, so the new values must
        // already be in the items by then.
        mBinding.dtBeautyRestoreDefault.setOnClickListener {
            clearPresetSelection()
            val currentTitleData = mCurrentTitleData ?: return@setOnClickListener
            mListener?.onBeautyResetCompleted(currentTitleData)
            mCurrentContentAdapter?.notifyDataSetChanged()
            refreshUI(mCurrentContentData)
        }
        mBinding.ivBeautyEffectClear.setOnClickListener {
            clearAllBeautyCategories()
        }
        expandFixedActionTouchTargets()
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            var clickItem = mTitleAdapter.data[position]
            // Tapping the tab that is already selected does nothing, so its remembered selection
            // and scroll position stay as they are.
            if(clickItem.selected) return@setOnItemClickListener // 当前标签项已选中，不处理
            onClickTitleAdapter(clickItem, position)
            mListener?.onBeautyTitleClicked(clickItem, position)

            // 重置底部分组为第一项选中
            if (this.mCurrentTitleData?.groups != null) {
                // After a tab switch the first group is highlighted, matching the list being shown
                // from its start.
                bottomAdapter.data.forEachIndexed { index, group -> group.selected = index == 0 }
                bottomAdapter.notifyDataSetChanged()
            }

            // The background lock panel is visible only in the body category; elsewhere it is
            // INVISIBLE, so it still takes up its space.
            if (this.mCurrentTitleData?.uid.equals("beauty_category_body")) {
                mBinding.llBeautyBgLockPanel.visibility = VISIBLE
            } else {
                mBinding.llBeautyBgLockPanel.visibility = INVISIBLE
            }
            updateBottomGroupRowVisibility(this.mCurrentTitleData)
        }

        for (key in mContentAdaptersMap.keys) {
            val adapter = mContentAdaptersMap[key]
            // One handler serves every item list. Order: refuse an empty custom preset, remember
            // the uid on the current title, handle preset items and return, otherwise clear any
            // preset selection, switch off mutually exclusive items, push the item's strength,
            // report the click, follow a goto key, and refresh.
            adapter?.setListener { position, mCurrBeautyItem ->
                val isPresetCategory = isPresetCategory(mCurrentTitleData)
                // Picking the custom preset before one has been saved shows a toast and puts back
                // the highlight of the preset that was selected before, with nothing applied.
                if (isPresetCategory && BeautyCustomPresetStore.isCustom(mCurrBeautyItem.uid) && !BeautyCustomPresetStore.exists()) {
                    Toast.makeText(context, context.getString(R.string.beauty_preset_custom_empty), Toast.LENGTH_SHORT).show()
                    val previousSelectedUid = mCurrentTitleData?.curr_sub_menu_select_uid
                    restorePresetSelection(previousSelectedUid)
                    return@setListener
                }

                this@BeautyView.mCurrentContentData = mCurrBeautyItem
                mCurrentTitleData?.let {
                    it.curr_sub_menu_select_uid = mCurrBeautyItem.uid
                    // Preset items only apply their preset; the slider, mutex and goto steps below
                    // are skipped for them.
                    if (isPresetCategory(it) && isBeautyPresetItem(mCurrBeautyItem)) {
                        applyBeautyPreset(mCurrBeautyItem)
                        refreshUI(mCurrentContentData)
                        notifyCustomPresetHighlight()
                        return@setListener
                    }
                }

                clearPresetSelection()

                // 带进度条的项：处理互斥并通知当前进度
                if (!mCurrBeautyItem.no_seekbar) {
                    // Mutually exclusive items are switched off before this item is marked in use,
                    // so the host gets their zero strengths before this item's strength.
                    setMutex(this@BeautyView.mCurrentTitleData, mCurrBeautyItem) //会调用接口
                    mCurrBeautyItem.current_use = true
                    mCurrBeautyItem.skip_set_when_restart = false
                    mListener?.onBeautyProgressChanged(
                        this@BeautyView.mCurrentTitleData,
                        mCurrBeautyItem,
                        mCurrBeautyItem.getProgress(),
                        true
                    )
                    // Items that have an asset path and a mode value get the same strength sent
                    // again 200 ms later, but only if the item is still the current one and still
                    // in use by then.
                    if (mCurrBeautyItem.beauty_asset_path != null && mCurrBeautyItem.beauty_mode_value != null) {
                        this@BeautyView.postDelayed({
                            if (this@BeautyView.mCurrentContentData?.uid == mCurrBeautyItem.uid && mCurrBeautyItem.current_use) {
                                mListener?.onBeautyProgressChanged(
                                    this@BeautyView.mCurrentTitleData,
                                    mCurrBeautyItem,
                                    mCurrBeautyItem.getProgress(),
                                    true
                                )
                            }
                        }, 200)
                    }
                }
                mListener?.onBeautyItemClicked(mCurrentTitleData, mCurrBeautyItem, position)
                //点击项带跳转目标时，切换到对应的二级列表
                if (mCurrentContentData?.click_goto_enum_num != null) {
                    val gotoAdapterKey = mCurrentContentData?.click_goto_enum_num
                    mBinding.rvBeautyEffectItems.adapter = mContentAdaptersMap[gotoAdapterKey]
                    mCurrentContentAdapter = mContentAdaptersMap[gotoAdapterKey]

                    // 重置底部分组为第一项选中
                    if (this@BeautyView.mCurrentTitleData?.groups != null) {
                        bottomAdapter.data.forEachIndexed { index, group -> group.selected = index == 0 }
                        bottomAdapter.notifyDataSetChanged()
                    }

                    this@BeautyView.mCurrentTitleData?.sub_selected_adapter_enum = gotoAdapterKey
                }

                refreshUI(mCurrentContentData)
            }
        }

        // Primary slider: only user drags change data; changes made in code by refreshUI pass
        // through without effect.
        mBinding.sbBeautyPrimaryStrength.setListener(object : TextThumbSeekBar.Listener{
            override fun onProgressChanged(seekBar: SeekBar?, value: Float, fromUser: Boolean) {
                if(fromUser){
                    clearPresetSelection()
                    val item = this@BeautyView.mCurrentContentData
                    // When the availability check fails for the current item, the slider is
                    // redrawn from the stored progress, which undoes the drag on screen.
                    if (item != null && !BeautyFeatureCheckHelper.checkBeautyItemAvailableWhenTargetMode(context, item)) {
                        refreshUI(item)
                        return
                    }
                    setMutex(mCurrentTitleData, mCurrentContentData)
                    mCurrentContentData?.setProgress(value)
                    // A drag on the primary slider requires a current item; the new value is
                    // stored on it, it is marked as in use and manually adjusted, and its list is
                    // redrawn.
                    mCurrentContentData!!.is_manually_adjusted = true
                    //手动调整后，确保 current_use 为 true（因为可能之前是 false）
                    mCurrentContentData?.current_use = true
                    mCurrentContentData?.skip_set_when_restart = false
                    mContentAdaptersMap[mCurrentTitleData?.sub_selected_adapter_enum]?.notifyDataSetChanged()
                    //通知进度变化
                    mCurrentContentData?.let { mListener?.onBeautyProgressChanged(mCurrentTitleData,it, value, true) }
                    //值为0、1或-1时震动
                    if (value == 0f || value == 1f || value == -1f) {
                        RxEventBus.vibrator.onNext(true)
                    }
                    updateBackListStrength(mCurrentContentData!!.uid, value)
                }
            }

            // When the drag ends, the item's final progress is written to the backup once more,
            // which also covers changes that did not come from the user.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                updateBackListStrength(mCurrentContentData!!.uid, mCurrentContentData!!.getProgress())
            }
        })
    }

    /**
     * 更新备份中对应effect的强度
     */
    fun updateBackListStrength(uid: String, step: Float) {
        backupList?.forEach {
            if (it.uid == uid) {
                it.setProgress(step)
            }
        }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    fun setOnTabClickListener(mSJBeautyTabListener: SJBeautyTabListener) {
        this.mSJBeautyTabListener = mSJBeautyTabListener
    }

    /**
     * Selects the tab whose uid equals key (the last one if several match) and shows it the same
     * way a tab click would, but without telling the listener. A null or unknown key only
     * refreshes the seek bars.
     */
    fun setHighLight(key: String?, value: HashMap<String, Int>?) {
        key?.let {
            val titleData = getTitleEntityByEnum(key)
            titleData?.let {
                mTitleAdapter.setSelectedPosition(getIndexByEnum(key))
                onClickTitleAdapter(titleData, getIndexByEnum(key))
            }
        }

        value?.let {
            refreshUI(mCurrentContentData)
        }
        refreshUI(mCurrentContentData)
    }

    /**
     * Copies the given item's strength into adapter items with the same beauty_type. Multi-mode
     * items take it only when beauty_mode_value matches, and the other modes are marked unused.
     * Example: value with mode 2 sets the mode-2 item and switches off modes 1 and 3. Single-mode
     * items take it only when they have no mode value and the given mode is 0.
     */
    fun setHighLightByTypeAndMode(value: BeautyItemEntity?) {
        value?.let {
            for (key in mContentAdaptersMap.keys) {
                val adapter = mContentAdaptersMap[key]
                for (item in adapter!!.data) {
                    //多模式：要同时通过数值强度和key同时设置
                    if (value.beauty_type == item.beauty_type) {
                        if (item.same_beauty_type_multi_mode) {
                            if (item.beauty_mode_value == (value.beauty_mode_value)) {
                                item.setProgress(value.getProgress())
                                item.current_use = true
                            } else {
                                item.current_use = false
                            }
                        } else {
                            //单模式：仅无模式值的项在传入模式值为0时设置
                            if (item.beauty_mode_value == null) {
                                if (value.beauty_mode_value == 0) {
                                    item.setProgress(value.getProgress())
                                    item.current_use = true
                                }
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }

        refreshUI(mCurrentContentData)
    }

    /**
     * 将默认进度同步到备份列表和各二级列表的美颜项。
     */
    @SuppressLint("NotifyDataSetChanged")
    fun applyDefaultProgress(items: List<BeautyItemEntity>) {
        items.forEach { default ->
            if (default.uid.isNullOrEmpty()) return@forEach
            // 1. 备份列表
            updateBackListStrength(default.uid, default.getProgress())
            // 2. 运行时 adapter 数据
            mContentAdaptersMap.values.forEach { adapter ->
                adapter.data.forEach { page ->
                    if (default.uid == page.uid) {
                        page.setProgress(default.getProgress())
                        page.current_use = true
                        page.skip_set_when_restart = false
                    }
                }
            }
        }
        // 3. 刷新所有分类 UI
        mContentAdaptersMap.values.forEach { it.notifyDataSetChanged() }
        refreshUI(mCurrentContentData)
    }

    /**
     * 用于UI进度回显的设置
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setHighLightByUid(value: BeautyItemEntity?) {
        value?.let {
            updateBackListStrength(it.uid, it.getProgress())
            //含有子参数也会在该层级、beauty_type存在相应的属性值，故在此处增加当前uid==父总体值的判断
            for (key in mContentAdaptersMap.keys) {
                val adapter = mContentAdaptersMap[key]
                for (item in adapter!!.data) {
                    if (value.beauty_type == item.beauty_type && item.uid==value.uid) {//相应的父值
                        item.setProgress(value.getProgress())
                        item.current_use = value.current_use
                        item.skip_set_when_restart = value.skip_set_when_restart
                        if(value.has_sub_params) {
                            value.sub_params?.let {
                                if (item.sub_params != null) {
                                    for (sub in it) {
                                        for (itemSub in item.sub_params) {
                                            if (itemSub.uid != null && itemSub.uid == sub.uid) {
                                                itemSub.setProgress(sub.getProgress())
                                                updateBackListStrength(itemSub.uid, itemSub.getProgress())//涉及到子集的操作，需要对备份的子项进行更新
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //父项带子参数时，按子项uid匹配并同步进度
                    if(item.has_sub_params){
                        // This second check runs for every parent that has sub-parameters, whether
                        // or not the parent itself matched above.
                        item.sub_params?.let { parent1Model: Array<BeautyItemEntity> ->
                            for (subModel in parent1Model) {
                                subModel.uid?.let {
                                    if (it == value.uid) {//相应的子项值
                                        subModel.setProgress(value.getProgress())
                                        subModel.current_use = true
                                        updateBackListStrength(subModel.uid, subModel.getProgress())
                                    }
                                }
                            }
                        }
                    }
                }

                adapter.notifyDataSetChanged()
            }
        }
        refreshUI(mCurrentContentData)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setMutex(title: BeautyTitleResponse?, value: BeautyItemEntity?) {
        title?.let { it ->
            it.third_adapter_enum?.forEach { itKey ->
                val model = mContentAdaptersMap[itKey].let { adapter ->
                    adapter!!.data
                }

                model.forEach() { level1Item ->
                    value?.mutex_other_uid_arr?.let {
                        if (it.contains(level1Item.uid)) {
                            if (level1Item.current_use) {
                                level1Item.current_use = false
                                level1Item.skip_set_when_restart = true
                                //再设置off，变相清进度
                                mListener?.onBeautyProgressChanged(title, level1Item, 0f, true)
                            }
                        }
                        //互斥项的子参数进度清零
                        if (it.contains(level1Item.uid)) {
                            level1Item.sub_params?.forEach { level2Item ->
                                if (level2Item.getProgress() > 0) {
                                    level2Item.setProgress(0f)
                                    mListener?.onBeautyProgressChanged(
                                        null, level2Item, 0f, true
                                    )
                                }
                            }
                        }
                    }
                    mContentAdaptersMap[itKey]?.notifyDataSetChanged()
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun loadFaceBeautyParams(categoryUid: String?, params: TargetPersonBeautyParams) {
        val title = getTitleEntityByEnum(categoryUid) ?: return
        title.third_adapter_enum?.forEach { adapterKey ->
            mContentAdaptersMap[adapterKey]?.data?.forEach { item ->
                val strength = when {
                    item.beauty_types != null && item.beauty_types.isNotEmpty() -> params.getStrength(item.beauty_types[0])
                    item.beauty_type > 0 -> params.getStrength(item.beauty_type)
                    else -> 0f
                }
                setHighLightByUid(BeautyItemEntity().apply {
                    uid = item.uid
                    beauty_type = item.beauty_type
                    setProgress(strength)
                })
            }
        }
    }

    /**
     * Reads current strengths of a category into a new params object. An item with beauty_types
     * writes its single progress to every type it lists; with types [7, 8] and progress 0.4, both
     * 7 and 8 get 0.4. An unknown category gives an empty result.
     */
    fun getFaceBeautyParamsForCategory(categoryUid: String?): TargetPersonBeautyParams {
        val result = TargetPersonBeautyParams()
        val title = getTitleEntityByEnum(categoryUid) ?: return result
        title.third_adapter_enum?.forEach { adapterKey ->
            mContentAdaptersMap[adapterKey]?.data?.forEach { item ->
                if (item.beauty_types != null && item.beauty_types.isNotEmpty()) {
                    item.beauty_types.forEach { type ->
                        result.setStrength(type, item.getProgress())
                    }
                } else if (item.beauty_type > 0) {
                    result.setStrength(item.beauty_type, item.getProgress())
                }
            }
        }
        return result
    }

    @SuppressLint("NotifyDataSetChanged")
    fun loadBodyBeautyParams(params: TargetPersonBeautyParams) {
        // Body items come from the adapter under the fixed key TYPE_BODY; each item takes the
        // strength stored for its beauty_type.
        mContentAdaptersMap["TYPE_BODY"]?.data?.forEach { item ->
            setHighLightByUid(BeautyItemEntity().apply {
                uid = item.uid
                beauty_type = item.beauty_type
                setProgress(params.getStrength(item.beauty_type))
            })
        }
    }

    fun getBodyBeautyParamsForCurrentBody(): TargetPersonBeautyParams {
        val result = TargetPersonBeautyParams()
        mContentAdaptersMap["TYPE_BODY"]?.data?.forEach { item ->
            result.setStrength(item.beauty_type, item.getProgress())
        }
        return result
    }

    fun getBodyBeautyItems(): ArrayList<BeautyItemEntity> {
        // Returns a new list holding the same item objects, so changes to items reach the panel
        // but adding or removing entries does not; an empty list if the body adapter is missing.
        return ArrayList(mContentAdaptersMap["TYPE_BODY"]?.data ?: return ArrayList())
    }

    fun isCustomPresetSelected(): Boolean {
        val titleData = getTitleEntityByEnum("beauty_category_preset")
        // True only while the preset category remembers the custom preset uid as its selection.
        return titleData?.curr_sub_menu_select_uid == "beauty_preset_custom"
    }

    /**
     * Returns the main panel's top in window coordinates, or null before the panel has been laid
     * out.
     */
    fun getPanelTopYInWindow(): Int? {
        if (mBinding.llBeautyMainPanel.height <= 0) return null
        val location = IntArray(2)
        mBinding.llBeautyMainPanel.getLocationInWindow(location)
        return location[1]
    }

    /**
     * Applies the preset with the given uid again without changing tabs, then highlights it; false
     * when no such preset exists.
     */
    fun reapplyBeautyPreset(uid: String?): Boolean {
        val item = findPresetItemByUid(uid) ?: return false
        applyBeautyPreset(item)
        restorePresetSelection(item.uid)
        return true
    }

    fun applyBeautyPresetByUid(uid: String?): Boolean {
        return applyBeautyPresetByUid(uid, true)
    }

    /**
     * Switches the panel to the preset tab, makes the preset current and triggers its row through
     * adapter.performClick, so it goes through the same handler as a user tap. clearManagedItems
     * is used only for this call and the previous value is restored in finally, also when the
     * click throws. Returns false for an unknown uid or a missing preset tab or adapter.
     */
    fun applyBeautyPresetByUid(uid: String?, clearManagedItems: Boolean): Boolean {
        val presetTitle = getTitleEntityByEnum("beauty_category_preset") ?: return false
        val adapter = mContentAdaptersMap[presetTitle.sub_selected_adapter_enum] ?: return false
        val pos = adapter.data.indexOfFirst { item ->
            item.uid == uid && isBeautyPresetItem(item)
        }
        if (pos < 0) return false

        val item = adapter.data[pos]
        presetTitle.curr_sub_menu_select_uid = item.uid
        val titlePos = getIndexByEnum("beauty_category_preset")
        if (titlePos >= 0) {
            onClickTitleAdapter(presetTitle, titlePos)
        }
        // Set after onClickTitleAdapter, which resets the current item from the remembered uid;
        // this puts back the exact preset entity before the click runs.
        mCurrentTitleData = presetTitle
        mCurrentContentAdapter = adapter
        mCurrentContentData = item

        val previousClearManagedItems = mClearManagedItemsBeforePresetApply
        mClearManagedItemsBeforePresetApply = clearManagedItems
        return try {
            val handled = adapter.performClick(pos)
            if (handled) {
                restorePresetSelection(item.uid)
                refreshUI(item)
            }
            handled
        } finally {
            mClearManagedItemsBeforePresetApply = previousClearManagedItems
        }
    }

    fun showCustomPresetItem() {
        restorePresetSelection("beauty_preset_custom")
    }

    /**
     * Applies the chosen preset to just one category, leaving the other managed categories as they
     * are. onBeautyPresetItemSelected is not sent, but onBeautyPresetSelected still reports the
     * changed items. The preset highlight is left unchanged.
     */
    fun resetBeautyCategoryToPresetByUid(categoryUid: String?, presetUid: String?): Boolean {
        val categoryTitle = getTitleEntityByEnum(categoryUid) ?: return false
        val presetItem = findPresetItemByUid(presetUid) ?: return false
        applyBeautyPreset(
            presetItem,
            managedUids = setOf(categoryTitle.uid),
            notifyListener = false
        )
        return true
    }

    /**
     * Highlights the preset row for uid and stores it as the preset tab's selection. The custom
     * preset has no row, so no row is highlighted but its uid is still stored. An unknown uid
     * leaves nothing highlighted and stores null. The listener always gets the custom-highlight
     * state afterwards.
     */
    fun restorePresetSelection(uid: String?) {
        val presetTitle = getTitleEntityByEnum("beauty_category_preset") ?: return
        val adapter = mContentAdaptersMap[presetTitle.sub_selected_adapter_enum] ?: return
        if (BeautyCustomPresetStore.isCustom(uid)) {
            adapter.setSelectedPosition(-1)
            adapter.notifyDataSetChanged()
            presetTitle.curr_sub_menu_select_uid = uid
            notifyCustomPresetHighlight()
            return
        }

        val selectedIndex = adapter.data.indexOfFirst { item ->
            item.uid == uid
        }
        adapter.setSelectedPosition(selectedIndex)
        adapter.notifyDataSetChanged()
        presetTitle.curr_sub_menu_select_uid = if (selectedIndex >= 0) uid else null
        notifyCustomPresetHighlight()
    }

    /**
     * 按大类 uid 查找标题数据（取最后一个匹配项）
     */
    private fun getTitleEntityByEnum(key: String?): BeautyTitleResponse? {
        val beautyTitleData = key?.let {
            mTitleAdapter.data.findLast {
                it.uid == key
            }
        }
        return beautyTitleData
    }

    /**
     * 按大类 uid 查找标题位置（取最后一个匹配项），未找到返回 -1
     */
    private fun getIndexByEnum(key: String?): Int {
        // Same search as above but returns the tab index, or -1 for a null or unknown key.
        val index = key?.let {
            mTitleAdapter.data.indexOfLast {
                it.uid == key
            }
        }
        return index ?: -1
    }

    /**
     * Derives seek bar state from the current title and the given item. In the skin texture
     * category with no remembered selection both seek bar areas are hidden. An item with
     * sub-parameters shows up to three labelled sliders in place of the primary slider. Other
     * items show the primary slider, visible only when a selection is remembered and no_seekbar is
     * false. Every path ends by posting onBeautyPanelAnchorChanged.
     */
    private fun refreshUI(uiBeautyItem: BeautyItemEntity?) {
        // 皮肤质感大类未选中子项时，隐藏所有进度条
        if (mCurrentTitleData?.uid == "beauty_category_skin_texture" &&
            mCurrentTitleData?.curr_sub_menu_select_uid.isNullOrEmpty()
        ) {
            mBinding.llBeautyPrimarySeekbar.visibility = GONE
            mBinding.llBeautySubParamSeekbars.visibility = GONE
            post { mListener?.onBeautyPanelAnchorChanged() }
            return
        }

        val selectedUid = mCurrentTitleData?.curr_sub_menu_select_uid
        // When one of the four texture items is selected, every adapter that holds gan_skin is
        // told to display it as zero; selecting anything else turns that display off again.
        val showGanSkinAsZero = selectedUid != null &&
                (selectedUid == "cream_skin" || selectedUid == "glossy_skin" ||
                        selectedUid == "hd_skin" || selectedUid == "misty_skin")
        mContentAdaptersMap.values.forEach { adapter ->
            if (adapter.data.any { it.uid == "gan_skin" }) {
                adapter.setShouldShowGanSkinAsZero(showGanSkinAsZero)
                adapter.notifyDataSetChanged()
            }
        }

        if (uiBeautyItem?.has_sub_params == true && uiBeautyItem.sub_params != null) {
            mBinding.llBeautyPrimarySeekbar.visibility = GONE
            mBinding.llBeautySubParamSeekbars.visibility = VISIBLE
            val subParams = uiBeautyItem.sub_params
            val seekBars = arrayOf(
                mBinding.sbBeautySubParam1Strength,
                mBinding.sbBeautySubParam2Strength,
                mBinding.sbBeautySubParam3Strength
            )
            val labels = arrayOf(
                mBinding.tvBeautySubParam1Name,
                mBinding.tvBeautySubParam2Name,
                mBinding.tvBeautySubParam3Name
            )
            // Only the first three sub-parameters get sliders. With two sub-parameters, sliders 1
            // and 2 are filled and slider 3 with its label is hidden by the loop below.
            val count = minOf(3, subParams.size)
            for (i in 0 until count) {
                val subParam = subParams[i]
                val sb = seekBars[i]
                val label = labels[i]
                val paramText = subParam.getText()
                if (!paramText.isNullOrEmpty()) {
                    // The text is first taken as a string resource name; if no such resource
                    // exists, the raw text is shown.
                    val resid = resources.getIdentifier(paramText, "string", context.packageName)
                    if (resid != 0) {
                        label.setText(resid)
                    } else {
                        label.text = paramText
                    }
                } else {
                    label.text = ""
                }
                label.visibility = VISIBLE
                // Items whose range runs from negative to positive use a slider that starts in the
                // centre; others start at the left.
                sb.showType = if (subParam.range_negative_to_positive) {
                    TextThumbSeekBar.Type.START_CENTER
                } else {
                    TextThumbSeekBar.Type.START_LEFT
                }
                sb.value = subParam.getProgress()
                // A new listener is installed on every refresh; it holds this pass's subParam, so
                // a drag always changes the sub-parameter that is currently shown.
                sb.setListener(object : TextThumbSeekBar.Listener {
                    override fun onProgressChanged(seekBar: SeekBar?, value: Float, fromUser: Boolean) {
                        if (!fromUser) return
                        clearPresetSelection()
                        val item = this@BeautyView.mCurrentContentData
                        if (item != null && !BeautyFeatureCheckHelper.checkBeautyItemAvailableWhenTargetMode(context, item)) {
                            refreshUI(item)
                            return
                        }
                        setMutex(mCurrentTitleData, mCurrentContentData)
                        subParam.setProgress(value)
                        mContentAdaptersMap[mCurrentTitleData?.sub_selected_adapter_enum]?.notifyDataSetChanged()
                        // A sub-parameter drag marks the parent item as manually adjusted and
                        // reports the sub-parameter itself, not the parent, to the host.
                        mCurrentContentData!!.is_manually_adjusted = true
                        mListener?.onBeautyProgressChanged(mCurrentTitleData, subParam, value, true)
                        if (value == 0f || value == 1f || value == -1f) {
                            RxEventBus.vibrator.onNext(true)
                        }
                        updateBackListStrength(subParam.uid, value)
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })
                sb.visibility = VISIBLE
            }
            // 隐藏多余的子参数进度条
            for (i in subParams.size until 3) {
                seekBars[i].visibility = GONE
                labels[i].visibility = GONE
            }
        } else {
            mBinding.llBeautyPrimarySeekbar.visibility = VISIBLE
            mBinding.llBeautySubParamSeekbars.visibility = GONE
            mBinding.sbBeautyPrimaryStrength.showType = if (uiBeautyItem?.range_negative_to_positive == true) {
                TextThumbSeekBar.Type.START_CENTER
            } else {
                TextThumbSeekBar.Type.START_LEFT
            }
            // With a null item the primary slider keeps its previous value; the when below then
            // makes it invisible.
            uiBeautyItem?.let { mBinding.sbBeautyPrimaryStrength.value = it.getProgress() }
            mBinding.sbBeautyPrimaryStrength.visibility = when {
            uiBeautyItem?.no_seekbar == false -> VISIBLE
                else -> INVISIBLE
            }
            // A category with no remembered selection hides the primary slider even when the item
            // passed in has one.
            if (mCurrentTitleData?.curr_sub_menu_select_uid == null) {
                mBinding.sbBeautyPrimaryStrength.visibility = INVISIBLE
            }
        }
        updateBottomGroupRowVisibility(mCurrentTitleData)
        // Posted so the host reads panel positions after the visibility changes above have been
        // laid out.
        post { mListener?.onBeautyPanelAnchorChanged() }
    }

    private fun saveCustomPreset() {
        // Captures the strengths of the managed categories with the preset rows as reference data;
        // the host gets the resulting params and does the saving itself.
        val params = BeautyPresetApplier.capture(
            mTitleAdapter.data,
            getPresetAdapterItems(),
            PRESET_MANAGED_CATEGORY_UIDS
        )
        mListener?.onBeautyCustomPresetSave(params)
    }

    // ============================================================
    // 美颜预设逻辑
    // ============================================================

    /**
     * 应用美颜预设：按预设参数更新受管大类下的美颜项，并通知外部。
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun applyBeautyPreset(
        presetItem: BeautyItemEntity,
        managedUids: Set<String> = PRESET_MANAGED_CATEGORY_UIDS,
        notifyListener: Boolean = true
    ) {
        val params = resolvePresetParams(presetItem) ?: return

        mApplyingPreset = true
        try {
            val appliedItems = BeautyPresetApplier.applyPreset(
                mTitleAdapter.data,
                getPresetAdapterItems(),
                managedUids,
                params,
                mClearManagedItemsBeforePresetApply
            )
            mContentAdaptersMap.values.forEach { it.notifyDataSetChanged() }
            appliedItems.forEach { updateBackListStrength(it.uid, it.getProgress()) }
            if (notifyListener) {
                mListener?.onBeautyPresetItemSelected(presetItem)
            }
            mListener?.onBeautyPresetSelected(appliedItems)
        } finally {
            mApplyingPreset = false
        }
    }

    /**
     * Applies the saved custom preset. It needs a custom entry from the asset list and a stored
     * preset, otherwise it returns (showing a toast when nothing has been saved). No row is
     * highlighted, since the custom entry is not in the list.
     */
    private fun onCustomPresetClicked() {
        val customItem = customPresetItem ?: return
        if (!BeautyCustomPresetStore.exists()) {
            Toast.makeText(context, context.getString(R.string.beauty_preset_custom_empty), Toast.LENGTH_SHORT).show()
            return
        }
        val presetTitle = getTitleEntityByEnum("beauty_category_preset") ?: return
        val adapter = mContentAdaptersMap[presetTitle.sub_selected_adapter_enum]
        adapter?.setSelectedPosition(-1)
        adapter?.notifyDataSetChanged()
        presetTitle.curr_sub_menu_select_uid = customItem.uid
        mCurrentContentData = customItem
        applyBeautyPreset(customItem)
        notifyCustomPresetHighlight()
    }

    /**
     * The confirm text says overwrite when a custom preset is already stored and save otherwise;
     * the capture only runs after the user confirms.
     */
    private fun onSaveCustomPresetClicked() {
        val confirmText = if (BeautyCustomPresetStore.exists()) {
            context.getString(R.string.beauty_preset_overwrite)
        } else {
            context.getString(R.string.beauty_preset_save)
        }
        SJSTCustomDialog(context, { confirmed ->
            if (confirmed) {
                saveCustomPreset()
            }
        }, true).showDialogWithTwoButton(
            "",
            confirmText,
            context.getString(R.string.clear_multi_face_confirm_cancel),
            context.getString(R.string.clear_multi_face_confirm_ok)
        )
    }

    /**
     * Custom presets read params from the store: nothing stored gives null, which stops
     * applyBeautyPreset, while a stored preset without params gives an empty list. Built-in
     * presets read the JSON at preset_asset_path, and a missing path gives null.
     */
    private fun resolvePresetParams(presetItem: BeautyItemEntity): List<BeautyPresetParamEntity>? {
        return if (BeautyCustomPresetStore.isCustom(presetItem.uid)) {
            val response = BeautyCustomPresetStore.load() ?: return null
            response.params ?: emptyList()
        } else {
            presetItem.preset_asset_path?.let { LocalDataStore.getInstance().getBeautyPresetParamsByJson(it) }
        }
    }

    /**
     * Gives BeautyPresetApplier each adapter's live item list under its key, so values it writes
     * land in the displayed entities.
     */
    private fun getPresetAdapterItems(): HashMap<String, List<BeautyItemEntity>> {
        val adapters = HashMap<String, List<BeautyItemEntity>>()
        mContentAdaptersMap.forEach { (adapterEnum, adapter) ->
            adapters[adapterEnum] = adapter.data
        }
        return adapters
    }

    // 指定二级列表中是否有强度不为零的美颜项
    private fun hasActiveStrengthInAdapter(adapterEnum: String): Boolean {
        val adapter = mContentAdaptersMap[adapterEnum] ?: return false
        return adapter.data.any { BeautyItemAdapter.hasActiveStrength(it) }
    }

    /**
     * The custom uid always maps to the stored customPresetItem, which may be null; other uids
     * must match a preset row that has an asset path.
     */
    private fun findPresetItemByUid(uid: String?): BeautyItemEntity? {
        if (BeautyCustomPresetStore.isCustom(uid)) return customPresetItem

        val presetTitle = getTitleEntityByEnum("beauty_category_preset") ?: return null
        val adapter = mContentAdaptersMap[presetTitle.sub_selected_adapter_enum] ?: return null
        return adapter.data.firstOrNull { item ->
            item.uid == uid && isBeautyPresetItem(item)
        }
    }

    /**
     * An item counts as a preset if it names a preset asset or is the custom preset.
     */
    private fun isBeautyPresetItem(item: BeautyItemEntity): Boolean {
        return item.preset_asset_path != null || BeautyCustomPresetStore.isCustom(item.uid)
    }

    private fun isPresetCategory(title: BeautyTitleResponse?): Boolean {
        return title?.uid == "beauty_category_preset"
    }

    /**
     * Called from every manual edit path so that a hand-changed strength no longer shows as a
     * preset. It does nothing while a preset is being applied or when the preset tab or adapter is
     * missing; otherwise it clears the highlight and the remembered uid, then tells the listener.
     */
    fun clearPresetSelection() {
        if (mApplyingPreset) return
        val presetTitle = getTitleEntityByEnum("beauty_category_preset") ?: return
        val adapter = mContentAdaptersMap[presetTitle.sub_selected_adapter_enum] ?: return
        adapter.setSelectedPosition(-1)
        adapter.notifyDataSetChanged()
        presetTitle.curr_sub_menu_select_uid = null
        notifyCustomPresetHighlight()
        mListener?.onBeautyPresetSelectionCleared()
    }

    private fun notifyCustomPresetHighlight() {
        mListener?.onCustomPresetHighlightChanged(isCustomPresetSelected())
    }

    /**
     * Keeps the group row in step with scrolling. BeautyGroupSelectionResolver picks a group from
     * the first and last visible item positions and from whether the list can still scroll right.
     * -1 or an index past the group list leaves the row as it is. The row is redrawn and scrolled
     * only when some group's selected flag actually changed, which avoids work on every scroll
     * frame.
     */
    private fun syncBottomGroupWithEffectScroll() {
        if (!shouldShowBottomGroup(mCurrentTitleData)) return

        val layoutManager = mBinding.rvBeautyEffectItems.layoutManager as? LinearLayoutManager ?: return
        val adapter = mCurrentContentAdapter ?: return
        val titleData = mCurrentTitleData
        val groups = titleData?.groups
        val dataList = adapter.data
        
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()
        
        // 根据可见范围计算应选中的分组
        val targetGroupIndex = BeautyGroupSelectionResolver.resolveGroupIndex(
            groups,
            dataList,
            firstPos,
            lastPos,
            mBinding.rvBeautyEffectItems.canScrollHorizontally(1)
        )

        // 索引有效时更新分组选中状态
        if (targetGroupIndex == -1 || targetGroupIndex >= bottomAdapter.data.size) return

        var changed = false
        bottomAdapter.data.forEachIndexed { index, group ->
            val shouldSelected = index == targetGroupIndex
            if (group.selected != shouldSelected) {
                group.selected = shouldSelected
                changed = true
            }
        }
        if (changed) {
            bottomAdapter.notifyDataSetChanged()
            mBinding.rvBeautySubmenuGroups.smoothScrollToPosition(targetGroupIndex)
        }
    }

    /**
     * The group row belongs only to the plastic-micro and 3D-plastic categories, needs at least
     * one group, and shows only while the last adapter the title lists is on screen.
     */
    private fun shouldShowBottomGroup(titleData: BeautyTitleResponse?): Boolean {
        val categoryUid = titleData?.uid ?: return false
        val isTargetCategory =
            categoryUid == "beauty_category_plastic_micro" || categoryUid == "beauty_category_3d_plastic"
        if (!isTargetCategory) return false
        if (titleData.groups.isNullOrEmpty()) return false
        val lastAdapterEnum = titleData.third_adapter_enum?.lastOrNull() ?: return false
        return titleData.sub_selected_adapter_enum == lastAdapterEnum
    }

    /**
     * The submenu bar and its list always share one visibility, and the list spacing is updated
     * together with them.
     */
    private fun updateBottomGroupRowVisibility(titleData: BeautyTitleResponse?) {
        val showGroupRow = shouldShowBottomGroup(titleData)
        val visibility = if (showGroupRow) VISIBLE else GONE
        mBinding.llBeautySubmenuBar.visibility = visibility
        mBinding.rvBeautySubmenuGroups.visibility = visibility
        updateEffectItemsSpacing(showGroupRow)
    }

    /**
     * With the group row the item row gets a 17dp top margin and no extra bottom padding; without
     * it, 24dp and 21dp. Layout params are reassigned only when the margin really changes, so no
     * extra layout pass is requested.
     */
    private fun updateEffectItemsSpacing(hasBottomGroup: Boolean) {
        val topMarginDp = if (hasBottomGroup) {
            EFFECT_ITEMS_TOP_MARGIN_WITH_GROUP_DP
        } else {
            EFFECT_ITEMS_TOP_MARGIN_WITHOUT_GROUP_DP
        }
        val bottomPaddingDp = if (hasBottomGroup) {
            0f
        } else {
            EFFECT_CONTENT_BOTTOM_COMPENSATION_WITHOUT_GROUP_DP
        }

        val itemsLayoutParams = mBinding.llBeautyEffectItemsRow.layoutParams as LinearLayout.LayoutParams
        val targetTopMargin = STUtils.dip2px(context, topMarginDp)
        if (itemsLayoutParams.topMargin != targetTopMargin) {
            itemsLayoutParams.topMargin = targetTopMargin
            mBinding.llBeautyEffectItemsRow.layoutParams = itemsLayoutParams
        }

        val targetBottomPadding = STUtils.dip2px(context, bottomPaddingDp)
        mBinding.llBeautyEffectContentPanel.setPadding(
            mBinding.llBeautyEffectContentPanel.paddingLeft,
            mBinding.llBeautyEffectContentPanel.paddingTop,
            mBinding.llBeautyEffectContentPanel.paddingRight,
            targetBottomPadding
        )
    }

    /**
     * Places the given adapter position at the start of the list shifted by offsetDp; -1 is
     * ignored.
     */
    private fun scrollToPosition(rv: RecyclerView, position: Int, offsetDp: Float) {
        if (position != -1) {
            val lm = rv.layoutManager as LinearLayoutManager
            lm.scrollToPositionWithOffset(position, STUtils.dip2px(context, offsetDp))
        }
    }

    /**
     * Runs the ancestor loop again now that a parent chain exists.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        allowSliderValueOverflow()
    }

    /**
     * Host callbacks. onBeautyProgressChanged, onBeautyItemClicked and
     * onBackgroundLockStateChanged must be implemented; all others default to doing nothing.
     */
    interface Listener {

//      美颜参数
        fun onBeautyProgressChanged(
            item: BeautyTitleResponse?,
            beauty: BeautyItemEntity,
            progress: Float,
            fromAssets: Boolean,
        )

        //      Title 点击
        fun onBeautyTitleClicked(item: BeautyTitleResponse?, position: Int) {}
        //      对应Item点击
        fun onBeautyItemClicked(item: BeautyTitleResponse?, beauty: BeautyItemEntity, position: Int)


        /**
         * 点击"恢复默认"时回调
         */
        fun onBeautyResetCompleted(currentTitleData: BeautyTitleResponse) {}

        //      收起面板
        fun onBeautyClose() {}

        //      面板位置可能发生变化
        fun onBeautyPanelAnchorChanged() {}

        //      重置全部后请求应用默认进度
        fun onBeautyApplyDefaultProgress() {}

//      背景锁定状态变化回调
        fun onBackgroundLockStateChanged(locked: Boolean)

        // 选中预设项时回调
        fun onBeautyPresetItemSelected(presetItem: BeautyItemEntity) {}

        // 预设应用后回调，传入被修改的美颜项
        fun onBeautyPresetSelected(appliedItems: ArrayList<BeautyItemEntity>) {}

        // 预设选中被取消
        fun onBeautyPresetSelectionCleared() {}

        // 清空全部时回调：按所属大类传入被清零的美颜项
        fun onBeautyClearAll(clearedGroups: Map<BeautyTitleResponse, ArrayList<BeautyItemEntity>>) {}

        /**
         * Receives whether the custom preset is the preset tab's current selection, after each
         * change to that selection.
         */
        fun onCustomPresetHighlightChanged(selected: Boolean) {}

        /**
         * Receives the captured strengths of the managed categories after the user confirms saving
         * a custom preset.
         */
        fun onBeautyCustomPresetSave(params: ArrayList<BeautyPresetParamEntity>) {}
    }

    //  应用自定义预设
    fun requestApplyCustomPreset() {
        onCustomPresetClicked()
    }

    /**
     * Asks the user to confirm first; the dialog text depends on whether a custom preset already
     * exists.
     */
    fun requestSaveCustomPreset() {
        onSaveCustomPresetClicked()
    }

    /** 当前选中的大类标题。 */
    val currentTitleData: BeautyTitleResponse?
        get() = mCurrentTitleData

    /**
     * 读取面型大类下各美颜项的当前强度。
     */
    fun getFaceLiftBeautyParamsForCurrentFaceLift(): TargetPersonBeautyParams {
        // The face-lift category is read through the generic per-category method under its fixed
        // uid.
        return getFaceBeautyParamsForCategory("beauty_category_lift_face")
    }

    /** 将强度回写到面型大类下对应的美颜项。 */
    @SuppressLint("NotifyDataSetChanged")
    fun loadFaceLiftBeautyParams(params: TargetPersonBeautyParams) {
        // Each item written here also refreshes the UI through setHighLightByUid.
        loadFaceBeautyParams("beauty_category_lift_face", params)
    }

    /**
     * Sizes are in dp and are turned into pixels with STUtils.dip2px where they are used.
     */
    companion object {
        private const val EFFECT_ITEM_SPACE_DP = 36f
        private const val EFFECT_ITEM_EDGE_SPACE_DP = 16f
        private const val EFFECT_ITEM_GROUP_SCROLL_OFFSET_DP = -20f
        private const val EFFECT_ITEMS_TOP_MARGIN_WITHOUT_GROUP_DP = 24f
        private const val EFFECT_ITEMS_TOP_MARGIN_WITH_GROUP_DP = 17f
        private const val EFFECT_CONTENT_BOTTOM_COMPENSATION_WITHOUT_GROUP_DP = 21f
        private const val FIXED_ACTION_TOUCH_TARGET_DP = 44f
        /**
         * Categories a preset writes and captures by default; resetBeautyCategoryToPresetByUid
         * narrows this to a single category.
         */
        private val PRESET_MANAGED_CATEGORY_UIDS = hashSetOf(
            "beauty_category_base",
            "beauty_category_reshape",
            "beauty_category_plastic_micro",
            "beauty_category_adjust"
        )
        const val TAG="BeautyView"

    }
}
