/*
 * Builds the pieces of a race track; each TrackFragment gets two TrackEdges, an end point, an exit
 * orientation and a one-letter type code. CreateStartFragment and CreateFinishFragment make the
 * first and last pieces. CreateFragment picks a random piece for a given entry orientation, and
 * buildFragment rebuilds a piece from its letter without randomness. Each random branch draws the
 * same geometry as the letter-driven constructor for the same code, so a piece can be rebuilt from
 * its letter and begin point. Sizes come from two static fields shared by every instance, so
 * changing them affects every fragment built afterwards.
 */
package dorsaren.com.vectorrace.util;

import android.util.Log;

public class TrackFragmentCreator implements TrackCreator {
    private static String LOG_NAME = "TrackCreator";
    /**
     * Gap between the two edges of a straight piece, and the side of the square a turn is drawn
     * on. It is static and non-final, so setTRACK_WIDTH changes it for all later fragments.
     */
    private static float TRACK_WIDTH = 5;
    /**
     * Distance a straight piece, the start piece or a finish piece advances along the track.
     */
    private static float FRAGM_LENGTH = 3;


    /**
     * The start line crosses the track from begin to begin + TRACK_WIDTH in x, and both edges run
     * FRAGM_LENGTH along +y from its ends. With the defaults 5 and 3 and begin (0,0): start line
     * (0,0)-(5,0), edges (0,0)-(0,3) and (5,0)-(5,3), end (0,3). That is the shape of a 'B' piece
     * with a start line added.
     */
    @Override
    public TrackFragment CreateStartFragment(Coords begin) {
        TrackStart start = new TrackStart(begin, new Coords(begin.x + TRACK_WIDTH, begin.y));
        TrackFragment fragment = new TrackFragment(start);
        fragment.addNew(new TrackEdge(begin, new Coords(begin.x, begin.y + FRAGM_LENGTH)));
        fragment.addNew(new TrackEdge(new Coords(begin.x + TRACK_WIDTH, begin.y)
                , new Coords(begin.x + TRACK_WIDTH, begin.y + FRAGM_LENGTH)));
        fragment.setmEnd(new Coords(begin.x, begin.y + FRAGM_LENGTH));
        fragment.setmType("A");
        // HORIZONTAL exit, so passing it on to CreateFragment yields a HorizontalFragment.
        fragment.setExit(Constants.Orientation.HORIZONTAL);
        Log.d(LOG_NAME, "Start fragment created.");
        return fragment;
    }

    /**
     * Only HORIZONTAL goes to the three-way random HorizontalFragment. Every other entry value
     * goes to the two-way VerticalFragment, which then tells DOWN apart from all other values.
     */
    @Override
    public TrackFragment CreateFragment(Coords begin, Constants.Orientation entry) {
        TrackFragment fragment;

        switch (entry) {
            case HORIZONTAL: {
                fragment = new HorizontalFragment(begin);
                break;
            }
            default: {
                fragment = new VerticalFragment(begin, entry);
                break;
            }
        }

        return fragment;
    }

