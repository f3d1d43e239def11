/*
 * Draws one textured quad with OpenGL ES 2.0 and also supplies several shader sources for it.
 * Subclasses fill in the vertex and UV arrays, the shader sources, the context, the texture
 * resource and the texture unit before the GL callbacks run. onSurfaceCreated compiles and links
 * the shaders into mShaderProgram. onSurfaceChanged rebuilds the vertex, index and UV buffers,
 * uploads the texture and computes the projection-view matrix. render then feeds those buffers,
 * the matrix and the bound texture to that program and draws. The setup methods write buffers,
 * matrices and a texture handle that render later reads.
 */
package com.belberio.android.sdk.soundsystem.library.ui.scratchvinyl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Every GL call here needs the GL context to be current on the calling thread, so these methods
 * belong on the renderer thread.
 */
public abstract class VinylElement {

    public static final String LOG_TAG = "VinylElement";

    /**
     * These names are looked up in the linked program each frame, so they must match the
     * identifiers in the shader source. sSimpleVertexShader concatenates them once when the class
     * initialises, so reassigning them later does not change that string.
     */
    protected static String PROJECTION_MATRIX = "u_mvpMatrix";

    protected static String POSITION_COORD_IN = "a_position";
    protected static String TEXTURE_COORD_IN = "a_texCoord";
    protected static String TEXTURE_COORD_OUT = "v_texCoord";
    protected static String TEXTURE_SAMPLER = "s_texture";
    protected static String TEXTURE_OFFSET = "u_offset";

    protected static String VIEW_WIDTH = "u_width";
    protected static String VIEW_HEIGHT = "u_height";

    protected static String VINYL_LEFT_OFFSET = "u_leftOffset";
    protected static String VINYL_RADIUS = "u_radius";

    protected static String PORTION_TEXTURE = "u_portionTexture";

    protected static String RATIO_TEXTURE_X = "u_ratio_texture_x";
    protected static String RATIO_POSITION = "u_ratio_position";


    /**
     * The program name is set by onSurfaceCreated and read by every location lookup in render.
     */
    protected int mShaderProgram;

    /**
     * These are direct, native-order buffers rebuilt by setupVertices and setupTexture; render
     * reads them, so those methods must run before the first draw.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer uvBuffer;
    private ShortBuffer drawListBuffer;

    protected String mVertexShader;

    protected String mFragmentShader;

    protected Context mContext;

    private int mTextureHandle;

    /**
     * Holds projection times view; onSurfaceChanged fills it and render uploads it as the matrix
     * uniform.
     */
    protected final float[] mtrxProjectionAndView = new float[16];
    protected final float[] mtrxProjection = new float[16];
    protected final float[] mtrxView = new float[16];

    protected float mViewWidth;
    protected float mViewHeight;
    /**
     * mTextureUnitId is the enum passed to glActiveTexture, while mTextureUnitIdInt is the plain
     * index written to the sampler uniform. Both must name the same unit, for example GL_TEXTURE1
     * with 1, or the shader samples a different texture.
     */
    protected int mTextureUnitId;
    protected int mTextureUnitIdInt;
    protected int mTextureResourceId;

    /**
     * When true the resource is read as raw ETC1 data; otherwise it is decoded as a bitmap.
     */
    protected boolean isTextureOptimized;

    /**
     * render reads uvs as two floats per vertex and vertices as three, tightly packed; the indices
     * reach vertex 3, so four vertices are expected.
     */
    protected float[] uvs;
    protected float[] vertices;

    private short indices[];

    protected float mLeftOffset;

