// Stand-in for the androidx data-binding runtime (not served by the registry): maps a layout id and its
// inflated views to the generated binding class.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    /**
     * 这个 mapper 所依赖的其它模块的 mapper。
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
