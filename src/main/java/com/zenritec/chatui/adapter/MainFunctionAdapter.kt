/*
 * Shows a fixed list of function tiles, each an icon with a title, and passes taps to whatever
 * onItemClickListener is set. The tiles come from Function.get_01 once, when the adapter is
 * created, and nothing in this class changes them afterwards. Binding reads each Function by
 * position and wires the tile's click with that same Function and position.
 */
package com.zenritec.chatui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R

class MainFunctionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The id is separate from the list position: the seven entries carry ids 0, 2 and 4 to 8, so
     * position 1 holds id 2 and position 2 holds id 4.
     */
    class Function(val id: Int, val resId: Int, val title: String) {
        companion object {
            fun get_01(): List<Function> {
                val datas = ArrayList<Function>()
                datas.add(Function(0, R.drawable.paizhao, "拍照"))
                datas.add(Function(2, R.drawable.volume, "音量"))
                datas.add(Function(4, R.drawable.shebeixiaoxi, "设备消息"))
                datas.add(Function(5, R.drawable.xiumian, "远程休眠"))
                datas.add(Function(6, R.drawable.gunaji, "远程关机"))
                datas.add(Function(7, R.drawable.gunaji, "远程重启"))
                datas.add(Function(8, R.drawable.kaiguan, "功能开关"))
                return datas
            }
        }
    }

    var onItemClickListener: OnItemClickListener<Function>? = null

    private var datas: List<Function> = Function.get_01()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_main_function, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var data = datas[position]
        var cover = holder.itemView.findViewById<ImageView>(R.id.iv_function_icon)
        var title = holder.itemView.findViewById<TextView>(com.domain.R.id_2.title)
        cover.setImageResource(data.resId)
        title.text = data.title

        QuasaraApplication.getInstance().applicationContext


        // data and position are captured on each bind, so a recycled view gets a new listener
        // every time it is rebound and reports the item it currently shows.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(it, data, position)
        }
    }
}
