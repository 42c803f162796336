/*
 * Shows the result of a finished local race: the winner's name in red or blue and both running
 * scores, all read from the launching intent. Its two buttons act on the game screen through its
 * static instance, either starting another race or closing both screens.
 */
package dorsaren.com.vectorrace;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dorsaren.com.vectorrace.util.Constants;

public class GamedFinishedDialogActivity extends Activity {
	
	/**Name of game winner.*/
	private String name;
	
	/**Color of winners vector.*/
	private String colorName;
	
	/**Final blue players score.*/
	private int blueScore;
	
	/**Final red player scrore.*/
	private int redScore;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Extras are put by the game screen when a race ends; a missing score shows as 0.
		name = getIntent().getStringExtra("name");
		colorName = getIntent().getStringExtra("color");
		blueScore = getIntent().getIntExtra("blueScore", 0);
		redScore = getIntent().getIntExtra("redScore", 0);
		
		/**Get rid of the title bar*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title request above must come before setContentView, because Android rejects
		// window features once content is set.
		setContentView(R.layout.activity_gamed_finished_dialog);
		
		// Only the exact string RED gives red text; any other color name falls back to blue.
		if( colorName.equals("RED")){
			((TextView)findViewById(R.id.dialog_winner_name)).setTextColor(getResources().getColor(android.R.color.holo_red_dark));
		}
		else{
			((TextView)findViewById(R.id.dialog_winner_name)).setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
		}
		
		((TextView)findViewById(R.id.dialog_winner_name)).setText(name);
		((TextView)findViewById(R.id.players_score)).setText("" + redScore);
		((TextView)findViewById(R.id.op_score)).setText("" + blueScore);

		
		((Button)findViewById(R.id.dialog_positive_button)).setText(R.string.yes);
		findViewById(R.id.dialog_positive_button).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				 
            	// Reuses the existing game screen, so scores carry into the next race before this
            	// dialog closes.
            	LocalMultiplayerActivity.getInstance().onGameStateChanged(Constants.GameState.NEW_GAME);
            	finish();
            	
            }
		});
		
		((Button)findViewById(R.id.dialog_negative_button)).setText(R.string.no);
		findViewById(R.id.dialog_negative_button).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				LocalMultiplayerActivity.getInstance().finish();
				finish();
			}
		});	
		
	}

}
