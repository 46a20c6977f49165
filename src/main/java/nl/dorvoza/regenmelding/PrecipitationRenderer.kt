/*
 * Draws precipitation frames and lightning on a GL surface, using two programs: one for the
 * precipitation pictures and one for lightning. Every GL call is run through GLContext.execute.
 * Most methods return early until initialize has stored the context, and again after deinitialize.
 * setData builds the flow texture, an 11 by 11 vertex grid and the index buffer, then stores the
 * data. setTime picks the pictures around a given time, loads them into the FADE_OUT, FADE_IN and
 * PRECACHE textures and sets the blend uniforms. The currentTextures and loadingTextures maps are
 * shared between these calls and track each texture's picture and whether a load is running.
 */
package nl.dorvoza.regenmelding

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color

import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.nio.ShortBuffer

import javax.inject.Inject

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

import nl.dorvoza.regenmelding.common.Intensity
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.mapFrom01Domain
import nl.dorvoza.regenmelding.gl.GLContext
import nl.dorvoza.regenmelding.gl.GLProgram
import nl.dorvoza.regenmelding.gl.LightningGLProgram
import nl.dorvoza.regenmelding.gl.MainGLProgram
import nl.dorvoza.regenmelding.helpers.BitmapFactoryHelper
import nl.dorvoza.regenmelding.model.Legend
import nl.dorvoza.regenmelding.model.PrecipitationData
import nl.dorvoza.regenmelding.model.PrecipitationPicture

class PrecipitationRenderer @Inject constructor(private val bitmapFactory: BitmapFactoryHelper, private val mainGLProgram: MainGLProgram, private val lightningGLProgram: LightningGLProgram, private val scope: Scope) {

    private var data: PrecipitationData? = null
    private var glContext: GLContext? = null

    private var lightningLoaded: Boolean = false
    var showLightning = false

    /**
     * glContext is stored only after both programs and the lightning texture are set up, so the
     * other methods stay no-ops until then.
     */
    suspend fun initialize(glContext: GLContext) {
        glContext.execute {
            mainGLProgram.initialize()
            lightningGLProgram.initialize()
            lightningGLProgram.loadTexture(GLProgram.Texture.LIGHTNING, bitmapFactory.decodeResource(R.drawable.lightning))
        }

        this.glContext = glContext
    }

    suspend fun deinitialize() {
        val glContext = glContext ?: return

        // The texture tracking is cleared so that after a later initialize every picture is
        // uploaded again instead of being taken as already loaded.
        glContext.execute {
            for (texture in arrayOf(GLProgram.Texture.FADE_IN, GLProgram.Texture.FADE_OUT, GLProgram.Texture.PRECACHE)) {
                loadingTextures[texture] = false
                currentTextures[texture] = null
            }

            mainGLProgram.deinitialize()
            lightningGLProgram.deinitialize()

            this@PrecipitationRenderer.glContext = null
        }
    }

    /**
     * Records which picture each rotating texture holds, so setTime can skip uploads and swap
     * textures instead of decoding again.
     */
    private val currentTextures = mutableMapOf<GLProgram.Texture, PrecipitationPicture?>(
            GLProgram.Texture.FADE_OUT to null,
            GLProgram.Texture.FADE_IN to null,
            GLProgram.Texture.PRECACHE to null
    )
    /**
     * True while an upload or swap for that texture is running; loadPictureToTexture leaves such a
     * texture alone.
     */
    private val loadingTextures = mutableMapOf<GLProgram.Texture, Boolean>(
            GLProgram.Texture.FADE_OUT to false,
            GLProgram.Texture.FADE_IN to false,
            GLProgram.Texture.PRECACHE to false
    )

