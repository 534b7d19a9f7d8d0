/*
 * Turns taps on known views into click codes and sends each code to the server without waiting for
 * a reply. A screen passes a view ID to setClickCount. IDs with no code are ignored, and network
 * failures are only logged.
 */
package com.beltabex.findalljob.base

import android.text.TextUtils
import android.util.SparseArray
import androidx.lifecycle.ViewModel
import com.beltabex.findalljob.R
import com.beltabex.findalljob.data.remote.ApiInterface
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class BaseViewModel @Inject constructor(private val apiService: ApiInterface) : ViewModel() {

    /**
     * Maps view resource IDs to click codes, with int keys stored unboxed.
     */
    private val clickCodes = SparseArray<String>()

    fun setClickCount(id: Int) {
        // Filled once on first use
        if (clickCodes.size() <= 0) {
            clickCodes.apply {
                put(R.id.ConstraintLayout1, "MJA_2_1")
                put(R.id.ConstraintLayout2, "MJA_2_2")
                put(R.id.ConstraintLayout3, "MJA_2_3")
                put(R.id.btn_coach_skip, "MJA_2_4")
                put(R.id.join_job, "MJC_1_1")
                put(R.id.join_member, "MJC_1_2")
                put(R.id.join_home, "MJC_1_3")
                put(R.id.job_btn_search, "MJC_2_1")
                put(R.id.btn_signup, "MJC_3_1")
                put(R.id.btn_guide, "MJC_3_2")
                put(R.id.business_back, "MJC_3_3")
                put(R.id.navigation_home, "MJA_1_1")
                put(R.id.navigation_back, "MJA_1_2")
                put(R.id.navigation_foward, "MJA_1_3")
                put(R.id.navigation_refresh, "MJA_1_4")
                put(R.id.navigation_top, "MJA_1_5")
                put(R.id.btn_layout_navi_bottom_more, "MJA_1_6")
                put(R.id.map_navi_list, "MJM_1_1")
                put(R.id.map_navi_map, "MJM_1_2")
                put(R.id.map_filter_parent, "MJM_1_3")
                put(R.id.filter_job, "MJM_1_4")
                put(R.id.current_location, "MJM_1_5")
                put(R.id.filter_close, "MJM_2_1")
                put(R.id.filter_search, "MJM_2_2")
                put(R.id.icon_promotion, "MJM_1_6")
            }
        }

        // get returns null for an ID missing from the table. TextUtils.isEmpty(null) is true, so a
        // tap on such a view sends nothing, while a tap on join_job sends MJC_1_1.
        val code = clickCodes.get(id)
        if (!TextUtils.isEmpty(code)) {
            // The call runs on the IO dispatcher in a new scope. It does not block the caller, and
            // clearing the ViewModel does not cancel it.
            CoroutineScope(Dispatchers.IO).launch {
                // runCatching turns any thrown exception into a failure, which is only logged.
                runCatching { apiService.setClickCount(code) }
                    .onSuccess {
                        Timber.d("success ResponseSetClickCount")
                    }
                    .onFailure { cause -> Timber.d(cause) }
            }
        }
    }
}
