/*
 * A start-line edge whose hasCrossed returns false, so a vector crossing it never counts.
 */
package dorsaren.com.vectorrace.util;

public class TrackStart extends TrackEdge {

    public TrackStart(Coords start, Coords end) {
        super(start, end);
    }

    @Override
    public boolean hasCrossed(Vector vector) {
        return false;
    }
}
