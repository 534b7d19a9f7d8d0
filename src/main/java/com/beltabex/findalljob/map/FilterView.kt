/*
 * Shows a map filter panel: a header with job and other-condition fields and a search button,
 * above a list of saved filters. Tapping a header field opens OTJWebViewer to pick a value,
 * passing the current filter as query parameters. Picking a history row, or showing the panel,
 * loads a filter into the header and into currentFilter. Search gives currentFilter to
 * OTJDataManager with the history list, hides the panel and asks the hosting OTJActivity to clear
 * its markers and search again. The adapter and historyData hold the same list object, so the
 * adapter redraws from whatever the data manager leaves in it.
 */
package com.beltabex.findalljob.map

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
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.beltabex.findalljob.OTJActivity
import com.beltabex.findalljob.R
import unnamed.ReflectJsonUtils
import timber.log.Timber
import unnamed.OTJDataManager
import unnamed.ViewUtils
import java.util.ArrayList
import java.util.Locale

class FilterView : RelativeLayout, View.OnClickListener  {
    private var jobText: TextView? = null
    private var otherText: TextView? = null
    private var historyTitle: TextView? = null
    private var adapter: FilterAdapter? = null
    private var historyData:ArrayList<FilterData>? = null
    private var currentFilter:FilterData? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs in every constructor after the superclass constructor and after the null initializers
     * above, so the views it sets stay set.
     */
    init {
        initViews()
    }

    private fun handleItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is the header added in initViews, so history row p maps to historyData index
        // p-1.
        if (position<=0) return;

        val filterData = historyData!![position-1]

