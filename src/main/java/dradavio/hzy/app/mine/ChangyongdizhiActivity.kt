/*
 * Manages two saved addresses for the logged-in user, a home address and a shop address, each
 * shown in its own card that can be set, replaced or deleted. On start, both address lists are
 * fetched independently. The first record of each fills its card, its stored id (addressIdHome,
 * addressIdShop) and a SearchAddressEvent copy of the address. Tapping a card opens a picker
 * screen, and the pick comes back on EventBus. It is shown at once, then sent to the server as an
 * update when the stored id is non-zero or as an add when it is zero; an add then reloads that
 * list to learn the new id. A long press on a card with a non-zero id asks for confirmation and
 * deletes that record, and each successful write or delete posts RefreshDefaultAddress.
 */
package dradavio.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.common.AppTipDialogFragment
import dradavio.hzy.app.main.ShopListActivity
import dradavio.hzy.app.main.ShopListFragment
import dradavio.hzy.app.util.isNoLoginToLogin

import hyz.app.gaodemaplibrary.SearchAddressActivity

import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getUserId as getLoginUserId
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ChangyongdizhiActivity
 * 常用地址
 * 包括家庭和店铺
 * 注意点：这里共用了 SearchAddressActivity， ShopListActivity
 * 为保证事件的处理对象，使用 mContext 的 hashCode().toString() 做为事件的 eventType
 */
class ChangyongdizhiActivity : AppBaseActivity() {

    private var title = ""
    /**
     * City handed to both pickers. It is set by a home pick and by each list response, so among
     * responses the last one to arrive decides it; it is empty when no city is known.
     */
    private var city = ""

    /**
     * Server id of the saved home record. Zero means none is known: the next home pick goes to
     * addAddress instead of updateAddress, and the long-press delete is not offered.
     */
    private var addressIdHome = 0
    /**
     * Last home address picked or loaded. A home pick and each non-empty home list response
     * replace it.
     */
    private var startAddressEvent: SearchAddressEvent? = null
    /**
     * Server id of the saved shop record, with the same zero rule as addressIdHome. It is also
     * reset to zero when the shop list comes back empty, without data, or with an error.
     */
    private var addressIdShop = 0
    private var shopAddressEvent: SearchAddressEvent? = null
    /**
     * Shop behind the shop card. The picked shop passed to requestAddAddressShop supplies the shop
     * id sent on shop add and update.
     */
    private var shopInfo: PersonInfoBean? = null

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    companion object {
        /**
         * Returns without starting the screen when isNoLoginToLogin() reports false. Otherwise the
         * title goes along as the "title" extra, defaulting to 常用地址.
         */
        fun newInstance(mContext: BaseActivity, title: String = "常用地址") {
            if (!(mContext as Context).isNoLoginToLogin()) return
            mContext.startActivity(
                Intent(
                    mContext,
                    ChangyongdizhiActivity::class.java
                ).putExtra("title", title)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_changyongdizhi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so title already holds the extra if the base class's
        // onCreate leads to initView setting the header.
        title = intent.getStringExtra("title")

        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Only events tagged with this screen's own hashCode string pass. For example, if mContext
        // hashes to 12345, an event tagged "12345" is handled and one tagged "67890" returns here.
        if (event.eventType != mContext.hashCode().toString()) {
            return
        }
        // The picked city becomes the one passed the next time either picker opens.
        city = event.addressCity ?: ""
        startAddressEvent = event
        // The card shows the pick before the server replies, and no shown path restores the
        // previous address if the write fails.
        initViewDataJiating(event)
        // Chooses update or add from addressIdHome as it stands at this moment.
        requestAddAddressHome(startAddressEvent!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShopListFragment.SelectShopInfoEvent) {
        if (event.eventType != mContext.hashCode().toString()) {
            return
        }

        val info = event.info
        shopInfo = info
        // A null shop still clears shopInfo, but leaves the card, shopAddressEvent and the server
        // record as they were.
        if (info == null) return

        // Converts the shop into the same SearchAddressEvent shape the list load builds, using the
        // shop's name as addressName.
        shopAddressEvent = SearchAddressEvent()
        shopAddressEvent?.addressProvince = info.province
        shopAddressEvent?.addressCity = info.city
        shopAddressEvent?.addressArea = info.county
        shopAddressEvent?.addressName = info.name
        shopAddressEvent?.address = info.address
        shopAddressEvent?.latitude = info.lat
        shopAddressEvent?.longitude = info.lon
        initViewDataShop(shopAddressEvent)
        // The shop's id travels with the address, linking the saved record to that shop.
        requestAddAddressShop(info, shopAddressEvent!!)
    }

    /**
     * Shows the home card with the event's name and address. A null argument leaves the card
     * untouched, visibility included.
     */
    private fun initViewDataJiating(startAddressEvent: SearchAddressEvent?) {
        if (startAddressEvent != null) {
            findViewById<LinearLayout>(R.id.jiating_info_layout).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.jiating_name_text).text = startAddressEvent.addressName
            findViewById<TextViewApp>(R.id.jiating_address_text).text =
                startAddressEvent.address
        }
    }

    /**
     * Shop counterpart of initViewDataJiating, writing to the shop card's views.
     */
    private fun initViewDataShop(shopAddressEvent: SearchAddressEvent?) {
        if (shopAddressEvent != null) {
            findViewById<LinearLayout>(R.id.shop_info_layout).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.shop_name_text).text = shopAddressEvent.addressName
            findViewById<TextViewApp>(R.id.shop_address_text).text =
                shopAddressEvent.address
        }
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)

        // INVISIBLE rather than GONE keeps the cards' space in the layout while they are hidden.
        // They become visible only when a list record or a pick arrives.
        findViewById<LinearLayout>(R.id.jiating_info_layout).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.shop_info_layout).visibility = View.INVISIBLE

