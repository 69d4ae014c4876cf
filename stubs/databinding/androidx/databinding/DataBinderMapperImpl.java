// Stand-in for the androidx data-binding runtime (not served by the registry): the app-level mapper the
// data-binding compiler generates in this package; it registers the app's com.zenritec.chatui mapper
// (by name, so the runtime compiles before the app's mapper does).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName("com.zenritec.chatui.DataBinderMapperImpl").newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
