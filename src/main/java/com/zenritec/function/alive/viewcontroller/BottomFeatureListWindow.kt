/*
 * Shows a list of options in a popup window pinned to the bottom of a parent view and passes the
 * tapped option to a callback. The list, adapter and popup are built once in the constructor. Each
 * display call replaces the options and callback, shows the popup and passes 0.5f to
 * ViewUtil.setWindowAlpha. Every dismissal passes 1.0f.
 */
package com.zenritec.function.alive.viewcontroller

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.MyBaseAdapter
import com.zenritec.chatui.model.ITextData
import com.zenritec.chatui.utils.ViewUtil

class BottomFeatureListWindow<T : ITextData>(private val mActivity: Activity) {
    private val bottomSheetDialog: PopupWindow
    /**
     * Callback given by the latest display call. A tap runs whichever callback was stored last.
     */
    private var aciton: ((T) -> Unit)? = null
    /**
     * Items for the list. Only display fills it, and only with T values, which is why the cast to
     * T in the click handler holds.
     */
    private val options: ArrayList<ITextData> = ArrayList()
    private val mAdapter: MyBaseAdapter<ITextData>

    init {
        val list=ListView(mActivity)
        list.divider=ColorDrawable(Color.parseColor("#e4e5e9"))
        list.dividerHeight=1
        mAdapter=object :MyBaseAdapter<ITextData>(options){
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val viewHolder:ViewHolder
                val converView:View
                // A row is inflated only when the list has no recycled view to reuse. A recycled
                // row takes the holder from its tag, so findViewById runs once per row view.
                if(convertView==null){
                    converView=LayoutInflater.from(mActivity).inflate(R.layout.item_just_textview,parent,false)
                    viewHolder=ViewHolder()
                    viewHolder.tv_optionName= converView.findViewById(R.id.tv_optionName) as TextView
                    converView.tag=viewHolder
                }else{
                    converView=convertView
                    viewHolder=convertView.tag as ViewHolder
                }
                // Text is set on every bind, for new and recycled rows alike, because a recycled
                // row still shows the text of the item it showed before.
                viewHolder.tv_optionName!!.text=getItem(position)!!.getText()
                return converView
            }
        }
        bottomSheetDialog = PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Outside touch and focus let a tap elsewhere close the popup. A background drawable is
        // set so those outside touches reach the window.
        bottomSheetDialog.isOutsideTouchable = true
        bottomSheetDialog.isFocusable = true
        bottomSheetDialog.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        list.setAdapter(mAdapter)
        list.setOnItemClickListener(object:AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The callback runs before dismiss, so it sees the choice while the popup is still
                // up. Dismiss then fires the listener below.
                aciton?.run {
                    this.invoke(options[position] as T)
                }
                bottomSheetDialog.dismiss()
            }
        })
        // Every way the popup closes (item tap, outside touch or dimiss) passes 1.0f, which undoes
        // the 0.5f passed in display.
        bottomSheetDialog.setOnDismissListener(object :PopupWindow.OnDismissListener{
            override fun onDismiss() {
                ViewUtil.setWindowAlpha(mActivity,1.0f)
            }
        })
    }

    fun display(parent:View,operationOptions: List<T>, action: (selectOption:T) -> Unit) {
        // Clearing before adding stops old options from staying in the list. An empty
        // operationOptions still shows the popup, with no rows in it.
        options.clear()
        aciton = action
        options.addAll(operationOptions)
        mAdapter.notifyDataSetChanged()
        bottomSheetDialog.showAtLocation(parent,Gravity.BOTTOM,0,0)
        ViewUtil.setWindowAlpha(mActivity,0.5f)
    }
    /**
     * Closes the popup. The dismiss listener still runs.
     */
    fun dimiss(){
        bottomSheetDialog.dismiss()
    }
}
