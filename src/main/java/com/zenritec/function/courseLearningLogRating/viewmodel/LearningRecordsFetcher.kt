/*
 * Turns a CourseFilter into the sorted list of learning-record VOs for that course, as the flatMap
 * step after a course is chosen. It requests the course's records, rejects any reply whose code is
 * not 200, drops entries without a record or student id, and keeps one entry per student. Each
 * kept entry gets a gradeable flag from its AI score, a progress value from 0 to 100 and a
 * playable or unplayable type by whether it has audio, and the list is sorted newest first.
 */
package com.zenritec.function.courseLearningLogRating.viewmodel

import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.ResultModel
import com.zenritec.function.courseLearningLogRating.api.LearningRecordApi
import com.zenritec.function.courseLearningLogRating.entity.LearningRecordEntity
import com.zenritec.function.courseLearningLogRating.vo.CourseFilter
import com.zenritec.function.courseLearningLogRating.vo.LearningRecordVO
import com.zenritec.function.courseLearningLogRating.vo.PlayableLearningRecordVO
import com.zenritec.function.courseLearningLogRating.vo.UnplayableLearningRecordVO

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 获取学习记录
 */
internal object LearningRecordsFetcher : Function<CourseFilter, Observable<List<LearningRecordVO>>> {
    /**
     * courseId picks the records to fetch; courseId and classRoomId are also copied into every VO
     * built below.
     */
    override fun apply(courseFilter: CourseFilter): Observable<List<LearningRecordVO>> {
        return RetrofitHelper.getClient()
            .create(LearningRecordApi::class.java)
            .records(id = courseFilter.courseId)
            .map(object : Function<ResultModel<List<LearningRecordEntity>>, List<LearningRecordVO>> {
                override fun apply(it: ResultModel<List<LearningRecordEntity>>): List<LearningRecordVO> {
                    // Unlike the comment mapper, a failed reply here throws a fixed message and
                    // drops the server's own text.
                    return if (it.code == null || it.code != 200) {
                        throw Exception("服务器异常")
                    } else {
                        val temp = it.data?.filter { entity ->
                            entity.recordId != null && entity.studentId != null
                        }
                        // A null data field or no valid entries yields an empty list, which the
                        // caller shows as Success.
                        if (temp.isNullOrEmpty()) {
                            emptyList()
                        } else {
                            // 根据学生id分组
                            val map = HashMap<Int, LearningRecordEntity>()
                            // Keeps one entry per student: an entry with a commentId beats one
                            // without, and between two entries with commentIds the larger wins,
                            // with a tie going to the later entry. For example, entries for one
                            // student with commentId null, 3 and 8 keep the 8, and two entries
                            // without a commentId keep the first.
                            temp.forEach { entity ->
                                map[entity.studentId!!].let {
                                    if (it == null) {
                                        map[entity.studentId!!] = entity
                                    } else {
                                        // 优选有评论id的数据,此处认为:没有评论时,评论id为空;有评论时,评论id不为空
                                        if (entity.commentId != null) {
                                            if (it.commentId == null) {
                                                map[entity.studentId!!] = entity
                                            } else {
                                                // 如果双方均不为null, 则选择id最大的那一个,新旧区分条件为:新的比旧的id更大
                                                if (it.commentId!! <= entity.commentId!!) {
                                                    map[entity.studentId!!] = entity
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // 转换后排序:按照时间，由近及远
                            map.values.map { recordEntity ->
                                val score = recordEntity.scoreViaAI?.toIntOrNull()
                                var gradeable = false
                                // A score that parses to an int of 0 or more makes the record
                                // gradeable; null, non-numeric text or a negative value leave it
                                // false, and the parsed score, possibly null, is stored as
                                // scoreViaAI.
                                if (score != null && score > -1) {
                                    // 说明AI已经初步判定该条学习记录，可以进行评价
                                    gradeable = true
                                }
                                var progress = 0
                                // complete == 1 means finished, whatever progress says.
                                if (recordEntity.complete == 1) {
                                    // 记录标记为已经完成
                                    progress = 100
                                } else {
                                    // 记录没有完成，需要考虑杂七杂八的数据,此处全部try-catch一次
                                    try {
                                        val progressText = recordEntity.progress
                                        // progress is read as two numbers joined by a dash, done
                                        // over total; text without exactly one dash, such as 37 or
                                        // 3-7-9, gives 0, and a part that is not a number counts
                                        // as 0.
                                        val arr = progressText?.split("-")
                                        if(arr.isNullOrEmpty() || arr.size != 2) {
                                            // 数据格式出错，也认为是没有完成数据,返回0
                                            progress = 0
                                        }else {
                                            // 先计算完成度
                                            val top = arr[0].toIntOrNull()?:0
                                            val bottom = arr[1].toIntOrNull()?:0
                                            // Done above total, a zero total or zero done all give
                                            // 0; otherwise the result is a rounded percentage, so
                                            // 3-7 gives 300 / 7 = 42.86, which rounds to 43, and
                                            // 10-10 gives 100.
                                            progress = if(top > bottom) {
                                                // 数据完全有误
                                                0
                                            }else if(bottom == 0) {
                                                // 不能除以0
                                                0
                                            }else {
                                                if(top == 0) {
                                                    0
                                                }else {
                                                    // 开始求具体数值
                                                    val temp = top * 100f / bottom
                                                    val ans = Math.round(temp)
                                                    ans
                                                }
                                            }
                                        }
                                    }catch (_: Exception) {
                                    }
                                }
                                val commentAudio = recordEntity.audio
                                // A null or blank audio string makes the record unplayable,
                                // carrying no audio at all.
                                if (commentAudio.isNullOrBlank()) {
                                    // 不可播放
                                    UnplayableLearningRecordVO(
                                        studentId = recordEntity.studentId ?: 0,
                                        courseId = courseFilter.courseId,
                                        classRoomId = courseFilter.classRoomId,
                                        studentName = recordEntity.studentName ?: "",
                                        studentAvatar = recordEntity.avatar ?: "",
                                        gradeable = gradeable,
                                        scoreViaAI = score,
                                        progress = progress,
                                        recordId = recordEntity.recordId!!,
                                        rating = recordEntity.rating,
                                        createTime = recordEntity.createTime,
                                        commentId = recordEntity.commentId
                                    )
                                } else {
                                    // Playable records start with isPlaying false;
                                    // handelAudioPlayStatusChange in the ViewModel changes it
                                    // during playback.
                                    PlayableLearningRecordVO(
                                        studentId = recordEntity.studentId ?: 0,
                                        courseId = courseFilter.courseId,
                                        classRoomId = courseFilter.classRoomId,
                                        studentName = recordEntity.studentName ?: "",
                                        studentAvatar = recordEntity.avatar ?: "",
                                        gradeable = gradeable,
                                        scoreViaAI = score,
                                        progress = progress,
                                        recordId = recordEntity.recordId!!,
                                        teacherCommentAudio = commentAudio,
                                        isPlaying = false,
                                        rating = recordEntity.rating,
                                        createTime = recordEntity.createTime,
                                        commentId = recordEntity.commentId
                                    )
                                }
                            }.sortedWith(object : Comparator<LearningRecordVO> {
                                override fun compare(a: LearningRecordVO, b: LearningRecordVO): Int {
                                    // Comparing b before a sorts by createTime newest first;
                                    // compareValues ranks null below any value, so records without
                                    // a time go last, and equal times keep the HashMap's
                                    // unspecified order because the sort is stable.
                                    return compareValues(b.createTime, a.createTime)
                                }
                            })
                        }
                    }
                }

            })
    }

}
