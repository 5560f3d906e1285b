/*
 * Shows a dialog that lists workflow statuses as a RecyclerView of headers, notes and selectable
 * status rows. The optional task id and selected status id travel as Bundle arguments from
 * newInstance into providePresenter, which builds the presenter from them. The presenter then
 * pushes rows through setWorkflowStatuses and the current choice through
 * setSelectedWorkflowStatus. Tapping a status row reports the choice to a Listener, looked up
 * first on the parent fragment and otherwise on the activity, and then closes the dialog.
 * onDestroy reports the dismissal to the same Listener.
 */
package com.obtavio.actitime.ui.statusSelector

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.common.ColorUtils
import com.obtavio.actitime.presentation.presenter.statusSelector.ChooseWorkflowStatusPresenter
import com.obtavio.actitime.presentation.view.statusSelector.ChooseWorkflowStatusView
import com.obtavio.actitime.ui.common.MeasureUtil
import com.obtavio.actitime.ui.common.WorkflowStatusImageView
import com.obtavio.actitime.ui.common.getString as getLevelString
import com.obtavio.actitime.ui.common.setVectorDrawable
import com.arellomobile.mvp.MvpAppCompatDialogFragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

class ChooseWorkflowStatusDialog : MvpAppCompatDialogFragment(), ChooseWorkflowStatusView {

    @InjectPresenter
    lateinit var presenter: ChooseWorkflowStatusPresenter

    /**
     * Created on first use, so the RecyclerView in onCreateDialog and later presenter callbacks
     * share one adapter instance.
     */
    private val adapter: WorkflowStatusesAdapter by lazy { WorkflowStatusesAdapter() }

    @ProvidePresenter
    fun providePresenter(): ChooseWorkflowStatusPresenter {
        // A missing key becomes null rather than 0, because Bundle.getLong returns 0 for an absent
        // key. newInstance stores only ids that were non-null, so null passes through unchanged.
        val taskId = if (arguments?.containsKey(TASK_ID) == true) {
            arguments?.getLong(TASK_ID)
        } else {
            null
        }
        val selectedWorkflowStatusId = if (arguments?.containsKey(SELECTED_WORKFLOW_STATUS_ID) == true) {
            arguments?.getLong(SELECTED_WORKFLOW_STATUS_ID)
        } else {
            null
        }
        return ChooseWorkflowStatusPresenter(taskId, selectedWorkflowStatusId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is used only after super.onCreate, where the MVP delegate injects it into
        // the field. This call requires arguments to be set, as newInstance always does.
        presenter.onCreate(arguments!!.getLong(SELECTED_WORKFLOW_STATUS_ID))
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialogBuilder = AlertDialog.Builder(context!!)
        // Inflated without a parent because the AlertDialog hosts the view; that is why the lint
        // warning about a null root is suppressed above.
        val root = activity!!.layoutInflater.inflate(R.layout.fragment_choose_workflow_status, null)

        val recyclerView = root.findViewById<RecyclerView>(R.id.workflowStatusesRecyclerView)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(root.context, DividerItemDecoration.VERTICAL))

        return alertDialogBuilder.setView(root)
                .create()
    }

    /**
     * A parent fragment must implement Listener or the hard cast throws. An activity that does not
     * implement it is skipped by the safe cast.
     */
    override fun onDestroy() {
        if (parentFragment != null) {
            (parentFragment as Listener).onDialogDismiss()
        } else {
            (activity as? Listener)?.onDialogDismiss()
        }
        super.onDestroy()
    }

    override fun setWorkflowStatuses(workflowStatuses: List<ChooseWorkflowStatusView.ItemViewEntity>) {
        // ListAdapter diffs the new list against the old one using ItemCallback before updating
        // rows.
        adapter.submitList(workflowStatuses)
    }

    override fun setSelectedWorkflowStatus(selectedWorkflowStatusId: Long) {
        // Forces a redraw only when the first selection arrives after rows already exist. For
        // example, with no prior selection and 5 items, the full list is redrawn; if a selection
        // was already set, only the stored id changes.
        val notify = adapter.selectedWorkflowStatusId == null && adapter.itemCount > 0
        adapter.selectedWorkflowStatusId = selectedWorkflowStatusId
        if (notify) {
            adapter.notifyDataSetChanged()
        }
    }

