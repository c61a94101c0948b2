/*
 * Data-binding holder for the layout_screenshare_view layout, with final fields for a watermark
 * View, two TextViews and a ScreenShareUIView. An instance comes from either of two routes.
 * inflate builds a new view tree from the layout, optionally under a parent. bind wraps a view
 * that already came from that layout. Each one-argument-short overload supplies DataBindingUtil's
 * default component and defers to the deprecated overload that takes the component explicitly.
 */
package com.norravo.cloudmeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.norravo.crminterface.ScreenShareUIView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravo.cloudmeeting.R;

/**
 * Binding for the layout_screenshare_view layout.
 */
public abstract class LayoutScreenshareViewBinding extends ViewDataBinding {
  @NonNull
  public final View llWaterMark;

  @NonNull
  public final TextView tvScreensharePreparing;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final ScreenShareUIView viewYuvScreenshare;

  protected LayoutScreenshareViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View llWaterMark, TextView tvScreensharePreparing, TextView tvSize, ScreenShareUIView viewYuvScreenshare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llWaterMark = llWaterMark;
    this.tvScreensharePreparing = tvScreensharePreparing;
    this.tvSize = tvSize;
    this.viewYuvScreenshare = viewYuvScreenshare;
  }

  @NonNull
  public static LayoutScreenshareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent and attachToParent pass straight through. With attachToParent true the root is added
    // to parent as part of inflation, and with false parent only supplies layout params.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutScreenshareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The layout id fixes which layout is inflated; the generic type argument makes
    // inflateInternal return this binding class rather than plain ViewDataBinding.
    return ViewDataBinding.<LayoutScreenshareViewBinding>inflateInternal(inflater, R.layout.layout_screenshare_view, parent, attachToParent, component);
  }

  @NonNull
  public static LayoutScreenshareViewBinding bind(@NonNull View view) {
    // Use this form when the view tree already exists, for example from an include, instead of
    // inflating a second copy.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutScreenshareViewBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's static bind(component, view, layoutId) returns the base type, hence the
    // cast; the view must have been inflated from layout_screenshare_view.
    return (LayoutScreenshareViewBinding)bind(component, view, R.layout.layout_screenshare_view);
  }
}
