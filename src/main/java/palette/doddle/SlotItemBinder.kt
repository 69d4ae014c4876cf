/*
 * Binds each Slot to a card colored with the slot's color, and forwards taps on that card to the
 * one listener held by the binder.
 */
package palette.doddle

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import me.drakeet.multitype.ItemViewBinder

class SlotItemBinder : ItemViewBinder<Slot, SlotViewHolder>() {

    private var onItemClick: ((Slot) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SlotViewHolder {
        val view = inflater.inflate(R.layout.item_slot_for_color, parent, false)
        return SlotViewHolder(view)
    }

    override fun onBindViewHolder(holder: SlotViewHolder, item: Slot) {
        holder.color.apply {
            setCardBackgroundColor(item.color)
            setOnClickListener {
                // The listener is read at click time, so one set after binding still fires; with
                // none set, taps are ignored.
                onItemClick?.invoke(item)
            }
        }
    }

    fun setOnItemClickListener(onItemClick: ((Slot) -> Unit)?) {
        this.onItemClick = onItemClick
    }

}
