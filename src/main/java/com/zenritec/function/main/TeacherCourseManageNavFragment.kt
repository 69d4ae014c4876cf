/*
 * Builds the teacher course-management tab. It inflates its layout, loads the poster into ivPoster
 * with Glide sized to that view's current width and height, and routes taps on four feature items
 * through one shared listener that opens a different activity for each view id. A clear-cache icon
 * asks for confirmation through mAlertDialog and then empties the lesson-preparation database.
 * That dialog is created in onActivityCreated, so onViewCreated only wires the click and never
 * reads the dialog itself.
 */
package com.zenritec.function.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import base.kotlin.util.showAlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.db.PrepareLessonMainDBHelper
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.courseMaterial.viewController.activity.CourseMaterialActivity
import com.zenritec.function.teacherCourseCommodity.viewController.CourseCommodityMainActivity
import com.zenritec.preparelesson.classlist.view.ClassListActivity
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.TipDialog

class TeacherCourseManageNavFragment:CourseGeneratorFragment() {

    /**
     * Assigned in onActivityCreated. Because it is lateinit, reading it before then throws
     * UninitializedPropertyAccessException, so only the clear-cache click handler touches it.
     */
    private lateinit var mAlertDialog: TipDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.fragment_teacher_course_manage_nav,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        //图片缩减压力
        Glide.with(requireContext()).load(R.drawable.poster_teacher_course_tool)
            .apply(RequestOptions().override(
                requireView().findViewById<ImageView>(R.id.ivPoster).width,
                requireView().findViewById<ImageView>(R.id.ivPoster).height)).into(requireView().findViewById<ImageView>(R.id.ivPoster))

        // One lambda serves all four feature items and branches on the clicked view's id. An id
        // that matches no branch does nothing.
        val onItemClickListener: (View) -> Unit = {
            when (it.id) {
                R.id.tccfiPrepareCourse -> {
                    startActivity(Intent(
                        requireContext(),
                        ClassListActivity::class.java
                    ))
                }
                // This ClassListActivity is a different class from the imported one, so it needs
                // its fully qualified name.
                R.id.tccfiAddLesson -> {
                    startActivity(Intent(
                        requireContext(),
                        com.zenritec.chatui.courseGenerator.presentation.view.activity.ClassListActivity::class.java
                    ))
                }
                // Sends the current user's agent id and member id as extras, with folder creation
                // turned on.
                R.id.tccfiUploadCourseware -> {
                    startActivity(
                        Intent(
                            requireContext(),
                            CourseMaterialActivity::class.java
                        )
                            .putExtra("agentId", QuasaraApplication.user.teacher.agentId)
                            .putExtra("memberId", QuasaraApplication.user.id)
                            .putExtra("createFolderEnable", true)
                    )
                }

                R.id.tccfiQuestionSourse->{//接网校商品系统
                    // Uses a safe call here, so a missing user or teacher skips navigation instead
                    // of throwing.
                    val teacher = QuasaraApplication.user?.teacher
                    // Only a teacher id above zero opens the commodity screen. A zero or negative
                    // id makes the tap do nothing.
                    if (teacher != null && teacher.id > 0) {
                        startActivity(
                            Intent(
                                activity,
                                CourseCommodityMainActivity::class.java
                            ).putExtra("teacherId", QuasaraApplication.user.teacher.id)
                        )
                    }
                }
            }
        }

        requireView().findViewById<TeacherCourseToolFeatureItem>(R.id.tccfiPrepareCourse).setOnItemClickListener(
            onItemClickListener)
        requireView().findViewById<TeacherCourseToolFeatureItem>(R.id.tccfiAddLesson)
            .setOnItemClickListener(onItemClickListener)
        requireView().findViewById<TeacherCourseToolFeatureItem>(R.id.tccfiUploadCourseware)
            .setOnItemClickListener(onItemClickListener)

        requireView().findViewById<TeacherCourseToolFeatureItem>(R.id.tccfiQuestionSourse).setOnItemClickListener(onItemClickListener)

        //清楚缓存
        requireView().findViewById<View>(R.id.ivClearCache).setOnClickListener {
            // The lambda given to showAlertDialog deletes every record through
            // PrepareLessonMainDBHelper and then shows a success toast.
            mAlertDialog.showAlertDialog("是否清除缓存?", {
                PrepareLessonMainDBHelper.getInstance().deleteAll()
                GlobalToast.showSuccessToast(requireContext(), "清除成功")
            })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! throws if the fragment has no host activity. The dialog is built here, after
        // onViewCreated, and the clear-cache handler depends on this having run before any click.
        mAlertDialog = TipDialogFactory.createExtraDialog(activity!!)
    }

    companion object

}