    /**
     * Builds the two edges for the direction first, then a TrackFinish between their mEnd points,
     * so the finish line closes the piece FRAGM_LENGTH past begin. The edges are added only after
     * the switch, once the fragment exists, and no exit orientation is set. For example, DOWN at
     * (8,8) with defaults gives edges (8,8)-(11,8) and (8,3)-(11,3), a finish between (11,8) and
     * (11,3), end (11,8) and type G.
     */
    @Override
    public TrackFragment CreateFinishFragment(Coords begin, Constants.Orientation orientation) {
        TrackEdge finish1 = null;
        TrackEdge finish2 = null;
        TrackFragment fragment = null;
        switch (orientation) {
            //Right Horizontal finish.
            case HORIZONTAL: {
                finish1 = new TrackEdge(begin, new Coords(begin.x, begin.y + FRAGM_LENGTH));
                finish2 = new TrackEdge(new Coords(begin.x + TRACK_WIDTH, begin.y)
                        , new Coords(begin.x + TRACK_WIDTH, begin.y + FRAGM_LENGTH));
                TrackFinish finish = new TrackFinish(finish1.getmEnd(), finish2.getmEnd());
                fragment = new TrackFragment(finish);
                fragment.setmEnd(new Coords(begin.x, begin.y + FRAGM_LENGTH));
                fragment.setmType("F");
                break;
            }
            //Top Vertical Finish; as in CreateFragment, any entry but HORIZONTAL and DOWN goes up.
            case ANGLED:
            case VERTICAL:
            case UP: {
                finish1 = new TrackEdge(begin, new Coords(begin.x - FRAGM_LENGTH, begin.y));
                finish2 = new TrackEdge(new Coords(begin.x, begin.y + TRACK_WIDTH)
                        , new Coords(begin.x - FRAGM_LENGTH, begin.y + TRACK_WIDTH));
                TrackFinish finish = new TrackFinish(finish1.getmEnd(), finish2.getmEnd());
                fragment = new TrackFragment(finish);
                fragment.setmEnd(new Coords(begin.x - FRAGM_LENGTH, begin.y));
                fragment.setmType("I");
                break;
            }
            //bottom Vertical Finish
            case DOWN: {
                finish1 = new TrackEdge(begin, new Coords(begin.x + FRAGM_LENGTH, begin.y));
                finish2 = new TrackEdge(new Coords(begin.x, begin.y - TRACK_WIDTH)
                        , new Coords(begin.x + FRAGM_LENGTH, begin.y - TRACK_WIDTH));
                TrackFinish finish = new TrackFinish(finish1.getmEnd(), finish2.getmEnd());
                fragment = new TrackFragment(finish);
                fragment.setmEnd(new Coords(begin.x + FRAGM_LENGTH, begin.y));
                fragment.setmType("G");
                break;
            }
        }
        fragment.addNew(finish1);
        fragment.addNew(finish2);
        return fragment;

    }

    /**
     * Maps each letter to the piece that carries it: A is the start, B/C/J are horizontal pieces,
     * D/E/K/L are vertical pieces, and F/G/I are the finish for HORIZONTAL, DOWN and UP. These are
     * the letters CreateFinishFragment assigns to those orientations. Any other letter returns the
     * empty TrackFragment made on the next line.
     */
    public TrackFragment buildFragment(char type, Coords begin){
        TrackFragment fragment = new TrackFragment();
        switch (type){
            case 'A':{
               fragment = CreateStartFragment(begin);
               break;
            }
            case 'B':{
               fragment = new HorizontalFragment(begin,'B');
               break;
            }
            case 'C':{
               fragment = new HorizontalFragment(begin,'C');
               break;
            }
            case 'F':{
               fragment = CreateFinishFragment(begin, Constants.Orientation.HORIZONTAL);
               break;
            }
            case 'G':{
               fragment = CreateFinishFragment(begin, Constants.Orientation.DOWN);
               break;
            }
            case 'J':{
               fragment = new HorizontalFragment(begin,'J');
               break;
            }
            case 'D':
            case 'E':{
               fragment = new VerticalFragment(begin, type);
               break;
            }
            case 'I':{
               fragment = CreateFinishFragment(begin, Constants.Orientation.UP);
               break;
            }
            case 'K':{
               fragment = new VerticalFragment(begin, 'K');
               break;
            }
            case 'L':{
               fragment = new VerticalFragment(begin, 'L');
               break;
            }


        }
        return fragment;
    }

    /**
     * Takes an int but stores into the float field. Fragments already built keep their size,
     * because each Coords was computed from the value in force at that time.
     */
    public static void setTRACK_WIDTH(int track_width) {
        TRACK_WIDTH = track_width;
    }

    /**
     * Same rule as setTRACK_WIDTH, applied to the piece length.
     */
    public static void setFRAGM_LENGTH(int fragm_length) {
        FRAGM_LENGTH = fragm_length;
    }

    public static float getTRACK_WIDTH(){
        return TRACK_WIDTH;
    }