    /**
     * Called when the surface size changes.
     */
    public void onSurfaceChanged(int width, int height) {
        // Buffers are rebuilt from the current arrays and the texture is uploaded again on every
        // size change, so subclasses can change vertices or uvs before this call.
        setupVertices();
        setupTexture();

        mViewWidth = width;
        mViewHeight = height;

        // Adjust the viewport based on geometry changes,
        // such as screen rotation
        GLES20.glViewport(0, 0, (int) mViewWidth, (int) mViewHeight);

        for (int i = 0; i < 16; i++) {
            mtrxProjection[i] = 0.0f;
            mtrxView[i] = 0.0f;
            mtrxProjectionAndView[i] = 0.0f;
        }

        // With x and y spanning -1..1 and the camera at z=1 looking at the origin, quad corners at
        // (±1, ±1, 0) land on the viewport corners. Their eye depth of -1 falls inside the 0..50
        // near/far range.
        Matrix.orthoM(mtrxProjection, 0, -1f, 1f, -1f, 1f, 0, 50);
        Matrix.setLookAtM(mtrxView, 0, 0f, 0, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        // The order of the product matters: view is applied to a vertex first, then projection.
        Matrix.multiplyMM(mtrxProjectionAndView, 0, mtrxProjection, 0, mtrxView, 0);
    }

    /**
     * Called when new OpenGl surface has been created.
     */
    public void onSurfaceCreated() {
        // prepare shaders and OpenGL program
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER,
                mVertexShader);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER,
                mFragmentShader);

        mShaderProgram = GLES20.glCreateProgram();             // create empty OpenGL Program
        GLES20.glAttachShader(mShaderProgram, vertexShader);   // add the vertex shader to program
        GLES20.glAttachShader(mShaderProgram, fragmentShader); // add the fragment shader to program
        GLES20.glLinkProgram(mShaderProgram);                  // create OpenGL program executables

