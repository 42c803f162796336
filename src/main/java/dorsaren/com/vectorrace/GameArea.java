/*
 * A GLSurfaceView that hosts MyGLRenderer and turns touch gestures into rendering changes: pinch
 * sets a zoom factor clamped to 0.4–1.5, scrolling pans, and every touch point goes to the
 * renderer. Public methods called by activities and the Bluetooth fragment queue their renderer
 * work onto the GL thread with queueEvent and then request a redraw. Going the other way,
 * setHeroicVector and changeGameState forward renderer results from the GL thread to whichever
 * game activity Flags.CURRENT_GAME_MODE names. A static instance holds the most recently
 * constructed view.
 */
package dorsaren.com.vectorrace;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RadioButton;

import dorsaren.com.vectorrace.util.BluetoothGameFragment;
import dorsaren.com.vectorrace.util.Constants;
import dorsaren.com.vectorrace.util.Coords;
import dorsaren.com.vectorrace.util.Flags;
import dorsaren.com.vectorrace.util.Player;
import dorsaren.com.vectorrace.util.Track;
import dorsaren.com.vectorrace.util.UnitSingleton;
import dorsaren.com.vectorrace.util.Vector;

public class GameArea extends GLSurfaceView {


    private final MyGLRenderer mRenderer;

    /**
     * Overwritten by either constructor, so getInstance returns the last GameArea created.
     */
    private static GameArea instance = null;
    /**
     * Accumulated zoom, starting at 1 and kept within 0.4–1.5 by onScale.
     */
    private float mScaleFactor = 1f;

    private BluetoothGameFragment mGameFragment;

    private ScaleGestureDetector mScaleDetector;

    private GestureDetector mGestureDetector;

    private float mFocusX, mFocusY;

    private int mWidth, mHeight;

    private RadioButton activeButton;

    /**
     * Segment count passed to each Track that createTrack builds; setTRACK_LENGTH can change it.
     */
    private int TRACK_LENGTH = 10;

    /**
     * Unlike the XML constructor, this one leaves GLSurfaceView's default continuous render mode
     * in place.
     */
    public GameArea(Context context) {
        super(context);
        instance = this;

        // The GLES version must be chosen before setRenderer, which starts the GL thread.
        setEGLContextClientVersion(2);

        // That way we will have current width and height values
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        Log.d("Screen", "X:" + mWidth);
        Log.d("Screen", "Y:" + mHeight);

        // Provide height and width values to renderer and renderer to GPU
        mRenderer = new MyGLRenderer(context,mHeight,mWidth);
        mRenderer.setScaleFactor(mScaleFactor);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        setRenderer(mRenderer);

    }

    /**
     * Constructor used when the view is inflated from a layout, as GameActivity's game_area_view
     * is.
     */
    public GameArea(Context context, AttributeSet attrs) {
        super(context, attrs);

        instance = this;

        setEGLContextClientVersion(2);

        // That way we will have current width and height values
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;



        // Provide height and width values to renderer and renderer to GPU
        mRenderer = new MyGLRenderer(context,mHeight,mWidth);
        mRenderer.setScaleFactor(mScaleFactor);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        setRenderer(mRenderer);

        // Frames are drawn only when requestRender is called, which is why every queued change
        // ends with one.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

    }



    public void localMove() {
        queueEvent(new Runnable(){
            @Override
            public void run() {
                mRenderer.addPlayersVector(new Coords(0,3));
                requestRender();
            }});
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both detectors see each event; zoom and pan take effect on the immediate requestRender
        // that follows.
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        requestRender();
        // Pixel coordinates are copied into a final Coords so the queued GL-thread task can read
        // them later.
        final Coords coords = new Coords(ev.getX(), ev.getY());
        Log.d("GLSurface Touch event", "Coords: " + coords.x + ", " + coords.y);
        queueEvent(new Runnable(){
            @Override
            public void run() {
                mRenderer.inspectTouch(coords);
                requestRender();
            }});
        return true;
    }


    /**
     * Runs on the GL thread: MULTIPLAYER mode hands the vector to GameActivity, any other mode to
     * LocalMultiplayerActivity.
     */
    public void setHeroicVector(final Vector heroicVector) {
        queueEvent(new Runnable(){
            @Override
            public void run() {
                if (Flags.CURRENT_GAME_MODE == Constants.GameMode.MULTIPLAYER)
                    GameActivity.getInstance().setHeroicVector(heroicVector);
                else
                    LocalMultiplayerActivity.getInstance().setHeroicVector(heroicVector);

            }});
    }


