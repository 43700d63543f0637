/*
 * Static argument checks that throw the standard exceptions without a message. checkNotNull
 * returns its argument, so it can wrap an assignment or a return in one expression.
 */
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
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Throws IllegalArgumentException when the condition is false.
     */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
