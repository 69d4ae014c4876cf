/*
 * Shows a centered popup list of text options under a fixed title prompt. It dims the host
 * activity while the popup is open and restores full opacity when it closes. The popup, adapter
 * and options list are created once. Each display call replaces the options and the pending
 * action, refreshes the list and shows the popup. Tapping a row runs the action with that option
 * and closes the popup.
 */
package base.kotlin.util

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.MyBaseAdapter
import com.zenritec.chatui.model.ITextData
import com.zenritec.chatui.utils.ViewUtil

class CommonPickerWindow<T:ITextData>(private val mActivity: Activity) {

    private val pop_options:PopupWindow
    private val options=ArrayList<ITextData>()
    private val mAdapter:MyBaseAdapter<ITextData>
    private var aciton:((T)->Unit)?=null
    init {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.fs_view_list, null)
        val lv_options=view.findViewById<ListView>(R.id.lv_options)
        view.findViewById<TextView>(R.id.tv_title).setText("请选择")
        // The width is 25/36 of the screen width; for example, 1080 px gives round(27000/36) = 750
        // px.
        pop_options = PopupWindow(view,Math.round((25* ViewUtil.getScreenWidth()).toFloat()/36),
            ViewGroup.LayoutParams.WRAP_CONTENT)
        pop_options.setAnimationStyle(R.style.animation_tipdialog)
        pop_options.setOutsideTouchable(true)
        pop_options.isFocusable = true
        // A fully transparent background, together with outside-touchable and focusable, lets taps
        // outside the popup dismiss it.
        pop_options.setBackgroundDrawable(ColorDrawable(0x0000))

        mAdapter=object :MyBaseAdapter<ITextData>(options){
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                lateinit var itemView: View
                lateinit var holder: ViewHolder
                // Rows are recycled: a row is inflated and its TextView cached in a ViewHolder tag
                // only when there is no convertView to reuse.
                if (convertView == null) {
                    itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_common_textview, parent, false)
                    holder = ViewHolder()
                    holder.tv_optionName = itemView.findViewById(R.id.tvName)
                    itemView.tag = holder
                } else {
                    itemView = convertView
                    holder = itemView.tag as ViewHolder
                }
                holder.tv_optionName?.let {
                    val item=getItem(position)
                    it.text=item.getText()
                }
                return itemView
            }
        }
        lv_options.adapter=mAdapter
        lv_options.setOnItemClickListener { parent, view, position, id ->
            aciton?.invoke(options[position] as T)
            pop_options.dismiss()
        }
        // Every dismissal, whether from an item tap, an outside touch or dimiss, resets the alpha
        // that display set to 0.5.
        pop_options.setOnDismissListener { ViewUtil.setWindowAlpha(mActivity, 1f) }
    }

    fun display(parent: View,operationOptions:List<T>,action:(T)->Unit){
        // Clearing first means only the options just passed are shown.
        options.clear()
        aciton=action
        options.addAll(operationOptions)
        mAdapter.notifyDataSetChanged()
        pop_options.showAtLocation(parent, Gravity.CENTER, 0, 0)
        ViewUtil.setWindowAlpha(mActivity, 0.5f)
    }
    fun dimiss(){
        pop_options.dismiss()
    }
}
