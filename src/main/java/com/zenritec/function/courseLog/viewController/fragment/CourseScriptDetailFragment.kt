/*
 * Shows a list of script content items in a vertical RecyclerView, with each item model class
 * drawn by its own binder through a MultiTypeAdapter. The list given to newInstance travels
 * through the argument bundle into onCreate, which hands it to a ViewModel factory. onViewCreated
 * then observes the ViewModel's item list and its load state, replacing the adapter's items and
 * switching between the base fragment's loading, content and failure pages. Taps on answer,
 * option, question and student-reply rows open a photo preview, an external video viewer, the
 * audio player or a text preview window, chosen by the item's type.
 */
package com.zenritec.function.courseLog.viewController.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import com.zenritec.chatui.activity.PreviewPhotoActivity
import com.zenritec.chatui.model.TemporaryMusicModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.audioPlay.TemporaryPlayerActivity
import com.zenritec.function.courseLog.viewController.TextPreviewWindow
import com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder.AnswerItemBinder
import com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder.DefaultItemBinder
import com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder.OptionsItemBinder
import com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder.QuestionItemBinder
import com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder.StudentReplyItemBinder
import com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder.VoiceFeedbackQuestionItemBinder
import com.zenritec.function.courseLog.viewModel.CourseScriptDetailViewModel
import com.zenritec.function.courseLog.vo.AnswerItemModel
import com.zenritec.function.courseLog.vo.DefaultItemModel
import com.zenritec.function.courseLog.vo.OptionItemModel
import com.zenritec.function.courseLog.vo.QuestionItemModel
import com.zenritec.function.courseLog.vo.ScriptContentModel
import com.zenritec.function.courseLog.vo.StudentReplyModel
import com.zenritec.function.courseLog.vo.VoiceFeedbackQuestionItemModel
import java.io.Serializable
import me.drakeet.multitype.MultiTypeAdapter

class CourseScriptDetailFragment : DefaultConcreteFragment() {

    private lateinit var scriptDetailAdapter: MultiTypeAdapter
    private lateinit var courseScriptDetailViewModel: CourseScriptDetailViewModel
    /**
     * Null when there are no arguments or when the stored value is not a List. It is passed to the
     * factory as it is.
     */
    private var scriptDetail: List<ScriptContentModel>? = null
    /**
     * Created in onActivityCreated. The click lambdas read it only when a row is tapped, so it
     * must be set before the first tap.
     */
    private lateinit var textPreviewWindow:TextPreviewWindow

