/*
 * Holds one background row: its type ("video" or "image"), the chosen path, a label and an icon
 * resource. get() builds a fresh list of two rows, video then image, with empty paths.
 */
package com.zenritec.chatui.activity

import com.zenritec.chatui.R

class PrepareLessonAIModel(
    var type: String = "video",
    var data: String = "", var title: String = "", var res: Int = 0
) {
    companion object {
        fun get(): MutableList<PrepareLessonAIModel> {
            val datas = ArrayList<PrepareLessonAIModel>(2)
            val it1 = PrepareLessonAIModel("video", "", "添加视频背景", R.drawable.aiiuxiang_icon)
            datas.add(it1)
            val it2 = PrepareLessonAIModel("image", "", "添加图片背景", R.drawable.aiiuxiang_image_icon)
            datas.add(it2)
            return datas
        }
    }

}
