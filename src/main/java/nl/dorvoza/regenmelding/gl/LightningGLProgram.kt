/*
 * Draws lightning strikes as textured point sprites with OpenGL ES 2.0. initialize must run first:
 * it builds the program, stores attribute and uniform locations, creates one vertex buffer and
 * sets blending, and the other methods dereference those handles with !!. setData fills the buffer
 * with vertices of three floats each, and the setBounds, setRelativeTime and setTransparency
 * methods feed uniforms. render then draws a range of those vertices as points. The shaders place
 * each point on a Mercator-style map and fade and shrink it as the current time nears the strike's
 * time.
 */
package nl.dorvoza.regenmelding.gl

import android.opengl.GLES20.*
import java.nio.ByteBuffer
import java.nio.IntBuffer
import javax.inject.Inject

class LightningGLProgram @Inject constructor() : GLProgram() {
    private var timeAttribute: Int? = null
    private var coordinateAttribute: Int? = null
    private var topUniform: Int? = null
    private var bottomUniform: Int? = null
    private var leftUniform: Int? = null
    private var rightUniform: Int? = null
    private var currentTimeUniform: Int? = null
    private var transparencyUniform: Int? = null

    private var lightningBuffer: Int? = null

    fun initialize() {
        initializeProgram()

        useProgram { programId ->
            timeAttribute = glGetAttribLocation(programId, "Time")
            coordinateAttribute = glGetAttribLocation(programId, "Coordinate")

            topUniform = glGetUniformLocation(programId, "top")
            bottomUniform = glGetUniformLocation(programId, "bottom")
            leftUniform = glGetUniformLocation(programId, "left")
            rightUniform = glGetUniformLocation(programId, "right")

            currentTimeUniform = glGetUniformLocation(programId, "currentTime")
            transparencyUniform = glGetUniformLocation(programId, "transparency")

            // Enable generic vertex attribute array so we can use it to pass in data.
            glEnableVertexAttribArray(timeAttribute!!)
            glEnableVertexAttribArray(coordinateAttribute!!)

            // Create the lightning buffer.
            lightningBuffer = IntBuffer.allocate(1).let {
                glGenBuffers(1, it)
                it[0]
            }

            // The sampler uniform takes a texture unit index, so the lightning texture is expected
            // on the unit numbered by Texture.LIGHTNING's ordinal.
            glUniform1i(glGetUniformLocation(programId, "lightningTexture"), Texture.LIGHTNING.ordinal)

            // Blending for smooth opacity.
            glEnable(GL_BLEND)
            // Colour uses ordinary alpha blending, while destination alpha becomes source alpha
            // squared plus the existing destination alpha.
            glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_SRC_ALPHA, GL_ONE)
            glBlendEquationSeparate(GL_FUNC_ADD, GL_FUNC_ADD)
        }
    }

    override fun deinitialize() {
        super.deinitialize()
        // Throws if initialize never ran, because lightningBuffer is still null then.
        glDeleteBuffers(1, IntArray(1) { lightningBuffer!! }, 0)
    }

    fun render(offset: Int, count: Int) {
        useProgram { programId ->
            glBindBuffer(GL_ARRAY_BUFFER, lightningBuffer!!)

            // One vertex is 12 bytes: Time at byte 0, then the two Coordinate floats at byte 4.
            val stride = 3 * Float.SIZE_BYTES

            glVertexAttribPointer(timeAttribute!!, 1, GL_FLOAT, false, stride, 0 * Float.SIZE_BYTES)
            glVertexAttribPointer(coordinateAttribute!!, 2, GL_FLOAT, false, stride, 1 * Float.SIZE_BYTES)

            // offset and count are counted in vertices, not bytes.
            glDrawArrays(GL_POINTS, offset, count)
        }
    }

    fun setData(byteBuffer: ByteBuffer) {
        useProgram {
            glBindBuffer(GL_ARRAY_BUFFER, lightningBuffer!!)
            // The size passed is the buffer's capacity, and the upload replaces any earlier
            // contents of the GL buffer.
            glBufferData(GL_ARRAY_BUFFER, byteBuffer.capacity(), byteBuffer, GL_STATIC_DRAW)
        }
    }

    /**
     * The shader maps left..right, compared with Coordinate.y, and Mercator-projected bottom..top,
     * compared with Coordinate.x, onto clip space -1..1.
     */
    fun setBounds(top: Double, bottom: Double, left: Double, right: Double) {
        useProgram {
            glUniform1f(topUniform!!, top.toFloat())
            glUniform1f(bottomUniform!!, bottom.toFloat())
            glUniform1f(leftUniform!!, left.toFloat())
            glUniform1f(rightUniform!!, right.toFloat())
        }
    }

    /**
     * Compared in the shader with each vertex's Time, so both must use the same units and origin.
     */
    fun setRelativeTime(time: Double) {
        useProgram {
            glUniform1f(currentTimeUniform!!, time.toFloat())
        }
    }

    fun setTransparency(transparency: Double) {
        useProgram {
            glUniform1f(transparencyUniform!!, transparency.toFloat())
        }
    }

    /**
     * Worked case with ANIMATION_LENGTH 300 and Time 1000: at currentTime 850, size is map(850,
     * 700, 1000, 50, 0) = 25 and opacity is 0.5 times transparency. Before 700, the clamps give
     * size 50 and opacity 0. At or after 1000, size and opacity are 0. map_clamp's else branch
     * handles the descending 50 to 0 range.
     */
    override fun getVertexShaderSource() = """
#define M_PI 3.14159
#define ANIMATION_LENGTH (5.0 * 60.0)
#define START_SIZE 50.0

uniform highp float bottom, top, left, right;
uniform float currentTime;
uniform float transparency;

attribute float Time;
attribute highp vec2 Coordinate;

varying highp float opacity;

highp float map(highp float x, highp float in_min, highp float in_max, highp float out_min, highp float out_max)
{
    return (x - in_min) * (out_max - out_min) / (in_max - in_min) + out_min;
}

highp float map_clamp(highp float x, highp float in_min, highp float in_max, highp float out_min, highp float out_max) {
    x = map(x, in_min, in_max, out_min, out_max);
    if(out_max > out_min) {
        if(x > out_max)
            return out_max;
        if(x < out_min)
            return out_min;
    } else {
        if(x < out_max)
            return out_max;
        if(x > out_min)
            return out_min;
    }

    return x;
}

highp float lat2y(highp float a) {
    return 180.0 / M_PI * log(tan(M_PI / 4.0 + a * (M_PI / 180.0) / 2.0));
}

void main(void) {
    highp vec2 position = vec2(map(Coordinate.y, left, right, -1.0, 1.0), map(lat2y(Coordinate.x), lat2y(bottom), lat2y(top), -1.0, 1.0));
    gl_Position = vec4(position, 0.0, 1.0);

    gl_PointSize = map_clamp(currentTime, Time - ANIMATION_LENGTH, Time, START_SIZE, 0.0);
    if(currentTime < Time) {
        opacity = map_clamp(currentTime, Time - ANIMATION_LENGTH, Time, 0.0, 1.0) * transparency;
    } else {
        opacity = 0.0;
    }
}"""

    /**
     * Each fragment is white, and its alpha is the texture's z channel at the point coordinate
     * times opacity.
     */
    override fun getFragmentShaderSource() = """uniform sampler2D lightningTexture;

varying highp float opacity;

void main()
{
    gl_FragColor = vec4(1.0, 1.0, 1.0, texture2D(lightningTexture, gl_PointCoord).z * opacity);
}
"""
}
