/*
 * Caches the latest general settings for presenters and lets subclasses react to each change
 * through an overridable hook. The settings model pushes updates on the main thread. The
 * subscription starts at construction and lasts until onDestroy.
 */
package com.obtavio.actitime.presentation.presenter.common

import com.obtavio.actitime.entities.GeneralSettings
import com.obtavio.actitime.model.GeneralSettingsModel
import com.obtavio.actitime.presentation.view.common.BaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class GeneralSettingsPresenter<View: BaseView>: BasePresenter<View>() {
    private var mGeneralSettings: GeneralSettings? = null
    private val mGeneralSettingsDisposable: Disposable

    init {
        mGeneralSettingsDisposable = GeneralSettingsModel
            .generalSettings
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Each emission updates the cache before the hook runs, so an override that reads
                // generalSettings sees the new value.
                mGeneralSettings = it
                onGeneralSettingsChanged(it)
            })
    }

    // falls back to a blocking read when no settings have been received yet
    val generalSettings: GeneralSettings
        get() {
            var generalSettings = mGeneralSettings
            if (generalSettings == null) {
                generalSettings = GeneralSettingsModel
                    .generalSettings
                    .observeOn(Schedulers.io())
                    .blockingFirst()
                mGeneralSettings = generalSettings
            }

            // Non-null here, since either the cache or the blocking read supplied a value.
            return generalSettings!!
        }

    protected open fun onGeneralSettingsChanged(generalSettings: GeneralSettings) {
        // does nothing by default
    }

    override fun onDestroy() {
        mGeneralSettingsDisposable.dispose()
        super.onDestroy()
    }
}