        this.updateFilterData(filterData)
    }

    /**
     * Builds a string of "&name=value" pairs from the FilterData fields that ReflectJsonUtils
     * finds, with names lowercased; for example CATE "12" becomes "&cate=12". Values are added
     * without further encoding. Returns an empty string when there is no current filter.
     */
    private fun getFilterParams(): String{
        val data = currentFilter
        if (data == null){
            return ""
        }
        val fields = ReflectJsonUtils.findDeclaredFields(FilterData::class.java)
        val stringBuilder = StringBuilder()
        for (field in fields) {
            try {
                val key = field!!.name
                val value = ReflectJsonUtils.getFieldValue(data,key) as String
                if (key.contains("$")) { // 跳过编译器生成的字段
                    continue;
                }
                // A field that cannot be read or cast to String throws before this line and is
                // dropped without a log.
                stringBuilder.append("&").append(key.lowercase(Locale.ROOT)).append("=").append(value)
            } catch (e: Exception) {

            }
        }

        Timber.d("getFilterParams: $stringBuilder")

        return stringBuilder.toString()
    }

    fun updateHistoryVisibility(){
        if (historyData!!.size == 0){
            historyTitle!!.visibility = View.GONE
        } else {
            historyTitle!!.visibility = View.VISIBLE
        }

    }

    companion object {

    }

    /**
     * Each row shows the decoded category and work text joined by ", ", plus a delete button.
     */
    inner class FilterAdapter(var mContext:Context, var mData:ArrayList<FilterData>) : BaseAdapter() {

        override fun getCount(): Int {
            return mData.size
            }

        override fun getItem(position: Int): Any {
            return mData[position]
            }

        override fun getItemId(position: Int): Long {
            return 0
            }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row is inflated on every call and convertView is ignored.
            var view: View = LayoutInflater.from(mContext).inflate(R.layout.layout_filter_item, null)

            val item = getItem(position) as FilterData
            val text: TextView = ViewUtils.getView(view, R.id.item_text)
            val job = item.getCateText()
            val other = item.getWorkText()
            // Category "A" with empty work text gives "A"; both present gives "A, B"; neither
            // gives an empty row.
            var str = ""
            if (!TextUtils.isEmpty(job)) {
                str = StringBuilder().append(str).append(if (TextUtils.isEmpty(str)) "" else ", ").append(job).toString()
            }

            if (!TextUtils.isEmpty(other)) {
                str = StringBuilder().append(str).append(if (TextUtils.isEmpty(str)) "" else ", ").append(other).toString()
            }

            text.text = str
            val del = ViewUtils.getView(view, R.id.item_del) as View
            // The listener keeps the position this row was built with and deletes that entry.
            del.setOnClickListener(fun(view:View){
                onDeleteClicked(position, view)
            })

            return view
            }

        private fun onDeleteClicked(position: Int, view: View) {
            val dataManager = OTJDataManager.getInstance()!!
            dataManager.deleteFilterData(mContext, historyData, position)
            this.notifyDataSetChanged()
        }

        /**
         * Overridden so every refresh, after a delete or a search, also shows or hides the history
         * title.
         */
        override fun notifyDataSetChanged() {
            super.notifyDataSetChanged()
            this@FilterView.updateHistoryVisibility()
        }
    }

    /**
     * historyData has to be loaded before the adapter is built on it, and the last saved filter is
     * applied at the end.
     */
    private fun initViews()  {
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_map_filter, this)
        val headView = LayoutInflater.from(context).inflate(R.layout.layout_filter_header, null )
        val listView = ViewUtils.getView(contentView, R.id.filter_list) as ListView
        jobText = ViewUtils.getView(headView, R.id.filter_job_text)  as TextView
        otherText = ViewUtils.getView(headView, R.id.filter_other_text)  as TextView
        val close = ViewUtils.getView(contentView, R.id.filter_close) as View
        close.setOnClickListener (this)
        var job = ViewUtils.getView(headView, R.id.filter_job) as View
        job.setOnClickListener (this)
        var other = ViewUtils.getView(headView, R.id.filter_other) as View
        other.setOnClickListener (this)
        var search = ViewUtils.getView(headView, R.id.filter_search) as View
        search.setOnClickListener (this)
        historyTitle = ViewUtils.getView(headView, R.id.filter_history_title) as TextView
        // The header is inflated without a parent and added to the list, so it scrolls with the
        // history rows.
        listView.addHeaderView(headView)

        val dataManager = OTJDataManager.getInstance()!!
        historyData = dataManager.getHistoryData(context)
        updateHistoryVisibility()

        adapter = FilterAdapter(context,historyData!!)
        listView.adapter = adapter
        listView.setOnItemClickListener { parent, view, position, id ->
            handleItemClick(parent, view, position, id)
        }

        updateFilterData (getLastData())
    }
    /**
     * Empty text shows the placeholder string id in color_222222; otherwise the chosen value shows
     * in color_006fc9.
     */
    private fun setFilterText(view:TextView?, text:String?, id:Int) {
        view!!.text = text
     if (TextUtils.isEmpty(text)) {
            view.setTextColor(ViewUtils.getColor(context, R.color.color_222222))
            view.setText(id)
        } else {
            view.setTextColor(ViewUtils.getColor(context, R.color.color_006fc9))
        }

    }

    private fun openAreaSelect(kind: String) {
        // kind is "C" for the job field and "W" for the other field, as onClick passes them.
        val intent = Intent(context, OTJWebViewer::class.java)
        intent.putExtra("IS_FILTER_WEB", true)
        // The result goes back to the hosting Activity with request code REQUEST_FILTER, so the
        // context must be an Activity.
        intent.putExtra("url", "http://m.recruit-portal.example/OurTownJob/Select_Area?skind=" + kind + this.getFilterParams())
        (context as Activity).startActivityForResult(intent, OTJActivity.REQUEST_FILTER)
    }

    fun getLastData():FilterData? {
        val dataManager = OTJDataManager.getInstance()!!
        return dataManager.getLastFilterData(context)
    }

    /**
     * Every click, close included, is also reported through sendEventCode with the view id, and
     * the casts expect the context to be an OTJActivity.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.filter_close -> visibility = View.GONE
            R.id.filter_job -> openAreaSelect("C")
            R.id.filter_other -> openAreaSelect("W")
            R.id.filter_search -> {
                this.visibility = View.GONE
                val dataManager = OTJDataManager.getInstance()!!
                // Saved before the refresh so the adapter redraws the updated history, then the
                // markers are replaced with results for currentFilter, which may be null.
                dataManager.updateFilterData(context, historyData, currentFilter)
                adapter!!.notifyDataSetChanged()
                (context as OTJActivity).clearMarker()
                (context as OTJActivity).searchMarkerList(currentFilter)
            }
        }
        (context as OTJActivity).sendEventCode(v.getId());
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Each time the panel is shown, the last saved filter, if there is one, replaces what the
        // header showed.
        if (visibility == View.VISIBLE) {
            this.updateFilterData(this.getLastData())
        }

    }

    fun updateFilterData(data:FilterData?) {
        // A null filter leaves the header and currentFilter unchanged.
        if (data == null) return;
        this.setFilterText(this.jobText, data.getCateText(), R.string.map_filter_job_text)
        this.setFilterText(this.otherText, data.getWorkText(), R.string.map_filter_other_text)
        // A filter with empty CATE and WORK_TXT shows both placeholders and clears currentFilter,
        // so a search then passes null.
        this.currentFilter = if (data.isEmpty()) { null } else { data }

        Timber.d(String.format("job: %s | work: %s", data.getCateText(), data.getWorkText()))
    }
}
