/*
 * Condition whose isSatisfied returns false on every call.
 */
package unnamed;

/**
 * Default flag set read by FlagProvider: the flag is off.
 */
public final class FlagSetFactory implements Condition {
    @Override
    public boolean isSatisfied() {
        return false;
    }
}
