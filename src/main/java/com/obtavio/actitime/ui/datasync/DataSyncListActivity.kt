/*
 * Shows the items awaiting data sync as a list under date headers. The content comes from
 * DataSyncListPresenter through the DataSyncListView callbacks setTitle and setItems. The
 * presenter is built from a Configurator read from the launch intent, so the intent must carry it
 * under CONFIGURATOR. setItems hands the list to a ListAdapter, which diffs it against the
 * previous list and picks a row holder from each item's numeric type. Each holder casts the item
 * to its concrete subtype, applies conflict or sync styling and, where enabled, forwards clicks to
 * presenter.onItemClick. The navigator is registered with the shared Navigation holder only from
 * onResumeFragments until onPause.
 */
package com.obtavio.actitime.ui.datasync

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.navigation.BaseNavigator
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.DateUtil
import com.obtavio.actitime.presentation.common.LeaveTypeUtil
import com.obtavio.actitime.presentation.common.TimeUtil
import com.obtavio.actitime.presentation.presenter.datasync.DataSyncListPresenter
import com.obtavio.actitime.presentation.view.datasync.DataSyncListView
import com.obtavio.actitime.ui.common.AlertActivity
import com.obtavio.actitime.ui.common.LayoutUtil
import com.obtavio.actitime.ui.common.MeasureUtil
import com.obtavio.actitime.ui.common.WorkflowStatusImageView
import com.obtavio.actitime.ui.common.getString as getSettingsString
import com.obtavio.actitime.ui.common.inflate
import com.obtavio.actitime.ui.common.setDrawableEnd
import com.obtavio.actitime.ui.common.setDrawableTop
import com.obtavio.actitime.ui.common.setVectorDrawable
import com.obtavio.actitime.ui.common.setVisibility
import com.obtavio.actitime.ui.timer.BottomTimerPanel
import com.obtavio.actitime.ui.timesheet.LevelsLabel
import com.obtavio.actitime.utils.LevelsUtil
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

class DataSyncListActivity : AlertActivity(), DataSyncListView {

    companion object {
        /**
         * Intent extra key under which the launcher must put a DataSyncListPresenter.Configurator;
         * providePresenter reads it back.
         */
        const val CONFIGURATOR = "CONFIGURATOR"
    }

    /**
     * The MVP library assigns this through DataSyncListActivity$$PresentersBinder, which gets the
     * instance from providePresenter; the adapter and its holders read it, so it must be set
     * before any row is bound or clicked.
     */
    @InjectPresenter
    override lateinit var presenter: DataSyncListPresenter
    /**
     * Lazy, so one instance is created on first use in onCreate; that same instance backs the
     * RecyclerView and receives every submitList.
     */
    private val adapter by lazy { Adapter() }
    /**
     * Bound to this activity and the authContainer view id; it only receives commands while
     * registered in the resume-to-pause window.
     */
    private val navigator by lazy { BaseNavigator(this, R.id.authContainer) }
    /**
     * Dimension converted to whole pixels by truncation; it is used as padding in leave and
     * overtime rows.
     */
    private val smallMargin by lazy { resources.getDimension(R.dimen.small_margin).toInt() }
    private val normalMargin by lazy { resources.getDimension(R.dimen.normal_margin).toInt() }

    @ProvidePresenter
    fun providePresenter(): DataSyncListPresenter {
        // Requires the launching intent to carry an extras bundle holding a Configurator under
        // CONFIGURATOR.
        val configurator = intent.extras.getParcelable<DataSyncListPresenter.Configurator>(CONFIGURATOR)
        return DataSyncListPresenter(configurator)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_sync_list)
        // The panel is given the activity's mvpDelegate once here, and is later forwarded onResume
        // and onPause.
        findViewById<BottomTimerPanel>(R.id.dataSyncListBottomTimerPanel).init(mvpDelegate)
        with(findViewById<RecyclerView>(R.id.dataSyncListRecyclerView)) {
            // Declares that adapter changes do not alter the RecyclerView's own size, so item
            // updates skip a full relayout.
            setHasFixedSize(true)
            // The label is needed because inside with() a bare adapter would refer to the
            // RecyclerView's own adapter property.
            adapter = this@DataSyncListActivity.adapter
        }
        findViewById<ImageButton>(R.id.backButton).setOnClickListener  { onBackPressed() }
        with(findViewById<TextView>(R.id.emptyListTextView)) {
            // Only the image is set here; the text comes from setTitle and the visibility from
            // setItems.
            setDrawableTop(R.drawable.mountain)
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Home behaves like back, but the call still falls through to super, so the result is
        // whatever super returns.
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(menuItem)
    }

