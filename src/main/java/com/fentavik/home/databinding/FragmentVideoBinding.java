/*
 * Gives typed access to the views of the fragment_video layout and to a single bindable
 * VideoFragment variable. The constructor receives every view already resolved and stores it in a
 * final public field, so callers use binding.tabLayout and similar fields instead of looking views
 * up by id. The static inflate and bind methods are the ways to obtain an instance: each delegates
 * to ViewDataBinding with R.layout.fragment_video, which builds the concrete subclass that
 * implements setFragment. Callers then set the fragment so the subclass can wire click handlers
 * onto views of the layout.
 */
package com.fentavik.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.fentavik.home.ui.VideoFragment;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Every public field is final and assigned once in the constructor, so the view references never
 * change for the life of a binding instance.
 */
public abstract class FragmentVideoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgTitle1Fh;

  @NonNull
  public final ImageView imgTitle2Fh;

  @NonNull
  public final ImageView imgTitle3Fh;

  @NonNull
  public final TextView ivFilter;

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
   * Holds the VideoFragment variable and stays null until setFragment is called. The subclass
   * writes it and getFragment reads it.
   */
  @Bindable
  protected VideoFragment mFragment;

  /**
   * The subclass passes views positionally in exactly this order. Several parameters share a type,
   * such as the TextView and ConstraintLayout ones, so swapping two of them would still compile
   * and silently bind the wrong view.
   */
  protected FragmentVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgTitle1Fh, ImageView imgTitle2Fh, ImageView imgTitle3Fh, TextView ivFilter,
      ImageButton ivSearch, ConstraintLayout layMoneySp, ConstraintLayout layTopInfoFghome,
      ConstraintLayout layVideoSp, ConstraintLayout layVoiceSp, RecyclerView recyclerView,
      SVGAImageView svga1, SVGAImageView svga2, SVGAImageView svga3, SlidingTabLayout tabLayout,
      CollapsingToolbarLayout toolbarLayout, TextView tvActivite, TextView tvChildTitle1Fh,
      TextView tvChildTitle2Fh, TextView tvChildTitle3Fh, TextView tvSp1State, TextView tvSp2State,
      TextView tvTitle1Fh, TextView tvTitle2Fh, TextView tvTitle3Fh, ViewPager viewPager,
      ViewPager2 viewPager2, View viewTop) {
    // _localFieldCount is the number of observable fields the binding tracks for change callbacks.
    super(_bindingComponent, _root, _localFieldCount);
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
   * Implemented by the subclass, which stores the value, marks the fragment as dirty and schedules
   * a rebind. Passing null leaves the wired views with no click listener.
   */
  public abstract void setFragment(@Nullable VideoFragment fragment);

  @Nullable
  public VideoFragment getFragment() {
    // Returns whatever was last set, or null before the first setFragment call.
    return mFragment;
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the application-wide default binding component, so custom binding adapters registered
    // there apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoBinding>inflateInternal(inflater, R.layout.fragment_video, root, attachToRoot, component);
  }

  /**
   * Without a parent, LayoutInflater does not turn the root's layout_* attributes into
   * LayoutParams. The caller attaches the view and supplies those params later.
   */
  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false attach flag match the three-argument inflate called with no parent.
    return ViewDataBinding.<FragmentVideoBinding>inflateInternal(inflater, R.layout.fragment_video, null, false, component);
  }

  /**
   * For a view that was already inflated from fragment_video, for example one returned by a
   * fragment's onCreateView, this wraps it without inflating again.
   */
  public static FragmentVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding class registered for R.layout.fragment_video and casts the result to
    // this type.
    return (FragmentVideoBinding)bind(component, view, R.layout.fragment_video);
  }
}
