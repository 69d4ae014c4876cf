/*
 * Holds the state of a class-tag editing screen: the user's customized tags and a trending list
 * whose flags mirror them. The init block seeds the customized tags from the constructor, links
 * the trending list to them through a mediator source, and then starts loadTrendingTags. Adding,
 * toggling and deleting each replace the customized list with a new list on the main thread, and
 * the mediator then re-flags the trending tags. A successful add also writes a history row on a
 * new background thread, and only then posts addTagAction. Duplicate and limit hints are sent as
 * single-shot events.
 */
package com.zenritec.preparelesson.classprofile.viewmodel

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.preparelesson.classprofile.db.ClassTagRecordDBHelper
import com.zenritec.preparelesson.classprofile.db.CurClassTagHistoryDo
import com.zenritec.preparelesson.classprofile.vo.CustomizedClassTagVO
import com.zenritec.preparelesson.classprofile.vo.TrendingClassTagVO
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import retrofit2.HttpException

/**
 * 与 AppCompatAct(FragmentActivity) 绑定:
 *
 * ```kotlin
 * val viewModel = ViewModelProvider(this, EditClassTagsViewModelFactory(initTags)).get(EditClassTagsViewModel::class.java)
 * ```
 *
 */
class EditClassTagsViewModel(initTags: List<CustomizedClassTagVO>) : ViewModel() {

    /**
     * 个性化的标签{上课时用户输入或从{[_trendingTags]}中选中}
     */
    private val _customizedTags: MutableLiveData<List<CustomizedClassTagVO>> =
        MutableLiveData<List<CustomizedClassTagVO>>()
    val customizedTags: LiveData<List<CustomizedClassTagVO>> get() = _customizedTags

    /**
     * 添加标签的动作
     */
    private val _addTagAction: SingleLiveEvent<Any> = SingleLiveEvent<Any>()
    val addTagAction: LiveData<Any> get() = _addTagAction

    /**
     * 提示输入的内容重复1
     */
    private val _duplicateTagHint: SingleLiveEvent<Any> = SingleLiveEvent<Any>()
    val duplicateTagHint: LiveData<Any> get() = _duplicateTagHint

    /**
     * 提示个性化标签已达最大数
     */
    private val _maxTagsCountHint: SingleLiveEvent<Any> = SingleLiveEvent<Any>()
    val maxTagsCountHint: LiveData<Any> get() = _maxTagsCountHint

    /**
     * 加载[_trendingTags]的状态
     */
    private val _loadTagsStatus: MutableLiveData<LoadStatus> = MutableLiveData<LoadStatus>()
    val loadStatus: LiveData<LoadStatus> get() = _loadTagsStatus

    /**
     * 可以直接选中的标签
     */
    private val _trendingTags: MediatorLiveData<List<TrendingClassTagVO>> =
            MediatorLiveData<List<TrendingClassTagVO>>()
    val trendingTags: LiveData<List<TrendingClassTagVO>> get() = _trendingTags

    private val fakeTags = listOf<TrendingClassTagVO>(
        TrendingClassTagVO("课堂"),
        TrendingClassTagVO("早读"),
        TrendingClassTagVO("晚听"),
        TrendingClassTagVO("Role play"),
        TrendingClassTagVO("自然拼读"),
        TrendingClassTagVO("原典课堂"),
        TrendingClassTagVO("书虫"),
        TrendingClassTagVO("黑骏马"),
        TrendingClassTagVO("儿歌"),
        TrendingClassTagVO("语文一年级上册")
    )

    init {
        // An empty initTags leaves the value null, and every method below treats null and an empty
        // list the same way.
        if (initTags.isNotEmpty()) {
            _customizedTags.value = initTags
        }
        // The mediator re-runs this only while trendingTags has an active observer. It recomputes
        // each trending tag's flag from the current customized tags.
        _trendingTags.addSource(_customizedTags, object : androidx.lifecycle.Observer<List<CustomizedClassTagVO>> {
            override fun onChanged(cusTags: List<CustomizedClassTagVO>?) {
                if (cusTags != null && cusTags.isNotEmpty()) {
                    // Before the first load the trending value is null, so this yields null and
                    // flags nothing. For example, customized ["Role play"] marks only "Role play"
                    // and clears the flag on every other trending tag.
                    _trendingTags.value = _trendingTags.value?.map { trendingTag ->
                        val index = cusTags.indexOfFirst { tag -> tag.text == trendingTag.text }
                        if (index != -1) {
                            // The copy keeps the text and sets the second field to true when a
                            // customized tag has exactly the same text, or to false otherwise.
                            return@map trendingTag.copy(trendingTag.text, true)
                        } else {
                            return@map trendingTag.copy(trendingTag.text, false)
                        }
                    }
                } else {
                    // An empty or null customized list clears the flag on every trending tag.
                    _trendingTags.value = _trendingTags.value?.map {
                        return@map it.copy(it.text, false)
                    }
                }
            }
        })
        // Starting the load here lets the list appear without a call from the screen. The method
        // is public, so the screen can call it again to reload.
        loadTrendingTags()
    }

