/*
 * Picks the first screen at launch: logged-in users go to MainActivity, or to TipsActivity the
 * first time, and everyone else goes to AuthNavigatorActivity. The activity then finishes, so it
 * does not stay in the back stack.
 */
package com.obtavio.actitime.ui.startup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obtavio.actitime.model.AuthModel
import com.obtavio.actitime.model.SettingsStore
import com.obtavio.actitime.ui.auth.AuthNavigatorActivity
import com.obtavio.actitime.ui.main.MainActivity
import com.obtavio.actitime.ui.tips.TipsActivity

class StartActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Relaunched from the launcher while the task already exists: just return to it
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            finish()
            return
        }

        val cl = if (AuthModel.isUserLoggedIn())
            if (SettingsStore.tipsAlreadyShown)
                MainActivity::class.java
            else {
                // The flag is set before TipsActivity is started, so it is recorded even if the
                // tips screen is closed early.
                SettingsStore.tipsAlreadyShown = true
                TipsActivity::class.java
            }
        else
            AuthNavigatorActivity::class.java

        val intent = Intent(this, cl)
        startActivity(intent)
        finish()
    }
}
