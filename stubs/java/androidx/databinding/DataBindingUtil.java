// Stand-in for the androidx.databinding runtime (not served here): binds a data-binding layout. The
// binding class comes from the layout's name, as the mapper that the data-binding compiler generates
// for the module would give it: layout item_search → <MODULE>.databinding.ItemSearchBindingImpl;
// the layout's root carries the tag "layout/<name>_0".
package androidx.databinding;

import android.view.View;

public class DataBindingUtil {
    // the namespace of the module whose layouts are bound
    private static final String MODULE = "com.norravo.cloudmeeting";

    // no component is set in this app
    public static DataBindingComponent getDefaultComponent() { return null; }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        String name = root.getResources().getResourceEntryName(layoutId);
        if (!("layout/" + name + "_0").equals(root.getTag()))
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + root.getTag());
        StringBuilder cls = new StringBuilder(MODULE + ".databinding.");
        for (String w : name.split("_")) if (!w.isEmpty()) cls.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        try {
            // The class comes by reflection from the layout name; androidx asks its generated
            // mapper.
            return (T) Class.forName(cls + "BindingImpl").getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(component, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding class for layout " + name, e);
        }
    }
}
