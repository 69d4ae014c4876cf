/*
 * Binds one class search result row: it copies the model's class name, summary, cover URL and a
 * labelled teacher name into the row's views, and sends clicks on the row container to the
 * listener along with the current model. Each setter stores its value, sets a dirty bit and asks
 * for a rebind. executeBindings takes the bits and clears them under the lock, then updates only
 * the views whose inputs changed. One click callback is created in the constructor and attached
 * only on a full rebind (bit 0x4). It reads mModel and mListener when the click happens, so
 * swapping either one needs no re-attach.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.generated.callback.OnClickListener;

public class ClassSearchItemBindingImpl extends ClassSearchItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Single click callback for the row container. The source id 1 given here comes back to
     * _internalCallbackOnClick, which does not look at it.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public ClassSearchItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills an array of 5 slots. The private
        // constructor casts each slot to a fixed view type, so the slot indices must match the
        // views tagged in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ClassSearchItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // The views are now held in fields, so the tags used to find them during mapBindings are
        // cleared.
        this.containerItemMycollection.setTag(null);
        this.courseName.setTag(null);
        this.from.setTag(null);
        this.ivActMeBevipLvCover.setTag(null);
        this.teacherName.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 1);
        // Marks everything dirty and schedules the first bind, which also attaches the row click
        // callback.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than ORed with 0x4, the full-rebind bit.
                // executeBindings tests both 0x5 and 0x4, so this single bit refreshes the texts,
                // the image and the click callback together.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left set means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the variable id: 14 goes to setModel and 12 goes to setListener, the same
        // ids these setters pass to notifyPropertyChanged. Any other id returns false. A value of
        // the wrong type throws ClassCastException at the cast.
        if (14 == variableId) {
            setModel((com.data.network.model.ClassSearchModel.Info) variable);
        }
        else if (12 == variableId) {
            setListener((com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.data.network.model.ClassSearchModel.Info Model) {
        mModel = Model;
        synchronized(this) {
            // Bit 0x1 marks the model as changed. OR keeps any bits already pending from the other
            // setter or from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        // Only schedules executeBindings; the views do not change until that pass runs.
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener Listener) {
        mListener = Listener;
        synchronized(this) {
            // Bit 0x2 is never tested in executeBindings, because the click callback reads
            // mListener at click time rather than at bind time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A setter that runs during this pass
        // sets fresh bits for the next pass, and those bits are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelTeacherName = null;
        java.lang.String modelClassName = null;
        java.lang.String modelSummary = null;
        // The fields are read once into locals so that every view in this pass sees the same
        // model.
        com.data.network.model.ClassSearchModel.Info model = mModel;
        java.lang.String modelCover = null;
        java.lang.String javaLangStringModelTeacherName = null;
        com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener listener = mListener;

        // 0x5 covers a model change (0x1) or a full rebind (0x4). For example, after setModel
        // alone, dirtyFlags is 0x1, so this block runs but the 0x4 block does not.
        if ((dirtyFlags & 0x5L) != 0) {



                // If the model is null, the four strings stay null.
                if (model != null) {
                    // read model.teacherName
                    modelTeacherName = model.teacherName;
                    // read model.className
                    modelClassName = model.className;
                    // read model.summary
                    modelSummary = model.summary;
                    // read model.cover
                    modelCover = model.cover;
                }


                // read ("老师名字:") + (model.teacherName)
                javaLangStringModelTeacherName = ("老师名字:") + (modelTeacherName);
        }
        // The same callback instance serves every model, so it only needs attaching on a full
        // rebind.
        if ((dirtyFlags & 0x4L) != 0) {

            this.containerItemMycollection.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.courseName, modelClassName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.from, modelSummary);
            // The cover string is passed to the project's ImageViewAttrHelper for the cover image
            // view.
            com.zenritec.newfeatures.attrhelper.ImageViewAttrHelper.setRemoteImageUrl(this.ivActMeBevipLvCover, modelCover);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.teacherName, javaLangStringModelTeacherName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // These fields are read when the click happens, not when the row was bound, so the click
        // reports whatever model was set most recently.
        com.data.network.model.ClassSearchModel.Info model = mModel;
        // listener
        com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener listener = mListener;



        // With no listener set, the click is ignored.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




            listener.OnItemClickListener(callbackArg_0, model);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): listener
        flag 2 (0x4L): null
    flag mapping end*/
}
