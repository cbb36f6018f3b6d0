/*
 * Shows a searchable shop list for one city, with a city picker that switches which city the list
 * uses. The launch intent supplies the title, city and event type, and the located city is used
 * when none is given. A single ShopListFragment is hosted in a view pager. A background task loads
 * the province/city table and records where the current city sits, so the picker can open on it.
 * Search input and picker choices are passed to that fragment through setKeyWord, requestData and
 * setLocalCity.
 */
package dradavio.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import hyz.app.gaodemaplibrary.OptionData
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import kotlinx.android.synthetic.main.main_activity_shop_list.*

/**
 * 店铺列表
 */
class ShopListActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_shop_list
    }

    companion object {
        /**
         * Starts this screen with the extras that onCreate reads back; passing an empty city makes
         * initView fall back to the device location.
         */
        fun newInstance(mContext: Context, city: String, eventType: String, title: String="店铺列表") {
            mContext.startActivity(Intent(mContext, ShopListActivity::class.java).putExtra("title", title)
                .putExtra("city", city).putExtra("eventType", eventType))
        }
    }

    // Indices into OptionData.areaList1/2/3 that the picker opens on; written from the background
    // task in initAddressOption and from the picker callback, and option3 only changes through the
    // picker.
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0

    private var title = ""
    private var eventType = ""
    private val mList = ArrayList<ShopListFragment>()

    private lateinit var mFragment: ShopListFragment
    private lateinit var mAdapter: FragmentAdapter
    // Ids of the chosen province, city and district, assigned together with the matching indices.
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    private var city = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so the fields already hold the launch values when
        // base-class setup runs.
        title = intent.getStringExtra("title")
        city = intent.getStringExtra("city")
        eventType = intent.getStringExtra("eventType")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        if (city.isEmpty())
            city = mContext.getCityLocation()

        // Runs on another thread, so the option indices may still be 0 if the picker is opened
        // before the lookup finishes.
        initAddressOption(city)
        address_area_text_top.text = city
        address_area_text_top.setOnClickListener {
            if (!AppUtil.isFastClick()) {
                AppUtil.hideInput(this@ShopListActivity)
                showChoose(address_area_text_top)
            }
        }
        // Blocks emoji and caps the keyword at 12 characters.
        search_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(12))
        // Sets the keyword on the fragment before requestData(true), so the request uses it; an
        // empty box is passed as an empty keyword.
        search_imgbtn.setOnClickListener {
            if (!AppUtil.isFastClick()) {
                AppUtil.hideInput(mContext)
                val keywords = search_edit.text.toString()
                mFragment.setKeyWord(keywords)
                mFragment.requestData(true)
            }
        }
        search_edit.setOnEditorActionListener { view, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext)
                val keywords = search_edit.text.toString()
                mFragment.setKeyWord(keywords)
                mFragment.requestData(true)
            }
            // Returning false leaves the editor action unconsumed.
            false
        }
        // Touches go to setRect; returning false lets the EditText still handle them.
        search_edit.setOnTouchListener { view, motionEvent ->
            this.setRect(search_edit, motionEvent)
            false
        }
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Called after every edit, so the trailing drawable is refreshed on each change.
                this@ShopListActivity.setDrawable(mContext, search_edit, R.drawable.ic_delete_gray)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        initData()
        initViewpager()
    }

    // mFragment is lateinit and is assigned only here, so the search and picker handlers depend on
    // this running first in initView.
    private fun initViewpager() {
        mList.clear()
        mFragment = ShopListFragment.newInstance(eventType, city)
        mList.add(mFragment)
        // With one fragment the limit is 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.setAdapter(mAdapter)
    }

    private fun initAddressOption(city: String) {
        //初始化地址数据
        val singleService = ExecutorObj.newExecutorService()
        // Finds the first province whose children contain a city with exactly this name; for
        // example, a match at child 3 of province 5 gives option1 = 5 and option2 = 3. If nothing
        // matches, the indices keep their old values.
        singleService.execute(Runnable {
            //省+市
            OptionData.getAreaList(mContext)

            if (city.isNotEmpty()) {
                var flag = false
                for (i in OptionData.areaList1.indices) {
                    val area1 = OptionData.areaList1[i]
                    val area1_child_size = area1.child.size
                    for (j in 0 until area1_child_size) {
                        val area2 = area1.child.get(j)
                        //按名称查找市
                        if (area2.name == city) {
                            flag = true
                            option1 = i
                            option1Id = area1.id
                            option2 = j
                            option2Id = area2.id
                            break
                        }
                    }
                    // The flag ends the outer loop once the inner loop has found the city.
                    if (flag) break
                }
            }
        })
    }

    private fun showChoose(textView: TextView) {
        //禁用输入法
        AppUtil.hideInput(this)
        // Called again here because the picker reads areaList1 and areaList2 right after this
        // line.
        OptionData.getAreaList(mContext)
        val cityPickerView =
            PickerDialogUtil.initCityPickView(mContext, option1, option2, option3, OptionData.areaList1, OptionData.areaList2, null,
                object :
                    OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(
                        options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                        // Choosing the city that is already shown returns early, so nothing is
                        // updated.
                        if (city == OptionData.areaList2[options1][options2].name) return
                        var provinceName = ""
                        var cityName = ""
                        var districtName = ""
                        provinceName = OptionData.areaList1[options1].name
                        cityName = OptionData.areaList2[options1][options2].name
                        // The district comes from the third-level list at the same province and
                        // city indices.
                        districtName = OptionData.areaList3[options1][options2][options3].name

                        option1Id = OptionData.areaList1[options1].id
                        option2Id = OptionData.areaList2[options1][options2].id
                        option3Id = OptionData.areaList3[options1][options2][options3].id
                        city = OptionData.areaList2[options1][options2].name
                        textView.text = city
                        option1 = options1
                        option2 = options2
                        option3 = options3

                        // Only tells the fragment the new city; no requestData call is made here.
                        mFragment.setLocalCity(city)
                    }
                }, "选择城市", R.color.black
            )
        cityPickerView.show()
    }

    private fun initData() {
    }

}
