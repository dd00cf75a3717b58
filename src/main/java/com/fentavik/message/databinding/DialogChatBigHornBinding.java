/*
 * Typed holder for the dialog_chat_big_horn layout, keeping final references to its top container,
 * text input, and price, send and title labels. Every inflate overload ends in inflateInternal
 * with that layout id, and every bind overload ends in the library's bind for the same id. The
 * overloads without a component argument supply DataBindingUtil's default component.
 */
package com.fentavik.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fentavik.message.R;

public abstract class DialogChatBigHornBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called once the concrete binding has located the views; each field is assigned here and cannot
   * change afterwards.
   */
  protected DialogChatBigHornBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTop, EditText etContent, TextView tvPrice, TextView tvSend,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTop = clTop;
    this.etContent = etContent;
    this.tvPrice = tvPrice;
    this.tvSend = tvSend;
    this.tvTitle = tvTitle;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters and the inflated view is not
   * added to it.
   */
  @NonNull
  public static DialogChatBigHornBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChatBigHornBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogChatBigHornBinding>inflateInternal(inflater, R.layout.dialog_chat_big_horn, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is not attached anywhere and gets no layout
   * parameters from a container.
   */
  @NonNull
  public static DialogChatBigHornBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChatBigHornBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogChatBigHornBinding>inflateInternal(inflater, R.layout.dialog_chat_big_horn, null, false, component);
  }

  /**
   * For a view already inflated from dialog_chat_big_horn; the result is cast to this type.
   */
  public static DialogChatBigHornBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChatBigHornBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogChatBigHornBinding)bind(component, view, R.layout.dialog_chat_big_horn);
  }
}
