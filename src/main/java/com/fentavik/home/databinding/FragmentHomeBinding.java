/*
 * Declares typed handles for the views of the fragment_home layout, the HomeFragment variable
 * bound to it, and static factories that inflate or bind that layout. The constructor fills each
 * public field once from views located by a subclass. mFragment is only read here; storing it and
 * scheduling the rebind are left to the subclass's setFragment. Each inflate or bind overload
 * without a component argument passes DataBindingUtil.getDefaultComponent() to the overload that
 * takes one.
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
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.fentavik.common.widget.tablayout.SlidingTabLayout;
import com.fentavik.home.R;
import com.fentavik.home.ui.HomeFragment;
import com.opensource.svgaplayer.SVGAImageView;
import com.youth.banner.Banner;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final Banner banner;

  @NonNull
  public final Button btn;

  @NonNull
  public final ImageView imgTitle1Fh;

  @NonNull
  public final ImageView imgTitle2Fh;

  @NonNull
  public final ImageView imgTitle3Fh;

  @NonNull
  public final ImageView ivMoneyBackground;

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

  @NonNull
  public final SVGAImageView svga1;

  @NonNull
  public final SVGAImageView svga2;

  @NonNull
  public final SVGAImageView svga3;

  @NonNull
  public final SlidingTabLayout tabLayout;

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

  @NonNull
  public final View viewTop;

  /**
   * Written by the subclass's setFragment and read by getFragment and the subclass's binding pass.
   * It stays null until set.
   */
  @Bindable
  protected HomeFragment mFragment;

  /**
   * Views are matched by position, so a subclass must pass them in this exact order.
   * _localFieldCount is the number of observable fields the subclass tracks.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Banner banner, Button btn, ImageView imgTitle1Fh, ImageView imgTitle2Fh,
      ImageView imgTitle3Fh, ImageView ivMoneyBackground, ImageButton ivSearch,
      ConstraintLayout layMoneySp, ConstraintLayout layTopInfoFghome, ConstraintLayout layVideoSp,
      ConstraintLayout layVoiceSp, RecyclerView recyclerView, SVGAImageView svga1,
      SVGAImageView svga2, SVGAImageView svga3, SlidingTabLayout tabLayout,
      CollapsingToolbarLayout toolbarLayout, TextView tvActivite, TextView tvChildTitle1Fh,
      TextView tvChildTitle2Fh, TextView tvChildTitle3Fh, TextView tvSp1State, TextView tvSp2State,
      TextView tvTitle1Fh, TextView tvTitle2Fh, TextView tvTitle3Fh, ViewPager viewPager,
      ViewPager2 viewPager2, View viewTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.btn = btn;
    this.imgTitle1Fh = imgTitle1Fh;
    this.imgTitle2Fh = imgTitle2Fh;
    this.imgTitle3Fh = imgTitle3Fh;
    this.ivMoneyBackground = ivMoneyBackground;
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
   * In FragmentHomeBindingImpl this stores the fragment, marks it dirty and requests a rebind.
   * Passing null there leaves the clickable views with null listeners on the next pass.
   */
  public abstract void setFragment(@Nullable HomeFragment fragment);

  @Nullable
  public HomeFragment getFragment() {
    // Returns the last value given to setFragment, possibly null, even if the binding pass for it
    // has not run yet.
    return mFragment;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and passes the caller's parent and attach flag through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_home. With attachToRoot false, root only supplies layout
    // parameters and the view is not added to it.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Parent is null and attachToRoot is false, so the returned root view has no parent and gets
    // no layout parameters from one.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View view) {
    // view must be the root of an inflated fragment_home layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks the data binding library for the binding of view as a fragment_home root and casts the
    // result to this type.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
