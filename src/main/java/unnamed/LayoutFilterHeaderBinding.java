/*
 * Looks up the filter header's views by id from the root, once, in the constructor, and keeps them
 * as fields. A missing id leaves its field null instead of failing.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.beltabex.findalljob.R;

/**
 * Binding for R.layout.layout_filter_header. The views the job map uses, found by id.
 */
public class LayoutFilterHeaderBinding extends NoVariableBinding {

    public final View jobButton;
    public final View otherButton;
    public final View searchButton;
    /**
     * findViewById casts on assignment, so a view of another class at these ids throws
     * ClassCastException.
     */
    public final android.widget.TextView cateText;
    public final android.widget.TextView workText;
    public final View headerArea;

    public LayoutFilterHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        jobButton = root.findViewById(R.id.filter_job);
        otherButton = root.findViewById(R.id.filter_other);
        searchButton = root.findViewById(R.id.filter_search);
        cateText = root.findViewById(R.id.filter_job_text);
        workText = root.findViewById(R.id.filter_other_text);
        headerArea = root.findViewById(R.id.header_area);
        // Tags the root so the binding can be found from the view again.
        setRootTag(root);
    }
}
