/*
 * Draws an indexed triangle mesh whose vertices carry a texture coordinate, a map coordinate and a
 * flow vector. It blends two textures shifted along a flow texture and colours the result through
 * a lookup texture. initialize must run first: it builds the program, caches attribute and uniform
 * locations in nullable fields, creates both GL buffers and binds each texture handle in textures
 * to the unit matching its Texture ordinal. Callers then upload geometry with
 * setVertexIndexBuffer, set uniforms through the setters and call render, while swapTextures moves
 * handles between units without reuploading. Methods that dereference a cached location or buffer
 * with !! throw if initialize has not run.
 */
package nl.dorvoza.regenmelding.gl

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import javax.inject.Inject
import nl.dorvoza.regenmelding.common.bytesPerFloat
import nl.dorvoza.regenmelding.common.bytesPerShort

class MainGLProgram @Inject constructor() : GLProgram() {
    /**
     * Texture handles indexed by Texture ordinal; this class keeps the handle at index i bound to
     * unit GL_TEXTURE0 + i, both in initialize and in swapTextures.
     */
    private val textures = IntArray(Texture.values().count())

    /**
     * GL buffer names from glGenBuffers, null until initialize; render, setVertexIndexBuffer and
     * deinitialize dereference them with !!.
     */
    private var indexBuffer: Int? = null
    private var vertexBuffer: Int? = null

    /**
     * Locations are looked up once in initialize; GL returns -1 for a name with no active variable
     * in the shader, and GL ignores uniform writes to location -1.
     */
    private var positionAttribute: Int? = null
    private var coordinateAttribute: Int? = null
    private var flowAttribute: Int? = null
    private var topUniform: Int? = null
    private var bottomUniform: Int? = null
    private var leftUniform: Int? = null
    private var rightUniform: Int? = null
    private var transparencyUniform: Int? = null
    private var mixValueUniform: Int? = null
    private var timeIntervalFutureUniform: Int? = null
    private var widthUniform: Int? = null
    private var heightUniform: Int? = null

