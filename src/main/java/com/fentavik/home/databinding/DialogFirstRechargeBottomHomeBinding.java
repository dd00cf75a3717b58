/*
 * Binds the views of the dialog_first_recharge_bottom_home layout to typed, final fields, so
 * callers can reach each card, price text, pay option and button without looking views up by id. A
 * concrete subclass finds the views and passes them to the constructor, which only stores them.
 * The static inflate methods inflate the layout and return that binding, while bind wraps a view
 * tree already inflated from the same layout. Every overload without a component routes to one
 * that passes DataBindingUtil.getDefaultComponent().
 */
package com.fentavik.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fentavik.common.widget.GradientTextView;
import com.fentavik.home.R;

/**
 * Abstract so that only a subclass that has already located the views can construct it; every view
 * field is final and is set exactly once, in the constructor.
 */
public abstract class DialogFirstRechargeBottomHomeBinding
    extends ViewDataBinding {
  @NonNull
  public final CardView card1;

  @NonNull
  public final CardView card2;

  @NonNull
  public final CardView card3;

  @NonNull
  public final ImageView imgWxTag;

  @NonNull
  public final ImageView imgWxtagDialogfrb;

  @NonNull
  public final ImageView imgZfbTag;

  @NonNull
  public final ImageView imgZfbtagDialogfrb;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout layPayStyle;

  @NonNull
  public final LinearLayout layWxPayDialogfrb;

  @NonNull
  public final LinearLayout layZfbPayDialogfrb;

  @NonNull
  public final TextView tvBean;

  /**
   * Typed as the custom GradientTextView rather than TextView, so callers get that type without a
   * cast.
   */
  @NonNull
  public final GradientTextView tvGiftPrice;

  @NonNull
  public final TextView tvGiveBean;

  @NonNull
  public final TextView tvSureDialogfrb;

  @NonNull
  public final TextView tvViscount;

  @NonNull
  public final TextView tvWxTag;

  @NonNull
  public final TextView tvZfbTag;

  @NonNull
  public final TextView tvallPrice;

  /**
   * Stores each located view in its matching field; _localFieldCount goes to ViewDataBinding as
   * the number of observed fields the binding tracks.
   */
  protected DialogFirstRechargeBottomHomeBinding(Object _bindingComponent,
      View _root, int _localFieldCount, CardView card1, CardView card2,
      CardView card3, ImageView imgWxTag, ImageView imgWxtagDialogfrb,
      ImageView imgZfbTag, ImageView imgZfbtagDialogfrb, ImageView ivClose,
      ImageView ivCover, LinearLayout layPayStyle, LinearLayout layWxPayDialogfrb,
      LinearLayout layZfbPayDialogfrb, TextView tvBean, GradientTextView tvGiftPrice,
      TextView tvGiveBean, TextView tvSureDialogfrb, TextView tvViscount,
      TextView tvWxTag, TextView tvZfbTag, TextView tvallPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.imgWxTag = imgWxTag;
    this.imgWxtagDialogfrb = imgWxtagDialogfrb;
    this.imgZfbTag = imgZfbTag;
    this.imgZfbtagDialogfrb = imgZfbtagDialogfrb;
    this.ivClose = ivClose;
    this.ivCover = ivCover;
    this.layPayStyle = layPayStyle;
    this.layWxPayDialogfrb = layWxPayDialogfrb;
    this.layZfbPayDialogfrb = layZfbPayDialogfrb;
    this.tvBean = tvBean;
    this.tvGiftPrice = tvGiftPrice;
    this.tvGiveBean = tvGiveBean;
    this.tvSureDialogfrb = tvSureDialogfrb;
    this.tvViscount = tvViscount;
    this.tvWxTag = tvWxTag;
    this.tvZfbTag = tvZfbTag;
    this.tvallPrice = tvallPrice;
  }

  /**
   * Inflates into root when attachToRoot is true, otherwise uses root only for layout parameters,
   * and returns the binding for the new views.
   */
  @NonNull
  public static DialogFirstRechargeBottomHomeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFirstRechargeBottomHomeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates by layout resource id and returns the binding that matches it, so
    // this id must be the layout that these fields describe.
    return ViewDataBinding.<DialogFirstRechargeBottomHomeBinding>inflateInternal(inflater, R.layout.dialog_first_recharge_bottom_home, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFirstRechargeBottomHomeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Convenience form that fills in the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFirstRechargeBottomHomeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root stays detached and gets no
    // layout parameters from a parent; the caller must add it somewhere.
    return ViewDataBinding.<DialogFirstRechargeBottomHomeBinding>inflateInternal(inflater, R.layout.dialog_first_recharge_bottom_home, null, false, component);
  }

  /**
   * Wraps an existing view inflated from this layout, using the default component.
   */
  public static DialogFirstRechargeBottomHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFirstRechargeBottomHomeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of dialog_first_recharge_bottom_home.
    return (DialogFirstRechargeBottomHomeBinding)bind(component, view, R.layout.dialog_first_recharge_bottom_home);
  }
}
