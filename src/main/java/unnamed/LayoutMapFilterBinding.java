package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_map_filter. The views the job map uses, found by id.
 */
public class LayoutMapFilterBinding extends NoVariableBinding {

    public final View closeButton;
    public final android.widget.ListView filterList;

    public LayoutMapFilterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The field name differs from the id: closeButton is the view R.id.filter_close, held as a
        // plain View.
        closeButton = root.findViewById(R.id.filter_close);
        filterList = root.findViewById(R.id.filter_list);
        setRootTag(root);
    }
}
