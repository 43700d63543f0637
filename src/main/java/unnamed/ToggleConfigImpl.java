/*
 * StateQuery implementation whose two answers are both the constant false.
 */
package unnamed;

/**
 * Default toggles read by ToggleProvider: both are off.
 */
public final class ToggleConfigImpl implements StateQuery {
    @Override
    public boolean isEnabledFirst() {
        return false;
    }

    @Override
    public boolean isEnabledSecond() {
        return false;
    }
}