    inner class WorkflowStatusesAdapter(var selectedWorkflowStatusId: Long? = null) :
            ListAdapter<ChooseWorkflowStatusView.ItemViewEntity, WorkflowStatusesAdapter.ItemViewHolder<ChooseWorkflowStatusView.ItemViewEntity>>(ItemCallback()) {

        /**
         * Adapter position of the row tapped last in this adapter; it starts as null, so the first
         * tap refreshes no other row.
         */
        var previousSelectedItemPosition: Int? = null

        inner class WorkflowStatusViewHolder(val containerView: View) : ItemViewHolder<ChooseWorkflowStatusView.WorkflowStatusItemViewEntity>(containerView) {

            val nameTextView = containerView.findViewById<TextView>(R.id.workflowStatusNameTextView)!!
            val iconImageView = containerView.findViewById<WorkflowStatusImageView>(R.id.workflowStatusIcon)!!
            val checkedImageView = containerView.findViewById<ImageView>(R.id.workflowStatusCheckedImageView)!!

            override fun onBindViewHolder(item: ChooseWorkflowStatusView.WorkflowStatusItemViewEntity) {
                nameTextView.text = item.workflowStatus.name
                nameTextView.text = item.workflowStatus.name
                nameTextView.setTextColor(item.workflowStatus.nameColor)
                iconImageView.setVectorDrawable(item.workflowStatus.icon)
                iconImageView.setBackgroundColor(item.workflowStatus.iconColor, false)
                checkedImageView.visibility = if (!item.checked) View.INVISIBLE else View.VISIBLE
                // Checked rows get the grey selection background; unchecked rows clear it, so a
                // recycled view does not keep an old highlight.
                containerView.background = if (item.checked) ColorDrawable(ContextCompat.getColor(context!!, R.color.colorGreySelection)) else null
                containerView.setOnClickListener {
                    // Read when the click happens rather than at bind time, because the holder may
                    // have moved since it was bound.
                    val itemPosition = adapterPosition
                    selectedWorkflowStatusId = item.workflowStatus.id
                   // Redraws the previously tapped row before the new position is recorded.
                   previousSelectedItemPosition?.let { previousItemPosition -> notifyItemChanged(previousItemPosition) }
                    previousSelectedItemPosition = itemPosition
                    // Uses the same lookup order as onDestroy: parent fragment first, then the
                    // activity.
                    if (parentFragment != null) {
                        (parentFragment as Listener).onChooseWorkflowStatus(item.workflowStatus.id, item.workflowStatus.requiresConfirmation)
                    } else {
                        (activity as? Listener)?.onChooseWorkflowStatus(item.workflowStatus.id, item.workflowStatus.requiresConfirmation)
                    }
                    // Closing the dialog leads to onDestroy, which then sends onDialogDismiss
                    // after the choice has been reported.
                    dismiss()
                }
            }

        }

        inner class HeaderViewHolder(view: View) : ItemViewHolder<ChooseWorkflowStatusView.HeaderItemViewEntity>(view) {

            val headerTextView = view as TextView

            override fun onBindViewHolder(item: ChooseWorkflowStatusView.HeaderItemViewEntity) {
                // A SUBHEADER uses 11sp grey-blue text; any other type uses 16sp black text. For
                // padding, HEADER gets 24dp left, 18dp top and 18dp bottom. Any other type gets
                // 44dp left, 10dp bottom, and 18dp top unless hasSmallTopPadding is set. For
                // example, a SUBHEADER with hasSmallTopPadding ends up with 44, 5, 0, 10 dp.
                val isSubheader = item.headerType == ChooseWorkflowStatusView.HeaderType.SUBHEADER
                headerTextView.text = getLevelString(item.textResId, item.generalSettings)
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isSubheader) 11F else 16F)
                headerTextView.setTextColor(ColorUtils.getColor(if (isSubheader) R.color.colorGeryBlue else R.color.colorSimpleBlackText))
                headerTextView.setPadding(
                    MeasureUtil.dp(if (item.headerType == ChooseWorkflowStatusView.HeaderType.HEADER) 24 else 44, resources),
                    MeasureUtil.dp(if (item.headerType == ChooseWorkflowStatusView.HeaderType.HEADER || !item.hasSmallTopPadding) 18 else 5, resources),
                    0,
                    MeasureUtil.dp(if (item.headerType == ChooseWorkflowStatusView.HeaderType.HEADER) 18 else 10, resources)
                )
            }

        }

        inner class NoteViewHolder(view: View) : ItemViewHolder<ChooseWorkflowStatusView.NoteItemViewEntity>(view) {

            val containerView = view as LinearLayout
            val noteTextView = view.findViewById<TextView>(R.id.workflowStatusNoteTextView)!!
            val noteImageView = view.findViewById<ImageView>(R.id.workflowStatusNoteImageView)!!

            override fun onBindViewHolder(item: ChooseWorkflowStatusView.NoteItemViewEntity) {
                noteTextView.text = getLevelString(item.textResId, item.generalSettings)

                // A REOPEN note shows a grey icon and grey-blue text with 5dp top and 16dp bottom
                // padding. Any other note shows a blue icon and black text with 2dp top and 5dp
                // bottom padding. The horizontal padding is copied from the text view's own
                // padding.
                val isReopen = item.noteType == ChooseWorkflowStatusView.NoteType.REOPEN
                noteImageView.setImageDrawable(VectorDrawableCompat.create(resources, if (isReopen) R.drawable.ic_grey_info else R.drawable.ic_blue_info, null))
                noteTextView.setTextColor(ColorUtils.getColor(if (isReopen) R.color.colorGeryBlue else R.color.colorSimpleBlackText))
                containerView.setPadding(noteTextView.paddingLeft,
                        MeasureUtil.dp(if (isReopen) 5 else 2, resources),
                        noteTextView.paddingRight,
                        MeasureUtil.dp(if (isReopen) 16 else 5, resources)
                )
            }

        }

        /**
         * Common base type for the three holders, letting the adapter bind every row through one
         * signature.
         */
        abstract inner class ItemViewHolder<T : ChooseWorkflowStatusView.ItemViewEntity>(view: View) : RecyclerView.ViewHolder(view) {

            protected lateinit var item: T

            open fun onBindViewHolder(item: T) {
                this.item = item
            }

        }

        override fun getItemViewType(position: Int): Int {
            // The view type is the ordinal of itemType, and onCreateViewHolder turns it back into
            // the enum with values()[viewType]. Both sides therefore follow the enum's declaration
            // order.
            return getItem(position).itemType.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<ChooseWorkflowStatusView.ItemViewEntity> {
            // The when covers every ItemType. The unchecked cast lets onBindViewHolder hand any
            // entity to the holder, and the shared view type keeps each entity paired with the
            // holder built for its kind.
            return when (ChooseWorkflowStatusView.ItemType.values()[viewType]) {
                ChooseWorkflowStatusView.ItemType.WORKFLOW_STATUS -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_workflow_status, parent, false)
                    WorkflowStatusViewHolder(view)
                }
                ChooseWorkflowStatusView.ItemType.HEADER -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_workflow_status_header, parent, false)
                    HeaderViewHolder(view)
                }
                ChooseWorkflowStatusView.ItemType.NOTE -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_workflow_status_note, parent, false)
                    NoteViewHolder(view)
                }
            } as ItemViewHolder<ChooseWorkflowStatusView.ItemViewEntity>
        }

        override fun onBindViewHolder(holder: ItemViewHolder<ChooseWorkflowStatusView.ItemViewEntity>, position: Int) {
            val item = getItem(position)
            holder.onBindViewHolder(item)
        }
    }

    /**
     * Implemented by the hosting parent fragment or activity. The second argument of
     * onChooseWorkflowStatus comes from the chosen status's requiresConfirmation flag.
     */
    interface Listener {

        fun onDialogDismiss()

        fun onChooseWorkflowStatus(workflowStatusId: Long, reopenProjectConfirmationNeeded: Boolean)

    }

    /**
     * Row identity is delegated to isItemTheSame. Contents are always reported as different, so
     * DiffUtil rebinds every row it keeps.
     */
    private class ItemCallback : DiffUtil.ItemCallback<ChooseWorkflowStatusView.ItemViewEntity>() {

        override fun areItemsTheSame(oldItem: ChooseWorkflowStatusView.ItemViewEntity, newItem: ChooseWorkflowStatusView.ItemViewEntity): Boolean {
            return oldItem.isItemTheSame(newItem)
        }

        override fun areContentsTheSame(oldItem: ChooseWorkflowStatusView.ItemViewEntity, newItem: ChooseWorkflowStatusView.ItemViewEntity): Boolean {
            return false
        }

    }

    companion object {
        const val TASK_ID = "TASK_ID"
        const val SELECTED_WORKFLOW_STATUS_ID = "SELECTED_WORKFLOW_STATUS_ID"
        @JvmStatic
        fun newInstance(taskId: Long?, selectedWorkflowStatusId: Long?): ChooseWorkflowStatusDialog {
            val fragment = ChooseWorkflowStatusDialog()
            val arguments = Bundle()
            if (taskId != null) {
                arguments.putLong(TASK_ID, taskId)
            }
            if (selectedWorkflowStatusId != null) {
                arguments.putLong(SELECTED_WORKFLOW_STATUS_ID, selectedWorkflowStatusId)
            }
            fragment.setArguments(arguments)
            return fragment
        }
    }

}
