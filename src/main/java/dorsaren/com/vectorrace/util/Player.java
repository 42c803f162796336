package dorsaren.com.vectorrace.util;

/**
 * A racer: the colour of its vectors and the name shown on the status bar.
 */
public class Player {
    private float[] color;
    private String name;

    public Player(float[] color, String name) {
        // The array is kept as given, so it still matches the shared Constants colour by
        // reference.
        this.color = color;
        this.name = name;
    }

    public float[] getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
