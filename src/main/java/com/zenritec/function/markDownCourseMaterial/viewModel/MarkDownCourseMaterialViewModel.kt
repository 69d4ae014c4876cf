/*
 * Keeps the list of course material files the user has picked, supports a long-press editing mode
 * in which entries are checked and removed, and then posts the list to a server to link it to a
 * classroom. `isEditing` drives `selectedCourseMaterialFiles` through a MediatorLiveData that
 * clears or sets each item's `editable` flag when editing mode switches. `isSelectedAll` is in
 * turn recomputed whenever that list changes. Files already present in the shared lesson model's
 * `audioInfos` are skipped when added, and a successful `attach` appends the sent files to that
 * shared list. Items are changed in place inside `map` and the result is reassigned so that
 * observers get a new emission.
 */
package com.zenritec.function.markDownCourseMaterial.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.client.RetrofitHelper
import com.data.network.model.CodeStatusModel
import com.zenritec.chatui.activity.PrepareLessonsMainActivity
import com.zenritec.chatui.model.PreparelessonAudioInfoModel
import com.zenritec.function.markDownCourseMaterial.vo.Checkable
import com.zenritec.function.markDownCourseMaterial.vo.FileType
import com.zenritec.function.markDownCourseMaterial.vo.MediaFile
import com.zenritec.function.markDownCourseMaterial.vo.SelectedCourseMaterialFile
import com.zenritec.preparelesson.main.api.ClassSourceAddApi

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import org.json.JSONArray
import org.json.JSONObject

/**
 * `attach` takes its own `classRoomId` and `teacherId` arguments, and these shadow the constructor
 * properties inside that method.
 */
class MarkDownCourseMaterialViewModel(val classRoomId:Int,val teacherId:Int):ViewModel() {
    //1.链接到服务器，保存已选择素材信息
    private val relateCourseMaterialStatus: MutableLiveData<NetworkState> = MutableLiveData()
    /**
     * Read-only view of the link request: LOADING once subscribed, LOADED on server code 200, and
     * an error state for failed validation, other codes or exceptions.
     */
    fun relateCourseMaterialStatus(): LiveData<NetworkState> = relateCourseMaterialStatus

    /**
     * Read once when the ViewModel is built; it is the list of files already linked to the lesson,
     * and `attemptToAdd` checks against it.
     */
    val markedDownCourseMaterialList: List<PreparelessonAudioInfoModel>? = PrepareLessonsMainActivity.mLessonModel?.audioInfos
    //2.批量显示已选择素材文件信息且可通过反选删除
    private val isEditing = MutableLiveData<Boolean>().apply { value = false }
    fun isEditing(): LiveData<Boolean> = isEditing
    fun attemptToEditSelectedResource(){isEditing.value = true}

    private val selectedCourseMaterialFiles = MediatorLiveData<List<SelectedCourseMaterialFile>>()
    fun selectedCourseMaterialFiles():LiveData<List<SelectedCourseMaterialFile>> = selectedCourseMaterialFiles

    /**
     * True only when the list is non-empty and every item is checked.
     */
    private val isSelectedAll = MediatorLiveData<Boolean>()
    fun isSelectedAll():LiveData<Boolean> = isSelectedAll

    /*显示文件选择状态*/
    init {
        // Leaving editing mode clears both `editable` and `checked` on every item; entering it
        // only sets `editable`, so existing check marks stay. A null list stays null in both
        // cases.
        selectedCourseMaterialFiles.addSource(isEditing) {
            //取消编辑状态
            if(it==false){ selectedCourseMaterialFiles.value = selectedCourseMaterialFiles.value?.map { item ->item.editable = false;item.checked=false;item }}
            else if (it==true){//进入编辑状态
                selectedCourseMaterialFiles.value = selectedCourseMaterialFiles.value?.map { item -> item.editable = true;item }
            }
        }
        // Example: [checked, unchecked] gives false, [checked, checked] gives true, and an empty
        // or null list gives false.
        isSelectedAll.addSource(selectedCourseMaterialFiles){
            if ((selectedCourseMaterialFiles.value?.size ?: 0)==0) {isSelectedAll.value = false;return@addSource}
             selectedCourseMaterialFiles.value.orEmpty().forEach {
                 if (it.checked==false){ isSelectedAll.value =false;return@addSource }//有一个未选中则不是全选
            }
            isSelectedAll.value =true
        }
    }

