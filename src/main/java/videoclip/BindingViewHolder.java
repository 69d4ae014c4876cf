/*
 * RecyclerView view holder that stores a data-binding object next to its item view, so an adapter
 * can reach the bound layout when it binds a row.
 */
package videoclip;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class BindingViewHolder extends RecyclerView.ViewHolder {
    public ViewDataBinding binding;

    public BindingViewHolder(ViewDataBinding binding, View itemView) {
        super(itemView);
        this.binding = binding;
    }
}
