/*
 * Shows the result of a Bluetooth game, using the hasWon, blueScore and redScore extras that
 * GameActivity puts on the intent. Yes sends NEW_GAME to GameActivity to start another round; No
 * finishes GameActivity as well as the dialog.
 */
package dorsaren.com.vectorrace;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dorsaren.com.vectorrace.util.Constants;

public class GameFinishedBTDialogActivity extends Activity {


    private int blueScore;
    private int redScore;
    private boolean hasWon;
    private static GameFinishedBTDialogActivity instance = null;
    public static GameFinishedBTDialogActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // When an extra is missing, the dialog shows a win and scores of 0.
        hasWon = getIntent().getBooleanExtra("hasWon", true);
        blueScore = getIntent().getIntExtra("blueScore", 0);
        redScore = getIntent().getIntExtra("redScore", 0);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_game_finished_btdialog);

        if (hasWon)
            ((TextView)findViewById(R.id.dialog_won_or_lost)).setText(R.string.game_won);
        else
            ((TextView)findViewById(R.id.dialog_won_or_lost)).setText(R.string.game_lost);

        ((TextView)findViewById(R.id.players_score)).setText(redScore + "");
        ((TextView)findViewById(R.id.op_score)).setText(blueScore + "");


        ((Button)findViewById(R.id.dialog_positive_button)).setText(R.string.yes);
        // NEW_GAME is delivered to the live GameActivity before this dialog closes, so the score
        // labels and the next round are already set up when the game screen returns.
        findViewById(R.id.dialog_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameActivity.getInstance().onGameStateChanged(Constants.GameState.NEW_GAME);
                finish();
            }
        });
        ((Button)findViewById(R.id.dialog_negative_button)).setText(R.string.no);
        findViewById(R.id.dialog_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing GameActivity here ends the Bluetooth session screen along with the
                // dialog.
                GameActivity.getInstance().finish();
                finish();
            }
        });
    }



}
