/*
 * Immutable pair of a label and an int colour, used as one entry of MainApp's colour list.
 */
package unnamed;

/**
 * A named colour in the colour picker's list.
 */
public class ColorItem {
    /**
     * MainApp uses "picker", "saved" or "preset" here.
     */
    public final String name;
    public final int color;

    public ColorItem(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
