/*
 * Fills three text views with the time, level and score strings of an EyeViewModel and keeps them
 * current by listening to those observable fields. Dirty bits: 1 time, 2 level, 4 score, 8 new
 * view model, 16 full invalidation. Each mask in executeBindings combines one field's bit with 8
 * and 16, so 25 covers time, 26 level and 28 score. A change to one field therefore rereads and
 * rewrites only its own text view.
 */
package com.veltaro.phuong.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaro.phuong.viewmodel.EyeViewModel;

public class HeaderLayoutBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout rootLayout;
    private final TextView levelText;
    private final TextView scoreText;
    private final TextView timeText;
    private long dirtyFlags = -1L;
    private EyeViewModel viewModel;

    public HeaderLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Three observed local fields: slot 0 time, 1 level and 2 score, matching onFieldChange
        // and updateRegistration.
        super(bindingComponent, root, 3);
        // Four views: the root and three text views. There are no includes or id-only views, hence
        // both tables are null.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.levelText = (TextView) bindings[1];
        this.levelText.setTag(null);
        this.scoreText = (TextView) bindings[2];
        this.scoreText.setTag(null);
        this.timeText = (TextView) bindings[3];
        this.timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeTime(ObservableField<String> time, int fieldId) {
        // Only field id 0 counts as a change; other ids return false and leave the bits alone.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
            return true;
        }
    }

    private boolean onChangeLevel(ObservableField<String> level, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2L;
            return true;
        }
    }

    private boolean onChangeScore(ObservableField<String> score, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4L;
            return true;
        }
    }

    public void setViewModel(EyeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 8L;
        }
        // Id 1 matches the variable id accepted by setVariable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            setViewModel((EyeViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTime((ObservableField) object, fieldId);
            case 1:
                return onChangeLevel((ObservableField) object, fieldId);
            case 2:
                return onChangeScore((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // These stay null when the view model or a field is null, so the matching text view is
        // then given null text.
        String viewModelTimeGet = null;
        String viewModelLevelGet = null;
        String viewModelScoreGet = null;
        synchronized (this) {
            // Copying and clearing under the lock means a change arriving during this pass sets
            // fresh bits for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        EyeViewModel viewModel = this.viewModel;
        // Each observable field is re-registered and read only when its own bit or the view model bit is set
        if ((31L & dirtyFlags) != 0L) {
            // Example: if only time changed, the bits are 1. Then 1 & 25 is 1, while 1 & 26 and 1
            // & 28 are 0, so only time is read and set.
            if ((dirtyFlags & 25L) != 0) {
                ObservableField<String> viewModelTime = viewModel != null ? viewModel.time : null;
                // Re-registering ties slot 0 to the current view model's field, so later set calls
                // on it arrive in onChangeTime.
                updateRegistration(0, viewModelTime);
                if (viewModelTime != null) {
                    viewModelTimeGet = viewModelTime.get();
                }
            }
            if ((dirtyFlags & 26L) != 0) {
                ObservableField<String> viewModelLevel = viewModel != null ? viewModel.level : null;
                updateRegistration(1, viewModelLevel);
                if (viewModelLevel != null) {
                    viewModelLevelGet = viewModelLevel.get();
                }
            }
            if ((dirtyFlags & 28L) != 0) {
                ObservableField<String> viewModelScore = viewModel != null ? viewModel.score : null;
                updateRegistration(2, viewModelScore);
                if (viewModelScore != null) {
                    viewModelScoreGet = viewModelScore.get();
                }
            }
        }
        // Each text view is written under the same mask as its read, so it only changes when its
        // value was just recomputed.
        if ((28L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.scoreText, viewModelScoreGet);
        }
        if ((26L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.levelText, viewModelLevelGet);
        }
        if ((dirtyFlags & 25L) != 0) {
            TextViewBindingAdapter.setText(this.timeText, viewModelTimeGet);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Unlike EyeBinding there is no child binding to ask, so only this binding's bits
            // matter.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 16 is part of every mask, so the next pass rereads and rewrites all three fields.
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }
}
