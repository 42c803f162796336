/*
 * Holds graphic objects in a list and draws them as one, each child in insertion order with the
 * caller's matrix.
 */
package dorsaren.com.vectorrace.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered group of graphic objects, drawn in the order they were added.
 */
public class GraphicObjectComposite extends GraphicObject {

    private List<GraphicObject> childrenList = new ArrayList<GraphicObject>();

    public void addNew(GraphicObject object) {
        childrenList.add(object);
    }

    public int getSize() {
        return childrenList.size();
    }

    /**
     * On an empty group this throws IndexOutOfBoundsException, so callers need at least one child
     * first.
     */
    public GraphicObject getLast() {
        return childrenList.get(childrenList.size() - 1);
    }

    @Override
    public void draw(float[] mvpMatrix) {
        for (GraphicObject i : childrenList) {
            i.draw(mvpMatrix);
        }
    }
}
