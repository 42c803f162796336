/*
 * Renders a straight track boundary between two game points as a thin filled rectangle, and tests
 * whether a move vector crosses it. Each draw rebuilds the rectangle's corners from the current
 * endpoints by rotating and shifting a template band. It converts them to screen units through
 * UnitSingleton, uploads them and draws two indexed triangles. Crossing tests treat the edge as
 * either vertical or horizontal and intersect infinite lines before checking the edge's span. Each
 * instance links its own GL program, so construction needs a current GL context.
 */
package dorsaren.com.vectorrace.util;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import dorsaren.com.vectorrace.MyGLRenderer;

public class TrackEdge extends GraphicObject {
    static final int COORDS_PER_VERTEX = 3;
    /**
     * Edge length, recomputed by calculatePoints on each draw.
     */
    float l;
    protected Coords mStart;
    protected Coords mEnd;
    protected float mColor[] = Constants.colorBlack;
    /**
     * Half the band's thickness in game units, so the drawn edge is 0.25 units wide before
     * conversion.
     */
    private float lineWidth = 0.125f;
    private UnitSingleton units;

    private FloatBuffer squareVertexBuffer;
    private ShortBuffer drawListBuffer;

    private final int mProgram;
    private int mPositionHandle;
    private int mColorHandle;
    private int mMVPMatrixHandle;


    private final String vertexShaderCode =
            // This matrix member variable provides a hook to manipulate
            // the coordinates of the objects that use this vertex shader
            "uniform mat4 uMVPMatrix;" +

                    "attribute vec4 vPosition;" +

                    "void main() {" +
                    // The matrix must be included as a modifier of gl_Position.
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

    private int vertexCount = triangleCoords.length / COORDS_PER_VERTEX;
    private int vertexStride = COORDS_PER_VERTEX * 4;

    /**
     * Initial corners. calculatePoints overwrites the x and y of all four before each upload and
     * leaves each z at 0.
     */
    float squareCoords[] = { -5.0f,  5.0f, 0.0f,   // top left
            -5.0f, -5.0f, 0.0f,   // bottom left
            5.0f, -5.0f, 0.0f,   // bottom right
            5.0f,  5.0f, 0.0f }; // top right

    /**
     * Two triangles, corners 0-1-2 and 0-2-3, sharing the diagonal from corner 0 to corner 2.
     */
    private short drawOrder[] = { 0, 1, 2, 0, 2, 3 };

    public TrackEdge(){
        units = UnitSingleton.getInstance();

        // Left empty here; draw fills it every frame from squareCoords.
        ByteBuffer bb = ByteBuffer.allocateDirect(squareCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        squareVertexBuffer = bb.asFloatBuffer();

        // Two bytes per short index. It is filled once because the drawing order never changes.
        ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        // prepare shaders and OpenGL program
        int vertexShader = MyGLRenderer.loadShader(GLES20.GL_VERTEX_SHADER,
                vertexShaderCode);
        int fragmentShader = MyGLRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderCode);

        mProgram = GLES20.glCreateProgram();             // create empty OpenGL ES Program
        GLES20.glAttachShader(mProgram, vertexShader);   // add the vertex shader to program
        GLES20.glAttachShader(mProgram, fragmentShader); // add the fragment shader to program
        GLES20.glLinkProgram(mProgram);                  // creates OpenGL ES program executables
    }

    public TrackEdge(Coords Start, Coords End)
    {
        this.mStart = Start;
        this.mEnd = End;
        units = UnitSingleton.getInstance();

        ByteBuffer bb = ByteBuffer.allocateDirect(squareCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        squareVertexBuffer = bb.asFloatBuffer();

        ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        // prepare shaders and OpenGL program
        int vertexShader = MyGLRenderer.loadShader(GLES20.GL_VERTEX_SHADER,
                vertexShaderCode);
        int fragmentShader = MyGLRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderCode);

        mProgram = GLES20.glCreateProgram();             // create empty OpenGL ES Program
        GLES20.glAttachShader(mProgram, vertexShader);   // add the vertex shader to program
        GLES20.glAttachShader(mProgram, fragmentShader); // add the fragment shader to program
        GLES20.glLinkProgram(mProgram);                  // creates OpenGL ES program executables
    }

