/*
 * Shows one coupon's details: its title, discount, usage threshold, deduction cap and validity
 * dates. newInstance posts the coupon as a sticky CouponInfoEvent and passes the id, the pay-mode
 * flag and the title as intent extras. eventInfo then copies that coupon into info, and initView
 * fills the views from it. In pay mode, a confirm button posts UserCouponEvent with the coupon and
 * closes the screen; the list screen listens for the same event.
 */
package dradavio.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat

import kotlinx.android.synthetic.main.mine_activity_djq_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DjqDetailActivity:AppBaseActivity(){

  private var objectId:Int=0
  private var isFromPay=false
  private var info:CouponListInfoBean? =null
  private var title=""

  companion object{
        /**
         * The title defaults to the generic coupon label. When info is null, no event is posted
         * and initViewData is skipped, so the detail fields keep their layout contents.
         */
        fun newInstance(mContext: Context, objectId: Int, isFromPay:Boolean, info:CouponListInfoBean? , title:String="优惠券"){
          // The coupon is handed over as a sticky event rather than an intent extra
          if(info!=null) {
            EventBusUtil.postSticky(CouponInfoEvent().apply {
              this.info = info
            })
          }
            mContext.startActivity(Intent(mContext,DjqDetailActivity::class.java)
                    .putExtra("objectId",objectId)
                    .putExtra("isFromPay",isFromPay)
                    .putExtra("title",title))
        }
  }

  class CouponInfoEvent{
    var info:CouponListInfoBean? =null
  }

  class UserCouponEvent{
    var info:CouponListInfoBean? =null
  }
  /**
   * Because the subscription is sticky, it receives the last posted CouponInfoEvent when
   * registered, even though that event was posted before this activity existed.
   */
  @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
  fun eventInfo(event:CouponInfoEvent){
      this.info=event.info
  }

    override fun onStart() {
        super.onStart()
        // Clears sticky events so a coupon posted for this screen is not delivered again to a
        // later subscriber.
        EventBusUtil.removeAllSticky()
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_djq_detail
    }

    /**
     * The extras are read before super.onCreate, so the fields are already set before any setup
     * the base class runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        title= intent.getStringExtra("title")
        isFromPay= intent.getBooleanExtra("isFromPay",isFromPay)
        objectId= intent.getIntExtra("objectId",objectId)

        super.onCreate(savedInstanceState)
    }
    override fun onResume() {
        super.onResume()
    }
    override fun initView() {
        layout_header.setTitle(title)
        confirm_text.visibility=if (isFromPay) View.VISIBLE else View.GONE
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The event carries the current coupon, which is null if no sticky event arrived. The
            // list screen finishes only when it sees a non-null coupon.
            EventBusUtil.post(UserCouponEvent().apply {
                this.info=this@DjqDetailActivity.info
            })
            finish()
        }
        info?.let {
            initViewData(it)
        }
        initData()
    }
    private fun initViewData(info: CouponListInfoBean) {
        // With a name and a nonzero discount, the title reads as the name, a dot and the discount
        // with 折. Otherwise it falls back to the name alone or to a default label.
        if(!info.name.isNullOrEmpty()&&info.discountVal!=0.0){
            title_text.text=info.name+" · "+AppUtil.formatPrice(info.discountVal)+"折"
        }else{
            title_text.text=if(info.name.isNullOrEmpty()) "城豹出行优惠券" else info.name
        }
        price_tip_text2.text ="最高可抵扣"+AppUtil.formatPrice(info.maxDeductionMoney)+"元"
        price_tip_text.text ="满"+AppUtil.formatPrice(info.useCondition)+"元可用"
        zhekou_text.text =AppUtil.formatPrice(info.discountVal)
        zhekou_tip_text.text ="折"
        time_text.text = info.startTime.toCustomFormat(getSimpleDateFormat("yyyy.MM.dd"))+"-"+ info.endTime.toCustomFormat(getSimpleDateFormat("yyyy.MM.dd"))
        youxiaoshijian_text.text = info.startTime.toCustomFormat(getSimpleDateFormat("yyyy.MM.dd"))+"-"+ info.endTime.toCustomFormat(getSimpleDateFormat("yyyy.MM.dd"))
        // discountVal is multiplied by 10 to express the share still to pay as a percentage; for
        // example, 8.5 becomes 85 before formatting.
        quanmian_jine_text.text = "需支付金额"+AppUtil.formatPrice(info.discountVal*10f)+"%\n最多抵扣"+AppUtil.formatPrice(info.maxDeductionMoney)+"元"
        dingdan_edu_text.text = "满"+AppUtil.formatPrice(info.useCondition)+"元可用"
    }

    private fun initData() {
    }
}
