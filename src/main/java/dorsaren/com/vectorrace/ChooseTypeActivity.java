/*
 * Lets the user pick how to play multiplayer and starts the matching screen. Each button first
 * stores the choice in the global Flags.CURRENT_GAME_MODE, which CancelDialogActivity and GameArea
 * read later to decide which activity to call. Then it opens either LocalMultiplayerActivity or
 * the Bluetooth GameActivity and closes itself.
 */
package dorsaren.com.vectorrace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dorsaren.com.vectorrace.util.Constants;
import dorsaren.com.vectorrace.util.Flags;

public class ChooseTypeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choose_type);

        TextView question = findViewById(R.id.dialog_question);
        question.setText(R.string.multiplayer_question);

        ((Button)findViewById(R.id.dialog_positive_button)).setText(R.string.local_multiplayer);
        findViewById(R.id.dialog_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the activity starts so the new screen and its GameArea
                // already see the right mode.
                Flags.CURRENT_GAME_MODE = Constants.GameMode.SAME_DEVICE;
                Intent intent = new Intent(getApplicationContext(), LocalMultiplayerActivity.class);
                startActivity(intent);
                // Finishing the chooser removes it from the back stack, so Back from the game does
                // not return here.
                finish();
            }
        });
        ((Button)findViewById(R.id.dialog_negative_button)).setText(R.string.blue_multiplayer);
        findViewById(R.id.dialog_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flags.CURRENT_GAME_MODE = Constants.GameMode.MULTIPLAYER;
                Intent intent = new Intent(getApplicationContext(), GameActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
