/*
 * Mutable holder for a chosen location: coordinates, address texts, city and area, and the views
 * showing the address and city.
 */
package hzy.app.networklibrary.util

import android.widget.TextView

class RefreshLocation {
    var addressTipText: TextView? = null //选择地址的控件
    var addressTipTextCity: TextView? = null //选择城市的控件
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var address: String = ""
    var addressDesc: String = ""
    var addressCity: String = ""
    var city: String = ""
    var area: String = ""
}
