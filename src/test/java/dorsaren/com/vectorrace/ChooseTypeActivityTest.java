/*
 * Robolectric test of the opening chooser that asks whether to play on one device or over
 * Bluetooth. Each answer must set the global game mode, start its game screen and close the
 * chooser.
 */
package dorsaren.com.vectorrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorsaren.com.vectorrace.util.Constants;
import dorsaren.com.vectorrace.util.Flags;

@RunWith(RobolectricTestRunner.class)
public class ChooseTypeActivityTest {

    /** Answers with the given button and checks the mode set, the screen opened and the close. */
    private static void answer(int button, Constants.GameMode mode, Class<?> screen) {
        // A fresh chooser is built for each answer, since clicking a button finishes the one
        // shown.
        ChooseTypeActivity chooser = Robolectric.buildActivity(ChooseTypeActivity.class).setup().get();
        assertEquals(chooser.getString(R.string.multiplayer_question),
                GameHost.text(chooser, R.id.dialog_question));
        assertEquals(chooser.getString(R.string.local_multiplayer),
                GameHost.text(chooser, R.id.dialog_positive_button));
        assertEquals(chooser.getString(R.string.blue_multiplayer),
                GameHost.text(chooser, R.id.dialog_negative_button));

        chooser.findViewById(button).performClick();
        // The mode lives in a static field, so each check sees the value set by the click just
        // made.
        assertEquals(mode, Flags.CURRENT_GAME_MODE);
        assertEquals(screen.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void eachAnswerSetsItsModeAndOpensItsGame() {
        // The positive answer is the local race on one device; the negative one is the Bluetooth
        // game.
        answer(R.id.dialog_positive_button, Constants.GameMode.SAME_DEVICE,
                LocalMultiplayerActivity.class);
        answer(R.id.dialog_negative_button, Constants.GameMode.MULTIPLAYER, GameActivity.class);
    }
}
