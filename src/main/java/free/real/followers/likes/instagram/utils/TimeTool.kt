/*
 * Takes a snapshot of the current local date and time as a map keyed by field name, with the month
 * written out in English.
 */
package free.real.followers.likes.instagram.utils

import java.util.Calendar

object TimeTool {

    private val months = listOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")

    fun getTimeNew(): HashMap<String, Any> {
        val mHashMap = HashMap<String, Any>()
        val calendar = Calendar.getInstance()
        mHashMap["year"] = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so it indexes the list directly: 0 gives January and 11
        // gives December.
        mHashMap["month"] = months[calendar.get(Calendar.MONTH)]
        mHashMap["day"] = calendar.get(Calendar.DAY_OF_MONTH)
        mHashMap["hour"] = calendar.get(Calendar.HOUR_OF_DAY)
        mHashMap["minute"] = calendar.get(Calendar.MINUTE)
        return mHashMap
    }
}
