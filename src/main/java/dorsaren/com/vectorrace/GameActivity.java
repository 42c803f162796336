/*
 * Runs one side of a two-device Bluetooth race. onCreate wires the OpenGL GameArea, the
 * BluetoothGameFragment and nine radio buttons used to pick a move, then starts in NOT_CONNECTED.
 * onGameStateChanged is the central state machine, called from GameArea, from the result dialog
 * and from this class itself. CONNECTED assigns colour and turn from the player number, and
 * sending a move switches to OPPONENTS_MOVE. GAME_FINISHED counts the score and opens the result
 * dialog, while NEW_GAME shows the scores and swaps who starts. A static instance lets the other
 * classes reach the live activity.
 */
package dorsaren.com.vectorrace;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import dorsaren.com.vectorrace.util.BluetoothGameFragment;
import dorsaren.com.vectorrace.util.Constants;
import dorsaren.com.vectorrace.util.RadioButtonList;
import dorsaren.com.vectorrace.util.TrackFragmentCreator;
import dorsaren.com.vectorrace.util.Vector;

public class GameActivity extends Activity {


    /**
     * Set in onCreate and cleared in onDestroy only while it still points here; read by other
     * classes through getInstance.
     */
    protected static GameActivity instance = null;

    private Button sendButton;

    private RadioButtonList radioButtons;

    private RadioButton currentButton;

    private GameArea gameArea;
    private ImageButton cancelButton;

    private TextView gameStatus;

    /**
     * Android colour resource for the local player's theme. It stays 0 until the first CONNECTED
     * picks red or blue.
     */
    private int colorID;

    /** A {@link BluetoothGameFragment} to communicate with the opponent. */
    private BluetoothGameFragment gameFragment;

    /** Linear Layout with radio buttons */
    private LinearLayout buttonLayout;

    /** Heroic vector, whose color decides the winner */
    private Vector heroicVector;

    private TextView blueScoreView;

    private TextView redScoreView;

    /** Local player number; 6 moves first, 7 moves second */
    private int iPlayer;

    /** Current state */
    private Constants.GameState currentState = Constants.GameState.NOT_CONNECTED;
    private boolean soundEnabled;
    /**
     * Click-sound player. It is released before each replacement and in onStop, so at most one is
     * held.
     */
    private MediaPlayer mp;

