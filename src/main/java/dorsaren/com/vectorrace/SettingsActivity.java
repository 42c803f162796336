package dorsaren.com.vectorrace;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen; its "Sound" checkbox is stored under "sound_checkbox" in the default shared
 * preferences, which the game screens read.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference XML builds the screen, and each change is saved to the default shared
        // preferences at once.
        addPreferencesFromResource(R.xml.preferences);
    }
}