    fun loadTrendingTags() {
        Observable.create(object : ObservableOnSubscribe<List<TrendingClassTagVO>> {
            override fun subscribe(emitter: ObservableEmitter<List<TrendingClassTagVO>>) {
                // This pause runs on the io thread from subscribeOn, so the main thread is not
                // blocked.
                SystemClock.sleep(1_000)
                // The flags are computed here because the mediator cannot flag a list that does
                // not exist yet. Customized tags chosen before the load finishes are therefore
                // still shown as flagged.
                val customizedTags = _customizedTags.value
                val tags: List<TrendingClassTagVO> =
                    if (customizedTags != null && customizedTags.isNotEmpty()) {
                        fakeTags.map { trendingTag ->
                            val customizedTagIndex =
                                customizedTags.indexOfFirst { tag -> tag.text == trendingTag.text }
                            if (customizedTagIndex != -1) {
                                return@map trendingTag.copy(trendingTag.text, true)
                            } else {
                                return@map trendingTag.copy(trendingTag.text, false)
                            }
                        }
                    } else {
                        // With no customized tags, fakeTags is emitted unchanged, with whatever
                        // flags it was built with.
                        fakeTags
                    }
                emitter.onNext(tags)
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<TrendingClassTagVO>> {
                override fun onComplete() {
                    // do nothing
                }

                override fun onSubscribe(d: Disposable) {
                    // onSubscribe runs on the thread that called loadTrendingTags, not on the io
                    // thread. setValue therefore requires that this method is called from the main
                    // thread.
                    _loadTagsStatus.value = LoadStatus.Loading()
                }

                override fun onNext(t: List<TrendingClassTagVO>) {
                    // The list is set before Success, so observers of the status already see the
                    // new list.
                    _trendingTags.value = t
                    _loadTagsStatus.value = LoadStatus.Success()
                }

                override fun onError(e: Throwable) {
                    // IOException and HttpException map to fixed messages. Any other error uses
                    // its own message, or a fixed fallback when that message is null.
                    val msg = when (e) {
                        is IOException -> "请检查网络是否可用"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _loadTagsStatus.value = LoadStatus.Fail(msg)
                }
            })
    }

    /**
     * 尝试添加[text]
     */
    fun attemptToAddTags(text: String) {
        // This is the typed-input path. Unlike toggleTags, it never removes a tag, and it reports
        // duplicates instead of ignoring them.
        val cusTags = _customizedTags.value
        if (cusTags != null && cusTags.isNotEmpty()) {
            // Adding stops at five tags. With four tags a fifth is added; with five, only the
            // limit hint fires and nothing changes.
            if (cusTags.size >= 5) {
                _maxTagsCountHint.value = Any()
                return
            } else {// 5个未满,需要检查上课中是否已添加此内容
                val duplicatedTagIndex =
                    cusTags.indexOfFirst {
                        // The match is exact and case-sensitive with no trimming, so "Role play"
                        // and "role play" count as different tags.
                        it.text == text
                    }
                if (duplicatedTagIndex == -1) {
                    // plus returns a new list, so observers and the mediator see a changed value.
                    _customizedTags.value = cusTags.plus(CustomizedClassTagVO(text))
                    // 添加标签的历史记录
                    Thread(object : Runnable {
                        override fun run() {
                            // The insert uses the current time. postValue is needed because this
                            // thread is not the main thread, and addTagAction fires only after the
                            // insert returns.
                            ClassTagRecordDBHelper.getInstance().insert(CurClassTagHistoryDo(text, System.currentTimeMillis()))
                            _addTagAction.postValue(Any())
                        }
                    }).start()
                } else {
                    // The list is left unchanged, and no history row is written.
                    _duplicateTagHint.value = Any()
                }
            }
        } else {// 空
            // For the first tag there is nothing to compare against and no limit to check.
            _customizedTags.value = listOf(CustomizedClassTagVO(text))
            // 添加标签的历史记录
            Thread(object : Runnable {
                override fun run() {
                    ClassTagRecordDBHelper.getInstance().insert(CurClassTagHistoryDo(text, System.currentTimeMillis()))
                    _addTagAction.postValue(Any())
                }
            }).start()
        }
    }

    /**
     * This is the tap-on-a-trending-tag path. A tag already present is removed; otherwise the tag
     * is added under the same five-tag limit, and a history row is recorded.
     */
    fun toggleTags(text: String) {

        val cusTags = _customizedTags.value
        if (cusTags != null && cusTags.isNotEmpty()) {
            val cusTagsIndex = cusTags.indexOfFirst {
                it.text == text
            }
            // Removal is checked before the limit, so a user with five tags can still deselect
            // one. Removing a tag writes no history.
            if (cusTagsIndex != -1) {
                _customizedTags.value = cusTags.filter {
                    it.text != text
                }
                return
            }
            // Example: five tags, and the user taps a sixth text that is not in the list. Only
            // maxTagsCountHint fires.
            if (cusTags.size >= 5) {
                _maxTagsCountHint.value = Any()
                return
            }
            _customizedTags.value = cusTags.plus(CustomizedClassTagVO(text))
            // 添加标签的历史记录
            Thread(object : Runnable {
                override fun run() {
                    ClassTagRecordDBHelper.getInstance().insert(CurClassTagHistoryDo(text, System.currentTimeMillis()))
                    _addTagAction.postValue(Any())
                }
            }).start()
        } else {
            _customizedTags.value = listOf(CustomizedClassTagVO(text))
            // 添加标签的历史记录
            Thread(object : Runnable {
                override fun run() {
                    ClassTagRecordDBHelper.getInstance().insert(CurClassTagHistoryDo(text, System.currentTimeMillis()))
                    _addTagAction.postValue(Any())
                }
            }).start()
        }
    }


    /**
     * Every entry with this text is removed. A null list stays null, and no history row or event
     * is produced.
     */
    fun deleteCustomizedTags(text: String) {
        _customizedTags.value = _customizedTags.value?.filter { tag -> tag.text != text }
    }
}
