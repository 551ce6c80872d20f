/*
 * Runs a sticker picker panel with a horizontal row of category tabs (StickerTitleAdapter) above a
 * 4-column grid. Each category entity owns its own StickerContentAdapter, and switching tabs swaps
 * which adapter the grid shows. Clicking an item turns it into a StickerInfo and offers it to a
 * StickerFilter, which can veto it. An accepted pick is stored in the category's
 * subMenuSelectedPosition, then refreshUI copies every category's position into its adapter, and
 * Listener and EventChooseBg events follow. init must run before the clear button, item clicks,
 * refreshUI or setData are used, because those dereference each category's stickerAdapter with !!.
 */
package com.garreza.st.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import beauty.EffectCategory
import beauty.StickerFilter
import beauty.StickerInfo
import com.drameren.ui.R
import com.garreza.st.SJSTConstants
import com.garreza.st.adapter.StickerContentAdapter
import com.garreza.st.adapter.StickerTitleAdapter
import com.garreza.st.databinding.ViewStickerBinding
import com.garreza.st.entity.StickerItemEntity
import com.garreza.st.entity.StickerTitleEntity
import com.garreza.st.event.EventChooseBg
import com.garreza.st.interfaces.SJBeautyTabListener
import com.garreza.st.utils.ContextHolder
import com.garreza.st.utils.EventBusUtils
import com.garreza.st.utils.FileUtils
import com.garreza.st.utils.GridSpaceItemDecoration
import com.garreza.st.utils.LocalDataStore
import com.garreza.st.utils.SpUtils
import com.blankj.utilcode.util.LogUtils
import io.reactivex.rxjava3.core.Observable
import ui.UiSchedulers
import worker.WorkerSchedulers
import java.util.Collections

/**
 * Construction inflates the layout and fills the category tabs at once from LocalDataStore; the
 * sticker grids stay empty until init supplies content adapters.
 */
class StickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var mBinding: ViewStickerBinding
    private var mSJBeautyTabListener: SJBeautyTabListener? = null
    /**
     * Consulted before any sticker is applied or cleared; an accept result of false aborts the
     * change, while a null filter accepts everything.
     */
    private var mSJSTViewItemListener: StickerFilter? = null
    private lateinit var mTitleAdapter: StickerTitleAdapter
    private var mCurrentContentPosition: Int = 0
    private var mCurrentContentAdapter: StickerContentAdapter? = null
    var mListener: Listener? = null
    /**
     * Category whose grid is on screen; it also decides the effect type of items that have no
     * id-specific type in stickerEffectType.
     */
    private var mCurrentTitleData: StickerTitleEntity? = null


    companion object {
        private const val TAG = "StickerView"
        private const val STICKER_GRID_SPAN_COUNT = 4
        /**
         * Passed as maxFace to every StickerInfo built by toEffect.
         */
        private const val STICKER_EFFECT_MAX_FACE = 4
        private const val STICKER_GRID_HORIZONTAL_SPACE_DP = 4f
        private const val STICKER_GRID_VERTICAL_SPACE_DP = 24f
    }


    interface Listener {
        fun onStickerItemClicked(position: Int,titleEntity: StickerTitleEntity?, data: StickerItemEntity, selected: Boolean)

        fun onStickerClear()
    }

    /**
     * initView must run first because it creates mTitleAdapter, which setListener touches;
     * reversing the calls would fail on the uninitialised lateinit.
     */
    init {
        initView(context)
        setListener()
    }

    private fun initView(context: Context) {
        orientation = VERTICAL
        // attachToRoot is true, so the inflated layout becomes a child of this LinearLayout.
        mBinding = ViewStickerBinding.inflate(LayoutInflater.from(context), this, true)

        initTitleRecyclerView()
        initContentRecyclerView()
        // Added once here; onClickTitleAdapter later replaces the layout manager but not the
        // decorations, so the spacing persists across tab switches.
        mBinding.rvStickerEffectItems.addItemDecoration(
            GridSpaceItemDecoration(
                context, STICKER_GRID_SPAN_COUNT, STICKER_GRID_HORIZONTAL_SPACE_DP, STICKER_GRID_VERTICAL_SPACE_DP
            )
        )
        //切换tab
        mBinding.tab.beautyCategoryBeautyTxt.setOnClickListener {
            // The category strip only reports clicks to the tab listener and never switches panels
            // itself; with no listener set, clicks do nothing.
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
        //初始化
        mBinding.tab.beautyCategoryBeautyLine.visibility = GONE
        // This panel marks the sticker tab as active: its underline takes the theme colour and
        // every other underline is hidden.
        mBinding.tab.beautyCategoryPresetLine.visibility = GONE
        mBinding.tab.beautyCategoryStickyLine.setBackgroundColor(Color.parseColor(SJSTConstants.THEME_COLOR))
        mBinding.tab.beautyCategoryStyleLine.visibility = GONE
        mBinding.tab.beautyCategoryMakeUpLine.visibility = GONE
        mBinding.tab.beautyCategoryFilterLine.visibility = GONE
        mBinding.tab.beautyCategoryStickyLine.visibility = VISIBLE
        // Reset goes through cancelEffect, so the filter can refuse it, unlike the ivStickerClear
        // button.
        mBinding.tab.sjResetLayout.setOnClickListener {
            cancelEffect()
        }
        mBinding.tab.beautyCategoryStickyTxt.setTextColor(context.getColor(R.color.color_beauty_title_text_selected))
    }



    private fun initTitleRecyclerView() {
        mBinding.rvStickerCategoryTabs.layoutManager = StaggeredGridLayoutManager(
            1, StaggeredGridLayoutManager.HORIZONTAL
        )
        mTitleAdapter = StickerTitleAdapter()
        mBinding.rvStickerCategoryTabs.adapter = mTitleAdapter
        // blockingFirst blocks the constructing thread until the observable emits, and it throws
        // if the observable completes without an item.
        mTitleAdapter.setNewInstance(LocalDataStore.getInstance().getListStickerTitle().blockingFirst())
    }

    private fun initContentRecyclerView() {
        // Replaced with a new GridLayoutManager on every category click.
        mBinding.rvStickerEffectItems.layoutManager =  GridLayoutManager(
            context, 4)
    }


    private fun setListener() {
        // Clears every category's highlight and stored position, then notifies, without asking the
        // filter first.
        mBinding.ivStickerClear.setOnClickListener {
            for (stickerTitleEntity in mTitleAdapter.data) {
                (stickerTitleEntity.stickerAdapter)!!.setSelectedPosition(-1)
            }

            for (stickerTitleEntity in mTitleAdapter.data) {
                stickerTitleEntity.subMenuSelectedPosition = -1
            }
            mListener?.onStickerClear()
            EventBusUtils.post(EventChooseBg(false, false))
        }

        // The clicked position indexes mTitleAdapter.data, so the tab list and the adapter's data
        // must stay in step.
        mTitleAdapter.setOnItemClickListener { _, _, position ->
            val stickerTitleEntity =
                mTitleAdapter.data[position]
            onClickTitleAdapter(stickerTitleEntity, position)
        }
    }

    private fun setAdapterListener(adapter: StickerContentAdapter) {
        // Works as a toggle: clicking the item that is already selected clears every sticker
        // through cancelEffect instead of reapplying it.
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.data[position]
            if (data.selected) {
                cancelEffect()
            } else {
                mCurrentContentPosition = position
                // A sticker whose cached path fails the FileUtils.isFileExists check is forced back to
                // NORMAL_STATE; together with the next check this stops a remote sticker with no
                // usable local copy from being applied.
                if (!com.blankj.utilcode.util.FileUtils.isFileExists(data.path)) {
                    data.setState(StickerState.NORMAL_STATE)
                }
                // Only items with a pkgUrl are blocked here; a local item (pkgUrl null) continues
                // even in NORMAL_STATE.
                if (data.getState() == StickerState.NORMAL_STATE && data.pkgUrl != null) {
                    return@setOnItemClickListener
                }

                val sticker = toEffect(data)
                // accepted is null when no filter is set, and that counts as acceptance; only an
                // explicit false stops the apply.
                val accepted = mSJSTViewItemListener?.accept(sticker)
                if (accepted == false) {
                    return@setOnItemClickListener
                }

                // The position must be recorded before refreshUI, because refreshUI reads
                // subMenuSelectedPosition to set each adapter's highlight.
                setOnClickDoneView(position, true)
                refreshUI()
                mListener?.onStickerItemClicked(position, mCurrentTitleData, data, true)
                chooseBg(data, true)
            }
        }
    }

    /**
     * Asks the filter with null first; if it refuses, every highlight and stored position is left
     * unchanged.
     */
    private fun cancelEffect() {
        val accepted = this.mSJSTViewItemListener?.accept(null)
        if (accepted == false) {
            return
        }
        for (stickerTitleEntity in mTitleAdapter.data) {
            (stickerTitleEntity.stickerAdapter)!!.setSelectedPosition(-1)
        }
        for (stickerTitleEntity in mTitleAdapter.data) {
            stickerTitleEntity.subMenuSelectedPosition = -1
        }
        mListener?.onStickerClear()
        this.mSJSTViewItemListener?.accept(null)
        EventBusUtils.post(EventChooseBg(false, false))
    }

    /**
     * Only the five listed ids post a real selection. For example, id 2935 selected posts
     * EventChooseBg(true, false) and id 3121 posts (true, true). Any other id passes an empty
     * string to ContextHolder.setCurrentBg and posts (false, false).
     */
    private fun chooseBg(stickerItemEntity: StickerItemEntity, selected: Boolean) {
        LogUtils.dTag(
            TAG, "chooseBg() called with: data = " + stickerItemEntity + ", selected = " + selected
        )
        val id = stickerItemEntity.id
        if ((id == 1030 || id == 2935 || id == 2936 || id == 2937 || id == 3121)) {
            EventBusUtils.post(EventChooseBg(selected, id == 3121))
        } else {
            ContextHolder.setCurrentBg("")
            EventBusUtils.post(EventChooseBg(false, false))
        }
    }

    /**
     * Copies each category's stored position into its adapter, so after setOnClickDoneView only
     * the current category keeps a highlight and every other adapter gets -1.
     */
    private fun refreshUI() {
        for (stickerTitleEntity in mTitleAdapter.data) {
            val stickerContentAdapter =
                stickerTitleEntity.stickerAdapter
            val subMenuSelectedPosition = stickerTitleEntity.subMenuSelectedPosition
            stickerContentAdapter!!.setSelectedPosition(subMenuSelectedPosition)
        }
    }

    /**
     * Makes the category current, points the grid at its adapter and updates the name display. An
     * empty list shows a toast, except for the three listed uids, which stay silent.
     */
    private fun onClickTitleAdapter(data: StickerTitleEntity, position: Int) {
        mCurrentTitleData = data
        mTitleAdapter.setSelectedPosition(position)
        mCurrentContentAdapter = mCurrentTitleData?.stickerAdapter
        configStickerAdapter(data, mCurrentContentAdapter)
        mBinding.rvStickerEffectItems.adapter = data.stickerAdapter
        mBinding.rvStickerEffectItems.layoutManager =  GridLayoutManager(
            context, STICKER_GRID_SPAN_COUNT)
        //如果列表为空，则对应的显示列表为空/拉取中/拉取失败
        if (mCurrentContentAdapter?.data == null || mCurrentContentAdapter!!.data.isEmpty()) {
            when (mCurrentTitleData?.uid) {
                "sticker_category_local" -> {

                }

                "sticker_category_add" -> {

                }

                "sticker_category_sync" -> {

                }

                else -> Toast.makeText(
                    ContextHolder.getContext(), "列表正在拉取或拉取出错", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Linear scan that keeps overwriting index, so duplicate uids yield the last match. It returns
     * -1 for a null category, an empty list (lastIndex -1 skips the loop) or no match.
     */
    private fun getIndexByEnum(category: String?): Int {
        if (category == null) return -1
        var i = 0
        val lastIndex = mTitleAdapter.data.size - 1
        var index = -1
        if (i <= lastIndex) {
            do {
                val titleIndex = i++
                val categoryEnum = mTitleAdapter.data[titleIndex].uid
                if (categoryEnum == category) index = titleIndex
            } while (lastIndex >= i)
        }
        return index
    }


    fun setOnTabClickListener(mSJBeautyTabListener: SJBeautyTabListener) {
        this.mSJBeautyTabListener = mSJBeautyTabListener
    }

    /**
     * Passing null removes the veto, so later picks and clears always go ahead.
     */
    fun setOnViewItemListener(listener: StickerFilter?) {
        mSJSTViewItemListener = listener
    }

    /**
     * Clears every category's stored position, then sets the current one. For example, position 3
     * with isSuccess true leaves the current category at 3 and all others at -1; false resets it
     * to -1, and null behaves like true.
     */
    private fun setOnClickDoneView(position: Int, isSuccess: Boolean?) {
        for (stickerTitleEntity in mTitleAdapter.data) {
            stickerTitleEntity.subMenuSelectedPosition = -1
        }
        mCurrentTitleData?.subMenuSelectedPosition = position
        if (isSuccess != null && !isSuccess) {
            mCurrentTitleData?.subMenuSelectedPosition = -1
        }
    }


    /**
     * Item id is checked before category: id 1030 gives 5 in any category, while an unlisted id in
     * "sticker_category_handle" gives 6. Unknown categories, or no current category, fall back to
     * 1.
     */
    private fun stickerEffectType(stickerItemEntity: StickerItemEntity): Int {
        return when (stickerItemEntity.id) {
            2935 -> 15

            3121 -> 15
            1030 -> 5
            2936 -> 15

            2937 -> 15

            else -> {
                when (mCurrentTitleData?.uid) {
                    "sticker_category_background_segment" -> {
                        5
                    }

                    "sticker_category_matting" -> 5

                    "sticker_category_handle" -> 6

                    "sticker_category_transformation" -> 9

                    "sticker_category_avatar" -> 7
                    "sticker_category_animal" -> 7
                    "sticker_category_big_head" -> {
                        14
                    }
                    else -> 1
                }
            }
        }
    }

    /**
     * A null name becomes "". Items with a non-empty pkgUrl use the array form with the URL plus
     * the cached path if one exists (otherwise an empty array). All other items use the
     * single-path form with path or "".
     */
    private fun toEffect(item: StickerItemEntity): StickerInfo {
        var name = item.name
        if (name == null) name = ""

        val type = stickerEffectType(item)
        val maxFace = STICKER_EFFECT_MAX_FACE

        if (!item.pkgUrl.isNullOrEmpty()) {
            val cachedPath = item.path
            val localPathArray = if (cachedPath.isNullOrEmpty()) {
                emptyArray<String>()
            } else {
                arrayOf(cachedPath)
            }
            return StickerInfo(name, arrayOf(item.pkgUrl), localPathArray, maxFace, type)
        }

        val stickerPath = item.path ?: ""
        return StickerInfo(name, stickerPath, maxFace, type, true)
    }




    /**
     * titleData must be non-empty, since titleData[0] becomes the first shown category. Content
     * adapters are created only when entities is non-null, inside the let block.
     */
    fun init(titleData: ArrayList<StickerTitleEntity>, entities: HashMap<String, List<StickerItemEntity>>?, finishCallback: FinishCallback?) {
        mTitleAdapter.setNewInstance(titleData)
        entities?.let {
            titleData.forEach {titleEntity->
                if (titleEntity.stickerAdapter == null) {
                    val contentAdapter = StickerContentAdapter()
                    titleEntity.stickerAdapter = contentAdapter
                    setCustomData(titleEntity, contentAdapter)
                    setAdapterListener(contentAdapter)
                }

                // Categories missing from the map keep whatever their adapter already holds.
                val dataList = entities[titleEntity.uid] ?: return@forEach

                if(titleEntity.uid == "sticker_category_sync"){
                    dataList.forEach {
                        // Each item's timestamp is read from SpUtils under its path plus "time",
                        // defaulting to 0, and the list is sorted newest first.
                        it.orderTimeStamp = SpUtils.getParam(it.path+"time",0L) as Long
                    }
                    if (dataList.size > 1) {
                        // 修改集合里面的元素，按照时间错排序
                        Collections.sort(dataList, compareByDescending<StickerItemEntity> { it.orderTimeStamp })
                    }
                }

                val contentAdapter = titleEntity.stickerAdapter ?: return@forEach
                contentAdapter.refreshData(dataList)
            }
        }

        val titleEntity = titleData[0]
        mCurrentTitleData = titleEntity
        configStickerAdapter(titleEntity, mCurrentTitleData?.stickerAdapter)
        mBinding.rvStickerEffectItems.adapter = mCurrentTitleData?.stickerAdapter

        // Deferred to a later main-thread message, so refreshUI runs after the current layout
        // pass; the finish callback always runs after refreshUI.
        Handler(Looper.getMainLooper()).post {
            refreshUI()
            finishCallback?.finishExecute()
        }
    }





    /**
     * Looks up the index three times. An unknown or null category passes -1 to the tab adapter and
     * the scroll, and leaves the grid unchanged.
     */
    fun setHighLight(category: String?) {
        mTitleAdapter.setSelectedPosition(getIndexByEnum(category))
        mBinding.rvStickerCategoryTabs.smoothScrollToPosition(getIndexByEnum(category))
        category?.let {
            getTitleEntityByEnum(it)?.let { data ->
                onClickTitleAdapter(data, getIndexByEnum(category))
            }
        }
    }

    /**
     * asset_path content is read on a worker scheduler and delivered on the main thread;
     * data.stickerAdapter is the adapter init has just assigned.
     */
    private fun setCustomData(data: StickerTitleEntity, adapter: StickerContentAdapter) {
        configStickerAdapter(data, adapter)
        data.asset_path?.let {
            Observable.create<ArrayList<StickerItemEntity>> { emitter ->
                emitter.onNext(
                    FileUtils.getStickerFiles(context, data.asset_path)
                )
                emitter.onComplete()
            }.subscribeOn(WorkerSchedulers.background())
                .observeOn(UiSchedulers.mainThread())
                .subscribe { stickerItems ->
                    data.stickerAdapter!!.refreshData(stickerItems)
                }
        }

    }

    /**
     * 配置适配器，本地分类显示贴纸名称
     */
    private fun configStickerAdapter(data: StickerTitleEntity, adapter: StickerContentAdapter?) {
        // Sticker names are shown only for "sticker_category_local"; every other category hides
        // them.
        adapter?.setShowStickerName(data.uid == "sticker_category_local")
    }


    /**
     * Shows the first category's grid, then refreshes matching categories. The add, local and sync
     * uids are skipped, so their lists change only through init, asset loading or setDataSync.
     */
    fun setData(entities: HashMap<String, List<StickerItemEntity>>?) {
        if (mTitleAdapter.data.isNotEmpty()) {
            mBinding.rvStickerEffectItems.adapter = (mTitleAdapter.data[0].stickerAdapter)
        }

        entities?.forEach {
            if (it.key == "sticker_category_add" || it.key == "sticker_category_local" || it.key == "sticker_category_sync") return@forEach

            mTitleAdapter.data.forEach { item ->
                if (item.uid == it.key) {
                    item.stickerAdapter!!.refreshData(it.value)
                }
            }
        }
    }

    /**
     * Same scan as getIndexByEnum but returns the entity; duplicate uids yield the last match, and
     * null or no match gives null.
     */
    private fun getTitleEntityByEnum(category: String?): StickerTitleEntity? {
        if (category == null) return null
        var i = 0
        val lastIndex = mTitleAdapter.data.size - 1
        var entityEnum: StickerTitleEntity? = null
        if (i <= lastIndex) {
            do {
                val titleIndex = i++
                val entity = mTitleAdapter.data[titleIndex]
                val categoryEnum = entity.uid
                if (categoryEnum == category) entityEnum = entity
            } while (lastIndex >= i)
        }
        return entityEnum
    }

    interface FinishCallback {
        fun finishExecute()
    }

    /**
     * Returns the panel's top edge in window coordinates, or null while it is hidden or not yet
     * laid out.
     */
    fun getPanelTopYInWindow(): Int? {
        if (!isShown || height <= 0) {
            return null
        }
        val panelRect = IntArray(2)
        getLocationInWindow(panelRect)
        return panelRect[1]
    }
    /**
     * Prepends the item to every category whose uid is "sticker_category_sync", leaving stored
     * selection positions untouched.
     */
    fun setDataSync(stickerItem: StickerItemEntity) {

        mTitleAdapter.data.forEach {
            if (it.uid == "sticker_category_sync") {
                it.stickerAdapter!!.addHeadData(stickerItem)
            }
        }
    }

    /**
     * Does nothing before mTitleAdapter exists. It clears highlights without consulting the filter
     * or notifying the listener, and tolerates categories that have no adapter.
     */
    fun clearContentSelected() {
        if (!::mTitleAdapter.isInitialized) {
            return
        }
        for (stickerTitleEntity in mTitleAdapter.data) {
            stickerTitleEntity.stickerAdapter?.setSelectedPosition(-1)
            stickerTitleEntity.subMenuSelectedPosition = -1
        }
    }

    /**
     * 根据已选本地路径恢复贴纸高亮。
     */
    fun restoreSelectionByPath(path: String?) {
        if (path.isNullOrEmpty() || !::mTitleAdapter.isInitialized) {
            return
        }
        // Categories are searched in tab order, and the first one whose list contains the path
        // wins; the filter and listener are not involved.
        for ((titleIndex, titleEntity) in mTitleAdapter.data.withIndex()) {
            val contentAdapter = titleEntity.stickerAdapter ?: continue
            val position = contentAdapter.data.indexOfFirst { it.path == path }
            if (position < 0) continue

            // Switching tabs comes first because it replaces the grid's adapter; the position is
            // then stored and highlighted on that adapter.
            onClickTitleAdapter(titleEntity, titleIndex)
            titleEntity.subMenuSelectedPosition = position
            contentAdapter.setSelectedPosition(position)
            return
        }
    }
}
