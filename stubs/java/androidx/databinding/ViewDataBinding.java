// Stand-in for the androidx.databinding runtime (not served here): the base of the binding classes
// (com.norravo.cloudmeeting.databinding), with the members they call. mapBindings finds the
// layout's views: the root by its "layout/<name>_0" tag (slot 0), the others by id.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    // layouts <include>d with a binding of their own (none in this app's layouts)
    public static class IncludedLayouts {
    }

    private final View mRoot;

    /**
     * The component and localFieldCount are ignored; androidx keeps both for its field observers.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() { return mRoot; }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    // the bindings run on the root's next turn of the main loop
    protected void requestRebind() { mRoot.post(() -> { if (hasPendingBindings()) executeBindings(); }); }

    protected void setRootTag(View view) { view.setTag(this); }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                                   boolean attachToParent, Object bindingComponent) {
        View v = inflater.inflate(layoutId, parent, attachToParent);
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent,
                attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : v, layoutId);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    /**
     * Includes and "binding_N" tags are ignored here; androidx fills slots from those too.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        map(root, true, bindings, viewsWithIds);
        return bindings;
    }

    private static void map(View v, boolean isRoot, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = v.getTag();
        int i = isRoot && tag instanceof String && ((String) tag).startsWith("layout/") ? 0
                : viewsWithIds == null ? -1 : viewsWithIds.get(v.getId(), -1);
        if (i >= 0 && i < bindings.length && bindings[i] == null) bindings[i] = v;
        if (v instanceof ViewGroup)
            for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) map(((ViewGroup) v).getChildAt(c), false, bindings, viewsWithIds);
    }
}
