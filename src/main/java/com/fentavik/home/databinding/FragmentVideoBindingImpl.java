/*
 * Implements the fragment_video binding by resolving the layout's views into slots and wiring the
 * fragment's click handler onto three of them. At construction, mapBindings fills an array of 28
 * slots, the superclass constructor stores the views, and invalidateAll schedules the first bind.
 * setFragment and invalidateAll record changes as bits in mDirtyFlags. executeBindings later takes
 * those bits under the lock and applies one shared listener, which forwards to fragment.click, to
 * ivFilter, ivSearch and tvActivite. Access to the flags is synchronized on the instance because
 * setters and the rebind pass may run on different threads.
 */
package com.fentavik.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentavik.home.BR;
import com.fentavik.home.R;

public class FragmentVideoBindingImpl extends FragmentVideoBinding {

    /**
     * Null because the layout includes no other layouts that need their own bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its slot in the bindings array. Slots 4 to 27 are located by id, while
     * slots 0 to 3 are found through binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    /**
     * Bit 0x1 marks the fragment as changed and bit 0x2 requests a full rebind. Starting at -1
     * sets every bit, so nothing is considered clean before the first pass.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created lazily and reused on each rebind, so setting a new fragment updates this one object
     * instead of allocating a new listener.
     */
    private com.fentavik.home.databinding.FragmentVideoBindingImpl.OnClickListenerImpl mFragmentClickAndroidViewViewOnClickListener;

    public FragmentVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The value 28 is the size of the slot array and must cover the highest slot index in use,
        // which is 27 for viewPager2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FragmentVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero means no observable fields are tracked. Each bindings[n] cast must match the
        // view actually stored in that slot, or a ClassCastException is thrown here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (com.opensource.svgaplayer.SVGAImageView) bindings[12]
            , (com.opensource.svgaplayer.SVGAImageView) bindings[18]
            , (com.opensource.svgaplayer.SVGAImageView) bindings[23]
            , (com.fentavik.common.widget.tablayout.SlidingTabLayout) bindings[26]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[24]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (androidx.viewpager.widget.ViewPager) bindings[25]
            , (androidx.viewpager2.widget.ViewPager2) bindings[27]
            , (android.view.View) bindings[4]
            );
        // These views are found through tags placed for binding. Clearing the tags after mapping
        // frees them for application use.
        this.ivFilter.setTag(null);
        this.ivSearch.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvActivite.setTag(null);
        // Stores this binding on the root view so a later bind call on the same view can retrieve
        // it.
        setRootTag(root);
        // Schedules the first executeBindings pass, which detaches listeners while the fragment is
        // still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x2 alone already forces the 0x3 check in
                // executeBindings to pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change has been recorded that executeBindings has not yet
            // applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the fragment variable is recognised. Any other id returns false, and a
        // non-VideoFragment value for this id throws ClassCastException at the cast.
        if (BR.fragment == variableId) {
            setFragment((com.fentavik.home.ui.VideoFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.fentavik.home.ui.VideoFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the fragment property changed. The actual view
        // update waits for the scheduled rebind.
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset inside the lock. A setter that runs during this pass then
        // sets fresh bits and triggers another pass instead of having its change lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fentavik.home.ui.VideoFragment fragment = mFragment;
        com.fentavik.home.databinding.FragmentVideoBindingImpl.OnClickListenerImpl fragmentClickAndroidViewViewOnClickListener = null;

        // Either bit forces rebinding. For example, after setFragment the flags are 0x1, 0x1 & 0x3
        // = 1, and the click wiring runs; on the first pass the flags are -1, -1 & 0x3 = 3, and it
        // also runs.
        if ((dirtyFlags & 0x3L) != 0) {



                // When fragment is null the listener stays null, so the calls below detach click
                // handling instead of keeping a listener bound to an old fragment.
                if (fragment != null) {
                    // read fragment::click
                    fragmentClickAndroidViewViewOnClickListener = (((mFragmentClickAndroidViewViewOnClickListener == null) ? (mFragmentClickAndroidViewViewOnClickListener = new com.fentavik.home.databinding.FragmentVideoBindingImpl.OnClickListenerImpl()) : mFragmentClickAndroidViewViewOnClickListener).setValue(fragment));
                }
        }
        // The same listener, or null, goes to all three views, so the fragment's click method
        // receives the clicked view and must tell the three apart.
        if ((dirtyFlags & 0x3L) != 0) {
            // ivFilter and ivSearch go through onSingleClick with null for its two optional
            // arguments, while tvActivite uses the plain setOnClickListener.
            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.ivFilter, (java.lang.Integer) null, (java.lang.Boolean) null, fragmentClickAndroidViewViewOnClickListener);
            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.ivSearch, (java.lang.Integer) null, (java.lang.Boolean) null, fragmentClickAndroidViewViewOnClickListener);
            this.tvActivite.setOnClickListener(fragmentClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.fentavik.home.ui.VideoFragment value;
        /**
         * Returning null for a null value lets the caller pass the result straight to the views as
         * "no listener".
         */
        public OnClickListenerImpl setValue(com.fentavik.home.ui.VideoFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the current fragment. This is reached only through an
            // instance returned by setValue with a non-null fragment.
            this.value.click(arg0);
        }
    }
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/

static {
        sIncludes = null;
        // Slot numbers here must agree with the bindings[n] indices used in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewTop, 4);
        sViewsWithIds.put(R.id.lay_top_info_fghome, 5);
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
        sViewsWithIds.put(R.id.tv_title3_fh, 20);
        sViewsWithIds.put(R.id.img_title3_fh, 21);
        sViewsWithIds.put(R.id.tv_child_title3_fh, 22);
        sViewsWithIds.put(R.id.svga3, 23);
        sViewsWithIds.put(R.id.toolbar_layout, 24);
        sViewsWithIds.put(R.id.viewPager, 25);
        sViewsWithIds.put(R.id.tabLayout, 26);
        sViewsWithIds.put(R.id.viewPager2, 27);
    }
}
