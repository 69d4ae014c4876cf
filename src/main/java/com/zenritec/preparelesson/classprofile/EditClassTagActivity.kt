/*
 * Lets the user edit a class's custom tags, starting from the Label list passed in the "data"
 * intent extra and handing the edited list back as the activity result. The tag lists and load
 * status are held by the view model built through EditClassTagsViewModelFactory. Taps on trending
 * chips, the input box's Go action and the popup's delete item all call into that view model.
 * LiveData observers then redraw both flexbox lists, switch between the loading, content and fail
 * panes, and show failure toasts. Save turns the current custom tags back into
 * ClassListModel.Label objects under the same "data" key.
 */
package com.zenritec.preparelesson.classprofile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import base.kotlin.activity.BaseIMAppCompatActivity

import com.data.network.model.ClassListModel
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.KeyBoardUtil
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.LoadStatus
import com.zenritec.preparelesson.classprofile.adapter.CustomizedClassTagItemBinder
import com.zenritec.preparelesson.classprofile.adapter.TrendingClassTagItemBinder
import com.zenritec.preparelesson.classprofile.viewmodel.EditClassTagsViewModel
import com.zenritec.preparelesson.classprofile.viewmodel.EditClassTagsViewModelFactory
import com.zenritec.preparelesson.classprofile.vo.CustomizedClassTagVO
import com.zenritec.preparelesson.classprofile.vo.TrendingClassTagVO
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import java.io.Serializable

import me.drakeet.multitype.MultiTypeAdapter

