package com.zenritec.function.commnetPeriodically.viewController.piechart

/**
 * 饼图的一块：名称、数量和颜色
 */
class PieDataEntity(val name: String, val value: Int, val color: Int)
