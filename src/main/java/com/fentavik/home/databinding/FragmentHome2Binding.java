/*
 * Binds the fragment_home2 layout to typed fields: buttons, three title groups with SVGA animation
 * views, money, video and voice panels, a RecyclerView, a ViewPager and a ViewPager2, a sliding
 * pane and a collapsing toolbar. Besides views, it carries one bindable variable, the
 * HomeFragment, which a subclass stores through setFragment and getFragment reads back. The static
 * inflate methods create the tree from the layout id, and bind wraps one that already exists, with
 * the default component filled in when none is given.
 */
package com.fentavik.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.fentavik.home.R;
import com.fentavik.home.ui.HomeFragment;
import com.opensource.svgaplayer.SVGAImageView;

public abstract class FragmentHome2Binding extends ViewDataBinding {
  @NonNull
  public final Button btn;

  @NonNull
  public final ImageView imgTitle1Fh;

  @NonNull
  public final ImageView imgTitle2Fh;

  @NonNull
  public final ImageView imgTitle3Fh;

  /**
   * Named like an icon but typed as a Button, so ImageView methods are not available on it.
   */
  @NonNull
  public final Button ivFilter;

  @NonNull
  public final ImageButton ivSearch;

  @NonNull
  public final ConstraintLayout layMoneySp;

  @NonNull
  public final ConstraintLayout layTopInfoFghome;

  @NonNull
  public final ConstraintLayout layVideoSp;

  @NonNull
  public final ConstraintLayout layVoiceSp;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * svga1 to svga3 are SVGAImageView, a third-party view type, kept alongside the three numbered
   * title groups.
   */
  @NonNull
  public final SVGAImageView svga1;

  @NonNull
  public final SVGAImageView svga2;

  @NonNull
  public final SVGAImageView svga3;

  /**
   * Despite its name this is a SlidingPaneLayout, so only that class's API applies.
   */
  @NonNull
  public final SlidingPaneLayout tabLayout;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TextView tvActivite;

  @NonNull
  public final TextView tvChildTitle1Fh;

  @NonNull
  public final TextView tvChildTitle2Fh;

  @NonNull
  public final TextView tvChildTitle3Fh;

  @NonNull
  public final TextView tvSp1State;

  @NonNull
  public final TextView tvSp2State;

  @NonNull
  public final TextView tvTitle1Fh;

  @NonNull
  public final TextView tvTitle2Fh;

  @NonNull
  public final TextView tvTitle3Fh;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ViewPager2 viewPager2;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View viewTop;

  /**
   * The binding's only data variable; it stays null until a subclass's setFragment assigns it.
   */
  @Bindable
  protected HomeFragment mFragment;

  /**
   * Stores every located view in its field; _localFieldCount goes to ViewDataBinding, and
   * mFragment is left unset.
   */
  protected FragmentHome2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btn, ImageView imgTitle1Fh, ImageView imgTitle2Fh,
      ImageView imgTitle3Fh, Button ivFilter, ImageButton ivSearch,
      ConstraintLayout layMoneySp, ConstraintLayout layTopInfoFghome,
      ConstraintLayout layVideoSp, ConstraintLayout layVoiceSp, RecyclerView recyclerView,
      SVGAImageView svga1, SVGAImageView svga2, SVGAImageView svga3,
      SlidingPaneLayout tabLayout, CollapsingToolbarLayout toolbarLayout,
      TextView tvActivite, TextView tvChildTitle1Fh, TextView tvChildTitle2Fh,
      TextView tvChildTitle3Fh, TextView tvSp1State, TextView tvSp2State,
      TextView tvTitle1Fh, TextView tvTitle2Fh, TextView tvTitle3Fh, ViewPager viewPager,
      ViewPager2 viewPager2, View viewTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btn = btn;
    this.imgTitle1Fh = imgTitle1Fh;
    this.imgTitle2Fh = imgTitle2Fh;
    this.imgTitle3Fh = imgTitle3Fh;
    this.ivFilter = ivFilter;
    this.ivSearch = ivSearch;
    this.layMoneySp = layMoneySp;
    this.layTopInfoFghome = layTopInfoFghome;
    this.layVideoSp = layVideoSp;
    this.layVoiceSp = layVoiceSp;
    this.recyclerView = recyclerView;
    this.svga1 = svga1;
    this.svga2 = svga2;
    this.svga3 = svga3;
    this.tabLayout = tabLayout;
    this.toolbarLayout = toolbarLayout;
    this.tvActivite = tvActivite;
    this.tvChildTitle1Fh = tvChildTitle1Fh;
    this.tvChildTitle2Fh = tvChildTitle2Fh;
    this.tvChildTitle3Fh = tvChildTitle3Fh;
    this.tvSp1State = tvSp1State;
    this.tvSp2State = tvSp2State;
    this.tvTitle1Fh = tvTitle1Fh;
    this.tvTitle2Fh = tvTitle2Fh;
    this.tvTitle3Fh = tvTitle3Fh;
    this.viewPager = viewPager;
    this.viewPager2 = viewPager2;
    this.viewTop = viewTop;
  }

  /**
   * The subclass decides how the fragment is stored and applied; getFragment reads mFragment, so
   * an implementation must assign it there for the getter to return it.
   */
  public abstract void setFragment(@Nullable HomeFragment fragment);

  /**
   * Returns null when no fragment has been set yet.
   */
  @Nullable
  public HomeFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static FragmentHome2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; root is used as the parent or only for layout
    // parameters, depending on attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHome2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_home2 by id and returns the binding registered for it.
    return ViewDataBinding.<FragmentHome2Binding>inflateInternal(inflater, R.layout.fragment_home2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHome2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHome2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root is unattached and gets no parent layout parameters.
    return ViewDataBinding.<FragmentHome2Binding>inflateInternal(inflater, R.layout.fragment_home2, null, false, component);
  }

  public static FragmentHome2Binding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHome2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_home2.
    return (FragmentHome2Binding)bind(component, view, R.layout.fragment_home2);
  }
}
