/*
 * Concrete binding for the first-recharge bottom dialog. One pass over the view tree fills a slot
 * array, and the constructor hands those slots to the superclass fields. The layout binds no
 * variables or expressions, so the cycle of invalidateAll, requestRebind and executeBindings only
 * raises and clears one dirty flag.
 */
package com.fentavik.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fentavik.home.R;

public class DialogFirstRechargeBottomHomeBindingImpl extends DialogFirstRechargeBottomHomeBinding  {

    /**
     * No included layouts, so this stays null.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root
        // LinearLayout, which is why the ids start at 1 and mapBindings is given 21 slots: 20 ids
        // plus the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivClose, 1);
        sViewsWithIds.put(R.id.ivCover, 2);
        sViewsWithIds.put(R.id.tv_gift_price, 3);
        sViewsWithIds.put(R.id.tvall_price, 4);
        sViewsWithIds.put(R.id.card1, 5);
        sViewsWithIds.put(R.id.tvBean, 6);
        sViewsWithIds.put(R.id.card2, 7);
        sViewsWithIds.put(R.id.tvGiveBean, 8);
        sViewsWithIds.put(R.id.card3, 9);
        sViewsWithIds.put(R.id.tvViscount, 10);
        sViewsWithIds.put(R.id.lay_pay_style, 11);
        sViewsWithIds.put(R.id.lay_wx_pay_dialogfrb, 12);
        sViewsWithIds.put(R.id.img_wx_tag, 13);
        sViewsWithIds.put(R.id.tv_wx_tag, 14);
        sViewsWithIds.put(R.id.img_wxtag_dialogfrb, 15);
        sViewsWithIds.put(R.id.lay_zfb_pay_dialogfrb, 16);
        sViewsWithIds.put(R.id.img_zfb_tag, 17);
        sViewsWithIds.put(R.id.tv_zfb_tag, 18);
        sViewsWithIds.put(R.id.img_zfbtag_dialogfrb, 19);
        sViewsWithIds.put(R.id.tv_sure_dialogfrb, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Starts at -1, all bits set, so the binding counts as having pending work from the moment it
     * is built.
     */
    private long mDirtyFlags = -1L;

    public DialogFirstRechargeBottomHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                                    @NonNull View root) {
        // mapBindings walks the tree under root once and returns an array whose slot n holds the
        // view whose id sViewsWithIds maps to n.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private DialogFirstRechargeBottomHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                                     View root,
                                                     @NonNull Object[] bindings) {
        // Slot order and argument order differ. card1 sits in slot 5 and is the first argument,
        // while ivClose sits in slot 1 but is the eighth, so each cast must agree with the id map
        // above. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (com.fentavik.common.widget.GradientTextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root layout's tag before setRootTag links this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The dirty flags are read and written under this instance's lock, so calls from different
        // threads see one consistent value.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1, until executeBindings
            // resets it to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored and every id yields true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to apply, so clearing the flags is the whole rebind; after it,
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
