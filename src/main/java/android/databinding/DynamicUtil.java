package android.databinding;

/**
 * Helpers the binding classes call when an expression's boxed value is set on a primitive
 * property.
 */
public class DynamicUtil {

    /** A missing value becomes 0. */
    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }
}
