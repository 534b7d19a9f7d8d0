package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The part of the R.layout.activity_home binding that the older NavActivity reads to set up its
 * drawer: the DrawerLayout and the included left drawer (layout_nav_left). The binding that the
 * layout maps to extends it and passes the views in.
 */
public abstract class NavDrawerActivityBinding extends NoVariableBinding {

    public final DrawerLayout drawerLayout;
    public final LayoutNavLeftBinding layoutNavLeft;

    protected NavDrawerActivityBinding(DataBindingComponent bindingComponent, View root,
            DrawerLayout drawerLayout, LayoutNavLeftBinding layoutNavLeft) {
        // The fields hold exactly what the subclass passes in; no lookup happens here.
        super(bindingComponent, root);
        this.drawerLayout = drawerLayout;
        this.layoutNavLeft = layoutNavLeft;
    }
}
