package dorsaren.com.vectorrace.util;

import android.util.Log;

import dorsaren.com.vectorrace.GameArea;

/**
 * A green track edge that acts as the finish line. When a vector crosses it, the vector is stored
 * in the game area and the game state switches to finished.
 */
public class TrackFinish extends TrackEdge {
    public TrackFinish (Coords Start, Coords End){
        super(Start, End);
        super.setmColor(Constants.colorGreen);
    }

    @Override
    public boolean hasCrossed(Vector vector){
        boolean intersection=false;
        Log.d("TrackFinish", "Checking collison...");
        if (super.hasCrossed(vector)){
            GameArea.getInstance().setHeroicVector(vector);
            GameArea.getInstance().changeGameState(Constants.GameState.GAME_FINISHED);
            intersection = true;
        }

        return intersection;
    }
}