    /** Number of times the CONNECTED state has been handled */
    private int connectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);
        // The fragment comes from the layout and must exist before setGameArea and
        // setParentActivity further down.
        gameFragment = (BluetoothGameFragment) getFragmentManager()
                .findFragmentById(R.id.bluetooth_fragment);
        gameArea = findViewById(R.id.game_area_view);
        // Class-wide settings on TrackFragmentCreator that apply to tracks generated after this
        // point.
        TrackFragmentCreator.setFRAGM_LENGTH(3);
        TrackFragmentCreator.setTRACK_WIDTH(5);
        buttonLayout = findViewById(R.id.buttonLayout);



        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Sound is on unless the preference was explicitly turned off; a missing key counts as
        // true.
        soundEnabled = sharedPref.getBoolean("sound_checkbox", true);


        // The Bluetooth connection panel stays visible until the CONNECTED state hides it.
        findViewById(R.id.bluetoothFrameLayout).setVisibility(View.VISIBLE);


        // Buttons are added in ButtonRadio1..9 order, the same order the send button uses to
        // number a move.
        radioButtons = new RadioButtonList();
        radioButtons.add(findViewById(R.id.ButtonRadio1));
        radioButtons.add(findViewById(R.id.ButtonRadio2));
        radioButtons.add(findViewById(R.id.ButtonRadio3));
        radioButtons.add(findViewById(R.id.ButtonRadio4));
        radioButtons.add(findViewById(R.id.ButtonRadio5));
        radioButtons.add(findViewById(R.id.ButtonRadio6));
        radioButtons.add(findViewById(R.id.ButtonRadio7));
        radioButtons.add(findViewById(R.id.ButtonRadio8));
        radioButtons.add(findViewById(R.id.ButtonRadio9));

        radioButtons.setChildrenListener();
        radioButtons.setGameArea(gameArea);

        gameStatus = findViewById(R.id.gameStatusText);
        cancelButton = findViewById(R.id.cancel_button);
        blueScoreView = findViewById(R.id.blue_score);
        redScoreView = findViewById(R.id.red_score);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CancelDialogActivity.class);
                startActivity(intent);
            }
        });

        sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMoveSound();
                // validateClick queues acceptance of the provisional vector on the GL thread and
                // returns at once with the last button passed to setTempVector. The switch turns
                // that button's id into its 1-based position, e.g. ButtonRadio5 becomes 5, and i
                // stays 0 for an id that does not match.
                RadioButton button = gameArea.validateClick();
                int i = 0;
                switch (button.getId()) {
                    case R.id.ButtonRadio1:
                        i = 1;
                        break;
                    case R.id.ButtonRadio2:
                        i = 2;
                        break;
                    case R.id.ButtonRadio3:
                        i = 3;
                        break;
                    case R.id.ButtonRadio4:
                        i = 4;
                        break;
                    case R.id.ButtonRadio5:
                        i = 5;
                        break;
                    case R.id.ButtonRadio6:
                        i = 6;
                        break;
                    case R.id.ButtonRadio7:
                        i = 7;
                        break;
                    case R.id.ButtonRadio8:
                        i = 8;
                        break;
                    case R.id.ButtonRadio9:
                        i = 9;
                        break;

                }
                // Controls are hidden and the state becomes OPPONENTS_MOVE before the move is
                // sent, so no second move can be entered while waiting.
                buttonLayout.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                onGameStateChanged(Constants.GameState.OPPONENTS_MOVE);
                gameFragment.sendMoveResult(i);
                Log.d("GameActivity", "Move sent: " + i);
            }
        });
        gameFragment.setGameArea(gameArea);
        gameFragment.setParentActivity(this);


        colorID = 0;

        // No case handles NOT_CONNECTED; this call only records the state.
        onGameStateChanged(Constants.GameState.NOT_CONNECTED);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is nulled after release so a later playMoveSound does not release it again.
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have taken the reference.
        if (instance == this) instance = null;
    }

    /**
     * Handles game state changes
     * @param newState requested state
     */
    public void onGameStateChanged(final Constants.GameState newState) {
        // The stored state can be overwritten further down: CONNECTED for player 6 and
        // PLAYERS_MOVE both end as OPPONENTS_MOVE once local input is opened.
        currentState = newState;
        switch (currentState) {
            case CONNECTED:
                findViewById(R.id.bluetoothFrameLayout).setVisibility(View.GONE);
                findViewById(R.id.cancel_button).setVisibility(View.VISIBLE);

                // CONNECTED may be handled more than once. The player number, colours and
                // backgrounds are taken only on the first pass; later passes use the iPlayer that
                // togglePlayer left.
                if (connectedCount == 0) {
                    iPlayer =  gameFragment.getiPlayer();
                }

                // Player 6 moves first and plays red, so the local score maps to red. Player 7
                // flips the renderer colour, plays blue, hides the controls and builds the track
                // from the description the fragment holds.
                if (iPlayer == 6) {
                    if (connectedCount == 0) {
                        colorID = android.R.color.holo_red_dark;
                        localScoreIsBlue = false;
                    }
                    ((TextView) findViewById(R.id.gameStatusText)).setText(R.string.status_local_move);
                    findViewById(R.id.send_button).setVisibility(View.VISIBLE);
                    findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                    localMove();
                    // Recorded as OPPONENTS_MOVE while the local player is still choosing, so the
                    // next state change starts from the waiting state.
                    currentState = Constants.GameState.OPPONENTS_MOVE;
                } else {
                    if (connectedCount == 0) {
                        gameArea.toggleColor();
                        colorID = android.R.color.holo_blue_dark;
                    }
                    ((TextView) findViewById(R.id.gameStatusText)).setText(R.string.status_op_move);
                    findViewById(R.id.send_button).setVisibility(View.GONE);
                    findViewById(R.id.buttonLayout).setVisibility(View.GONE);
                    gameArea.buildTrack(gameFragment.getTrackDescription());
                }


                if (connectedCount == 0)  {
                    gameStatus.setBackgroundColor(getResources().getColor(colorID));
                    sendButton.setBackgroundColor(getResources().getColor(colorID));
                    cancelButton.setBackgroundColor(getResources().getColor(colorID));
                }


                connectedCount++;
                break;
            case PLAYERS_MOVE:
                localMove();
                currentState = Constants.GameState.OPPONENTS_MOVE;
                break;

            case OPPONENTS_MOVE:
                ((TextView) findViewById(R.id.gameStatusText)).setText(R.string.status_op_move);
                break;

            case GAME_FINISHED:

                // Only this text update is posted to the UI thread, because GameArea delivers
                // state changes from its GL thread through queueEvent.
                runOnUiThread(new Runnable(){
                    public void run(){
                        ((TextView) findViewById(R.id.gameStatusText)).setText(R.string.status_finished);
                    }
                });
                Intent intent = new Intent(this, GameFinishedBTDialogActivity.class);

                // The comparison is between array references. The local player wins only when the
                // heroic vector's colour is the same array as the player's colour; otherwise the
                // remote score goes up.
                if (gameArea.getPlayersColor() != heroicVector.getColor()) {
                    remoteScore ++;
                    intent.putExtra("hasWon", false);
                }
                else {
                    localScore ++;
                    intent.putExtra("hasWon", true);
                }
                // Scores are reported by colour. For example, red player 6 winning the first game
                // gives localScore 1, so redScore is 1 and blueScore is 0.
                if (localScoreIsBlue) {
                    intent.putExtra("blueScore", localScore);
                    intent.putExtra("redScore", remoteScore);
                } else {
                    intent.putExtra("blueScore", remoteScore);
                    intent.putExtra("redScore", localScore);
                }
                startActivity(intent);

                break;
            // Score labels are refreshed, the starting player is swapped, and the fragment is
            // asked to begin the next round.
            case NEW_GAME:
                if (localScoreIsBlue) {
                    blueScoreView.setText("" + localScore);
                    redScoreView.setText("" + remoteScore);

                } else {
                    blueScoreView.setText("" + remoteScore);
                    redScoreView.setText("" + localScore);
                }

                togglePlayer();
                gameFragment.startNewGame();
                break;
        }

    }

    public void setHeroicVector(Vector heroicVector) {
        this.heroicVector = heroicVector;
    }

    /**
     * localScoreIsBlue stays true unless the first CONNECTED made this device player 6.
     */
    private int localScore = 0;
    private int remoteScore = 0;
    private boolean localScoreIsBlue = true;

    /**
     * Program handling simple clicking action, sets a virtual move
     */
    private void localMove() {
        ((TextView) findViewById(R.id.gameStatusText)).setText(R.string.status_local_move);
        buttonLayout.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        // Each local turn starts with the fifth of the nine buttons preselected as the default
        // choice.
        currentButton = findViewById(R.id.ButtonRadio5);
        radioButtons.setActiveRadioButton(currentButton);
    }

    public static GameActivity getInstance() {
        return instance;
    }


    public int getiPlayer() {
        return iPlayer;
    }

    /**
     * Any value other than 6 becomes 6, so the number alternates between 6 and 7 across games.
     */
    private void togglePlayer() {
        if (iPlayer == 6)
            iPlayer = 7;
        else
            iPlayer = 6;
    }


    /**
     * Does nothing when sound is disabled in the preferences.
     */
    public void playMoveSound() {
        if (soundEnabled) {
            if (mp != null) {
                mp.release();
            }
            mp = MediaPlayer.create(getApplicationContext(), R.raw.click);
            mp.start();
        }
    }
}
