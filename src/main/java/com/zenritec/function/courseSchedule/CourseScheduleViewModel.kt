/*
 * Loads a student's study rules over Retrofit and turns them into a flat list of grid cells for a
 * weekly timetable, published through LiveData together with a load status. Creating the ViewModel
 * starts the first load, and getStudyRule can be called again to reload. The mapping runs on the
 * IO scheduler and builds one row of self-study markers plus one row per three-hour slot, each
 * with seven day columns. Results and status reach observers on the main thread, and the pending
 * request is disposed when the ViewModel is cleared.
 */
package com.zenritec.function.courseSchedule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.courseSchedule.api.StudyRule
import com.zenritec.function.courseSchedule.vo.Cell

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import retrofit2.HttpException

import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.function.courseSchedule.vo.ClassSet
import com.zenritec.function.courseSchedule.vo.ClassVO
import com.zenritec.function.courseSchedule.vo.LearningSelfCourseLabel
import com.zenritec.function.courseSchedule.vo.TimeStamp

import java.util.TreeMap

class CourseScheduleViewModel(private val studentId: Int) : ViewModel() {

  private val _cellsLiveData = MutableLiveData<List<Cell>>()
  val cellsLiveData: LiveData<List<Cell>> = _cellsLiveData
  private val _getStudyRuleStatus = MutableLiveData<LoadStatus>()
  val getStudyRuleStatus: LiveData<LoadStatus> = _getStudyRuleStatus
  /**
   * Holds the subscription of the latest getStudyRule call so that a reload or onCleared can
   * cancel it.
   */
  private var studyRuleDisposable: Disposable? = null

  init {
    getStudyRule()
  }

  override fun onCleared() {
    studyRuleDisposable?.dispose()
    super.onCleared()
  }