        findViewById<LinearLayout>(R.id.jiating_layout).setOnClickListener {
            // A tap that AppUtil.isFastClick() flags is dropped, so that tap opens no picker.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The hashCode string is passed as the tag that eventInfo(SearchAddressEvent) later
            // compares against.
            SearchAddressActivity.newInstance(mContext as Context, city, mContext.hashCode().toString())
        }
        findViewById<LinearLayout>(R.id.jiating_layout).setOnLongClickListener {
            // Delete is offered only when a record id is known. The listener returns true either
            // way, so a long press is consumed and does not also trigger the click.
            if (addressIdHome != 0) {
                val fragment = AppTipDialogFragment.newInstance("确定删除家庭住址吗？")
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // true selects the home record in requestDeleteAddress.
                        requestDeleteAddress(true)
                    }
                }
                fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
            true
        }
        findViewById<LinearLayout>(R.id.shop_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // ShopListActivity gets the same tag, and the shop choice is matched in
            // eventInfo(SelectShopInfoEvent).
            ShopListActivity.newInstance(mContext as Context, city, mContext.hashCode().toString())
        }
        findViewById<LinearLayout>(R.id.shop_layout).setOnLongClickListener {
            // Same guard as the home card, using the shop id.
            if (addressIdShop != 0) {
                val fragment = AppTipDialogFragment.newInstance("确定删除保养店铺吗？")
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteAddress(false)
                    }
                }
                fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
            true
        }

        // Loading starts only after the header, visibility and listeners are set up, so list
        // responses find the cards ready.
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Shows the loading state and reloads both lists, as on first start.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * The two requests are independent and may finish in either order. Each response fills only
     * its own card and id, but both write city.
     */
    private fun requestData() {
        requestAddressListHome()
        requestAddressListShop()
    }

    private fun requestAddressListHome() {
        // Fetches the home list with arguments 1 and 0 and uses only the first record. An empty
        // list or null data leaves the current home id, card and address untouched.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.addressList((mContext as Context).getLoginUserId(), 1, 0), mContext, this as BaseView,
            object : HttpObserver<BasePageInfoBean<AddressListBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<AddressListBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChangyongdizhiActivity as BaseView, null)
                    t.data?.let {
                        if (it.list.isNotEmpty()) {
                            it.list[0].let {
                                addressIdHome = it.id
                                // An empty city on the record becomes an empty string, not null.
                                city = it.city ?: ""

                                startAddressEvent = SearchAddressEvent()
                                startAddressEvent?.addressProvince = it.province
                                startAddressEvent?.addressCity = it.city
                                startAddressEvent?.addressArea = it.county
                                // The record's area field fills addressName, which becomes the
                                // name line on the card.
                                startAddressEvent?.addressName = it.area
                                startAddressEvent?.address = it.address
                                startAddressEvent?.latitude = it.lat
                                startAddressEvent?.longitude = it.lon
                                // Keeps the raw record on the event as addressInfo.
                                startAddressEvent?.addressInfo = it
                                initViewDataJiating(startAddressEvent)
                            }
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChangyongdizhiActivity as BaseView, errorInfo, null)
                }
            }
        )
    }

    private fun requestAddressListShop() {
        // Same request as the home load, but with 3 as the last argument; 3 is also the value the
        // shop add and update send.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.httpApi.addressList((mContext as Context).getLoginUserId(), 1, 3), mContext, this as BaseView,
            object : HttpObserver<BasePageInfoBean<AddressListBean>>(mContext) {
                override fun next(t: BaseResponse<BasePageInfoBean<AddressListBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChangyongdizhiActivity as BaseView, null)
                    t.data?.let {
                        if (it.list.isNotEmpty()) {
                            it.list[0].let {
                                // Only the first record counts; any further records in the list
                                // are ignored.
                                addressIdShop = it.id
                                city = it.city ?: ""

                                shopAddressEvent = SearchAddressEvent()
                                shopAddressEvent?.addressProvince = it.province
                                shopAddressEvent?.addressCity = it.city
                                shopAddressEvent?.addressArea = it.county
                                shopAddressEvent?.addressName = it.area
                                shopAddressEvent?.address = it.address
                                shopAddressEvent?.latitude = it.lat
                                shopAddressEvent?.longitude = it.lon
                                shopAddressEvent?.addressInfo = it

                                shopInfo = PersonInfoBean()
                                shopInfo?.id = it.shopId
                                shopInfo?.name = it.area
                                shopInfo?.address = it.address
                                shopInfo?.lat = it.lat
                                shopInfo?.lon = it.lon
                                shopInfo?.province = it.province
                                shopInfo?.city = it.city
                                shopInfo?.county = it.county

                                initViewDataShop(shopAddressEvent)
                            }
                            // Returning here skips the reset below. As a result, addressIdShop
                            // becomes zero only when data is null or the list is empty.
                            return
                        }
                    }
                    addressIdShop = 0
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChangyongdizhiActivity as BaseView, errorInfo, null)
                    // A failed load also clears the id, so the next shop pick is sent as an add.
                    addressIdShop = 0
                }
            }
        )
    }

    /**
     * Persists the home address with 0 as the type argument and a null shop id. The card already
     * shows the address before this call.
     */
    private fun requestAddAddressHome(startAddressEvent: SearchAddressEvent) {
        mContext.showDialogLoading(true)
        // Coordinates go out as strings with exactly six decimals and no forced integer digit. For
        // example, 39.9 becomes "39.900000" and 0.5 becomes ".500000"; digits and the separator
        // follow the device's default locale.
        val format = DecimalFormat("#.000000")
        // With a known id, the record is updated in place and keeps that id, so the list is not
        // reloaded after success.
        if (addressIdHome != 0) {
            BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.updateAddress(
                    addressIdHome, (mContext as Context).getLoginUserId(),
                    null, startAddressEvent.addressName, startAddressEvent.address, format.format(startAddressEvent.latitude), format.format(startAddressEvent.longitude),
                    0, startAddressEvent.addressProvince, startAddressEvent.addressCity, startAddressEvent.addressArea
                ), mContext, this as BaseView, object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChangyongdizhiActivity as BaseView, null, 1)
                        // Other screens that show the default address refresh on this event.
                        // After a successful add, the home list is requested again so that
                        // addressIdHome takes the id of the new record.
                        EventBusUtil.post(RefreshDefaultAddress())
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext,
                            this@ChangyongdizhiActivity as BaseView,
                            errorInfo,
                            null,
                            1
                        )
                    }
                }
            )
        } else {
            // With no known id, the same fields go to addAddress, which takes no record id.
            BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.addAddress(
                    (mContext as Context).getLoginUserId(),
                    null, startAddressEvent.addressName, startAddressEvent.address, format.format(startAddressEvent.latitude), format.format(startAddressEvent.longitude),
                    0, startAddressEvent.addressProvince, startAddressEvent.addressCity, startAddressEvent.addressArea
                ), mContext, this as BaseView, object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChangyongdizhiActivity as BaseView, null, 1)
                        EventBusUtil.post(RefreshDefaultAddress())
                        requestAddressListHome()
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext,
                            this@ChangyongdizhiActivity as BaseView,
                            errorInfo,
                            null,
                            1
                        )
                    }
                }
            )
        }
    }

    /**
     * Shop counterpart of requestAddAddressHome, sending 3 as the type argument and shopInfo.id as
     * the shop id. After an add, requestAddressListShop reloads to pick up the new addressIdShop.
     */
    private fun requestAddAddressShop(shopInfo: PersonInfoBean, shopAddressEvent: SearchAddressEvent) {
        mContext.showDialogLoading(true)
        val format = DecimalFormat("#.000000")
        // Whether this updates or adds depends on addressIdShop, which the shop list load resets
        // to zero whenever no record was found.
        if (addressIdShop != 0) {
            BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.updateAddress(
                    addressIdShop, (mContext as Context).getLoginUserId(), shopInfo.id,
                    shopAddressEvent.addressName, shopAddressEvent.address, format.format(shopAddressEvent.latitude), format.format(shopAddressEvent.longitude),
                    3, shopAddressEvent.addressProvince, shopAddressEvent.addressCity, shopAddressEvent.addressArea
                ), mContext, this as BaseView, object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChangyongdizhiActivity as BaseView, null, 1)
                        EventBusUtil.post(RefreshDefaultAddress())
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext,
                            this@ChangyongdizhiActivity as BaseView,
                            errorInfo,
                            null,
                            1
                        )
                    }
                }
            )
        } else {
            BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.addAddress(
                    (mContext as Context).getLoginUserId(), shopInfo.id,
                    shopAddressEvent.addressName, shopAddressEvent.address, format.format(shopAddressEvent.latitude), format.format(shopAddressEvent.longitude),
                    3, shopAddressEvent.addressProvince, shopAddressEvent.addressCity, shopAddressEvent.addressArea
                ), mContext, this as BaseView, object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChangyongdizhiActivity as BaseView, null, 1)
                        EventBusUtil.post(RefreshDefaultAddress())
                        // The reload also rebuilds shopAddressEvent and shopInfo from the saved
                        // record.
                        requestAddressListShop()
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext,
                            this@ChangyongdizhiActivity as BaseView,
                            errorInfo,
                            null,
                            1
                        )
                    }
                }
            )
        }
    }

    /**
     * Marker event with no fields; subscribers react to its type alone. It is posted after each
     * successful add, update and delete on this screen.
     */
    class RefreshDefaultAddress

    /**
     * Deletes the home record when isHome is true, otherwise the shop record, using the stored id.
     * Started from a card's long press, that id is non-zero.
     */
    private fun requestDeleteAddress(isHome: Boolean) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.deleteAddress(
                if (isHome) addressIdHome else addressIdShop
            ), mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChangyongdizhiActivity as BaseView, null, 1)
                    if (isHome) {
                        // Zero makes the next home pick an add and stops further long-press
                        // deletes.
                        addressIdHome = 0
                        // Refills the card from an empty SearchAddressEvent. That call also sets
                        // the card to VISIBLE, so hiding it must come after.
                        initViewDataJiating(SearchAddressEvent())
                        findViewById<LinearLayout>(R.id.jiating_info_layout).visibility =
                            View.INVISIBLE
                    } else {
                        // Same reset for the shop side; shopInfo and shopAddressEvent are left as
                        // they were.
                        addressIdShop = 0
                        initViewDataShop(SearchAddressEvent())
                        findViewById<LinearLayout>(R.id.shop_info_layout).visibility =
                            View.INVISIBLE
                    }
                    EventBusUtil.post(RefreshDefaultAddress())
                }

                override fun error(errorInfo: String) {
                    // On failure, the stored id and the card stay as they were, so the same long
                    // press can be repeated.
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChangyongdizhiActivity as BaseView, errorInfo, null, 1)
                }
            }
        )
    }
}
