/*
 * Wires the eye screen layout to an EyeViewModel by handing the model on to the included header
 * binding, which does all the text updates. A long of dirty bits records what changed: 1 for a
 * header change, 2 for a new view model and 4 for a full invalidation. Setters and listeners only
 * set bits and request a rebind. executeBindings later takes and clears the bits under the lock
 * and acts on them.
 */
package com.veltaro.phuong.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltaro.phuong.myapplication.R;
import com.veltaro.phuong.viewmodel.EyeViewModel;

public class EyeBinding extends ViewDataBinding {
    /**
     * Three binding slots: 0 is the root LinearLayout, 1 the included header and 2 the content
     * RelativeLayout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray sViewsWithIds;
    public final HeaderLayoutBinding headerLayout;
    public final LinearLayout rootLayout;
    public final RelativeLayout rlContentLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 4.
     */
    private long dirtyFlags = -1;
    private EyeViewModel viewModel;

    static {
        sIncludes.setIncludes(0, new String[]{"header_layout"}, new int[]{1}, new int[]{R.layout.header_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_content_layout, 2);
    }

    public EyeBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, the header binding, which onFieldChange sees as local id 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.headerLayout = (HeaderLayoutBinding) bindings[1];
        setContainedBinding(this.headerLayout);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlContentLayout = (RelativeLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeHeader(HeaderLayoutBinding header, int fieldId) {
        // Only field id 0 marks the header dirty; any other id is reported as not handled and
        // leaves the bits alone.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    public void setViewModel(EyeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        // Id 2 is the same variable id that setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 2) {
            setViewModel((EyeViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeHeader((HeaderLayoutBinding) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EyeViewModel viewModel = this.viewModel;
        // Pass the view model on to the included header when it or everything changed
        if ((dirtyFlags & 6) != 0) {
            this.headerLayout.setViewModel(viewModel);
        }
        // Runs even when no bit is set here, so the header's own field changes still reach its
        // text views.
        executeBindingsOn(this.headerLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending for this binding too.
        return this.headerLayout.hasPendingBindings();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        this.headerLayout.invalidateAll();
        requestRebind();
    }
}
