/*
 * Loads the teacher command entries a classroom feedback screen can reply to, and passes the
 * screen's pick, comment and delete requests to observers as events. get() runs from the last init
 * block when the object is built. It zips a class-detail request with a class-type request and
 * turns the two responses into an ordered list of CommandTypeVO. That list is published through
 * commandTypes, and loading progress goes to getLogsStatus. A MediatorLiveData watches the list
 * and exposes its first checked entry as selectedCommandType, while attemptToSelectCommand
 * rebuilds the list so that one entry is checked. Each media action pairs a private event holder
 * with a public property and a method that pushes its argument to observers.
 */
package com.zenritec.function.courseLearningLogRating.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.kotlin.getErrorMsg

import com.data.network.model.ClassScriptTypeIdModel
import com.data.network.model.ClassTypeModel
import com.data.network.model.Model
import com.domain.preparelesson.GetClassDetailUnit
import com.domain.preparelesson.GetClassTypeUnit
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.courseLearningLogRating.vo.TeacherComment
import com.zenritec.function.courseLearningLogRating.vo.commandtype.AudioCommandVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.CommandTypeVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.CustomCommandType
import com.zenritec.function.courseLearningLogRating.vo.commandtype.MultipleChoiceCommandVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.PhotoCommandVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.TextCommandVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.VideoCommandVO

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

/**
 * Only get() checks classroomId. A value of zero or less makes loading fail at once, and no
 * request is sent.
 */
class CourseCommandFeedBackContainerViewModel(private val classroomId: Int) : ViewModel() {
    /**
     * Set to Loading when the zipped request is subscribed, then to Success or Fail by the
     * Observer in get().
     */
    private val _getLogSStatus = MutableLiveData<LoadStatus>()
    val getLogsStatus: LiveData<LoadStatus>
        get() = _getLogSStatus

    /**
     * Filled in onSubscribe and disposed in onCleared, so a response that arrives after the view
     * model is cleared is not delivered.
     */
    private var getLogsDisposable: Disposable? = null


    private val _handelPickVideoAction = SingleLiveEvent<TeacherComment>()
    /**
     * This property has the mutable type, so code outside the class can also set a value;
     * pickVideo is the route this class offers.
     */
    val handelPickVideoAction: MutableLiveData<TeacherComment> = _handelPickVideoAction

    /**
     * Like every action method here, this assigns value directly, which LiveData only allows on
     * the main thread.
     */
    fun pickVideo(comment: TeacherComment) {
        _handelPickVideoAction.value = comment
    }

    private val _handleCommentViaVideoAction = SingleLiveEvent<CommentOption>()
    val handleCommentViaVideoAction: LiveData<CommentOption>
        get() {
            return _handleCommentViaVideoAction
        }

    /**
     * Only forwards the option; what happens next is decided by whoever observes
     * handleCommentViaVideoAction.
     */
    fun attemptToCommentViaVideo(option: CommentOption) {

        _handleCommentViaVideoAction.value = option
    }

    private val _handelDeleteVideoAction = SingleLiveEvent<Int>()
    /**
     * The delete events carry a reply id rather than a TeacherComment, the same for video, picture
     * and audio.
     */
    val handelDeleteVideoAction: MutableLiveData<Int> = _handelDeleteVideoAction

    fun deleteVideo(replyId: Int) {
        _handelDeleteVideoAction.value = replyId
    }

    private val _handelPickPictureAction = SingleLiveEvent<TeacherComment>()
    val handelPickPictureAction: MutableLiveData<TeacherComment> = _handelPickPictureAction

    fun pickPicture(comment: TeacherComment) {
        _handelPickPictureAction.value = comment
    }

    private val _handleCommentViaPictureAction = SingleLiveEvent<CommentOption>()
    val handleCommentViaPictureAction: LiveData<CommentOption>
        get() {
            return _handleCommentViaPictureAction
        }

    fun attemptToCommentViaPicture(option: CommentOption) {

        _handleCommentViaPictureAction.value = option
    }

    private val _handelPickPictureIncludeDoodleAction = SingleLiveEvent<TeacherComment>()
    /**
     * Unlike the other pick events, this one is exposed as read-only LiveData.
     */
    val handelPickPictureIncludeDoodleAction: LiveData<TeacherComment> =
        _handelPickPictureIncludeDoodleAction

    fun pickPictureIncludeDoodle(teacherComment: TeacherComment) {
        _handelPickPictureIncludeDoodleAction.value = teacherComment
    }

    private val _handelDeletePictureAction = SingleLiveEvent<Int>()
    val handelDeletePictureAction: MutableLiveData<Int> = _handelDeletePictureAction