    /**
     * Pieces entered moving vertically. D and K advance FRAGM_LENGTH in +x and -x, with the second
     * edge offset TRACK_WIDTH in y. E and L are square turns of side TRACK_WIDTH that exit
     * HORIZONTAL. As a non-static inner class, it can only be created through a
     * TrackFragmentCreator instance.
     */
    private class VerticalFragment extends TrackFragment {
        /**
         * A draw of 0 from nextInt(2) gives a straight piece and any other value gives a turn.
         * Within each, DOWN picks the downward shape and every other entry picks the upward one.
         * The results match the char constructor's D, K, E and L.
         */
        public VerticalFragment(Coords begin, Constants.Orientation entry) {
            TrackEdge turn1;
            TrackEdge turn2;
            int next = new RandomIndexGenerator().nextInt(2);
            switch (next) {
                //Splits
                case 0: {
                    if (entry == Constants.Orientation.DOWN) {
                        Log.d(LOG_NAME, "Generated:" + next);
                        // With defaults and begin (5,8): edges (5,8)-(8,8) and (5,3)-(8,3), end
                        // (8,8), and the exit stays DOWN.
                        turn1 = new TrackEdge(begin, new Coords(begin.x + FRAGM_LENGTH, begin.y));
                        turn2 = new TrackEdge(new Coords(begin.x, begin.y - TRACK_WIDTH)
                                , new Coords(begin.x + FRAGM_LENGTH, begin.y - TRACK_WIDTH));
                        super.setmEnd(new Coords(begin.x + FRAGM_LENGTH, begin.y));
                        super.setExit(Constants.Orientation.DOWN);
                        super.setmType("D");
                        Log.d(LOG_NAME, "VFSD created.");
                    }
                    else
                    {
                        Log.d(LOG_NAME, "Generated:" + next);
                        turn1 = new TrackEdge(begin, new Coords(begin.x - FRAGM_LENGTH, begin.y));
                        turn2 = new TrackEdge(new Coords(begin.x, begin.y + TRACK_WIDTH)
                                , new Coords(begin.x - FRAGM_LENGTH, begin.y + TRACK_WIDTH));
                        super.setmEnd(new Coords(begin.x - FRAGM_LENGTH, begin.y));
                        super.setExit(Constants.Orientation.UP);
                        super.setmType("K");
                        Log.d(LOG_NAME, "VFSD created.");
                    }
                        break;
                }
                //Turns!
                default: {

                    if (entry == Constants.Orientation.DOWN) {
                        Log.d(LOG_NAME, "Generated:" + next);
                        turn1 = new TrackEdge(new Coords(begin.x, begin.y - TRACK_WIDTH)
                                , new Coords(begin.x + TRACK_WIDTH, begin.y - TRACK_WIDTH));
                        turn2 = new TrackEdge(new Coords(begin.x + TRACK_WIDTH, begin.y - TRACK_WIDTH)
                                , new Coords(begin.x + TRACK_WIDTH, begin.y));
                        super.setmEnd(begin);
                        super.setExit(Constants.Orientation.HORIZONTAL);
                        super.setmType("E");
                        Log.d(LOG_NAME, "VFTD created.");
                    } else {
                        Log.d(LOG_NAME, "Generated:" + next);
                        // With defaults and begin (8,8): edges (8,8)-(3,8) and (3,8)-(3,13), end
                        // (3,13), exit HORIZONTAL.
                        turn1 = new TrackEdge(new Coords(begin.x, begin.y)
                                , new Coords(begin.x - TRACK_WIDTH, begin.y));
                        turn2 = new TrackEdge(new Coords(begin.x - TRACK_WIDTH, begin.y)
                                , new Coords(begin.x - TRACK_WIDTH, begin.y + TRACK_WIDTH));
                        super.setmEnd(new Coords(begin.x - TRACK_WIDTH, begin.y + TRACK_WIDTH));
                        super.setExit(Constants.Orientation.HORIZONTAL);
                        super.setmType("L");
                        Log.d(LOG_NAME, "VFTU created.");
                    }
                    break;
                }
            }
            // Every branch of both draws assigns turn1 and turn2, so both are set when they are
            // added here.
            super.addNew(turn1);
            super.addNew(turn2);
        }
        /**
         * Deterministic counterpart used by buildFragment. A letter other than D, E, K or L leaves
         * the fragment with no edges, end, exit or type.
         */
        public VerticalFragment(Coords begin, char type) {
            TrackEdge turn1;
            TrackEdge turn2;
            switch (type) {
                //Downward Split
                case 'D': {
                        turn1 = new TrackEdge(begin, new Coords(begin.x + FRAGM_LENGTH, begin.y));
                        turn2 = new TrackEdge(new Coords(begin.x, begin.y - TRACK_WIDTH)
                                , new Coords(begin.x + FRAGM_LENGTH, begin.y - TRACK_WIDTH));
                        super.addNew(turn1);
                        super.addNew(turn2);
                        super.setmEnd(new Coords(begin.x + FRAGM_LENGTH, begin.y));
                        super.setExit(Constants.Orientation.DOWN);
                        super.setmType("D");
                        Log.d(LOG_NAME, "VFS created.");
                        break;
                }
                //Downward turn
                case 'E': {

                        // The turn wraps around begin, and its end is begin itself. With defaults
                        // and begin (8,8): edges (8,3)-(13,3) and (13,3)-(13,8), end (8,8).
                        turn1 = new TrackEdge(new Coords(begin.x, begin.y - TRACK_WIDTH)
                                , new Coords(begin.x + TRACK_WIDTH, begin.y - TRACK_WIDTH));
                        turn2 = new TrackEdge(new Coords(begin.x + TRACK_WIDTH, begin.y - TRACK_WIDTH)
                                , new Coords(begin.x + TRACK_WIDTH, begin.y));
                        super.addNew(turn1);
                        super.addNew(turn2);
                        super.setmEnd(begin);
                        super.setExit(Constants.Orientation.HORIZONTAL);
                        super.setmType("E");
                        Log.d(LOG_NAME, "VFT created.");
                    break;
                }
                //Upward split
                case 'K': {
                    // With defaults and begin (8,8): edges (8,8)-(5,8) and (8,13)-(5,13), end
                    // (5,8), exit UP.
                    turn1 = new TrackEdge(begin, new Coords(begin.x - FRAGM_LENGTH, begin.y));
                    turn2 = new TrackEdge(new Coords(begin.x, begin.y + TRACK_WIDTH)
                            , new Coords(begin.x - FRAGM_LENGTH, begin.y + TRACK_WIDTH));
                    super.addNew(turn1);
                    super.addNew(turn2);
                    super.setmEnd(new Coords(begin.x - FRAGM_LENGTH, begin.y));
                    super.setExit(Constants.Orientation.UP);
                    super.setmType("K");
                    Log.d(LOG_NAME, "VFSD created.");
                    break;

            } //Upward Turn
                case 'L': {

                    turn1 = new TrackEdge(new Coords(begin.x, begin.y)
                            , new Coords(begin.x - TRACK_WIDTH, begin.y));
                    turn2 = new TrackEdge(new Coords(begin.x - TRACK_WIDTH, begin.y)
                            , new Coords(begin.x - TRACK_WIDTH, begin.y + TRACK_WIDTH));
                    super.addNew(turn1);
                    super.addNew(turn2);
                    super.setmEnd(new Coords(begin.x - TRACK_WIDTH, begin.y + TRACK_WIDTH));
                    super.setExit(Constants.Orientation.HORIZONTAL);
                    super.setmType("L");
                    Log.d(LOG_NAME, "VFTU created.");
                    break;
                }
            }
        }
    }

