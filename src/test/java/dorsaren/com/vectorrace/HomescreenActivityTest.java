/*
 * One test resolves the app's launcher activity from the package manager, builds it, then clicks
 * each home screen button in turn and checks the activity it starts or that the screen finishes.
 */
package dorsaren.com.vectorrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher entry: the home screen and its three buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomescreenActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensHomeScreenWhoseButtonsWork() throws Exception {
        // The class to start is taken from the launch intent's component rather than named, so the
        // test follows whichever activity the manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dorsaren.com.vectorrace");
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        home.findViewById(R.id.start_button).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only what
        // the options click starts.
        assertEquals(ChooseTypeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.options_button).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.exit_button).performClick();
        // Exit starts nothing; it only finishes the home screen.
        assertTrue(home.isFinishing());
    }
}
