/*
 * Binds ScriptTitleModel items into rows of a multitype RecyclerView list. onCreateViewHolder
 * inflates the row and onBindViewHolder fills in the sort label and the title. Row clicks go to a
 * callback registered through onItemClick.
 */
package com.zenritec.function.courseLog.viewController.adapter.sriptOutLineitemBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.ScriptTitleModel

import me.drakeet.multitype.ItemViewBinder

/**
 *
 * 剧本大纲
 */
class ScriptTitleItemBinder : ItemViewBinder<ScriptTitleModel, ScriptTitleViewHolder>() {
    /**
     * Stays null until onItemClick is called, so clicks before then do nothing.
     */
    private var handleItemClick: ((Int, ScriptTitleModel) -> Unit)? = null
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ScriptTitleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_script_title, parent, false)
        return ScriptTitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: ScriptTitleViewHolder, item: ScriptTitleModel) {
		// `also` returns a non-null value only when labelSort is set, so a null labelSort takes
		// the GONE branch, while a labelSort of 3 shows "3"; resetting visibility matters because
		// recycled rows keep their old state.
		item.labelSort?.also {
			holder.tvSort?.visibility = View.VISIBLE
			holder.tvSort?.text = it.toString()
		}?:run {
			holder.tvSort?.visibility = View.GONE
		}
        holder.tvScriptType?.text = item.title

        // getPosition is evaluated at click time, so the position reflects where the holder sits
        // when tapped, not where it was bound.
        holder.itemView.setOnClickListener {
            handleItemClick?.invoke(getPosition(holder), item)
        }
    }

    fun onItemClick(handleItemClick: ((position: Int, item: ScriptTitleModel) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

}
