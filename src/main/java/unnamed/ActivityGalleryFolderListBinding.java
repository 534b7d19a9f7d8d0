/*
 * Binds the gallery folder list screen's back button and folder list. mapBindings stores each id's
 * view at its slot in a three-slot array, and the private constructor casts slots 1 and 2 into the
 * fields.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.activity_gallery_folder_list (both GalleryFolderListActivity versions): the
 * back button and the folder list.
 */
public class ActivityGalleryFolderListBinding extends NoVariableBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        // slot in the bindings array for each view; 0 is the root
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    public final ImageView backButton;
    public final RecyclerView recyclerView;

    /**
     * The count of 3 is two ids plus slot 0 for the root. An id missing from the layout leaves its
     * field null rather than failing here.
     */
    public ActivityGalleryFolderListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityGalleryFolderListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.backButton = (ImageView) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        setRootTag(root);
    }
}