    @Override
    public void draw(float[] mvpMatrix) {

        units=UnitSingleton.getInstance();

        // Corners are recomputed every frame, so a new end set through setmEnd shows on the next
        // draw. position(0) makes GL read from the first vertex.
        calculatePoints();

        squareVertexBuffer.put(squareCoords);
        squareVertexBuffer.position(0);

        GLES20.glUseProgram(mProgram);

        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        GLES20.glVertexAttribPointer(
                mPositionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                vertexStride, squareVertexBuffer);

        mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");
        GLES20.glUniform4fv(mColorHandle, 1, mColor, 0);

        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        // Six indices from drawListBuffer yield the two triangles of the rectangle.
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES, drawOrder.length,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        Log.d("TrackEdge","Track edge drawn.");
    }

    /**
     * Builds a band from 0 to l along x, rotates it by the edge's angle, moves it to mStart, then
     * converts it to screen units. For start (0,0) and end (3,4): l=5, COS=0.6 and SIN=0.8. Corner
     * (0,-0.125) becomes (0.1,-0.075) and corner (5,0.125) becomes (2.9,4.075). Equal endpoints
     * make l zero, so COS and SIN become NaN.
     */
    protected void calculatePoints(){
        l= (float)Math.sqrt((mEnd.y-mStart.y)*(mEnd.y-mStart.y) +
                (mEnd.x-mStart.x)*(mEnd.x-mStart.x));
        Log.d("calcPoints Edge", "vector's length:"+l);
        Coords coords[]= {new Coords(0,-lineWidth),
                new Coords(0,lineWidth),
                new Coords(l,lineWidth),
                new Coords(l,-lineWidth)};

        float COS = (mEnd.x-mStart.x)/l;
        float SIN = (mEnd.y-mStart.y)/l;

        for(int i=0; i<coords.length; i++)
        {

            coords[i]= makeRotation(coords[i],SIN,COS);
            coords[i]= makeTranslation(coords[i]);
            coords[i] = units.calculateUnits(coords[i]);
        }


        squareCoords[0]= coords[0].x;
        squareCoords[1]= coords[0].y;
        squareCoords[3]= coords[1].x;
        squareCoords[4]= coords[1].y;
        squareCoords[6]= coords[2].x;
        squareCoords[7]= coords[2].y;
        squareCoords[9]= coords[3].x;
        squareCoords[10]= coords[3].y;
        Log.d("CalcPoints Edge", "Square end:"+squareCoords[9]+", "+ squareCoords[10]);
    }

    /**
     * Rotates about the origin by the angle with the given sine and cosine, changing the passed
     * object in place and returning it.
     */
    protected Coords makeRotation(Coords coords, float SIN, float COS){
        float X = coords.x*COS-coords.y*SIN;
        float Y = coords.x*SIN+coords.y*COS;

        coords.x=X;
        coords.y=Y;

        return coords;
    }

    /**
     * Shifts the point in place by mStart, so rotation must come first for the band to pivot on
     * the start point.
     */
    protected Coords makeTranslation(Coords coords){
        coords.x+=mStart.x;
        coords.y+=mStart.y;

        return coords;
    }

    public Coords getmStart() {
        return mStart;
    }

    public Coords getmEnd() {
        return mEnd;
    }

    public void setmEnd(Coords end){
        this.mEnd = end;
    }

    @Override
    public void setmColor(float Color[]){
        this.mColor = Color;
    }

