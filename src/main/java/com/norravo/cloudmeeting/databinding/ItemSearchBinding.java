/*
 * Data-binding holder for the item_search layout, exposing the layout's search text field and its
 * ImgTextView as final fields. Callers get an instance through the static inflate methods. The
 * one-argument form passes the default binding component to the two-argument form, which inflates
 * the layout with no parent.
 */
package com.norravo.cloudmeeting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import com.norravo.ui_controls.ImgTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norravo.cloudmeeting.R;

/**
 * Binding for the item_search layout.
 */
public abstract class ItemSearchBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImgTextView ivSearch;

  protected ItemSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etSearch, ImgTextView ivSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.ivSearch = ivSearch;
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToParent false, the inflated root is not added to any view
    // group, so the caller must add getRoot() to its container.
    return ViewDataBinding.<ItemSearchBinding>inflateInternal(inflater, R.layout.item_search, null, false, component);
  }
}
