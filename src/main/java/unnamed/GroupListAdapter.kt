/*
 * Shows a sortable list of job ads in a RecyclerView whose position 0 is a header and whose later
 * positions map to items[position - 1]. The header keeps the chosen sort in checkedId and passes
 * user changes on to orderListener. setTotalCount and initHeader only store values; the header
 * shows them at its next bind, which needs a notify call from outside. Row taps and
 * GroupPagerAdapter's page taps both go through openAdDetail.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.beltabex.findalljob.R
import com.beltabex.findalljob.map.OTJWebViewer
import com.beltabex.findalljob.net.ApiOTJGroupDataItem

/**
 * The job map's ad list: a header row (sort by newest or by closing date, and the total count) and
 * one layout_job_list_item row per ad. A row opens the ad's page.
 */
class GroupListAdapter(private val context: Context, private val items: MutableList<ApiOTJGroupDataItem>,
                       private val orderListener: RadioGroup.OnCheckedChangeListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept here so a recycled header restores the user's choice, not the layout default.
     */
    private var checkedId = R.id.order_new
    private var totalCount = "0"

    class HeaderHolder(val binding: LayoutJobListHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    class ItemHolder(val binding: LayoutJobListItemBinding) : RecyclerView.ViewHolder(binding.root)

    /** Back to sorting by newest, without telling the listener. */
    fun initHeader() {
        checkedId = R.id.order_new
    }

    fun setTotalCount(count: String) {
        totalCount = count
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_ITEM

    /**
     * One more than the ads, for the header; an empty list still shows the header and its count.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(DataBindingUtil.inflate(inflater, R.layout.layout_job_list_header, parent, false))
        } else {
            ItemHolder(DataBindingUtil.inflate(inflater, R.layout.layout_job_list_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            val group = holder.binding.orderGroup
            // Detach first: check() on a group with a listener would fire it and report the
            // restore as a user choice.
            group.setOnCheckedChangeListener(null)
            group.check(checkedId)
            group.setOnCheckedChangeListener { g, id ->
                checkedId = id
                orderListener.onCheckedChanged(g, id)
            }
            // totalCount is passed as the format argument of map_list_total_count.
            holder.binding.totalCount.text = context.getString(R.string.map_list_total_count, totalCount)
            return
        }

        // Shifted by one for the header, so position 1 shows items[0].
        val item = items[position - 1]
        val binding = (holder as ItemHolder).binding
        binding.titleText.text = item.title
        binding.companyText.text = item.com_name
        binding.addressText.text = item.addr
        binding.payText.text = item.paykind + " " + item.payamount
        binding.workText.text = item.recuriteinfo1
        binding.endDateText.text = item.recuriteenddt
        // The lambda captures this item, so a recycled row's click moves to the ad it now shows.
        binding.root.setOnClickListener { openAdDetail(context, item) }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        /**
         * Public, so the starting screen can match the returned result to this request.
         */
        const val REQUEST_AD_DETAIL = 102

        /** The ad's page in the web viewer; its GOHOME answer comes back to the map with request 102. */
        fun openAdDetail(context: Context, item: ApiOTJGroupDataItem) {
            // The context must be an Activity for the cast below, or it throws ClassCastException;
            // the ad's lineadno is appended as the LineAdNo query value.
            val intent = Intent(context, OTJWebViewer::class.java)
                    .putExtra("IS_FILTER_WEB", false)
                    .putExtra("url", "http://m.recruit.example/Recruit/AdDetail?LineAdNo=" + item.lineadno)
            (context as Activity).startActivityForResult(intent, REQUEST_AD_DETAIL)
        }
    }
}
