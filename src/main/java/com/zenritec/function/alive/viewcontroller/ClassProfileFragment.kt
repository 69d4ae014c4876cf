/*
 * Shows one class's profile for a student and lets the user toggle voice quick launch for that
 * class or open its custom schedule. newInstance packs a ParamGrade and a student id into the
 * fragment arguments. onViewCreated reads them back, fills the views, and wires the click handlers
 * and LiveData observers. onActivityCreated builds the loading view that the isLoading observer
 * drives. A launch-mode click goes through AliveClassProfileViewModel, and a successful result
 * sets the host activity's result and finishes it.
 */
package com.zenritec.function.alive.viewcontroller

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.fragment.createLoadingView

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.viewmodel.AliveClassProfileViewModel
import com.velnoro.view.CircleImageView
import com.velnoro.view.LoadingView
import com.nostra13.universalimageloader.core.ImageLoader

class ClassProfileFragment : Fragment() {

    private lateinit var aliveClassProfileViewModel: AliveClassProfileViewModel


    private lateinit var loadingView: LoadingView

    companion object {
        val TAG: String = ClassProfileFragment::class.java.simpleName
        /**
         * grade may be null, and studentId is stored as given; the profile later treats any id of
         * zero or below as invalid.
         */
        fun newInstance(grade: ParamGrade?, studentId: Int) = ClassProfileFragment().apply {
            arguments = Bundle().apply {
                putSerializable("grade", grade)
                putInt("studentId", studentId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aliveClassProfileViewModel = ViewModelProviders.of(this).get(AliveClassProfileViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_alive_class_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val grade: ParamGrade? = arguments?.getSerializable("grade") as? ParamGrade
        // Falls back to -1 when the arguments or the key are absent, which makes the launch-mode
        // click fail its guard.
        val studentId = arguments?.getInt("studentId", -1) ?: -1
        view.findViewById<TextView>(R.id.tvClassName).apply {
            text = if (grade?.gradeName.isNullOrBlank()) "" else grade?.gradeName
        }
        if (grade == null || grade.teacherAvatar.isNullOrBlank()) {
            view.findViewById<CircleImageView>(R.id.iv_teacherAvatar).setImageResource(R.drawable.blank)
        } else {
            ImageLoader.getInstance().displayImage(grade.teacherAvatar, view.findViewById<CircleImageView>(R.id.iv_teacherAvatar), ImageUtils.displayoptions)
        }
        view.findViewById<TextView>(R.id.tvSetLaunchModeNav).apply {
            // A relaType of 1 is read as quick launch being on, so the label offers to cancel it;
            // any other value, or a null grade, offers to set it.
            text = if (grade?.relaType == 1) "取消语音快捷启动" else "设置为语音快捷启动"
        }
        view.findViewById<CardView>(R.id.cvSetLaunchModeNav).setOnClickListener {
            val gradeId = grade?.gradeId
            val epalId = QuasaraApplication.curStudent?.epalId
            // The grade!! below cannot throw, because a non-null gradeId means grade was non-null.
            // Example: a studentId of -1 or a gradeId of 0 shows the data error toast without
            // calling the view model.
            if (gradeId != null && gradeId > 0 && studentId > 0) {
                if (!epalId.isNullOrBlank()) {
                    this.aliveClassProfileViewModel.modifyCourseLaunchMode(studentId, gradeId, grade!!.relaType, epalId)
                } else {
                    GlobalToast.showFailureToast(requireContext(), "当前学生无绑定机器人")
                }
            } else {
                GlobalToast.showFailureToast(requireContext(), "数据异常")
            }
        }
        view.findViewById<CardView>(R.id.cvModifyCourseScheduleNav).setOnClickListener {
            startActivity(Intent(requireContext(), CustomClassScheduleActivity::class.java).apply {
                putExtra("studentId", studentId)
                putExtra("gradeId", grade?.gradeId)
            })
        }
        view.findViewById<TextView>(R.id.tvTeacherName).apply {
            text = if (grade?.teacherName.isNullOrBlank()) "" else "${grade?.teacherName}"
        }
        view.findViewById<TextView>(R.id.tvJoinClassDate).text = if (grade?.joinDate.isNullOrBlank()) "" else "${grade?.joinDate}"
        view.findViewById<TextView>(R.id.tvClassDescription).text = if (grade?.description.isNullOrBlank()) "暂无班级简介" else "${grade?.description}"
        // The fragment itself, not its view lifecycle, owns these observers, and LiveData delivers
        // values only once that owner is started, which comes after onActivityCreated has assigned
        // loadingView.
        aliveClassProfileViewModel.isLoading.observe(this, Observer {
            if (it == true) {
                loadingView.loadingNoCancel()
            } else {
                loadingView.endloading()
            }
        })
        aliveClassProfileViewModel.modifyCourseLaunchMode.observe(this, Observer {
            if (it != null && it.success) {
                // Any nonzero data is reported as mode 1 and zero as mode 0, both under
                // RESULT_MODIFY_LAUNCH_MODE_SUCCESS, and then the host activity closes.
                if (it.data != 0) {
                    activity?.setResult(RESULT_MODIFY_LAUNCH_MODE_SUCCESS, Intent().putExtra("mode", 1))
                } else {
                    activity?.setResult(RESULT_MODIFY_LAUNCH_MODE_SUCCESS, Intent().putExtra("mode", 0))
                }
                GlobalToast.showSuccessToast(requireContext(), "修改成功")
                activity?.finish()
            } else {
                // A null result or one without success shows the returned msg, or a default
                // failure text when msg is null.
                GlobalToast.showFailureToast(requireContext(), it?.msg ?: "修改失败")
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The lateinit field is assigned here and must be set before the isLoading observer first
        // runs, or reading it would throw.
        loadingView = createLoadingView(requireActivity())
    }


}
