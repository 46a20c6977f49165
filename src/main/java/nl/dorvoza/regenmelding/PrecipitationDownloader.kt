/*
 * Fetches a region's precipitation archive over HTTP and parses it into a PrecipitationData,
 * reporting progress while it streams. The response is a one-line JSON header followed by a binary
 * payload: flow image bytes, then picture bytes, then zlib-compressed lightning bytes. download
 * rounds the requested span, builds the URL, reads the body on the background context through
 * readStream, and turns request failures into NetworkException or a user-visible exception.
 * readStream validates the header's lengths and lays pictures out back to back after the flow
 * data. It then reads the payload in chunks, firing callbacks as the flow block, the lightning
 * block and each picture become complete.
 */
package nl.dorvoza.regenmelding

import android.content.res.Resources
import android.util.Log
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.await
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.InflaterInputStream
import javax.inject.Inject
import kotlinx.coroutines.withContext
import nl.dorvoza.regenmelding.common.HOST
import nl.dorvoza.regenmelding.common.Scope
import nl.dorvoza.regenmelding.common.Time
import nl.dorvoza.regenmelding.common.TimeSpan
import nl.dorvoza.regenmelding.common.hours
import nl.dorvoza.regenmelding.common.seconds
import nl.dorvoza.regenmelding.exceptions.NetworkException
import nl.dorvoza.regenmelding.exceptions.UserVisibleException
import nl.dorvoza.regenmelding.helpers.Base64Helper
import nl.dorvoza.regenmelding.helpers.BitmapFactoryHelper
import nl.dorvoza.regenmelding.model.PrecipitationData
import nl.dorvoza.regenmelding.model.PrecipitationPicture
import nl.dorvoza.regenmelding.model.Region
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PrecipitationDownloader @Inject constructor(private val base64: Base64Helper,
                                                  private val bitmapFactory: BitmapFactoryHelper,
                                                  private val scope: Scope) {
    /**
     * Callbacks for the download; progress is the fraction of payload bytes received, from 0.0 to
     * 1.0.
     */
    interface DownloaderFeedback {
        fun downloaderProgress(progress: Double)
        fun downloaderPrecipitationDataAvailable(precipitationData: PrecipitationData)
        fun downloaderLightningDataAvailable(lightningData: ByteArray)

    }

    /**
     * Snaps a span to a length the server offers: 90 minutes becomes 2 hours, 3 hours becomes 4,
     * and zero, negative or any span up to an hour becomes 1.
     */
    private fun roundToDownloadable(timeSpan: TimeSpan): TimeSpan {
        return when {
            timeSpan <= 1.hours -> 1.hours
            timeSpan <= 2.hours -> 2.hours
            else -> 4.hours
        }
    }


    /**
     * Reports zero progress on the UI context before the request starts, then runs the whole
     * request and parse on the background context.
     */
    @Throws(NetworkException::class)
    suspend fun download(feedback: DownloaderFeedback,
                         region: Region,
                         pastDuration: TimeSpan): PrecipitationData {

        val downloadDuration = roundToDownloadable(pastDuration)

        // For example, 2 hours becomes "2uur" in the URL.
        val hours = downloadDuration.hours

        // With downloadDuration of 4 hours this ends in "neerslag.<region code>.4uur"; the
        // rounding guarantees a whole number of hours, so toInt loses nothing.
        val url = "$HOST/neerslag.${region.code}.${hours.toInt()}uur"
        Log.v("Regenmelding", "Downloading $url")
        withContext(scope.uiContext) { feedback.downloaderProgress(0.0) }

        try {
            return withContext(scope.backgroundContext) {
                Fuel.get(url).await(object : ResponseDeserializable<PrecipitationData> {
                    override fun deserialize(inputStream: InputStream): PrecipitationData {
                        return readStream(inputStream, feedback)
                    }
                })
            }
        } catch (e: FuelError) {
            // Errors thrown while deserializing arrive wrapped in FuelError; user-visible ones are
            // rethrown unchanged so their own message reaches the user, and everything else
            // becomes a NetworkException.
            throw when (e.exception) {
                is UserVisibleException -> e.exception as UserVisibleException
                else -> NetworkException(e)
            }
        }
    }

    /**
     * Raised when the body does not begin with a JSON header, such as when a proxy login page is
     * returned in place of the archive.
     */
    class ProxyLoginException : NetworkException() {
        override fun getUserMessage(resources: Resources): String {
            return resources.getString(R.string.proxy_warning)
        }
    }

    /**
     * Raised when the header's version is above 3, the highest this parser accepts.
     */
    class NewVersionException: UserVisibleException() {
        override fun getUserMessage(resources: Resources): String {
            return resources.getString(R.string.new_version_warning)
        }

    }

    @Throws(IOException::class, NewVersionException::class, ProxyLoginException::class, JSONException::class)
    private fun readStream(inputStream: InputStream,
                           feedback: DownloaderFeedback): PrecipitationData {
        // The header is read byte by byte below, so the stream must be buffered to avoid one
        // underlying read per byte.
        val input = inputStream as? BufferedInputStream ?: BufferedInputStream(inputStream, 8192)
        val sb = StringBuilder(1000)
        var lastByte = 0
        // Stops right after the first newline, leaving the binary payload unread in input for the
        // chunked loop.
        while (!sb.toString().endsWith("\n") && lastByte != -1) {
            lastByte = input.read()
            sb.append(lastByte.toChar())
        }

        // trimEnd drops the terminating newline, and any carriage return before it, so the header
        // parses as JSON.
        val header = sb.trimEnd().toString()
        if (!header.startsWith("{")) throw ProxyLoginException()

        val json = JSONObject(header)
        val version = json.getInt("versie")
        if (version > 3) throw NewVersionException()
        val topLeft = json.getJSONArray("topleft")
        val bottomRight = json.getJSONArray("bottomright")
        val totalLength = json.getInt("databytes")
        // databytes is the size of the whole payload after the header line; data is allocated to
        // exactly that size.
        if (totalLength < 0) throw JSONException("Invalid databytes: $totalLength")
        val data = ByteArray(totalLength)
        val interval = json.getInt("interval").seconds
        val startLon = topLeft.getDouble(0)
        val endLon = bottomRight.getDouble(0)
        val startLat = topLeft.getDouble(1)
        val endLat = bottomRight.getDouble(1)

        val gridFlowString = json.getString("grid_flow")
        val decodedBytes = base64.decode(gridFlowString)

        val flowLength = json.getInt("flowbytes")
        val outage = json.getBoolean("outage")
        val lightningLength = json.getInt("lbytes")
        // The flow block starts at offset 0, so it must fit inside the payload.
        if (flowLength < 0 || flowLength > totalLength) throw JSONException("Invalid flowbytes: $flowLength")
        if (lightningLength < 0) throw JSONException("Invalid lbytes: $lightningLength")
        val lightningEpoch = Time(json.getLong("le").seconds)

        val precipitationData = PrecipitationData(
                interval = interval,
                data = data,
                flowOffset = 0,
                flowLength = flowLength,
                outage = outage,
                lightningLength = lightningLength,
                lightningEpoch = lightningEpoch,
                lightningData = null,
                gridflowPng = decodedBytes,
                top = startLat,
                bottom = endLat,
                left = startLon,
                right = endLon)

        // Pictures follow the flow block contiguously: with flowLength 1000 and picture lengths
        // 500 and 700, their offsets are 1000 and 1500 and lightning starts at 2200.
        var offset = precipitationData.flowOffset + precipitationData.flowLength
        val pictures = json.getJSONArray("neerslagfotos")

        // Each entry is an array of [time in seconds, byte length, lightning offset, lightning
        // count].
        for (p in (0 until pictures.length()).asSequence().map { pictures[it] as JSONArray }) {
            val pictureTime = Time(p.getLong(0).seconds)
            val pictureLength = p.getInt(1)
            val lightningOffset = p.getInt(2)
            val lightningCount = p.getInt(3)
            if (lightningOffset < 0 || lightningCount < 0) throw JSONException("Invalid lightning range: $lightningOffset+$lightningCount")

            val picture = PrecipitationPicture(
                    time = pictureTime,
                    length = pictureLength,
                    offset = offset,
                    lightningOffset = lightningOffset,
                    lightningCount = lightningCount)
            // Summed as Long so a huge length cannot overflow and slip past the bound.
            if (picture.length < 0 || offset.toLong() + picture.length > totalLength) {
                throw JSONException("Invalid picture length: ${picture.length}")
            }
            precipitationData.precipitationPictures.add(picture)
            offset += picture.length
        }
        // The lightning block must also end within the payload.
        if (offset.toLong() + lightningLength > totalLength) throw JSONException("Invalid lbytes: $lightningLength")
        // Reversing after offsets are assigned flips list order relative to the JSON while each
        // offset still matches its stream position.
        precipitationData.precipitationPictures.reverse()

        var picturesLength = 0
        // Total picture bytes, used to locate the lightning block after flow and pictures.
        precipitationData.precipitationPictures.forEach { picturesLength += it.length }

        var downloaded = 0
        var updatedForFlows = false
        var updatedForLightning = false
        while (downloaded < totalLength) {

            // Reads at most 4096 bytes and never past the payload; read may return fewer, and an
            // early end of stream leaves the rest of data zeroed.
            val newLength = Math.min(4096, totalLength - downloaded)
            val res = input.read(data, downloaded, newLength)

            if (res == -1) {
                break
            }

            downloaded += res

            scope.ui { feedback.downloaderProgress(downloaded.toDouble() / totalLength.toDouble()) }

            // Because flowOffset is 0, this fires once flowLength bytes have arrived; the bitmap
            // is decoded on a background task only to learn its size, and the listener is told on
            // the UI afterwards.
            if (!updatedForFlows && downloaded >= precipitationData.flowOffset + precipitationData.flowLength) {
                // We have the flow data. Decode it now to learn its dimensions.
                scope.background {
                    val bitmap = bitmapFactory.decodeByteArray(precipitationData.data, precipitationData.flowOffset, precipitationData.flowLength)
                    precipitationData.flowWidth = bitmap.width
                    precipitationData.flowHeight = bitmap.height
                    bitmap.recycle()
                    scope.ui { feedback.downloaderPrecipitationDataAvailable(precipitationData) }
                }
                updatedForFlows = true
            }

            // The lightning block spans flowLength + picturesLength up to that plus
            // lightningLength; once complete it is inflated as zlib and the listener is called
            // directly on the reading thread.
            if (!updatedForLightning && downloaded >= precipitationData.flowLength + picturesLength + precipitationData.lightningLength) {
                // We have the lightning data
                val lightningDataCompressed = precipitationData.data.copyOfRange(
                        picturesLength + precipitationData.flowLength,
                        picturesLength + precipitationData.flowLength + precipitationData.lightningLength)

                val lightningData = InflaterInputStream(ByteArrayInputStream(lightningDataCompressed))
                val lightningBytes = lightningData.buffered().readBytes()
                precipitationData.lightningData = lightningBytes
                feedback.downloaderLightningDataAvailable(lightningBytes)
                updatedForLightning = true
            }

            // Pictures are marked only once the flow block is done, so a picture completed earlier
            // gets marked on the first chunk after that point.
            if (updatedForFlows) {
                // Check if pictures have made progress
                val downloadedPictures: MutableList<PrecipitationPicture> = mutableListOf()

                precipitationData.precipitationPictures.forEach {
                    if (downloaded >= it.offset + it.length) {
                        if (!it.downloaded) {
                            downloadedPictures.add(it)
                        }
                    }
                }

                downloadedPictures.forEach {
                    it.downloaded = true
                }
            }
        }

        // Returned after all bytes arrive or the stream ends early.
        return precipitationData
    }

}
