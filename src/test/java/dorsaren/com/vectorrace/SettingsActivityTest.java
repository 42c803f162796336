/*
 * Turns the sound setting off and then on through the settings list, and after each change checks
 * whether pressing Move in a fresh local race creates a sound player.
 */
package dorsaren.com.vectorrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static void tapSound(SettingsActivity settings) {
        ListView list = settings.getListView();
        // Position 0 is the sound checkbox; each tap toggles its stored value.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private static void makeAMove() {
        // A new race each time, with Move pressed right after the start.
        GameHost.startLocalRace("Ann", "Bob", 0).findViewById(R.id.move_button).performClick();
    }

    @Test
    public void soundCheckboxDecidesWhetherAMoveClicks() {
        List<ShadowMediaPlayer> sounds = GameHost.recordSounds();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        tapSound(settings);
        // The setting defaults to on, so the first tap stores false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings)
                .getBoolean("sound_checkbox", true));
        makeAMove();
        assertTrue(sounds.isEmpty());

        tapSound(settings);
        makeAMove();
        // The second tap turns sound back on, and the one move makes exactly one player, already
        // started.
        assertEquals(1, sounds.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
    }
}
