/*
 * Fills in DefaultFragment's loading and fail pages from fixed layouts and leaves the content page
 * to subclasses. The fail page's reload button runs whatever callback setRetry last stored, and
 * configFailPage sets that page's message and whether the button shows.
 */
package base.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zenritec.chatui.R

/**
 *Describe：数据请求类Fragment基类。内容将，分别现实加载页面、内容页面(子类实现)、失败页面。
 */
abstract class DefaultConcreteFragment : DefaultFragment() {
    //特定页面的请求回调
    private var retry: (() -> Unit)? = null

    /**
     * 加载页
     */
    override fun renderLoadingPage(): View {
        val view =
            LayoutInflater.from(activity)
                .inflate(R.layout.activity_staple_loadingpage, null)
        return view
    }

    /**
     * 失败页
     */
    override fun renderFailPage(): View {
        failPage =
            LayoutInflater.from(activity)
                .inflate(R.layout.activity_staple_loadfailpage, null)
        failPage.findViewById<TextView>(R.id.tv_reloadNav)
            .setOnClickListener { retry?.invoke() }
        return failPage
    }

    /**
     * 配置错误信息
     * @param retryEnable 是否显示重试
     */
    fun configFailPage(errorMsg: String?, retryEnable: Boolean) {
        // failPage is assigned in onCreateView, so call this only after that has run.
        if (retryEnable)
            failPage.findViewById<TextView>(R.id.tv_reloadNav).visibility = View.VISIBLE
        else
            failPage.findViewById<TextView>(R.id.tv_reloadNav).visibility = View.GONE
        failPage.findViewById<TextView>(R.id.tv_failReason).text = errorMsg
    }

    fun setRetry(retry: (() -> Unit)?) {
        this.retry = retry
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
