/*
 * Holds the two text views of the bucket-4 map cluster marker, which
 * LocationMapFragment.addClusterMarker fills with area name and job count before drawing the root
 * into a bitmap icon.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_map_cluster_l4. The views the job map uses, found by id.
 */
public class LayoutMapClusterL4Binding extends NoVariableBinding {

    public final android.widget.TextView areaText;
    public final android.widget.TextView countText;

    public LayoutMapClusterL4Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        areaText = root.findViewById(R.id.area_text);
        countText = root.findViewById(R.id.count_text);
        // Tagging the root lets DataBindingUtil find this binding from the view.
        setRootTag(root);
    }
}
