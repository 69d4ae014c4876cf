// Stand-in for the androidx data-binding runtime (not served by the registry): the component interface the
// data-binding compiler generates; the app's binding adapters are all static, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
