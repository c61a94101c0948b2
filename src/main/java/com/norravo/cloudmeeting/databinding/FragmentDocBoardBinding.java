/*
 * Gives typed access to every view of the fragment_doc_board layout and creates the binding by
 * inflating that layout or by attaching it to an inflated root. The static factories differ only
 * in whether a parent is given and whether the component is explicit or taken from
 * DataBindingUtil.getDefaultComponent(). All of them reach ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.fragment_doc_board. FragmentDocBoardBindingImpl calls the
 * protected constructor and passes each view from its mapped slot array, so the fields are filled
 * only once construction finishes.
 */
package com.norravo.cloudmeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravo.cloudmeeting.R;
import com.norravo.meeting.kwhiteboard.CustomRecycleview;
import com.norravo.ui_controls.ImgTextView;

public abstract class FragmentDocBoardBinding extends ViewDataBinding {
  /**
   * Fields are final and marked NonNull, so each must be present in the layout under the id that
   * the slot table expects.
   */
  @NonNull
  public final Button btnSend;

  @NonNull
  public final ImgTextView dmbMark;

  @NonNull
  public final ImgTextView dmbViewMark;

  @NonNull
  public final LinearLayout docFloatOption;

  /**
   * Layout root; the subclass reads it from slot 0, which mapBindings keeps for the root view.
   */
  @NonNull
  public final ConstraintLayout docFragmentRoot;

  @NonNull
  public final EditText etText;

  @NonNull
  public final TextView exitWb;

  @NonNull
  public final TextView exitWb2;

  /**
   * The Group fields are ConstraintLayout groups, and a group's visibility is applied to every
   * view it references. Hiding groupArrowHorizon therefore hides all its members at once.
   */
  @NonNull
  public final Group groupArrowHorizon;

  @NonNull
  public final Group groupArrowHorizonRight;

  @NonNull
  public final Group groupArrowVertical;

  /**
   * groupInput is another such group; etText and btnSend sit next to it in the slot table.
   */
  @NonNull
  public final Group groupInput;

  @NonNull
  public final ImgTextView ivEraser;

  @NonNull
  public final ImgTextView ivFlPen;

  @NonNull
  public final ImgTextView ivFormat;

  @NonNull
  public final ImageView ivLeftDown;

  @NonNull
  public final ImageView ivLeftUp;

  @NonNull
  public final ImgTextView ivMarkMore;

  @NonNull
  public final ImageView ivPPTLeft;

  @NonNull
  public final ImageView ivPPTRight;

  @NonNull
  public final ImgTextView ivPen;

  @NonNull
  public final ImgTextView ivRedo;

  @NonNull
  public final ImgTextView ivRedo2;

  @NonNull
  public final ImgTextView ivReset;

  @NonNull
  public final ImgTextView ivReset2;

  @NonNull
  public final ImageView ivRightDown;

  @NonNull
  public final ImageView ivRightUp;

  @NonNull
  public final ImgTextView ivText;

  @NonNull
  public final LinearLayout llMarkBottom;

  @NonNull
  public final ConstraintLayout llMarkTop;

  /**
   * Declared as a plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View llWaterMark;

  @NonNull
  public final ImgTextView markClose;

  @NonNull
  public final ImgTextView nextMarkPage;

  @NonNull
  public final ImgTextView prevMarkPage;

  /**
   * Holds the CustomRecycleview from slot 2 of the mapped array.
   */
  @NonNull
  public final CustomRecycleview rvDoc;

  @NonNull
  public final ImgTextView savePDF;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final TextView tvDocPreparing;

  /**
   * Stores each view after the superclass records the component, root and observed-field count.
   * Parameters are ordered by field name, not by position in the layout, so a caller must match
   * each argument to the same-named field.
   */
  protected FragmentDocBoardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSend, ImgTextView dmbMark, ImgTextView dmbViewMark, LinearLayout docFloatOption,
      ConstraintLayout docFragmentRoot, EditText etText, TextView exitWb, TextView exitWb2,
      Group groupArrowHorizon, Group groupArrowHorizonRight, Group groupArrowVertical,
      Group groupInput, ImgTextView ivEraser, ImgTextView ivFlPen, ImgTextView ivFormat,
      ImageView ivLeftDown, ImageView ivLeftUp, ImgTextView ivMarkMore, ImageView ivPPTLeft,
      ImageView ivPPTRight, ImgTextView ivPen, ImgTextView ivRedo, ImgTextView ivRedo2,
      ImgTextView ivReset, ImgTextView ivReset2, ImageView ivRightDown, ImageView ivRightUp,
      ImgTextView ivText, LinearLayout llMarkBottom, ConstraintLayout llMarkTop, View llWaterMark,
      ImgTextView markClose, ImgTextView nextMarkPage, ImgTextView prevMarkPage,
      CustomRecycleview rvDoc, ImgTextView savePDF, TextView shareTitle, TextView tvDocPreparing) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSend = btnSend;
    this.dmbMark = dmbMark;
    this.dmbViewMark = dmbViewMark;
    this.docFloatOption = docFloatOption;
    this.docFragmentRoot = docFragmentRoot;
    this.etText = etText;
    this.exitWb = exitWb;
    this.exitWb2 = exitWb2;
    this.groupArrowHorizon = groupArrowHorizon;
    this.groupArrowHorizonRight = groupArrowHorizonRight;
    this.groupArrowVertical = groupArrowVertical;
    this.groupInput = groupInput;
    this.ivEraser = ivEraser;
    this.ivFlPen = ivFlPen;
    this.ivFormat = ivFormat;
    this.ivLeftDown = ivLeftDown;
    this.ivLeftUp = ivLeftUp;
    this.ivMarkMore = ivMarkMore;
    this.ivPPTLeft = ivPPTLeft;
    this.ivPPTRight = ivPPTRight;
    this.ivPen = ivPen;
    this.ivRedo = ivRedo;
    this.ivRedo2 = ivRedo2;
    this.ivReset = ivReset;
    this.ivReset2 = ivReset2;
    this.ivRightDown = ivRightDown;
    this.ivRightUp = ivRightUp;
    this.ivText = ivText;
    this.llMarkBottom = llMarkBottom;
    this.llMarkTop = llMarkTop;
    this.llWaterMark = llWaterMark;
    this.markClose = markClose;
    this.nextMarkPage = nextMarkPage;
    this.prevMarkPage = prevMarkPage;
    this.rvDoc = rvDoc;
    this.savePDF = savePDF;
    this.shareTitle = shareTitle;
    this.tvDocPreparing = tvDocPreparing;
  }

  @NonNull
  public static FragmentDocBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with the library default component, which may be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDocBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Uses parent and attachToParent as a LayoutInflater inflate would: with attach true the root
    // is added to parent.
    return ViewDataBinding.<FragmentDocBoardBinding>inflateInternal(inflater, R.layout.fragment_doc_board, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentDocBoardBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDocBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach false, the root gets no layout params from a container.
    return ViewDataBinding.<FragmentDocBoardBinding>inflateInternal(inflater, R.layout.fragment_doc_board, null, false, component);
  }

  @NonNull
  public static FragmentDocBoardBinding bind(@NonNull View view) {
    // Binds a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDocBoardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a fragment_doc_board layout, because the library
    // looks up the binding by that layout id.
    return (FragmentDocBoardBinding)bind(component, view, R.layout.fragment_doc_board);
  }
}
