/*
 * A RelativeLayout overlay for choosing a category and work-type filter, listing saved filter
 * history and starting a map search. initViews inflates a list with a header row, loads the
 * history and the last filter from the OTJDataManager singleton, and shows that filter through
 * updateFilterData. updateFilterData is the single place that sets currentFilter. filterParams
 * serialises currentFilter into the query of the area-selection page, which is opened for a
 * result. The search button saves currentFilter into the history and asks the host OTJActivity to
 * redraw its markers. The code casts context to OTJActivity, so it expects to be hosted by one.
 */
package com.beltabex.findalljob.views.otj

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.beltabex.findalljob.R
import com.beltabex.findalljob.adapter.OTJWebViewer
import com.beltabex.findalljob.OTJActivity
import com.beltabex.findalljob.map.FilterData
import java.util.Locale
import androidx.databinding.DataBindingUtil
import unnamed.ReflectJsonUtils
import unnamed.ViewUtils
import unnamed.OTJDataManager
import unnamed.LayoutFilterHeaderBinding
import unnamed.LayoutFilterItemBinding
import unnamed.LayoutMapFilterBinding
import timber.log.Timber

class FilterView : RelativeLayout,
        View.OnClickListener {
    lateinit var mViewFilter: LayoutMapFilterBinding
    lateinit var mViewHeader: LayoutFilterHeaderBinding
    var adapter: FilterAdapter? = null
    /**
     * This is the same list instance the adapter holds. It is loaded once in initViews.
     */
    var filterHistory:ArrayList<FilterData>? = null
    /**
     * Null when no filter is set or the applied filter is empty. In that case filterParams returns
     * an empty string.
     */
    var currentFilter:FilterData? = null

    companion object {}

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun onFilterItemClick(parent : AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is the header row added with addHeaderView, so history rows are offset by
        // one: position 3 maps to filterHistory[2]. Picking a history row only updates the header;
        // it is not saved until search.
        if(position > 0) {
            val history =  filterHistory!![position - 1]
            updateFilterData(history)
        }//if
    }

    private val filterParams:String
        get() {
            if(currentFilter == null) return ""

            // Each declared field of FilterData, read by reflection, adds "&<lowercased
            // name>=<value>". Field X with value v gives "&x=v". Names containing "$" are skipped.
            // A field whose value cannot be read or cast to String is dropped silently by the
            // catch.
            val dataFields = ReflectJsonUtils.findDeclaredFields(FilterData::class.java)
            val result = StringBuilder()
            dataFields.forEach {
                try {
                    val name = it!!.name
                    val value = ReflectJsonUtils.getFieldValue(currentFilter!!, name) as String
                    if(name.contains("$")) return@forEach
                    result.append("&")
                    result.append(name.lowercase(Locale.ROOT))
                    result.append("=")
                    result.append(value)
                }catch (ignore: Exception){ }
            }
            Timber.d("getFilterParams: $result")
            return result.toString()
        }

    fun updateHeaderVisibility() {
        val historyCount = filterHistory!!.size
        // The header row is hidden while the history is empty.
        val visibility = if(historyCount == 0) GONE else VISIBLE
        mViewHeader.headerArea.visibility = visibility
    }

    fun initViews() {
        mViewFilter = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_map_filter, null, false)
        mViewHeader = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_filter_header, null, false)

        mViewFilter.closeButton.setOnClickListener(this)
        mViewHeader.jobButton.setOnClickListener(this)
        mViewHeader.otherButton.setOnClickListener(this)
        mViewHeader.searchButton.setOnClickListener(this)
        // The header is added before the adapter is set, as ListView required on older Android
        // releases.
        mViewFilter.filterList.addHeaderView(mViewHeader.root)

        val inst = OTJDataManager.getInstance()!!
        filterHistory = inst.getHistoryData(context)
        updateHeaderVisibility()

        // The adapter shares the same filterHistory list, so deletions and updates made through
        // OTJDataManager on that list show up after notifyDataSetChanged.
        adapter = FilterAdapter(context, filterHistory!!)
        mViewFilter.filterList.adapter = adapter
        mViewFilter.filterList.setOnItemClickListener{ adapter, view, position, id ->  onFilterItemClick(adapter, view, position, id) }

        // Shows the last stored filter when the view is created.
        updateFilterData(lastData)
        addView(mViewFilter.root)
    }

    fun setTextOrDefault(textView: TextView?, value: String?, defaultResId: Int) {
        // The text is set first. An empty or null value is then replaced by the default string in
        // the plain color, and a real value gets the highlight color.
        textView!!.text = value
        if(TextUtils.isEmpty(value)) {
            textView.setTextColor(ViewUtils.getColor(context, R.color.color_222222))
            textView.setText(defaultResId)
        }else {
            textView.setTextColor(ViewUtils.getColor(context, R.color.color_006fc9))
        }//if
    }

    /**
     * kind is "C" from the job button and "W" from the other button. The current filter is sent
     * along so the page can start from it.
     */
    fun openAreaSelect(kind: String) {
        val intent = Intent(context, OTJWebViewer::class.java)
        intent.putExtra("IS_FILTER_WEB", true)
        // filterParams begins with "&", so it follows skind directly. The result is returned to
        // the activity under its request code REQUEST_FILTER.
        val url = "https://m.portal.example/OurTownJob/Select_Area?skind=$kind$filterParams"
        intent.putExtra("url", url)

        (context as Activity).startActivityForResult(intent, OTJActivity.REQUEST_FILTER)
    }

    /**
     * Read from OTJDataManager on every access, not cached.
     */
    val lastData: FilterData?
        get() {
            val inst = OTJDataManager.getInstance()!!
            return inst.getLastFilterData(context)
        }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.filter_close -> {
                visibility = GONE
            }

            R.id.filter_job -> {
                openAreaSelect("C")
            }

            R.id.filter_other -> {
                openAreaSelect("W")
            }

            // Saves currentFilter into the shared history, refreshes the list and header, then
            // replaces the map markers with results for currentFilter.
            R.id.filter_search -> {
                visibility = GONE
                val inst = OTJDataManager.getInstance()!!
                inst.updateFilterData(context, filterHistory, currentFilter)
                adapter!!.notifyDataSetChanged()

                (context as OTJActivity).clearMarker()
                (context as OTJActivity).searchMarkerList(currentFilter)
            }
        }

        (context as OTJActivity).sendEventCode(v.id)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Each time the view is shown, a stored last filter replaces selections that were never
        // searched. Hiding the view, as close and search do, reloads nothing.
        if (visibility == VISIBLE) updateFilterData(lastData)
    }

    fun updateFilterData(data: FilterData?) {
        // Null is ignored and the previous state is kept. An empty filter shows both default texts
        // and clears currentFilter.
        if(data == null) return

        setTextOrDefault(mViewHeader.cateText, data.getCateText(), R.string.map_filter_job_text)
        setTextOrDefault(mViewHeader.workText, data.getWorkText(), R.string.map_filter_other_text)
        currentFilter = if(data.isEmpty()) null else data
    }

    /**
     * Declared inner so deleteItem and notifyDataSetChanged can reach filterHistory and
     * updateHeaderVisibility.
     */
    inner class FilterAdapter(var mContext: Context, var mData: ArrayList<FilterData>
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return mData.size
        }

        override fun getItem(position: Int): Any {
            return mData[position]
        }

        override fun getItemId(position: Int): Long {
            // Every row reports id 0.
            return 0
        }

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row binding is inflated on each call; convertView is not reused.
            val binding: LayoutFilterItemBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.layout_filter_item, parent, false)
            val item = getItem(position) as FilterData

            var tmpTitle = ""
            val cateText = item.getCateText()
            val workText = item.getWorkText()
            if(!TextUtils.isEmpty(cateText)) {
                // Non-empty parts are joined with ", ". Category "A" and work "B" give "A, B",
                // only work "B" gives "B", and both empty give "".
                tmpTitle += "" + (if (TextUtils.isEmpty(tmpTitle)) "" else ", ") + cateText
            }

            if(!TextUtils.isEmpty(workText)) {
                tmpTitle += "" + (if (TextUtils.isEmpty(tmpTitle)) "" else ", ") + workText
            }
            binding.itemText.text = tmpTitle
            // The position here is the adapter index, with no header offset. Tapping a row deletes
            // that entry from filterHistory through OTJDataManager.
            binding.itemArea.setOnClickListener { deleteItem(position, it) }
            return binding.root
        }

        private fun deleteItem(position: Int, view: View) {
            val inst = OTJDataManager.getInstance()!!
            inst.deleteFilterData(mContext, filterHistory, position)
            notifyDataSetChanged()
        }

        /**
         * Every refresh, including the one after search, also updates the header visibility, so
         * the header hides once the last entry is deleted.
         */
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
            updateHeaderVisibility()
        }

    }
}
