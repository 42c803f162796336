package dorsaren.com.vectorrace.util;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import dorsaren.com.vectorrace.MyGLRenderer;

/**
 * Draws a small X marker: two diagonal line segments centred on coords, each reaching size out
 * from the centre in x and y.
 */
public class SetPoint extends GraphicObject {
    static final int COORDS_PER_VERTEX = 3;
    private Coords coords;
    private float size;

    /**
     * The array is shared by reference, not copied, so changing its contents elsewhere changes
     * this marker's colour too.
     */
    private float color[] = Constants.colorRed;

    private FloatBuffer lineVertexBuffer;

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

    private int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float

    /**
     * Two vertices of three floats each; draw() overwrites indices 0, 1, 3 and 4, and the z values
     * at 2 and 5 stay 0.
     */
    float lineCoords[] = {
            -1.0f,  0.5f, -1f*0.0f,
            1.0f,  0.5f, -1f*0.0f
    };



    /**
     * This constructor leaves coords unset, so draw() would throw on coords.x until setCoords has
     * been called.
     */
    public SetPoint(){
        size = UnitSingleton.getInstance().getX()/4;
        // initialize vertex byte buffer for lineCoords' coordinates
        ByteBuffer bbl = ByteBuffer.allocateDirect(lineCoords.length * 4);
        // GL reads the buffer directly, so it has to use the platform's native byte order.
        bbl.order(ByteOrder.nativeOrder());
        lineVertexBuffer = bbl.asFloatBuffer();
        lineVertexBuffer.put(lineCoords);
        lineVertexBuffer.position(0);



        int vertexShader = MyGLRenderer.loadShader(GLES20.GL_VERTEX_SHADER,
                vertexShaderCode);
        int fragmentShader = MyGLRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentShaderCode);


        mProgram = GLES20.glCreateProgram();             // create empty OpenGL ES Program
        GLES20.glAttachShader(mProgram, vertexShader);   // add the vertex shader to program
        GLES20.glAttachShader(mProgram, fragmentShader); // add the fragment shader to program
        GLES20.glLinkProgram(mProgram);                  // creates OpenGL ES program executables
    }

    /**
     * The coords passed in are converted to screen units once here; later setCoords calls store
     * their argument unconverted.
     */
    public SetPoint(Coords coords){
        units = UnitSingleton.getInstance();
        xUnit=units.getX();
        this.coords=units.calculateUnits(coords);
        // The marker's half-width is a quarter of one x unit, so a unit of 0.2 gives arms reaching
        // 0.05 from the centre.
        size = xUnit/4;
        ByteBuffer bbl = ByteBuffer.allocateDirect(lineCoords.length * 4);
        bbl.order(ByteOrder.nativeOrder());
        lineVertexBuffer = bbl.asFloatBuffer();
        lineVertexBuffer.put(lineCoords);
        lineVertexBuffer.position(0);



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
        GLES20.glUseProgram(mProgram);

        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        Log.d("SetPoint","Coords, size: "+coords.x+", "+coords.y+", "+size);
        // First diagonal runs from bottom left to top right.
        lineCoords[0]=(coords.x-size);
        lineCoords[1]=(coords.y-size);
        lineCoords[3]=(coords.x+size);
        lineCoords[4]=(coords.y+size);
        // put() advances the position, so it must be reset to 0 before the pointer is handed to
        // GL.
        lineVertexBuffer.put(lineCoords);
        lineVertexBuffer.position(0);

        GLES20.glVertexAttribPointer(
                mPositionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                vertexStride, lineVertexBuffer);

        GLES20.glUniform4fv(mColorHandle, 1, color, 0);

        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 2);

        // Second diagonal runs from top left to bottom right. The buffer is rewritten only after
        // the first draw call has consumed it.
        lineCoords[0]=(coords.x-size);
        lineCoords[1]=(coords.y+size);
        lineCoords[3]=(coords.x+size);
        lineCoords[4]=(coords.y-size);
        lineVertexBuffer.put(lineCoords);
        lineVertexBuffer.position(0);

        GLES20.glVertexAttribPointer(
                mPositionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                vertexStride, lineVertexBuffer);

        GLES20.glUniform4fv(mColorHandle, 1, color, 0);

        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 2);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
    }



    public void setCoords(Coords coords){
        this.coords=coords;
    }



    public void setColor(float[] color){
        this.color=color;
    }


}
