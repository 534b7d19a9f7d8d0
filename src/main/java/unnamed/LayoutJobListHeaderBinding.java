/*
 * Finds the list header's sort radio group and total-count text by id; GroupListAdapter sets both
 * each time it binds the header.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_job_list_header. The views the job map uses, found by id.
 */
public class LayoutJobListHeaderBinding extends NoVariableBinding {

    /**
     * Its buttons' ids, such as R.id.order_new, are the values the adapter checks and stores.
     */
    public final android.widget.RadioGroup orderGroup;
    public final android.widget.TextView totalCount;

    public LayoutJobListHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        orderGroup = root.findViewById(R.id.order_group);
        totalCount = root.findViewById(R.id.total_count);
        setRootTag(root);
    }
}
