/*
 * Binds every view that either GalleryImageSelectActivity version reads from one layout.
 * mapBindings walks the inflated tree once and stores each view whose id is in the table at that
 * id's slot. The private constructor then casts slots 1 through 8 into the fields.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.activity_gallery_image_select, read by both GalleryImageSelectActivity
 * versions: the current one uses galleryImageSelectUseLayout and useText, the older one useLayout
 * and checkText; both the title, back button, check icon and image grid.
 */
public class ActivityGalleryImageSelectBinding extends NoVariableBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        // slot in the bindings array for each view; 0 is the root
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        // The two use-layout ids, and the use and check texts at slots 7 and 8, each get their own
        // slot, so the layout can hold either pair. Any pair the layout lacks stays null.
        sViewsWithIds.put(R.id.use_layout, 4);
        sViewsWithIds.put(R.id.gallery_image_select_use_layout, 5);
        sViewsWithIds.put(R.id.check_icon, 6);
        sViewsWithIds.put(R.id.use_text, 7);
        sViewsWithIds.put(R.id.check_text, 8);
    }

    public final ImageView backButton;
    public final TextView titleText;
    public final RecyclerView recyclerView;
    public final LinearLayout useLayout;
    public final LinearLayout galleryImageSelectUseLayout;
    public final ImageView checkIcon;
    public final TextView useText;
    public final TextView checkText;

    /**
     * The count of 9 is eight ids plus the root slot. Adding an id means raising this count and
     * giving the id the next free slot; otherwise storing its view overruns the array.
     */
    public ActivityGalleryImageSelectBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ActivityGalleryImageSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.backButton = (ImageView) bindings[1];
        this.titleText = (TextView) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        this.useLayout = (LinearLayout) bindings[4];
        this.galleryImageSelectUseLayout = (LinearLayout) bindings[5];
        this.checkIcon = (ImageView) bindings[6];
        this.useText = (TextView) bindings[7];
        this.checkText = (TextView) bindings[8];
        setRootTag(root);
    }
}
