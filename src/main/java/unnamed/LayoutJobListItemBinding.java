/*
 * Finds the six text views of one ad row by id, once per created row, so GroupListAdapter can
 * refill them on every rebind without searching again.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_job_list_item. The views the job map uses, found by id.
 */
public class LayoutJobListItemBinding extends NoVariableBinding {

    public final android.widget.TextView titleText;
    public final android.widget.TextView companyText;
    public final android.widget.TextView addressText;
    public final android.widget.TextView payText;
    public final android.widget.TextView workText;
    public final android.widget.TextView endDateText;

    public LayoutJobListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // A row layout lacking one of these ids leaves that field null, and the adapter's text
        // assignment then throws NullPointerException.
        titleText = root.findViewById(R.id.title_text);
        companyText = root.findViewById(R.id.company_text);
        addressText = root.findViewById(R.id.address_text);
        payText = root.findViewById(R.id.pay_text);
        workText = root.findViewById(R.id.work_text);
        endDateText = root.findViewById(R.id.end_date_text);
        setRootTag(root);
    }
}
