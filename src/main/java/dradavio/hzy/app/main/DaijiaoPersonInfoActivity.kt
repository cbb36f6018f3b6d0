/*
 * Shows a form for a passenger's phone number and optional name, prefilled from the extras that
 * newInstance puts on the intent. onCreate copies those extras into fields before super.onCreate,
 * and initView uses them to fill the two inputs. On confirm the phone input is checked for being
 * non-empty and passing AppUtil.isPhoneNo. Both values are then posted as a DaijiaoPersonInfoEvent
 * on the event bus and the screen finishes, so callers get the result only through that event.
 */
package dradavio.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.main_activity_daijiao_person_info.*

class DaijiaoPersonInfoActivity : AppBaseActivity() {
    // Prefill value only; an empty string leaves the phone input blank, and the confirm handler
    // reads the input instead of this field.
    private var phone: String = ""
    private var name: String = ""

    companion object {
        /**
         * The extra keys "phone" and "name" must match the ones read in onCreate.
         */
        fun newInstance(mContext: Context, phone: String, name: String) {
            mContext.startActivity(
                Intent(mContext, DaijiaoPersonInfoActivity::class.java)
                    .putExtra("phone", phone)
                    .putExtra("name", name)
            )
        }
    }

    // Result posted on confirm; the phone has passed isPhoneNo, while the name may be an empty
    // string.
    public class DaijiaoPersonInfoEvent {
        var name: String = ""
        var phone: String = ""
    }

    public override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        phone = intent.getStringExtra("phone")
        name = intent.getStringExtra("name")
        // The extras are read first, so the fields are set before any setup the base onCreate
        // runs.
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        layout_header.setTitle("代人叫代驾")
        // The helpers receive 11 for the phone input and 12 for the name input.
        AppUtil.setNumberEditNoLimit(phone_edit, 11)
        AppUtil.setLengthInputFilter(name_edit, 12)
        if (phone.length > 0) {
            phone_edit.setText(phone)
            // Puts the cursor after the prefilled text, e.g. at index 11 for an 11-digit number.
            phone_edit.setSelection(phone.length)
        }
        if (name.length > 0) {
            name_edit.setText(name)
            name_edit.setSelection(name.length)
        }
        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Returns early on a fast repeat tap, so rapid taps do not post and finish twice.
                if (AppUtil.isFastClick()) return
                // This local shadows the field, so edits made on this screen win over the
                // prefilled value.
                val phone = phone_edit.text.toString()
                if (phone.length == 0) {
                    mContext.showToast("请输入乘车人手机号码");
                    return
                }
                if (!AppUtil.isPhoneNo(phone)) {
                    mContext.showToast("请输入正确的手机号码")
                    return
                }
                val event = DaijiaoPersonInfoEvent()
                event.name = name_edit.text.toString()
                event.phone = phone
                // The event is posted before finish() so subscribers get the values as the screen
                // closes.
                EventBusUtil.post(event)
                finish()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_daijiao_person_info
    }
}
