/*
 * Stacks a fragment's pages inside one root view group. Subclass render methods build every page
 * once in onCreateView, and onViewCreated attaches only the content. Loading, fail or extra pages
 * are then laid over it at full size. Each display call first strips every child after the first,
 * so displayContentPage just uncovers the content.
 */
package base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenritec.chatui.R

/**
 *Describe：【数据请求类Fragment】基类。内容将，分别现实加载页面、内容页面(子类实现)、失败页面。
 */
abstract class DefaultFragment : Fragment() {

    private lateinit var rootView: ViewGroup
    private lateinit var contentPage: View
    protected lateinit var failPage: View
    private lateinit var loadingPage: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The pages are built here but not attached; rootView is stored only in onViewCreated, so
        // the display methods must wait until then.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.default_fragment, container, false)
        loadingPage = renderLoadingPage()
        failPage = renderFailPage()
        contentPage = renderContentPage(inflater, container)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view as ViewGroup
        // If the inflated root has no children of its own, content becomes child 0, the one view
        // clearTop keeps.
        rootView.addView(contentPage)
    }

    /**
     * 顶覆盖上加载页面
     */
    fun displayLoadingPage() {
        clearTop()
        // The overlay covers the whole root.
        rootView.addView(loadingPage, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * 顶层覆盖上错误页面
     */
    fun displayFailPage() {
        clearTop()
        rootView.addView(failPage, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * 顶层覆盖上内容页面
     */
    fun displayContentPage() {
        clearTop()
    }

    /**
     * 增加顶层仅仅的独立界面
     */
    fun displayAdditionView(additionView: View) {
        clearTop()
        rootView.addView(additionView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * 清除顶层界面
     */
    private fun clearTop() {
        // Example: content plus one overlay gives childCount 2, so only index 1 is removed.
        // Counting down keeps the lower indexes valid while views are removed.
        if (rootView.childCount != 1) // 保留原始的内容界面，移除其上的所有顶层界面
            (rootView.childCount - 1 downTo 1).forEach {
                rootView.removeViewAt(it)
            }
    }

    /**
     * 填充加载页面
     */
    abstract fun renderLoadingPage(): View

    /**
     * 填充失败页面
     */
    abstract fun renderFailPage(): View

    /**
     * 填充内容的页面
     */
    abstract fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
