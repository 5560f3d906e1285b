/*
 * Checks that level tags in strings are replaced by the level names of the general settings: whole
 * resource strings with an argument, and raw strings through LevelsUtil.formatString.
 */
package com.obtavio.actitime.utils

import com.obtavio.actitime.R
import com.obtavio.actitime.entities.GeneralSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.DayOfWeek

@RunWith(RobolectricTestRunner::class)
class LevelsUtilTest {

    @Test
    fun levelTagsOfStringsBecomeTheLevelNamesOfTheSettings() {
        StringUtils.init(RuntimeEnvironment.getApplication())
        // Level names used below: Client, Job and Activity, with their plurals.
        val settings = GeneralSettings(480, true, true, "Client", "Clients", "Job", "Jobs",
                "Activity", "Activities", 480, true, false, false, DayOfWeek.MONDAY, true)

        // The "%" and "#" inside the argument come out as given: only tags in the resource text
        // are replaced.
        assertEquals("The activity can't be created: job \"50% off\" is archived.",
                StringUtils.getString(R.string.task_created_conflict_title_project_archived, settings, "50% off"))
        assertEquals("The activity can't be created: job \"#Task list\" is archived.",
                StringUtils.getString(R.string.task_created_conflict_title_project_archived, settings, "#Task list"))
        assertEquals("Please select another job for the activity.",
                StringUtils.getString(R.string.please_select_another_project_for_task, settings))
        // An upper-case tag gives an upper-case name, and with no arguments "%s" is left
        // unformatted.
        assertEquals("ACTIVITIES of Client %s", LevelsUtil.formatString(settings, "#TASKS of #Customer %s"))
        assertEquals("Jobs: 3", LevelsUtil.formatString(settings, "#Projects: %d", 3))
    }
}
