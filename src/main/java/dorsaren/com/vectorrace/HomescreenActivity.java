/*
 * Main menu screen in full screen with three buttons: exit closes this screen, while start and
 * options each open another activity on top of it, so backing out of either returns here.
 */
package dorsaren.com.vectorrace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class HomescreenActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both window changes have to happen before setContentView to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		         WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_homescreen);
		
		Button exit_button = findViewById(R.id.exit_button);
		Button start_button = findViewById(R.id.start_button);
		Button options_button = findViewById(R.id.options_button);
		
		exit_button.setOnClickListener(new OnClickListener() {

	        public void onClick(View view) {
	            // Finishing closes only this menu activity.
	            HomescreenActivity.this.finish();
	        }
	    });
		start_button.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Opens the game-type choice screen; this menu stays underneath on the back stack.
				Intent intent = new Intent(getApplicationContext(), ChooseTypeActivity.class);
				HomescreenActivity.this.startActivity(intent);
			}
		});
		options_button.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
				HomescreenActivity.this.startActivity(intent);
				
			}
		});

	}
}
