package unnamed;

/**
 * Argument checks used by StreamInfo.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Throws NullPointerException when the reference is null, else returns it.
     */
    public static <T> T g(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Throws IllegalArgumentException when the condition is false.
     */
    public static void a(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
