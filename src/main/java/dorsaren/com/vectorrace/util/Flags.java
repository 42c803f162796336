package dorsaren.com.vectorrace.util;

/**
 * Global switches shared by the screens.
 */
public class Flags {
    /** Set by the game-type chooser before a game screen starts. */
    public static Constants.GameMode CURRENT_GAME_MODE = Constants.GameMode.SAME_DEVICE;
}
