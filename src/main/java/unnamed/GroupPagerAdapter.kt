/*
 * Pages through the ads at one map pin. Each page is inflated fresh in instantiateItem, filled
 * from its ad, added to the container and returned as its own key. So isViewFromObject compares
 * identity and destroyItem removes that same view. Taps reuse GroupListAdapter.openAdDetail, so
 * the context must be an Activity here too.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import com.beltabex.findalljob.R
import com.beltabex.findalljob.net.ApiOTJGroupDataItem

/**
 * The ads at a tapped pin, one layout_map_mark_detail_item page each. A page opens the ad's page.
 */
class GroupPagerAdapter(private val context: Context, private val items: List<ApiOTJGroupDataItem>) : PagerAdapter() {

    override fun getCount(): Int = items.size

    /**
     * The key is the page view that instantiateItem returned, so identity is the match.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val binding = DataBindingUtil.inflate<LayoutMapMarkDetailItemBinding>(LayoutInflater.from(context), R.layout.layout_map_mark_detail_item, container, false)
        binding.titleText.text = item.title
        binding.companyText.text = item.com_name
        binding.addressText.text = item.addr
        // The same pay text as a list row: kind, a space, then amount.
        binding.payText.text = item.paykind + " " + item.payamount
        binding.workText.text = item.recuriteinfo1
        binding.root.setOnClickListener { GroupListAdapter.openAdDetail(context, item) }
        // The adapter must attach the page itself, or the pager shows it blank.
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Every key is a View, since instantiateItem returns only binding roots.
        container.removeView(obj as View)
    }
}
