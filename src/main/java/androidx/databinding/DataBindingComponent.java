package androidx.databinding;

/**
 * Stands in for the interface a data-binding compiler generates. The app declares no binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
