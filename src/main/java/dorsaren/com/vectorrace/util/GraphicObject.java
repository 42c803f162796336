package dorsaren.com.vectorrace.util;

/**
 * Base of everything the renderer draws.
 */
public abstract class GraphicObject {
    protected UnitSingleton units;
    protected float xUnit;
    /** Three vertices of three floats each. */
    protected float triangleCoords[] = new float[9];
    /**
     * Black by default, and setmColor keeps the given array itself, so reference comparison with
     * Constants still works.
     */
    protected float mColor[] = Constants.colorBlack;

    public abstract void draw(float[] mvpMatrix);

    public void setmColor(float[] color) {
        this.mColor = color;
    }
}