    /**
     * Pieces entered horizontally. B is a straight piece FRAGM_LENGTH long in +y. C and J are
     * turns on a square of side TRACK_WIDTH, exiting DOWN and UP.
     */
    private class HorizontalFragment extends TrackFragment {
        public HorizontalFragment(Coords begin) {
            TrackEdge turn1 = null;
            TrackEdge turn2 = null;
            // The draw 0 gives B, 1 gives C and 2 gives J, the same shapes the char constructor
            // builds for those letters.
            int next = new RandomIndexGenerator().nextInt(3);

            switch (next) {
                //Right Horizontal Split.
                case 0: {
                    Log.d(LOG_NAME, "Generated:" + next);
                    turn1 = new TrackEdge(begin, new Coords(begin.x, begin.y + FRAGM_LENGTH));
                    turn2 = new TrackEdge(new Coords(begin.x + TRACK_WIDTH, begin.y)
                            , new Coords(begin.x + TRACK_WIDTH, begin.y + FRAGM_LENGTH));
                    super.setmEnd(new Coords(begin.x, begin.y + FRAGM_LENGTH));
                    super.setExit(Constants.Orientation.HORIZONTAL);
                    super.setmType("B");
                    Log.d(LOG_NAME, "HFS created.");
                    break;
                }
                //Turn  Down
                case 1: {
                    Log.d(LOG_NAME, "Generated:" + next);
                    // With defaults and begin (0,3): edges (0,3)-(0,8) and (0,8)-(5,8), end (5,8),
                    // exit DOWN.
                    turn1 = new TrackEdge(begin, new Coords(begin.x, begin.y + TRACK_WIDTH));
                    turn2 = new TrackEdge(new Coords(begin.x, begin.y + TRACK_WIDTH)
                            , new Coords(begin.x + TRACK_WIDTH, begin.y + TRACK_WIDTH));
                    super.setmEnd(new Coords(begin.x + TRACK_WIDTH, begin.y + TRACK_WIDTH));
                    super.setExit(Constants.Orientation.DOWN);
                    super.setmType("C");
                    Log.d(LOG_NAME, "HFTD created.");
                    break;
                }
                //Turn  up
                case 2: {
                    Log.d(LOG_NAME, "Generated:" + next);
                    // J's end stays at begin. With defaults and begin (0,3): edges (5,3)-(5,8) and
                    // (5,8)-(0,8), end (0,3), exit UP.
                    turn1 = new TrackEdge(new Coords(begin.x + TRACK_WIDTH, begin.y)
                            , new Coords(begin.x + TRACK_WIDTH, begin.y + TRACK_WIDTH));
                    turn2 = new TrackEdge(new Coords(begin.x + TRACK_WIDTH, begin.y + TRACK_WIDTH)
                            , new Coords(begin.x, begin.y + TRACK_WIDTH));
                    super.setmEnd(new Coords(begin.x, begin.y));
                    super.setExit(Constants.Orientation.UP);
                    super.setmType("J");
                    Log.d(LOG_NAME, "HFTU created.");
                    break;
                }
                default: {
                    break;
                }
            }
            super.addNew(turn1);
            super.addNew(turn2);
        }

