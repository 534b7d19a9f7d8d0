package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_map_cluster_l3. The views the job map uses, found by id.
 */
public class LayoutMapClusterL3Binding extends NoVariableBinding {

    /**
     * Found once here; a layout without R.id.count_text leaves this final field null for good.
     */
    public final android.widget.TextView countText;

    public LayoutMapClusterL3Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        countText = root.findViewById(R.id.count_text);
        setRootTag(root);
    }
}
