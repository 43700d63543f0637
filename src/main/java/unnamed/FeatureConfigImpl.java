/*
 * Condition implementation whose isSatisfied is the constant false, with no state or inputs.
 */
package unnamed;

/**
 * Default feature configuration read by ConfigProvider: the feature is off.
 */
public final class FeatureConfigImpl implements Condition {
    @Override
    public boolean isSatisfied() {
        return false;
    }
}
