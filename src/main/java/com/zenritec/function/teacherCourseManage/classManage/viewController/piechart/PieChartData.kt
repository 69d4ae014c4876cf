/*
 * Holds one pie slice's label, unit, amount and color; only the class itself can set them.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController.piechart

class PieChartData {
    var name: String? = null
        private set
    var unit: String? = null
        private set
    var num: Float? = null
        private set
    var color: Int? = null
        private set
}
