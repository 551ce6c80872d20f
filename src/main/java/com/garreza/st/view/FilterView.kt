package com.garreza.st.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import beauty.EffectCategory
import com.drameren.ui.R
import com.garreza.st.SJSTConstants
import com.garreza.st.adapter.FilterAdapter
import com.garreza.st.adapter.FilterTitleAdapter
import com.garreza.st.databinding.ViewFilterBinding
import com.garreza.st.entity.FilterItemEntity
import com.garreza.st.entity.FilterTitleEntity
import com.garreza.st.interfaces.SJBeautyTabListener
import com.blankj.utilcode.util.o_2
import java.io.File

/**
 * @desc : 美颜-滤镜控件
 */
class FilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var mBinding: ViewFilterBinding
    private var mCurrentTitleData: FilterTitleEntity? = null
    private var mListener: Listener? = null
    private lateinit var mTitleAdapter: FilterTitleAdapter

    companion object {
        private const val TAG = "FilterView"
        /**
         * Default strength used for every title and item on load and on a full clear. A full clear
         * also writes it into the backup strength.
         */
        const val DEF_STRENGTH = 0.8f
    }

    /**
     * initData runs here, before init() has supplied any titles, so it only resets whatever the
     * title adapter holds at construction time.
     */
    init {
        val startTime = System.currentTimeMillis()

        initView(context)
        initData()
        setListener()

        val finishTime = System.currentTimeMillis()
        o_2.r(TAG, "init total cost time:${(finishTime - startTime)}")
    }

    private fun initView(context: Context) {
        orientation = VERTICAL
        mBinding = ViewFilterBinding.inflate(LayoutInflater.from(context), this, true)
        mBinding.dtClear.setTextColor(ContextCompat.getColor(context, R.color.color_filter_title_text_normal))
        mBinding.dtClear.setDrawableLeft(R.drawable.ic_makeup_refresh)

        initTitleRecyclerView()
        initContentRecyclerView()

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


        // This panel is the filter tab, so only the filter underline is shown and tinted with the
        // theme colour.
        mBinding.tab.beautyCategoryBeautyLine.visibility = GONE
        mBinding.tab.beautyCategoryPresetLine.visibility = GONE
        mBinding.tab.beautyCategoryFilterLine.setBackgroundColor(Color.parseColor(SJSTConstants.THEME_COLOR))
        mBinding.tab.beautyCategoryStyleLine.visibility = GONE
        mBinding.tab.beautyCategoryMakeUpLine.visibility = GONE
        mBinding.tab.beautyCategoryFilterLine.visibility = VISIBLE
        mBinding.tab.beautyCategoryStickyLine.visibility = GONE
        mBinding.tab.sjResetLayout.setOnClickListener {
            clearFilterEffect(1)
        }

        mBinding.tab.beautyCategoryFilterTxt.setTextColor(
            context.getColor(
                R.color.color_beauty_title_text_selected
            )
        )
    }

    private fun initTitleRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        mBinding.rvFilterCategoryTabs.layoutManager = layoutManager
        mTitleAdapter = FilterTitleAdapter()
        mBinding.rvFilterCategoryTabs.adapter = mTitleAdapter
    }

    private fun initContentRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        mBinding.rvFilterEffectItems.layoutManager = layoutManager
    }

    private fun initData() {
        setDefStrength()
        setDefContentSelectedIndex()
    }

    private fun setDefStrength() {
        mTitleAdapter.data.forEach { title ->
            (title as FilterTitleEntity).filterStrength = DEF_STRENGTH

            title.filterAdapter?.let { adapter ->
                adapter.data?.forEach { item ->
                    (item as FilterItemEntity).strength = DEF_STRENGTH
                }
            }
        }
    }

    private fun setDefContentSelectedIndex() {
        val formatData = mTitleAdapter.data as List<FilterTitleEntity>
        if (formatData.size > 0) {
            formatData.forEach {
                it.sub_menu_selected_position = -1
                val adapterData = it.filterAdapter.data as List<FilterItemEntity>
                adapterData.forEach { subItem ->
                    subItem.selected = false
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onClickContentAdapter(titleData: FilterTitleEntity?, currentTitlePos: Int) {
        mCurrentTitleData = titleData
        if (currentTitlePos >= 0) {
            (mTitleAdapter.data[currentTitlePos] as FilterTitleEntity).selected = true
            mTitleAdapter.notifyDataSetChanged()
            restoreTitleStateIfNeeded(titleData)
            mBinding.rvFilterEffectItems.adapter = (mTitleAdapter.data[currentTitlePos] as FilterTitleEntity).filterAdapter
        }
        refreshUI(mCurrentTitleData)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setListener() {
        //强度条状态更改
        mBinding.sbStrength.setListener(object : TextThumbSeekBar.Listener {
            // Only user drags are handled. refreshUI calls setValue, and that must not be written
            // back into the entities or sent to the listener.
            override fun onProgressChanged(seekBar: SeekBar?, strength: Float, fromUser: Boolean) {
                if (fromUser) {
                    mCurrentTitleData!!.filterStrength = strength

                    // The title strength and the selected item's strength are kept equal, so
                    // switching titles restores the item's own value.
                    getSelectedFilterItem(mCurrentTitleData)?.strength = strength

                    mCurrentTitleData?.let {
                        mListener?.onFilterProgressChanged(it, seekBar, strength, true)
                    }

                    // The backup is recorded on every drag, so restoreUI and
                    // restoreTitleStateIfNeeded can bring back this selection and strength.
                    setBackupInfo(
                        mCurrentTitleData!!.uid,
                        mCurrentTitleData!!.sub_menu_selected_position,
                        strength,
                    )
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        //标题点击
        mTitleAdapter.setOnItemClickListener { adapter, view, position ->
            val data: FilterTitleEntity = (mTitleAdapter.data[position] as FilterTitleEntity)
            // The current title is updated even when the tapped title is already selected and the
            // handler returns early.
            mCurrentTitleData = data
            if (data.selected) {
                return@setOnItemClickListener
            }

            for (i in 0..(mTitleAdapter.data.size - 1)) {
                if (i != position) {
                    (mTitleAdapter.data[i] as FilterTitleEntity).selected = false
                }
            }

            (mTitleAdapter.data[position] as FilterTitleEntity).selected = true

            // This runs before the content adapter is swapped in, so the items are already flagged
            // from the backup when the list binds.
            restoreTitleStateIfNeeded(mCurrentTitleData)

            mBinding.rvFilterEffectItems.adapter = mCurrentTitleData?.filterAdapter

            mTitleAdapter.notifyDataSetChanged()

            mCurrentTitleData?.filterAdapter?.notifyDataSetChanged()

            refreshUI(mCurrentTitleData)
        }

        //清空选择
        mBinding.dtClear.setOnClickListener {
            clearFilterEffect(1)
        }

        //清空选择
        mBinding.ivFilterEffectClear.setOnClickListener {
            clearFilterEffect(1)
        }

        mBinding.ivPanelCollapse.setOnClickListener {
            mListener?.onFilterClose()
        }
    }

    private fun setContentClick(adapter: FilterAdapter) {
        adapter.setOnItemClickListener { clickedAdapter, view, index ->

            if ((adapter.data[index] as FilterItemEntity).selected) {
                clearFilterEffect(2)
                return@setOnItemClickListener
            }

            val data: FilterItemEntity = (adapter.data[index] as FilterItemEntity)
            if (data.selected) {
                clearFilterEffect(2)
                return@setOnItemClickListener
            }

            //取消所有选中状态
            for (i in 0..(mTitleAdapter.data.size - 1)) {
                val title = (mTitleAdapter.data[i] as FilterTitleEntity)
                for (textItem in (title.filterAdapter.data as List<FilterItemEntity>)) {
                    textItem.selected = false
                }
            }
            //添加当前选中
            data.selected = true

            // The strength bar follows the item's own stored strength, not the title's previous
            // value.
            mCurrentTitleData?.filterStrength = data.strength

            //清除选择
            for (i in 0..(mTitleAdapter.data.size - 1)) {
                val title = (mTitleAdapter.data[i] as FilterTitleEntity)
                title.sub_menu_selected_position = -1
            }
            //设置当前
            mCurrentTitleData?.sub_menu_selected_position = index

            refreshUI(mCurrentTitleData)

            // data.selected is always true at this point, because the already-selected case
            // returned earlier.
            mListener?.onFilterItemClicked(index, mCurrentTitleData, data, data.selected, data.strength, clickedAdapter)

            setBackupInfo(mCurrentTitleData!!.uid, index, data.strength)
            mCurrentTitleData?.filterAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only the title whose uid matches keeps a backup. Every other title's backup index and
     * strength become null. With duplicate uids, every matching title gets the same backup.
     */
    private fun setBackupInfo(uid: String, index: Int, strength: Float) {
        mTitleAdapter.data.forEach { d ->
            (d as FilterTitleEntity).apply {
                backupSelectedIndex = null
                backupFilterStrength = null
                if (this.uid == uid) {
                    backupSelectedIndex = index
                    backupFilterStrength = strength
                }
            }
        }
    }

    /**
     * The bar is visible only when the title has a selection index of 0 or more. Its value is
     * still set while hidden, so it is correct when it reappears.
     */
    private fun refreshUI(title: FilterTitleEntity?) {
        mBinding.sbStrength.visibility = INVISIBLE
        val index = title?.sub_menu_selected_position
        if (index != null && index >= 0) {
            mBinding.sbStrength.visibility = VISIBLE
        } else {
            mBinding.sbStrength.visibility = INVISIBLE
        }

        title?.apply {
            val strength: Float = this.filterStrength
            mBinding.sbStrength.setValue(strength)
        }
    }

    /**
     * dataFrom 1 comes from the reset and clear buttons and also resets every strength to
     * DEF_STRENGTH. dataFrom 2 comes from tapping the selected item and keeps the per-item
     * strengths.
     */
    private fun clearFilterEffect(dataFrom: Int) {
        setDefContentSelectedIndex()

        if (dataFrom == 1) {
            setDefStrength()
        }

        refreshUI(mCurrentTitleData)

        mListener?.onFilterClear()

        (mTitleAdapter.data as List<FilterTitleEntity>).forEach {
            (it.filterAdapter.data as List<FilterItemEntity>).forEach { data ->
                data.selected = false
            }
        }

        /* 备份状态 */
        (mTitleAdapter.data as List<FilterTitleEntity>).forEach {
            // After a clear, no title has a backup index. The backup strength is DEF_STRENGTH
            // rather than null, unlike the non-matching titles in setBackupInfo.
            it.apply {
                sub_menu_selected_position = -1
                backupSelectedIndex = null
                backupFilterStrength = DEF_STRENGTH
            }
        }
        mCurrentTitleData?.filterAdapter?.notifyDataSetChanged()
    }

    /**
     * If the title has no live selection, its backup index is adopted. Then exactly the item at
     * that position is flagged, or none if the index is negative or past the end.
     */
    private fun restoreTitleStateIfNeeded(title: FilterTitleEntity?) {
        if (title == null) return

        var selectedPosition = title.sub_menu_selected_position
        if (selectedPosition < 0) {
            val backupIndex = title.backupSelectedIndex
            if (backupIndex != null) {
                selectedPosition = backupIndex
                title.sub_menu_selected_position = selectedPosition
            }
        }

        (title.filterAdapter.data as List<FilterItemEntity>).forEachIndexed { index, data ->
            data.selected = index == selectedPosition
        }

        // The title strength is copied from the item only for an in-range index. Otherwise the
        // title keeps its current strength.
        if (selectedPosition in 0 until title.filterAdapter.data.size) {
            title.filterStrength = (title.filterAdapter.data[selectedPosition] as FilterItemEntity).strength
        }
    }

    /**
     * 加载列表数据
     */
    fun init(titleData: ArrayList<FilterTitleEntity>, effectData: HashMap<String, ArrayList<FilterItemEntity>>?) {
        mTitleAdapter.setNewInstance(titleData)

        effectData?.let {
            titleData.forEach { title ->
                val data = effectData[title.uid]
                val adapter = title.filterAdapter
                if (adapter == null) {
                    val newAdapter: FilterAdapter = FilterAdapter()
                    title.filterAdapter = newAdapter

                    setContentClick(newAdapter)
                    newAdapter.setNewInstance(data)
                    //同步滤镜默认强度
                    data?.forEach {
                        // This sets DEF_STRENGTH on the same list the adapter now holds, so the
                        // reset is visible through the adapter.
                        it.strength = DEF_STRENGTH
                    }
                }
            }
        }

        //默认选第一个
        if (titleData.size > 0) {
            // The first title becomes current. An empty list leaves the previous current title
            // unchanged.
            mCurrentTitleData = titleData[0]
        }

        mBinding.rvFilterEffectItems.adapter = mCurrentTitleData?.filterAdapter
        refreshUI(mCurrentTitleData)
    }

    /**
     * Each item takes the strength of the first key whose base name matches its model, ignoring
     * case. For example, "x/soft.png" matches "soft". Items with no match keep their strength.
     */
    fun restoreItemStrengths(effectList: Map<String, Float>?) {
        if (effectList.isNullOrEmpty()) {
            return
        }
        (mTitleAdapter.data as List<FilterTitleEntity>).forEach { title ->
            val entities = title.filterAdapter ?: return@forEach
            (entities.data as List<FilterItemEntity>).forEach { item ->
                effectList.entries.firstOrNull { (key, _) ->
                    parseFilterName(key).equals(parseFilterName(item.model), ignoreCase = true)
                }?.let { (_, value) ->
                    item.strength = value
                }
            }
        }
        // The title strength is resynced from its selected item, since that item's strength may
        // have just been replaced.
        getSelectedFilterItem(mCurrentTitleData)?.let { item ->
            mCurrentTitleData?.filterStrength = item.strength
        }
        refreshUI(mCurrentTitleData)
    }

    /**
     * Returns null for no title, no adapter, an index of -1, or an index outside the item list.
     */
    private fun getSelectedFilterItem(title: FilterTitleEntity?): FilterItemEntity? {
        val selectedIndex = title?.sub_menu_selected_position ?: return null
        val items = title.filterAdapter?.data ?: return null
        if (selectedIndex !in items.indices) return null
        return items[selectedIndex] as FilterItemEntity
    }

    /**
     * Order matters here. selectTitle switches the tab first, and that can re-flag items from the
     * backup. clearHighlightState then wipes all selections. Only after that is the requested
     * effect re-selected.
     */
    fun setHighLight(uid: String?, effect: String?, strength: Float?) {
        selectTitle(uid)
        clearHighlightState()
        val restoredTitle = restoreContentSelection(uid, effect, strength)

        if (restoredTitle != null) {
            mCurrentTitleData = restoredTitle
        }

        // A given strength overrides the restored one. When there is neither a strength nor an
        // effect, all strengths go back to DEF_STRENGTH.
        if (strength != null) {
            mCurrentTitleData?.filterStrength = strength
            getSelectedFilterItem(mCurrentTitleData)?.strength = strength
        } else if (effect.isNullOrEmpty()) {
            setDefStrength()
        }

        mTitleAdapter.notifyDataSetChanged()
        mCurrentTitleData?.filterAdapter?.notifyDataSetChanged()

        refreshUI(mCurrentTitleData)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearContentSelected() {
        setDefContentSelectedIndex()
        setDefStrength()
        refreshUI(mCurrentTitleData)
        mCurrentTitleData?.filterAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearAppliedSelection() {
        setDefContentSelectedIndex()
        setDefStrength()
        (mTitleAdapter.data as List<FilterTitleEntity>).forEach { title ->
            title.backupSelectedIndex = null
            title.backupFilterStrength = DEF_STRENGTH
        }
        refreshUI(mCurrentTitleData)
        mTitleAdapter.notifyDataSetChanged()
        mCurrentTitleData?.filterAdapter?.notifyDataSetChanged()
    }

    private fun clearHighlightState() {
        (mTitleAdapter.data as List<FilterTitleEntity>).forEach { title ->
            title.sub_menu_selected_position = -1
            title.filterAdapter?.data?.forEach { item ->
                item.selected = false
            }
        }
    }

    /**
     * Null, empty or unknown uids are ignored. Otherwise every title with this uid is marked
     * selected and the first one's items are shown.
     */
    private fun selectTitle(uid: String?) {
        if (uid.isNullOrEmpty()) return
        val titlePosition = getIndexByEnum(uid)
        if (titlePosition < 0) return
        mTitleAdapter.data[titlePosition].let { titleData ->
            (titleData as FilterTitleEntity).let {
                (mTitleAdapter.data as List<FilterTitleEntity>).forEach { title ->
                    title.selected = title.uid == uid
                }
                onClickContentAdapter(titleData, titlePosition)
            }
        }
    }

    /**
     * The title for uid is searched first, then the rest in adapter order. The first item whose
     * model equals effect, or has the same base name ignoring case, wins. Returns null when effect
     * is empty or nothing matches.
     */
    private fun restoreContentSelection(uid: String?, effect: String?, strength: Float?): FilterTitleEntity? {
        if (effect.isNullOrEmpty()) return null

        val targetName = parseFilterName(effect)
        val targetTitle = getTitleEntityByEnum(uid)
        val targetTitleList = mutableListOf<FilterTitleEntity>()
        if (targetTitle != null) {
            targetTitleList.add(targetTitle)
        }
        (mTitleAdapter.data as List<FilterTitleEntity>).forEach { title ->
            if (title !== targetTitle) {
                targetTitleList.add(title)
            }
        }

        var selectedTitle: FilterTitleEntity? = null
        var selectedIndex = -1

        for (title in targetTitleList) {
            val index = title.filterAdapter?.data?.indexOfFirst { item ->
                val model = item.model
                !model.isNullOrEmpty() && (
                    model.equals(effect, ignoreCase = true) ||
                        parseFilterName(model).equals(targetName, ignoreCase = true)
                    )
            } ?: continue
            if (index >= 0) {
                selectedTitle = title
                selectedIndex = index
                break
            }
        }

        if (selectedTitle == null || selectedIndex < 0) {
            return null
        }

        val items = selectedTitle.filterAdapter?.data ?: return null
        // selectTitle may re-flag items from an older backup. The loop below runs after it, so
        // only the matched index stays selected.
        selectTitle(selectedTitle.uid)

        items.forEachIndexed { index, data ->
            data.selected = index == selectedIndex
        }

        selectedTitle.sub_menu_selected_position = selectedIndex
        val selectedItem = items[selectedIndex] as FilterItemEntity
        selectedItem.selected = true
        if (strength != null) {
            selectedItem.strength = strength
        }
        selectedTitle.filterStrength = selectedItem.strength
        // The matched title becomes the only one holding a backup, with the strength actually
        // applied.
        setBackupInfo(selectedTitle.uid, selectedIndex, selectedItem.strength)

        mBinding.rvFilterEffectItems.adapter = selectedTitle.filterAdapter
        return selectedTitle
    }

    /**
     * Returns the first title with this uid, or -1. getTitleEntityByEnum keeps the last match
     * instead, so the two can differ on duplicate uids.
     */
    private fun getIndexByEnum(uid: String?): Int {
        if (uid == null) return -1
        for (i in 0 until mTitleAdapter.data.size) {
            if ((mTitleAdapter.data[i] as FilterTitleEntity).uid == uid) {
                return i
            }
        }
        return -1
    }

    private fun getTitleEntityByEnum(uid: String?): FilterTitleEntity? {
        if (uid == null) return null
        // the last matching title wins
        var found: FilterTitleEntity? = null
        for (i in 0 until mTitleAdapter.data.size) {
            val title = mTitleAdapter.data[i] as FilterTitleEntity
            if (title.uid == uid) {
                found = title
            }
        }
        return found
    }

    /**
     * Path and extension are stripped at the first dot. "a/b/soft.v2.png" gives "soft". A name
     * starting with a dot, such as ".lut", is returned whole, because index 0 is not above 0.
     */
    private fun parseFilterName(model: String): String {
        val fileName = File(model).name
        val index = fileName.indexOf('.')
        return if (index > 0) fileName.substring(0, index) else fileName
    }

    /**
     * Only titles with a backup index are touched. A negative or out-of-range backup index still
     * becomes the selection position but flags no item.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun restoreUI() {
        (mTitleAdapter.data as List<FilterTitleEntity>).forEach { d ->
            val backupIndex = d.backupSelectedIndex
            if (backupIndex != null) {
                d.sub_menu_selected_position = backupIndex
                val index = d.backupSelectedIndex
                if (index != null && index >= 0 && index < d.filterAdapter.data.size) {
                    d.filterStrength = (d.filterAdapter.data[index] as FilterItemEntity).strength
                    (d.filterAdapter.data[index] as FilterItemEntity).selected = true
                }
                d.filterAdapter.notifyDataSetChanged()
            }
        }
        refreshUI(mCurrentTitleData)
    }

    interface Listener {
        fun onFilterItemClicked(
            position: Int,
            titleData: FilterTitleEntity?,
            itemData: FilterItemEntity,
            isSelected: Boolean,
            strength: Float,
            adapter: RecyclerView.Adapter<*>,
        )

        fun onFilterClear()

        fun onFilterProgressChanged(titleData: FilterTitleEntity, seekBar: SeekBar?, strength: Float, fromUser: Boolean)

        /**
         * 滤镜子面板收起回调
         */
        fun onFilterClose()
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Returns null while the tab row is not shown or not yet laid out. Otherwise it returns the
     * row's top y in window coordinates.
     */
    fun getPanelTopYInWindow(): Int? {
        if (!mBinding.rvFilterCategoryTabs.isShown || mBinding.rvFilterCategoryTabs.height <= 0) {
            return null
        }
        val location = IntArray(2)
        mBinding.rvFilterCategoryTabs.getLocationInWindow(location)
        return location[1]
    }

    fun setOnTabClickListener(mSJBeautyTabListener: SJBeautyTabListener){
        this.mSJBeautyTabListener = mSJBeautyTabListener
    }

    private var mSJBeautyTabListener: SJBeautyTabListener? = null

}
