/*
 * Shows one week as seven tappable day cells backed by a CalendarDateViewModel shared with the
 * host activity. A tap looks up that cell's entry in the weekdays list and passes its calendarDate
 * to selectDate. An observer on the same list redraws every cell's label and selected state
 * whenever the list changes. The view model must be fetched in onCreate before onViewCreated uses
 * it, and the cells must be bound before the observer writes to them.
 */
package com.zenritec.function.todohistory

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zenritec.chatui.R
import com.zenritec.chatui.revision.todo.presentation.view.RoundTextView
import kotlin.properties.Delegates

// 周日期fragment
class WeekdaysFragment : Fragment() {
    /**
     * Each cell is tied to one fixed index of the weekdays list, tv_first to 0 through tv_seventh
     * to 6; with Delegates.notNull, reading a cell before onViewCreated assigns it throws
     * IllegalStateException.
     */
    private var tv_first: RoundTextView by Delegates.notNull()
    private var tv_second: RoundTextView by Delegates.notNull()
    private var tv_third: RoundTextView by Delegates.notNull()
    private var tv_fourth: RoundTextView by Delegates.notNull()
    private var tv_fifth: RoundTextView by Delegates.notNull()
    private var tv_sixth: RoundTextView by Delegates.notNull()
    private var tv_seventh: RoundTextView by Delegates.notNull()


    /**
     * Scoped to the activity, so it outlives this fragment's view, and any fragment asking the
     * same activity for this class gets the same instance and selection.
     */
    private var calendarDateViewModel: CalendarDateViewModel by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails fast if the fragment is not attached, since no scope exists to fetch the shared
        // model from.
        calendarDateViewModel =
            ViewModelProviders.of(activity ?: throw IllegalStateException("invalid activity"))
                .get(CalendarDateViewModel::class.java) ?: throw IllegalStateException("invalid activity")

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.page_weekdays, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // One listener serves all seven cells by switching on the clicked view id. A tap is
        // ignored while the list has no value yet. It assumes the list holds at least seven
        // entries, because get on a missing index throws instead of returning null.
        val listener = View.OnClickListener {
            when (it.id) {
                R.id.tv_first -> {
                    calendarDateViewModel.weekdays().value?.get(0)?.let {
                        // The handler changes no cell state itself, so any new highlighting has to
                        // come back through the weekdays observer below.
                        calendarDateViewModel.selectDate(it.calendarDate)
                    }
                }
                R.id.tv_second -> {
                    calendarDateViewModel.weekdays().value?.get(1)?.let {
                        calendarDateViewModel.selectDate(it.calendarDate)
                    }
                }
                R.id.tv_third -> {
                    calendarDateViewModel.weekdays().value?.get(2)?.let {
                        calendarDateViewModel.selectDate(it.calendarDate)
                    }
                }
                R.id.tv_fourth -> {
                    calendarDateViewModel.weekdays().value?.get(3)?.let {
                        calendarDateViewModel.selectDate(it.calendarDate)
                    }
                }
                R.id.tv_fifth -> {
                    calendarDateViewModel.weekdays().value?.get(4)?.let {
                        calendarDateViewModel.selectDate(it.calendarDate)
                    }
                }
                R.id.tv_sixth -> {
                    calendarDateViewModel.weekdays().value?.get(5)?.let {
                        calendarDateViewModel.selectDate(it.calendarDate)
                    }
                }
                R.id.tv_seventh -> {
                    calendarDateViewModel.weekdays().value?.get(6)?.let {
                        calendarDateViewModel.selectDate(it.calendarDate)
                    }
                }
            }
        }

