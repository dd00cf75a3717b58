/*
 * Typed holder for the dialog_conversation_more_menu_bottom layout, keeping final references to a
 * rounded cover image, a content LinearLayout, a RecyclerView, and the cancel and name labels.
 * Every inflate overload reaches inflateInternal with that layout id, and every bind overload
 * reaches the library's bind for the same id. The overloads without a component use
 * DataBindingUtil's default one.
 */
package com.fentavik.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavik.message.R;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class DialogConversationMoreMenuBottomBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView ivCover;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvName;

  /**
   * Called by the concrete binding once the five views are found; the fields are fixed from here
   * on.
   */
  protected DialogConversationMoreMenuBottomBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RoundedImageView ivCover, LinearLayout llContent,
      RecyclerView recyclerView, TextView tvCancel, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.llContent = llContent;
    this.recyclerView = recyclerView;
    this.tvCancel = tvCancel;
    this.tvName = tvName;
  }

  /**
   * If attachToRoot is false, root only provides layout parameters for the inflated view.
   */
  @NonNull
  public static DialogConversationMoreMenuBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConversationMoreMenuBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogConversationMoreMenuBottomBinding>inflateInternal(inflater, R.layout.dialog_conversation_more_menu_bottom, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the result is detached and takes no layout parameters from a
   * container.
   */
  @NonNull
  public static DialogConversationMoreMenuBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConversationMoreMenuBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogConversationMoreMenuBottomBinding>inflateInternal(inflater, R.layout.dialog_conversation_more_menu_bottom, null, false, component);
  }

  /**
   * For a view already inflated from dialog_conversation_more_menu_bottom; the library's result is
   * cast to this type.
   */
  public static DialogConversationMoreMenuBottomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogConversationMoreMenuBottomBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DialogConversationMoreMenuBottomBinding)bind(component, view, R.layout.dialog_conversation_more_menu_bottom);
  }
}
