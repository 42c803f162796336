/*
 * Keeps one lazily created instance that scales grid coordinates. update stores the size and
 * width/height ratio, and sets both units to 2/numOfVertLines (0.2 for the fixed 10), whatever the
 * size. Until update runs the units are 0.
 */
package dorsaren.com.vectorrace.util;

import android.util.Log;

public class UnitSingleton {
    private static UnitSingleton instance = null;
    private int numOfVertLines;
    private float xyRatio;
    private float xUnit;
    private float yUnit;
    private float Width;
    private float Height;

    protected UnitSingleton(){
        numOfVertLines = 10;
    }

    public static UnitSingleton getInstance() {
        if (instance == null) {
            instance = new UnitSingleton();
        }
        return instance;
    }

    public void update(float width, float height)
    {
        Width = width;
        Height = height;
        Log.d("UnitSingleton", "Updating units:"+ width + ", "+ height);
        xyRatio = width/height;
        xUnit =(float)(2.0/numOfVertLines);
        yUnit = xUnit;
        Log.d("UnitSingleton", "Units updated: " + xUnit + ", " +yUnit);
    }

    public float getY(){
        return yUnit;
    }

    public float getX(){
        return xUnit;
    }

    public float getXYRatio(){
        return xyRatio;
    }

    /**
     * Overwrites and returns the same Coords. At 0.2, (0,0) becomes (-1,1) and (10,10) becomes
     * (1,-1), so y is flipped.
     */
    public Coords calculateUnits(Coords point){
        point.x = (point.x*xUnit-1.0f);
        point.y = (1.0f - point.y*yUnit);

        return point;

    }

    public Coords calculateUnitsReversed(Coords point){
        point.x = (-1.0f + point.x*xUnit);
        point.y = (-point.y*yUnit + 1.0f);
        return point;

    }

    public float getHeight(){
        return Height;
    }


    public float getWidth(){
        return Width;
    }
}
