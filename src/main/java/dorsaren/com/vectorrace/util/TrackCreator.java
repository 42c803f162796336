package dorsaren.com.vectorrace.util;

/**
 * Builds track fragments: a start at a point, then middle and finish pieces that continue from the
 * previous exit orientation.
 */
public interface TrackCreator {
    public TrackFragment CreateFragment(Coords begin, Constants.Orientation previousStep);
    public TrackFragment CreateStartFragment(Coords begin);
    public TrackFragment CreateFinishFragment(Coords begin, Constants.Orientation previousStep);

}