    /**添加单个文件*/
    fun attemptToAdd(file: Checkable){
        // Returns at once for anything that is not a MediaFile or has a null `fileId`.
        val mediaId = (file as? MediaFile)?.fileId?:return
        var flagExist = false
        //查存在
        markedDownCourseMaterialList?.forEach {preAudioInfoModelInstance->
            val audioid = try {preAudioInfoModelInstance.audioid.toInt()}catch (e:Exception){-1}
            if(audioid==-1)return@forEach
            // A file counts as already linked only when both its `audioId` and its `fileId` match
            // the same entry.
            if(file.audioId!=null&&audioid==file.audioId){
                val validId =  preAudioInfoModelInstance.materialFieldId
                 if(mediaId == validId)
                    flagExist =true
            }
        }
        if(flagExist){//已关联过的文件跳过
            return
        }else if (file is MediaFile){
            //查已选走删除，未选走添加
            selectedCourseMaterialFiles.value.orEmpty().forEach { if (it.fileId == file.fileId) {flagExist = true} }
            if (flagExist) {//已选
                selectedCourseMaterialFiles.value = selectedCourseMaterialFiles.value?.filter { it.fileId!=file.fileId }
                // Removing the last item also leaves editing mode.
                if ((selectedCourseMaterialFiles.value?.size ?: 0)==0)isEditing.value =false
            }else{//未选
                val instance = mutableListOf<SelectedCourseMaterialFile>().apply {
                    addAll(selectedCourseMaterialFiles.value.orEmpty())
                    // A file without an audioId is not added.
                    add(SelectedCourseMaterialFile(file.content, file.fileId, file.audioId ?: return, file.fileName, file.fileType, editable = isEditing.value ?: false))
                }
                selectedCourseMaterialFiles.value = instance
            }
        }
    }

    /**长按文件使之显示删除*/
    fun handleFileItemLongPress(file: SelectedCourseMaterialFile){
        // A long press is ignored while editing. Otherwise it switches editing on first, so the
        // mediator marks every item editable, and then checks only the pressed item.
        if(isEditing.value==true)return
        isEditing.value =true
        selectedCourseMaterialFiles.value =selectedCourseMaterialFiles.value?.map { if (it.fileId == file.fileId) it.checked = true;it }
    }

    /**处理文件，若处于可选状态由此方法接管，若不处于删除状态则交由外部处理点击事件*/
    fun handleFileItemClick(file: SelectedCourseMaterialFile): Boolean {
        // Returning false tells the caller to handle the click as a normal open or preview.
        if(isEditing.value!=true)return false
        attemptToSelectedFile(file)
        return true
    }

    /**选择某个文件*/
    private fun attemptToSelectedFile(file: SelectedCourseMaterialFile){
        // Items are matched by `fileId`, so every entry with that id flips its `checked` state.
        selectedCourseMaterialFiles.value = selectedCourseMaterialFiles.value?.map { if (it.fileId == file.fileId) it.checked=!it.checked;it }
    }
    /**判断是否选中所有并全/都选*/
    fun attemptToSelectAll(){
        // `all` on an empty list is true, and a null list also counts as true. Example: three
        // items with two checked gives false, so all three become checked; pressing again unchecks
        // all of them.
        val flagIsSelectAll = selectedCourseMaterialFiles.value?.all { it.checked ==true }?:true
        if(flagIsSelectAll)
            selectedCourseMaterialFiles.value = selectedCourseMaterialFiles.value?.map { if(it.checked) it.checked = false;it } //取消全选
        else
            selectedCourseMaterialFiles.value = selectedCourseMaterialFiles.value?.map { if(!it.checked) it.checked = true;it } //保证文件全选
    }
    /**取消本次素材整理*/
    fun cancelEditing() { isEditing.value=false }

    /**将被选择文件移除*/
    fun removeSelectedFile(){
        // Keeps only the unchecked items; an empty result ends editing mode.
        selectedCourseMaterialFiles.value = selectedCourseMaterialFiles.value?.filter { !it.checked }
        if ((selectedCourseMaterialFiles.value?.size ?: 0)==0)isEditing.value =false
    }

    /**批量添加文件*/
    fun <T:Checkable> addFiles(files: List<T>){
        val filteredList = mutableListOf<SelectedCourseMaterialFile>()
        files.forEach {
            // Non-MediaFile entries are ignored, which lets `it.fileId` be used through the smart
            // cast below.
            if(!(it is MediaFile))return@forEach
            var flagExist = false
            selectedCourseMaterialFiles.value.orEmpty().forEach {orig->
                if(orig.fileId ==it.fileId)
                    flagExist = true
            }
            // New items start unchecked and take the current editing state. Files whose fileId is
            // already in the list are skipped, as are files without an audioId.
            if(!flagExist )filteredList.add(SelectedCourseMaterialFile(it.content, it.fileId, it.audioId ?: return@forEach, it.fileName, it.fileType,false,isEditing.value ?: false))
        }
        // Existing items keep their order, and the new files are appended after them in input
        // order.
        val list =  mutableListOf<SelectedCourseMaterialFile>().apply {
            addAll(selectedCourseMaterialFiles.value.orEmpty())
            addAll(filteredList)
        }
        selectedCourseMaterialFiles.value=list
    }
    /**批量移除文件*/
    fun <T:Checkable> removeFiles(files: List<T>){
        val filteredList = mutableListOf<Int>()
        files.forEach {
            if(!(it is MediaFile))return@forEach
            // Holds the index of the last list entry whose `fileId` matches this file, or -1 if
            // none matches.
            var flagExist = -1
            selectedCourseMaterialFiles.value.orEmpty().forEachIndexed {index,orig->
                if(orig.fileId ==it.fileId)
                    flagExist = index
            }
            if(flagExist!=-1)filteredList.add(flagExist)
        }
        // Drops every collected index in one pass, so removals do not shift the other indices.
        selectedCourseMaterialFiles.value=selectedCourseMaterialFiles.value.orEmpty().filterIndexed {index,_ -> !filteredList.contains(index) }
        if ((selectedCourseMaterialFiles.value?.size ?: 0)==0)isEditing.value =false
    }

