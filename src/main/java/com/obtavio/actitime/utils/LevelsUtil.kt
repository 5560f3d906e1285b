/*
 * Expands level tags such as #Project in a template into the level names held in GeneralSettings,
 * then optionally applies String.format. formatString splits the template into chunks that each
 * start at a '#', and the first replace maps each chunk to a name and letter case. The second
 * replace does the substitution, doubling '%' when format arguments follow.
 */
package com.obtavio.actitime.utils

import com.obtavio.actitime.entities.GeneralSettings
import java.util.Locale

/**
 * Provides functionality for formatting string based on users' general settings
 */
object LevelsUtil {
    /**
     * Each level has a tag in three cases. All-caps tags upper-case the stored name, lowercase
     * tags lower-case it, and the title-case tags below insert the name as stored.
     */
    const val CUSTOMERS = "#CUSTOMERS"
    const val customers = "#customers"
    const val CUSTOMER = "#CUSTOMER"
    const val customer = "#customer"
    const val PROJECTS = "#PROJECTS"
    const val projects = "#projects"
    const val PROJECT = "#PROJECT"
    const val project = "#project"
    const val TASKS = "#TASKS"
    const val tasks = "#tasks"
    const val TASK = "#TASK"
    const val task = "#task"

    const val Customers = "#Customers"
    const val Customer = "#Customer"
    const val Projects = "#Projects"
    const val Project = "#Project"
    const val Tasks = "#Tasks"
    const val Task = "#Task"

    /**
     * Populates [initialString] with [generalSettings] and the substitution [formatArgs].
     */
    fun formatString(generalSettings: GeneralSettings, initialString: String, vararg formatArgs: Any): String {
        // When arguments are given, the expanded text later goes through String.format, so the
        // substituted names must not add format specifiers of their own.
        val preserveFormat = formatArgs.isNotEmpty()
        val temp = StringBuilder()
        val builder = StringBuilder()
        // A '#' flushes the pending chunk and starts a new one, and text before the first '#' is
        // copied as is. For "Add #project now", builder gets "Add " and temp holds "#project now"
        // until the end.
        initialString.forEach {
            when {
                it == '#' -> {
                    if (temp.isNotEmpty()) {
                        val string = temp.toString()
                        builder.append(replace(string, generalSettings, preserveFormat))
                        temp.setLength(0)
                    }
                    temp.append(it)
                }
                temp.isEmpty() -> builder.append(it)
                else -> temp.append(it)
            }
        }
        // The last chunk is never followed by a '#', so it is expanded here.
        if (temp.isNotEmpty()) {
            val string = temp.toString()
            builder.append(replace(string, generalSettings, preserveFormat))
        }
        return if (preserveFormat) {
            val format = builder.toString()
            // A specifier in the template that doesn't match formatArgs makes String.format throw.
            String.format(format, *formatArgs)
        } else {
            builder.toString()
        }
    }

    private fun replace(temp: String, generalSettings: GeneralSettings, preserve: Boolean): String {
        // Plural tags are tested before singular ones because "#Customers" also starts with
        // "#Customer". Otherwise it would become the singular name plus a stray "s". The
        // startsWith checks are case-sensitive, so "#CUSTOMERS" doesn't match "#Customers".
        return when {
            temp.startsWith(Customers) -> replace(temp, Customers, generalSettings.firstLevelPluralForm, preserve)
            temp.startsWith(CUSTOMERS) -> replace(temp, CUSTOMERS, generalSettings.firstLevelPluralForm.uppercase(Locale.getDefault()), preserve)
            temp.startsWith(customers) -> replace(temp, customers, generalSettings.firstLevelPluralForm.lowercase(Locale.getDefault()), preserve)
            temp.startsWith(Projects) -> replace(temp, Projects, generalSettings.secondLevelPluralForm, preserve)
            temp.startsWith(PROJECTS) -> replace(temp, PROJECTS, generalSettings.secondLevelPluralForm.uppercase(Locale.getDefault()), preserve)
            temp.startsWith(projects) -> replace(temp, projects, generalSettings.secondLevelPluralForm.lowercase(Locale.getDefault()), preserve)
            temp.startsWith(Tasks) -> replace(temp, Tasks, generalSettings.thirdLevelPluralForm, preserve)
            temp.startsWith(TASKS) -> replace(temp, TASKS, generalSettings.thirdLevelPluralForm.uppercase(Locale.getDefault()), preserve)
            temp.startsWith(tasks) -> replace(temp, tasks, generalSettings.thirdLevelPluralForm.lowercase(Locale.getDefault()), preserve)
            temp.startsWith(Customer) -> replace(temp, Customer, generalSettings.firstLevelSingularForm, preserve)
            temp.startsWith(CUSTOMER) -> replace(temp, CUSTOMER, generalSettings.firstLevelSingularForm.uppercase(Locale.getDefault()), preserve)
            temp.startsWith(customer) -> replace(temp, customer, generalSettings.firstLevelSingularForm.lowercase(Locale.getDefault()), preserve)
            temp.startsWith(Project) -> replace(temp, Project, generalSettings.secondLevelSingularForm, preserve)
            temp.startsWith(PROJECT) -> replace(temp, PROJECT, generalSettings.secondLevelSingularForm.uppercase(Locale.getDefault()), preserve)
            temp.startsWith(project) -> replace(temp, project, generalSettings.secondLevelSingularForm.lowercase(Locale.getDefault()), preserve)
            temp.startsWith(Task) -> replace(temp, Task, generalSettings.thirdLevelSingularForm, preserve)
            temp.startsWith(TASK) -> replace(temp, TASK, generalSettings.thirdLevelSingularForm.uppercase(Locale.getDefault()), preserve)
            temp.startsWith(task) -> replace(temp, task, generalSettings.thirdLevelSingularForm.lowercase(Locale.getDefault()), preserve)
            else -> temp
        }
    }

    /**
     * A chunk holds just one '#', so at most one tag is replaced. With preserve, a name like "50%
     * Tasks" becomes "50%% Tasks", which String.format turns back into "50%".
     */
    private fun replace(string: String, tag: String, value: String, preserve: Boolean): String {
        return if (preserve) {
            string.replace(tag, value.replace("%", "%%"))
        } else {
            string.replace(tag, value)
        }
    }

}