    fun initialize() {
        initializeProgram()

        useProgram { program ->
            // Define vertex attributes
            positionAttribute = GLES20.glGetAttribLocation(program, "Position")
            coordinateAttribute = GLES20.glGetAttribLocation(program, "Coordinate")
            flowAttribute = GLES20.glGetAttribLocation(program, "Flow")

            // Define vertex parameters
            topUniform = GLES20.glGetUniformLocation(program, "top")
            bottomUniform = GLES20.glGetUniformLocation(program, "bottom")
            leftUniform = GLES20.glGetUniformLocation(program, "left")
            rightUniform = GLES20.glGetUniformLocation(program, "right")

            transparencyUniform = GLES20.glGetUniformLocation(program, "transparency")
            mixValueUniform = GLES20.glGetUniformLocation(program, "mixValue")

            timeIntervalFutureUniform = GLES20.glGetUniformLocation(program, "timeIntervalFuture")

            widthUniform = GLES20.glGetUniformLocation(program, "width")
            heightUniform = GLES20.glGetUniformLocation(program, "height")

            // Set the texture uniforms
            val fadeIn = GLES20.glGetUniformLocation(program, "fadeIn")
            val fadeOut = GLES20.glGetUniformLocation(program, "fadeOut")
            val flow = GLES20.glGetUniformLocation(program, "flow")
            val legend = GLES20.glGetUniformLocation(program, "legenda")

            // Each sampler gets the unit equal to its Texture ordinal, matching the unit its
            // handle is bound to below; this has to happen inside useProgram because glUniform
            // writes to the current program.
            GLES20.glUniform1i(fadeIn, Texture.FADE_IN.ordinal)
            GLES20.glUniform1i(fadeOut, Texture.FADE_OUT.ordinal)
            GLES20.glUniform1i(flow, Texture.FLOW.ordinal)
            GLES20.glUniform1i(legend, Texture.LEGEND.ordinal)

            // Create vertex and index buffer
            IntArray(2).apply {
                GLES20.glGenBuffers(2, this, 0)
            }.also {
                vertexBuffer = it[0]
                indexBuffer = it[1]
            }

            GLES20.glGenTextures(textures.size, textures, 0)

            // Binds texture i to unit GL_TEXTURE0 + i so the sampler uniforms set above read it;
            // no image data or texture parameters are set here.
            textures.forEachIndexed { index, texturePointer ->
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texturePointer)
            }
        }
    }

    /**
     * Deletes the program through super, then the textures and both buffers; without a prior
     * initialize the !! on vertexBuffer throws.
     */
    override fun deinitialize() {
        super.deinitialize()

        GLES20.glDeleteTextures(textures.size, textures, 0)

        // Clean up buffers
        IntArray(2).apply {
            this[0] = vertexBuffer!!
            this[1] = indexBuffer!!
        }.also {
            GLES20.glDeleteBuffers(2, it, 0)
        }
    }

    /**
     * Exchanges the handles at the two ordinals and rebinds both units, so the sampler for a now
     * reads the texture that b read before. For example, swapping FADE_IN and FADE_OUT makes the
     * texture last read as fadeIn be read as fadeOut with no upload. The active unit is left at
     * b's unit.
     */
    fun swapTextures(a: Texture, b: Texture) {
        // Swap the two textures
        val temp = textures[a.ordinal]
        textures[a.ordinal] = textures[b.ordinal]
        textures[b.ordinal] = temp

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + a.ordinal)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[a.ordinal])

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + b.ordinal)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[b.ordinal])
    }

    fun render() {
        useProgram { program ->
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer!!)
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer!!)

            // Each vertex holds six floats: Position at offset 0, Coordinate at 2 floats and Flow
            // at 4 floats, with a stride of 6 floats; with 4-byte floats that is a 24-byte stride
            // and offsets 0, 8 and 16.
            GLES20.glVertexAttribPointer(positionAttribute!!, 2, GLES20.GL_FLOAT, false, 6 * bytesPerFloat, 0)
            GLES20.glVertexAttribPointer(coordinateAttribute!!, 2, GLES20.GL_FLOAT, false, 6 * bytesPerFloat, 2 * bytesPerFloat)
            GLES20.glVertexAttribPointer(flowAttribute!!, 2, GLES20.GL_FLOAT, false, 6 * bytesPerFloat, 4 * bytesPerFloat)

            // Draws a fixed 600 indices (200 triangles) as unsigned shorts from offset 0, so the
            // index buffer must hold at least 600 entries. The attribute arrays are enabled only
            // in setVertexIndexBuffer, so that method has to run before render.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 600, GLES20.GL_UNSIGNED_SHORT, 0)
        }
    }

    fun setVertexIndexBuffer(verticesBuffer: FloatBuffer, indicesBuffer: ShortBuffer) {
        useProgram { program ->
            // Apply the buffer data
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer!!)
            // Byte size is capacity times the element size. GL_STATIC_DRAW hints that the data is
            // set once and drawn many times.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, verticesBuffer.capacity() * bytesPerFloat, verticesBuffer, GLES20.GL_STATIC_DRAW)

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer!!)
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer.capacity() * bytesPerShort, indicesBuffer, GLES20.GL_STATIC_DRAW)

            // These arrays are enabled here and not in render, which relies on them already being
            // on.
            GLES20.glEnableVertexAttribArray(positionAttribute!!)
            GLES20.glEnableVertexAttribArray(coordinateAttribute!!)
            GLES20.glEnableVertexAttribArray(flowAttribute!!)
        }
    }

    /**
     * Passes the flow texture size to the fragment shader, which divides flow offsets by it to
     * turn them into texture-coordinate units; each setter runs inside useProgram because uniform
     * values belong to the program.
     */
    fun setWidthHeight(flowWidth: Int, flowHeight: Int) {
        useProgram { _ ->
            GLES20.glUniform1f(widthUniform!!, flowWidth.toFloat())
            GLES20.glUniform1f(heightUniform!!, flowHeight.toFloat())
        }
    }

    /**
     * Scales each vertex's Flow before the vertex shader adds it to Coordinate; 0 leaves the mesh
     * at its given coordinates.
     */
    fun setTimeIntervalFuture(timeIntervalFuture: Double) {
        useProgram { _ ->
            GLES20.glUniform1f(timeIntervalFutureUniform!!, timeIntervalFuture.toFloat())
        }
    }

    /**
     * Blend weight in the fragment shader: 0 shows only fadeOut sampled unshifted, 1 shows only
     * fadeIn sampled unshifted, and values between shift each sample part of the way along the
     * flow.
     */
    fun setMixValue(mixValue: Double) {
        useProgram { _ ->
            GLES20.glUniform1f(mixValueUniform!!, mixValue.toFloat())
        }
    }

    /**
     * Multiplies the whole final fragment colour, alpha included.
     */
    fun setTransparency(transparency: Double) {
        useProgram { _ ->
            GLES20.glUniform1f(transparencyUniform!!, transparency.toFloat())
        }
    }

    /**
     * Map extent of the viewport: the vertex shader maps left..right linearly onto -1..1, and
     * bottom..top onto -1..1 after passing them through lat2y.
     */
    fun setBounds(top: Double, bottom: Double, left: Double, right: Double) {
        useProgram { _ ->
            GLES20.glUniform1f(topUniform!!, top.toFloat())
            GLES20.glUniform1f(bottomUniform!!, bottom.toFloat())
            GLES20.glUniform1f(leftUniform!!, left.toFloat())
            GLES20.glUniform1f(rightUniform!!, right.toFloat())
        }
    }

    /**
     * Reads the bottom-left pixel of the current framebuffer into buffer as four RGBA bytes, so
     * buffer needs 4 bytes remaining. glFinish blocks until queued drawing completes, and pack
     * alignment 1 keeps GL from padding the row.
     */
    fun readSinglePixelRGBA(buffer: ByteBuffer) {
        GLES20.glFlush()
        GLES20.glFinish()
        GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 1)
        GLES20.glReadPixels(0, 0, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
    }

    /**
     * Flow channels are centred on 0.5, so a raw 0.5 gives no offset; the result is scaled and
     * divided by width or height into a texture-space offset. The blended value picks a colour
     * along the first row of legenda, and clamp(value * 20.0, 0.0, 1.0) fades low values out:
     * 0.025 keeps half the colour, and 0.05 and above keep all of it.
     */
    override fun getFragmentShaderSource(): String {
        return """
            uniform sampler2D fadeIn;
            uniform sampler2D fadeOut;

            uniform sampler2D flow;
            uniform highp float width;
            uniform highp float height;

            uniform sampler2D legenda;

            varying highp vec2 textureCoord;

            uniform highp float transparency;
            uniform highp float mixValue;

            void main()
            {
                highp vec2 rawFlowVec = texture2D(flow, textureCoord).xy;
                highp vec2 flowVec = -vec2((rawFlowVec.x - 0.5) * 255.0 / 5.0 / width, (rawFlowVec.y - 0.5) * 255.0 / 5.0 / height);

                highp float fadeOutValue = texture2D(fadeOut, textureCoord + flowVec * mixValue).z;
                highp float fadeInValue = texture2D(fadeIn, textureCoord - flowVec * (1.0 - mixValue)).z;

                highp float value = mix(fadeOutValue, fadeInValue, mixValue);

                gl_FragColor = texture2D(legenda, vec2(value, 0.0)) * clamp(value * 20.0, 0.0, 1.0) * transparency;
            }
        """.trimIndent()
    }

    /**
     * Position passes straight through as the texture coordinate, while Coordinate shifted by Flow
     * times timeIntervalFuture decides where the vertex lands. x maps linearly from left..right
     * onto -1..1. y first goes through lat2y, a Mercator projection in degrees, and then maps from
     * lat2y(bottom)..lat2y(top); latitude 0 gives lat2y 0.
     */
    override fun getVertexShaderSource(): String {
        return """
            uniform highp float bottom, top, left, right;
            uniform float timeIntervalFuture;

            attribute vec2 Position;
            attribute highp vec2 Coordinate;
            attribute vec2 Flow;

            varying highp vec2 textureCoord;

            highp float map(highp float x, highp float in_min, highp float in_max, highp float out_min, highp float out_max)
            {
                return (x - in_min) * (out_max - out_min) / (in_max - in_min) + out_min;
            }
            #define M_PI 3.14159
            highp float lat2y(highp float a) {
                return 180.0 / M_PI * log(tan(M_PI / 4.0 + a * (M_PI / 180.0) / 2.0));
            }

            /**
             * The canvas ranges from -1 to 1 (bottom to top) and from -1 to 1 (left to right)
             */
            void main(void) {
                vec2 lonlatShifted = Coordinate + Flow * timeIntervalFuture;
                highp vec2 position = vec2(map(lonlatShifted.x, left, right, -1.0, 1.0), map(lat2y(lonlatShifted.y), lat2y(bottom), lat2y(top), -1.0, 1.0));
                gl_Position = vec4(position, 0.0, 1.0);
                textureCoord = Position;
            }
        """.trimIndent()
    }
}
