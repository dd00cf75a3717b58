/*
 * Declares typed handles for three views of the fragment_hot_push layout: a loading view, a
 * RecyclerView and a SmartRefreshLayout. It also provides static factories to inflate or bind that
 * layout. The layout has no bound variables, so the class only stores views and creates bindings.
 */
package com.fentavik.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavik.home.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FragmentHotPushBinding extends ViewDataBinding {
  @NonNull
  public final View layLoading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  /**
   * Views arrive by position from a subclass and are stored once in final fields.
   */
  protected FragmentHotPushBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View layLoading, RecyclerView recyclerView, SmartRefreshLayout smartRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layLoading = layLoading;
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
  }

  @NonNull
  public static FragmentHotPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHotPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<FragmentHotPushBinding>inflateInternal(inflater, R.layout.fragment_hot_push, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHotPushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHotPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the returned root is detached and has no parent layout parameters.
    return ViewDataBinding.<FragmentHotPushBinding>inflateInternal(inflater, R.layout.fragment_hot_push, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_hot_push layout.
   */
  public static FragmentHotPushBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHotPushBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for view as a fragment_hot_push root and casts it to this
    // type.
    return (FragmentHotPushBinding)bind(component, view, R.layout.fragment_hot_push);
  }
}
