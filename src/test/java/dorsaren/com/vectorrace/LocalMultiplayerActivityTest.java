/*
 * Plays local two-player races on one device through GameHost and checks the track each length
 * builds, the start vectors, turn order with its status colours, move preview and acceptance, a
 * crash, and the finish dialog with both of its answers. Much of the state is private to
 * MyGLRenderer and is read by reflection through GameHost.field, so these tests depend on those
 * field names. Coordinates are in track units; the marks are compared after conversion by
 * UnitSingleton.calculateUnits.
 */
package dorsaren.com.vectorrace;

import static dorsaren.com.vectorrace.GameHost.backgroundColor;
import static dorsaren.com.vectorrace.GameHost.color;
import static dorsaren.com.vectorrace.GameHost.field;
import static dorsaren.com.vectorrace.GameHost.move;
import static dorsaren.com.vectorrace.GameHost.shown;
import static dorsaren.com.vectorrace.GameHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import dorsaren.com.vectorrace.util.Coords;
import dorsaren.com.vectorrace.util.GraphicObjectComposite;
import dorsaren.com.vectorrace.util.SetPoint;
import dorsaren.com.vectorrace.util.SetPointGroup;
import dorsaren.com.vectorrace.util.Track;
import dorsaren.com.vectorrace.util.TrackFragmentCreator;
import dorsaren.com.vectorrace.util.UnitSingleton;
import dorsaren.com.vectorrace.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class LocalMultiplayerActivityTest {

    /**
     * The first name typed plays red and moves first; the second plays blue.
     */
    private static final int RED = android.R.color.holo_red_dark;
    private static final int BLUE = android.R.color.holo_blue_dark;

    /**
     * Compares both ends of a vector within 1e-4.
     */
    private static void assertVector(float sx, float sy, float ex, float ey, Vector v) {
        assertEquals(sx, v.getStart().x, 1e-4);
        assertEquals(sy, v.getStart().y, 1e-4);
        assertEquals(ex, v.getEnd().x, 1e-4);
        assertEquals(ey, v.getEnd().y, 1e-4);
    }

    private static MyGLRenderer renderer(LocalMultiplayerActivity race) {
        return GameHost.gameArea(race).getmRenderer();
    }

    /** Red's column on the start line. */
    private static float redColumn() {
        // Half the track width rounded down; for a width of 5 this gives 2, and blue starts one
        // column to the right.
        return (float) Math.floor(TrackFragmentCreator.getTRACK_WIDTH() / 2.0);
    }

    /**
     * The status line shows the player's name followed by the players_move string, on that
     * player's colour.
     */
    private static void assertTurn(LocalMultiplayerActivity race, String name, int colorId) {
        assertEquals(name + race.getString(R.string.players_move), text(race, R.id.gameStatusText));
        assertEquals(color(race, colorId), backgroundColor(race, R.id.gameStatusText));
    }

    @Test
    public void startBuildsATrackOfTheChosenLengthAndRedMovesFirst() {
        // Only the last race built in the loop is kept for the screen checks after it.
        LocalMultiplayerActivity race = null;
        // SHORT, MEDIUM and LONG: 10, 20 and 30 pieces between the start and the finish.
        for (int length = 0; length < 3; length++) {
            race = GameHost.startLocalRace("Ann", "Bob", length);
            Track track = field(renderer(race), "mTrack");
            // The start piece, then ten pieces per length step, then the finish; length 1 gives 1
            // + 20 + 1 = 22.
            assertEquals(1 + 10 * (length + 1) + 1, track.getSize());
        }
        // Once the race starts, the setup frame is hidden and the move controls are shown.
        assertFalse(shown(race, R.id.local_multi_frame));
        assertTrue(shown(race, R.id.move_button));
        assertTrue(shown(race, R.id.buttonLayout));
        assertTrue(shown(race, R.id.cancel_button));

        Vector red = (Vector) renderer(race).getPlayersVectors().getLast();
        // Blue's vectors are kept in a private composite separate from the player's vectors.
        Vector blue = (Vector) ((GraphicObjectComposite) field(renderer(race), "mOpVectors")).getLast();
        assertVector(redColumn(), 0, redColumn(), 2, red);
        assertVector(redColumn() + 1, 0, redColumn() + 1, 2, blue);
        assertTurn(race, "Ann", RED);
    }

    @Test
    public void movesArePreviewedAcceptedAndAlternateAndACrashStopsTheCar() {
        // Sounds are recorded from here so the player the first move creates is caught.
        List<ShadowMediaPlayer> sounds = GameHost.recordSounds();
        LocalMultiplayerActivity race = GameHost.startLocalRace("Ann", "Bob", 0);
        MyGLRenderer renderer = renderer(race);
        float p = redColumn();

        // From (p,0)-(p,2) the point reached with no change is (p,4); button 1 shifts it by (-1,-1).
        GameHost.click(race, R.id.ButtonRadio1);
        // The preview runs from red's end (p, 2) to (p, 4) shifted by (-1, -1), that is (p - 1,
        // 3).
        assertVector(p, 2, p - 1, 3, (Vector) field(renderer, "tempVector"));
        // Index 4 is the middle of the nine marks, the point reached with no change.
        List<SetPoint> marks = field((SetPointGroup) field(renderer, "setPoints"), "childrenList");
        Coords middle = field(marks.get(4), "coords");
        Coords expected = UnitSingleton.getInstance().calculateUnits(new Coords(p, 4));
        assertEquals(expected.x, middle.x, 1e-4);
        assertEquals(expected.y, middle.y, 1e-4);

        // Accepting the move makes one sound player, already started, and the accepted vector
        // equals the preview.
        GameHost.click(race, R.id.move_button);
        assertEquals(1, sounds.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        assertVector(p, 2, p - 1, 3, (Vector) renderer.getPlayersVectors().getLast());
        assertTurn(race, "Bob", BLUE);

        move(race, R.id.ButtonRadio4, R.id.move_button);
        assertTurn(race, "Ann", RED);
        // (p-1,3) to (p-3,3) crosses the start piece's left edge at x = 0: the car stops.
        move(race, R.id.ButtonRadio1, R.id.move_button);
        // A crashed car keeps a zero-length vector at the point where it stood.
        assertVector(p - 1, 3, p - 1, 3, (Vector) renderer.getPlayersVectors().getLast());
        move(race, R.id.ButtonRadio5, R.id.move_button);
        GameHost.click(race, R.id.ButtonRadio5);
        // From a standing car, button 5 previews no movement at all, so the car stays stopped on
        // its next turn too.
        assertVector(p - 1, 3, p - 1, 3, (Vector) field(renderer, "tempVector"));
    }

    @Test
    public void crossingTheFinishEndsTheRaceAndTheDialogOffersAnother() {
        // The race is only opened, not started, so the track length can be changed before the
        // track is built.
        LocalMultiplayerActivity race = GameHost.openLocalRace("Ann", "Bob", 0);
        // A track of just the start and the finish piece: the finish line lies at y = 6 or 8.
        GameHost.gameArea(race).setTRACK_LENGTH(0);
        GameHost.click(race, R.id.start_button);
        // Red, blue, red: red's second move reaches the finish line and ends the race.
        move(race, R.id.ButtonRadio6, R.id.move_button);
        move(race, R.id.ButtonRadio5, R.id.move_button);
        move(race, R.id.ButtonRadio6, R.id.move_button);

        // Once finished, the status reads as done and the move controls are hidden.
        assertEquals(race.getString(R.string.status_finished), text(race, R.id.gameStatusText));
        assertFalse(shown(race, R.id.move_button));
        assertFalse(shown(race, R.id.buttonLayout));
        Intent result = shadowOf(race).getNextStartedActivity();
        assertEquals(GamedFinishedDialogActivity.class.getName(), result.getComponent().getClassName());

        // The dialog is built from the intent the race sent, so it reads the winner and both
        // scores from there.
        GamedFinishedDialogActivity yes =
                Robolectric.buildActivity(GamedFinishedDialogActivity.class, result).setup().get();
        TextView winner = yes.findViewById(R.id.dialog_winner_name);
        assertEquals("Ann", winner.getText().toString());
        assertEquals(color(yes, RED), winner.getCurrentTextColor());
        assertEquals("1", text(yes, R.id.players_score));
        assertEquals("0", text(yes, R.id.op_score));

        // The finished track is kept to prove that a new race builds a new track.
        Track finished = field(renderer(race), "mTrack");
        yes.findViewById(R.id.dialog_positive_button).performClick();
        GameHost.settle(GameHost.gameArea(race));
        assertTrue(yes.isFinishing());
        assertNotSame(finished, field(renderer(race), "mTrack"));
        // The score survives into the next race, which opens with blue to move.
        assertEquals("1", text(race, R.id.players_score));
        assertTrue(shown(race, R.id.move_button));
        assertTurn(race, "Bob", BLUE);

        // A second dialog from the same intent; answering no closes both it and the race screen.
        GamedFinishedDialogActivity no =
                Robolectric.buildActivity(GamedFinishedDialogActivity.class, result).setup().get();
        no.findViewById(R.id.dialog_negative_button).performClick();
        assertTrue(no.isFinishing());
        assertTrue(race.isFinishing());
    }
}
