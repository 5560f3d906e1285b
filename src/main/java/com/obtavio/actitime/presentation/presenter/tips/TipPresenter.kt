/*
 * Feeds one onboarding tip page to its view, choosing text and images by tipNumber, with 0 as the
 * welcome page and 3 as the page showing the server URL. Only the welcome page subscribes to
 * server info, so it can greet the user by first name. Each arrival of server info and each
 * onResume resends the whole tip.
 */
package com.obtavio.actitime.presentation.presenter.tips

import com.obtavio.actitime.R
import com.obtavio.actitime.model.ServerInfoModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.navigation.Navigation
import com.obtavio.actitime.presentation.common.observeOnMainThread
import com.obtavio.actitime.presentation.common.subscribeOnIO
import com.obtavio.actitime.presentation.presenter.common.BasePresenter
import com.obtavio.actitime.presentation.view.tips.TipView
import com.arellomobile.mvp.InjectViewState
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

@InjectViewState
class TipPresenter(val tipNumber: Int) : BasePresenter<TipView>() {
    private var firstName: String? = null

    private var disposable: Disposable? = null

    init {
        // Other tips never use the first name, so no subscription is made and disposable stays
        // null.
        if (tipNumber == 0) {
            disposable = ServerInfoModel.serverInfo
                    .subscribeOnIO()
                    .observeOnMainThread()
                    .subscribeBy { serverInfo ->
                        firstName = serverInfo.userNameInfo?.firstName
                        updateTipData()
                    }
        }
    }

    override fun onResume() {
        super.onResume()

        updateTipData()
    }

    override fun onDestroy() {
        super.onDestroy()

        disposable?.dispose()
    }

    fun onGetStartedButtonClick() {
        Navigation.router.navigateTo("MAIN_ACTIVITY")
    }

    private fun updateTipData() {
        // Only tip 0 gets a title: welcome_name with the first name as its argument when known,
        // otherwise welcome. For example, tip 2 gets a null title, the tip3 description, the
        // tip3_color background and ic_tip3_img.
        viewState.setData(
                if (tipNumber == 0) (if (firstName != null) R.string.welcome_name else R.string.welcome) else null,
                firstName?.let { listOf(it) },
                getDescriptionResId(),
                getBackgroundImageResId(),
                getImageResId(),
                if (tipNumber == 3) SettingsStore.serverUrl else null,
                tipNumber == 3
        )
    }

    /**
     * Any tipNumber above 2, or a negative one, falls to the fourth tip's resources.
     */
    private fun getDescriptionResId(): Int = when (tipNumber) {
        0 -> R.string.tip1
        1 -> R.string.tip2
        2 -> R.string.tip3
        else -> R.string.tip4
    }

    private fun getBackgroundImageResId(): Int = when (tipNumber) {
        0 -> R.drawable.tip1_color
        1 -> R.drawable.tip2_color
        2 -> R.drawable.tip3_color
        else -> R.drawable.tip4_color
    }

    /**
     * Tip 0 has no foreground image, and negative numbers get none either.
     */
    private fun getImageResId(): Int? = when (tipNumber) {
        1 -> R.drawable.ic_tip2_img
        2 -> R.drawable.ic_tip3_img
        3 -> R.drawable.ic_tip4_img
        else -> null
    }
}