    /**
     * Returns without changes when there is no data, no context or no downloaded picture. The GL
     * work is started with lastBlockable, and the job is completed and joined at the end.
     */
    suspend fun setTime(time: Time) {
        val data = data ?: return
        val glContext = glContext ?: return

        val downloadedPictures = data.precipitationPictures.filter { it.downloaded }
        if (downloadedPictures.isEmpty()) {
            return
        }
        val firstPicture = downloadedPictures.first()
        val lastPicture = downloadedPictures.last()

        val lastBlockable = Job()
        // This is the number of intervals past the last picture, never below zero. With a 300 s
        // interval, a time 150 s after the last picture gives 0.5; any earlier time gives 0.
        val timeIntervalFuture = ((time - lastPicture.time).seconds / data.interval.seconds).coerceAtLeast(0.0)
        scope.background(lastBlockable) {
            glContext.execute { mainGLProgram.setTimeIntervalFuture(timeIntervalFuture) }
        }

        // The mix value is 1.0 before the first picture and 0.0 at or after the last. Between them
        // it is the position within the current interval: a timestamp of 1000 with a 300 s
        // interval gives 100/300 ≈ 0.33.
        val mixValue = when {
            time < firstPicture.time -> 1.0
            time >= lastPicture.time -> 0.0
            else -> (time.timestamp % data.interval.seconds) / data.interval.seconds
        }
        scope.background(lastBlockable) {
            glContext.execute { mainGLProgram.setMixValue(mixValue) }
        }

        scope.background(lastBlockable) {
            glContext.execute { lightningGLProgram.setRelativeTime((time - data.lightningEpoch).seconds) }
        }

        if (downloadedPictures.isEmpty()) return

        // previous is the latest picture at or before time, current is the earliest after it, and
        // next is the one after current, wrapping to the first. For pictures at 0, 300 and 600 and
        // a time of 350, these are 300, 600 and 0.
        val previous = downloadedPictures.lastOrNull { it.time <= time }
        val current = downloadedPictures.firstOrNull { it.time > time }
        val next = downloadedPictures.firstOrNull { it.time > time && it != current } ?: firstPicture

        loadPictureToTexture(glContext, lastBlockable, data, GLProgram.Texture.FADE_OUT, previous)
        loadPictureToTexture(glContext, lastBlockable, data, GLProgram.Texture.FADE_IN, current)
        loadPictureToTexture(glContext, lastBlockable, data, GLProgram.Texture.PRECACHE, next)

        lastBlockable.complete()
        lastBlockable.join()
    }

    /**
     * Returns at once if there is no picture, the texture already holds it, or the texture is
     * busy. Otherwise it swaps the picture in from another texture, or decodes and uploads it.
     */
    private suspend fun loadPictureToTexture(glContext: GLContext, lastBlockable: CompletableJob, data: PrecipitationData, texture: GLProgram.Texture, picture: PrecipitationPicture?) {
        if (picture == null) return
        if (picture == currentTextures[texture]) return
        if (loadingTextures[texture]!!) return
        loadingTextures[texture] = true

        // A texture that already holds this picture can be swapped in instead of decoding it again
        val otherReadyTexture = listOf<GLProgram.Texture>(GLProgram.Texture.FADE_OUT, GLProgram.Texture.FADE_IN, GLProgram.Texture.PRECACHE).firstOrNull {
            it != texture && picture == currentTextures[it] && !loadingTextures[it]!!
        }

        // PRECACHE gets null instead of lastBlockable, which keeps its load apart from the job
        // that setTime completes and joins.
        if (otherReadyTexture == null) {
            scope.background(if (texture == GLProgram.Texture.PRECACHE) null else lastBlockable) {
                // The picture is decoded from its slice of the shared data array before the GL
                // call. The flags are updated only after the upload, so no caller treats the
                // texture as ready too early.
                val bitmap = bitmapFactory.decodeByteArray(data.data, picture.offset, picture.length)
                glContext.execute {
                    mainGLProgram.loadTexture(texture, bitmap)
                }
                currentTextures[texture] = picture
                loadingTextures[texture] = false
            }
        } else {
            // Both textures are marked busy while the swap suspends in execute, so other calls do
            // not touch either of them.
            loadingTextures[otherReadyTexture] = true
            glContext.execute {
                mainGLProgram.swapTextures(texture, otherReadyTexture)
            }
            // The maps are swapped to mirror the GL swap: the target gets the wanted picture and
            // the other texture gets the target's old one.
            val previousPicture = currentTextures[texture]
            currentTextures[texture] = currentTextures[otherReadyTexture]
            currentTextures[otherReadyTexture] = previousPicture
            loadingTextures[texture] = false
            loadingTextures[otherReadyTexture] = false
        }
    }

