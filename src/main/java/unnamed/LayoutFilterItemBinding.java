package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_filter_item. The views the job map uses, found by id.
 */
public class LayoutFilterItemBinding extends NoVariableBinding {

    public final android.widget.TextView itemText;
    public final View itemArea;

    public LayoutFilterItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Null if the layout lacks the id. A view of another type fails the TextView assignment.
        itemText = root.findViewById(R.id.item_text);
        itemArea = root.findViewById(R.id.item_area);
        setRootTag(root);
    }
}
