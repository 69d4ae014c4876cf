/*
 * Shows a popup of eight fixed color swatches in a wrapping grid below an anchor view. The window,
 * layout manager and adapter are built once in init. show() opens the popup and passes the tapped
 * Slot to the caller.
 */
package palette.doddle

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import me.drakeet.multitype.MultiTypeAdapter

class PaletteWindow(mContext: Context) {
    /**
     * The swatches appear in this order, and init hands the list to the adapter only once.
     */
    private val options = listOf(
        Slot(Color.RED),
        Slot(Color.parseColor("#FFA500")),//橙色
        Slot(Color.YELLOW),
        Slot(Color.parseColor("#008000")),//绿色
        Slot(Color.parseColor("#5571DD")),//辛利亚蓝
        Slot(Color.parseColor("#DA70D6")),//紫色
        Slot(Color.BLACK),
        Slot(Color.WHITE)
    )
    private val mWindow: PopupWindow
    private val adapter: MultiTypeAdapter
    private val slotItemBinder: SlotItemBinder

    init {
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.item_palette, null)
        val rvPalette = contentView.findViewById<RecyclerView>(R.id.rvPallette)

        // Swatches run left to right and wrap onto new rows, with free space spread around each
        // one.
        val manager = FlexboxLayoutManager(mContext).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.SPACE_AROUND
        }
        rvPalette.layoutManager = manager
        // Because the popup is focusable and outside-touchable, a tap outside it closes it. The
        // transparent background leaves only the inflated layout visible.
        mWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        adapter = MultiTypeAdapter()
        slotItemBinder = SlotItemBinder()
        adapter.register(Slot::class.java, slotItemBinder)
        adapter.setItems(options)
        rvPalette.adapter = adapter
    }

    fun show(anchorView: View, action: ((Slot) -> Unit)?) {
        mWindow.showAsDropDown(anchorView)
        // The tapped Slot goes to action first and then the window closes. If action is null, a
        // tap only closes the window.
        slotItemBinder.setOnItemClickListener {
            action?.invoke(it)
            mWindow.dismiss()
        }
    }

    fun hide() {
        // The check means calling hide() on a closed window does nothing.
        if (mWindow.isShowing)
            mWindow.dismiss()
    }

}
