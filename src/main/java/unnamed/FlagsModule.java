/*
 * Condition implementation that answers false from isSatisfied on every call, holding no state.
 */
package unnamed;

/**
 * Default flags read by ProviderHolder: usePostIndexForTrackingScroll is off.
 */
public final class FlagsModule implements Condition {
    @Override
    public boolean isSatisfied() {
        return false;
    }
}
