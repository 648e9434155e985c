package android.databinding;

/**
 * The component the binding classes are created with. The app declares no binding adapters that
 * need an instance, so it has no members.
 */
public interface DataBindingComponent {
}