    /**
     * Nothing is drawn until setData has stored data. Lightning is drawn for the pictures in both
     * fade textures, using each picture's offset and count, and only when lightning data is loaded
     * and showLightning is set.
     */
    suspend fun render() {
        val glContext = glContext ?: return

        glContext.execute {
            if (data == null) return@execute

            mainGLProgram.render()

            if (lightningLoaded && showLightning) {
                currentTextures[GLProgram.Texture.FADE_OUT]?.let { pic ->
                    lightningGLProgram.render(pic.lightningOffset, pic.lightningCount)
                }
                currentTextures[GLProgram.Texture.FADE_IN]?.let { pic ->
                    lightningGLProgram.render(pic.lightningOffset, pic.lightningCount)
                }
            }

            this@PrecipitationRenderer.glContext?.onRendered()
        }
    }

    /**
     * The drawable is decoded in the background context before the context check, so it is decoded
     * even when there is no context.
     */
    suspend fun setLegend(legend: Legend) {
        val bitmap = withContext(scope.backgroundContext) { bitmapFactory.decodeResource(legend.drawable) }
        val glContext = glContext ?: return

        glContext.execute {
            mainGLProgram.loadTexture(GLProgram.Texture.LEGEND, bitmap)
        }
    }

    /**
     * Unlike setLegend, this decodes on the caller's context.
     */
    suspend fun setGraphLegend() {
        val bitmap = bitmapFactory.decodeResource(R.drawable.legenda_grafiek)
        val glContext = glContext ?: return

        glContext.execute {
            mainGLProgram.loadTexture(GLProgram.Texture.LEGEND, bitmap)
        }
    }

