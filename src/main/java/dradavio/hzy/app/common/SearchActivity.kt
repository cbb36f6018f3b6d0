/*
 * A search screen that reads a hint, a history category and a display mode from its launching
 * Intent, then shows the saved keywords for that category (stored in LitePal) next to a
 * hot-keyword list. Every way of submitting a keyword funnels into insertHistory: the image
 * button, the text button, the keyboard search action, and taps on history or hot rows and chips.
 * insertHistory stores the keyword, swaps the history panel for the results pager, and calls
 * setKeyWord and then requestSearchData(true) on each page in mList. getHistoryData reloads the
 * stored list after each save or delete. It rebuilds both the history recycler and the chip layout
 * from that list. Clearing the field returns to the history panel only when no page is showing
 * results.
 */
package dradavio.hzy.app.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.base.TempFragment

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class SearchActivity : AppBaseActivity() {
    /**
     * History category written into each saved row and used in every "type=?" query, so screens
     * opened with different types keep separate histories; newInstance passes 2 unless told
     * otherwise.
     */
    private var type = 0

    private var recyclerDataHot: HistoryHotSearchRecyclerData? = null
    private var recyclerDataHistory: HistorySearchRecyclerData? = null

    /**
     * Handed to recyclerDataHistory in initView and refilled in place by getHistoryData before
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private val mListHistory = ArrayList<HistoryLitePal>()
    /**
     * Handed to recyclerDataHot in initView and refilled in place by initViewDataHotList.
     */
    private val mListHot = ArrayList<KindInfoBean>()
    /**
     * Result pages built by initViewpager; insertHistory pushes the keyword to each one, and the
     * empty-text check asks each whether its no-data view is showing.
     */
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter

    private var searchHint = ""
    private var showType = 0

    companion object {
        const val SHOW_TYPE_ALL = 0
        const val SHOW_TYPE_SINGLE_PERSON = 1
        /**
         * Cap on stored rows per type: when a lookup returns exactly this many, insertHistory
         * deletes the oldest row before saving the new one.
         */
        const val MAX_NUM = 10
        /**
         * Starts the screen with the three extras that onCreate reads back; by default it passes
         * the hint "搜索", type 2 and SHOW_TYPE_SINGLE_PERSON.
         */
        fun newInstance(mContext: Context
                        , searchHint: String = "搜索"
                        , type: Int = 2
                        , showType: Int = SHOW_TYPE_SINGLE_PERSON) {
            val intent = Intent(mContext, SearchActivity::class.java)
                    .putExtra("searchHint", searchHint)
                    .putExtra("type", type)
                    .putExtra("showType", showType)
            mContext.startActivity(intent)
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate so the fields already hold their values when
        // base-class setup runs; a missing int extra keeps the field's default.
        type = intent.getIntExtra("type", type)
        showType = intent.getIntExtra("showType", showType)
        searchHint = intent.getStringExtra("searchHint")

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // A null keyword becomes "" before use. The field is filled with the cursor placed at its
        // end, the keyboard is hidden, and the keyword is submitted like a typed search.
        this.recyclerDataHistory = HistorySearchRecyclerData(object : HistorySearchRecyclerData.HistoryClickListener {
            override fun clickItem(info: HistoryLitePal) {
                var keyWord = info.keyword
                if (keyWord == null) {
                    keyWord = ""
                }
                findViewById<EditTextApp>(R.id.search_edit).setText(keyWord)
                findViewById<EditTextApp>(R.id.search_edit).setSelection(keyWord!!.length)
                AppUtil.hideInput(mContext)
                insertHistory(keyWord)
            }
        })
        recyclerDataHistory?.initData(mContext, findViewById(R.id.recycler_view_history) as RecyclerView, mListHistory)
        this.recyclerDataHot = HistoryHotSearchRecyclerData(object : HistoryHotSearchRecyclerData.HistoryClickListener {
            override fun clickItem(info: KindInfoBean) {
                var keyWord = info.name
                if (keyWord == null) {
                    keyWord = ""
                }
                findViewById<EditTextApp>(R.id.search_edit).setText(keyWord)
                findViewById<EditTextApp>(R.id.search_edit).setSelection(keyWord.length)
                AppUtil.hideInput(mContext)
                insertHistory(keyWord)
            }
        })
        recyclerDataHot?.initData(mContext, findViewById(R.id.recycler_view_hot) as RecyclerView, mListHot)
        findViewById<EditTextApp>(R.id.search_edit).hint = searchHint
        // Setting filters replaces any the view already had; here only the AppUtil emoji filter
        // and a 1000-character cap apply.
        findViewById<EditTextApp>(R.id.search_edit).filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(1000))
        findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Returns early when AppUtil.isFastClick() reports a fast click, so a rapid second
                // tap does not submit twice.
                if (AppUtil.isFastClick()) return
                AppUtil.hideInput(mContext)
                val keyWord = findViewById<EditTextApp>(R.id.search_edit).text.toString()
                insertHistory(keyWord)
            }
        })

        findViewById<TextViewApp>(R.id.search_text).setOnClickListener { v: View ->
            if (AppUtil.isFastClick()) return@setOnClickListener
            AppUtil.hideInput(mContext)
            val keyWord = findViewById<EditTextApp>(R.id.search_edit).text.toString()
            insertHistory(keyWord)
        }
        findViewById<EditTextApp>(R.id.search_edit).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Returning false leaves the touch to the EditText's own handling after setRect
                // has seen it.
                this@SearchActivity.setRect(findViewById<EditTextApp>(R.id.search_edit), event)
                return false
            }
        })
        findViewById<EditTextApp>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val sb = findViewById<EditTextApp>(R.id.search_edit).text
                // Example: with two pages, if one still shows results (emptyNoDataVisible false),
                // isRefresh ends false and the results pager stays visible after the field is
                // cleared.
                if (sb.length == 0) {
                    // Go back to the history panel only when no page is showing results
                    var isRefresh = true
                    for (f in mList) {
                        if (!f.emptyNoDataVisible()) {
                            isRefresh = false
                        }
                    }
                    if (isRefresh) {
                        findViewById<LinearLayout>(R.id.history_layout).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.viewpager_layout).visibility = View.INVISIBLE
                    }
                }
                // Runs after every edit, whether or not the field is empty.
                this@SearchActivity.setDrawable(mContext, findViewById<EditTextApp>(R.id.search_edit), R.drawable.ic_delete_gray)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<EditTextApp>(R.id.search_edit).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action submits; false is returned in every case, so
                // the default editor-action handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideInput(mContext)
                    val keyWord = findViewById<EditTextApp>(R.id.search_edit).text.toString()
                    insertHistory(keyWord)
                }
                return false
            }
        })

        findViewById<ImageButton>(R.id.delete_history).setOnClickListener { v: View ->
            if (AppUtil.isFastClick()) return@setOnClickListener
            val dialog = AppTipDialogFragment.newInstance("是否删除历史搜索记录?")
            dialog.mOnDismissListener = (object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    super.onConfirmClick()
                    // Runs only after the dialog is confirmed and deletes only rows of this
                    // screen's type; the reload that follows finds an empty list and hides the
                    // history tip layout.
                    LitePal.deleteAll(HistoryLitePal::class.java, "type=?", type.toString())
                    getHistoryData()
                }

            })
            dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

        requestHotData()

        // The history query is asynchronous, so the panel fills in later from the findAsync
        // callback.
        getHistoryData()

        // Swallow clicks on the history panel
        findViewById<LinearLayout>(R.id.history_layout).setOnClickListener { }

        // The pager is built after the listeners; until then mList is empty, so a submission would
        // reach no page.
        initData()
    }

    private fun initData() {
        initViewpager()
    }

    override fun retry() {
        super.retry()
    }

    private fun getHistoryData() {
        // Rows of this type, newest first. time holds System.currentTimeMillis() as a string;
        // strings of equal length sort the same as the numbers, so "time desc" puts the latest
        // entry first.
        LitePal.where("type=?", type.toString()).order("time desc").findAsync(HistoryLitePal::class.java)
                .listen(object : FindMultiCallback<HistoryLitePal> {
                    override fun onFinish(list: List<HistoryLitePal>?) {
                        // A null result leaves the list, recycler and chips unchanged.
                        if (list != null) {
                            mListHistory.clear()
                            mListHistory.addAll(list)
                            recyclerDataHistory?.notifyDataSetChanged()

                            // With no rows the whole history tip layout is hidden; otherwise the
                            // chips are rebuilt.
                            if (mListHistory.isEmpty()) {
                                findViewById<LinearLayout>(R.id.search_history_tip_layout).visibility = View.GONE
                            } else {
                                findViewById<LinearLayout>(R.id.search_history_tip_layout).visibility = View.VISIBLE

                                // Cleared first because this runs again after every save or
                                // delete; without it the chips would pile up.
                                findViewById<AutoLineLayout>(R.id.auto_layout_history).removeAllViews()
                                for (i in 0 until mListHistory.size) {
                                    val pal = mListHistory[i]
                                    // One clickable chip per stored row, in newest-first order. A
                                    // tap re-submits that keyword, which also saves it again as
                                    // the newest row.
                                    val itemLayout = HistoryLayout(mContext)
                                    itemLayout.isClickable = true
                                    val keyWord = pal.keyword
                                    itemLayout.findViewById<TextViewApp>(R.id.text_item).text = keyWord
                                    itemLayout.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {

                                            findViewById<EditTextApp>(R.id.search_edit).setText(keyWord)
                                            findViewById<EditTextApp>(R.id.search_edit).setSelection(keyWord!!.length)
                                            AppUtil.hideInput(mContext)
                                            insertHistory(keyWord)
                                        }
                                    })
                                    findViewById<AutoLineLayout>(R.id.auto_layout_history).addView(itemLayout)
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Mirrors the history rebuild for hot keywords: it refills mListHot in place, notifies the
     * recycler, and hides the hot tip layout or rebuilds one chip per entry.
     */
    private fun initViewDataHotList(data: List<KindInfoBean>) {
        mListHot.clear()
        mListHot.addAll(data)
        recyclerDataHot?.notifyDataSetChanged()

        if (mListHot.isEmpty()) {
            findViewById<LinearLayout>(R.id.search_history_tip_layout_hot).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.search_history_tip_layout_hot).visibility = View.VISIBLE

            findViewById<AutoLineLayout>(R.id.auto_layout_history_hot).removeAllViews()
            for (i in 0 until mListHot.size) {
                val bean = mListHot[i]
                val itemLayout = HistoryLayout(mContext)
                itemLayout.isClickable = true
                val keyWord = bean.name
                itemLayout.findViewById<TextViewApp>(R.id.text_item).text = keyWord
                itemLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        findViewById<EditTextApp>(R.id.search_edit).setText(keyWord)
                        findViewById<EditTextApp>(R.id.search_edit).setSelection(keyWord.length)
                        AppUtil.hideInput(mContext)
                        insertHistory(keyWord)
                    }
                })
                findViewById<AutoLineLayout>(R.id.auto_layout_history_hot).addView(itemLayout)
            }
        }
    }

    /**
     * A non-empty keyword is saved with the current type and time, and the results are requested
     * right away without waiting for the save. Any input, including an empty one, switches the
     * screen from history to results.
     */
    private fun insertHistory(keyWord: String) {
        if (keyWord.isNotEmpty()) {
            val pal = HistoryLitePal()
            pal.keyword = keyWord
            pal.type = type
            pal.time = System.currentTimeMillis().toString()

            // Looks up existing rows to enforce MAX_NUM before saving. Example: with 10 rows
            // returned newest first, list[9] is the oldest; it is deleted, the new row is saved,
            // and the count stays at 10.
            LitePal.where("type=?", type.toString()).order("time desc").findAsync(HistoryLitePal::class.java)
                    .listen(object : FindMultiCallback<HistoryLitePal> {
                        override fun onFinish(list: List<HistoryLitePal>?) {
                            if (list != null) {
                                // History is full: drop the oldest entry before saving
                                if (list.size == MAX_NUM) {
                                    val hLP = list[MAX_NUM - 1]
                                    LitePal.deleteAll(HistoryLitePal::class.java, "time=?", hLP.time)
                                }
                            }
                            // Saving and the reload happen inside the callback, so the reloaded
                            // list already includes the new row.
                            pal.saveOrUpdate()
                            getHistoryData()
                        }
                    })

            findViewById<LinearLayout>(R.id.history_layout).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.viewpager_layout).visibility = View.VISIBLE

            for (f in mList) {
                f.setKeyWord(keyWord)
                f.requestSearchData(true)
            }
        } else {
            // An empty keyword is not stored but still triggers a search on every page, using the
            // field text.
            findViewById<LinearLayout>(R.id.history_layout).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.viewpager_layout).visibility = View.VISIBLE

            for (f in mList) {
                f.setKeyWord(findViewById<EditTextApp>(R.id.search_edit).text.toString())
                f.requestSearchData(true)
            }
        }
    }

    /**
     * Builds a single TempFragment page with no tab titles and keeps the tab strip hidden.
     * offscreenPageLimit equals the page count, so every page is kept alive even when it is off
     * screen.
     */
    private fun initViewpager() {
        mList.clear()
        val tabList = ArrayList<String>()

        findViewById<XTabLayout>(R.id.tab_layout).visibility = View.GONE

        mList.add(TempFragment.newInstance("搜索", TempFragment.ENTRY_TYPE_NORMAL))


        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, tabList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        // Layout inflated for this screen; it must contain every view id looked up above.
        return R.layout.common_activity_search
    }

    private fun requestHotData() {
    }
}
