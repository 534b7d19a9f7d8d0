/*
 * Binds the job map screen's views by direct id lookup instead of a slot table. The constructor
 * calls findViewById on the root once for each field. Each field then holds the first view in the
 * tree with that id, or null when the layout has none.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.activity_map. The views the job map uses, found by id.
 */
public class ActivityMapBinding extends NoVariableBinding {

    /**
     * Several field names differ from their ids: mapNavButton reads map_navi_button, menuPanel
     * reads menu_parent, titleNavigationButton reads title_navigation and homeButton reads
     * map_navi_home. Search by the id in the constructor, not by the field name.
     */
    public final android.view.ViewGroup adContainer;
    public final android.widget.TextView addressText;
    public final android.widget.TextView emptyText;
    public final android.widget.TextView pageIndicator;
    public final View bottomPanel;
    public final View listContainer;
    public final View pagerContainer;
    public final View loadingView;
    public final View lowZoomNotice;
    public final View mapNavButton;
    public final View menuPanel;
    public final View menuBackground;
    public final View titleArrow;
    public final View filterIcon;
    public final View iconPromotion;
    /**
     * Typed fields take the found view through the generic findViewById. A layout view of another
     * class therefore throws ClassCastException at its assignment in the constructor.
     */
    public final android.widget.ProgressBar progressBar;
    public final View titleNavigationButton;
    public final View currentLocationButton;
    public final View filterJobButton;
    public final View prevButton;
    public final View nextButton;
    public final View listTopButton;
    public final View mapNavListButton;
    public final View mapNavMapButton;
    public final View homeButton;
    public final View menuAreaButton;
    public final View menuCateButton;
    public final View menuLatelyButton;
    public final View menuSubwayButton;
    public final View menuTodayButton;
    /**
     * The filter, pager, list and refresh ids must sit on views of exactly these classes or their
     * subclasses, or the constructor throws.
     */
    public final com.beltabex.findalljob.map.FilterView filterView;
    public final com.beltabex.findalljob.map.CustomViewPager pager;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

    /**
     * The base constructor runs first. Each lookup then searches the whole subtree under root, so
     * views inside nested or included layouts are found as long as they carry the id.
     */
    public ActivityMapBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        adContainer = root.findViewById(R.id.ad_container);
        addressText = root.findViewById(R.id.address_text);
        emptyText = root.findViewById(R.id.empty_text);
        pageIndicator = root.findViewById(R.id.page_indicator);
        bottomPanel = root.findViewById(R.id.bottom_panel);
        listContainer = root.findViewById(R.id.list_container);
        pagerContainer = root.findViewById(R.id.pager_container);
        loadingView = root.findViewById(R.id.loading_view);
        lowZoomNotice = root.findViewById(R.id.low_zoom_notice);
        mapNavButton = root.findViewById(R.id.map_navi_button);
        menuPanel = root.findViewById(R.id.menu_parent);
        menuBackground = root.findViewById(R.id.menu_background);
        titleArrow = root.findViewById(R.id.title_arrow);
        filterIcon = root.findViewById(R.id.filter_icon);
        iconPromotion = root.findViewById(R.id.icon_promotion);
        progressBar = root.findViewById(R.id.progress_bar);
        titleNavigationButton = root.findViewById(R.id.title_navigation);
        currentLocationButton = root.findViewById(R.id.current_location);
        filterJobButton = root.findViewById(R.id.filter_job);
        prevButton = root.findViewById(R.id.controller_prev);
        nextButton = root.findViewById(R.id.controller_next);
        listTopButton = root.findViewById(R.id.list_top);
        mapNavListButton = root.findViewById(R.id.map_navi_list);
        mapNavMapButton = root.findViewById(R.id.map_navi_map);
        homeButton = root.findViewById(R.id.map_navi_home);
        menuAreaButton = root.findViewById(R.id.menu_area);
        menuCateButton = root.findViewById(R.id.menu_cate);
        menuLatelyButton = root.findViewById(R.id.menu_lately);
        menuSubwayButton = root.findViewById(R.id.menu_subway);
        menuTodayButton = root.findViewById(R.id.menu_today);
        filterView = root.findViewById(R.id.filter_view);
        pager = root.findViewById(R.id.pager);
        recyclerView = root.findViewById(R.id.recycler_view);
        swipeRefresh = root.findViewById(R.id.swipe_refresh);
        // Every field is final and set once above. Views that are added to or replaced in the tree
        // later are not picked up.
        setRootTag(root);
    }
}
