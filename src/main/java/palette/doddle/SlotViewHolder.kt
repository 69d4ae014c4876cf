/*
 * Holds the CardView with id color from each inflated slot item, looked up once per holder.
 */
package palette.doddle

import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class SlotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val color: CardView = itemView.findViewById(R.id.color)

}
