package com.zenritec.function.teacherCourseSchedule.viewcontroller

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 上下滑动的选项滚轮：中间一项为选中项，手指抬起时回调选中项
 */
class PickerView<T : PickerView.OptionText> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OptionText {
        fun getText(): String
    }

    fun interface OnSelectListener<T : OptionText> {
        fun onSelect(optionText: T?)
    }

    private val dataList = mutableListOf<T>()
    private var currentSelected = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var itemHeight = 0f
    private var lastDownY = 0f
    // 手指拖动的偏移
    private var moveLen = 0f
    private var onSelectListener: OnSelectListener<in T>? = null

    fun setOnSelectListener(listener: OnSelectListener<in T>?) {
        onSelectListener = listener
    }

    fun setData(datas: List<T>) {
        dataList.clear()
        dataList.addAll(datas)
        currentSelected = if (dataList.isEmpty()) 0 else currentSelected.coerceAtMost(dataList.size - 1)
        invalidate()
    }

    /**
     * 按显示文字选中，没有该项则不变
     */
    fun setSelectedItem(item: T) {
        val index = dataList.indexOfFirst { it.getText() == item.getText() }
        if (index >= 0) {
            currentSelected = index
            moveLen = 0f
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        itemHeight = h / (HALF_VISIBLE * 2 + 1f)
    }

    override fun onDraw(canvas: Canvas) {
        if (dataList.isEmpty() || itemHeight <= 0) return
        val centerY = height / 2f
        for (i in -HALF_VISIBLE..HALF_VISIBLE) {
            val index = currentSelected + i
            if (index < 0 || index >= dataList.size) continue
            val y = centerY + i * itemHeight + moveLen
            // 离中间越远字越小越淡
            val scale = 1 - Math.min(1f, Math.abs(y - centerY) / (height / 2f))
            paint.textSize = itemHeight * (0.4f + 0.25f * scale)
            paint.color = if (i == 0) Color.parseColor("#333333") else Color.parseColor("#999999")
            paint.alpha = (120 + 135 * scale).toInt()
            val fm = paint.fontMetrics
            canvas.drawText(dataList[index].getText(), width / 2f, y - (fm.top + fm.bottom) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (dataList.isEmpty() || itemHeight <= 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastDownY = event.y
            MotionEvent.ACTION_MOVE -> {
                moveLen += event.y - lastDownY
                lastDownY = event.y
                // 拖过半项就切换选中项
                while (moveLen > itemHeight / 2 && currentSelected > 0) {
                    currentSelected--
                    moveLen -= itemHeight
                }
                while (moveLen < -itemHeight / 2 && currentSelected < dataList.size - 1) {
                    currentSelected++
                    moveLen += itemHeight
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                moveLen = 0f
                invalidate()
                onSelectListener?.onSelect(dataList[currentSelected])
            }
        }
        return true
    }

    companion object {
        // 中间项上下各显示的项数
        private const val HALF_VISIBLE = 2
    }
}
