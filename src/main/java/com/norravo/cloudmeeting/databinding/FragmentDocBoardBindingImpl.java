/*
 * Maps the inflated fragment_doc_board tree into a 38-slot array and passes each slot to
 * FragmentDocBoardBinding. The layout declares no variables, so binding work consists of one dirty
 * flag that invalidateAll sets and executeBindings clears. The public constructor runs
 * mapBindings; the private constructor casts the slots, wires the superclass fields, tags the root
 * and requests the first rebind.
 */
package com.norravo.cloudmeeting.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zrhdjx.Meeting.R;

public class FragmentDocBoardBindingImpl extends FragmentDocBoardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot, with slot 0 kept for the root. Most ids come from the
        // imported R, while some use the fully qualified com.norravo.cloudmeeting.R; each key must
        // equal the id the layout gives the view, or mapBindings leaves that slot null.
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 hold llWaterMark and the CustomRecycleview rvDoc.
        sViewsWithIds.put(R.id.llWaterMark, 1);
        sViewsWithIds.put(R.id.rvDoc, 2);
        sViewsWithIds.put(R.id.docFloatOption, 3);
        sViewsWithIds.put(com.norravo.cloudmeeting.R.id.prevMarkPage, 4);
        sViewsWithIds.put(com.norravo.cloudmeeting.R.id.nextMarkPage, 5);
        sViewsWithIds.put(com.norravo.cloudmeeting.R.id.savePDF, 6);
        sViewsWithIds.put(R.id.dmb_mark, 7);
        sViewsWithIds.put(R.id.dmbViewMark, 8);
        sViewsWithIds.put(R.id.groupArrowHorizon, 9);
        sViewsWithIds.put(R.id.groupArrowHorizonRight, 10);
        sViewsWithIds.put(R.id.ivRightUp, 11);
        sViewsWithIds.put(R.id.ivRightDown, 12);
        sViewsWithIds.put(R.id.ivLeftUp, 13);
        sViewsWithIds.put(R.id.ivLeftDown, 14);
        sViewsWithIds.put(R.id.groupArrowVertical, 15);
        sViewsWithIds.put(R.id.ivPPTLeft, 16);
        sViewsWithIds.put(R.id.ivPPTRight, 17);
        // Slots 18 to 23 cover exitWb2 and the top-bar controls, ending with exitWb.
        sViewsWithIds.put(R.id.exitWb2, 18);
        sViewsWithIds.put(R.id.llMarkTop, 19);
        sViewsWithIds.put(R.id.ivReset, 20);
        sViewsWithIds.put(R.id.ivRedo, 21);
        sViewsWithIds.put(R.id.shareTitle, 22);
        sViewsWithIds.put(R.id.exitWb, 23);
        sViewsWithIds.put(R.id.llMarkBottom, 24);
        sViewsWithIds.put(com.norravo.cloudmeeting.R.id.markClose, 25);
        sViewsWithIds.put(R.id.ivPen, 26);
        sViewsWithIds.put(R.id.ivFlPen, 27);
        sViewsWithIds.put(R.id.ivText, 28);
        sViewsWithIds.put(R.id.ivFormat, 29);
        sViewsWithIds.put(R.id.ivEraser, 30);
        sViewsWithIds.put(R.id.ivReset2, 31);
        sViewsWithIds.put(R.id.ivRedo2, 32);
        sViewsWithIds.put(com.norravo.cloudmeeting.R.id.ivMarkMore, 33);
        sViewsWithIds.put(R.id.groupInput, 34);
        sViewsWithIds.put(R.id.etText, 35);
        sViewsWithIds.put(com.norravo.cloudmeeting.R.id.btnSend, 36);
        // Last slot, 37, is the preparing notice; together with the root this makes the 38 passed
        // to mapBindings.
        sViewsWithIds.put(R.id.tv_doc_preparing, 37);
    }

    public FragmentDocBoardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is one more than the highest index in sViewsWithIds, leaving room for slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private FragmentDocBoardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields. Arguments follow the superclass parameter order, not slot
        // order: btnSend comes first but reads slot 36, and docFragmentRoot comes fifth and reads
        // slot 0.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[36]
            , (com.norravo.ui_controls.ImgTextView) bindings[7]
            , (com.norravo.ui_controls.ImgTextView) bindings[8]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[35]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[18]
            , (androidx.constraintlayout.widget.Group) bindings[9]
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[15]
            , (androidx.constraintlayout.widget.Group) bindings[34]
            , (com.norravo.ui_controls.ImgTextView) bindings[30]
            , (com.norravo.ui_controls.ImgTextView) bindings[27]
            , (com.norravo.ui_controls.ImgTextView) bindings[29]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (com.norravo.ui_controls.ImgTextView) bindings[33]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (com.norravo.ui_controls.ImgTextView) bindings[26]
            , (com.norravo.ui_controls.ImgTextView) bindings[21]
            , (com.norravo.ui_controls.ImgTextView) bindings[32]
            , (com.norravo.ui_controls.ImgTextView) bindings[20]
            , (com.norravo.ui_controls.ImgTextView) bindings[31]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (com.norravo.ui_controls.ImgTextView) bindings[28]
            , (android.widget.LinearLayout) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.view.View) bindings[1]
            , (com.norravo.ui_controls.ImgTextView) bindings[25]
            , (com.norravo.ui_controls.ImgTextView) bindings[5]
            , (com.norravo.ui_controls.ImgTextView) bindings[4]
            , (com.norravo.meeting.kwhiteboard.CustomRecycleview) bindings[2]
            , (com.norravo.ui_controls.ImgTextView) bindings[6]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[37]
            );
        // Clears the root's layout tag before setRootTag attaches this binding to the root view.
        this.docFragmentRoot.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flag with 1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lock guards the flag, which executeBindings may clear from another call.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and returns true without storing the value; no variable exists to update.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to zero is the only binding work, since no expression values are pushed
            // into the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
