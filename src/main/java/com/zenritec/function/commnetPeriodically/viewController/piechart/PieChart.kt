package com.zenritec.function.commnetPeriodically.viewController.piechart

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 饼图：每块按数量占比画扇形，startAnimation 时从 0 度展开到整圆
 */
class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()
    private var dataList: List<PieDataEntity> = emptyList()
    // 当前已展开的角度
    private var animatedAngle = 360f

    fun setDataList(list: List<PieDataEntity>) {
        dataList = list
        invalidate()
    }

    fun startAnimation(duration: Int) {
        ValueAnimator.ofFloat(0f, 360f).apply {
            this.duration = duration.toLong()
            addUpdateListener {
                animatedAngle = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val total = dataList.sumBy { it.value }
        if (total <= 0) return
        val radius = Math.min(width, height) / 2f
        oval.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        var start = -90f
        dataList.forEach {
            val sweep = 360f * it.value / total
            val visible = Math.min(sweep, animatedAngle - (start + 90f))
            if (visible > 0) {
                paint.color = it.color
                canvas.drawArc(oval, start, visible, true, paint)
            }
            start += sweep
        }
    }
}
