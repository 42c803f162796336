/*
 * Runs a two-player race on one device, red against blue. The start button reads both names and
 * sends NEW_GAME to onGameStateChanged, which resets the board, picks a random track fragment
 * length and width, builds the track and hands over the turn; each move button press validates the
 * click and sends NEXT_MOVE, which alternates players. GAME_FINISHED scores the winner from the
 * vector given to setHeroicVector and opens the result dialog, which reaches back through the
 * static instance to restart or close this screen. Scores persist across races for the life of the
 * activity.
 */
package dorsaren.com.vectorrace;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import dorsaren.com.vectorrace.util.Constants;
import dorsaren.com.vectorrace.util.Constants.GameState;
import dorsaren.com.vectorrace.util.Player;
import dorsaren.com.vectorrace.util.RadioButtonList;
import dorsaren.com.vectorrace.util.TrackFragmentCreator;
import dorsaren.com.vectorrace.util.Vector;

/**
 * Multiplayer on single device mode
 *
 */
public class LocalMultiplayerActivity extends Activity implements OnItemSelectedListener{
	
	/**Reference to the current instance on the stack*/
	private static LocalMultiplayerActivity instance;
	
	/**Game area responsible for game animation.*/
	private GameArea gameArea;
		
	/**Represents game current game state.*/
	private GameState currentState;
	
	/**Current amount of opponents points.*/
	private int opScore = 0;
	
	/**Current amount of players points.*/
	private int playerScore = 0;
	
	/**References to player1, player2 and active player objects.*/
	private Player player1,player2,startingPlayer,currentPlayer;
	
	/**Game status text id on the screen*/
	private TextView gameStatus,plScoreView,opScoreView;
	
	/**
	 * Row of move controls, hidden when a race ends and shown again when a new one starts.
	 */
	private  LinearLayout buttonLayout;
	
	/**References to UI elements.*/
	private  Button moveButton;
	
	private  ImageButton cancelButton;
	
	/**
	 * Track length chooser; its selections arrive in onItemSelected.
	 */
	private  Spinner trackLengthSpin;
	
	private  RadioButton currentButton;
	
	/**
	 * Nine direction buttons; they are given the game area so a selection can reach it.
	 */
	private  RadioButtonList radioButtons;	
	
	/**Players vector in move.*/
	private Vector heroicVector;
	
	/**Sound playing object*/
	private MediaPlayer mp;
	
	/**
	 * Read once in onCreate from the sound_checkbox preference, default true, so a later settings
	 * change applies only when this activity is created again.
	 */
	private Boolean soundEnabled;
	
	/**Gets instance on the top of the stack.*/
	public static LocalMultiplayerActivity getInstance() {
		// Null before the first onCreate and after the holding instance is destroyed; the result
		// dialog calls through this.
		return instance;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Published before anything else so activities started from here can reach this screen.
		instance = this;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		         WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_local_multiplayer);
		
		soundEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound_checkbox", true);
		
		gameArea = findViewById(R.id.game_area_view);
		buttonLayout = findViewById(R.id.buttonLayout);
		gameStatus = findViewById(R.id.gameStatusText);
		plScoreView = findViewById(R.id.players_score);
		opScoreView = findViewById(R.id.op_score);
		cancelButton = findViewById(R.id.cancel_button);
		
		radioButtons = new RadioButtonList();
		// Added in layout order 1 to 9; nextMove later selects ButtonRadio5, the middle one.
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
		
		
		trackLengthSpin = findViewById(R.id.track_length_spinner);
		trackLengthSpin.setOnItemSelectedListener(this);
		