    override fun onResume() {
        super.onResume()
        findViewById<BottomTimerPanel>(R.id.dataSyncListBottomTimerPanel).onResume()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Paired with removeNavigator in onPause, so this activity handles navigation commands
        // only while it is resumed.
        Navigation.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        Navigation.navigatorHolder.removeNavigator()
        findViewById<BottomTimerPanel>(R.id.dataSyncListBottomTimerPanel).onPause()
        super.onPause()
    }

    override fun setTitle(@StringRes screenTitleRes: Int, generalSettings: GeneralSettings) {
        findViewById<TextView>(R.id.titleTextView).text = getSettingsString(screenTitleRes, generalSettings)
        with(findViewById<TextView>(R.id.emptyListTextView)) {
            // The same settings-aware title is lowercased with the default locale and inserted
            // into the there_are_no template; a title resolving to "Leave Records" yields "leave
            // records" in that sentence.
            val string = getSettingsString(screenTitleRes, generalSettings).toLowerCase()
            text = this@DataSyncListActivity.getString(R.string.there_are_no, string)
        }
    }

    override fun setItems(items: List<DataSyncListView.ListItem>) {
        adapter.submitList(items)
        // The empty-state text depends only on the new list, while submitList applies its diff
        // asynchronously, so the empty text can change before the rows do.
        findViewById<TextView>(R.id.emptyListTextView).setVisibility(items.isEmpty(), true)
    }

