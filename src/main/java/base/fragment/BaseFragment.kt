/*
 * Offers an empty fragment base and two ways to build a LoadingView from a Context.
 */
package base.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import com.velnoro.view.LoadingView

open class BaseFragment : Fragment()

fun createLoadingView(context: Context): LoadingView {
    return LoadingView(context)
}

/**
 * The extension and the top-level function would share one JVM signature, so this name keeps them
 * apart.
 */
@JvmName("createLoadingViewOf")
fun Context.createLoadingView(): LoadingView = createLoadingView(this)
