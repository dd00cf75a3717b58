/*
 * Exposes the views of the dialog_today_fate layout as final typed fields: background, top and
 * close images, a RecyclerView, a title text and an action text. A subclass that has located them
 * hands them to the protected constructor. The static inflate methods create the view tree from
 * the layout id, optionally inside a parent, and bind wraps an existing tree; the overloads
 * without a component use the default one.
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
import androidx.recyclerview.widget.RecyclerView;

import com.fentavik.home.R;

/**
 * Abstract; an instance exists only through a subclass that supplies all six views.
 */
public abstract class DialogTodayFateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgBgTfd;

  @NonNull
  public final ImageView imgTop;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rlvFatePersionTfd;

  @NonNull
  public final TextView tvFateTitle;

  @NonNull
  public final TextView tvOnkeyChatupTfd;

  /**
   * Only stores the views; _localFieldCount goes on to ViewDataBinding as the number of observed
   * fields.
   */
  protected DialogTodayFateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgBgTfd, ImageView imgTop, ImageView ivClose,
      RecyclerView rlvFatePersionTfd, TextView tvFateTitle, TextView tvOnkeyChatupTfd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBgTfd = imgBgTfd;
    this.imgTop = imgTop;
    this.ivClose = ivClose;
    this.rlvFatePersionTfd = rlvFatePersionTfd;
    this.tvFateTitle = tvFateTitle;
    this.tvOnkeyChatupTfd = tvOnkeyChatupTfd;
  }

  @NonNull
  public static DialogTodayFateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component along; attachToRoot decides whether root receives the inflated
    // view or only lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTodayFateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The resource id here ties the returned binding to dialog_today_fate.
    return ViewDataBinding.<DialogTodayFateBinding>inflateInternal(inflater, R.layout.dialog_today_fate, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTodayFateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTodayFateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root view is returned unattached.
    return ViewDataBinding.<DialogTodayFateBinding>inflateInternal(inflater, R.layout.dialog_today_fate, null, false, component);
  }

  public static DialogTodayFateBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTodayFateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is correct only when view is the root of dialog_today_fate.
    return (DialogTodayFateBinding)bind(component, view, R.layout.dialog_today_fate);
  }
}