    /**
     * The activity's onGameStateChanged therefore runs on the GL thread, not the UI thread.
     */
    public void changeGameState(final Constants.GameState gameState) {
        queueEvent(new Runnable(){
            @Override
            public void run() {
                if (Flags.CURRENT_GAME_MODE != Constants.GameMode.SAME_DEVICE)
                    GameActivity.getInstance().onGameStateChanged(gameState);
                else
                    LocalMultiplayerActivity.getInstance().onGameStateChanged(gameState);


            }});
    }

    public void clearVectors(final int player) {
        queueEvent(new Runnable(){
            @Override
            public void run() {
                mRenderer.clearVectors(player);
                requestRender();
            }});
    }

    public void initializeVectors(final int player) {
        queueEvent(new Runnable(){
            @Override
            public void run() {
                mRenderer.initializeFirstVectors(player);
                requestRender();
            }});
    }

    public void toggleColor() {
        queueEvent(new Runnable(){
            @Override
            public void run() {
                mRenderer.toggleColor();
                requestRender();
            }});
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mFocusX = detector.getFocusX();
            mFocusY = detector.getFocusY();

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The incremental factor multiplies the running zoom and is then clamped. For example,
            // 1.4 × 1.2 = 1.68 becomes 1.5. The renderer gets the new value directly from the UI
            // thread, not through queueEvent.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.4f, Math.min(mScaleFactor, 1.5f));

            mRenderer.setScaleFactor(mScaleFactor);

            invalidate();
            return true;
        }
    }

    private class GestureListener implements GestureDetector.OnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances in pixels are scaled by 2 over the UnitSingleton height for x and
            // width for y. For example, distanceX 100 with height 1000 gives moveX 0.2, which goes
            // to changeFocus as the negated second argument.
            float moveX = distanceX * 2 / UnitSingleton.getInstance().getHeight();
            float moveY = distanceY * 2 / UnitSingleton.getInstance().getWidth();
            Log.d("Move", "Move x,y: " + mScaleFactor + ", " + moveX + ", " + moveY);

            mRenderer.changeFocus(moveY, -moveX);


            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }


    /**
     * The track is generated and described on the calling thread, and the description is returned
     * at once. The renderer is set up later on the GL thread with that track and player 6's first
     * vectors.
     */
    public String createTrack() {
        Track track = new Track(TRACK_LENGTH, new Coords(0,0));
        final String description = track.getDescription();

        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setTrack(description);
                mRenderer.initializeFirstVectors(6);
                requestRender();
            }
        });
        return description;
    }

    /**
     * The counterpart of createTrack: it rebuilds a track from a received description and places
     * player 7's first vectors.
     */
    public void buildTrack(final String trackDescription) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setTrack(trackDescription);
                mRenderer.initializeFirstVectors(7);
                requestRender();
            }
        });
    }

    public MyGLRenderer getmRenderer() {
        return mRenderer;
    }

    /**
     * activeButton is stored immediately on the caller's thread, while the renderer's provisional
     * vector is updated later on the GL thread.
     */
    public void setTempVector(final RadioButton button) {
        activeButton = button;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setTempVector(button);
                requestRender();
            }
        });
    }

    /**
     * The accepted button is returned before the queued acceptance has run; it is whatever
     * setTempVector last stored.
     */
    public RadioButton validateClick() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.acceptTempVector();
                requestRender();
            }
        });
        return activeButton;
    }


    public void receiveEnemyMove(final int id) {
        Log.d("Enemy move received", "ID: " + id);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.addEnemyVector(id);
                requestRender();
            }
        });
    }

    /**
     * Called directly rather than queued, so it reads the renderer from the caller's thread.
     * GameActivity compares the returned array by reference.
     */
    public float[] getPlayersColor() {
        return mRenderer.getPlayersColor();
    }

    public static GameArea getInstance(){
        return instance;
    }

    public void nextMove(final Player player) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.nextMove(player);
                requestRender();
            }
        });
    }

    public void setPlayersColor( final float[] color) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.setPlayersColor(color);
                requestRender();
            }
        });
    }

    public void setTRACK_LENGTH(int TRACK_LENGTH) {
        this.TRACK_LENGTH = TRACK_LENGTH;
    }
}