  fun getStudyRule() {
    RetrofitHelper.getClient().create(StudyRule::class.java).get(studentId = studentId)
      .map {
        // Only success == 1 counts as data. A null or empty item list still succeeds and yields an
        // empty cell list, while any other code throws and ends in onError.
        if (it.success == 1) {
          it.data?.items?.takeIf { items -> items.isNotEmpty() }?.let { studyRuleEntities ->
            val cells = mutableListOf<Cell>()
            // Six fixed slots cover 06:00 to 24:00, so a class whose hour is before 6 matches none
            // of them and is dropped.
            var timeStamps = mutableListOf (TimeStamp(1,"06:00", "09:00",6,9), TimeStamp(2,"09:00", "12:00",9,12), TimeStamp(3,"12:00", "15:00",12,15), TimeStamp(4,"15:00", "18:00",15,18)
            , TimeStamp(5,"18:00", "21:00",18,21), TimeStamp(6,"21:00", "24:00",21,24)
          )

            // classessMap初始化，每个时间段一个独立的数组
            val classesMap = TreeMap(timeStamps.associateWith { arrayOfNulls<ClassSet?>(7) })


            // 今天在本周中的位置
            val todayCalendarDate = DayUtil.getCurrentDate()
            val currentWeek = DayUtil.c_GetDatesInCurrentWeek(todayCalendarDate)[0].calendarDates
            // This is today's position among the current week's dates, or -1 if it is absent, in
            // which case no cell is marked as today. It is compared with the week-string index,
            // where index 0 is Sunday.
            val todayIndex = currentWeek.indexOf(todayCalendarDate)



            studyRuleEntities.forEach { studyRuleEntity ->
              // 获取week list
              val weeks = studyRuleEntity.week?.map { if (it.toString().toInt() >= 1) '1' else '0' }?.let {
                // Week strings shorter than seven are padded with '0', so "101" becomes
                // 1,0,1,0,0,0,0. Every character must be a digit, or toInt throws and the load
                // fails.
                val deta = 7 - it.size
                if (deta > 0) {
                  val tempList = mutableListOf<Char>()
                  repeat(deta) {
                    tempList.add('0')
                  }
                  it + tempList
                } else {
                  it
                }
              }?: listOf('0','0','0','0','0','0','0')


              weeks.forEachIndexed { index, s ->
                if ( s.toString().toInt() > 0) { // 确定有课程
                  // Index 0 is Sunday and goes to the last column, so the columns run from Monday
                  // (0) to Sunday (6).
                  var x = 6  //  x ：周节点
                  if (index != 0) {
                    x = index - 1
                  }
                  // 获取cell y 节点
                  val ruleData = studyRuleEntity.rule?.firstOrNull{ it.sort == index}?.data
                  if (ruleData != null) {
                    ruleData.forEach { timeTag ->
                      timeTag.time?.let { time ->
                        val hourTag = time.substring(0,time.indexOf(':')).toIntOrNull()
                        if (hourTag != null) {
                          // The hour is the text before the first ':', so "13:30:00" gives 13.
                          // That matches the 12–15 slot because the lower bound is inclusive and
                          // the upper bound exclusive.
                          val y = timeStamps.find {
                            it.threshold <= hourTag && it.maxTime > hourTag
                          }

                          if ( y!= null){
                            val weekName = when (index) {
                              0 -> {
                                "周日"
                              }
                              1 -> {
                                "周一"
                              }
                              2 -> {
                                "周二"
                              }
                              3 -> {
                                "周三"
                              }
                              4 -> {
                                "周四"
                              }
                              5 -> {
                                "周五"
                              }
                              else -> {
                                "周六"
                              }
                            }

                            // Drops the part after the last ':', so "13:30:00" becomes "13:30".
                            // This string is both the display suffix and the sort key used when
                            // the cells are emitted.
                            val scheduledTime = timeTag.time?.let { timeStr -> timeStr.substring(0, timeStr.lastIndexOf(':')) }
                            val newClassVo  = ClassVO(studyRuleEntity.classGradesId, studyRuleEntity.gradeName, studyRuleEntity.cover, timeTag.id, weekName + "   " + (scheduledTime ?: ""), scheduledTime.toString())
                            // Classes for the same slot and day accumulate in one ClassSet. The
                            // today flag is recomputed each time, but it is the same for every
                            // entry in a column.
                            val oldValue = classesMap[y]!![x]
                            if (!oldValue?.classes.isNullOrEmpty()) {
                              val classes = oldValue?.classes
                              classesMap[y]!![x] = ClassSet(classes?.plus(newClassVo), index == todayIndex)
                            } else {
                              classesMap[y]!![x] = ClassSet(listOf(newClassVo), index == todayIndex)
                            }
                          }
                        }

                      }
                    }
                  }
                }
              }
            }


            // The self-study row gets one entry per class on each flagged day and uses the same
            // Sunday-last column mapping, but it has no time. Its week string is not padded, so a
            // shorter string leaves the later days empty.
            val learningSelfCourseLabelCell = arrayOfNulls<ClassSet>(7)

            studyRuleEntities.forEach{studyRuleEntity ->
              studyRuleEntity.selfStudyWeek?.map {
                if (it.toString().toInt() >= 1) '1' else '0'
              }?.forEachIndexed { index, c ->
                if (c.toString().toInt() > 0) {
                  val weekTag  = if (index == 0) 6 else index-1

                  val oldOne = learningSelfCourseLabelCell[weekTag]
                  val newClassSetItem = ClassVO(studyRuleEntity.classGradesId, studyRuleEntity.gradeName, studyRuleEntity.cover, 200, "", "")
                  if (!oldOne?.classes.isNullOrEmpty()) {
                    val classes = oldOne?.classes
                    learningSelfCourseLabelCell[weekTag] = ClassSet(classes?.plus(newClassSetItem), index == todayIndex)
                  } else {
                    learningSelfCourseLabelCell[weekTag] = ClassSet(listOf(newClassSetItem), index == todayIndex)
                  }
                }
              }
            }
            // The cells form an eight-column grid read row by row. First come the label and seven
            // self-study cells, then, for each slot in TreeMap order, its TimeStamp followed by
            // seven day cells, giving 1 + 7 + 6 × 8 = 56 cells. Empty days become a default
            // ClassSet, so every position stays fixed.
            cells.add(LearningSelfCourseLabel())// 左上角 自主学习标签
            learningSelfCourseLabelCell.forEach {
              if ( it != null ) {
                // Sorting compares the HH:mm strings as text, which matches time order only when
                // all times have the same width.
                cells.add(it.copy(classes = it.classes?.sortedBy { it.scheduledTime }))
              } else {
                cells.add(ClassSet())
              }
            }
            classesMap.forEach { (timeStamp, classSets) ->
              cells.add(timeStamp)
              classSets.forEach {
                if ( it != null ) {
                  cells.add(it.copy(classes = it.classes?.sortedBy { it.scheduledTime }))
                } else {
                  cells.add(ClassSet())
                }
              }

            }

            cells
          }?: emptyList()
        } else {
          throw  Exception("服务器异常")
        }
      }
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : Observer<List<Cell>> {
        override fun onComplete() {
        }

        // Disposing the previous subscription here makes a reload cancel any request still in
        // flight. Loading is posted before any result arrives.
        override fun onSubscribe(d: Disposable) {
          studyRuleDisposable?.dispose()
          studyRuleDisposable = d
          _getStudyRuleStatus.value = LoadStatus.Loading()
        }

        // This runs on the main thread through observeOn, which LiveData.setValue requires.
        override fun onNext(t: List<Cell>) {
          _getStudyRuleStatus.value = LoadStatus.Success()
          _cellsLiveData.value = t
        }

        override fun onError(e: Throwable) {
          // HTTP and I/O errors get fixed messages. The exception thrown for a non-success
          // response, and any parsing error, passes its own message through.
          val msg = when (e) {
            is HttpException -> "服务器异常"
            is IOException -> "网络连接异常"
            else -> e.message
          }
          _getStudyRuleStatus.value = LoadStatus.Fail(msg)
        }
      })
  }
}
