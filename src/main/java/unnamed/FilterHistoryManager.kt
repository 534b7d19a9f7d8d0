package unnamed

import android.content.Context
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The job map's filter history, one for both filter panels, kept in the app preferences as JSON:
 * the filter last searched with, and the searched filters, newest first, without two entries that
 * are equalsData. The lists passed in are the panels' own lists and are changed in place.
 */
open class FilterHistory<T : Any>(private val itemType: Class<T>, private val listType: Type,
                                  private val sameFilter: (T, T) -> Boolean) {

    fun getHistoryData(context: Context): ArrayList<T> {
        val json = AlertDialogHelper.getInstance()!!.getAppPreferences(context, HISTORY_KEY, "")
        if (TextUtils.isEmpty(json)) return ArrayList()
        return try {
            ReflectJsonUtils.fromJson<ArrayList<T>>(json, listType) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }

    fun getLastFilterData(context: Context): T? {
        val json = AlertDialogHelper.getInstance()!!.getAppPreferences(context, LAST_KEY, "")
        if (TextUtils.isEmpty(json)) return null
        return try {
            ReflectJsonUtils.fromJson(json, itemType)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Keeps data as the last filter (null clears it) and puts it first in the history, dropping an
     * equal entry.
     */
    fun updateFilterData(context: Context, history: ArrayList<T>?, data: T?) {
        val prefs = AlertDialogHelper.getInstance()!!
        prefs.setAppPreferences(context, LAST_KEY, if (data == null) "" else ReflectJsonUtils.toJson(data))
        if (data == null || history == null) return

        history.removeAll { sameFilter(it, data) }
        history.add(0, data)
        prefs.setAppPreferences(context, HISTORY_KEY, ReflectJsonUtils.toJson(history))
    }

    fun deleteFilterData(context: Context, history: ArrayList<T>?, position: Int) {
        if (history == null || position < 0 || position >= history.size) return
        history.removeAt(position)
        AlertDialogHelper.getInstance()!!.setAppPreferences(context, HISTORY_KEY, ReflectJsonUtils.toJson(history))
    }

    companion object {
        const val HISTORY_KEY = "OTJ_FILTER_HISTORY"
        const val LAST_KEY = "OTJ_FILTER_LAST"
    }
}

/** The history for views.otj.FilterView (dto.FilterData). */
class FilterHistoryManager : FilterHistory<com.beltabex.findalljob.dto.FilterData>(
        com.beltabex.findalljob.dto.FilterData::class.java,
        object : TypeToken<ArrayList<com.beltabex.findalljob.dto.FilterData>>() {}.type,
        { a, b -> a.equalsData(b) }) {
    companion object {
        private var instance: FilterHistoryManager? = null

        @JvmStatic
        fun getInstance(): FilterHistoryManager? {
            if (instance == null) instance = FilterHistoryManager()
            return instance
        }
    }
}

/** The same history for map.FilterView (map.FilterData, the same fields). */
class OTJDataManager : FilterHistory<com.beltabex.findalljob.map.FilterData>(
        com.beltabex.findalljob.map.FilterData::class.java,
        object : TypeToken<ArrayList<com.beltabex.findalljob.map.FilterData>>() {}.type,
        { a, b -> a.equalsData(b) }) {
    companion object {
        private var instance: OTJDataManager? = null

        @JvmStatic
        fun getInstance(): OTJDataManager? {
            if (instance == null) instance = OTJDataManager()
            return instance
        }
    }
}
