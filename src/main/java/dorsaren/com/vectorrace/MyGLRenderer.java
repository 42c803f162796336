package dorsaren.com.vectorrace;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import dorsaren.com.vectorrace.util.Background;
import dorsaren.com.vectorrace.util.Constants;
import dorsaren.com.vectorrace.util.Coords;
import dorsaren.com.vectorrace.util.Flags;
import dorsaren.com.vectorrace.util.GraphicObjectComposite;
import dorsaren.com.vectorrace.util.Player;
import dorsaren.com.vectorrace.util.SetPointGroup;
import dorsaren.com.vectorrace.util.Track;
import dorsaren.com.vectorrace.util.TrackFragmentCreator;
import dorsaren.com.vectorrace.util.UnitSingleton;
import dorsaren.com.vectorrace.util.Vector;

/**
 * Provides drawing instructions for a GLSurfaceView object.
 */

public class MyGLRenderer implements GLSurfaceView.Renderer {

    private Background mBackground;
    private Track mTrack;
    private GraphicObjectComposite mPlayersVectors;
    private GraphicObjectComposite mOpVectors;
    private GraphicObjectComposite mVectors;

    private Vector tempVector;
    private SetPointGroup setPoints;
    private Player currentPlayer;

    private float[] playersColor = Constants.colorRed;
    private float[] opColor = Constants.colorBlue;

    private Context context;
    private UnitSingleton units;
    private int mHeight, mWidth;

