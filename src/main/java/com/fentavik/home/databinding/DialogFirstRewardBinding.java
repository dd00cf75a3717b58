/*
 * Holds typed references to the close button, reward text and tip text of the dialog_first_reward
 * layout. The static inflate methods inflate that layout and bind by its resource id, and bind
 * wraps a tree that is already inflated. The constructor is called by a subclass that has found
 * the views, and it just stores them.
 */
package com.fentavik.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fentavik.home.R;

/**
 * Abstract; a subclass supplies the located views, and the three fields cannot change after
 * construction.
 */
public abstract class DialogFirstRewardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvReward;

  @NonNull
  public final TextView tvTip;

  /**
   * _localFieldCount goes to ViewDataBinding as the count of observed fields; the view arguments
   * are stored unchanged.
   */
  protected DialogFirstRewardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivClose, TextView tvReward, TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvReward = tvReward;
    this.tvTip = tvTip;
  }

  @NonNull
  public static DialogFirstRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component. root is the parent, and attachToRoot decides whether the new
    // view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFirstRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides both what is inflated and which binding type comes back.
    return ViewDataBinding.<DialogFirstRewardBinding>inflateInternal(inflater, R.layout.dialog_first_reward, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFirstRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFirstRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is attached nowhere until the caller places
    // it.
    return ViewDataBinding.<DialogFirstRewardBinding>inflateInternal(inflater, R.layout.dialog_first_reward, null, false, component);
  }

  public static DialogFirstRewardBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFirstRewardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of dialog_first_reward.
    return (DialogFirstRewardBinding)bind(component, view, R.layout.dialog_first_reward);
  }
}
