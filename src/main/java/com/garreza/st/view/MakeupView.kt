/*
 * Drives a makeup panel with a horizontal row of category titles, a horizontal list of items for
 * the chosen category, and a strength seek bar. Each MakeupTitleEntity holds its own
 * MakeUpContentAdapter and its live state (subMenusSelectedIndex, makeUpStrength), plus a backup
 * copy (backupSelectedIndex, backupStrength). mCurrentTitleData marks the title that is shown and
 * edited. Callers load data through init, or setDataTitle then setDataContent, and can push
 * selections in from maps, database rows, names or target-person params; each path changes the
 * title entities and ends in refreshUI, which redraws from that state. User actions go out through
 * Listener, and tab clicks go through SJBeautyTabListener.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import beauty.EffectCategory
import com.drameren.ui.R
import com.garreza.st.SJSTConstants
import com.garreza.st.adapter.MakeUpContentAdapter
import com.garreza.st.adapter.MakeUpTitleAdapter
import com.garreza.st.databinding.ViewMakeupBinding
import com.garreza.st.db.entity.DBMakeUpEntity
import com.garreza.st.entity.MakeupItemEntity
import com.garreza.st.entity.MakeupTitleEntity
import com.garreza.st.entity.TargetPersonMakeupParams
import com.garreza.st.interfaces.SJBeautyTabListener
import com.blankj.utilcode.util.LogUtils
import gl.GlLog

/**
 * 美妆自定义view
 * 美妆面板
 */
class MakeupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var mBinding: ViewMakeupBinding
    private var mListener: Listener? = null
    private var mSJBeautyTabListener: SJBeautyTabListener? = null
    /**
     * Title whose items are in the lower list and whose strength the seek bar edits. It stays null
     * until setDataTitle gets a non-empty list, and every read handles null.
     */
    private var mCurrentTitleData: MakeupTitleEntity? = null
    private lateinit var mTitleAdapter: MakeUpTitleAdapter

    init {
        // initView must run before initData and setListener because it creates mBinding and
        // mTitleAdapter; touching either lateinit field earlier would throw.
        val startTime = System.currentTimeMillis()
        initView(context)
        initData()
        setListener()
        LogUtils.dTag(TAG, "init total cost time:" + (System.currentTimeMillis() - startTime))
    }

    /**
     * Scans the whole list without stopping early, so if two titles share a uid the later index
     * wins. A null or unknown uid gives -1, which callers treat as "not found".
     */
    private fun getIndexByUid(uid: String?): Int {
        var selectIndex = -1
        if (uid != null) {
            val adapterData = mTitleAdapter.data
            for (index in adapterData.indices) {
                val titleData = adapterData[index]
                if (titleData.uid.equals(uid)) {
                    selectIndex = index
                }
            }
        }
        LogUtils.dTag(TAG, "getIndexByEnum: $selectIndex")
        return selectIndex
    }

    /**
     * Like getIndexByUid, it keeps scanning after a match, so it returns the last title with that
     * uid, which keeps the two lookups on the same entry.
     */
    private fun getTitleEntityByUid(uid: String?): MakeupTitleEntity? {
        var makeupTitleEntity: MakeupTitleEntity? = null
        if (uid != null) {
            val adapterData = mTitleAdapter.data
            for (titleData in adapterData) {
                if (titleData.uid.equals(uid)) {
                    makeupTitleEntity = titleData
                }
            }
        }
        return makeupTitleEntity
    }

    /**
     * Returns the first title whose uid matches or whose beauty_type, written as decimal text,
     * equals the argument. For example, id "7" matches a title with beauty_type 7 even if its uid
     * is different.
     */
    private fun getTitleEntityByUidOrBeautyType(uidOrBeautyType: String?): MakeupTitleEntity? {
        if (uidOrBeautyType != null) {
            val adapterData = mTitleAdapter.data
            for (titleData in adapterData) {
                if (titleData.uid.equals(uidOrBeautyType) || titleData.beauty_type.toString() == uidOrBeautyType) {
                    return titleData
                }
            }
        }
        return null
    }

    /**
     * The name match is tried first and the path is only a fallback. If a name is given but not
     * found, the path is still tried; if neither is usable the result is -1.
     */
    private fun getContentIndexByNameOrPath(titleData: MakeupTitleEntity, name: String?, path: String?): Int {
        if (!name.isNullOrEmpty()) {
            val byName = titleData.makeupContentAdapter.getData().indexOfFirst { it.name == name }
            if (byName >= 0) return byName
        }
        if (path.isNullOrEmpty()) return -1
        return titleData.makeupContentAdapter.getData().indexOfFirst { it.path == path }
    }

    /**
     * Index 0 is the "none" item (defMakeupIndex), so only a positive index counts as a real
     * selection.
     */
    private fun hasSelected(): Boolean {
        return mTitleAdapter.getData().any { it.subMenusSelectedIndex > 0 }
    }

    private fun initContentRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mBinding.rvMakeupEffectItems.setLayoutManager(linearLayoutManager)
        mBinding.rvMakeupEffectItems.addItemDecoration(RecyclerViewSpaceItemDecoration(context, 0, 4f))
    }

    private fun initData() {
        // Both loops run over whatever mTitleAdapter holds at construction time; titles added
        // later through setDataTitle keep their own values until something else resets them.
        setDefStrength()
        setDefContentSelectedIndex()
    }

    /**
     * 初始化标题，小标题列表
     */
    private fun initTitleRecyclerView() {
        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mBinding.rvMakeupCategoryTabs.setLayoutManager(linearLayoutManager)
        // The title adapter is created once here and never replaced; setDataTitle only swaps its
        // data.
        mTitleAdapter = MakeUpTitleAdapter()
        mBinding.rvMakeupCategoryTabs.setAdapter(mTitleAdapter)
    }

    /**
     * 初始化view
     *
     * @param ctx 上下文
     */

    private fun initView(ctx: Context) {
        orientation = VERTICAL
        mBinding = ViewMakeupBinding.inflate(LayoutInflater.from(ctx), this, true)
        initTitleRecyclerView()
        initContentRecyclerView()


        //美颜
        mBinding.tab.beautyCategoryBeautyTxt.setOnClickListener {
            // Each tab only forwards its EffectCategory; switching panels is left to the
            // SJBeautyTabListener, and with none set the click does nothing.
            if (mSJBeautyTabListener != null) {
                mSJBeautyTabListener!!.beautyTabListener(EffectCategory.BEAUTY)
            }
        }

        //美颜-预设
        mBinding.tab.beautyCategoryPresetTxt.setOnClickListener {
            if (mSJBeautyTabListener != null) {
                mSJBeautyTabListener!!.beautyTabListener(EffectCategory.PRESET)
            }
        }

        //贴纸
        mBinding.tab.beautyCategoryStickyTxt.setOnClickListener {
            if (mSJBeautyTabListener != null) {
                mSJBeautyTabListener!!.beautyTabListener(EffectCategory.STICKER)
            }
        }
        //美妆
        mBinding.tab.beautyCategoryMakeUpTxt.setOnClickListener {
            if (mSJBeautyTabListener != null) {
                mSJBeautyTabListener!!.beautyTabListener(EffectCategory.MAKEUP)
            }
        }
        //滤镜
        mBinding.tab.beautyCategoryFilterTxt.setOnClickListener {
            if (mSJBeautyTabListener != null) {
                mSJBeautyTabListener!!.beautyTabListener(EffectCategory.FILTER)
            }
        }

        //风格整体
        mBinding.tab.beautyCategoryStyleTxt.setOnClickListener {
            if (mSJBeautyTabListener != null) {
                mSJBeautyTabListener!!.beautyTabListener(EffectCategory.STYLE)
            }
        }

        // Only the makeup underline is shown and tinted with the theme color, which marks this
        // panel's own tab as active in the shared tab bar.
        mBinding.tab.beautyCategoryBeautyLine.visibility = GONE
        mBinding.tab.beautyCategoryPresetLine.visibility = GONE
        mBinding.tab.beautyCategoryMakeUpLine.setBackgroundColor(Color.parseColor(SJSTConstants.THEME_COLOR))                      /*美妆-选中*/


        mBinding.tab.beautyCategoryStyleLine.visibility = View.GONE
        mBinding.tab.beautyCategoryMakeUpLine.visibility = View.VISIBLE
        mBinding.tab.beautyCategoryFilterLine.visibility = View.GONE
        mBinding.tab.beautyCategoryStickyLine.visibility = View.GONE

        // Same steps as the dtClear button in setListener: the current title is reset first, so
        // the listener receives the already-cleared entity.
        mBinding.tab.sjResetLayout.setOnClickListener {
            resetCurrentTitleData()
            refreshUI()
            mListener?.onClickMakeUpClear(mCurrentTitleData)
        }

        mBinding.tab.beautyCategoryMakeUpTxt.setTextColor(ctx.getColor(R.color.color_beauty_title_text_selected))
    }

    /**
     * Each title owns its content adapter, so swapping the recycler's adapter keeps each
     * category's item selection when the user moves between titles.
     */
    private fun onClickContentAdapter(titleData: MakeupTitleEntity, position: Int) {
        mCurrentTitleData = titleData
        mTitleAdapter.setSelectedPosition(position)
        mBinding.rvMakeupEffectItems.setAdapter(titleData.makeupContentAdapter)
        refreshUI()
    }

    private fun refreshUI() {
        // The seek bar shows only when the current title has a real item selected (index > 0), so
        // "none" and a missing title both hide it.
        mBinding.sbStrength.visibility = INVISIBLE
        val subMenusSelectedIndex = mCurrentTitleData?.subMenusSelectedIndex
        if (subMenusSelectedIndex != null && subMenusSelectedIndex > 0) {
            mBinding.sbStrength.visibility = VISIBLE
        } else {
            mBinding.sbStrength.visibility = INVISIBLE
        }
        val makeUpStrength = mCurrentTitleData?.makeUpStrength
        if (makeUpStrength != null) {
            // A null strength leaves the bar at whatever value it showed before.
            mBinding.sbStrength.setValue(makeUpStrength)
        }
        // Pushes the selected index of every title into its adapter, not just the visible one, so
        // hidden lists are already in sync when they are shown.
        for (titleData in mTitleAdapter.data) {
            titleData.makeupContentAdapter.setSelectedPosition(titleData.subMenusSelectedIndex)
        }
    }

    /**
     * 由于标题层级还有清除按钮或者叉号，需要加个参数，清除被选中的下标，强度和展示
     */
    private fun resetCurrentTitleData() {
        // Clears both live and backup values, so a later restoreUI will not bring the old choice
        // back.
        mCurrentTitleData?.let { titleData ->
            titleData.subMenusSelectedIndex = defMakeupIndex
            titleData.makeUpStrength = DEF_STRENGTH
            titleData.backupSelectedIndex = defMakeupIndex
            titleData.backupStrength = DEF_STRENGTH
        }
    }

    /**
     * 设置默认美妆下标
     */
    private fun setDefContentSelectedIndex() {
        for (titleEntity in mTitleAdapter.data) {
            titleEntity.subMenusSelectedIndex = defMakeupIndex
        }
    }

    /**
     * 设置默认美妆强度
     */
    private fun setDefStrength() {
        for (titleData in mTitleAdapter.data) {
            titleData.makeUpStrength = DEF_STRENGTH
        }
    }

    /**
     * 设置事件监听
     */
    private fun setListener() {
        // The model strength follows every user drag, but backupStrength is set only on release.
        // restoreUI therefore returns to the last released value, not to a mid-drag value.
        mBinding.sbStrength.setListener(object : TextThumbSeekBar.Listener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Float, fromUser: Boolean) {
                // Values set from code (fromUser false) are neither stored nor reported, which
                // keeps setValue calls in refreshUI from echoing back to the listener.
                if (fromUser) {
                    mCurrentTitleData?.makeUpStrength = progress
                    mCurrentTitleData?.let { it ->
                        mListener?.onProgressChangedMakeUp(
                            it, seekBar, progress, true
                        )
                    }
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val strength = mCurrentTitleData?.makeUpStrength
                mCurrentTitleData?.backupStrength = strength
            }
        })
        // The tapped title becomes current and its content adapter is shown before the listener
        // hears of the change.
        mTitleAdapter.setOnItemClickListener { adapter, view, position ->
            val titleData = mTitleAdapter.getData().get(position)
            onClickContentAdapter(titleData, position)
            mListener?.onTitleChangedMakeUp(titleData)
        }
        mBinding.dtClear.setOnClickListener {
            resetCurrentTitleData()
            refreshUI()
            mListener?.onClickMakeUpClear(mCurrentTitleData)
        }
        // The panel does not hide itself; closing is left to the listener.
        mBinding.ivPanelCollapse.setOnClickListener { mListener?.onCloseMakeUp() }
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * 清理UI和数据
     */
    private fun clearContentSelected() {
        // Resets live index and strength for all titles but leaves the backups untouched.
        setDefContentSelectedIndex()
        setDefStrength()
        refreshUI()
    }

    /**
     * The handler reads mCurrentTitleData, not the title that owns this adapter. This is correct
     * only while the adapter shown in the recycler belongs to the current title, which
     * onClickContentAdapter and setDataTitle ensure.
     */
    private fun setContentAdapterListener(makeupContentAdapter: MakeUpContentAdapter) {
        makeupContentAdapter.setOnItemClickListener { _, _, position ->
            val makeUpEntity = makeupContentAdapter.getData()[position]
            mCurrentTitleData?.subMenusSelectedIndex = position
            mCurrentTitleData?.backupSelectedIndex = position
            // Choosing the "none" item (position 0) also resets strength to 0.8, so the next real
            // choice starts from the default.
            if (position == 0) {
                LogUtils.dTag(TAG, "onItemClickSticker: $position")
                mCurrentTitleData?.makeUpStrength = DEF_STRENGTH

            }
            refreshUI()
            val strength = mCurrentTitleData?.makeUpStrength ?: DEF_STRENGTH
            // An item in StickerState.NORMAL_STATE only updates the selection and strength bar;
            // the listener is not told.
            if (makeUpEntity.state === StickerState.NORMAL_STATE) {
                return@setOnItemClickListener
            }
            mListener?.onItemClickMakeUp(
                position,
                mCurrentTitleData,
                makeUpEntity,
                makeUpEntity.selected,
                strength,
                makeupContentAdapter
            )
        }
    }

    /**
     * Titles must be set before content, because setDataContent matches map keys against the
     * titles already in mTitleAdapter.
     */
    fun init(titleData: ArrayList<MakeupTitleEntity>, contentData: HashMap<String, List<MakeupItemEntity>>?) {
        setDataTitle(titleData)
        setDataContent(contentData)
    }

    /**
     * 设置标题栏数据
     */
    fun setDataTitle(titleData: ArrayList<MakeupTitleEntity>) {
        mTitleAdapter.setNewInstance(titleData)

        // 初始化每个标题的内容adapter
        for (titleItem in titleData) {
            // Titles that already carry an adapter keep it and get no new click handler here, so
            // calling setDataTitle again with the same entities does not stack listeners.
            val titleDataAdapter = titleItem.makeupContentAdapter
            if (titleDataAdapter == null) {
                val contentAdapter = MakeUpContentAdapter()
                titleItem.makeupContentAdapter = contentAdapter
                setContentAdapterListener(contentAdapter)
            }
        }

        // 默认选中第一项
        val firstTitle = titleData.getOrNull(0)
        mCurrentTitleData = firstTitle
        mBinding.rvMakeupEffectItems.setAdapter(firstTitle?.makeupContentAdapter)
        refreshUI()
    }

    /**
     * 设置内容数据
     */
    fun setDataContent(data: HashMap<String, List<MakeupItemEntity>>?) {
        // Each map key is matched against title uids; keys with no matching title are ignored, and
        // a null map only triggers a redraw.
        if (data != null) {
            LogUtils.dTag(TAG, "setData: " + data.size)
            for ((k, v) in data) {
                for (titleData in mTitleAdapter.data) {
                    if (titleData.uid == k) {
                        titleData.makeupContentAdapter.setNewInstance(v)
                    }
                }
            }
        }
        refreshUI()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun restoreUI() {
        // Copies backup values back into the live fields for every title, dropping unreleased
        // drags and any live changes made without updating the backups. A backup index of 0 or
        // less means "none", so strength goes back to 0.8.
        for (titleData in mTitleAdapter.getData()) {
            val position = titleData.backupSelectedIndex
            titleData.makeupContentAdapter.setSelectedPosition(position)
            GlLog.debug(
                TAG,
                "title=${titleData.uid} backupSelectedPosition=$position backupStrength=${titleData.backupStrength}"
            )
            if (position > 0) {
                titleData.subMenusSelectedIndex = position
                titleData.makeUpStrength = titleData.backupStrength
            } else {
                titleData.subMenusSelectedIndex = 0
                titleData.makeUpStrength = DEF_STRENGTH
            }
            // The adapter is fully refreshed because both its selection and the entity values it
            // may show have changed.
            titleData.makeupContentAdapter.notifyDataSetChanged()
        }

        // The seek bar is driven from the backups directly here, with no call to refreshUI.
        mCurrentTitleData?.let {
            if (it.backupSelectedIndex > 0) {
                mBinding.sbStrength.visibility = VISIBLE
                val strength = it.backupStrength
                if (strength != null) {
                    mBinding.sbStrength.setValue(strength)
                }
            } else {
                mBinding.sbStrength.visibility = INVISIBLE
            }
        }
    }

    /**
     * 设置高亮的数据。
     */
    fun setHighLight(
        beautyType: String?, selectData: HashMap<String, Int>?, strengthData: HashMap<String, Float?>?
    ) {
        // 相应分类Tab切换
        if (beautyType != null) {
            // Here beautyType is matched as a uid only, unlike setHighLightFromDb, which also
            // accepts beauty_type text.
            val targetIndex = getIndexByUid(beautyType)
            val targetTitleData = getTitleEntityByUid(beautyType)
            if (targetIndex >= 0 && targetTitleData != null) {
                mTitleAdapter.setSelectedPosition(targetIndex)
                mBinding.rvMakeupCategoryTabs.smoothScrollToPosition(targetIndex)
                onClickContentAdapter(targetTitleData, targetIndex)
            }
        }

        // 副标题栏选择更改
        if (selectData != null) {
            for (title in mTitleAdapter.data) {
                if (selectData.containsKey(title.uid)) {
                    // Only keys found in the map are applied; titles not listed keep their current
                    // index.
                    title.subMenusSelectedIndex = selectData[title.uid]!!
                    title.backupSelectedIndex = selectData[title.uid]!!
                }
            }
            refreshUI()
        }
        // This runs even with a null selectData. A title keeps a strength from strengthData only
        // if it is listed and has a positive index. Otherwise its live strength becomes 0.8 but
        // its backupStrength stays as it was; for example, a title at index 0 is shown at 0.8 even
        // if the map lists 0.5.
        for (title in mTitleAdapter.data) {
            if (strengthData?.containsKey(title.uid) == true && title.subMenusSelectedIndex > 0) {
                title.makeUpStrength = strengthData[title.uid]
                title.backupStrength = strengthData[title.uid]
            } else {
                title.makeUpStrength = DEF_STRENGTH
            }
        }
        refreshUI()
    }

    fun setHighLightFromDb(list: List<DBMakeUpEntity>) {
        LogUtils.dTag(TAG, "setHighLight2: ${list.size} items")
        // Every title is first reset, live and backup, so the database list fully replaces the
        // previous state instead of merging with it.
        for (titleEntity in mTitleAdapter.getData()) {
            titleEntity.subMenusSelectedIndex = defMakeupIndex
            titleEntity.makeUpStrength = DEF_STRENGTH
            titleEntity.backupSelectedIndex = defMakeupIndex
            titleEntity.backupStrength = DEF_STRENGTH
        }
        for (dbMakeUpEntity in list) {
            val id = dbMakeUpEntity.id
            val targetTitleData = getTitleEntityByUidOrBeautyType(id)
            if (targetTitleData != null) {
                val targetIndex = getContentIndexByNameOrPath(
                    targetTitleData,
                    dbMakeUpEntity.makeupName,
                    dbMakeUpEntity.makeupPath
                )
                // Rows whose item cannot be found by name or path are skipped and leave that title
                // at "none".
                if (targetIndex < 0) {
                    continue
                }
                targetTitleData.subMenusSelectedIndex = targetIndex
                targetTitleData.backupSelectedIndex = targetIndex
                // The stored strength is copied as is, even when the matched index is 0.
                targetTitleData.makeUpStrength = dbMakeUpEntity.makeupStrength
                targetTitleData.backupStrength = dbMakeUpEntity.makeupStrength
            }
        }
        refreshUI()
    }

    /**
     * 获取美妆父title对应的uid
     */
    fun getCurrentMakeupTitleUid(): String? {
        return mCurrentTitleData?.uid
    }

    /**
     * With no current title this returns 0, which falls outside isTargetPersonMakeupType's range.
     */
    fun getCurrentMakeupBeautyType(): Int {
        return mCurrentTitleData?.beauty_type ?: 0
    }


    fun setOnTabClickListener(mSJBeautyTabListener: SJBeautyTabListener) {
        this.mSJBeautyTabListener = mSJBeautyTabListener
    }

    /**
     * 监听类
     */
    interface Listener {
        fun onClickMakeUpClear(data: MakeupTitleEntity?)

        fun onItemClickMakeUp(
            position: Int,
            titleData: MakeupTitleEntity?,
            makeUpEntity: MakeupItemEntity,
            selected: Boolean,
            strength: Float,
            adapter: RecyclerView.Adapter<*>
        )
        fun onProgressChangedMakeUp(
            titleData: MakeupTitleEntity?, seekBar: SeekBar?, progress: Float, fromUser: Boolean
        )

        // 非必须实现的方法
        fun onTitleChangedMakeUp(titleEntity: MakeupTitleEntity) {}

        fun onCloseMakeUp()
    }

    ///////////////////////////////////////////////////////////////////////////
    // 单个美妆接口
    ///////////////////////////////////////////////////////////////////////////


    /**
     * 通过分类 uid 与素材名称直接应用美妆。
     *
     * 这里不按 path 匹配。MakeupView 在当前面板内找到对应 item，
     * 同步 UI 选中与强度值，并通知监听。
     */
    fun applyMakeupByName(categoryUid: String, materialName: String, strength: Float): Boolean {
        // 第一步：通过分类 uid 找到当前面板中的美妆分类。
        val title = mTitleAdapter.data.firstOrNull { it.uid == categoryUid } ?: return false
        // Matches by exact item name only; a missing category or name returns false and changes
        // nothing.
        val index = title.makeupContentAdapter.data.indexOfFirst { it.name == materialName }
        if (index < 0) {
            return false
        }

        // 第二步：同步当前分类、素材下标与强度。
        val item = title.makeupContentAdapter.data[index]
        title.subMenusSelectedIndex = index
        title.backupSelectedIndex = index
        title.makeUpStrength = strength
        title.backupStrength = strength
        // The matched title becomes current even if it was not on screen before, and its adapter
        // is then placed in the lower list.
        mCurrentTitleData = title

        // 第三步：选中分类页与副列表，刷新强度条显示。
        val titlePosition = mTitleAdapter.data.indexOf(title)
        if (titlePosition >= 0) {
            mTitleAdapter.setSelectedPosition(titlePosition)
        }
        title.makeupContentAdapter.setSelectedPosition(index)
        mBinding.rvMakeupEffectItems.setAdapter(title.makeupContentAdapter)
        refreshUI()

        // 第四步：NORMAL_STATE 只做 UI 同步，不通知外层。
        if (item.state === StickerState.NORMAL_STATE) {
            return true
        }
        // 第五步：通知外层应用美妆。
        mListener?.onItemClickMakeUp(index, title, item, item.selected, strength, title.makeupContentAdapter)
        return true
    }

    /**
     * 收集目标人物美妆相关分类当前的选中素材与强度。
     */
    fun getTargetPersonMakeupParamsForCurrentFace(): TargetPersonMakeupParams {
        val params = TargetPersonMakeupParams()
        mTitleAdapter.data.forEach { title ->
            val beautyType = title.beauty_type
            // Titles outside the target-person range are left out of params entirely, rather than
            // being marked as none.
            if (!isTargetPersonMakeupType(beautyType)) return@forEach
            val index = title.subMenusSelectedIndex
            if (index <= 0) {
                params.setNone(beautyType)
                return@forEach
            }
            // An index past the end of the loaded items is skipped silently, so such a title is
            // recorded as neither none nor makeup.
            val item = title.makeupContentAdapter.data.getOrNull(index) ?: return@forEach
            params.setMakeup(beautyType, item, title.makeUpStrength ?: DEF_STRENGTH)
        }
        return params
    }

    /**
     * 获取“面板顶部”在窗口坐标系中的 Y 值（px）。
     *
     * 以分类 Tab（rvMakeupCategoryTabs）的窗口坐标 Y 作为锚点。
     *
     * @return 面板顶部锚点在窗口中的 Y（px）；不可用时返回 null。
     */
    fun getPanelTopYInWindow(): Int? {
        // Returns null until the tab row is visible and has been laid out with a height above 0.
        if (!mBinding.rvMakeupCategoryTabs.isShown || mBinding.rvMakeupCategoryTabs.height <= 0) return null
        val loc = IntArray(2)
        mBinding.rvMakeupCategoryTabs.getLocationInWindow(loc)
        // getLocationInWindow fills x at index 0 and y at index 1.
        return loc[1]
    }

    /**
     * 清空目标人物美妆相关分类 UI。
     */
    fun clearTargetPersonMakeupUi() {
        // Resets both live and backup values, but only for titles in the target-person range.
        mTitleAdapter.data.forEach { title ->
            if (isTargetPersonMakeupType(title.beauty_type)) {
                title.subMenusSelectedIndex = 0
                title.backupSelectedIndex = 0
                title.makeUpStrength = DEF_STRENGTH
                title.backupStrength = DEF_STRENGTH
            }
        }
        refreshUI()
    }

    private fun isTargetPersonMakeupType(beautyType: Int): Boolean {
        // Inclusive range check on beauty_type; both ends count.
        return beautyType in 402..413
    }

    /**
     * 当前分类是否支持设置目标人物美妆参数。
     */
    fun isCurrentTitleTargetPersonMakeupSupported(): Boolean {
        return isTargetPersonMakeupType(mCurrentTitleData?.beauty_type ?: 0)
    }

    /** 按分类 uid 清理 UI 选中状态。 */
    fun clearContentSelected(uid: String) {
        LogUtils.dTag(TAG, "clearContentSelected: $uid")
        mTitleAdapter.data.forEach { title ->
            if (uid == title.uid) {
                // Clears the items' own selected flags too, but leaves backupSelectedIndex and
                // backupStrength, so a later restoreUI can bring this choice back.
                title.subMenusSelectedIndex = defMakeupIndex
                title.makeUpStrength = DEF_STRENGTH
                title.makeupContentAdapter.data.forEach {
                    it.selected = false
                }
            }
        }
        refreshUI()
    }

    fun clearContentSelectedByType(beautyType: Int) {
        for (titleData in mTitleAdapter.data) {
            if (titleData.beauty_type == beautyType) {
                val titleUid = titleData.uid
                // Every title with this beauty_type is cleared by uid, so titles sharing a uid
                // with it are cleared as well.
                clearContentSelected(titleUid)
            }
        }
    }

    /**
     * 根据参数回填目标人物美妆相关分类的选中下标与强度（含 backupSelectedIndex/backupStrength）。
     */
    fun loadTargetPersonMakeupParams(params: TargetPersonMakeupParams?) {
        mTitleAdapter.data.forEach { title ->
            val beautyType = title.beauty_type
            if (!isTargetPersonMakeupType(beautyType)) return@forEach

            // A null params, a missing entry, or one flagged none all clear the title the same
            // way.
            val p = params?.paramsMap?.get(beautyType)
            if (p == null || p.none) {
                title.subMenusSelectedIndex = 0
                title.backupSelectedIndex = 0
                title.makeUpStrength = DEF_STRENGTH
                title.backupStrength = DEF_STRENGTH
                return@forEach
            }

            val index = getContentIndexByNameOrPath(title, p.name, p.path)
            // A match at index 0 counts as "none", the same as no match (-1).
            if (index > 0) {
                title.subMenusSelectedIndex = index
                title.backupSelectedIndex = index
                title.makeUpStrength = p.strength
                title.backupStrength = p.strength
            } else {
                title.subMenusSelectedIndex = 0
                title.backupSelectedIndex = 0
                title.makeUpStrength = DEF_STRENGTH
                title.backupStrength = DEF_STRENGTH
            }
        }
        refreshUI()
    }

    /**
     * 页面销毁时：都没选择过则直接返回
     */
    fun onDestroy() {
        // Only logs; nothing is released here.
        if (!hasSelected()) return
        LogUtils.dTag(TAG, "onDestroy() called")
    }

    /**
     * 根据 uid 恢复当前选中的分类
     */
    fun restoreCurrentTitleByUid(uid: String?) {
        // A null uid gives -1 and null, so only a redraw happens and the current title stays as it
        // was.
        val targetIndex = getIndexByUid(uid)
        val titleData = getTitleEntityByUid(uid)
        if (targetIndex >= 0 && titleData != null) {
            onClickContentAdapter(titleData, targetIndex)
        } else {
            refreshUI()
        }
    }

    companion object {
        private const val TAG = "MakeupView"

        /**
         * Strength used whenever a title is reset or has no stored value.
         */
        const val DEF_STRENGTH = 0.8f //默认美妆强度值

        /**
         * Index 0 of each content list is the "none" item; selection checks treat only indexes
         * above it as chosen.
         */
        const val defMakeupIndex = 0 //默认选中的下标，0 为无
    }
}
