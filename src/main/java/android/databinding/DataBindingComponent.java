package android.databinding;

/**
 * What the data binding compiler writes for this app: it has no binding adapters of its own.
 */
public interface DataBindingComponent {
}