    /**
     * Returns true when the vector meets the edge. The edge counts as vertical when its x extent
     * is under 1 and as horizontal otherwise. Both lines are written as a*x+b*y=c and solved by
     * Cramer's rule, and the crossing must then lie within the edge's span.
     */
    public boolean hasCrossed(Vector vector){
        Coords vectS = vector.getStart();
        Coords vectEND = vector.getEnd();
        boolean intersection=false;

        if (Math.abs(mEnd.x-mStart.x)<1){       //odcinek pionowy
            // If both vector endpoints lie beyond the same end of the edge in x, there is no
            // crossing. The test compares against mStart.x on one side and mEnd.x on the other.
            if((vectS.x < mStart.x && vectEND.x < mStart.x) ||
                    (vectS.x > mEnd.x && vectEND.x > mEnd.x)){
                return intersection;
            }
            else{
                // A product below 1 means the endpoints lie on opposite sides of the edge's x, or
                // close to it.
                if ((mEnd.x-vectS.x)*(mEnd.x-vectEND.x)<1){
                    // aV and bV describe the vector as y=aV*x+bV and are used only when the vector
                    // is not vertical. A vertical vector becomes x=vectEND.x instead.
                    float aV = (vectEND.y-vectS.y)/(vectEND.x-vectS.x);
                    float bV = vectS.y-(vectS.x*aV);
                    float aT=1;
                    float bT=0;
                    float cT=mEnd.x;
                    float aS, bS, cS;

                    if ((vectEND.x-vectS.x)!=0){
                        aS=(-aV);
                        bS=1;
                        cS=bV;
                    } else {
                        aS=1;
                        bS=0;
                        cS=vectEND.x;
                    }

                    // W is the determinant. Zero means the lines are parallel, so a vertical
                    // vector never crosses a vertical edge here.
                    float W=aT*bS-bT*aS;

                    if (W==0) {
                        return intersection;
                    } else {
                        // Example: edge (5,0)-(5,10) and vector (3,2)-(7,6) give aV=1, bV=-1, W=1,
                        // Wx=5 and Wy=4. The crossing (5,4) lies within y 0..10, so the result is
                        // true.
                        float Wx = cT*bS-bT*cS;
                        float Wy = aT*cS-cT*aS;
                        Coords crossPoint = new Coords(Wx/W, Wy/W);

                        if (crossPoint.y>=mStart.y && crossPoint.y<=mEnd.y ||
                                crossPoint.y<=mStart.y && crossPoint.y>=mEnd.y) {
                            intersection = true;
                            Log.d("TrackEdge","Collision coords: "+crossPoint.x+", "+crossPoint.y);
                        }
                    }
                }
            }
        } else {
            // The horizontal case mirrors the vertical one with the axes swapped: the edge line is
            // y=mEnd.y and the span check uses x.
            if ((vectS.y < mStart.y && vectEND.y < mStart.y) ||
                    (vectS.y > mEnd.y && vectEND.y > mEnd.y)){
                return false;
            } else {
                if ((mEnd.y-vectS.y)*(mEnd.y-vectEND.y)<1){
                    float aV = (vectEND.y-vectS.y)/(vectEND.x-vectS.x);
                    float bV = vectS.y-(vectS.x*aV);
                    float aT=0;
                    float bT=1;
                    float cT=mEnd.y;
                    float aS, bS, cS;

                    if ((vectEND.x-vectS.x)!=0){
                        aS=(-aV);
                        bS=1;
                        cS=bV;
                    } else {
                        aS=1;
                        bS=0;
                        cS=vectEND.x;
                    }

                    float W=aT*bS-bT*aS;

                    // A horizontal vector gives W zero here and so no crossing.
                    if (W==0) {
                        return intersection;
                    } else {
                        float Wx = cT*bS-bT*cS;
                        float Wy = aT*cS-cT*aS;
                        Coords crossPoint = new Coords(Wx/W, Wy/W);

                        if (crossPoint.x>=mStart.x && crossPoint.x<=mEnd.x ||
                                crossPoint.x<=mStart.x && crossPoint.x>=mEnd.x) {
                            intersection = true;
                            Log.d("TrackEdge","Collision coords: "+crossPoint.x+", "+crossPoint.y);
                        }
                    }
                }
            }
        }

        return intersection;


    }


}
