/*
 * Removes the just-detached materials from the shared lesson model held by
 * PrepareLessonsLiveMainActivity; it runs as the doOnNext step of the remove request.
 */
package com.zenritec.function.markDownCourseMaterial.live

import com.zenritec.chatui.activity.PrepareLessonsLiveMainActivity
import com.zenritec.chatui.model.PreparelessonAudioInfoModel
import com.zenritec.function.markDownCourseMaterial.vo.RelatedCourseMaterialVO

import io.reactivex.functions.Consumer

internal class SelectedAudioInfoRemover constructor(private val selectedMaterials: List<RelatedCourseMaterialVO>) :Consumer<Boolean> {
    override fun accept(it: Boolean) {
        val mLessonModel = PrepareLessonsLiveMainActivity.mLessonModel
        val audioInfos = mLessonModel?.audioInfos
        val list = ArrayList<PreparelessonAudioInfoModel>()
        audioInfos?.forEach {
            var flagNoNeedRemove = true
            // An entry is dropped only when both its id and materialFieldId match a selected
            // material; the Boolean argument is ignored.
            selectedMaterials.forEach {a->
                if (a.preparelessonAudioInfoModel.id == it.id
                    && a.preparelessonAudioInfoModel.materialFieldId == it.materialFieldId){
                    flagNoNeedRemove = false
                }
            }
            if (flagNoNeedRemove){
                list.add(it)
            }
        }
        // A null audio list stays null instead of becoming empty.
        mLessonModel?.audioInfos = if (audioInfos != null) list else null
    }
}
