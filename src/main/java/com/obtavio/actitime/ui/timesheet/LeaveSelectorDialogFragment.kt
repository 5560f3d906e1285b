/*
 * Shows a bottom-sheet dialog listing leave types for one date and passes the user's choices to a
 * LeaveSelectorPresenter. The presenter is built from the LocalDate that newInstance stores in the
 * arguments. The presenter then pushes data back through setLeaveTypes, which feeds the list
 * adapter, and configureCancelOrRemoveButton, which sets the bottom button. Row taps and the
 * bottom button both call back into the presenter, and the adapter diffs each new list against the
 * previous one by leave-type id.
 */
package com.obtavio.actitime.ui.timesheet

import android.app.Dialog
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.presenter.timesheet.LeaveSelectorPresenter
import com.obtavio.actitime.presentation.view.leaveSelector.LeaveSelectorView
import com.obtavio.actitime.ui.common.MvpBottomSheetDialogFragment
import com.obtavio.actitime.ui.common.setVisibility
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

import org.threeten.bp.LocalDate

class LeaveSelectorDialogFragment : MvpBottomSheetDialogFragment(), LeaveSelectorView {

    @InjectPresenter
    lateinit var presenter: LeaveSelectorPresenter
    /**
     * Created once per fragment and reused across setLeaveTypes calls, so each submitList is
     * diffed against the list shown before.
     */
    private val mAdapter by lazy { LeaveTypesAdapter() }

    /**
     * Requires the fragment to come from newInstance: if the arguments hold no DATE value, the
     * cast to a non-null LocalDate fails.
     */
    @ProvidePresenter
    fun provideDayPresenter() =
        LeaveSelectorPresenter(arguments?.get(DATE) as LocalDate)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_fragment_leave_selector, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // this.view here is the layout just returned by onCreateView.
        this.view!!.findViewById<RecyclerView>(R.id.leaveTypesRecyclerView).adapter = mAdapter
        this.view!!
            .findViewById<LinearLayout>(R.id.cancelOrRemoveLinearLayout)
            .setOnClickListener {
                presenter.onCancelOrRemoveButtonClick()
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Show the bottom sheet fully expanded, skipping the collapsed state
            setOnShowListener { dialogInterface ->
                val bottomSheet = (dialogInterface as BottomSheetDialog)
                    .findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
                // The listener runs once the dialog is shown, so the bottom-sheet container exists
                // and its behavior can be looked up.
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // With skipCollapsed set, dragging the sheet down from expanded hides it instead
                // of stopping at a peek height.
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

    override fun setLeaveTypes(leaveTypes: List<LeaveSelectorView.LeaveTypeViewEntity>) {
        // The "no leave types" text is visible only for an empty list and hidden otherwise.
        view!!.findViewById<TextView>(R.id.noLeaveTypesTextView).setVisibility(leaveTypes.isEmpty())
        mAdapter.submitList(leaveTypes)
    }

    /**
     * The text is always replaced, while a null iconId clears the image rather than leaving the
     * old icon in place.
     */
    override fun configureCancelOrRemoveButton(@DrawableRes iconId: Int?, text: String) {
        view!!.findViewById<TextView>(R.id.cancelOrRemoveTextView).text = text
        val icon = if(iconId != null) VectorDrawableCompat.create(
            view!!.findViewById<ImageView>(R.id.cancelOrRemoveImageView).resources,
            iconId,
            view!!.findViewById<ImageView>(R.id.cancelOrRemoveImageView).context.theme)
        else null
        view!!.findViewById<ImageView>(R.id.cancelOrRemoveImageView).setImageDrawable(icon)
    }

    /**
     * Inner so that its view holders can reach the fragment's presenter when a row is tapped.
     */
    inner class LeaveTypesAdapter :
        ListAdapter<LeaveSelectorView.LeaveTypeViewEntity, LeaveTypesAdapter.ViewHolder>(LeaveDiffUtilItemCallback()) {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val nameTextView = itemView.findViewById<TextView>(R.id.leaveTypeName)
            private val checkedIconImageView = itemView.findViewById<ImageView>(R.id.checkedIcon)
            private val leaveTypeIconImageView = itemView.findViewById<ImageView>(R.id.leaveTypeIcon)

            /**
             * Assigning a non-null entity rebinds every view in the row, while assigning null
             * leaves the old views as they are and makes taps do nothing.
             */
            var leaveType: LeaveSelectorView.LeaveTypeViewEntity? = null
                set(value) {
                    field = value
                    if (value != null) {
                        nameTextView.text = value.name
                        checkedIconImageView.setVisibility(value.isSelected)
                        // A selected row gets violet text and a visible check mark, and every
                        // other row gets black text with the check hidden.
                        nameTextView.setTextColor(ContextCompat.getColor(
                            itemView.context,
                            if(value.isSelected) R.color.colorViolet else R.color.black
                        ))
                        leaveTypeIconImageView.setImageDrawable(VectorDrawableCompat.create(
                            itemView.resources, value.iconId, itemView.context.theme)
                        )
                    }
                }

            /**
             * The listener is set once per holder but reads leaveType when tapped, so a recycled
             * holder reports the item it was bound to last.
             */
            init {
                itemView.setOnClickListener {
                    leaveType?.let {
                        presenter.onLeaveTypeClick(it)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.leave_type, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.leaveType = getItem(position)
        }
    }

    /**
     * Rows are matched by id, and their contents are compared with the entity's equals, so an
     * entity that has changed, such as a new isSelected value, makes that row rebind.
     */
    private class LeaveDiffUtilItemCallback : DiffUtil.ItemCallback<LeaveSelectorView.LeaveTypeViewEntity>() {
        override fun areItemsTheSame(oldItem: LeaveSelectorView.LeaveTypeViewEntity, newItem: LeaveSelectorView.LeaveTypeViewEntity): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: LeaveSelectorView.LeaveTypeViewEntity, newItem: LeaveSelectorView.LeaveTypeViewEntity): Boolean {
            return oldItem == newItem
        }
    }

    companion object {

        private const val DATE = "date"

        @JvmStatic
        fun newInstance(date: LocalDate) =
            LeaveSelectorDialogFragment().apply {
                // The date is stored as a Serializable under DATE and read back in
                // provideDayPresenter.
                this.arguments = Bundle().apply {
                    putSerializable(DATE, date)
                }
            }
    }
}
