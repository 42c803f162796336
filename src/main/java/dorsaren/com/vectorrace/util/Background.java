package dorsaren.com.vectorrace.util;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import dorsaren.com.vectorrace.MyGLRenderer;

/**
 * The squared paper of the race: a grid line at each whole unit over the rectangle between the
 * two given corners.
 */
public class Background extends GraphicObject {
    static final int COORDS_PER_VERTEX = 3;
    private Coords negativeLimits;
    private Coords positiveLimits;

    private FloatBuffer lineVertexBuffer;
    private int vertexCount;

    private final int mProgram;
    private int mPositionHandle;
    private int mColorHandle;
    private int mMVPMatrixHandle;

    private final String vertexShaderCode =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 vPosition;" +
                    "void main() {" +
                    "  gl_Position = uMVPMatrix * vPosition;" +
                    "}";

    private final String fragmentShaderCode =
            "precision mediump float;" +
                    "uniform vec4 vColor;" +
                    "void main() {" +
                    "  gl_FragColor = vColor;" +
                    "}";

    private int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float

    public Background(Coords negativeLimits, Coords positiveLimits) {
        this.negativeLimits = negativeLimits;
        this.positiveLimits = positiveLimits;
        units = UnitSingleton.getInstance();
        mColor = new float[]{0.85f, 0.85f, 0.85f, 1.0f};

        // Only whole units inside the limits get a line. For example, x limits -2.5 and 3.2 give
        // lines at -2 to 3, which is six lines.
        int firstX = (int) Math.ceil(negativeLimits.x), lastX = (int) Math.floor(positiveLimits.x);
        int firstY = (int) Math.ceil(negativeLimits.y), lastY = (int) Math.floor(positiveLimits.y);
        // Two vertices for each line: one line per whole x across the y span, and the reverse.
        vertexCount = 2 * (lastX - firstX + 1) + 2 * (lastY - firstY + 1);
        // Three floats per vertex. With 6 x lines and 4 y lines that is 2*6 + 2*4 = 20 vertices
        // and 60 floats.
        float lineCoords[] = new float[vertexCount * COORDS_PER_VERTEX];
        int n = 0;
        for (int x = firstX; x <= lastX; x++) {
            // Lines run the full span between the limits, not only between whole units, so they
            // reach the border.
            n = putLine(lineCoords, n, new Coords(x, negativeLimits.y), new Coords(x, positiveLimits.y));
        }
        for (int y = firstY; y <= lastY; y++) {
            n = putLine(lineCoords, n, new Coords(negativeLimits.x, y), new Coords(positiveLimits.x, y));
        }

        // Four bytes per float. GL reads client arrays from a direct buffer in native byte order.
        ByteBuffer bbl = ByteBuffer.allocateDirect(lineCoords.length * 4);
        bbl.order(ByteOrder.nativeOrder());
        lineVertexBuffer = bbl.asFloatBuffer();
        lineVertexBuffer.put(lineCoords);
        // Rewound so GL starts reading at the first vertex.
        lineVertexBuffer.position(0);

        // These GL calls need a current context, so a Background must be built on the GL thread.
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
     * Writes the two ends of a line, converted to screen units, from index n on; returns the
     * index after them. The z values stay 0.
     */
    private int putLine(float lineCoords[], int n, Coords start, Coords end) {
        for (Coords c : new Coords[]{units.calculateUnits(start), units.calculateUnits(end)}) {
            lineCoords[n] = c.x;
            lineCoords[n + 1] = c.y;
            n += COORDS_PER_VERTEX;
        }
        return n;
    }

    @Override
    public void draw(float[] mvpMatrix) {
        GLES20.glUseProgram(mProgram);

        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(
                mPositionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                vertexStride, lineVertexBuffer);

        mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");
        GLES20.glUniform4fv(mColorHandle, 1, mColor, 0);

        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        // GL_LINES pairs vertices in order, so each putLine pair is one grid line and vertexCount
        // stays even.
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertexCount);

        // Disabled again so later draws of other objects don't read this buffer.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        Log.d("Background", "Background drawn.");
    }

    public Coords getNegativeLimits() {
        return negativeLimits;
    }

    public Coords getPositiveLimits() {
        return positiveLimits;
    }
}