		List<String> spinnerData = new ArrayList<String>();
		spinnerData.add("SHORT");
		spinnerData.add("MEDIUM");
		spinnerData.add("LONG");

		ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerData);
		spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		trackLengthSpin.setAdapter(spinAdapter);

		player1 = new Player(Constants.colorRed, "Red player");
		player2 = new Player(Constants.colorBlue,"Blue player");
		
		// NEW_GAME swaps this value before play, so it records who starts the race after next.
		startingPlayer = player1;
	
		findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {

            public void onClick(View view) {

            	Intent intent = new Intent(getApplicationContext(), CancelDialogActivity.class);
            	LocalMultiplayerActivity.this.startActivity(intent);

                    }
            });
		
		moveButton = findViewById(R.id.move_button);
		
		moveButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v){
				
				if(soundEnabled){
					
					// The previous player is released before a new one is created, so only one
					// MediaPlayer for the click sound is held at a time.
					if(mp != null) mp.release();
				
			        mp = MediaPlayer.create(getApplicationContext(), R.raw.click);
			        mp.start();    
				}
				
		        // The click is validated before the turn passes to the other player.
		        gameArea.validateClick();
				onGameStateChanged(GameState.NEXT_MOVE);
					
			}
		});	
		
		final Button startButton = findViewById(R.id.start_button);
		
		startButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				// Names are taken from the text fields only at start, so later edits do not rename
				// players.
				player1.setName(String.valueOf(((EditText)findViewById(R.id.name_view_1)).getText()));
				player2.setName(String.valueOf(((EditText)findViewById(R.id.name_view_2)).getText()));
				
				onGameStateChanged(GameState.NEW_GAME);
				startButton.setVisibility(View.GONE);
				findViewById(R.id.local_multi_frame).setVisibility(View.GONE);
				moveButton.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.cancel_button).setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	protected void onStop(){
		
		super.onStop();
		
		// Stopping and nulling the player here lets the move button create a fresh one after the
		// activity returns.
		if(mp != null){
	        mp.stop();
	        mp.release();
	        mp = null;
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// A newer instance may already have taken the reference.
		if(instance == this) instance = null;
	}
	
	/**Manager for game state changes.*/
	public void onGameStateChanged(GameState state) {
		
		currentState = state;
		
		switch( currentState ){
			
			case GAME_FINISHED:
				
				String name;
				float[] color;
				
				// The winner is the player whose color array is the same one the heroic vector
				// carries; anything else counts as a blue win.
				if(heroicVector.getColor() == player1.getColor()){
					playerScore++;
					name = player1.getName();
					color = player1.getColor();
				}
				else{
					opScore++;
					name = player2.getName();
					color = player2.getColor();
				}
				
				// Posted to the UI thread so the view changes apply even if this state arrives
				// from another thread.
				this.runOnUiThread(new Runnable() {
				    public void run() {
				    	((TextView)findViewById(R.id.gameStatusText)).setText(R.string.status_finished);
				    	findViewById(R.id.move_button).setVisibility(View.GONE);
				    	findViewById(R.id.buttonLayout).setVisibility(View.GONE);
				    }
				});
				
				Intent intent = new Intent(this, GamedFinishedDialogActivity.class);
				intent.putExtra("name", name);
				String colorName;
				
				if(color == Constants.colorRed){
					colorName = "RED";
				}
				else{
					colorName = "BLUE";
				}
				
				intent.putExtra("color",colorName);
				// Red wins accumulate in playerScore and blue wins in opScore, which is why they
				// map to redScore and blueScore.
				intent.putExtra("redScore", playerScore);
				intent.putExtra("blueScore", opScore);
				startActivity(intent);
				
				break;
		
			case NEW_GAME:
				
				plScoreView.setText("" + playerScore);
				opScoreView.setText("" + opScore);
				moveButton.setVisibility(View.VISIBLE);
			  	buttonLayout.setVisibility(View.VISIBLE);  	
				
				// Example: in the first race startingPlayer is player1, so it becomes player2 and
				// currentPlayer starts as player2; nextMove then flips to player1, so red moves
				// first, and in the next race blue moves first.
				if( startingPlayer == player1 ){
					
					gameArea.setPlayersColor(player1.getColor());
					gameArea.clearVectors(6);
					startingPlayer = player2;
				}
				else{
					
					gameArea.setPlayersColor(player1.getColor());
					gameArea.clearVectors(7);
					startingPlayer=player1;
				}
				
				Random generator = new Random();
				// Fragment length is 3 or 4 and track width 4 to 7, chosen fresh for each race.
				TrackFragmentCreator.setFRAGM_LENGTH(generator.nextInt(2)+3);	
				TrackFragmentCreator.setTRACK_WIDTH(generator.nextInt(4)+4);

				gameArea.createTrack();
				
				currentPlayer = startingPlayer;
				nextMove();
				break;
			
			case NEXT_MOVE:
				
				nextMove();
				break;
		}
	}
	
	/**Setter for heroic vector which will rule the move.*/
	public void setHeroicVector(Vector heroicVector) {
	    this.heroicVector = heroicVector;
	}
	
	/**Model of each move made by players.
	 * Gives couple of possible moves which are dependent on previous ones.
	 * Checks whose move it is and prints that info on status bar.*/
	private void nextMove(){
		
		// The turn flips before anything is shown, so the caller must leave currentPlayer on the
		// player who just moved.
		if( currentPlayer == player1 ) currentPlayer = player2;
		else currentPlayer = player1;
			
		int colorID;
		
		// Status bar, move and cancel buttons take the mover's color, red for player1's color
		// array and blue otherwise.
		if( currentPlayer.getColor() == Constants.colorRed ) colorID =  android.R.color.holo_red_dark;
		else colorID = android.R.color.holo_blue_dark;
		
		gameStatus.setBackgroundColor(getResources().getColor(colorID));
		moveButton.setBackgroundColor(getResources().getColor(colorID));
		cancelButton.setBackgroundColor(getResources().getColor(colorID));
		
		//Prints on screen who moves
		gameStatus.setText(currentPlayer.getName()+getString(R.string.players_move));
		
		//Generates new move
		gameArea.nextMove(currentPlayer);
		
		//Resets the selection to the middle radio button
		currentButton = findViewById(R.id.ButtonRadio5);
		radioButtons.setActiveRadioButton(currentButton);
	
	}
	
	/**Changes the game state and passes it to the state manager.*/
	public void changeGameState(GameState state){
		
		// Delegates to onGameStateChanged, which records the state as well.
		this.currentState = state;
		this.onGameStateChanged(state);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		String item = parent.getItemAtPosition(position).toString();
		
		// Maps the spinner labels built in onCreate to track lengths 10, 20 and 30; any other
		// label leaves the length unchanged.
		switch(item){
			
		case "SHORT":
			
			gameArea.setTRACK_LENGTH(10);
			break;
		
		case "MEDIUM":
			
			gameArea.setTRACK_LENGTH(20);
			break;
		
		case "LONG":
			
			gameArea.setTRACK_LENGTH(30);
			break;
		}
	}

	/**
	 * No selection keeps whatever track length was last set.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
