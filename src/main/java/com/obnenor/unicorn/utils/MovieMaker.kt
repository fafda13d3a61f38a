/*
 * Encodes a series of bitmaps into an H.264 MPEG-4 file. Each frame is drawn centred on the
 * MediaCodec input surface, and then at most one encoder output buffer is pulled and written to
 * the MediaMuxer. The encoder and muxer are created in the constructor; if either setup throws,
 * the error is logged, the field stays null and the steps that need it are skipped. The muxer
 * track is added and started only when the codec reports its output format. Sample times come from
 * a running count of written samples at 30 fps, and release() must be called after the last frame
 * to drain and close both.
 */
package com.obnenor.unicorn.utils

import timber.log.Timber

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Size
import android.view.Surface

class MovieMaker(private val outputFile: String, private val resolution: Size) {

    /**
     * Stays null unless setupEncoder succeeds; every use goes through ?.let.
     */
    private var mediaCodec: MediaCodec? = null
    private var muxer: MediaMuxer? = null
    private var inputSurface: Surface? = null

    /**
     * Track returned by addTrack once the output format is known; it is 0 before that.
     */
    private var trackIndex = 0
    /**
     * Counts samples written to the muxer, not bitmaps drawn, and sets each sample's presentation
     * time.
     */
    private var frameIndex = 0

    private val paint = Paint()
    /**
     * Reused for every dequeue; the codec fills it with the size, offset and flags of the current
     * output buffer.
     */
    private val bufferInfo = MediaCodec.BufferInfo()

    companion object {

        const val DEFAULT_FPS = 30

        // Integer division gives 1_000_000 / 30 = 33_333 microseconds per frame.
        val FRAME_DURATION_US = 1_000_000L / DEFAULT_FPS

    }

    /**
     * Four bits per pixel per second: 1280x720 gives 3_686_400 bit/s.
     */
    private val bitrate: Int
        get() = resolution.height * resolution.width * 4


    /**
     * A new Rect is built on each access, covering the whole output frame.
     */
    private val frameRect: Rect
        get() = Rect(
            0,
            0,
            resolution.width,
            resolution.height
        )

    private val frameDurationUs: Long
        get() = FRAME_DURATION_US

    init {
        setupEncoder()
    }

