/*
 * A plain RecyclerView holder that adds nothing to the base class.
 */
package hzy.app.networklibrary.util

import android.support.v7.widget.RecyclerView
import android.view.View

class MainViewHolder(view: View) : RecyclerView.ViewHolder(view)