        // This leaves no program current after linking.
        GLES20.glUseProgram(0);
    }

    public void render() {
        // Locations are queried by name on every call instead of being cached.
        int mPositionHandle = GLES20.glGetAttribLocation(mShaderProgram, POSITION_COORD_IN);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        // A stride of 0 means the three floats of each vertex are packed back to back.
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        int mTexCoordLoc = GLES20.glGetAttribLocation(mShaderProgram, TEXTURE_COORD_IN);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2,  GLES20.GL_FLOAT, false, 0,     uvBuffer);

        int mtrxProjectionAndViewHandle = GLES20.glGetUniformLocation(mShaderProgram, PROJECTION_MATRIX);
        GLES20.glUniformMatrix4fv(mtrxProjectionAndViewHandle, 1, false, mtrxProjectionAndView, 0);

        int sTexture = GLES20.glGetUniformLocation(mShaderProgram, TEXTURE_SAMPLER);
        // The sampler takes the unit index, not the GL_TEXTUREn enum.
        GLES20.glUniform1i(sTexture, mTextureUnitIdInt);


        // Set the active texture unit.
        GLES20.glActiveTexture(mTextureUnitId);
        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureHandle);


        // Draw the square
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLE_STRIP, indices.length,
                GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        // Unbinding after the draw keeps later texture calls from changing this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    /**
     * This also builds uvBuffer, so render depends on this method as well as setupVertices.
     */
    protected void setupTexture() {

        // Each float takes 4 bytes; native order is needed so GL reads the values correctly from
        // the direct buffer.
        ByteBuffer bb = ByteBuffer.allocateDirect(uvs.length * 4);
        bb.order(ByteOrder.nativeOrder());

        uvBuffer = bb.asFloatBuffer();
        uvBuffer.put(uvs);
        ((Buffer) uvBuffer).position(0);

        // Generate Textures, if more needed, alter these numbers.
        int[] texturenames = new int[1];
        // The generated name is stored in mTextureHandle for render to bind.
        GLES20.glGenTextures(1, texturenames, 0);

        mTextureHandle = texturenames[0];

        // Set the active texture unit.
        GLES20.glActiveTexture(mTextureUnitId);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texturenames[0]);

        // Only level 0 is uploaded, so the minifying filter must not use mipmaps or the texture
        // would be incomplete and sample as black.
        int filterType = GLES20.GL_LINEAR;

        // Set filtering
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filterType);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filterType);

        // Set wrapping mode
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        // Clamp-to-edge, together with non-mipmap filtering, also lets ES 2.0 sample textures
        // whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // load the texture

        // Temporary create a bitmap
        if (!isTextureOptimized) {
            Bitmap mTextureWrapping = BitmapFactory.decodeResource(mContext.getResources(), mTextureResourceId);

            // Mirror the bitmap horizontally
            android.graphics.Matrix m = new android.graphics.Matrix();
            // A scale of -1 in x mirrors the image left to right: a pixel at column x moves to
            // width-1-x.
            m.preScale(-1, 1);
            Bitmap mTextureWrappingFlipY = Bitmap.createBitmap(mTextureWrapping, 0, 0, mTextureWrapping.getWidth(), mTextureWrapping.getHeight(), m, false);
            mTextureWrappingFlipY.setDensity(DisplayMetrics.DENSITY_DEFAULT);


            // This uploads level 0, taking its format from the mirrored bitmap.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mTextureWrappingFlipY, 0);

            // GL keeps its own copy after texImage2D, so both bitmaps can be recycled at once.
            mTextureWrappingFlipY.recycle();

            // Recycle the bitmap, since its data has been loaded into OpenGL.
            mTextureWrapping.recycle();
        } else {
            // ETC1 compressed texture stored as a raw resource
            InputStream inputStream = mContext.getResources().openRawResource(mTextureResourceId);
            try {
                // If the device lacks ETC1 support, ETC1Util decodes the data and uploads it as
                // RGB 565, the fallback format and type given here. On an IOException the trace is
                // printed and the texture keeps no image.
                ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Unbinding here stops later texture parameter or upload calls from touching this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void setupVertices() {
        // Drawn as a six-index triangle strip, these yield triangles (0,1,2), (1,2,0), the
        // degenerate (2,0,2) and (0,2,3), which together cover the quad.
        indices = new short[]{0, 1, 2, 0, 2, 3};

        // Four bytes per float; the position is reset to 0 afterwards so GL reads from the first
        // vertex.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());

        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);

        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(indices.length * 2);
        // Each short index takes two bytes, hence indices.length * 2 above.
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(indices);
        ((Buffer) drawListBuffer).position(0);
    }

    /**
     * Creates a shader of the given type, compiles the source and returns the shader name for
     * attaching to a program.
     */
    public static int loadShader(int type, String shaderCode){

        // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
        // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
        int shader = GLES20.glCreateShader(type);

        // add the source code to the shader and compile it
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        return shader;
    }

    protected abstract void setDeckId(int deckId);


    /**
     * This pair passes positions through without any matrix and fills every fragment with the
     * single colour u_color.
     */
    public static final String sBasicVertexShader =
            "attribute vec4 a_position;" +
                    "void main() {" +
                    "   gl_Position = a_position;" +
                    "}";

    public static final String sBasicFragmentShader =
            "precision lowp float;" +
                    "uniform vec4 u_color;" +
                    "void main() {" +
                    "   gl_FragColor = u_color;" +
                    "}";

    /**
     * Positions are transformed by the projection-view matrix and the texture coordinates are
     * passed on unchanged.
     */
    public static final String sDefaultVertexShader = "uniform mat4   u_mvpMatrix;" +
            "attribute vec4 a_position;" +
            "attribute vec2 a_texCoord;" +
            "varying vec2   v_texCoord;" +
            "void main() {" +
            "   gl_Position = u_mvpMatrix * a_position;" +
            "   v_texCoord  = a_texCoord;" +
            "}";

    /**
     * After the matrix, x is scaled and shifted, and the y texture coordinate is squeezed around
     * 0.5. For example, ratios of 0.5 with an offset of 0.5 move x from -1..1 to 0..1, and map y
     * coordinates 0..1 to 0.25..0.75.
     */
    public final static String sSimpleVertexShader = "uniform mat4   " + PROJECTION_MATRIX + ";" +
            "attribute vec4 " + POSITION_COORD_IN + ";" +
            "attribute vec2 " + TEXTURE_COORD_IN + ";" +
            "varying vec2   " + TEXTURE_COORD_OUT + ";" +
            "uniform float   " + VINYL_LEFT_OFFSET + ";" + // Offset on x to center vinyl on vinyl (and not screen)
            "uniform float   " + RATIO_TEXTURE_X + ";" + // to allow to scale vinyl to half screen
            "uniform float   " + RATIO_POSITION + ";" + // to allow to scale vinyl to half screen
            "void main() {" +
            "   gl_Position = " + PROJECTION_MATRIX + " * " + POSITION_COORD_IN + ";" +
            "   gl_Position.x = (gl_Position.x * " + RATIO_POSITION + ") + " + VINYL_LEFT_OFFSET + ";" +
            "   v_texCoord.y  = a_texCoord.y * " + RATIO_TEXTURE_X + " + (1.0 - " + RATIO_TEXTURE_X + " ) * 0.5 ;" +
            "   v_texCoord.x  = a_texCoord.x;" +
            "}";

    public final static String sSimpleFragmentShader = "precision lowp float;" +
            "varying vec2       " + TEXTURE_COORD_OUT + ";" +
            "uniform sampler2D  " + TEXTURE_SAMPLER + ";" +
            "void main() {" +
            "   gl_FragColor = texture2D(" + TEXTURE_SAMPLER + ", " + TEXTURE_COORD_OUT + ");" +
            "}";


    public static final String sCurvedVertexShader = "uniform mat4   u_mvpMatrix;\n" +
            "attribute vec4\ta_position;\n" +
            "attribute vec2 a_texCoord;" +
            "varying vec2   v_texCoord;" +
            "void main() {\n" +
            "   gl_Position = u_mvpMatrix * a_position;\n" +
            "   v_texCoord = a_texCoord;" +
            "}\n";


    /**
     * Each pixel is mapped into polar coordinates and sampled by angle and radius. Pixels left of
     * u_leftOffset get ceilFactor 0, and pixels at radius 1 or more get flipValue 0, so both draw
     * black. The angle from acos lies in 0..π; multiplying by 1/π gives 0..1, scaled by
     * u_portionTexture and shifted by u_offset. The radius becomes 1 - y in the texture. Example:
     * width 1000, leftOffset 200, radius 400, height 800 gives zoom factors 2 and 1. Pixel (400,
     * 400) then has yy 0.5, xx 0, r 0.5 and angle π/2, so it samples (u_offset + 0.5·portion,
     * 0.5).
     */
    public static final String sCurvedFragmentShader = "precision lowp float;\n" +
            "uniform sampler2D s_texture;\n" +
            "uniform float u_leftOffset;\n" +
            "uniform float u_offset;\n" +
            "uniform float u_width;\n" +
            "uniform float u_height;\n" +
            "uniform float u_radius;\n" +
            "uniform float u_portionTexture;\n" +
            "void main() {\n" +

            "    float facteurZoomX = (u_width - u_leftOffset) / u_radius;\n" +
            "    float facteurZoomY = u_height / (2.0 * u_radius);\n" +

            "    float ceilFactor = 1.0;\n" +
            "    float yy = (gl_FragCoord.x - u_leftOffset) / ((u_width - u_leftOffset) * 1.0);\n" +
            "    ceilFactor = max(ceil(yy), 0.0);\n" +


            "    float xx = gl_FragCoord.y / (u_height * 1.0);\n" +
            "    yy = ((1.0 - yy) * facteurZoomX) + (1.0 - facteurZoomX);\n" +
            "    xx = ((xx - 0.5) * 2.0) * facteurZoomY;\n" +

            "    float r = sqrt((xx * xx) + (yy * yy));\n" +

            "    float alpha = 0.0;\n" +
            "    float lol = xx/r;\n" +
            "    lol = clamp(lol, -1.0, 1.0);\n" +
            "    alpha = acos(lol);" +
            "    xx = alpha * 0.31830988618;\n" +
            "    yy = r;\n" +

            // 1.0 inside the unit circle, 0.0 outside
            "    float flipValue = (r * -1.0) + 1.0;\n" +
            "    flipValue = max(ceil(flipValue), 0.0);\n" +
            "    xx = xx * u_portionTexture;\n" +

            "    gl_FragColor = ceilFactor * flipValue * texture2D(s_texture, vec2(u_offset + xx, (1.0 - yy)));\n" +
            "}\n";


}