    fun deletePicture(replyId: Int) {
        _handelDeletePictureAction.value = replyId
    }


    private val _handelPickAudioAction = SingleLiveEvent<TeacherComment>()
    val handelPickAudioAction: MutableLiveData<TeacherComment> = _handelPickAudioAction

    fun pickAudio(comment: TeacherComment) {
        _handelPickAudioAction.value = comment
    }

    private val _handleCommentViaAudioAction = SingleLiveEvent<CommentOption>()
    val handleCommentViaAudioAction: LiveData<CommentOption>
        get() {
            return _handleCommentViaAudioAction
        }

    fun attemptToCommentViaAudio(option: CommentOption) {
        _handleCommentViaAudioAction.value = option
    }

    private val _handelDeleteAudioAction = SingleLiveEvent<Int>()
    val handelDeleteAudioAction: MutableLiveData<Int> = _handelDeleteAudioAction

    fun deleteAudio(replyId: Int) {
        _handelDeleteAudioAction.value = replyId
    }

    /**
     * The list is always replaced, never changed in place: get() publishes a new list and
     * attemptToSelectCommand maps to new objects, and each replacement makes the mediator below
     * recompute.
     */
    private val _commandTypes = MutableLiveData<List<CommandTypeVO>>()
    val commandTypes: LiveData<List<CommandTypeVO>> = _commandTypes
    /**
     * Only the source added in the first init block updates this holder.
     */
    private val _selectedCommandType: MediatorLiveData<CommandTypeVO> = MediatorLiveData<CommandTypeVO>()

    /**
     * This block must follow the declarations of _commandTypes and _selectedCommandType, because
     * Kotlin runs property initializers and init blocks in file order. A null or empty list, or
     * one with nothing checked, sets the selection to null.
     */
    init {
        // 选中项为列表中第一个被勾选的指令
        _selectedCommandType.addSource(_commandTypes) { list: List<CommandTypeVO>? ->
            val commandTypeVO: CommandTypeVO? = list?.firstOrNull { item -> item.isChecked }
            _selectedCommandType.value = commandTypeVO
        }
    }

    /**
     * The mediator only listens to _commandTypes while it has active observers, so the selection
     * is recomputed only while someone observes this property.
     */
    val selectedCommandType: LiveData<CommandTypeVO> = _selectedCommandType

