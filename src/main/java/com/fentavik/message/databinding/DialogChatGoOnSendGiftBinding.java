/*
 * Typed holder for the dialog_chat_go_on_send_gift layout. It keeps final references to the gift
 * image, a video player, an SVGA player, the quantity RecyclerView, the name and price labels, and
 * the send and close controls. The inflate overloads funnel into inflateInternal with that layout
 * id, and the bind overloads funnel into the library's bind for it. The short forms of each fill
 * in DataBindingUtil's default component.
 */
package com.fentavik.message.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fentavik.common.widget.giftPlayer.GiftVideoView;
import com.fentavik.message.R;
import com.opensource.svgaplayer.SVGAImageView;

public abstract class DialogChatGoOnSendGiftBinding extends ViewDataBinding {
  @NonNull
  public final SVGAImageView giftSvgaView;

  @NonNull
  public final GiftVideoView giftVideoView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final RecyclerView recyclerViewNumber;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSend;

  /**
   * The concrete binding calls this after locating the views; the eight fields are set once here
   * and stay fixed.
   */
  protected DialogChatGoOnSendGiftBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SVGAImageView giftSvgaView, GiftVideoView giftVideoView,
      ImageView ivClose, ImageView ivGift, RecyclerView recyclerViewNumber, TextView tvName,
      TextView tvPrice, TextView tvSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.giftSvgaView = giftSvgaView;
    this.giftVideoView = giftVideoView;
    this.ivClose = ivClose;
    this.ivGift = ivGift;
    this.recyclerViewNumber = recyclerViewNumber;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvSend = tvSend;
  }

  /**
   * With attachToRoot false, root is used only for layout parameters.
   */
  @NonNull
  public static DialogChatGoOnSendGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChatGoOnSendGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogChatGoOnSendGiftBinding>inflateInternal(inflater, R.layout.dialog_chat_go_on_send_gift, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the inflated root is detached and gets no container layout parameters.
   */
  @NonNull
  public static DialogChatGoOnSendGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogChatGoOnSendGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogChatGoOnSendGiftBinding>inflateInternal(inflater, R.layout.dialog_chat_go_on_send_gift, null, false, component);
  }

  /**
   * Wraps a view already inflated from dialog_chat_go_on_send_gift; the library's result is cast
   * to this type.
   */
  public static DialogChatGoOnSendGiftBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChatGoOnSendGiftBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogChatGoOnSendGiftBinding)bind(component, view, R.layout.dialog_chat_go_on_send_gift);
  }
}
