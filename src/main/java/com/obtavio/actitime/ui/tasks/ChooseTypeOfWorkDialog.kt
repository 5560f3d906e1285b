/*
 * Shows a dialog that lists types of work and marks the currently selected one with a check. The
 * dialog is created through newInstance with the selected id. onCreate hands that id to the
 * presenter, which then pushes the list through setTypesOfWork and the selection through
 * setSelectedTypeOfWork into one shared adapter. Tapping a row reports its id to the parent
 * fragment and dismisses the dialog. The parent fragment must implement Listener, because both
 * callbacks cast it.
 */
package com.obtavio.actitime.ui.tasks

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v7.app.AlertDialog
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.TypeOfWork
import com.obtavio.actitime.presentation.presenter.tasks.ChooseTypeOfWorkPresenter
import com.obtavio.actitime.presentation.view.tasks.ChooseTypeOfWorkView
import com.arellomobile.mvp.MvpAppCompatDialogFragment
import com.arellomobile.mvp.presenter.InjectPresenter

private const val SELECTED_TYPE_OF_WORK_ID = "SELECTED_TYPE_OF_WORK_ID"

class ChooseTypeOfWorkDialog : MvpAppCompatDialogFragment(), ChooseTypeOfWorkView {

    interface Listener {
        fun onDialogDismiss()
        fun onChooseTypeOfWork(typeOfWorkId: Long)
    }

    companion object {
        @JvmStatic
        fun newInstance(selectedTypeOfWorkId: Long) =
            ChooseTypeOfWorkDialog().apply {
                arguments = Bundle().apply {
                    putLong(SELECTED_TYPE_OF_WORK_ID, selectedTypeOfWorkId)
                }
            }
    }

    @InjectPresenter
    lateinit var presenter: ChooseTypeOfWorkPresenter

    /**
     * One lazily created adapter serves both onCreateDialog and the view callbacks, so the list
     * and the selection land in the same place whichever arrives first.
     */
    private val adapter by lazy { TypesOfWorkAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is read only after super.onCreate, where the Moxy delegate injects it.
        presenter.onCreate(arguments!!.getLong(SELECTED_TYPE_OF_WORK_ID))
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
            .setTitle(R.string.select_type_of_work)
        val view = activity!!.layoutInflater.inflate(R.layout.fragment_choose_type_of_work, null)
        with(view.findViewById<RecyclerView>(R.id.typesOfWorkRecyclerView)) {
            adapter = this@ChooseTypeOfWorkDialog.adapter
            addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
        }

        return builder.setView(view).create()
    }

    override fun onDestroy() {
        (parentFragment as Listener).onDialogDismiss()
        super.onDestroy()
    }

    override fun setTypesOfWork(tasks: List<TypeOfWork>) {
        adapter.submitList(tasks)
    }

    override fun setSelectedTypeOfWork(selectedTypeOfWorkId: Long) {
        // A rebind is needed only when rows are already shown with no selection. Example: three
        // items submitted, selection null, then id 5 arrives, so notifyDataSetChanged redraws the
        // check. If the selection arrives before the list, binding the list picks it up.
        val needNotifyParent = adapter.selectedTypeOfWorkId == null && adapter.itemCount > 0
        adapter.selectedTypeOfWorkId = selectedTypeOfWorkId
        if (needNotifyParent) adapter.notifyDataSetChanged()
    }

    inner class TypesOfWorkAdapter(
        var selectedTypeOfWorkId: Long? = null
    ) : ListAdapter<TypeOfWork, TypesOfWorkAdapter.TypesOfWorkViewHolder>(ItemCallback()) {
        /*
         * Adapter position of the most recently bound checked item.
         * */
        var previousSelectedItemPosition: Int? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypesOfWorkViewHolder =
                TypesOfWorkViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_type_of_work, parent, false)
                )

        override fun onBindViewHolder(holder: TypesOfWorkViewHolder, position: Int) {
            val typeOfWork = getItem(position)
            holder.nameTextView.text = typeOfWork.name
            when {
                // Recycled holders may still carry an earlier check, so unselected rows explicitly
                // clear both the checked state and the drawable.
                selectedTypeOfWorkId == null || typeOfWork.id != selectedTypeOfWorkId -> {
                    holder.nameTextView.isChecked = false
                    holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                else -> {
                    holder.nameTextView.isChecked = true
                    holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            VectorDrawableCompat.create(resources, R.drawable.ic_check, null), null)
                    previousSelectedItemPosition = holder.adapterPosition
                }
            }
        }

        inner class TypesOfWorkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameTextView: CheckedTextView = (view as CheckedTextView)

            init {
                view.setOnClickListener {
                    val typeOfWork = getItem(adapterPosition)
                    (parentFragment as Listener).onChooseTypeOfWork(typeOfWork.id)
                    dismiss()
                }
            }
        }
    }

    private class ItemCallback : DiffUtil.ItemCallback<TypeOfWork>() {

        override fun areItemsTheSame(oldItem: TypeOfWork, newItem: TypeOfWork) =
                oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: TypeOfWork, newItem: TypeOfWork) =
                false
    }
}
