/*
 * Wraps a bottom sheet dialog that holds one list of Option rows. The dialog, list and adapter are
 * built once in init. Each show call replaces the rows and the click handler. The cancel button
 * and hide only hide the dialog, so the same instance can be shown again.
 */
package base.kotlin.util

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.MyBaseAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetView(val mContext: Context) {
    private val mDialog:BottomSheetDialog
    private lateinit var lvOptions:ListView
    init {
        val dialog=BottomSheetDialog(mContext)
        val view= LayoutInflater.from(mContext).inflate(R.layout.view_bottom_sheet_listview_container,null)
        lvOptions = view.findViewById(R.id.lvContents)
        // Starts with no data; show supplies the rows before the dialog appears.
        val optionAdapter=object :MyBaseAdapter<Option>(null){
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                // Inflates a new row on every call rather than reusing convertView.
                val itemView= LayoutInflater.from(mContext).inflate(R.layout.item_tv_and_icon,parent,false)
                val itemViewModle=datas[position]
                itemView.findViewById<TextView>(R.id.tv_msg).text=
                    if(itemViewModle.txt().isNullOrEmpty()) "未知" else itemViewModle.txt()

                val icon=itemView.findViewById<ImageView>(R.id.iv_arrow)
                // A null icon() hides the image view, so text-only options take no icon space.
                val iconRes=itemViewModle?.icon()
                if(iconRes==null){
                    icon.visibility=View.GONE
                }else{
                    icon.setImageResource(iconRes)
                    icon.visibility=View.VISIBLE
                }
                return itemView
            }
        }
        lvOptions.adapter=optionAdapter
        lvOptions.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Lets the parent sheet intercept drags only while the list is already at its top,
                // so pulling down there moves the sheet instead of the list.
                if (!lvOptions.canScrollVertically(-1)) { // 解决滑动冲突：列表已到顶部时交给父布局处理
                    lvOptions.requestDisallowInterceptTouchEvent(false)
                } else {
                    lvOptions.requestDisallowInterceptTouchEvent(true)
                }
                // Returning false leaves the event to the list's own scrolling and item clicks.
                return false
            }
        })

        view.findViewById<TextView>(R.id.btnCancel)?.let {
            it.visibility=View.VISIBLE
            it.setOnClickListener {
                dialog.hide()
            }
        }
        dialog.setContentView(view)
        mDialog=dialog
    }

    fun <P,T:Option> show(payload:P, options:List<T>?, handleItemClick:((P, T)->Unit)?){
        // The cast works because the adapter set in init is a MyBaseAdapter; T only narrows the
        // element type.
        val optionAdapter=lvOptions.adapter as MyBaseAdapter<T>
        optionAdapter.datas=options
        // The handler reads the adapter data when the row is clicked, so it always gets an option
        // from the latest show.
        lvOptions.setOnItemClickListener { parent, view, position, id ->
            handleItemClick?.invoke(payload,optionAdapter.datas[position])
        }
        mDialog.show()
    }

    fun hide(){
        mDialog.hide()
    }
}
