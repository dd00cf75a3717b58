/*
 * Shows a bottom-sheet picker with two rows, 男 and 女, and reports the chosen value as 1 or 2
 * through onConfirm. The dialog maps currentSex to a starting row. A LinearSnapHelper keeps one
 * row centred, and a scroll listener turns the centred row into the adapter's selectedPosition and
 * restyles the visible rows in place. Tapping a row only scrolls it to the centre, and the scroll
 * listener then selects it. Confirm stays disabled while the list moves and is re-enabled only
 * when scrolling is idle and a row sits within 1 px of its snap point.
 */
package com.fentavik.mine.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fentavik.common.call.CallSecureBottomSheetDialog
import com.fentavik.common.utils.singleclick.onSingleClick
import com.fentavik.mine.R
import com.fentavik.mine.databinding.DialogGenderPickerBinding
import kotlin.math.abs

/**
 * 性别底栏：上拉选择器（男/女）。
 */
class GenderPickerDialog(
    context: Context,
    private val currentSex: Int,
    private val onConfirm: (Int) -> Unit,
) : CallSecureBottomSheetDialog(context, R.style.BottomSheetDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.inflate<DialogGenderPickerBinding>(
            LayoutInflater.from(context),
            R.layout.dialog_gender_picker,
            null,
            false,
        )
        setContentView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val layoutManager = LinearLayoutManager(context)
        val snapHelper = LinearSnapHelper()
        // A currentSex of 2 starts on the second row. Any other value, including 0 or 1, starts on
        // the first row.
        val initialPos = if (currentSex == 2) 1 else 0
        // A tap does not change the selection directly. It smooth-scrolls by the snap distance of
        // the tapped row, and onScrolled then selects it. If the row's view is not laid out,
        // findViewByPosition returns null and nothing happens.
        val adapter = GenderAdapter(selectedPosition = initialPos) { pos ->
            layoutManager.findViewByPosition(pos)?.let { view ->
                snapHelper.calculateDistanceToFinalSnap(layoutManager, view)?.let { distance ->
                    binding.genderPicker.smoothScrollBy(distance[0], distance[1])
                }
            }
        }
        binding.genderPicker.apply {
            this.layoutManager = layoutManager
            this.adapter = adapter
            itemAnimator = null
        }
        snapHelper.attachToRecyclerView(binding.genderPicker)

        // Restyles the attached children directly instead of rebinding through the adapter. It
        // returns early when no row is snapped, the position is outside 0..1, or the selection has
        // not changed.
        fun updateSelection() {
            val centerView = snapHelper.findSnapView(layoutManager) ?: return
            val pos = layoutManager.getPosition(centerView)
            if (pos !in 0..1) return
            if (pos == adapter.selectedPosition) return
            adapter.selectedPosition = pos
            for (i in 0 until binding.genderPicker.childCount) {
                val child = binding.genderPicker.getChildAt(i)
                val adapterPosition = binding.genderPicker.getChildAdapterPosition(child)
                if (adapterPosition !in 0..1) continue
                adapter.style(child as TextView, adapterPosition)
            }
        }

        // Confirm is only enabled once scrolling has stopped and the snapped item is centered.
        fun updateConfirmEnabled(recyclerView: RecyclerView) {
            val snapView = snapHelper.findSnapView(layoutManager)
            val isIdle = recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE
            val distance = snapView?.let { snapHelper.calculateDistanceToFinalSnap(layoutManager, it) }
            // Allows 1 px of slack on each axis. For example, a remaining distance of (0, 1)
            // counts as centred, but (0, 2) does not.
            val isCentered = distance != null && distance.all { abs(it) <= 1 }
            val enabled = isIdle && isCentered
            binding.tvConfirm.isEnabled = enabled
            binding.tvConfirm.alpha = if (enabled) 1f else 0.5f
        }

        binding.genderPicker.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateSelection()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Confirm is disabled at every scroll-state change. It is re-enabled only by the
                // posted check, which runs after the current callback has returned.
                binding.tvConfirm.isEnabled = false
                binding.tvConfirm.alpha = 0.5f
                recyclerView.post {
                    updateSelection()
                    updateConfirmEnabled(recyclerView)
                }
            }
        })

        // Places the starting row at the top with offset 0. The posted updateSelection then reads
        // the snap helper once layout has run, so selectedPosition matches whichever row is
        // actually centred.
        layoutManager.scrollToPositionWithOffset(adapter.selectedPosition, 0)
        binding.genderPicker.post { updateSelection() }

        binding.tvCancel.onSingleClick { dismiss() }
        binding.tvConfirm.onSingleClick {
            // Maps a position to the value passed to onConfirm: 0 becomes 1 and 1 becomes 2, the
            // inverse of the mapping used for initialPos. The dialog is dismissed before the
            // callback runs.
            val sex = adapter.selectedPosition + 1
            dismiss()
            onConfirm(sex)
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window over the full screen and forces the sheet to open fully expanded.
        // Dragging is turned off, so the sheet closes only through Cancel, Confirm, back or an
        // outside touch.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        behavior.isDraggable = false
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The dialog owns selectedPosition and writes it from updateSelection. onSelect receives the
     * adapter position of the tapped row.
     */
    private class GenderAdapter(
        var selectedPosition: Int,
        private val onSelect: (Int) -> Unit,
    ) : RecyclerView.Adapter<GenderAdapter.Holder>() {

        private val labels = listOf("男", "女")

        class Holder(view: TextView) : RecyclerView.ViewHolder(view) {
            val label: TextView = view
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // Rows are built in code rather than inflated. Each row is 48dp tall, converted to
            // pixels, so at a density of 2.0 it is 96 px.
            val textView = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt(),
                )
                gravity = Gravity.CENTER
                isFocusable = true
            }
            return Holder(textView)
        }

        override fun getItemCount(): Int = labels.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.label.text = labels[position]
            style(holder.label, position)
            // The click handler captures the position at bind time. This works because the labels
            // list never changes.
            holder.label.onSingleClick { onSelect(position) }
        }

        /**
         * The selected row uses brand_primary at 20sp bold. Every other row uses brand_muted at
         * 17sp normal.
         */
        fun style(label: TextView, position: Int) {
            val selected = position == selectedPosition
            label.isSelected = selected
            label.setTextColor(ContextCompat.getColor(label.context, if (selected) R.color.brand_primary else R.color.brand_muted))
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) 20f else 17f)
            label.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