    companion object {
        /**
         * The list is stored only if it is Serializable at runtime. An ArrayList passes; any other
         * list makes as? yield null, so the key holds null and the fragment later reads no script.
         */
        fun newInstance(scripts: List<ScriptContentModel>?): CourseScriptDetailFragment {
            return CourseScriptDetailFragment().also {
                it.arguments = Bundle().also { b -> b.putSerializable("scriptDetails", scripts as? Serializable) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Yields null if the key is missing or its value is not a List. The element type is not
        // checked here.
        arguments?.let { scriptDetail = it.getSerializable("scriptDetails") as? List<ScriptContentModel> }
        // The ViewModel is scoped to this fragment. On recreation the existing instance is
        // returned, so the factory and its list are used only when the ViewModel is first created.
        courseScriptDetailViewModel = ViewModelProviders.of(
            this,
            CourseScriptDetailViewModelFactory(scriptDetail)
        ).get(
            CourseScriptDetailViewModel::class.java)
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        // activity!! throws if the fragment is not attached when the content page is built.
        val rvContent = RecyclerView(activity!!)
        rvContent.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        // Must run before the next line, because scriptDetailAdapter is lateinit and is only
        // assigned inside initAdapter.
        initAdapter()
        rvContent.adapter = scriptDetailAdapter
        return rvContent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emission replaces the whole item list, and a null emission clears it.
        courseScriptDetailViewModel.scriptDetail().observe(this, Observer {
            // toMutableList makes a new list, so the adapter does not hold the list the ViewModel
            // emitted.
            scriptDetailAdapter.setItems(it?.toMutableList() ?: emptyList<Any>())
            // Refreshes every row with no diffing, which matches the full replacement above.
            scriptDetailAdapter.notifyDataSetChanged()
        })
        courseScriptDetailViewModel.grabScriptDetailStatus().observe(this, Observer {
            // Any state other than LOADING or LOADED, including null, falls to the failure branch.
            when {
                it == NetworkState.LOADING -> displayLoadingPage()
                it == NetworkState.LOADED -> displayContentPage()
                else -> {
                    // An empty-result error gets a fixed message. Other errors show their own msg,
                    // and a generic message is used when the state, its error or the msg is null.
                    val msg = if (it?.error == Error.ERROR_EMPTY) "随堂记录为空" else (it?.error?.msg ?: "未知错误")
                    configFailPage(msg, false)
                    displayFailPage()
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        textPreviewWindow= TextPreviewWindow(activity!!)
    }


    /**
     * Registers one binder per item model class. Answer rows open their content in the text
     * preview. The default and voice-feedback binders get no click handler here.
     */
    private fun initAdapter() {
        scriptDetailAdapter = MultiTypeAdapter()
        val answerItemBinder = AnswerItemBinder()
        answerItemBinder.onItemClick {
            textPreviewWindow.show(activity!!.window.decorView,it.content)
        }
        scriptDetailAdapter.register(
            AnswerItemModel::class.java,answerItemBinder
        )
        scriptDetailAdapter.register(DefaultItemModel::class.java, DefaultItemBinder())
        val optionsItemBinder=OptionsItemBinder()
        // Dispatches on the tapped option's type. The question and student-reply handlers below
        // repeat this same four-way branch.
        optionsItemBinder.onItemClick {
            when(it.type){
                OptionItemModel.Type.IMAGE ->
                    if ( it.content.toLowerCase().contains("jpg")||it.content.toLowerCase().contains("png")) {
                        this.startActivity(Intent(this.activity,PreviewPhotoActivity::class.java).putExtra("imageUrl",it.content))
                    }else{
                        GlobalToast.showFailureToast(activity, "无效图片")
                    }
                OptionItemModel.Type.VIDEO -> {
                    if(it.content.contains("http")){
                        val intent = (Intent(Intent.ACTION_VIEW)).apply{ setDataAndType(Uri.parse(it.content),"video/*")}
                        startActivity(intent)
                    } else {
                        GlobalToast.showFailureToast(activity, "无效视频")
                    }
                }
                OptionItemModel.Type.AUDIO ->{
                    if(it.content.contains("http")){
                        // The URL goes in as the second constructor argument, with an empty first
                        // one, and reaches the player under the "audio" extra.
                        val music = TemporaryMusicModel("", it.content)
                        val toPlayer = Intent(activity, TemporaryPlayerActivity::class.java).putExtra("audio", music)
                        // Starts through the host activity, so nothing happens if the fragment is
                        // detached. The question and reply branches call the fragment's
                        // startActivity instead.
                        activity?.startActivity(toPlayer)
                    }else{
                        GlobalToast.showFailureToast(activity, "无效音频")
                    }

                }
                else ->{
                    // Any other type, including plain text, shows the raw content in the preview
                    // window anchored to the activity's decor view.
                    textPreviewWindow.show(activity!!.window.decorView,it.content)
                }
            }
        }
        scriptDetailAdapter.register(OptionItemModel::class.java, optionsItemBinder )
        val questionItemBinder=QuestionItemBinder()
        // Same image, video, audio and text dispatch as the option handler, keyed on
        // QuestionItemModel.Type.
        questionItemBinder.onItemClick {
            when(it.type){
                QuestionItemModel.Type.IMAGE ->
                    if ( it.content.toLowerCase().contains("jpg")||it.content.toLowerCase().contains("png")) {
                        this.startActivity(Intent(this.activity,PreviewPhotoActivity::class.java).putExtra("imageUrl",it.content))
                    }else{
                        GlobalToast.showFailureToast(activity, "无效图片")
                    }
                QuestionItemModel.Type.VIDEO -> {
                    if(it.content.contains("http")){
                        val intent = (Intent(Intent.ACTION_VIEW)).apply{ setDataAndType(Uri.parse(it.content),"video/*")}
                        startActivity(intent)
                    } else {
                        GlobalToast.showFailureToast(activity, "无效视频")
                    }
                }
                QuestionItemModel.Type.AUDIO ->{
                    if(it.content.contains("http")){
                        val music = TemporaryMusicModel("", it.content)
                        val toPlayer = Intent(activity, TemporaryPlayerActivity::class.java).putExtra("audio", music)
                        this.startActivity(toPlayer)
                    }else{
                        GlobalToast.showFailureToast(activity, "无效音频")
                    }
                }
                else ->{
                    textPreviewWindow.show(activity!!.window.decorView,it.content)
                }
            }
        }
        scriptDetailAdapter.register(QuestionItemModel::class.java, questionItemBinder)
        val studentReplyItemBinder=StudentReplyItemBinder()
        // Same dispatch again, keyed on StudentReplyModel.Type.
        studentReplyItemBinder.onItemClick {
            when(it.type){
                StudentReplyModel.Type.IMAGE ->
                    if ( it.content.toLowerCase().contains("jpg")||it.content.toLowerCase().contains("png")) {
                        this.startActivity(Intent(this.activity,PreviewPhotoActivity::class.java).putExtra("imageUrl",it.content))
                    }else{
                        GlobalToast.showFailureToast(activity, "无效图片")
                    }
                StudentReplyModel.Type.VIDEO -> {
                    if(it.content.contains("http")){
                        val intent = (Intent(Intent.ACTION_VIEW)).apply{ setDataAndType(Uri.parse(it.content),"video/*")}
                        startActivity(intent)
                    } else {
                        GlobalToast.showFailureToast(activity, "无效视频")
                    }
                }
                StudentReplyModel.Type.AUDIO ->{
                    if(it.content.contains("http")){
                        val music = TemporaryMusicModel("", it.content)
                        val toPlayer = Intent(activity, TemporaryPlayerActivity::class.java).putExtra("audio", music)
                        this.startActivity(toPlayer)
                    }else{
                        GlobalToast.showFailureToast(activity, "无效音频")
                    }
                }
                else ->{
                    textPreviewWindow.show(activity!!.window.decorView,it.content)
                }
            }
        }
        scriptDetailAdapter.register(StudentReplyModel::class.java, studentReplyItemBinder)
        // Voice-feedback rows are drawn but have no click handling in this fragment.
        scriptDetailAdapter.register(VoiceFeedbackQuestionItemModel::class.java, VoiceFeedbackQuestionItemBinder())
    }

    /**
     * Only calls super, so nothing held by this fragment is released when the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