    /**关联素材到指定课程*/
    fun attach(classRoomId: Int,teacherId: Int) {
        // Checks run in this order: an empty selection first, then a non-positive classroom id or
        // a negative teacher id.
        if (selectedCourseMaterialFiles.value.isNullOrEmpty()) {
            relateCourseMaterialStatus.value =  NetworkState.error(Error("请先选择需要关联的素材"))
            return
        }
        if (classRoomId <= 0 || teacherId < 0) {
            relateCourseMaterialStatus.value =  NetworkState.error(Error("提交失败，请退出当前操作"))
            return
        }
        // Builds a string such as "3,8," from the `audioId` values only to check that it is not
        // blank; the request body is built separately below.
        val audioIds = StringBuffer().apply {
            selectedCourseMaterialFiles.value.orEmpty().forEach {
                this.append(it.audioId).append(",")
            }
        }.toString()
        if (audioIds.isBlank()) {
            relateCourseMaterialStatus.value =  NetworkState.error(Error("提交失败，请退出当前操作"))
            return
        }

        // Example body: {"classRoom":"12","resource":[{"audio":3,"material":41}]}. `teacherId` is
        // only validated and is not sent.
        val dataJSonObject = JSONObject()
        dataJSonObject.put("classRoom", classRoomId.toString())
        val materialsJSonArray = JSONArray()
        selectedCourseMaterialFiles.value.orEmpty().forEach {
            val materialJSonObj = JSONObject()
            materialJSonObj.put("audio", it.audioId)
            materialJSonObj.put("material", it.fileId)
            materialsJSonArray.put(materialJSonObj)
        }
        dataJSonObject.put("resource", materialsJSonArray)


        val netInterface = RetrofitHelper.getClient().create(ClassSourceAddApi::class.java)
        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // `value` can be set directly in the callbacks.
        netInterface.attachSource(dataJSonObject.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CodeStatusModel> {
                override fun onComplete() {}
                // Marks the request as loading before any response arrives.
                override fun onSubscribe(d: Disposable) { relateCourseMaterialStatus.value =  NetworkState.LOADING }
                override fun onNext(t: CodeStatusModel) {
                    if (t.code == 200) {
                        // Creates `audioInfos` if it is absent so that the appends below have a
                        // list to go into.
                        PrepareLessonsMainActivity.mLessonModel?.let { if (it.audioInfos == null) it.audioInfos = arrayListOf() }
                        selectedCourseMaterialFiles.value.orEmpty().forEach {

                            val fileType = it.fileType
                            // Audio and unknown files get no cover. Videos get a frame URL made by
                            // appending a query suffix to the content URL. Images, documents and
                            // other types use the content URL itself.
                            val cover = when(fileType){
                                FileType.AUDIO,FileType.UNKNOWN->null
                                FileType.VIDEO->it.content+"?vframe/jpg/offset/1/w/100/h/100"
                                else->it.content
                            }
                            val src = it.content
                            val audioId =it.audioId
                            val name = it.fileName
                            val materialFieldId =it.fileId
                            // Maps the enum to the type string stored in the lesson model.
                            val fileType2 =  when(fileType){
                                FileType.AUDIO->"audio"
                                FileType.VIDEO->"video"
                                FileType.IMAGE->"image"
                                FileType.DOCUMENT->"application"
                                else->"unknown"
                            }
                            // The `audioId` is stored as a string, which `attemptToAdd` parses
                            // back to an Int when checking for already linked files. The selected
                            // list itself is not cleared here.
                            PrepareLessonsMainActivity.mLessonModel?.audioInfos?.add(PreparelessonAudioInfoModel(cover,src,"$audioId",name,fileType2,materialFieldId))
                        }
                        // LOADED is set only after every selected file has been copied into the
                        // lesson model.
                        relateCourseMaterialStatus.value =  NetworkState.LOADED //关联成功
                    } else relateCourseMaterialStatus.value =  NetworkState.error(Error("提交失败,请稍后重试"))
                }
                override fun onError(e: Throwable) {
                    // IOExceptions map to the shared network error; any other failure shows its
                    // message, or a fallback text when the message is null.
                    if (e is IOException)  relateCourseMaterialStatus.value =  NetworkState.error(Error.ERROR_NETWORK)
                    else   relateCourseMaterialStatus.value =  NetworkState.error(Error(e.message ?: "未知错误"))
                }
            })
    }
}
