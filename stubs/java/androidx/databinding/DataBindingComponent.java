// Stand-in for the androidx.databinding runtime (not served here): the component type that the
// binding classes take; this app defines no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
