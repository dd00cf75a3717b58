/*
 * Binds the video-call activity layout to its views and attaches one activity-backed click
 * listener to ten controls. The static id table places views in slots 11–52 of the array that
 * mapBindings fills. The root and the ten clickable views take slots 0–10. setActivity raises
 * dirty bit 0x1 and invalidateAll raises 0x2, and either bit makes the next executeBindings pass
 * rebuild the shared listener and reattach it through onSingleClick. After construction the flag
 * word is read and written only inside synchronized(this), so a flag raised after a pass takes its
 * snapshot stays set for the following pass.
 */
package com.fentavik.message.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fentavik.message.BR;
import com.fentavik.message.R;

/**
 * The view fields used below, such as ivHangup and tvCamera, are declared by the parent and filled
 * through its constructor.
 */
public class ActivityTrtcVideoBindingImpl extends ActivityTrtcVideoBinding  {

    /**
     * Null because this layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots; mapBindings uses it to place each view it finds by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Numbering starts at 11 because slot 0 is the root and slots 1–10 are the ten clickable
        // views. The highest slot, 52, is why the array size in the public constructor is 53.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clVideo, 11);
        sViewsWithIds.put(R.id.tRTCVideoLayoutManager, 12);
        sViewsWithIds.put(R.id.llTime, 13);
        sViewsWithIds.put(R.id.llFree, 14);
        sViewsWithIds.put(R.id.tvFree, 15);
        sViewsWithIds.put(R.id.tvRemainingDuration, 16);
        sViewsWithIds.put(R.id.tvTime, 17);
        sViewsWithIds.put(R.id.llMenu, 18);
        sViewsWithIds.put(R.id.clCall, 19);
        sViewsWithIds.put(R.id.ivDefault, 20);
        sViewsWithIds.put(R.id.ivCover, 21);
        sViewsWithIds.put(R.id.tXCloudVideoView, 22);
        sViewsWithIds.put(R.id.outgoingPreviewView, 23);
        sViewsWithIds.put(R.id.tvSweetCardTip, 24);
        sViewsWithIds.put(R.id.tvWaitingTip, 25);
        sViewsWithIds.put(R.id.llPrice, 26);
        sViewsWithIds.put(R.id.tvPrice, 27);
        sViewsWithIds.put(R.id.tvCard, 28);
        sViewsWithIds.put(R.id.clMatching, 29);
        sViewsWithIds.put(R.id.statusBar, 30);
        sViewsWithIds.put(R.id.giftVideoView, 31);
        sViewsWithIds.put(R.id.ivMatching, 32);
        sViewsWithIds.put(R.id.r1, 33);
        sViewsWithIds.put(R.id.r2, 34);
        sViewsWithIds.put(R.id.r3, 35);
        sViewsWithIds.put(R.id.ivMyHead, 36);
        sViewsWithIds.put(R.id.ivOtherHead, 37);
        sViewsWithIds.put(R.id.viewCenter, 38);
        sViewsWithIds.put(R.id.tvWaiting, 39);
        sViewsWithIds.put(R.id.toolbar, 40);
        sViewsWithIds.put(R.id.tvTitle, 41);
        sViewsWithIds.put(R.id.ivRight, 42);
        sViewsWithIds.put(R.id.tvBalance, 43);
        sViewsWithIds.put(R.id.llUserInfo, 44);
        sViewsWithIds.put(R.id.tvName, 45);
        sViewsWithIds.put(R.id.viewCallInfoGap, 46);
        sViewsWithIds.put(R.id.llCallMeta, 47);
        sViewsWithIds.put(R.id.ivCallLocation, 48);
        sViewsWithIds.put(R.id.tvCallCity, 49);
        sViewsWithIds.put(R.id.tvCallSeparator, 50);
        sViewsWithIds.put(R.id.tvCallAge, 51);
        sViewsWithIds.put(R.id.meiHuBeautyControl, 52);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private OnClickListenerImpl mActivityClickAndroidViewViewOnClickListener;

    /**
     * Entry point used by the binding library: mapBindings walks the tree under root and returns
     * the 53-slot array that the private constructor unpacks.
     */
    public ActivityTrtcVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
    }
    private ActivityTrtcVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes one slot and passes it in the parent's parameter order, with 0
        // observable local fields. Moving an index either throws ClassCastException or, when two
        // slots share a type, silently gives a field the wrong view.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (com.fentavik.common.widget.giftPlayer.GiftVideoView) bindings[31]
            , (android.widget.ImageView) bindings[48]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[21]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[32]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[36]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[37]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[44]
            , (com.meihu.beauty.views.MeiHuBeautyControl) bindings[52]
            , (com.tencent.rtmp.ui.TXCloudVideoView) bindings[23]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[33]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[34]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[35]
            , (android.view.View) bindings[30]
            , (com.tencent.liteav.ui.videolayout.TRTCVideoLayoutManager) bindings[12]
            , (com.tencent.rtmp.ui.TXCloudVideoView) bindings[22]
            , (androidx.appcompat.widget.Toolbar) bindings[40]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[25]
            , (android.view.View) bindings[46]
            , (android.view.View) bindings[38]
            );
        // The root and the ten clickable views were found through their binding tags; once they
        // are held in fields, those tags are cleared to null.
        this.ivHangup.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCamera.setTag(null);
        this.tvCloseCamera.setTag(null);
        this.tvGift.setTag(null);
        this.tvHangup.setTag(null);
        this.tvMic.setTag(null);
        this.tvRecharge.setTag(null);
        this.tvRecharge1.setTag(null);
        this.tvSpeaker.setTag(null);
        this.tvSwitchCamera.setTag(null);
        // Stores this binding as the root's tag so the library can find it from the root view
        // later.
        setRootTag(root);
        // Schedules the first pass; until an activity is set, that pass hands every control a null
        // listener.
        invalidateAll();
    }

    /**
     * Replaces every flag with bit 0x2 alone; executeBindings tests the mask 0x3, so this counts
     * the same as a changed activity.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True from a setActivity or invalidateAll call until the executeBindings pass that clears the
     * flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.activity is recognised, and a value of another type fails the cast with
     * ClassCastException. Any other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.activity == variableId) {
            setActivity((com.fentavik.message.ui.call.TRTCVideoCallActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The activity is stored before bit 0x1 is raised, so the pass scheduled by requestRebind
     * reads the new value.
     */
    @Override
    public void setActivity(@Nullable com.fentavik.message.ui.call.TRTCVideoCallActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }

    /**
     * No observable objects are bound here, so no change callback can mark anything dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Example: a fresh binding holds 0x2, and setActivity(a) before the first pass makes it 0x3.
     * The snapshot is 0x3, the mask test passes, and all ten controls get a listener wrapping a.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so both blocks below see the same activity for the whole pass.
        com.fentavik.message.ui.call.TRTCVideoCallActivity activity = mActivity;
        OnClickListenerImpl activityClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // The listener object is created on first use and reused on every later pass, with
                // setValue pointing it at the current activity. When activity is null this block
                // is skipped, so the listener passed on is null.
                if (activity != null) {
                    // read activity::click
                    activityClickAndroidViewViewOnClickListener = (((mActivityClickAndroidViewViewOnClickListener == null) ? (mActivityClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActivityClickAndroidViewViewOnClickListener).setValue(activity));
                }
        }
        // Runs whenever the activity changed or everything was invalidated, giving all ten
        // controls the current listener and leaving both optional onSingleClick arguments null.
        if ((dirtyFlags & 0x3L) != 0) {

            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.ivHangup, (java.lang.Integer) null, (java.lang.Boolean) null, activityClickAndroidViewViewOnClickListener);
            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.tvCamera, (java.lang.Integer) null, (java.lang.Boolean) null, activityClickAndroidViewViewOnClickListener);
            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.tvCloseCamera, (java.lang.Integer) null, (java.lang.Boolean) null, activityClickAndroidViewViewOnClickListener);
            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.tvGift, (java.lang.Integer) null, (java.lang.Boolean) null, activityClickAndroidViewViewOnClickListener);
            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.tvHangup, (java.lang.Integer) null, (java.lang.Boolean) null, activityClickAndroidViewViewOnClickListener);
            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.tvMic, (java.lang.Integer) null, (java.lang.Boolean) null, activityClickAndroidViewViewOnClickListener);
            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.tvRecharge, (java.lang.Integer) null, (java.lang.Boolean) null, activityClickAndroidViewViewOnClickListener);
            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.tvRecharge1, (java.lang.Integer) null, (java.lang.Boolean) null, activityClickAndroidViewViewOnClickListener);
            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.tvSpeaker, (java.lang.Integer) null, (java.lang.Boolean) null, activityClickAndroidViewViewOnClickListener);
            com.fentavik.common.utils.singleclick.ViewKt.onSingleClick(this.tvSwitchCamera, (java.lang.Integer) null, (java.lang.Boolean) null, activityClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * One instance serves all ten controls by forwarding each click to the activity's
         * click(View) method; value is that activity.
         */
        private com.fentavik.message.ui.call.TRTCVideoCallActivity value;
        /**
         * Returns null instead of this when given null, which is how executeBindings ends up with
         * no listener rather than one with no target.
         */
        public OnClickListenerImpl setValue(com.fentavik.message.ui.call.TRTCVideoCallActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.click(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