    /**
     * COLOR_FormatSurface matches input that arrives through createInputSurface rather than byte
     * buffers. The I-frame interval of 1 asks for a sync frame every second.
     */
    private fun createFormat(): MediaFormat {
        // Video meta data
        return MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, resolution.width, resolution.height).apply {
            setInteger(
                MediaFormat.KEY_BIT_RATE,
                bitrate
            )
            setInteger(MediaFormat.KEY_FRAME_RATE, DEFAULT_FPS)
            setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
            )
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1) // seconds between key frames
            setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1)
        }
    }

    private fun drawFrame(frame: Bitmap) {
        inputSurface?.let { surface ->
            if (surface.isValid) {
                // Draw on the surface
                val canvas = surface.lockCanvas(frameRect).also {
                    // Centring example: a 640x480 bitmap on a 1280x720 frame is drawn at (320,
                    // 120), and larger bitmaps are cropped on all sides.
                    it.drawBitmap(frame, frameRect.exactCenterX() - frame.width / 2 , frameRect.exactCenterY() - frame.height / 2, paint)
                }
                surface.unlockCanvasAndPost(canvas)

                mediaCodec?.let { codec ->
                    muxer?.let{ muxer ->
                        val TIMEOUT_USEC = 10000
                        // Waits up to 10 ms. Only one buffer is handled per call, so encoder
                        // output can trail the drawn frames; release() drains the rest.
                        var index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC.toLong())

                        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            Timber.d("MovieMaker: no output from encoder available")
                        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // The format arrives before the first encoded data. The muxer must
                            // have its track added and be started before writeSampleData, which
                            // throws otherwise.
                            val newFormat = codec.outputFormat
                            trackIndex = muxer.addTrack(newFormat)
                            muxer.start()
                        } else if (index < 0) {
                            Timber.d("MovieMaker: unexpected result from encoder: %d", index)
                        } else {
                            @Suppress("DEPRECATION") // Requires min level 21
                            var encodedData = codec.getOutputBuffer(index)
                            // For H.264, codec config data is already carried in the output format
                            // passed to addTrack, so it is not written as a sample.
                            if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                Timber.d("MovieMaker: ignoring BUFFER_FLAG_CODEC_CONFIG")
                                bufferInfo.size = 0
                            }
                            if (bufferInfo.size != 0 && encodedData != null) {
                                // The time comes from frameIndex, not from the codec's timestamp:
                                // the third written sample gets 2 * 33_333 = 66_666 µs.
                                bufferInfo.presentationTimeUs = getPresentationTime(frameIndex)
                                muxer.writeSampleData(trackIndex, encodedData, bufferInfo)
                                frameIndex ++
                            }
                            // Every dequeued index goes back to the codec, written or not;
                            // otherwise the encoder runs out of output buffers.
                            codec.releaseOutputBuffer(index, false)
                        }
                    }
                }
            }
        }
    }

    private fun getPresentationTime(frame: Int): Long {
        return frame * frameDurationUs
    }

    private fun setupEncoder() {
        // Configure the MediaCodec encoder
        try {
            // MediaCodec requires configure before createInputSurface, and createInputSurface
            // before start.
            MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).apply {
                configure(createFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                inputSurface = createInputSurface()
                start()
                // Assigned only after start succeeds, so a failure leaves mediaCodec null even if
                // inputSurface was already set.
                mediaCodec = this
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
            Timber.e(ex)
        }


        // Set up the muxer
        try {

            // If this throws, muxer stays null and drawFrame never dequeues encoder output.
            muxer = MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

        } catch (ex : Exception){
            ex.printStackTrace()
            Timber.e(ex)
        }
    }

    fun addFrame(frame: Bitmap) {
        drawFrame(frame)
    }

    /**
     * Each copy becomes its own sample, so 30 copies last about one second of video; an amount of
     * 0 or less adds nothing.
     */
    fun addFrames(frame: Bitmap, amount: Int) {
        repeat(amount) {
            addFrame(frame)
        }
    }

    /**
     * The end of the stream is signalled and the frames still in the codec are written before the
     * codec is released, then the muxer. Each stop can throw IllegalStateException, for instance a
     * muxer never started; it is logged so the other still gets released.
     */
    fun release() {
        try {
            mediaCodec?.let {
                // No frames may be drawn after this. The loop below keeps dequeuing with a 100 ms
                // timeout until END_OF_STREAM is seen or nothing arrives in time.
                it.signalEndOfInputStream()
                muxer?.let { muxer ->
                    var index = it.dequeueOutputBuffer(bufferInfo, 100_000L)
                    while (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // Reached when no output came during drawFrame, so the muxer is first
                            // started here.
                            trackIndex = muxer.addTrack(it.outputFormat)
                            muxer.start()
                        } else if (index >= 0) {
                            val encodedData = it.getOutputBuffer(index)
                            // Same filter as in drawFrame, folded into one condition: skip config
                            // data, empty buffers and null data.
                            if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size != 0 && encodedData != null) {
                                bufferInfo.presentationTimeUs = getPresentationTime(frameIndex)
                                muxer.writeSampleData(trackIndex, encodedData, bufferInfo)
                                frameIndex ++
                            }
                            it.releaseOutputBuffer(index, false)
                            if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break
                        }
                        index = it.dequeueOutputBuffer(bufferInfo, 100_000L)
                    }
                }
                // stop, reset and release run only if draining did not throw. An
                // IllegalStateException skips them and goes straight to the muxer block.
                it.stop()
                it.reset()
                it.release()
            }
        } catch (ex: IllegalStateException) {
            Timber.e(ex)
        }

        try {
            muxer?.let {
                it.stop()
                it.release()
            }
        } catch (ex: IllegalStateException) {
            Timber.e(ex)
        }
    }
}
