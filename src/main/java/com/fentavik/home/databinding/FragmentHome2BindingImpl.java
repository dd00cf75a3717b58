/*
 * Binds the second home layout's views to a HomeFragment and sends clicks on seven of those views
 * to the fragment's click method. The constructor finds 29 views by tag or id, passes them to the
 * FragmentHome2Binding constructor, then calls invalidateAll. Pending work is kept as bits in
 * mDirtyFlags: setFragment and invalidateAll set bits and request a rebind. executeBindings later
 * reads and clears those bits under the object's lock, then installs one shared listener on the
 * views, or null when no fragment is set.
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

public class FragmentHome2BindingImpl extends FragmentHome2Binding {

    /**
     * No included layouts are used, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views found by id take slots 8–28. Slots 0–7 hold the views located by layout tag, and
        // the constructor clears those tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewTop, 8);
        sViewsWithIds.put(R.id.toolbar_layout, 9);
        sViewsWithIds.put(R.id.recyclerView, 10);
        sViewsWithIds.put(R.id.tv_title1_fh, 11);
        sViewsWithIds.put(R.id.img_title1_fh, 12);
        sViewsWithIds.put(R.id.tv_child_title1_fh, 13);
        sViewsWithIds.put(R.id.tv_sp1_state, 14);
        sViewsWithIds.put(R.id.svga1, 15);
        sViewsWithIds.put(R.id.tv_title2_fh, 16);
        sViewsWithIds.put(R.id.img_title2_fh, 17);
        sViewsWithIds.put(R.id.tv_child_title2_fh, 18);
        sViewsWithIds.put(R.id.tv_sp2_state, 19);
        sViewsWithIds.put(R.id.svga2, 20);
        sViewsWithIds.put(R.id.tv_title3_fh, 21);
        sViewsWithIds.put(R.id.img_title3_fh, 22);
        sViewsWithIds.put(R.id.tv_child_title3_fh, 23);
        sViewsWithIds.put(R.id.svga3, 24);
        sViewsWithIds.put(R.id.lay_top_info_fghome, 25);
        sViewsWithIds.put(R.id.viewPager, 26);
        sViewsWithIds.put(R.id.tabLayout, 27);
        sViewsWithIds.put(R.id.viewPager2, 28);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Cached listener. It is created on the first binding pass that sees a non-null fragment and
     * is reused on later passes.
     */
    private OnClickListenerImpl mFragmentClickAndroidViewViewOnClickListener;

    public FragmentHome2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 29 slots, 0–28. The count must be larger than the highest
        // index in use, which is 28 for viewPager2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }

    private FragmentHome2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to its view type and passed by position, so the order must match the
        // parameter list of the FragmentHome2Binding constructor. The 0 means no observable fields
        // are tracked, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[7]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[22]
                , (android.widget.Button) bindings[6]
                , (android.widget.ImageButton) bindings[5]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[10]
                , (com.opensource.svgaplayer.SVGAImageView) bindings[15]
                , (com.opensource.svgaplayer.SVGAImageView) bindings[20]
                , (com.opensource.svgaplayer.SVGAImageView) bindings[24]
                , (androidx.slidingpanelayout.widget.SlidingPaneLayout) bindings[27]
                , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[9]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[21]
                , (androidx.viewpager.widget.ViewPager) bindings[26]
                , (androidx.viewpager2.widget.ViewPager2) bindings[28]
                , (android.view.View) bindings[8]
        );
        // These eight views, slots 0–7, were found by the tags mapBindings reads. Clearing the
        // tags leaves each view with a null tag.
        this.btn.setTag(null);
        this.ivFilter.setTag(null);
        this.ivSearch.setTag(null);
        this.layMoneySp.setTag(null);
        this.layVideoSp.setTag(null);
        this.layVoiceSp.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvActivite.setTag(null);
        // Attaches this binding to root so the binding can be looked up again from the view.
        setRootTag(root);
        // Sets flag 0x2 so the first executeBindings pass runs and sets click listeners even if
        // setFragment is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR, so the all-ones starting value becomes exactly
            // 0x2, which is still non-zero.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, whether it is the fragment flag or the invalidate
            // flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.fragment belongs to this layout. Any other id returns false so the caller can
        // try elsewhere. A value that is not a HomeFragment fails at the cast with
        // ClassCastException.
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
            // OR keeps 0x2 set if the pass requested by invalidateAll has not run yet. Both bits
            // are then handled in one pass.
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
            // The flags are copied and cleared under the lock. If setFragment runs during this
            // pass, it sets a fresh bit and requests another rebind, so the change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        HomeFragment fragment = mFragment;
        // fragment == null ? null : fragment::click
        android.view.View.OnClickListener fragmentClickAndroidViewViewOnClickListener = null;

        // Mask 0x3 covers both flags. After construction, for example, dirtyFlags is 0x2, and 0x2
        // & 0x3 = 0x2, so the block runs.
        if ((dirtyFlags & 0x3L) != 0) {


            // When fragment is null the listener stays null, so each view is handed a null
            // listener.
            if (fragment != null) {
                // read fragment::click
                if (mFragmentClickAndroidViewViewOnClickListener == null) {
                    mFragmentClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // setValue returns the same instance for any non-null fragment. All views
                // therefore share one listener object, and a new fragment only changes its target.
                fragmentClickAndroidViewViewOnClickListener = mFragmentClickAndroidViewViewOnClickListener.setValue(fragment);
            }
        }
        // The same 0x3 test guards applying the listener. When no bit is set, no view's listener
        // is touched.
        if ((dirtyFlags & 0x3L) != 0) {

            // The (Integer) and (Boolean) casts select the onSingleClick overload. Seven views go
            // through onSingleClick.
            ViewKt.onSingleClick(this.btn, (Integer) null, (Boolean) null, fragmentClickAndroidViewViewOnClickListener);
            ViewKt.onSingleClick(this.ivFilter, (Integer) null, (Boolean) null, fragmentClickAndroidViewViewOnClickListener);
            ViewKt.onSingleClick(this.ivSearch, (Integer) null, (Boolean) null, fragmentClickAndroidViewViewOnClickListener);
            ViewKt.onSingleClick(this.layMoneySp, (Integer) null, (Boolean) null, fragmentClickAndroidViewViewOnClickListener);
            ViewKt.onSingleClick(this.layVideoSp, (Integer) null, (Boolean) null, fragmentClickAndroidViewViewOnClickListener);
            ViewKt.onSingleClick(this.layVoiceSp, (Integer) null, (Boolean) null, fragmentClickAndroidViewViewOnClickListener);
            // tvActivite also goes through ViewKt.onSingleClick.
            ViewKt.onSingleClick(this.tvActivite, (Integer) null, (Boolean) null, fragmentClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private HomeFragment value;

        /**
         * Returns null for a null value so the caller gets no listener. executeBindings only calls
         * this with a non-null fragment.
         */
        public OnClickListenerImpl setValue(HomeFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here because an instance is only handed out after setValue
            // received a non-null fragment.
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