    /**
     * Runs once from the second init block. Calling it again starts a new zipped request and
     * replaces the stored disposable.
     */
    fun get() {
        if (classroomId <= 0) {
            // Fail is set synchronously and no Loading state comes before it.
            _getLogSStatus.value = LoadStatus.Fail("数据异常")
            return
        }

        //可回复的指令类型id
        val reliedCommandIds = listOf<Int>(206, 207, 301, 216, 226, 401, 402, 403)

        // Each request subscribes on the io scheduler, so the two run at the same time; zip waits
        // for one result from each before it combines them.
        val classDetailObservable = GetClassDetailUnit(classroomId.toString()).doObservable()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        val typeObservable =
            GetClassTypeUnit().doObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
        // zip pairs results in order, the first class-detail result with the first class-type
        // result. Only ids listed in reliedCommandIds reach the second matching step below.
        io.reactivex.Observable.zip(classDetailObservable,
            typeObservable,
            object : BiFunction<Model<List<ClassScriptTypeIdModel>>, Model<List<ClassTypeModel>>, List<CommandTypeVO>> {
                override fun apply(
                    idModel: Model<List<ClassScriptTypeIdModel>>,
                    typeModel: Model<List<ClassTypeModel>>
                ): List<CommandTypeVO> {
                    // If either response code is not 200, the combiner returns an empty list.
                    // onNext still reports that as Success, with no entries and a null selection.
                    if (idModel.code == 200 && typeModel.code == 200) {
                        val commandLists = mutableListOf<CommandTypeVO>()

                        // If data is null, this cast throws. The exception leaves the combiner and
                        // reaches onError as a Fail status.
                        val idList = idModel.data as List<ClassScriptTypeIdModel>
                        val typeContainerList = typeModel.data

                        // Collects every typeList under each container's classScriptTypeList into
                        // one flat list; 8 is only the starting capacity.
                        val classTypeList = ArrayList<ClassTypeModel.Type>(8)
                        typeContainerList?.forEach {
                            if ((it.classScriptTypeList?.size ?: 0) > 0) {
                                it.classScriptTypeList.forEach {
                                    classTypeList.addAll(it.typeList)
                                }
                            }
                        }
                        //占位项，默认选中
                        commandLists.add(VideoCommandVO(index = commandLists.size,
                            scriptId = 0,
                            typeId = 216,
                            typeName = "照片记录",
                            customCommandType = CustomCommandType.Video,
                            isChecked = true))
                        // The fixed entry added just above sits at index 0 and is the only checked
                        // one, so the mediator selects it until the user picks another. For each
                        // script, the first content must have a priority of 1 or more. Type ids
                        // 104 and 108 add one audio entry each, but only when classTypeList is not
                        // empty, because that check runs inside its loop.
                        idList.forEach { scriptTypeId ->
                            var isHandledThisTypeId = false
                            // Here return@handled acts as continue. Once isHandledThisTypeId is
                            // true, the remaining types are skipped for this script.
                            classTypeList.forEach handled@{ classTypeModelType ->
                                //104、108每条只添加一次
                                if (isHandledThisTypeId) return@handled
                                // A script with no content, or whose first content has a null
                                // priority, counts as 0 and is skipped. Passing this check
                                // guarantees a first element, so the get(0) calls for 401 to 403
                                // stay in range.
                                if ((scriptTypeId.classScriptContent?.firstOrNull()?.priority
                                        ?: 0) < 1) return@handled
                                when (scriptTypeId.classScriptTypeId) {
                                    //逐句跟读
                                    104 -> {
                                        // Every entry's index is the list size at the moment it is
                                        // added, so it equals its position: the first entry after
                                        // the fixed one gets 1.
                                        commandLists.add(
                                            AudioCommandVO(index = commandLists.size,
                                                scriptId = scriptTypeId.scriptId,
                                                typeId = 104,
                                                typeName = "逐句跟读",
                                                isChecked = false,
                                                customCommandType = CustomCommandType.Audio))
                                        isHandledThisTypeId = true
                                    }
                                    //语音回复
                                    108 -> {
                                        commandLists.add(
                                            AudioCommandVO(index = commandLists.size,
                                                scriptId = scriptTypeId.scriptId,
                                                typeId = 108,
                                                typeName = "语音回复",
                                                isChecked = false,
                                                customCommandType = CustomCommandType.Audio))
                                        isHandledThisTypeId = true
                                    }
                                }
                                // Only 104 and 108 set the flag, so every other id falls through
                                // and is matched against the current type.
                                if (isHandledThisTypeId) return@handled
                                //再对教师指令的类型和ClassScriptTypeIdModel类型id进行匹配
                                if (scriptTypeId.classScriptTypeId == classTypeModelType.id && reliedCommandIds.contains(
                                        scriptTypeId.classScriptTypeId)
                                ) {
                                    // The entry takes its id and name from the matching
                                    // ClassTypeModel.Type, not from the script. A script therefore
                                    // adds one entry for every element of classTypeList that
                                    // carries its id.
                                    when (scriptTypeId.classScriptTypeId) {
                                        //206、207、301 -> 语音回复
                                        206, 207, 301
                                        -> commandLists.add(AudioCommandVO(index = commandLists.size,
                                            scriptId = scriptTypeId.scriptId,
                                            typeId = classTypeModelType.id,
                                            typeName = classTypeModelType.name,
                                            isChecked = false,
                                            customCommandType = CustomCommandType.Audio))
                                        //216 -> 视频批注
                                        216 -> commandLists.add(VideoCommandVO(index = commandLists.size,
                                            scriptId = scriptTypeId.scriptId,
                                            typeId = classTypeModelType.id,
                                            typeName = classTypeModelType.name,
                                            customCommandType = CustomCommandType.Video,
                                            isChecked = false))
                                        //226 -> 图片批注
                                        226 -> commandLists.add(PhotoCommandVO(index = commandLists.size,
                                            scriptId = scriptTypeId.scriptId,
                                            typeId = classTypeModelType.id,
                                            typeName = classTypeModelType.name,
                                            customCommandType = CustomCommandType.Photo,
                                            isChecked = false))
                                        //401 -> 选择题，402、403 -> 文字回复
                                        401,
                                        402,
                                        403
                                        -> commandLists.add(
                                            when (scriptTypeId.classScriptTypeId) {
                                                401 -> {
                                                    val practice =
                                                        scriptTypeId.classScriptContent?.get(0)?.ext?.practice
                                                    val answers = mutableListOf<String>()
                                                    // Options marked bAnswer become letters by position:
                                                    // if the options at indices 0 and 2 are correct,
                                                    // answers is [A, C]. With no practice, or hasAnswer
                                                    // false, the list stays empty.
                                                    if (practice != null && practice.hasAnswer) {
                                                        practice.options?.forEachIndexed { index, option ->
                                                            if (option.bAnswer) answers.add(('A' + index).toString())
                                                        }
                                                    }
                                                    MultipleChoiceCommandVO(index = commandLists.size,
                                                        scriptId = scriptTypeId.scriptId,
                                                        typeId = classTypeModelType.id,
                                                        typeName = classTypeModelType.name,
                                                        isChecked = false,
                                                        customCommandType = CustomCommandType.MultipleChoice,
                                                        answers = answers)
                                                }
                                                else -> {
                                                    val practice =
                                                        scriptTypeId.classScriptContent?.get(0)?.ext?.practice
                                                    val answers = mutableListOf<String>()
                                                    // For 402 and 403, the answer texts are copied in
                                                    // order, and a null content becomes an empty string
                                                    // so that positions still line up.
                                                    if (practice != null && practice.hasAnswer) {
                                                        practice.answers?.forEach {
                                                            answers.add(it.content ?: "")
                                                        }
                                                    }
                                                    TextCommandVO(index = commandLists.size,
                                                        scriptId = scriptTypeId.scriptId,
                                                        typeId = classTypeModelType.id,
                                                        typeName = classTypeModelType.name,
                                                        isChecked = false,
                                                        customCommandType = CustomCommandType.Text,
                                                        answers = answers)
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                        }
                        // The order is the fixed entry first, then entries in idList order. The
                        // index values and the selection both depend on this order.
                        return commandLists
                    }
                    return emptyList<CommandTypeVO>()
                }
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<List<CommandTypeVO>> {
                override fun onComplete() {
                }

                // Runs on the thread that calls subscribe, before either request finishes, so
                // Loading is set first. This is why get() must be called on the main thread.
                override fun onSubscribe(d: Disposable) {
                    getLogsDisposable = d
                    _getLogSStatus.value = LoadStatus.Loading()
                }

                // observeOn delivers this on the main thread. Publishing the list makes the
                // mediator pick the checked entry.
                override fun onNext(t: List<CommandTypeVO>) {
                    _getLogSStatus.value = LoadStatus.Success()
                    _commandTypes.value = t
                }

                // Request errors and exceptions thrown in the combiner both end here; commandTypes
                // keeps its previous value.
                override fun onError(e: Throwable) {
                    _getLogSStatus.value = LoadStatus.Fail(getErrorMsg(e))
                }

            })
    }

    /**
     * Entries are matched by index, not identity, so the argument only needs the wanted index. If
     * no entry matches, every entry becomes unchecked and the selection becomes null. While no
     * list is loaded, map on null gives null and nothing changes.
     */
    fun attemptToSelectCommand(command: CommandTypeVO) {
        _commandTypes.value = _commandTypes.value?.map { item ->
            val isChecked = item.index == command.index
            // Each entry is rebuilt with its own constructor to set isChecked. AudioCommandVO,
            // MultipleChoiceCommandVO and TextCommandVO take isChecked before customCommandType,
            // while VideoCommandVO and PhotoCommandVO take it after. Any other subtype lands in
            // the else branch and is rebuilt as a PhotoCommandVO.
            when (item) {
                is AudioCommandVO -> AudioCommandVO(item.index,
                    item.scriptId,
                    item.typeId,
                    item.typeName,
                    isChecked,
                    item.customCommandType)
                is VideoCommandVO -> VideoCommandVO(item.index,
                    item.scriptId,
                    item.typeId,
                    item.typeName,
                    item.customCommandType,
                    isChecked)
                is MultipleChoiceCommandVO -> MultipleChoiceCommandVO(item.index,
                    item.scriptId,
                    item.typeId,
                    item.typeName,
                    isChecked,
                    item.customCommandType, item.answers)
                is TextCommandVO -> TextCommandVO(item.index,
                    item.scriptId,
                    item.typeId,
                    item.typeName,
                    isChecked,
                    item.customCommandType, item.answers)
                else -> PhotoCommandVO(item.index,
                    item.scriptId,
                    item.typeId,
                    item.typeName,
                    item.customCommandType,
                    isChecked)

            }
        }
    }

    //******************************************处理保存图片************************************
    private val _isDownloadImage = MutableLiveData<Boolean>()
    val isDownloadImage: LiveData<Boolean>
        get() = _isDownloadImage

    private val _downloadImageResult = SingleLiveEvent<Result<DoodleImage>>()
    val downloadImageResult: LiveData<Result<DoodleImage>>
        get() = _downloadImageResult

    /**
     * Disposes the zipped request, so no result reaches the LiveData of a cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        getLogsDisposable?.dispose()
    }

    /**
     * get() writes _getLogSStatus synchronously in onSubscribe. This block must therefore stay
     * below the property declarations it touches, or those fields would still be null when it
     * runs.
     */
    init {
        get()
    }
}
