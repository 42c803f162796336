/*
 * Checks track rules mostly without a screen: a track description rebuilds the same pieces through
 * the renderer, the fragment creator's choice of pieces, when a vector counts as crossing an edge,
 * and that crossing the finish reports the winner to the running race, which then opens the result
 * screen.
 */
package dorsaren.com.vectorrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorsaren.com.vectorrace.util.Constants;
import dorsaren.com.vectorrace.util.Coords;
import dorsaren.com.vectorrace.util.Track;
import dorsaren.com.vectorrace.util.TrackEdge;
import dorsaren.com.vectorrace.util.TrackFinish;
import dorsaren.com.vectorrace.util.TrackFragment;
import dorsaren.com.vectorrace.util.TrackFragmentCreator;
import dorsaren.com.vectorrace.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class TrackRulesTest {

    private static Vector vector(float sx, float sy, float ex, float ey) {
        return new Vector(new Coords(sx, sy), new Coords(ex, ey));
    }

    @Test
    public void aDescriptionRebuildsTheSamePiecesAndEnds() {
        // A 20-piece track built from the origin, whose description is handed to setTrack after a
        // leading T.
        Track made = new Track(20, new Coords(0, 0));
        MyGLRenderer renderer = new MyGLRenderer(RuntimeEnvironment.getApplication(), 800, 480);
        renderer.setTrack("T" + made.getDescription());

        Track rebuilt = GameHost.field(renderer, "mTrack");
        assertEquals(made.getDescription(), rebuilt.getDescription());
        assertEquals(made.getSize(), rebuilt.getSize());
        // Each piece's end point must match, not just the count and the text.
        for (int i = 0; i < made.getSize(); i++) {
            assertEquals(made.getAt(i).getmEnd().x, rebuilt.getAt(i).getmEnd().x, 1e-4);
            assertEquals(made.getAt(i).getmEnd().y, rebuilt.getAt(i).getmEnd().y, 1e-4);
        }
    }

    @Test
    public void aRebuiltDownwardSplitLeadsDownAndVerticalOrAngledExitsFinishUpward() {
        TrackFragmentCreator creator = new TrackFragmentCreator();
        // The piece built next from the split's end and exit must keep leading down, as type D or
        // E.
        TrackFragment split = creator.buildFragment('D', new Coords(0, 0));
        String next = creator.CreateFragment(split.getmEnd(), split.getExit()).getmType();
        assertTrue(next, next.equals("D") || next.equals("E"));

        assertEquals("I", creator.CreateFinishFragment(new Coords(0, 0), Constants.Orientation.VERTICAL).getmType());
        assertEquals("I", creator.CreateFinishFragment(new Coords(0, 0), Constants.Orientation.ANGLED).getmType());
    }

    @Test
    public void anEdgeIsCrossedOnlyByAVectorThatReachesItWithinItsLength() {
        // A vertical edge at x = 2 from y 0 to 5; a vector that ends exactly on it, like (1, 1) to
        // (2, 1), counts as crossing.
        TrackEdge vertical = new TrackEdge(new Coords(2, 0), new Coords(2, 5));
        assertTrue(vertical.hasCrossed(vector(1, 1, 3, 2)));
        assertTrue(vertical.hasCrossed(vector(1, 1, 2, 1)));
        assertFalse("stops short", vertical.hasCrossed(vector(0, 1, 1, 1)));
        // This vector reaches x = 2 at y 6.5, above the edge's end at 5.
        assertFalse("passes beyond its end", vertical.hasCrossed(vector(1, 6, 3, 7)));

        // A horizontal edge at y = 3 from x 0 to 5; (1, 1) to (2, 4) meets it at x of about 1.67.
        TrackEdge horizontal = new TrackEdge(new Coords(0, 3), new Coords(5, 3));
        assertTrue(horizontal.hasCrossed(vector(1, 1, 2, 4)));
        assertTrue(horizontal.hasCrossed(vector(4, 1, 4, 5)));
        assertFalse("stops short", horizontal.hasCrossed(vector(1, 1, 1, 2)));
        assertFalse("passes beyond its end", horizontal.hasCrossed(vector(6, 1, 7, 4)));
    }

    @Test
    public void crossingTheFinishLineReportsItsVectorAsTheWinner() {
        // A race must be running for the finish to have a screen to report the winner to.
        LocalMultiplayerActivity race = GameHost.startLocalRace("Ann", "Bob", 0);
        TrackFinish finish = new TrackFinish(new Coords(0, 6), new Coords(5, 6));
        Vector blue = vector(2, 5, 2, 7);
        blue.setColor(Constants.colorBlue);

        // Ending at y 5, short of the line at 6, starts nothing.
        assertFalse(finish.hasCrossed(vector(2, 3, 2, 5)));
        GameHost.settle(GameHost.gameArea(race));
        assertNull(shadowOf(race).getNextStartedActivity());

        // Blue's vector crosses the line; settling lets the report reach the race, whose intent
        // names Bob with blue scoring 1 and red 0.
        assertTrue(finish.hasCrossed(blue));
        GameHost.settle(GameHost.gameArea(race));
        Intent result = shadowOf(race).getNextStartedActivity();
        assertEquals("Bob", result.getStringExtra("name"));
        assertEquals("BLUE", result.getStringExtra("color"));
        assertEquals(1, result.getIntExtra("blueScore", -1));
        assertEquals(0, result.getIntExtra("redScore", -1));
    }
}
