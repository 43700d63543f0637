/*
 * Static factories that turn a fixed value, or another Provider, into a Provider.
 */
package unnamed;

/**
 * Factories for Provider instances.
 */
public final class Providers {

    private Providers() {
    }

    /**
     * A provider that always returns the given instance.
     */
    public static <T> Provider<T> of(final T instance) {
        // The same instance, null included, is returned on every call.
        return () -> instance;
    }

    /**
     * A provider that hands on the value of the wrapped provider on every call.
     */
    public static <T> Provider<T> wrap(final Provider<T> provider) {
        // The method reference binds its receiver now, so a null provider throws here. Each later
        // get is passed on to the wrapped provider.
        return provider::get;
    }
}
