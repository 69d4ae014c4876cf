/*
 * Binds a list of BaseDevice items to RecyclerView rows, with each item's own type field choosing
 * which layout is used. DeviceSchedules and ClassCourses items share the default row layout, which
 * onBindViewHolder fills differently for each subclass. Finish and progress rows are marker rows
 * that carry little or no content. Taps on the push, record and clock areas of a row are passed to
 * OnSubActionListener together with the bound item and its position. checkIsAllFinish puts a
 * finish row at the top once no course is left incomplete.
 */
package com.zenritec.chatui.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.BaseDevice
import com.zenritec.chatui.ClassCourses
import com.zenritec.chatui.DeviceSchedules
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.chatui.utils.TimeUtil
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * datas may be null: getItemCount then returns 0, so the !! calls in the other methods are only
 * reached while the list exists.
 */
class TodoFragment2Adapter(private var datas: ArrayList<BaseDevice>?, private var onSubActionListener: OnSubActionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These values are compared with BaseDevice.type; nothing checks them against the item's
     * subclass.
     */
    companion object{
        const val TYPE_FINISH=0
        const val TYPE_ITEM=1
        const val TYPE_EMPTY=2
        const val TYPE_PROGRESS=3
    }

    /**
     * Each callback gets the tapped view, the item bound to the row, and the position that was
     * current when the row was bound.
     */
    interface OnSubActionListener {
        fun onClock(view: View, tag: BaseDevice, pos:Int)
        fun onPush(view: View, tag: BaseDevice, pos: Int)
        fun onRecord(view: View, tag: BaseDevice, pos: Int)
    }


    override fun getItemViewType(position: Int): Int {
        // The row type comes from the item's stored type field, not from its class.
        return datas!![position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The default row is inflated first and kept for TYPE_ITEM, TYPE_EMPTY and any unknown
        // type; for finish and progress rows it is inflated and then thrown away.
        var view: View=LayoutInflater.from(parent.context).inflate(R.layout.todo_item2, parent, false)
        view=when(viewType){
            TYPE_FINISH -> {
                LayoutInflater.from(parent.context).inflate(R.layout.todo_item2_finish, parent, false)
            }
            TYPE_PROGRESS -> {
                LayoutInflater.from(parent.context).inflate(R.layout.todo_item2_progress, parent, false)
            }
            else -> {
                view
            }
        }
        // The holder stores no view references, so every bind step looks up its views with
        // findViewById.
        return object : RecyclerView.ViewHolder(view) {
        }

    }

    override fun getItemCount(): Int {
        return datas?.size?:0
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position) == TYPE_FINISH){
            return ;
        }else if(getItemViewType(position)== TYPE_PROGRESS){
            val progress=vh.itemView.findViewById<TextView>(R.id.progress)
            // The progress row expects tag to be an Int; a tag of 40 puts 40 inside the label, and
            // a tag of another type throws a ClassCastException.
            progress.text="(已完成${datas!![position].tag as Int}%)"
            return
        }
        // Any other type falls through to here; an item that is neither subclass gets no content
        // but still gets the click listeners.
        val bean = datas!!.get(position)
        if(bean is DeviceSchedules){
            val deviceSchedules = bean
            vh.itemView.findViewById<TextView>(R.id.title).text=deviceSchedules.scheduleName
            vh.itemView.findViewById<TextView>(R.id.grade).text=deviceSchedules.description
            // A started schedule shows its start time and an active record button; otherwise it
            // shows its plan time and a dimmed, unclickable record button.
            if(deviceSchedules.isStart==1){
                vh.itemView.findViewById<TextView>(R.id.status).text=deviceSchedules.startTime+"已完成"
                vh.itemView.findViewById<TextView>(R.id.record).setClickable(true)
                vh.itemView.findViewById<TextView>(R.id.record).setTextColor(Color.parseColor("#FF55565A"))
            }else{
                vh.itemView.findViewById<TextView>(R.id.record).setClickable(false)
                vh.itemView.findViewById<TextView>(R.id.record).setTextColor(Color.parseColor("#FFBEBFC3"))
                vh.itemView.findViewById<TextView>(R.id.status).text=" ${deviceSchedules.planTime} 日程"
            }
            // Recycled holders can move between schedule rows and course rows, so each view that
            // either branch changes is set explicitly here.
            vh.itemView.findViewById<TextView>(R.id.totalclass).visibility= android.view.View.GONE
            vh.itemView.findViewById<TextView>(R.id.tagfinish).visibility=android.view.View.GONE
            vh.itemView.findViewById<TextView>(R.id.type).visibility=android.view.View.GONE
            vh.itemView.findViewById<RelativeLayout>(R.id.recordcontainer).visibility=android.view.View.VISIBLE
            // A recycled course row's load is cancelled and the layout's placeholder comes back.
            ImageLoader.getInstance().cancelDisplayTask(vh.itemView.findViewById<ImageView>(R.id.cover))
            vh.itemView.findViewById<ImageView>(R.id.cover).setImageResource(R.drawable.default_pic)
        }else if(bean is ClassCourses){
            val todoinfo = bean
            vh.itemView.findViewById<TextView>(R.id.title).text=todoinfo.className
            vh.itemView.findViewById<TextView>(R.id.grade).text=todoinfo.classGradesName
            if(todoinfo.isComplete==1){
                vh.itemView.findViewById<TextView>(R.id.status).text=todoinfo.completeTime+"已完成"
                vh.itemView.findViewById<TextView>(R.id.tagfinish).visibility=android.view.View.VISIBLE
                vh.itemView.findViewById<TextView>(R.id.tagfinish).text="已完成"
                vh.itemView.findViewById<RelativeLayout>(R.id.recordcontainer).visibility=android.view.View.VISIBLE
            }else{

                // classLen is turned into the duration text by TimeUtil.
                val todoTime=TimeUtil.getToDoTime(todoinfo.classLen)

                vh.itemView.findViewById<TextView>(R.id.status).text="时长: "+todoTime+"  "+todoinfo.planTime+"开始学习"


                // The progress badge is shown only for a non-null, non-empty progress string.
                if(  todoinfo.progress?.isNullOrEmpty()==false){
                    try{
                        vh.itemView.findViewById<TextView>(R.id.tagfinish).visibility=android.view.View.VISIBLE
                        // progress is "done-total"
                        val splitlist=todoinfo.progress!!.split("-")
                        val a=splitlist[0].toInt()*1.0f
                        val b=splitlist[1].toInt()*1.0f
                        // For "3-4", a=3.0 and b=4.0, so total=75; a string with no dash, or with
                        // parts that are not numbers, throws, and the catch hides the badge.
                        val total=((a/b)*100).toInt()
                        vh.itemView.findViewById<TextView>(R.id.tagfinish).text="完成"+total+"%"
                    }catch (e:Exception){
                        e.printStackTrace()
                        vh.itemView.findViewById<TextView>(R.id.tagfinish).visibility=android.view.View.GONE
                    }

                }else{
                    vh.itemView.findViewById<TextView>(R.id.tagfinish).visibility=android.view.View.GONE
                }

                // INVISIBLE hides the record area of an unfinished course but keeps its space in
                // the layout.
                vh.itemView.findViewById<RelativeLayout>(R.id.recordcontainer).visibility=android.view.View.INVISIBLE
            }

            vh.itemView.findViewById<TextView>(R.id.totalclass).visibility=android.view.View.VISIBLE
            // For courses, record is enabled whether or not the course is complete.
            vh.itemView.findViewById<TextView>(R.id.record).setClickable(true)
            vh.itemView.findViewById<TextView>(R.id.record).setTextColor(Color.parseColor("#FF55565A"))

            // A course with isMain 0 shows a fixed label; any other value shows index/total, such
            // as 2/5.
            if(todoinfo.isMain==0)
                vh.itemView.findViewById<TextView>(R.id.totalclass).text="预复习课堂"
            else
                vh.itemView.findViewById<TextView>(R.id.totalclass).text=todoinfo.index.toString()+"/"+todoinfo.total

            // Slot values 100 and 500 each get their own badge text and background, and they hide
            // the record area even for a completed course, overriding the earlier VISIBLE.
            if(todoinfo.doSlot==100||todoinfo.doSlot==500){
                vh.itemView.findViewById<TextView>(R.id.type).visibility=android.view.View.VISIBLE
                vh.itemView.findViewById<RelativeLayout>(R.id.recordcontainer).visibility=android.view.View.INVISIBLE
                if(todoinfo.doSlot==100){
                    vh.itemView.findViewById<TextView>(R.id.type).text="早"
                    vh.itemView.findViewById<TextView>(R.id.type).setBackgroundResource(R.drawable.drawable_todo_type)
                }else if(todoinfo.doSlot==500){
                    vh.itemView.findViewById<TextView>(R.id.type).text="晚"
                    vh.itemView.findViewById<TextView>(R.id.type).setBackgroundResource(R.drawable.drawable_todo_type_2)
                }
            }else{
                vh.itemView.findViewById<TextView>(R.id.type).visibility=android.view.View.GONE
            }
            // The cover is loaded asynchronously with the shared display options from ImageUtils.
            ImageLoader.getInstance().displayImage(todoinfo.cover,vh.itemView.findViewById<ImageView>(R.id.cover), ImageUtils.displayoptions)
        }

        // Each bind replaces the row's listeners, so a tap reports the item and position from that
        // row's latest bind.
        vh.itemView.findViewById<RelativeLayout>(R.id.pushc).setOnClickListener {
            if(onSubActionListener != null){
                onSubActionListener!!.onPush(it,bean,position )
            }
        }
        vh.itemView.findViewById<RelativeLayout>(R.id.recordc).setOnClickListener {
            if(onSubActionListener != null){
                onSubActionListener!!.onRecord(it,bean,position )
            }
        }
        vh.itemView.findViewById<RelativeLayout>(R.id.clockc).setOnClickListener {
            if(onSubActionListener != null){
                onSubActionListener!!.onClock(it,bean,position )
            }
        }
    }

    /**
     * The scan stops at the first incomplete ClassCourses; other item types are ignored, so a list
     * with no courses counts as finished.
     */
    public fun checkIsAllFinish(){
        if(datas==null) return
        var isAllFinish=true
        for(c in datas!!){
            if(c is ClassCourses &&c.isComplete!=1){
                isAllFinish=false
                break
            }
        }
        // Nothing checks for an existing finish row, so every call that finds all courses complete
        // adds another one at index 0.
        if(isAllFinish)   datas?.add(0,BaseDevice(TYPE_FINISH))
        // The full refresh runs even when no row was added.
        notifyDataSetChanged()
    }

}
