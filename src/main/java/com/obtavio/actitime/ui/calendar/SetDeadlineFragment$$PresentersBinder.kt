/*
 * Binds the fragment's presenter for the MVP library. It reports a single LOCAL field named
 * presenter of type SetDeadlinePresenter, creates that presenter through the fragment's
 * providePresenter, and assigns the instance back to fragment.presenter.
 */
package com.obtavio.actitime.ui.calendar

import com.obtavio.actitime.presentation.presenter.calendar.SetDeadlinePresenter
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

open class `SetDeadlineFragment$$PresentersBinder` : PresenterBinder<SetDeadlineFragment>() {

	override fun getPresenterFields(): List<PresenterField<SetDeadlineFragment>> {
		val presenters = ArrayList<PresenterField<SetDeadlineFragment>>()
		presenters.add(presenterBinder())
		return presenters
	}

	open inner class presenterBinder : PresenterField<SetDeadlineFragment>(
			"presenter",
			PresenterType.LOCAL,
			null,
			SetDeadlinePresenter::class.java) {
		override fun bind(fragment: SetDeadlineFragment, presenter: MvpPresenter<*>) {
			// The cast holds because providePresenter only returns a SetDeadlinePresenter.
			fragment.presenter = presenter as SetDeadlinePresenter
		}

		override fun providePresenter(fragment: SetDeadlineFragment): MvpPresenter<*> {
			return fragment.providePresenter()
		}
	}
}
