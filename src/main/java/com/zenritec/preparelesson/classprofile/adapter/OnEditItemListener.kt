/*
 * Callbacks from history tag rows: a tap on the row, or a tap on its delete icon.
 */
package com.zenritec.preparelesson.classprofile.adapter

import com.zenritec.preparelesson.classprofile.vo.CusClassTagHistoryVO

interface OnEditItemListener {
    // 点击
    fun onClick(item : CusClassTagHistoryVO)

    // 删除
    fun onDelete(item : CusClassTagHistoryVO)

}
