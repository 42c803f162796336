/*
 * Shows a yes/no dialog asking whether to leave the running game. Yes closes the game screen that
 * matches Flags.CURRENT_GAME_MODE and then the dialog; No closes only the dialog, so play resumes
 * underneath.
 */
package dorsaren.com.vectorrace;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dorsaren.com.vectorrace.util.Constants;
import dorsaren.com.vectorrace.util.Flags;

public class CancelDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        TextView question = findViewById(R.id.dialog_question);
        question.setText(R.string.exit_question);

        ((Button)findViewById(R.id.dialog_positive_button)).setText(R.string.yes);
        findViewById(R.id.dialog_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode flag set by ChooseTypeActivity picks which activity's static instance
                // to finish: the same-device screen for SAME_DEVICE, GameActivity for any other
                // mode.
                if (Flags.CURRENT_GAME_MODE == Constants.GameMode.SAME_DEVICE) {
                    LocalMultiplayerActivity.getInstance().finish();
                } else {
                    GameActivity.getInstance().finish();
                }
                finish();
            }
        });
        ((Button)findViewById(R.id.dialog_negative_button)).setText(R.string.no);
        findViewById(R.id.dialog_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