        /**
         * Deterministic version used by buildFragment for B, C and J. Any other letter leaves the
         * fragment with nothing set.
         */
        public HorizontalFragment(Coords begin, char type) {
            TrackEdge turn1;
            TrackEdge turn2;
            switch(type) {
                //Right Horizontal Split.
                case 'B': {
                    turn1 = new TrackEdge(begin, new Coords(begin.x, begin.y + FRAGM_LENGTH));
                    turn2 = new TrackEdge(new Coords(begin.x + TRACK_WIDTH, begin.y)
                            , new Coords(begin.x + TRACK_WIDTH, begin.y + FRAGM_LENGTH));
                    super.addNew(turn1);
                    super.addNew(turn2);
                    super.setmEnd(new Coords(begin.x, begin.y + FRAGM_LENGTH));
                    super.setExit(Constants.Orientation.HORIZONTAL);
                    super.setmType("B");
                    Log.d(LOG_NAME, "HFS created.");
                    break;
                }
                //Turn  Down
                case 'C': {
                    turn1 = new TrackEdge(begin, new Coords(begin.x, begin.y + TRACK_WIDTH));
                    turn2 = new TrackEdge(new Coords(begin.x, begin.y + TRACK_WIDTH)
                            , new Coords(begin.x + TRACK_WIDTH, begin.y + TRACK_WIDTH));
                    super.addNew(turn1);
                    super.addNew(turn2);
                    super.setmEnd(new Coords(begin.x + TRACK_WIDTH, begin.y + TRACK_WIDTH));
                    super.setExit(Constants.Orientation.DOWN);
                    super.setmType("C");
                    Log.d(LOG_NAME, "HFTD created.");
                    break;
                }
                //Turn  up
                case 'J': {
                    turn1 = new TrackEdge(new Coords(begin.x + TRACK_WIDTH, begin.y)
                            , new Coords(begin.x + TRACK_WIDTH, begin.y + TRACK_WIDTH));
                    turn2 = new TrackEdge(new Coords(begin.x + TRACK_WIDTH, begin.y + TRACK_WIDTH)
                            , new Coords(begin.x, begin.y + TRACK_WIDTH));
                    super.addNew(turn1);
                    super.addNew(turn2);
                    super.setmEnd(new Coords(begin.x, begin.y));
                    super.setExit(Constants.Orientation.UP);
                    super.setmType("J");
                    Log.d(LOG_NAME, "HFTU created.");
                    break;
                }
            }


        }
    }


}
