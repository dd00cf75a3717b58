/*
 * Binds the fragment_home layout's views to a HomeFragment and routes taps on three of them to the
 * fragment's click method. The constructor finds 30 views by tag or id, hands them to
 * FragmentHomeBinding, then calls invalidateAll. setFragment and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings then snapshots and clears those bits under the
 * object's lock and applies one shared listener, or null when the fragment is null. btn and
 * ivSearch are wired through ViewKt.onSingleClick, while tvActivite gets a plain
 * setOnClickListener.
 */
package com.fentavik.home.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fentavik.common.utils.singleclick.ViewKt;
import com.fentavik.home.BR;
import com.fentavik.home.R;
import com.fentavik.home.ui.HomeFragment;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 4–29 are views found by id. Slots 0–3 hold the root, tvActivite, ivSearch and btn,
        // which are found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewTop, 4);
        sViewsWithIds.put(R.id.toolbar_layout, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
        sViewsWithIds.put(R.id.lay_video_sp, 7);
        sViewsWithIds.put(R.id.tv_title1_fh, 8);
        sViewsWithIds.put(R.id.img_title1_fh, 9);
        sViewsWithIds.put(R.id.tv_child_title1_fh, 10);
        sViewsWithIds.put(R.id.tv_sp1_state, 11);
        sViewsWithIds.put(R.id.svga1, 12);
        sViewsWithIds.put(R.id.lay_voice_sp, 13);
        sViewsWithIds.put(R.id.tv_title2_fh, 14);
        sViewsWithIds.put(R.id.img_title2_fh, 15);
        sViewsWithIds.put(R.id.tv_child_title2_fh, 16);
        sViewsWithIds.put(R.id.tv_sp2_state, 17);
        sViewsWithIds.put(R.id.svga2, 18);
        sViewsWithIds.put(R.id.lay_money_sp, 19);
        sViewsWithIds.put(R.id.ivMoneyBackground, 20);
        sViewsWithIds.put(R.id.tv_title3_fh, 21);
        sViewsWithIds.put(R.id.img_title3_fh, 22);
        sViewsWithIds.put(R.id.tv_child_title3_fh, 23);
        sViewsWithIds.put(R.id.svga3, 24);
        sViewsWithIds.put(R.id.banner, 25);
        sViewsWithIds.put(R.id.lay_top_info_fghome, 26);
        sViewsWithIds.put(R.id.viewPager, 27);
        sViewsWithIds.put(R.id.tabLayout, 28);
        sViewsWithIds.put(R.id.viewPager2, 29);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Created lazily on the first pass that has a non-null fragment, then reused on every later
     * pass.
     */
    private OnClickListenerImpl mFragmentClickAndroidViewViewOnClickListener;

    public FragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 slots, indices 0–29. The count must exceed 29, the index of viewPager2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }

    private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional and must follow the FragmentHomeBinding constructor order. For
        // example, slot 25 is the Banner and slot 3 is btn. The 0 means no observable fields,
        // matching onFieldChange's constant false.
        super(bindingComponent, root, 0
                , (com.youth.banner.Banner) bindings[25]
                , (android.widget.Button) bindings[3]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[15]
                , (android.widget.ImageView) bindings[22]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.ImageButton) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]
                , (com.opensource.svgaplayer.SVGAImageView) bindings[12]
                , (com.opensource.svgaplayer.SVGAImageView) bindings[18]
                , (com.opensource.svgaplayer.SVGAImageView) bindings[24]
                , (com.fentavik.common.widget.tablayout.SlidingTabLayout) bindings[28]
                , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[21]
                , (androidx.viewpager.widget.ViewPager) bindings[27]
                , (androidx.viewpager2.widget.ViewPager2) bindings[29]
                , (android.view.View) bindings[4]
        );
        // Clears the tags on the four tag-located views, slots 0–3, so each is left with a null
        // tag.
        this.btn.setTag(null);
        this.ivSearch.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvActivite.setTag(null);
        // Links this binding to root so it can be retrieved from that view later.
        setRootTag(root);
        // Flag 0x2 forces a first binding pass, so listeners are set even if no fragment is ever
        // supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment replaces the all-ones start value with 0x2 and drops any earlier fragment
            // bit. That is harmless because the 0x3 mask rebinds everything anyway.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A non-zero word means some flag still waits for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts only BR.fragment and returns false for other ids. A value of the wrong type
        // throws ClassCastException at the cast.
        if (BR.fragment == variableId) {
            setFragment((com.fentavik.home.ui.HomeFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(@Nullable HomeFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            // Bit 0x1 marks the fragment as changed. OR preserves a pending 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and reset atomically. A setFragment during the rest of the pass
            // sets a new bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        HomeFragment fragment = mFragment;
        // fragment == null ? null : fragment::click
        android.view.View.OnClickListener fragmentClickAndroidViewViewOnClickListener = null;

        // Either flag triggers the pass. For example, after setFragment(f) with nothing else
        // pending, dirtyFlags is 0x1, and 0x1 & 0x3 is non-zero.
        if ((dirtyFlags & 0x3L) != 0) {


            // With no fragment the local listener stays null, and the three views receive null.
            if (fragment != null) {
                // read fragment::click
                if (mFragmentClickAndroidViewViewOnClickListener == null) {
                    mFragmentClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // For a non-null fragment setValue returns the cached instance, so the three views
                // share one listener retargeted at fragment.
                fragmentClickAndroidViewViewOnClickListener = mFragmentClickAndroidViewViewOnClickListener.setValue(fragment);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ViewKt.onSingleClick(this.btn, (Integer) null, (Boolean) null, fragmentClickAndroidViewViewOnClickListener);
            ViewKt.onSingleClick(this.ivSearch, (Integer) null, (Boolean) null, fragmentClickAndroidViewViewOnClickListener);
            // Unlike btn and ivSearch, tvActivite is not routed through ViewKt.onSingleClick.
            this.tvActivite.setOnClickListener(fragmentClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private HomeFragment value;

        /**
         * Returns this only for a non-null value. The only caller passes a non-null fragment.
         */
        public OnClickListenerImpl setValue(HomeFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // value is always set before an instance reaches a view, because only a non-null
            // setValue hands one out.
            value.click(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
}
