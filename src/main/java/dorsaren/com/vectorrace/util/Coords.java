package dorsaren.com.vectorrace.util;

/**
 * A point on the board or on the screen.
 */
public class Coords {
    public float x;
    public float y;

    /**
     * Both fields start at 0 until they are set.
     */
    public Coords() {
    }

    public Coords(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