        // All cells get the same colours and listener. They are assigned before the observer is
        // registered because the observer writes to them as soon as it receives a value.
        tv_first = view.findViewById<RoundTextView>(R.id.tv_first).apply {
            setOnClickListener(listener)
            setTextColorAndBg(Color.WHITE, Color.GREEN)
        }
        tv_second = view.findViewById<RoundTextView>(R.id.tv_second).apply {
            setOnClickListener(listener)
            setTextColorAndBg(Color.WHITE, Color.GREEN)
        }
        tv_third = view.findViewById<RoundTextView>(R.id.tv_third).apply {
            setOnClickListener(listener)
            setTextColorAndBg(Color.WHITE, Color.GREEN)
        }
        tv_fourth = view.findViewById<RoundTextView>(R.id.tv_fourth).apply {
            setOnClickListener(listener)
            setTextColorAndBg(Color.WHITE, Color.GREEN)
        }
        tv_fifth = view.findViewById<RoundTextView>(R.id.tv_fifth).apply {
            setOnClickListener(listener)
            setTextColorAndBg(Color.WHITE, Color.GREEN)
        }
        tv_sixth = view.findViewById<RoundTextView>(R.id.tv_sixth).apply {
            setOnClickListener(listener)
            setTextColorAndBg(Color.WHITE, Color.GREEN)
        }
        tv_seventh = view.findViewById<RoundTextView>(R.id.tv_seventh).apply {
            setOnClickListener(listener)
            setTextColorAndBg(Color.WHITE, Color.GREEN)
        }


        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view registers a fresh observer without stacking old ones. A null list clears every
        // label and unselects every cell.
        calendarDateViewModel.weekdays().observe(viewLifecycleOwner, Observer {
            val first = it?.get(0)
            // The label keeps only the text after the last hyphen, so a date string "Y-M-07" shows
            // "07". With no hyphen, lastIndexOf gives -1 and the whole string stays. Blank text
            // and a null date both become "".
            tv_first.text = first?.calendarDate?.toString()?.let {
                if (it.isBlank()) {
                    ""
                } else {
                    it.substring(it.lastIndexOf("-") + 1)
                }
            } ?: ""
            // Selected only when the entry exists and its flag is true; a missing entry counts as
            // unselected.
            tv_first.isSelected = first?.isSelected == true

            // The other six cells repeat the same label and selection steps with their own index.
            val second = it?.get(1)
            tv_second.text = second?.calendarDate?.toString()?.let {
                if (it.isBlank()) {
                    ""
                } else {
                    it.substring(it.lastIndexOf("-") + 1)
                }
            } ?: ""
            tv_second.isSelected = second?.isSelected == true

            val third = it?.get(2)
            tv_third.text = third?.calendarDate?.toString()?.let {
                if (it.isBlank()) {
                    ""
                } else {
                    it.substring(it.lastIndexOf("-") + 1)
                }
            } ?: ""
            tv_third.isSelected = third?.isSelected == true


            val fourth = it?.get(3)
            tv_fourth.text = fourth?.calendarDate?.toString()?.let {
                if (it.isBlank()) {
                    ""
                } else {
                    it.substring(it.lastIndexOf("-") + 1)
                }
            } ?: ""
            tv_fourth.isSelected = fourth?.isSelected == true

            val fifth = it?.get(4)
            tv_fifth.text = fifth?.calendarDate?.toString()?.let {
                if (it.isBlank()) {
                    ""
                } else {
                    it.substring(it.lastIndexOf("-") + 1)
                }
            } ?: ""
            tv_fifth.isSelected = fifth?.isSelected == true

            val sixth = it?.get(5)
            tv_sixth.text = sixth?.calendarDate?.toString()?.let {
                if (it.isBlank()) {
                    ""
                } else {
                    it.substring(it.lastIndexOf("-") + 1)
                }
            } ?: ""
            tv_sixth.isSelected = sixth?.isSelected == true

            val seventh = it?.get(6)
            tv_seventh.text = seventh?.calendarDate?.toString()?.let {
                if (it.isBlank()) {
                    ""
                } else {
                    it.substring(it.lastIndexOf("-") + 1)
                }
            } ?: ""
            tv_seventh.isSelected = seventh?.isSelected == true
        })

    }

    /**
     * Only calls super; the observer is released through viewLifecycleOwner, so no manual cleanup
     * is done here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {}


}
