/*
 * Robolectric test of the quit dialog opened by a game's cancel button, run once for a local race
 * and once for a connected Bluetooth game. No must close only the dialog, and Yes must close the
 * dialog and the game.
 */
package dorsaren.com.vectorrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancelDialogActivityTest {

    /** The game's cancel button asks; No closes only the dialog, Yes closes both. */
    private static void cancel(Activity game) {
        game.findViewById(R.id.cancel_button).performClick();
        // The cancel button is expected to start the dialog activity, and its intent is kept for
        // both answers.
        Intent ask = shadowOf(game).getNextStartedActivity();
        assertEquals(CancelDialogActivity.class.getName(), ask.getComponent().getClassName());

        CancelDialogActivity no = Robolectric.buildActivity(CancelDialogActivity.class, ask).setup().get();
        assertEquals(no.getString(R.string.exit_question), GameHost.text(no, R.id.dialog_question));
        no.findViewById(R.id.dialog_negative_button).performClick();
        assertTrue(no.isFinishing());
        assertFalse(game.isFinishing());

        // A second dialog is built from the same intent, because the first one has already
        // finished.
        CancelDialogActivity yes = Robolectric.buildActivity(CancelDialogActivity.class, ask).setup().get();
        yes.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(yes.isFinishing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void cancelDialogClosesTheGameOfEitherMode() throws Exception {
        cancel(GameHost.startLocalRace("Ann", "Bob", 0));

        GameActivity game = GameHost.openBluetoothGame(
                GameHost.pairedDevice("00:11:22:33:44:55", "Ann's phone")).get();
        // The Bluetooth game is connected first, so the cancel button is checked on a running game
        // screen.
        GameHost.connectTo(game, 0);
        cancel(game);
    }
}