    suspend fun setData(precipitationData: PrecipitationData) {
        val glContext = glContext ?: return

        // lightningLoaded is reset first, so render skips lightning until this data's lightning,
        // if any, is loaded.
        glContext.execute {
            lightningLoaded = false

            val data = precipitationData

            // If the data has no flow bytes, the noflow drawable is used. The bitmap is recycled
            // once it is uploaded.
            val flowTextureBitmap = if (data.flowLength > 0) {
                BitmapFactory.decodeByteArray(data.data, data.flowOffset, data.flowLength)
            } else {
                bitmapFactory.decodeResource(R.drawable.noflow)
            }
            mainGLProgram.loadTexture(GLProgram.Texture.FLOW, flowTextureBitmap)
            flowTextureBitmap.recycle()

            mainGLProgram.setWidthHeight(precipitationData.flowWidth, precipitationData.flowHeight)

            // The grid has 11 by 11 = 121 vertices with 6 floats each (726 floats): texture
            // position from 0 to 1, map position between the bounds, and a flow offset.
            val verticesSize = 11
            val vertexSourceData = FloatArray(verticesSize*verticesSize*6)
            val flowBitmap = BitmapFactory.decodeByteArray(data.gridflowPng, 0, data.gridflowPng.size)
            for (x in 0 until verticesSize) {
                for (y in 0 until verticesSize) {
                    // Vertices are stored row by row: x=3, y=2 starts at (2*11+3)*6 = 150.
                    val bufferPosition = (y*verticesSize + x)*6
                    val vertexX = x.toDouble() / (verticesSize - 1).toDouble()
                    val vertexY = y.toDouble() / (verticesSize - 1).toDouble()

                    vertexSourceData[bufferPosition] = vertexX.toFloat()
                    vertexSourceData[bufferPosition + 1] = vertexY.toFloat()
                    vertexSourceData[bufferPosition + 2] = vertexX.mapFrom01Domain(data.left, data.right).toFloat()
                    vertexSourceData[bufferPosition + 3] = vertexY.mapFrom01Domain(data.top, data.bottom).toFloat()

                    // The flow image is sampled at the vertex's position. On a 100-pixel-wide
                    // image, vertexX 0.5 maps to 49.5, which truncates to pixel 49.
                    flowBitmap?.let { flowBitmap ->
                        val flowPixel = flowBitmap.getPixel(
                                vertexX.mapFrom01Domain(0.0, (flowBitmap.width - 1).toDouble()).toInt(),
                                vertexY.mapFrom01Domain(0.0, (flowBitmap.height - 1).toDouble()).toInt()
                        )

                        // A channel value of 128 means no flow, and green is inverted. Red 138
                        // gives 2.0, and green 118 gives 2.0.
                        val red = (Color.red(flowPixel) - 128) / 5.0
                        val green = (128 - Color.green(flowPixel)) / 5.0

                        // The pixel offset is scaled by the flow size and the map span to give a
                        // shift in map units.
                        vertexSourceData[bufferPosition + 4] = ((red / data.flowWidth.toDouble()) * (data.right - data.left)).toFloat()
                        vertexSourceData[bufferPosition + 5] = ((green / data.flowHeight.toDouble()) * (data.top - data.bottom)).toFloat()
                    } ?: run {
                        vertexSourceData[bufferPosition + 4] = 0f
                        vertexSourceData[bufferPosition + 5] = 0f
                    }
                }
            }
            flowBitmap?.recycle()
            val vertexBuffer = FloatBuffer.wrap(vertexSourceData)

            // The 10 by 10 quads each become two triangles, giving 600 indices. The highest index
            // is 120, so Short is enough. For the quad at (0,0), the corners are 0, 11, 1 and 12.
            val quadsPerSide = verticesSize - 1
            val indexSourceData = ShortArray(quadsPerSide*quadsPerSide*2*3)
            for (x in 0 until quadsPerSide) {
                for (y in 0 until quadsPerSide) {
                    val bufferPosition = (y*quadsPerSide + x)*2*3
                    val topLeft = (y*verticesSize + x).toShort()
                    val bottomLeft = ((y+1)*verticesSize + x).toShort()
                    val topRight = (y*verticesSize + (x+1)).toShort()
                    val bottomRight = ((y+1)*verticesSize + (x+1)).toShort()

                    indexSourceData[bufferPosition] = topLeft
                    indexSourceData[bufferPosition + 1] = bottomLeft
                    indexSourceData[bufferPosition + 2] = topRight
                    indexSourceData[bufferPosition + 3] = bottomLeft
                    indexSourceData[bufferPosition + 4] = bottomRight
                    indexSourceData[bufferPosition + 5] = topRight
                }
            }
            val indexBuffer = ShortBuffer.wrap(indexSourceData)

            mainGLProgram.setVertexIndexBuffer(vertexBuffer, indexBuffer)

            // setLightningData runs its own execute from inside this block.
            precipitationData.lightningData?.let {
                setLightningData(it)
                lightningLoaded = true
            }

            // data is assigned last, so render and setTime see it only after the textures and
            // buffers for it are loaded.
            this@PrecipitationRenderer.data = precipitationData
        }
    }

    /**
     * Both programs get the same bounds, so lightning lines up with the precipitation.
     */
    suspend fun setBounds(top: Double, bottom: Double, left: Double, right: Double) {
        val glContext = glContext ?: return

        glContext.execute {
            mainGLProgram.setBounds(top, bottom, left, right)
            lightningGLProgram.setBounds(top, bottom, left, right)
        }
    }

    suspend fun setTransparency(transparency: Double) {
        val glContext = glContext ?: return

        glContext.execute {
            mainGLProgram.setTransparency(transparency)
            lightningGLProgram.setTransparency(transparency)
        }
    }

    suspend fun setLightningData(byteArray: ByteArray) {
        val glContext = glContext ?: return

        glContext.execute {
            lightningGLProgram.setData(ByteBuffer.wrap(byteArray))
            lightningLoaded = true
        }
    }

    /**
     * One RGBA pixel is read into a zeroed 4-byte direct buffer, and only its red byte is used.
     * The byte is masked to 0..255 and scaled to 0..1: a byte of -1 gives 255 and an intensity of
     * 1.0. With no context, the buffer stays zero and the result is 0.0.
     */
    suspend fun readIntensityForGraph(): Intensity {
        val pixels = ByteBuffer.allocateDirect(4)
        pixels.position(0)
        glContext?.execute {
            mainGLProgram.readSinglePixelRGBA(pixels)
        }

        val intensity = (pixels[0].toInt() and 0xff).toDouble()

        return Intensity(intensity / 255.0)
    }
}
