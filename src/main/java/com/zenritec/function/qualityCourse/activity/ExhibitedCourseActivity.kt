/*
 * Shows the course category screen, driven by three LiveData values from ExhibitedCourseViewModel:
 * load status, the list of main categories and the selected category. onCreate observes all three
 * to switch between the loading, content, fail and empty views, fill a vertical category list, and
 * swap in a course list fragment. Tapping a category row hands it back to the ViewModel, and the
 * selected-category observer then reacts to it. A badge shows the to-do count from the
 * BatchPushManager singleton; it is filled once at start, then kept current by the listener added
 * at the end of onCreate and removed in onDestroy.
 */
package com.zenritec.function.qualityCourse.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.discover.BatchPushManager
import com.zenritec.chatui.utils.ViewUtil
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.bacthPush.BatchPushActivity
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.qualityCourse.QualityCourseListFragment
import com.zenritec.function.qualityCourse.adapter.CourseMainCategoryItemBinder
import com.zenritec.function.qualityCourse.model.CourseMainCategoryModel
import com.zenritec.function.qualityCourse.viewmodel.ExhibitedCourseViewModel

import me.drakeet.multitype.MultiTypeAdapter

/***
 * 展示课堂列表
 */
class ExhibitedCourseActivity : BaseIMAppCompatActivity(), BatchPushManager.OnToDoCountChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so that the layout inflates with its
        // attributes.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_exhibited_quality_courses)
        //view model
        val exhibitedCourseViewModel = ViewModelProviders.of(this).get(ExhibitedCourseViewModel::class.java)


        //back button
        val listener : (view : View) -> Unit = {
            when(it.id) {
                // One lambda serves three views, chosen by id: both back views close the screen,
                // and the search bar opens SearchCourseActivity.
                R.id.tvBack,R.id.ivBack -> {
                    this.finish()
                }
                R.id.vSearchNav -> {
                    startActivity(Intent(this,SearchCourseActivity::class.java))
                }
            }
        }

        this.findViewById<View>(R.id.ivBack).setOnClickListener (listener)
        this.findViewById<View>(R.id.tvBack).setOnClickListener (listener)
        this.findViewById<View>(R.id.vSearchNav).setOnClickListener (listener)


        //多级列表
         val itemAdapter = MultiTypeAdapter()
         // The binder callback receives the clicked CourseMainCategoryModel and pushes it into the
         // ViewModel; the selectedMainCategory observer below reacts to it.
         itemAdapter.register(CourseMainCategoryModel::class.java, CourseMainCategoryItemBinder{
             exhibitedCourseViewModel.setSelectedMainCategory(it)    //选择点击的category
         })
         val rvMainCategories = this.findViewById<RecyclerView>(R.id.rvMainCategories)
         rvMainCategories.adapter = itemAdapter
         rvMainCategories.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)


        //修改色值的背景
        val originalDrawable = ContextCompat.getDrawable(this, R.drawable.drawable_ovalangle_white)
        originalDrawable?.let{
            // mutate() gives the wrapped drawable its own state, so tinting it does not recolour
            // other views that use the same drawable resource.
            DrawableCompat.wrap(it).mutate().also{ background ->
                val vSearchNav = findViewById<RelativeLayout>(R.id.vSearchNav)
                ViewCompat.setBackground(vSearchNav,background)
                //设置颜色
                ViewUtil.setDrawableTint(background,Color.parseColor("#ee9f39"))
            }
        }


        findViewById<View>(R.id.batchPushNav).setOnClickListener {
            // Batch push needs a logged-in user; with QuasaraApplication.user null, a failure
            // toast is shown and the screen is not opened.
            if (null == QuasaraApplication.user) {
                GlobalToast.showFailureToast(this,"当前帐号异常,请重新登录")
                return@setOnClickListener
            }
            startActivity(Intent(this, BatchPushActivity::class.java))
        }

        val toDoCount = BatchPushManager.getInstance().toDoCount
        findViewById<AppCompatTextView>(R.id.tv_count).apply {
            // Counts above 99 show as "99", so 150 gives "99" and 7 gives "7".
            text = if(toDoCount > 99) "99" else  toDoCount.toString()
        }

        //获取课堂类别
        exhibitedCourseViewModel.getCourseStatus.observe(this, Observer {
            // Each status recomputes all three areas, so exactly one shows: Loading shows the
            // loading view, Success shows the content, and Fail shows the fail panel.
            this.findViewById<View>(R.id.loading).visibility = if(it is LoadStatus.Loading) View.VISIBLE else View.GONE
            //根据状态显示和隐藏 Loading 正常内容 和失败提示
            this.findViewById<View>(R.id.content).visibility = if(it is LoadStatus.Success) View.VISIBLE else View.GONE
            if(it is LoadStatus.Fail) {
                this.findViewById<View>(R.id.fail).visibility = View.VISIBLE
                // A null message falls back to a fixed text.
                this.findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = it.msg ?: "未知错误"
                // The retry listener is set again on every Fail, replacing the previous one; it
                // calls get() to restart loading.
                this.findViewById<View>(R.id.fail).findViewById<Button>(R.id.btnRetry).setOnClickListener {
                    exhibitedCourseViewModel.get()
                }
            } else {
                this.findViewById<View>(R.id.fail).visibility = View.GONE
            }
        })

        //分类
        exhibitedCourseViewModel.mainCategories.observe(this, Observer {
            //是否有分类
            if(!it.isNullOrEmpty()) {
                // A list with items shows the course area; a null or empty list shows the empty
                // placeholder instead.
                this.findViewById<LinearLayout>(R.id.vCourses).visibility = View.VISIBLE
                this.findViewById<View>(R.id.empty).visibility = View.GONE
            } else {
                this.findViewById<LinearLayout>(R.id.vCourses).visibility = View.GONE
                this.findViewById<View>(R.id.empty).visibility = View.VISIBLE
            }

            // Null becomes an empty list so the adapter never holds null; notifyDataSetChanged
            // then redraws every row.
            itemAdapter.items = it ?: emptyList<Any>()
            itemAdapter.notifyDataSetChanged()
        })

        exhibitedCourseViewModel.selectedMainCategory.observe(this, Observer {
           // A null selection is ignored and leaves the current fragment in place.
           it?: return@Observer

            // Each selection creates a new fragment that replaces whatever is in vMainContent;
            // commitAllowingStateLoss does not throw if this runs after the state has been saved.
            val vMainContent = QualityCourseListFragment()
            supportFragmentManager?.beginTransaction()?.let { fragmentTransaction->
                fragmentTransaction.replace(R.id.vMainContent,vMainContent,QualityCourseListFragment.TAG)
                fragmentTransaction?.commitAllowingStateLoss()
            }
        })

        // This is registered after the badge gets its first value; it is paired with the removal
        // in onDestroy, so the singleton does not keep holding a destroyed activity.
        BatchPushManager.getInstance().addOnToDoCountChangeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BatchPushManager.getInstance().removeOnToDoCountChangeListener(this)
    }


    /**
     * The listener callback uses the same 99 cap as the initial badge value.
     */
    override fun OnToDoCountChange(count: Int) {
        findViewById<AppCompatTextView>(R.id.tv_count).apply {
            text = if(count > 99) "99" else  count.toString()
        }
    }
}
