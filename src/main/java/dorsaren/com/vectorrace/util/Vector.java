package dorsaren.com.vectorrace.util;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import dorsaren.com.vectorrace.MyGLRenderer;

public class Vector extends GraphicObject{
    // number of coordinates per vertex in this array
    static final int COORDS_PER_VERTEX = 3; //x y z
    /**
     * These arrays are static, so all instances share them; each draw overwrites them through
     * calculatePoints before loading the buffers. The z values are never written and stay 0.
     */
    static float squareCoords[] = {
            -1.0f,  1.0f, -0.0f,
            -1.0f, -0.0f, -0.0f,
            -1.0f,  1.0f, -0.0f,

            -1.0f, -0.0f, -0.0f
    }; //this is just a square
    static float triangleCoords[] = {
            -1.0f,  1.0f, -0.0f,
            -1.0f, -0.0f, -0.0f,
            -1.0f,  1.0f, -0.0f,
    };
    //just a triange - here coordinates are on the triangle ends
    private final String vertexShaderCode =
            // This matrix member variable provides a hook to manipulate
            // the coordinates of the objects that use this vertex shader
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 vPosition;" +
                    "void main() {" +
                    // the matrix must be included as a modifier of gl_Position
                    // Note that the uMVPMatrix factor *must be first* in order
                    // for the matrix multiplication product to be correct.
                    "  gl_Position = uMVPMatrix * vPosition;" +
                    "}";

    private final String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform vec4 vColor;" +
                    "void main() {" +
                    "  gl_FragColor = vColor;" +
                    "}";

    private FloatBuffer squareVertexBuffer;
    private FloatBuffer triangleVertexBuffer;
    private ShortBuffer drawListBuffer;

    private final int mProgram;
    private int mPositionHandle;
    private int mColorHandle;
    private int mMVPMatrixHandle;

    // Number of vertices in each array
    private int squareVertexCount = squareCoords.length / COORDS_PER_VERTEX;
    private int triangleVertexCount = triangleCoords.length / COORDS_PER_VERTEX;

    private int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float

    private float[] color = Constants.colorBlack;
    /**
     * Indices into the four square vertices (points 0, 1, 6 and 2 of calculatePoints), splitting
     * the line body into two triangles that share the 0-2 diagonal.
     */
    private short drawOrder[] = { 0, 1, 2, 0, 2, 3 };
    private Coords uStart = new Coords();
    private Coords uEnd = new Coords();
    private Coords startCoords;
    private Coords endCoords;
    private Coords headCoords;
    private Coords tailCoords;
    private Coords midCoords;
    private Coords leftCoords;
    private Coords rightCoords;

    // line half-width, head length and head half-width of the arrow
    float LW = 0.125f;
    /**
     * Head length of about 0.707. For a vector of length 2 the head base sits at x of about 1.293
     * and the tip at x = 2.
     */
    float HT = (float)(0.5*Math.sqrt(2));
    float WT = 0.5f;

    public Vector(Coords start, Coords end){
        this();
        setCoords(start, end);
    }
    //default constructor
    public Vector(){
        units = UnitSingleton.getInstance();
        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb = ByteBuffer.allocateDirect(
                // (# of coordinate values * 4 bytes per float)
                squareCoords.length * 4);
        // use the device hardware's native byte order
        bb.order(ByteOrder.nativeOrder());

        ByteBuffer bbT = ByteBuffer.allocateDirect(
                triangleCoords.length * 4);
        bbT.order(ByteOrder.nativeOrder());

        // create a floating point buffer from the ByteBuffer
        squareVertexBuffer = bb.asFloatBuffer();
        triangleVertexBuffer = bbT.asFloatBuffer();

        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(
                // (# of coordinate values * 2 bytes per short)
                drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        // The index list never changes, so it is filled once here rather than on every draw.
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        int vertexShader = MyGLRenderer.loadShader(GLES20.GL_VERTEX_SHADER,
                vertexShaderCode);
        int fragmentShader = MyGLRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderCode);

        // create empty OpenGL ES Program
        mProgram = GLES20.glCreateProgram();

        // add the vertex shader to program
        GLES20.glAttachShader(mProgram, vertexShader);

        // add the fragment shader to program
        GLES20.glAttachShader(mProgram, fragmentShader);

        // creates OpenGL ES program executables
        GLES20.glLinkProgram(mProgram);
    }

    //public methods
    @Override
    public void draw(float[] mvpMatrix){
        // The static arrays are refreshed for this vector's current start and end before they are
        // put into the buffers.
        calculatePoints();
        //load square
        squareVertexBuffer.put(squareCoords);
        // Rewinds the buffer so that both the next put and the GL read begin at the first float.
        squareVertexBuffer.position(0);

        //load triange head
        triangleVertexBuffer.put(triangleCoords);
        triangleVertexBuffer.position(0);
        // Add program to OpenGL ES environment
        GLES20.glUseProgram(mProgram);

        // get handle to vertex shader's vPosition member
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");

        // Enable a handle to the vertices
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        // Prepare the square coordinate data

        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                vertexStride, squareVertexBuffer);

