/*
 * Callback that receives the new int whenever a watched value changes.
 */
package unnamed;

public interface ValueListener {
    void onValueChanged(int value);
}
