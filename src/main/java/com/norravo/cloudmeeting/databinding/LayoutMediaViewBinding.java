/*
 * Data-binding holder for the layout_media_view layout. Its six final fields hold the views of
 * that layout: a status ImageView, a watermark View, two TextViews, a MediaToolBar and a
 * MediaUIView. The protected constructor sets each field once, and callers get an instance only
 * through the static inflate methods. The one-argument inflate passes the default binding
 * component to the two-argument form, which builds the view tree from R.layout.layout_media_view
 * without a parent.
 */
package com.norravo.cloudmeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.norravo.crminterface.MediaUIView;
import com.norravo.meeting.mediashareui.MediaToolBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravo.cloudmeeting.R;

/**
 * Binding for the layout_media_view layout.
 */
public abstract class LayoutMediaViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final View llWaterMark;

  @NonNull
  public final TextView tvMidiaPreparing;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final MediaToolBar viewMediaOption;

  @NonNull
  public final MediaUIView viewYuvMediashare;

  /**
   * The view arguments arrive in the same order as the fields and are stored unchanged;
   * _localFieldCount goes to ViewDataBinding untouched.
   */
  protected LayoutMediaViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivStatus, View llWaterMark, TextView tvMidiaPreparing, TextView tvSize, MediaToolBar viewMediaOption, MediaUIView viewYuvMediashare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivStatus = ivStatus;
    this.llWaterMark = llWaterMark;
    this.tvMidiaPreparing = tvMidiaPreparing;
    this.tvSize = tvSize;
    this.viewMediaOption = viewMediaOption;
    this.viewYuvMediashare = viewYuvMediashare;
  }

  @NonNull
  public static LayoutMediaViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the returned binding's root view stands alone
    // until the caller adds it to a layout.
    return ViewDataBinding.<LayoutMediaViewBinding>inflateInternal(inflater, R.layout.layout_media_view, null, false, component);
  }
}
