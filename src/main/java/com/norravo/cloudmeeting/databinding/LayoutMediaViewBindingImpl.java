/*
 * Binds the layout_media_view tree into seven slots: a RelativeLayout root at 0 and six id-mapped
 * views at 1 to 6, ranging from llWaterMark to tv_midia_preparing. The private constructor casts
 * the six views into the superclass in its parameter order, keeps the root in mboundView0 and
 * schedules the first rebind. With no variables, binding only sets and clears one dirty flag.
 */
package com.norravo.cloudmeeting.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zrhdjx.Meeting.R;

public class LayoutMediaViewBindingImpl extends LayoutMediaViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow this table, so view_yuv_mediashare is slot 2 and view_media_option
        // is slot 5.
        sViewsWithIds.put(R.id.llWaterMark, 1);
        sViewsWithIds.put(R.id.view_yuv_mediashare, 2);
        sViewsWithIds.put(R.id.tv_size, 3);
        sViewsWithIds.put(R.id.ivStatus, 4);
        sViewsWithIds.put(R.id.view_media_option, 5);
        sViewsWithIds.put(R.id.tv_midia_preparing, 6);
    }
    /**
     * Kept privately because the root is not among the views passed to the superclass.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public LayoutMediaViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six table entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutMediaViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order and argument order differ. The first view argument, the ImageView, reads slot
        // 4 (ivStatus), and the last, the MediaUIView, reads slot 2 (view_yuv_mediashare).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (com.norravo.meeting.mediashareui.MediaToolBar) bindings[5]
            , (com.norravo.crminterface.MediaUIView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag, then setRootTag ties this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1, replacing the all-ones starting value, and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while the flag is nonzero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every id and returns true, storing nothing, since the layout has no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, nothing here ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole of the binding step.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
