package dorsaren.com.vectorrace.util;

/**
 * Game-wide enums and the RGBA drawing colours. The colours are compared by reference, so each
 * one is a single shared array.
 */
public class Constants {

    /**
     * MULTIPLAYER is the Bluetooth game on GameActivity; SAME_DEVICE opens
     * LocalMultiplayerActivity.
     */
    public enum GameMode {SAME_DEVICE, MULTIPLAYER}

    public enum GameState {
        NOT_CONNECTED, CONNECTED, PLAYERS_MOVE, OPPONENTS_MOVE, NEXT_MOVE, GAME_FINISHED, NEW_GAME
    }

    public enum Orientation {HORIZONTAL, VERTICAL, UP, DOWN, ANGLED}

    public static final float[] colorRed = {0.8f, 0.0f, 0.0f, 1.0f};
    public static final float[] colorBlue = {0.0f, 0.6f, 0.8f, 1.0f};
    public static final float[] colorGreen = {0.0f, 0.6f, 0.0f, 1.0f};
    public static final float[] colorBlack = {0.0f, 0.0f, 0.0f, 1.0f};
}
