package unnamed

import android.content.Context
import android.text.TextUtils
import com.beltabex.findalljob.map.FilterData
import com.google.gson.reflect.TypeToken

/**
 * The job map's filter history, one for both filter panels, kept in the app preferences as JSON:
 * the filter last searched with, and the searched filters, newest first, without two entries that
 * are equalsData. The lists passed in are the panels' own lists and are changed in place.
 */
class OTJDataManager {

    fun getHistoryData(context: Context): ArrayList<FilterData> {
        val json = AlertDialogHelper.getInstance()!!.getAppPreferences(context, HISTORY_KEY, "")
        // Empty means never saved or cleared. Returning a new empty list lets callers add to it
        // without a null check.
        if (TextUtils.isEmpty(json)) return ArrayList()
        return try {
            ReflectJsonUtils.fromJson<ArrayList<FilterData>>(json, HistoryTypeToken().type) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    fun getLastFilterData(context: Context): FilterData? {
        val json = AlertDialogHelper.getInstance()!!.getAppPreferences(context, LAST_KEY, "")
        if (TextUtils.isEmpty(json)) return null
        return try {
            ReflectJsonUtils.fromJson(json, FilterData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Keeps data as the last filter (null clears it) and puts it first in the history, dropping an
     * equal entry.
     */
    fun updateFilterData(context: Context, history: ArrayList<FilterData>?, data: FilterData?) {
        val prefs = AlertDialogHelper.getInstance()!!
        // The last filter is saved even when history is null. Saving "" clears it, since
        // getLastFilterData returns null for an empty value.
        prefs.setAppPreferences(context, LAST_KEY, if (data == null) "" else ReflectJsonUtils.toJson(data))
        if (data == null || history == null) return

        // Removing before adding keeps one copy. For example, [A, B, C] with data equal to B
        // becomes [data, A, C].
        history.removeAll { it.equalsData(data) }
        history.add(0, data)
        prefs.setAppPreferences(context, HISTORY_KEY, ReflectJsonUtils.toJson(history))
    }

    fun deleteFilterData(context: Context, history: ArrayList<FilterData>?, position: Int) {
        // An out-of-range position is ignored, and the preferences are left untouched.
        if (history == null || position < 0 || position >= history.size) return
        history.removeAt(position)
        AlertDialogHelper.getInstance()!!.setAppPreferences(context, HISTORY_KEY, ReflectJsonUtils.toJson(history))
    }

    class HistoryTypeToken : TypeToken<ArrayList<FilterData>>()

    companion object {
        const val HISTORY_KEY = "OTJ_FILTER_HISTORY"
        const val LAST_KEY = "OTJ_FILTER_LAST"

        private var instance: OTJDataManager? = null

        @JvmStatic
        fun getInstance(): OTJDataManager? {
            if (instance == null) instance = OTJDataManager()
            return instance
        }
    }
}
