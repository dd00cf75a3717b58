/*
 * Typed holder for the dialog_chat_sms_bottom layout, keeping final references to its top
 * container, back button, and content, refresh, send, tip and title labels. The static inflate
 * overloads end in inflateInternal with that layout id, and the bind overloads end in the
 * library's bind for it. The shorter overloads supply DataBindingUtil's default component.
 */
package com.fentavik.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fentavik.message.R;

public abstract class DialogChatSmsBottomBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final ImageButton ivBack;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Invoked by the concrete binding after the seven views are located; each field is assigned once
   * and cannot be reassigned.
   */
  protected DialogChatSmsBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTop, ImageButton ivBack, TextView tvContent, TextView tvRefresh,
      TextView tvSend, TextView tvTip, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTop = clTop;
    this.ivBack = ivBack;
    this.tvContent = tvContent;
    this.tvRefresh = tvRefresh;
    this.tvSend = tvSend;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  /**
   * When attachToRoot is false, root contributes only layout parameters and does not receive the
   * inflated view.
   */
  @NonNull
  public static DialogChatSmsBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChatSmsBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogChatSmsBottomBinding>inflateInternal(inflater, R.layout.dialog_chat_sms_bottom, root, attachToRoot, component);
  }

  /**
   * Passes a null parent and false, so the inflated root stands alone without container layout
   * parameters.
   */
  @NonNull
  public static DialogChatSmsBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChatSmsBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogChatSmsBottomBinding>inflateInternal(inflater, R.layout.dialog_chat_sms_bottom, null, false, component);
  }

  /**
   * Wraps a view already inflated from dialog_chat_sms_bottom, casting the library's result to
   * this type.
   */
  public static DialogChatSmsBottomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChatSmsBottomBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogChatSmsBottomBinding)bind(component, view, R.layout.dialog_chat_sms_bottom);
  }
}