    /**
     * An inner class, so the holders can reach the activity's presenter, resources, theme and
     * getString; the rows are diffed with DataSyncListItemCallback.
     */
    private inner class Adapter : ListAdapter<DataSyncListView.ListItem, Adapter.BaseViewHolder>(DataSyncListItemCallback()) {

        /**
         * Each subclass casts the bound item to one concrete ListItem subtype, so a type number
         * paired with the wrong subtype throws ClassCastException at bind time.
         */
        private abstract inner class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            // The position is read at click time; a row being removed has none and reports nothing.
            val itemClickListener = View.OnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) presenter.onItemClick(getItem(adapterPosition)) }

            abstract fun onBindViewHolder(item: DataSyncListView.ListItem)
        }

        private inner class DateViewHolder(view: View) : BaseViewHolder(view) {
            private val dateTextView: TextView = view.findViewById(R.id.dateTextView)
            private val dayOfWeekTextView: TextView = view.findViewById(R.id.dayOfWeekTextView)

            override fun onBindViewHolder(item: DataSyncListView.ListItem) {
                val dateItem = item as DataSyncListView.DateItem
                // "dd MMMM" gives a zero-padded day and the full month name, such as "05 March";
                // "EEE" gives the abbreviated weekday, both in the default locale.
                dateTextView.text = DateUtil.formatDate(dateItem.date, "dd MMMM")
                dayOfWeekTextView.text = DateUtil.formatDate(dateItem.date, "EEE")
            }
        }

        private inner class TaskViewHolder(view: View) : BaseViewHolder(view) {
            private val nameTextView: TextView = view.findViewById(R.id.nameTextView)
            private val levelsTextView: TextView = view.findViewById(R.id.taskLevelsTextView)
            private val leftImageView: ImageView = view.findViewById(R.id.leftImageView)

            override fun onBindViewHolder(item: DataSyncListView.ListItem) {
                val taskItem = item as DataSyncListView.TaskItem

                // The listener is set or cleared on every bind because holders are recycled;
                // without the null branch, a reused row would keep the click behaviour of its
                // previous item.
                itemView.setOnClickListener(if (taskItem.hasOnClickListener) itemClickListener else null)

                // Both branches set the icon and the background, so a recycled row never carries
                // conflict styling over to a non-conflicting item.
                if (taskItem.hasConflict) {
                    leftImageView.setImageResource(R.drawable.ic_error)
                    itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.background_item_data_conflict_leave_record)
                } else {
                    leftImageView.setImageResource(R.drawable.ic_sync)
                    itemView.background = ColorDrawable(Color.WHITE)
                }

                nameTextView.text = taskItem.name
                // The secondary line is the customer and project names inserted into
                // tasks_search_levels.
                levelsTextView.text = getString(R.string.tasks_search_levels, taskItem.customerName, taskItem.projectName)
            }
        }

        private inner class TaskRecordViewHolder(view: View) : BaseViewHolder(view) {
            private val nameTextView: TextView = view.findViewById(R.id.nameTextView)
            private val taskLevelsTextView: TextView = view.findViewById(R.id.taskLevelsTextView)
            private val timeTextView: TextView = view.findViewById(R.id.timeTextView)
            private val leftImageView: ImageView = view.findViewById<ImageView>(R.id.leftImageView)

            override fun onBindViewHolder(item: DataSyncListView.ListItem) {
                val taskRecordItem = item as DataSyncListView.TaskRecordItem

                leftImageView.setImageResource(if (taskRecordItem.hasConflict) R.drawable.ic_error else R.drawable.ic_sync)

                // A conflict gives the error icon and the conflict background; otherwise the row
                // gets the sync icon on plain white.
                if (taskRecordItem.hasConflict) {
                    leftImageView.setImageResource(R.drawable.ic_error)
                    itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.background_item_data_conflict_leave_record)
                } else {
                    leftImageView.setImageResource(R.drawable.ic_sync)
                    itemView.background = ColorDrawable(Color.WHITE)
                }

                itemView.setOnClickListener(if (taskRecordItem.hasOnClickListener) itemClickListener else null)

                // An empty task name marks an unnamed new task: the row shows new_task_with_index
                // with undefinedTaskNumber, passed through LevelsUtil.formatString with the
                // presenter's settings, and hides the levels line. The else branch must restore
                // VISIBLE because the view may be recycled from such a row.
                if (taskRecordItem.taskName.isEmpty()) {
                    nameTextView.text = LevelsUtil.formatString(presenter.generalSettings,
                            resources.getString(R.string.new_task_with_index, taskRecordItem.undefinedTaskNumber))
                    taskLevelsTextView.visibility = View.GONE
                } else {
                    nameTextView.text = taskRecordItem.taskName
                    taskLevelsTextView.text = getString(R.string.tasks_search_levels, taskRecordItem.customerName, taskRecordItem.projectName)
                    taskLevelsTextView.visibility = View.VISIBLE
                }

                // Integer division drops partial minutes, so 3599 seconds is shown as 59 minutes.
                timeTextView.text = TimeUtil.formatTime((taskRecordItem.seconds / 60).toInt())

            }
        }


        private inner class LeaveRecordViewHolder(view: View) : BaseViewHolder(view) {
            private val leaveTypeNameTextView: TextView = view.findViewById(R.id.leaveTypeNameTextView)
            private val timeTextView: TextView = view.findViewById(R.id.timeTextView)
            private val syncStatusIconImageView: ImageView = view.findViewById(R.id.syncStatusIconImageView)
            private val conflictTextView: TextView = view.findViewById(R.id.conflictTextView)

            override fun onBindViewHolder(item: DataSyncListView.ListItem) {
                val leaveRecordItem = item as DataSyncListView.LeaveRecordItem

                val conflictTextData = leaveRecordItem.conflictTextData

                // Non-null conflict data switches the row to conflict style. The sync icon is
                // hidden, the message is formatted from stringResId with params spread as format
                // arguments, and the conflict background and normalMargin padding are used.
                // Otherwise the row uses the sync icon, the sync background and smallMargin.
                if (conflictTextData != null) {
                    syncStatusIconImageView.visibility = View.GONE
                    conflictTextView.visibility = View.VISIBLE
                    conflictTextView.text = resources.getString(conflictTextData.stringResId, *conflictTextData.params)
                    itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.background_item_data_conflict_leave_record)
                    LayoutUtil.setPadding(leaveTypeNameTextView, normalMargin)
                } else {
                    syncStatusIconImageView.setImageResource(R.drawable.ic_sync)
                    syncStatusIconImageView.visibility = View.VISIBLE
                    conflictTextView.visibility = View.GONE
                    itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.background_item_data_sync_leave_record)
                    LayoutUtil.setPadding(leaveTypeNameTextView, smallMargin)
                }

                itemView.setOnClickListener(if (leaveRecordItem.hasOnClickListener) itemClickListener else null)

                leaveTypeNameTextView.text = leaveRecordItem.leaveTypeName
                // Same minute truncation as task records.
                timeTextView.text = TimeUtil.formatTime((leaveRecordItem.seconds / 60).toInt())
                // A null icon id falls back to 1 before the lookup; the resulting vector is drawn
                // to the left of the leave type name, with no other compound drawables.
                leaveTypeNameTextView.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(resources,
                        LeaveTypeUtil.getLeaveTypeActiveIconById(leaveRecordItem.leaveTypeIconId
                                ?: 1), theme), null, null, null)

            }
        }

        private inner class OvertimeRecordViewHolder(view: View) : BaseViewHolder(view) {
            private val timeTextView: TextView = view.findViewById(R.id.timeTextView)
            private val autoCalculatedOvertimeTextView: TextView = view.findViewById(R.id.autoCalculatedOvertimeTextView)
            private val overtimeTextView: TextView = view.findViewById(R.id.overtimeTextView)
            private val overtimeConflictTextView: TextView = view.findViewById(R.id.overtimeConflictTextView)
            private val overtimeSyncIcon: ImageView = view.findViewById(R.id.syncIcon)

            override fun onBindViewHolder(item: DataSyncListView.ListItem) {
                val overtimeRecordItem = item as DataSyncListView.OvertimeRecordItem
                val conflictTextData = overtimeRecordItem.conflictTextData

                // A conflict gives black text with the error icon, shows the conflict message and
                // hides the sync icon, and uses normalMargin and 50dp paddings. Otherwise the text
                // is grey with the overtime icon and the auto-calculated line is padded by 42dp.
                if (conflictTextData != null) {
                    itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.background_item_data_conflict_leave_record)

                    overtimeTextView.setTextColor(Color.BLACK)
                    overtimeTextView.setCompoundDrawablesWithIntrinsicBounds(
                            VectorDrawableCompat.create(resources, R.drawable.ic_error, theme), null, null, null)

                    overtimeConflictTextView.text = resources.getString(conflictTextData.stringResId, *conflictTextData.params)
                    overtimeConflictTextView.visibility = View.VISIBLE
                    overtimeSyncIcon.visibility = View.GONE

                    LayoutUtil.setPadding(overtimeTextView, normalMargin)
                    LayoutUtil.setPadding(autoCalculatedOvertimeTextView, MeasureUtil.dp(50, resources))
                } else {
                    itemView.background = ColorDrawable(Color.WHITE)

                    overtimeTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorLightGreyBlue))
                    overtimeTextView.setCompoundDrawablesWithIntrinsicBounds(
                            VectorDrawableCompat.create(resources, R.drawable.ic_overtime_big, theme), null, null, null)

                    overtimeConflictTextView.visibility = View.GONE
                    // Outside a conflict, the sync icon shows only for unsynchronized records, and
                    // the overtime text padding shrinks to smallMargin in that case.
                    overtimeSyncIcon.visibility = if (overtimeRecordItem.unsynchronized) View.VISIBLE else View.GONE

                    LayoutUtil.setPadding(overtimeTextView, if (overtimeRecordItem.unsynchronized) smallMargin else normalMargin)
                    LayoutUtil.setPadding(autoCalculatedOvertimeTextView, MeasureUtil.dp(42, resources))
                }

                itemView.setOnClickListener(if (overtimeRecordItem.hasOnClickListener) itemClickListener else null)

                // The value is already in minutes, so unlike task and leave rows nothing is
                // divided here.
                timeTextView.text = TimeUtil.formatTime(overtimeRecordItem.minutes.toInt())
                autoCalculatedOvertimeTextView.text = getString(R.string.auto_calculated_overtime,
                        TimeUtil.formatTime(overtimeRecordItem.autoCalculatedMinutes))

            }

        }

        /**
         * Shared base for the two comment row variants: it binds the status icon, levels, task
         * name and comment count. The subclasses differ only in the end drawable of the count and
         * attach the click listener once in init, so these rows are always clickable.
         */
        private abstract inner class TaskCommentViewHodler(view: View) : BaseViewHolder(view) {
            private val workflowStatusImageView: WorkflowStatusImageView = view.findViewById(R.id.workflowStatusImageView)
            private val levelsLabel: LevelsLabel = view.findViewById(R.id.levelsLabel)
            private val nameTextView: TextView = view.findViewById(R.id.nameTextView)
            protected val commentsTextView: TextView = view.findViewById(R.id.commentsTextView)

            override fun onBindViewHolder(item: DataSyncListView.ListItem) {
                val commentItem = item as DataSyncListView.TaskCommentItem

                workflowStatusImageView.setVectorDrawable(commentItem.workflowStatusIcon)
                workflowStatusImageView.setBackgroundColor(commentItem.workflowStatusIconColor, false)
                levelsLabel.setLevels(commentItem.customerName, commentItem.projectName)
                nameTextView.text = commentItem.taskName
                commentsTextView.text = commentItem.count.toString()
            }
        }

        private inner class TaskCommentConflictViewHolder(view: View) : TaskCommentViewHodler(view) {


            init {
                // The base class initializes its properties before this init block runs, so
                // commentsTextView is already assigned here.
                commentsTextView.setDrawableEnd(R.drawable.ic_conflict_comment)

                view.setOnClickListener(itemClickListener)
            }
        }

        private inner class TaskCommentUpdateViewHolder(view: View) : TaskCommentViewHodler(view) {


            init {
                commentsTextView.setDrawableEnd(R.drawable.ic_comment_enabled)

                view.setOnClickListener(itemClickListener)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The item's own type number selects the holder in onCreateViewHolder.
            return getItem(position).type
        }

        // View types match DataSyncListView.ListItem.type
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Adapter.BaseViewHolder {
            // Types 1 and 3 share the item_data_sync layout but get different holders; any
            // unlisted number throws.
            return when (viewType) {
                0 -> DateViewHolder(parent.inflate(R.layout.item_data_sync_date_header))
                1 -> TaskViewHolder(parent.inflate(R.layout.item_data_sync))
                2 -> LeaveRecordViewHolder(parent.inflate(R.layout.item_data_sync_leave_record))
                3 -> TaskRecordViewHolder(parent.inflate(R.layout.item_data_sync))
                4 -> OvertimeRecordViewHolder(parent.inflate(R.layout.item_data_sync_overtime_record))
                5 -> TaskCommentConflictViewHolder(parent.inflate(R.layout.item_data_sync_task_conflict_comment))
                6 -> TaskCommentUpdateViewHolder(parent.inflate(R.layout.item_data_sync_task_update_comment))
                else -> throw IllegalStateException("Unknown view type")
            }
        }

        override fun onBindViewHolder(holder: Adapter.BaseViewHolder, position: Int) {
            // Binding is delegated to the holder, which casts the item to the subtype it expects.
            holder.onBindViewHolder(getItem(position))
        }

    }

}

/**
 * Both checks use equals, so an item whose equals result changes is treated as removed and
 * reinserted rather than rebound in place, while equal items are left unbound.
 */
private class DataSyncListItemCallback : DiffUtil.ItemCallback<DataSyncListView.ListItem>() {

    override fun areItemsTheSame(oldItem: DataSyncListView.ListItem, newItem: DataSyncListView.ListItem): Boolean {
        return newItem == oldItem
    }

    override fun areContentsTheSame(oldItem: DataSyncListView.ListItem, newItem: DataSyncListView.ListItem): Boolean {
        return newItem == oldItem
    }

}
