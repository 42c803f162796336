/*
 * Robolectric tests that run the game screen in MULTIPLAYER mode through its Bluetooth panel, with
 * a Peer acting as the other phone over the socket. They check the line protocol in both
 * directions: a track line made of "T" and the description, and one digit per move. They also
 * check which phone moves first and its status colour, and how the result dialog swaps roles for
 * the next round. The last test checks that lines arriving before the next round starts are held
 * until it does.
 */
package dorsaren.com.vectorrace;

import static dorsaren.com.vectorrace.GameHost.backgroundColor;
import static dorsaren.com.vectorrace.GameHost.color;
import static dorsaren.com.vectorrace.GameHost.field;
import static dorsaren.com.vectorrace.GameHost.gameArea;
import static dorsaren.com.vectorrace.GameHost.move;
import static dorsaren.com.vectorrace.GameHost.shown;
import static dorsaren.com.vectorrace.GameHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import dorsaren.com.vectorrace.GameHost.Peer;
import dorsaren.com.vectorrace.util.Constants;
import dorsaren.com.vectorrace.util.Flags;
import dorsaren.com.vectorrace.util.GraphicObjectComposite;
import dorsaren.com.vectorrace.util.Track;

/**
 * The Robolectric runner supplies shadow Bluetooth adapters and activities, so these tests drive
 * the fragment without a radio.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGameFragmentTest {

    private BluetoothDevice annsPhone;

    @Before
    public void pairPhone() {
        // Ann's phone is paired before every test and is the device each game is opened with.
        annsPhone = GameHost.pairedDevice("00:11:22:33:44:55", "Ann's phone");
    }

    /**
     * Reads the renderer's mTrack field by name, so a test can compare the drawn track with the
     * line sent over the socket.
     */
    private static String trackOf(GameActivity game) {
        return ((Track) field(gameArea(game).getmRenderer(), "mTrack")).getDescription();
    }

    /**
     * Counts the drawn opponent vectors, which shows whether a received move reached the board.
     */
    private static int opponentVectors(GameActivity game) {
        return ((GraphicObjectComposite) field(gameArea(game).getmRenderer(), "mOpVectors")).getSize();
    }

    /**
     * When it is the local turn, the status text says so and both the move grid and the send
     * button are visible.
     */
    private static void assertLocalMove(GameActivity game) {
        assertEquals(game.getString(R.string.status_local_move), text(game, R.id.gameStatusText));
        assertTrue(shown(game, R.id.buttonLayout));
        assertTrue(shown(game, R.id.send_button));
    }

    /**
     * During the opponent's turn, the move grid and the send button are hidden, so no move can be
     * sent out of turn.
     */
    private static void assertOpponentsMove(GameActivity game) {
        assertEquals(game.getString(R.string.status_op_move), text(game, R.id.gameStatusText));
        assertFalse(shown(game, R.id.buttonLayout));
        assertFalse(shown(game, R.id.send_button));
    }

    /** Waits for the result dialog and opens it. */
    private static Intent result(GameActivity game) {
        // The result dialog is not started at once after the last move, so the test polls until a
        // start is queued; peek leaves it in place for getNext to take.
        GameHost.waitFor(gameArea(game), () -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void connectingToAPairedPhoneSendsTheTrackAndMovesFirstAsRed() throws Exception {
        BluetoothDevice bobsPhone = GameHost.pairedDevice("00:11:22:33:44:66", "Bob's phone");
        GameActivity game = GameHost.openBluetoothGame(annsPhone, bobsPhone).get();
        ListView list = game.findViewById(R.id.paired_devices);
        // The names are compared as sets because the fragment lists them in the bonded set's
        // iteration order, which is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("Ann's phone", "Bob's phone")),
                new HashSet<>(Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1))));

        // Connecting makes this phone player 6, so the first line the peer reads is the track.
        Peer bob = GameHost.connectTo(game, 1);
        String track = bob.read();
        assertEquals('T', track.charAt(0));
        // The description is a start letter, ten pieces and a finish letter; with TRACK_LENGTH 0
        // it is just "AF".
        assertEquals(1 + 10 + 1, track.length() - 1);
        assertEquals(track.substring(1), trackOf(game));
        assertLocalMove(game);
        // Player 6 moves first and shows the red status colour.
        assertEquals(color(game, android.R.color.holo_red_dark), backgroundColor(game, R.id.gameStatusText));
    }

    @Test
    public void withTheRadioOffItAsksToTurnItOnAndThenListsThePairedPhones() {
        // The shadow adapter starts disabled, so instead of listing devices the fragment asks for
        // the enable screen.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(annsPhone)));
        // The mode flag must be set before the activity is built, since the game screen reads it
        // while starting.
        Flags.CURRENT_GAME_MODE = Constants.GameMode.MULTIPLAYER;
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        Intent ask = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // The adapter is enabled before RESULT_OK is delivered, and the fragment then lists the
        // paired phones.
        shadowOf(adapter).setEnabled(true);
        shadowOf(game).receiveResult(ask, Activity.RESULT_OK, null);
        ListView list = game.findViewById(R.id.paired_devices);
        assertEquals("Ann's phone", list.getAdapter().getItem(0));
    }

    @Test
    public void acceptingAGameDrawsTheReceivedTrackAndWaitsAsBlue() throws Exception {
        GameActivity game = GameHost.openBluetoothGame(annsPhone).get();
        // Here the other phone connects to this one, so this phone accepts as player 7 and waits
        // for a track.
        Peer ann = GameHost.connectFrom(game, annsPhone);
        // The fragment strips the leading "T" and keeps "ABF" as the track description.
        ann.send("TABF");
        // The Bluetooth panel hides only after the track line has been handled on the UI thread.
        GameHost.waitFor(gameArea(game), () -> !shown(game, R.id.bluetoothFrameLayout));

        assertEquals("ABF", trackOf(game));
        assertOpponentsMove(game);
        // The accepting player waits for the first move and shows the blue status colour.
        assertEquals(color(game, android.R.color.holo_blue_dark), backgroundColor(game, R.id.gameStatusText));
    }

    @Test
    public void movesTravelBothWays() throws Exception {
        List<ShadowMediaPlayer> sounds = GameHost.recordSounds();
        ActivityController<GameActivity> screen = GameHost.openBluetoothGame(annsPhone);
        GameActivity game = screen.get();
        // Index 0 picks a listed phone; the read discards the track line sent on connecting.
        Peer ann = GameHost.connectTo(game, 0);
        ann.read();

        // Sending move 9 plays one sound, writes the line "9" and leaves this player with two
        // vectors.
        move(game, R.id.ButtonRadio9, R.id.send_button);
        assertEquals(1, sounds.size());
        assertEquals("9", ann.read());
        assertEquals(2, gameArea(game).getmRenderer().getPlayersVectors().getSize());
        assertOpponentsMove(game);

        // A received digit becomes an opponent move and hands the turn back, which shows the move
        // grid again with button 5 selected.
        ann.send("5");
        GameHost.waitFor(gameArea(game), () -> shown(game, R.id.buttonLayout));
        assertEquals(2, opponentVectors(game));
        assertTrue(((RadioButton) game.findViewById(R.id.ButtonRadio5)).isChecked());
        assertFalse(((RadioButton) game.findViewById(R.id.ButtonRadio9)).isChecked());
        assertLocalMove(game);

        // Hidden twice with no move sound in between; a released player refuses stop as on a phone.
        sounds.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        screen.pause().stop().restart().start().resume().pause().stop();
    }

    @Test
    public void aReceivedFinishingMoveLosesTheRoundAndYesSwapsTheRoles() throws Exception {
        ActivityController<GameActivity> controller = GameHost.openBluetoothGame(annsPhone);
        GameActivity game = controller.get();
        Peer ann = GameHost.connectFrom(game, annsPhone);
        // Start and finish pieces only (length 3, width 5): the finish line lies at y = 6.
        ann.send("TAF");
        // Player 6 moves first, so Ann's move 6 arrives before this phone's first move.
        ann.send("6");
        GameHost.waitFor(gameArea(game), () -> shown(game, R.id.buttonLayout));
        move(game, R.id.ButtonRadio5, R.id.send_button);
        assertEquals("5", ann.read());
        // The round ends on Ann's second move, and the dialog reports the round as lost.
        ann.send("5");

        Intent result = result(game);
        GameFinishedBTDialogActivity yes =
                Robolectric.buildActivity(GameFinishedBTDialogActivity.class, result).setup().get();
        assertEquals(yes.getString(R.string.game_lost), text(yes, R.id.dialog_won_or_lost));
        assertEquals("1", text(yes, R.id.players_score));
        assertEquals("0", text(yes, R.id.op_score));

        // Yes swaps the roles: this phone becomes player 6, so it sends a new track and moves
        // first.
        yes.findViewById(R.id.dialog_positive_button).performClick();
        GameHost.settle(gameArea(game));
        assertTrue(yes.isFinishing());
        assertEquals("1", text(game, R.id.red_score));
        assertEquals("0", text(game, R.id.blue_score));
        String next = ann.read();
        assertEquals(1 + 10 + 1, next.length() - 1);
        assertEquals(next.substring(1), trackOf(game));
        assertLocalMove(game);

        // The same result intent opens a second dialog to check that No closes both the dialog and
        // the game.
        GameFinishedBTDialogActivity no =
                Robolectric.buildActivity(GameFinishedBTDialogActivity.class, result).setup().get();
        no.findViewById(R.id.dialog_negative_button).performClick();
        assertTrue(no.isFinishing());
        assertTrue(game.isFinishing());
        // The thread list is taken before destroy; onDestroy closes the sockets and interrupts
        // each thread, so every one must end within five seconds.
        List<Thread> threads = field(GameHost.fragment(game), "threads");
        controller.pause().stop().destroy();
        assertFalse(ann.socket.isConnected());
        for (Thread thread : threads) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void theNextRoundsTrackAndMoveWaitForStartNewGame() throws Exception {
        GameActivity game = GameHost.openBluetoothGame(annsPhone).get();
        // With no middle pieces the track is "TAF", so the round ends after two moves each.
        gameArea(game).setTRACK_LENGTH(0);
        Peer ann = GameHost.connectTo(game, 0);
        assertEquals("TAF", ann.read());
        move(game, R.id.ButtonRadio6, R.id.send_button);
        ann.read();
        ann.send("6");
        GameHost.waitFor(gameArea(game), () -> shown(game, R.id.buttonLayout));
        move(game, R.id.ButtonRadio5, R.id.send_button);
        ann.read();
        Intent result = result(game);
        // Moves 6 and 5 from this phone, as player 6, end the round before Ann can answer, so it
        // is won.
        assertTrue(result.getBooleanExtra("hasWon", false));

        // Ann has already started the next round.
        ann.send("TABF");
        ann.send("4");
        // Trace: "TABF" arrives while no track is awaited, so it is held; "4" is then held because
        // the list is not empty.
        List<String> held = field(GameHost.fragment(game), "heldLines");
        GameHost.waitFor(gameArea(game), () -> held.size() == 2);
        // The held lines leave the board untouched: the old track and Ann's two vectors remain.
        assertEquals("AF", trackOf(game));
        assertEquals(2, opponentVectors(game));

        // Yes calls startNewGame, which clears the vectors and makes this phone await a track,
        // then replays "TABF" as the track and "4" as Ann's move.
        Robolectric.buildActivity(GameFinishedBTDialogActivity.class, result).setup().get()
                .findViewById(R.id.dialog_positive_button).performClick();
        GameHost.settle(gameArea(game));
        assertEquals("ABF", trackOf(game));
        assertEquals(2, opponentVectors(game));
        assertLocalMove(game);
    }
}
