/*
 * Gives typed access to the dialog_speeddating_manlist layout: a background image, a close image,
 * a RecyclerView list and a title text. A subclass locates these views and passes them to the
 * protected constructor, which stores them in final fields. The inflate overloads inflate the
 * layout by resource id, optionally into a parent, and bind attaches the binding to a tree that is
 * already inflated; the component-free overloads pass the default component.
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
 * Abstract; construction is left to a subclass that has already found each view in the layout.
 */
public abstract class DialogSpeeddatingManlistBinding
    extends ViewDataBinding {
  @NonNull
  public final ImageView imgBgTfd;

  @NonNull
  public final ImageView imgCloseSdml;

  @NonNull
  public final RecyclerView rlvFatePersionSdml;

  @NonNull
  public final TextView tvTitleSdml;

  /**
   * Assigns each located view to its field; _localFieldCount is passed through to ViewDataBinding
   * unchanged.
   */
  protected DialogSpeeddatingManlistBinding(Object _bindingComponent,
      View _root, int _localFieldCount, ImageView imgBgTfd, ImageView imgCloseSdml,
      RecyclerView rlvFatePersionSdml, TextView tvTitleSdml) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBgTfd = imgBgTfd;
    this.imgCloseSdml = imgCloseSdml;
    this.rlvFatePersionSdml = rlvFatePersionSdml;
    this.tvTitleSdml = tvTitleSdml;
  }

  @NonNull
  public static DialogSpeeddatingManlistBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component; when attachToRoot is false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSpeeddatingManlistBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates dialog_speeddating_manlist and returns the binding registered for
    // that layout id.
    return ViewDataBinding.<DialogSpeeddatingManlistBinding>inflateInternal(inflater, R.layout.dialog_speeddating_manlist, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSpeeddatingManlistBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSpeeddatingManlistBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the new root view is detached and must be added by the caller.
    return ViewDataBinding.<DialogSpeeddatingManlistBinding>inflateInternal(inflater, R.layout.dialog_speeddating_manlist, null, false, component);
  }

  public static DialogSpeeddatingManlistBinding bind(@NonNull View view) {
    // Uses the default component to bind an existing view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSpeeddatingManlistBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Valid only for a view inflated from dialog_speeddating_manlist; otherwise the cast does not
    // match.
    return (DialogSpeeddatingManlistBinding)bind(component, view, R.layout.dialog_speeddating_manlist);
  }
}