    private final float[] mMVPMatrix = new float[16];
    private final float[] mProjectionMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];

    private float mScaleFactor = 1.0f;
    private float mFocusX = 0;
    private float mFocusY = 0;

    //CONSTRUCTOR
    public MyGLRenderer(Context con, int height, int width) {
        context = con;
        mHeight = height;
        mWidth = width;
        units = UnitSingleton.getInstance();
        currentPlayer = new Player(Constants.colorRed, "DEFAULT");
    }

    @Override //This method is called on renderer session creation
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        mWidth = displayMetrics.widthPixels;
        mHeight = displayMetrics.heightPixels;
        // The pixel size from DisplayMetrics replaces the size passed to the constructor before
        // the units are updated.
        units.update(mWidth, mHeight);
        mTrack = new Track(0, new Coords(0, 0));

        Coords negativeLimits, positiveLimits;
        negativeLimits = new Coords(
                mTrack.getFirst().getmEnd().x - 10, mTrack.getFirst().getmEnd().y - 10);
        positiveLimits = new Coords(
                mTrack.getLast().getmEnd().x + 10, mTrack.getLast().getmEnd().y + 10);

        mBackground = new Background(negativeLimits, positiveLimits);
        tempVector = new Vector(new Coords(0, 0), new Coords(0, 0));
        mPlayersVectors = new GraphicObjectComposite();
        mOpVectors = new GraphicObjectComposite();
        mVectors = new GraphicObjectComposite();
        setPoints = new SetPointGroup(new Coords(2, 4));

        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
    }

    @Override //This method is called, when size of container surface changes
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float ratio = (float) width / height;
        Log.d("GLRenderer", "Width: " + width);

        //this projection matrix is applied to object coordinates
        //in the onDrawFrame() method
        Matrix.frustumM(mProjectionMatrix, 0, -ratio, ratio, -1, 1, 3, 15);
    }

    /**
     * Utility method for compiling a OpenGL shader.
     */
    public static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }

    //This method is called to draw the current frame
    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Set the camera position (View matrix)
        float zoomMaxLevel = -5f;

        Matrix.setLookAtM(mViewMatrix, 0, //openGL view matrix (filled in)
                0.0f + mFocusX, 0.0f + mFocusY, zoomMaxLevel / mScaleFactor,//position
                0.0f + mFocusX, 0.0f + mFocusY, 0,//a positional point the eye is looking at
                -1, 0, 0f); //a vector specifying the up vector of the camera

        // Calculate the final MVP matrix
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        // The draw order is back to front: background first, then the track, the accepted vectors,
        // the pending vector, and last the prediction points on top.
        mBackground.draw(mMVPMatrix);
        mTrack.draw(mMVPMatrix);
        mVectors.draw(mMVPMatrix);
        tempVector.draw(mMVPMatrix);
        setPoints.draw(mMVPMatrix);
    }

    /**
     * Changes scene focus, given by user.
     * <br><br>
     * The shift is scaled by the current zoom level; the focus is kept
     * within the background limits.
     *
     * @param changeFocusX change of X
     * @param changeFocusY change of Y
     */
    public void changeFocus(float changeFocusX, float changeFocusY) {
        float correlationIntensity = 3;
        // The touch shift is divided by the scale factor, so the same drag moves the focus less
        // when zoomed in.
        float tempX = mFocusX + correlationIntensity * changeFocusX / mScaleFactor;
        float tempY = mFocusY + correlationIntensity * changeFocusY / mScaleFactor;
        // Each axis is checked on its own, so a move out of bounds on one axis still applies on
        // the other. The focus stays at least one unit inside the background.
        if (tempX >= mBackground.getNegativeLimits().x + 1 &&
                tempX <= mBackground.getPositiveLimits().x - 1) {
            mFocusX = tempX;
        }

        if (tempY >= mBackground.getNegativeLimits().y + 1 &&
                tempY <= mBackground.getPositiveLimits().y - 1) {
            mFocusY = tempY;
        }
        Log.d("Focus changed.", "New focus:" + mFocusX + ", " + mFocusY);
    }

    public void setScaleFactor(float scaleFactor) {
        mScaleFactor = scaleFactor;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    /**
     * Gets set of players vectors, that are stored in Renderer.
     * All the players vectors are stored in GraphicObjectComposite type collection. <br>
     *
     * @return set of Renderer's players vectors
     * <br>
     * @see GraphicObjectComposite
     */
    public GraphicObjectComposite getPlayersVectors() {
        return mPlayersVectors;
    }

    /**
     * Adds a new player's vector shifted by the given distance.
     * <br>
     * This vector is automatically added in Renderer's PlayersVectors collection
     * <br>
     * If it's the first vector to add, it goes from (0, 0) to (0, 3);
     * Otherwise it starts at the end of the last vector set by player
     *
     * @param shift offset of the new vector's end relative to the last vector's end
     */
    public void addPlayersVector(Coords shift) {
        Vector tempVector;

        // An empty collection gets a fixed starting vector and shift is ignored; after
        // that each vector starts at the previous end.
        if (mPlayersVectors.getSize() == 0) {
            //If there is no vector in renderer's memory, create the starting vector
            tempVector = new Vector(new Coords(0, 0), new Coords(0, 3));
        } else {
            //Get last vector added to renderer's collection of players vectors
            Vector tv = (Vector) getPlayersVectors().getLast();

            //and create new vector that starts at the end of last vector, shifted by the given offset
            tempVector = new Vector(tv.getEnd(),
                    new Coords(tv.getEnd().x + shift.x, tv.getEnd().y + shift.y));
        }

        tempVector.setColor(playersColor);
        mPlayersVectors.addNew(tempVector);
        mVectors.addNew(tempVector);
        Log.d("GLRenderer", "New vector added.");

    }

    /**
     * Sets track by string data, one fragment code per character
     */
    public void setTrack(String data) {
        mTrack = new Track();
        TrackFragmentCreator tFC = new TrackFragmentCreator();

        // A leading 'T' is a prefix, not a fragment code. An empty string throws here, before any
        // fragment is built.
        if (data.charAt(0) == 'T'){
            data = data.substring(1);
        }

        for (int i = 0; i < data.length(); i++) {

            //Set correct starting point
            Coords cor;
            if (i == 0) {
                cor = new Coords(0, 0);
            } else {
                // Each fragment starts where the previous one ends, so fragments must be added in
                // order.
                cor = mTrack.getLast().getmEnd();
            }
            mTrack.addNew(tFC.buildFragment(data.charAt(i), cor));
            Log.d("GameEvent", "Track fragment build, code: " + data.charAt(i));
        }
        // The background is rebuilt from the new fragment ends, so the focus limits in changeFocus
        // follow the new track.
        prepareBackground();
        Log.d("Renderer", "Track set.");
    }

    private void prepareBackground() {
        ArrayList<Float> Xcoords = new ArrayList<>();
        ArrayList<Float> Ycoords = new ArrayList<>();
        Coords temp;

        for (int i = 0; i < mTrack.getSize(); i++) {
            //Find coords of the track
            temp = mTrack.getAt(i).getmEnd();
            Xcoords.add(temp.x);
            Ycoords.add(temp.y);
        }

        //Get borders of the track
        Coords negativeLimits, positiveLimits;
        // Limits are the bounding box of the fragment ends, padded by 10 units on each side. This
        // needs at least one fragment, because Collections.min throws on an empty list.
        negativeLimits = new Coords(
                Collections.min(Xcoords) - 10, Collections.min(Ycoords) - 10);
        positiveLimits = new Coords(
                Collections.max(Xcoords) + 10, Collections.max(Ycoords) + 10);

        //recreate the background
        mBackground = new Background(negativeLimits, positiveLimits);
    }

    /**
     * Converts screen coordinates (in pixels) into OpenGL coordinates, in place
     * @param TouchCoord touch position in pixels, overwritten with the converted values
     */
    public void inspectTouch(Coords TouchCoord) {
        // Pixels are scaled by 2/size, so a full screen width or height maps to 2 OpenGL units; no
        // origin shift is applied.
        TouchCoord.x = TouchCoord.x * 2 / units.getWidth();
        TouchCoord.y = TouchCoord.y * 2 / units.getHeight();
        Log.d("GLRenderer Touch", "OpenGL U:" + TouchCoord.x + ", " + TouchCoord.y);
    }

    /**
     * Updates position of current unplaced vector, depending on move option selected in graphical interface
     * <br><br>
     * There are 9 options to choose, corresponding to 9 positions of new acceleration vector the player can go as his next.
     * Each option shifts the end of the vector by -1, 0 or 1 on both axes.
     *
     * @param button RadioButton associated with correct position of next vector
     */
    public void setTempVector(RadioButton button) {
        Coords next = null, lastStart, lastEnd;
        // Colors are compared by reference, so the color must be the same Constants array
        // instance, not an equal copy. The chosen collection must already hold a vector, or
        // getLast is called on an empty collection.
        if (currentPlayer.getColor() == Constants.colorRed) {
            lastEnd = ((Vector) getPlayersVectors().getLast()).getEnd();
            lastStart = ((Vector) getPlayersVectors().getLast()).getStart();
        } else {
            lastEnd = ((Vector) mOpVectors.getLast()).getEnd();
            lastStart = ((Vector) mOpVectors.getLast()).getStart();
        }

        // The dotted prediction point is the last end plus the last displacement (end*2 - start),
        // where the next vector lands with no acceleration; e.g. start (2,0), end (2,2) gives
        // (2,4).
        setPoints.setCoords(new Coords(lastEnd.x * 2 - lastStart.x, lastEnd.y * 2 - lastStart.y));
        setPoints.setColor(playersColor);

        switch (button.getId()) {
            case R.id.ButtonRadio1:
                next = new Coords(-1, -1);
                break;
            case R.id.ButtonRadio2:
                next = new Coords(-1, 0);
                break;
            case R.id.ButtonRadio3:
                next = new Coords(-1, 1);
                break;
            case R.id.ButtonRadio4:
                next = new Coords(0, -1);
                break;
            case R.id.ButtonRadio5:
                next = new Coords(0, 0);
                break;
            case R.id.ButtonRadio6:
                next = new Coords(0, 1);
                break;
            case R.id.ButtonRadio7:
                next = new Coords(1, -1);
                break;
            case R.id.ButtonRadio8:
                next = new Coords(1, 0);
                break;
            case R.id.ButtonRadio9:
                next = new Coords(1, 1);
                break;
            default:
                break;
        }

        // The chosen option shifts the predicted end by at most one unit per axis; e.g. predicted
        // (2,4) with option (1,-1) gives (3,3). An id outside the nine buttons leaves next null,
        // so this line throws.
        float tempX = lastEnd.x * 2 - lastStart.x + next.x;
        float tempY = lastEnd.y * 2 - lastStart.y + next.y;
        Log.d("tempVector", "EndX 2");
        tempVector.setCoords(lastEnd, new Coords(tempX, tempY));
        Log.d("tempVector", "New coords: " + tempX + ", " + tempY);
    }

    public void acceptTempVector() {
        Vector v = tempVector;
        v.setColor(playersColor);
        if (Flags.CURRENT_GAME_MODE == Constants.GameMode.MULTIPLAYER) {
            mPlayersVectors.addNew(v);
            mVectors.addNew(v);
            // A new tempVector is created because v is now held by the collections; calling
            // setCoords on the old instance would change an accepted move.
            tempVector = new Vector(new Coords(0, 0), new Coords(0, 0));
            if (mTrack.hasCrossed(v)) {
                // After a crossing, a zero-length vector at the start point is appended, so the
                // next move begins from rest at the point the crossing move started from.
                Vector lastEmpty = new Vector(v.getStart(), v.getStart());
                mPlayersVectors.addNew(lastEmpty);
            }
        } else {
            if (currentPlayer.getColor() == Constants.colorRed) {
                mPlayersVectors.addNew(v);
                mVectors.addNew(v);
                tempVector = new Vector(new Coords(0, 0), new Coords(0, 0));
                if (mTrack.hasCrossed(v)) {
                    Vector lastEmpty = new Vector(v.getStart(), v.getStart());
                    mPlayersVectors.addNew(lastEmpty);
                }
            } else {
                mOpVectors.addNew(v);
                mVectors.addNew(v);
                tempVector = new Vector(new Coords(0, 0), new Coords(0, 0));
                if (mTrack.hasCrossed(v)) {
                    Vector lastEmpty = new Vector(v.getStart(), v.getStart());
                    mOpVectors.addNew(lastEmpty);
                }
            }
        }
    }

    public void addEnemyVector(int next) {
        Coords nextMove = null, lastStart, lastEnd;
        switch (next) {
            case 1:
                nextMove = new Coords(-1, -1);
                break;
            case 2:
                nextMove = new Coords(-1, 0);
                break;
            case 3:
                nextMove = new Coords(-1, 1);
                break;
            case 4:
                nextMove = new Coords(0, -1);
                break;
            case 5:
                nextMove = new Coords(0, 0);
                break;
            case 6:
                nextMove = new Coords(0, 1);
                break;
            case 7:
                nextMove = new Coords(1, -1);
                break;
            case 8:
                nextMove = new Coords(1, 0);
                break;
            case 9:
                nextMove = new Coords(1, 1);
                break;
            default:
                break;
        }
        lastEnd = ((Vector) mOpVectors.getLast()).getEnd();
        lastStart = ((Vector) mOpVectors.getLast()).getStart();
        // Same inertia rule as for the player: the new end is the previous end plus the previous
        // displacement plus the chosen shift. A value of next outside 1..9 leaves nextMove null,
        // so this line throws.
        float tempX = lastEnd.x * 2 - lastStart.x + nextMove.x;
        float tempY = lastEnd.y * 2 - lastStart.y + nextMove.y;
        tempVector.setCoords(lastEnd, new Coords(tempX, tempY));
        tempVector.setColor(opColor);
        // The shared tempVector object itself is stored, so it must be replaced with a fresh one
        // after this; reusing it would move the stored vector too.
        mOpVectors.addNew(tempVector);
        mVectors.addNew(tempVector);
        if (mTrack.hasCrossed(tempVector)) {
            Vector lastEmpty = new Vector(tempVector.getStart(), tempVector.getStart());
            mOpVectors.addNew(lastEmpty);
        }
        tempVector = new Vector(new Coords(0, 0), new Coords(0, 0));
    }

    /**
     * Places the starting vectors of both players next to each other across the track width.
     *
     * @param player 6 places the player at the lower coordinate and the opponent at the upper one;
     *               any other value swaps them.
     */
    public void initializeFirstVectors(int player) {
        int pVecCoord, opVecCoord;
        // For an even track width w the two pawns sit at w/2 and w/2+1; e.g. w=4 gives columns 2
        // and 3. Both starting vectors run from y=0 to y=2, so the first prediction point is y=4.
        pVecCoord = (int) Math.floor(TrackFragmentCreator.getTRACK_WIDTH() / 2.0);
        opVecCoord = (int) Math.ceil((TrackFragmentCreator.getTRACK_WIDTH() + 0.5) / 2.0);
        Vector toAdd;
        if (player == 6) {
            //If requested player, standard placement of pawns on game board
            toAdd = new Vector(new Coords(pVecCoord, 0), new Coords(pVecCoord, 2));
            toAdd.setColor(playersColor);
            mPlayersVectors.addNew(toAdd);
            mVectors.addNew(toAdd);
            toAdd = new Vector(new Coords(opVecCoord, 0), new Coords(opVecCoord, 2));
            toAdd.setColor(opColor);
            mOpVectors.addNew(toAdd);
            mVectors.addNew(toAdd);
        } else {
            //If requested opponent, reverse pawns placement on game bord
            toAdd = new Vector(new Coords(pVecCoord, 0), new Coords(pVecCoord, 2));
            toAdd.setColor(opColor);
            mOpVectors.addNew(toAdd);
            mVectors.addNew(toAdd);
            toAdd = new Vector(new Coords(opVecCoord, 0), new Coords(opVecCoord, 2));
            toAdd.setColor(playersColor);
            mPlayersVectors.addNew(toAdd);
            mVectors.addNew(toAdd);
        }
    }

    public float[] getPlayersColor() {
        return playersColor;
    }

    public void setPlayersColor(float[] pColor) {
        playersColor = pColor;
        // The opponent color is always the other of the two constants, compared by reference.
        if (pColor == Constants.colorRed) {
            opColor = Constants.colorBlue;
        } else {
            opColor = Constants.colorRed;
        }
    }

    public void clearVectors(int player) {
        mPlayersVectors = new GraphicObjectComposite();
        mOpVectors = new GraphicObjectComposite();
        mVectors = new GraphicObjectComposite();
        // The existing tempVector is reset in place, so a pending vector is cleared along with the
        // accepted ones. The player argument is not used.
        tempVector.setCoords(new Coords(0, 0), new Coords(0, 0));
        mFocusX = 0;
        mFocusY = 0;
    }

    public void nextMove(Player nextPlayer) {
        this.currentPlayer = nextPlayer;
        playersColor = this.currentPlayer.getColor();
        if (playersColor == Constants.colorRed) {
            opColor = Constants.colorBlue;
        } else {
            opColor = Constants.colorRed;
        }
    }

    /**
     * The player and opponent colors are swapped together, so they never end up equal.
     */
    public void toggleColor() {
        if (playersColor == Constants.colorRed) {
            playersColor = Constants.colorBlue;
            opColor = Constants.colorRed;
        } else {
            playersColor = Constants.colorRed;
            opColor = Constants.colorBlue;
        }
    }
}