        // get handle to fragment shader's vColor member
        mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");

        // Set color for drawing the square
        GLES20.glUniform4fv(mColorHandle, 1, this.color, 0);

        // get handle to shape's transformation matrix
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");

        // Pass the projection and view transformation to the shader
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        // Draw the square
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES, drawOrder.length,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);



        // Switches the same position attribute to the head triangle; the shader program and matrix
        // uniform set above stay in use.
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                vertexStride, triangleVertexBuffer);


        GLES20.glUniform4fv(mColorHandle, 1, this.color, 0); //rendering vector in right color

        // Draws the three head vertices directly, with no index list.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, triangleVertexCount);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(mPositionHandle);
    }

    /**
     * Stores the references without copying, so later changes to start or end show up on the next
     * draw.
     */
    public void setCoords(Coords start, Coords end){
        uStart = start;
        uEnd = end;
    }

    public void setColor(float[] color){
        this.color = color;
    }

    float l;

    /**
     * Builds the arrow in its own frame along the positive x axis from the origin, then rotates it
     * by the start-to-end direction and moves it to uStart. It must run before the static
     * coordinate arrays are copied into the buffers in draw.
     */
    private void calculatePoints(){
        // With start equal to end, l is 0 and the float divisions for COS and SIN below give NaN,
        // so every point becomes NaN.
        l = (float)Math.sqrt((uEnd.y - uStart.y)*(uEnd.y - uStart.y) + (uEnd.x - uStart.x)*(uEnd.x - uStart.x));
        Log.d("calcPoints", "vector's length:"+l);
        Coords points[] = new Coords[7]; //vector is drawn by 7 points

        //first calculate points as for horizontal vector
        points[0] = new Coords(0.0f, -LW);
        points[1] = new Coords(0.0f, LW);
        // Points 1, 6, 2 and 0 form the body rectangle of half-width LW, which ends where the head
        // begins at l - HT.
        points[6] = new Coords(l-HT, LW);
        points[2] = new Coords(l-HT, -LW);

        points[3] = new Coords(l-HT, -WT);
        points[4] = new Coords(l, 0.0f);
        points[5] = new Coords(l-HT, WT);
        Log.d("calcPoints", "Defined points: "+points[4].x+", "+points[4].y);

        //now rotate and translate
        //getting rotation matrix to multiply each point
        float COS = (uEnd.x - uStart.x) / l;
        float SIN = (uEnd.y - uStart.y) / l;
        Log.d("calcPoints", "Cos:"+COS);
        Log.d("calcPoints", "Sin:"+SIN);


        // The order matters: rotation is about the origin, so it must come before the shift to
        // uStart. Unit conversion comes last, on final positions.
        for(int i = 0; i < points.length; i++){
            points[i] = makeRotation(points[i], SIN, COS);
            points[i] = makeTranslation(points[i]);
            points[i] = units.calculateUnits(points[i]);
        }

        Log.d("calcPoints", "Start coords:"+uStart.x+", "+uStart.y);
        Log.d("calcPoints", "End coords:"+uEnd.x+", "+uEnd.y);

        //write points as vector coords
        squareCoords[0] = points[0].x;
        squareCoords[1] = points[0].y;

        squareCoords[3] = points[1].x;
        squareCoords[4] = points[1].y;

        squareCoords[6] = points[6].x;
        squareCoords[7] = points[6].y;

        squareCoords[9] = points[2].x;
        squareCoords[10] = points[2].y;

        triangleCoords[0] = points[3].x;
        triangleCoords[1] = points[3].y;

        triangleCoords[3] = points[5].x;
        triangleCoords[4] = points[5].y;

        triangleCoords[6] = points[4].x;
        triangleCoords[7] = points[4].y;

        Log.d("CalcPoints", "Triangle beginning:"+triangleCoords[0]+", "+triangleCoords[1]);
        Log.d("CalcPoints", "Square end:"+squareCoords[9]+", "+squareCoords[10]);

    }

    /**
     * Standard 2D rotation. The passed Coords is changed in place and also returned.
     */
    private Coords makeRotation(Coords coords, float SIN, float COS){
        float X, Y;
        X = coords.x * COS - coords.y * SIN;
        Y = coords.x * SIN + coords.y * COS;

        coords.x = X;
        coords.y = Y;
        return coords;
    }

    /**
     * Shifts a point by uStart in place, after rotation.
     */
    private Coords makeTranslation(Coords coords){
        coords.x += uStart.x;
        coords.y += uStart.y;
        return coords;
    }

    //getters
    public Coords getStart(){return uStart;}
    public Coords getEnd(){return uEnd;}
    public float[] getColor(){return color;}

}
