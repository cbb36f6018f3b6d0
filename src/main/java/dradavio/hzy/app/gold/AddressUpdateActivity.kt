/*
 * Edits or creates a delivery address and submits it to the server. Callers go through
 * newInstance, which posts any existing AddressListBean as a sticky AddressInfoEvent and starts
 * the screen with addressId; a nonzero id selects update mode. initView wires the selector views
 * and the form and fills them from the received info. The area row opens SearchAddressActivity,
 * and its SearchAddressEvent results are matched back by a hash-code tag and stored in the
 * location fields. Submitting validates the form and sends a create or update request, while the
 * header's delete action goes through AddressDeleteClickListener to requestDeleteAddress; each
 * success posts RefreshAddressList and closes the screen.
 */
package dradavio.hzy.app.gold

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hyz.app.gaodemaplibrary.SearchAddressActivity

import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressUpdateActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.gold_activity_address_update
    }

    /**
     * Carries the address to edit from newInstance to this screen as a sticky event, so it is held
     * until a subscriber takes it.
     */
    class AddressInfoEvent {
        var info: AddressListBean? = null
    }

    /**
     * The SEX_* and TAG_* values are stored in sexType and tagType, which are sent in requests or
     * read from the bean; TAG_NO means none of the three tag views is selected.
     */
    companion object {
        const val SEX_NAN = 0
        const val SEX_NV = 1

        const val TAG_JIA = 0
        const val TAG_GONGSI = 1
        const val TAG_XUEXIAO = 2
        const val TAG_NO = -1

        /**
         * Because the event is posted as sticky before startActivity, the info is already waiting
         * when the new activity's subscriber is registered. isUpdate comes from the id alone:
         * addressId 7 gives isUpdate true, and addressId 0 gives false even when info is passed. A
         * null info posts nothing.
         */
        fun newInstance(mContext: Context, addressId: Int, info: AddressListBean?) {
            info?.let {
                val addressInfoEvent = AddressInfoEvent()
                addressInfoEvent.info = info
                EventBusUtil.postSticky(addressInfoEvent)
            }
            mContext.startActivity(
                Intent(mContext, AddressUpdateActivity::class.java)
                    .putExtra("isUpdate", addressId != 0)
                    .putExtra("addressId", addressId)
            )
        }
    }

    /**
     * Filled from the launching intent in onCreate; false and 0 remain when the extras are absent.
     */
    private var isUpdate = false
    private var addressId = 0
    private var info: AddressListBean? = null
    /**
     * The coordinates stay 0.0 until info or a search result sets them. Submitting requires area
     * text, which only those same two paths fill.
     */
    private var lat: Double = 0.0
    private var lng: Double = 0.0
    private var sexType = SEX_NAN
    /**
     * mapName is set only by a search result, and the area row shows it from then on; mapAddress
     * is what the row shows when the form is filled from info.
     */
    private var mapAddress = ""
    private var mapName = ""
    private var city = ""
    private var province = ""
    private var country = ""
    /**
     * Starts as TAG_NO, so a new address has no tag selected.
     */
    private var tagType = TAG_NO
    /**
     * Sticky delivery hands over the AddressInfoEvent posted by newInstance. It must arrive before
     * initView reads info, or the form is not filled in.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddressInfoEvent) {
        this.info = event.info
    }

    /**
     * Removes sticky events so an old AddressInfoEvent is not delivered again to a later instance
     * opened without info.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    /**
     * The extras are read before super.onCreate, so isUpdate and addressId already hold their
     * values for any setup the base class runs from there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.isUpdate = intent.getBooleanExtra("isUpdate", this.isUpdate)
        this.addressId = intent.getIntExtra("addressId", this.addressId)
        super.onCreate(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Stores both values and mirrors them on the views. Any sex other than SEX_NAN selects
     * xingbie_nv, and any tag outside the three known values, such as TAG_NO, clears all three tag
     * views.
     */
    private fun initSexTag(sex: Int, tag: Int) {
        sexType = sex
        tagType = tag
        if (sex == SEX_NAN) {
            findViewById<TextViewApp>(R.id.xingbie_nan).isSelected = true
            findViewById<TextViewApp>(R.id.xingbie_nv).isSelected = false
        } else {
            findViewById<TextViewApp>(R.id.xingbie_nan).isSelected = false
            findViewById<TextViewApp>(R.id.xingbie_nv).isSelected = true
        }
        when (tag) {
            TAG_JIA -> {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = true
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
            }
            TAG_GONGSI -> {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = true
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
            }
            TAG_XUEXIAO -> {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = true
            }
            else -> {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
            }
        }

    }

    override fun initView() {
        // The two sex views act as a pair in which exactly one stays selected; tapping the
        // selected view again keeps it selected.
        findViewById<TextViewApp>(R.id.xingbie_nan).setOnClickListener {
            findViewById<TextViewApp>(R.id.xingbie_nan).isSelected = true
            findViewById<TextViewApp>(R.id.xingbie_nv).isSelected = false
            sexType = SEX_NAN
        }
        findViewById<TextViewApp>(R.id.xingbie_nv).setOnClickListener {
            findViewById<TextViewApp>(R.id.xingbie_nan).isSelected = false
            findViewById<TextViewApp>(R.id.xingbie_nv).isSelected = true
            sexType = SEX_NV
        }
        // Each tag view toggles. Tapping the selected tag clears all three and resets tagType to
        // TAG_NO, while tapping another tag selects it alone; for example, sign_jia then
        // sign_xuexiao leaves only sign_xuexiao selected and tagType TAG_XUEXIAO.
        findViewById<TextViewApp>(R.id.sign_jia).setOnClickListener {
            if (findViewById<TextViewApp>(R.id.sign_jia).isSelected) {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
                tagType = TAG_NO
            } else {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = true
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
                tagType = TAG_JIA
            }

        }
        findViewById<TextViewApp>(R.id.sign_gongsi).setOnClickListener {
            if (findViewById<TextViewApp>(R.id.sign_gongsi).isSelected) {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
                tagType = TAG_NO
            } else {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = true
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
                tagType = TAG_GONGSI
            }
        }
        findViewById<TextViewApp>(R.id.sign_xuexiao).setOnClickListener {
            if (findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected) {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = false
                tagType = TAG_NO
            } else {
                findViewById<TextViewApp>(R.id.sign_jia).isSelected = false
                findViewById<TextViewApp>(R.id.sign_gongsi).isSelected = false
                findViewById<TextViewApp>(R.id.sign_xuexiao).isSelected = true
                tagType = TAG_XUEXIAO
            }
        }
        // The title and submit label follow isUpdate. The header's extra text becomes a delete
        // action that is visible only in update mode.
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(if (isUpdate) "修改地址" else "新建地址")
        findViewById<TextViewApp>(R.id.tijiao_text).text = if (isUpdate) "确认修改" else "新建地址"

        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().visibility = if (isUpdate) View.VISIBLE else View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().text = "删除"
        findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setOnClickListener(
            AddressDeleteClickListener(
                this
            )
        )

        // Fast repeated taps are ignored before any check. The checks then run in order and stop
        // at the first failure with a toast: area text, detailed address, recipient name, and
        // finally the phone number as judged by AppUtil.isPhoneNo.
        findViewById<TextViewApp>(R.id.tijiao_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (findViewById<TextViewApp>(R.id.map_quyu_text_address).text.toString().isEmpty()) {
                showToast("请选择收货地址")
                return@setOnClickListener
            }
            if (findViewById<EditTextApp>(R.id.xiangxidizhi_edit_address).text.toString()
                    .isEmpty()
            ) {
                showToast("请填写详细地址")
                return@setOnClickListener
            }
            if (findViewById<EditTextApp>(R.id.name_edit_address).text.toString().isEmpty()) {
                showToast("请填写收货人姓名")
                return@setOnClickListener
            }
            if (!AppUtil.isPhoneNo(
                    findViewById<EditTextApp>(R.id.phone_edit_address).text.toString()
                )
            ) {
                showToast("请填写正确的手机号码")
                return@setOnClickListener
            }

            requestCreateUpdateAddress()
        }
        // Copies the received info into the state fields and form fields and places each cursor at
        // the end of its text. When info is null, the elvis branch shows the defaults instead:
        // SEX_NAN selected and no tag. The let block ends in a Unit-returning call, so the elvis
        // branch runs only for a null info.
        this.info?.let {
            this.sexType = it.sex
            this.tagType = it.tag
            this.initSexTag(sexType, tagType)
            this.province = it.province ?: ""
            this.city = it.city ?: ""
            // The bean's county value goes into the country field, which the requests send as the
            // third region value.
            this.country = it.county ?: ""
            this.mapAddress = it.area ?: ""
            this.lat = it.lat
            this.lng = it.lon
            findViewById<TextViewApp>(R.id.map_quyu_text_address).text = this.mapAddress
            findViewById<EditTextApp>(R.id.xiangxidizhi_edit_address).setText(it.address ?: "")
            findViewById<EditTextApp>(R.id.xiangxidizhi_edit_address).setSelection((it.address ?: "").length)
            findViewById<EditTextApp>(R.id.name_edit_address).setText(it.linkman ?: "")
            findViewById<EditTextApp>(R.id.name_edit_address).setSelection((it.linkman ?: "").length)
            findViewById<EditTextApp>(R.id.phone_edit_address).setText(it.mobile ?: "")
            findViewById<EditTextApp>(R.id.phone_edit_address).setSelection((it.mobile ?: "").length)
        } ?: this.initSexTag(this.sexType, this.tagType)
        // Passes the current city and this screen's context hash code to the search screen; the
        // hash string becomes the eventType used to match the result below.
        findViewById<TextViewApp>(R.id.map_quyu_text_address).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            SearchAddressActivity.newInstance(
                mContext,
                this.city,
                this.mContext.hashCode().toString()
            )
        }
        initData()
    }

    /**
     * Applies only results whose eventType equals this context's hash string, so searches started
     * from other screens are ignored; for example, hash code 123456 matches eventType "123456".
     * EventBus tells the two eventInfo overloads apart by event class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        if (event.eventType == this.mContext.hashCode().toString()) {
            mapName = event.addressName
            mapAddress = event.address
            lat = event.latitude
            lng = event.longitude
            province = event.addressProvince
            city = event.addressCity
            country = event.addressArea
            findViewById<TextViewApp>(R.id.map_quyu_text_address).text = mapName
        }
    }

    /**
     * Called from AddressDeleteClickListener after the user confirms. On success it posts
     * RefreshAddressList, shows the server's message and finishes; on failure errorInfoCommon
     * handles the error and the screen stays open.
     */
    fun requestDeleteAddress() {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.deleteAddressGold(addressId),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@AddressUpdateActivity, null, 1)
                    EventBusUtil.post(AddressListActivity.RefreshAddressList())
                    mContext.showToastCenterText(t.msg)
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@AddressUpdateActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    private fun requestCreateUpdateAddress() {
        mContext.showDialogLoading(true)
        // Coordinates are sent as strings with exactly six decimals in the default locale, so
        // 39.9087 becomes "39.908700". The "#" integer part prints no leading zero, so 0.5 becomes
        // ".500000".
        val df = DecimalFormat("#.000000")
        // The branch depends on addressId, not isUpdate. Only the update call carries addressId;
        // otherwise both calls send the same fields, with the area row's displayed text as the
        // area.
        if (this.addressId != 0) {
            BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.updateAddressGold(
                    mContext.getLoginUserId(),
                    addressId,
                    findViewById<EditTextApp>(R.id.name_edit_address).text.toString(),
                    findViewById<EditTextApp>(R.id.phone_edit_address).text.toString(),
                    this.sexType,
                    1,
                    this.province,
                    this.city,
                    this.country,
                    df.format(lat),
                    df.format(lng),
                    findViewById<TextViewApp>(R.id.map_quyu_text_address).text.toString(),
                    findViewById<EditTextApp>(R.id.xiangxidizhi_edit_address).text.toString()
                ),
                mContext, this, object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@AddressUpdateActivity, null, 1)
                        EventBusUtil.post(AddressListActivity.RefreshAddressList())
                        mContext.showToastCenterText(t.msg)
                        finish()
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext,
                            this@AddressUpdateActivity,
                            errorInfo,
                            null,
                            1
                        )
                    }
                })
        } else {
            BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.createAddressGold(
                    mContext.getLoginUserId(),
                    findViewById<EditTextApp>(R.id.name_edit_address).text.toString(),
                    findViewById<EditTextApp>(R.id.phone_edit_address).text.toString(),
                    sexType,
                    1,
                    this.province,
                    this.city,
                    this.country,
                    df.format(lat),
                    df.format(lng),
                    findViewById<TextViewApp>(R.id.map_quyu_text_address).text.toString(),
                    findViewById<EditTextApp>(R.id.xiangxidizhi_edit_address).text.toString()
                ),
                mContext, this, object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@AddressUpdateActivity, null, 1)
                        EventBusUtil.post(AddressListActivity.RefreshAddressList())
                        mContext.showToastCenterText(t.msg)
                        finish()
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext,
                            this@AddressUpdateActivity,
                            errorInfo,
                            null,
                            1
                        )
                    }
                })
        }

    }

    private fun initData() {

    }

}
