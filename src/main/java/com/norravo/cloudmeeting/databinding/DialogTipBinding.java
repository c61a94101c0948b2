/*
 * Holds typed references to the views of the dialog_tip layout and produces them by inflating that
 * layout or by binding a view that is already inflated. Every inflate and bind overload ends in
 * one of two ViewDataBinding entry points, inflateInternal or bind, with R.layout.dialog_tip as
 * the layout id. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() in its place. The protected constructor is called by
 * DialogTipBindingImpl, which supplies each view from the array that mapBindings fills.
 */
package com.norravo.cloudmeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravo.cloudmeeting.R;

public abstract class DialogTipBinding extends ViewDataBinding {
  /**
   * Root of the layout; DialogTipBindingImpl takes it from slot 0 of the mapped array rather than
   * from its id table.
   */
  @NonNull
  public final ConstraintLayout tipContainer;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view1;

  @NonNull
  public final View viewCenter;

  /**
   * The superclass records the component, the root and the count of observed fields before the
   * views are stored. Parameters follow field order, not slot order, so a caller must line each
   * argument up with the right view.
   */
  protected DialogTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout tipContainer, TextView tvCancel, TextView tvConfirm, TextView tvContent,
      TextView tvTitle, View view1, View viewCenter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tipContainer = tipContainer;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.view1 = view1;
    this.viewCenter = viewCenter;
  }

  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses whatever component was set as the library default, which may be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<DialogTipBinding>inflateInternal(inflater, R.layout.dialog_tip, parent, attachToParent, component);
  }

  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attach is false, so the root is inflated without layout params from
    // any container.
    return ViewDataBinding.<DialogTipBinding>inflateInternal(inflater, R.layout.dialog_tip, null, false, component);
  }

  @NonNull
  public static DialogTipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogTipBinding bind(@NonNull View view, @Nullable Object component) {
    // The library bind result is cast to this type, so the view passed in must be the root of a
    // dialog_tip layout.
    return (DialogTipBinding)bind(component, view, R.layout.dialog_tip);
  }
}