class EditClassTagActivity : BaseIMAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before setContentView so that the inflated layout picks up the theme's
        // attributes.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_edit_class_tag)

        // The as? cast means a missing or differently typed extra gives an empty starting list
        // instead of a crash, and only each Label's labelName is kept. The factory's list only
        // seeds a newly created view model, because after recreation ViewModelProviders hands back
        // the existing instance along with its edits.
        val viewModel =
            ViewModelProviders.of(this, EditClassTagsViewModelFactory((intent.getSerializableExtra("data") as? List<ClassListModel.Label>)
                ?.map { CustomizedClassTagVO(it.labelName) }
                ?: emptyList()))[EditClassTagsViewModel::class.java]

        // The fragment is looked up by tag first so that a fragment restored after recreation is
        // not added to the container a second time.
        var frg = supportFragmentManager.findFragmentByTag(CustomizedClassTagsHistoryFragment.TAG)
        if (frg !is CustomizedClassTagsHistoryFragment) {
            frg = CustomizedClassTagsHistoryFragment()
            // commitAllowingStateLoss avoids an exception if state was already saved, but in that
            // case the add can be lost.
            supportFragmentManager.beginTransaction().apply {
                add(R.id.classTagHistoryContainer, frg, CustomizedClassTagsHistoryFragment.TAG)
            }.commitAllowingStateLoss()
        }

        val trendingTagsAdapter = MultiTypeAdapter()
        // Tapping a trending chip passes only its text to toggleTags.
        trendingTagsAdapter.register(
            TrendingClassTagVO::class.java,
            TrendingClassTagItemBinder { viewModel.toggleTags(it.text) }
        )
        val trendingTagsListView = findViewById<RecyclerView>(R.id.rvTrendingClassTags)

        // ROW direction with FLEX_START wraps the chips left to right onto as many lines as they
        // need.
        FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }.also {
            trendingTagsListView.adapter = trendingTagsAdapter
            trendingTagsListView.setHasFixedSize(true)
            trendingTagsListView.layoutManager = it
        }


        val customizedTagsAdapter = MultiTypeAdapter()
        customizedTagsAdapter.register(
            CustomizedClassTagVO::class.java,
            CustomizedClassTagItemBinder { anchorView, item ->
                PopupMenu(this, anchorView).apply {
                    // The popup has a single item, "删除" (delete), so any click on it deletes this
                    // chip's text through the view model.
                    this.menu.add(0, 0, 0, "删除")
                    this.setOnMenuItemClickListener {
                        viewModel.deleteCustomizedTags(item.text)
                        false
                    }
                }.also { it.show() }
            }
        )
        val customizedTagsListView = findViewById<RecyclerView>(R.id.rvCustomizedTags)
        FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }.also {
            customizedTagsListView.adapter = customizedTagsAdapter
            customizedTagsListView.setHasFixedSize(true)
            customizedTagsListView.layoutManager = it
        }

        findViewById<TextView>(R.id.tvEditClassTagSave).setOnClickListener {
            // Before any emission the LiveData value is null, and that becomes an empty list, so
            // Save still returns RESULT_OK with an empty list.
            val data = viewModel.customizedTags.value?.map {
                ClassListModel.Label(it.text)
            }?: emptyList()
            setResult(Activity.RESULT_OK, Intent().putExtras(Bundle().apply { putSerializable("data",data as Serializable) }))
            finish()
        }

        // Back finishes without setResult, so the caller gets RESULT_CANCELED and no data.
        findViewById<TextView>(R.id.tvEditClassTagBack).setOnClickListener {
            finish()
        }

        // The event is consumed only for IME_ACTION_GO with non-blank text. The untrimmed text is
        // passed on, then the box is cleared and the keyboard hidden whether or not the view model
        // accepts it. Any other action, or blank text, returns false so default handling
        // continues.
        findViewById<EditText>(R.id.etInputClassTag).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                val text = v.text.toString()
                if (text.isNotBlank()) {
                    viewModel.attemptToAddTags(text)
                    v.setText("")
                    KeyBoardUtil.hideKeyboard(v)
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        // Each status shows at most one pane. Loading shows the spinner, Success shows the
        // content, and Fail shows the fail pane with msg, falling back to "未知错误" (unknown error).
        // The retry listener is reset on each Fail and reloads the trending tags.
        viewModel.loadStatus.observe(this, Observer { loadStatus ->
            findViewById<View>(R.id.loading).visibility = if (loadStatus is LoadStatus.Loading) View.VISIBLE else View.GONE
            findViewById<RelativeLayout>(R.id.content).visibility = if (loadStatus is LoadStatus.Success) View.VISIBLE else View.GONE
            if (loadStatus is LoadStatus.Fail) {
                findViewById<View>(R.id.fail).let {
                    it.visibility = View.VISIBLE
                    it.findViewById<TextView>(R.id.tv_errorMsg).let {
                        it.text = loadStatus.msg ?: "未知错误"
                    }
                    it.findViewById<Button>(R.id.btnRetry).setOnClickListener {
                        viewModel.loadTrendingTags()
                    }
                }
            } else {
                findViewById<View>(R.id.fail).visibility = View.GONE
            }
        })
        // The whole list is replaced and then fully redrawn, and a null value clears it.
        viewModel.customizedTags.observe(this, Observer { tags ->
            customizedTagsAdapter.items = tags ?: emptyList<Any>()
            customizedTagsAdapter.notifyDataSetChanged()
        })
        // A null or empty trending list hides the trending content and shows the empty hint
        // instead.
        viewModel.trendingTags.observe(this, Observer { trendingTags ->
            (trendingTags ?: emptyList<TrendingClassTagVO>()).let {
                findViewById<TextView>(R.id.tvEmptyTrendingTagsHint).visibility =
                    if (it.isNotEmpty()) View.GONE else View.VISIBLE
                findViewById<ConstraintLayout>(R.id.trendingTagsContent).visibility =
                    if (it.isNotEmpty()) View.VISIBLE else View.GONE
                trendingTagsAdapter.items = it
                trendingTagsAdapter.notifyDataSetChanged()
            }
        })
        // The emitted value is ignored, and each emission shows the fixed toast "标签已被添加" (tag
        // already added).
        viewModel.duplicateTagHint.observe(this, Observer {
            GlobalToast.showFailureToast(this@EditClassTagActivity, "标签已被添加")
        })
        // Each emission shows the fixed toast "最多添加5个标签" (at most five tags can be added).
        viewModel.maxTagsCountHint.observe(this, Observer {
            GlobalToast.showFailureToast(this@EditClassTagActivity, "最多添加5个标签")
        })


    }
}
