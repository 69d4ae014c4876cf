package base.fragment

import android.content.Context
import com.velnoro.view.LoadingView

/**
 * Returns a new LoadingView on every call, so callers must attach and keep it themselves.
 */
fun createLoadingView(context: Context): LoadingView {
    return LoadingView(context)
}
