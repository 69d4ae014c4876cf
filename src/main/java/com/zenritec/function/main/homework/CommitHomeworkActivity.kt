/*
 * Screen for submitting homework text together with picked pictures. onCreate wires a
 * MultiTypeAdapter with two binders into a four-column grid, then observes three LiveData streams
 * from SubmitHomeworkViewModel: the visible picture list, a loading flag and the commit result.
 * Tapping the add-image cell starts PicturePickedActivity, and the returned path goes through
 * onActivityResult into the view model, whose updated list then redraws the grid. Long-pressing a
 * picture asks for confirmation before the view model deletes it. Committing and opening the
 * record screen both read studentId and classRoomId from the launching intent.
 */
package com.zenritec.function.main.homework

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.fragment.createLoadingView
import base.kotlin.activity.BaseIMAppCompatActivity
import base.kotlin.util.showAlertDialog
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.main.homework.adapter.AddImageItemNavBinder
import com.zenritec.function.main.homework.adapter.PickedPictureItemBinder
import com.zenritec.view.StatusBar
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog
import me.drakeet.multitype.MultiTypeAdapter

class CommitHomeworkActivity : BaseIMAppCompatActivity() {
    /**
     * Confirmation dialog shown before a picture is deleted.
     */
    internal lateinit var mAlertDialog: TipDialog
    private lateinit var loadingView: LoadingView
    internal lateinit var submitHomeworkViewModel: SubmitHomeworkViewModel
    private lateinit var adapter: MultiTypeAdapter

    private var REQUESTCODE_PICTURE = 0
    /**
     * Computed once when the activity is constructed, so it is 1 from the initial 0 and does not
     * follow later changes to REQUESTCODE_PICTURE.
     */
    val REQUESTCODE_CHANGED_PICTURE = REQUESTCODE_PICTURE + 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_commit_homework)
        (findViewById<StatusBar>(R.id.statusBar)).setOnExitBtnClickListener {
            finish()
        }
        val etText = findViewById<EditText>(R.id.etText)
        loadingView = createLoadingView(this)
        mAlertDialog = TipDialogFactory.createExtraDialog(this)
        adapter = MultiTypeAdapter()
        val addImageItemNavBinder = AddImageItemNavBinder()
        addImageItemNavBinder.setOnItemClickListener {
            startActivityForResult(
                Intent(
                    this,
                    PicturePickedActivity::class.java
                ), REQUESTCODE_CHANGED_PICTURE
            )
        }
        // The adapter picks a binder by each item's runtime class, so AddImageItem entries render
        // as the add button and UploadImage entries as pictures.
        adapter.register(AddImageItem::class.java, addImageItemNavBinder)
        val pickedPictureItemBinder = PickedPictureItemBinder()
        pickedPictureItemBinder.setOnItemLongClickListener {
            // The long-pressed item is passed to the view model only after the user confirms.
            mAlertDialog.showAlertDialog("是否删除?", {
                submitHomeworkViewModel.handlePictureDelete(it)
            })
        }
        adapter.register(UploadImage::class.java, pickedPictureItemBinder)
        val rvPictures = findViewById<RecyclerView>(R.id.rvPictures)
        rvPictures.layoutManager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        rvPictures.addItemDecoration(DividerGridItemDecoration(10, -1))
        rvPictures.adapter = adapter

        // Scoped to this activity, so the view model and its picked pictures survive configuration
        // changes.
        submitHomeworkViewModel = ViewModelProviders.of(this)[SubmitHomeworkViewModel::class.java]
        submitHomeworkViewModel.visiblePictures.observe(this, Observer {
            // The whole list is replaced, so a full refresh is used; a null emission empties the
            // grid.
            adapter.items = it ?: emptyList<Any>()
            adapter.notifyDataSetChanged()
        })

        val tvHomeworkRecord = findViewById<TextView>(R.id.tvHomeworkRecord)
        // Forwards both ids, or -1 for either that is absent, without the check that committing
        // applies.
        tvHomeworkRecord.setOnClickListener {
            startActivity(
                Intent(this, HomeworkRecordActivity::class.java)
                .putExtra("studentId", intent.getIntExtra("studentId", -1))
                .putExtra("classRoomId", intent.getIntExtra("classRoomId", -1)))
        }
        val btnCommitHomework = findViewById<View>(R.id.btnCommitHomework)
        btnCommitHomework.setOnClickListener {
            val text = etText.text.toString()
            val studentId = intent.getIntExtra("studentId", -1)
            val classRoomId = intent.getIntExtra("classRoomId", -1)
            // -1 is the default for a missing extra; if either id is missing, nothing is sent and
            // a data-error toast appears.
            if (studentId != -1 && classRoomId != -1) {
                submitHomeworkViewModel.commit(text, studentId, classRoomId)
            } else {
                GlobalToast.showFailureToast(this, "数据异常")
            }
        }

        submitHomeworkViewModel.isLoading().observe(this, Observer {
            // True shows a non-cancelable loading view; false or null ends it.
            if (it == true) {
                loadingView.loadingNoCancel()
            } else {
                loadingView.endloading()
            }
        })

        submitHomeworkViewModel.commitPostResult().observe(this, Observer {
            // Only a non-null successful result closes the screen; otherwise the result's message
            // is shown, or a fallback when the result or its message is null.
            if (it != null && it.success) {
                GlobalToast.showSuccessToast(this, "提交成功")
                finish()
            } else {
                GlobalToast.showFailureToast(this, it?.msg ?: "未知错误")
            }
        })
    }

    override fun onSaveInstanceState(
        outState: Bundle?,
        outPersistentState: PersistableBundle?
    ) {
        // Only delegates to the superclass and saves no state of its own.
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancel, is ignored.
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    REQUESTCODE_PICTURE -> {
                        // The picker returns the path in the "result" extra; a missing or blank
                        // path shows a failure toast instead of changing the list.
                        val picPath = data?.getStringExtra("result")
                        if (picPath != null && picPath.isNotBlank()) {
                            submitHomeworkViewModel.handlePickPictureResult(picPath)
                        } else {
                            GlobalToast.showFailureToast(this, "操作失败")
                        }
                    }

                    // This is the code the add-image click uses, and it handles the path the same
                    // way as the branch above.
                    REQUESTCODE_CHANGED_PICTURE -> {
                        val picPath = data?.getStringExtra("result")
                        if (picPath != null && picPath.isNotBlank()) {
                            submitHomeworkViewModel.handlePickPictureResult(picPath)
                        } else {
                            GlobalToast.showFailureToast(this, "操作失败")
                        }
                    }
                }
            }
        }
    }
}
