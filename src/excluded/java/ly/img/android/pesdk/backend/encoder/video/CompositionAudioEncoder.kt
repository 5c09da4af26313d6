/*
 * Encodes the composition's audio into a [NativeMediaMuxer] track using two threads that share one
 * [AudioCodec]. The decode thread reads PCM samples for the current global time from the matching
 * [CompositionPart]'s audio source, optionally mixes in the overlay track, and queues them as
 * codec input. The encode thread drains the codec output into the muxer. They share
 * currentGlobalPresentationTimeNanoseconds, the limit set by decodeSource and the end-of-stream
 * flags. The call order is: construct (registers with the muxer), start(), repeated
 * decodeSource(), then signalEndOfInputStream(), then stop(), which also releases the codec.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.backend.encoder.AudioCodec
import ly.img.android.pesdk.backend.encoder.MultiAudio
import ly.img.android.pesdk.backend.model.CompositionPart
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.kotlin_extension.get
import ly.img.android.pesdk.kotlin_extension.setField
import ly.img.android.pesdk.utils.ConditionalCache
import ly.img.android.pesdk.utils.PCMAudioData
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread
import ly.img.android.pesdk.utils.convert

/**
 * Audio Encoder which can render an overlay
 */
class CompositionAudioEncoder(
    private val stateHandler: StateHandler,
    private val muxer: NativeMediaMuxer,
    private val codec: AudioCodec,

    private val startAtNanosecond: Long = 0,
    private val endAtNanosecond: Long = Long.MAX_VALUE
) : CodecEncoder {
    /**
     * These defaults are mutable and are read only by the property initializers, so a change
     * affects only encoders constructed afterwards.
     */
    companion object {
        /**
         * Defaults used when the format does not provide a value:
         */
        var DEFAULT_SAMPLE_RATE = 44100
        var DEFAULT_CHANNEL_COUNT = 2
        /**
         * Besides filling in a missing format key, the mask also sizes the initial sample arrays
         * through AudioTrack.getMinBufferSize.
         */
        var DEFAULT_CHANNEL_MASK = AudioFormat.CHANNEL_OUT_STEREO

        /**
         * Just a java-style constant which is set to [MediaCodec.dequeueOutputBuffer] as
         * wanted timeout.
         */
        private const val TIMEOUT_IN_MICROSECONDS = 0L
    }

    /**
     * Reference to the common [VideoCompositionSettings] here for simpler access
     */
    private val videoComposition: VideoCompositionSettings = stateHandler[VideoCompositionSettings::class]

    /**
     * Reference to the common [TrimSettings] here for simpler access
     */
    private val trimSettings: TrimSettings = stateHandler[TrimSettings::class]

    /**
     * Reference to the common [AudioOverlaySettings] here for simpler access
     */
    private val audioOverlay: AudioOverlaySettings = stateHandler[AudioOverlaySettings::class]

    /**
     * Defines if we or someone else could ask this class to stop.
     * Normally it should be VideoEncoder but we think this is not
     * relevant for this class, because at the end we get the
     * {@link MediaCodec.BUFFER_FLAG_END_OF_STREAM} which communicate the end
     * of the [MediaCodec]. In the case of VideoEncoder its the analog of calling [signalEndOfInputStream].
     */
    private var encoderAskToStop: Boolean = false

    /**
     * Main [MediaFormat]
     */
    private var mediaFormat: MediaFormat = codec.format

    /**
     * Current track index in the [muxer]
     */
    private var trackIndex: Int = -1

    /**
     * Main [MediaCodec.BufferInfo]
     */
    private var bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()

    /**
     * Cache of requested sample rate
     */
    private var sampleRate: Int = mediaFormat.get(MediaFormat.KEY_SAMPLE_RATE, DEFAULT_SAMPLE_RATE)

    /**
     * Cache of requested channelCount size
     */
    private var channelCount: Int = mediaFormat.get(MediaFormat.KEY_CHANNEL_COUNT, DEFAULT_CHANNEL_COUNT)

    /**
     * Cache of requested Channel mask
     */
    private val channelMask: Int = mediaFormat.get(MediaFormat.KEY_CHANNEL_MASK, DEFAULT_CHANNEL_MASK)

    /** Cache for reusing of array */
    private var sampleBuffer = ShortArray(AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT) / 2)

    /** Cache for reusing of array */
    private var overlaySampleBuffer = ShortArray(AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT) / 2)

    /**
     * The wrapped OutputBuffer of the [MediaCodec]
     */
    private var encoderOutputBuffers = OutputBufferCompat(codec)

    /**
     * The wrapped InputBuffer of the [MediaCodec]
     */
    private val encoderInputBuffers: InputBufferCompat by lazy {
        // Built on first access, which happens inside decodeSourceFrame on the decode thread, and
        // that thread only starts after codec.start().
        InputBufferCompat(codec)
    }

    /**
     * Internal flag to keep track if we have called [MediaCodec.signalEndOfInputStream] or not.
     */
    private var endOfStreamIsSent = false

    /**
     * Internal flag to keep track if we have receive the
     * [MediaCodec.BUFFER_FLAG_END_OF_STREAM] flag from the [MediaCodec] or not.
     */
    private var endOfStreamIsFlushed = false

    /** Variable containing the encoded presentation time.*/
    private var encodedPresentationTimeInNanoseconds = -1L

    /**
     * Contains the maximal presentation time to which the decoding can decode.
     *
     * Changing this value will force the decoder to start its job. So start decoding by caching a decoded frame.
     * It's also used internally to force different threads into another state.
     */
    private var maxPresentationTimeInNanoseconds = 0L

    /**
     * Simple Lock logic to sync the audio decode thread condition.
     */
    internal val audioDecoderSleepLock = ReentrantLock()

    /**
     * Sets to true if the decode thread should know that the decoder has reached the end of the video stream
     */
    @Volatile
    private var audioDecoderAskToStop = false

    /**
     * Sets to true if the decode thread should stop
     */
    @Volatile
    internal var audioEncoderDone = false

    /** The internal thread that decodes the audio source. */
    private val decodeThread = SingletonReference<TerminableThread> {
        TerminableThread(name = "Decoder ${System.nanoTime()}") {
            // The thread keeps feeding input while decodeSourceFrame reports progress, and drops
            // to the locked branch only when it returns false.
            while (isAlive && !audioEncoderDone) {
                if (!decodeSourceFrame(maxPresentationTimeInNanoseconds)) {
                    // The decode is retried under the same lock that decodeSource holds while
                    // changing the limit, so a new limit set between the first attempt and the
                    // sleep is not missed.
                    audioDecoderSleepLock.withLock {
                        // If the decoder is finished decoding then he can stop.
                        // Otherwise he should wait, until new request are incoming ( [decodeSource] has changed the next frame to decode).
                        if (!decodeSourceFrame(maxPresentationTimeInNanoseconds))
                            // Stopping is chosen only when no frame can be decoded and
                            // signalEndOfInputStream has raised the stop flag; setting
                            // audioEncoderDone ends the outer loop.
                            if (audioDecoderAskToStop)
                                audioEncoderDone = true
                            else
                                notifySleep()
                    }
                }
            }
        }
    }

    /** The internal thread that encode the audio frames.*/
    private val encodeThread = SingletonReference<TerminableThread> {
        TerminableThread(name = "Encoder ${System.nanoTime()}") {
            // drainEncoder loops internally and receives this thread as its loop, so terminating
            // the thread ends the drain.
            drainEncoder(this)
        }
    }

    init {
        // Registration happens at construction, before start(); drainEncoder later polls the
        // muxer's muxerStarted state.
        muxer.addEncoder(this)
    }

    /** A optimised cache structure for reusing it on next use */
    private val pcmDataCache = ConditionalCache<PCMAudioData> { it.release() }

    /**
     * Tmp position to the part which will be decoded currently in the global time.
     */
    private var currentGlobalPresentationTimeNanoseconds = startAtNanosecond

    /**
     * Instance of the [PCMAudioData] of the [AudioOverlaySettings].
     *
     * Will be released inside the release method
     */
    private val overlayPcmData: PCMAudioData? = audioOverlay.audioOverlay?.audioSource?.let {
        // Created once, only when an overlay with a source exists; when it is null, no mixing
        // happens and the overlay sample array stays unused.
        PCMAudioData(it)
    }

    /**
     * Decodes a single source frame of a audio file.
     *
     * @param limitInNanoseconds limit the decoding frame in time.
     * @param sendEndOfStream Default value is false.
     *      If set to true, the encoder sends a end of stream signal at the given time.
     * @return Returns true if the position at the start of this call lay before [limitInNanoseconds]
     * past the start time.
     */
    internal fun decodeSourceFrame(limitInNanoseconds: Long = Long.MAX_VALUE, sendEndOfStream: Boolean = false): Boolean {
        // After the encode thread has seen the end-of-stream output, no further input is queued.
        if (endOfStreamIsFlushed) {
            return false
        }

        val currentTime = currentGlobalPresentationTimeNanoseconds
        // The limit is relative to startAtNanosecond, while the position is global. For example,
        // with start 2 s and limit 1 s, neededTime is 3 s, so a position of 3.5 s returns false
        // immediately.
        val neededTime = limitInNanoseconds + startAtNanosecond

        if (neededTime < currentTime) {
            return false
        }

        // A time outside every composition part yields no part, which stops decoding for this
        // call.
        val compositionPart = getCompositionPart(currentTime) ?: return false
        // The reader is reused while consecutive calls hit the same source and is replaced when
        // the part's source changes.
        val decoder = getPcmCache(compositionPart.audioSource)
        val overlayDecoder = overlayPcmData

        try {
            // Waits up to 500000 µs for a free input buffer; on a negative index nothing is queued
            // and the position does not advance.
            val inIdx = codec.dequeueInputBuffer(500000L)
            if (inIdx >= 0) {
                // The byte buffer is viewed as 16-bit samples in AudioSource.PCM_BYTE_ORDER, and
                // clear() makes the whole buffer writable, so capacity counts samples, not bytes.
                val codecInputBufferShortArray = encoderInputBuffers[inIdx]?.order(AudioSource.PCM_BYTE_ORDER)?.asShortBuffer()?.also { it.clear() }
                val capacity = codecInputBufferShortArray?.capacity() ?: 0
                if (codecInputBufferShortArray != null) {
                    // Maps the global position to a time inside the part's own source.
                    val timeOffsetSource = compositionPart.getInternalPresentationTimeInNano(currentTime)
                    // The cached array is reused only if its length matches the buffer exactly;
                    // otherwise a new one is stored back via setField. For example, a 4096-sample
                    // buffer keeps a 4096-length array for later calls.
                    val sampleBuffer = this.sampleBuffer.takeIf {
                        it.size == capacity
                    } ?: ShortArray(capacity).setField(::sampleBuffer)

                    val overlaySampleBuffer = if (overlayDecoder != null) {
                        overlaySampleBuffer.takeIf {
                            it.size == capacity
                        } ?: ShortArray(capacity).setField(::overlaySampleBuffer)
                    } else {
                        null
                    }

                    // The overlay position is the global time minus the trim start plus the
                    // overlay start. For example, 5 s − 2 s + 1 s reads the overlay at 4 s. The
                    // cast only runs when an overlay exists, because of the safe call.
                    overlayDecoder?.readData(
                        overlaySampleBuffer as ShortArray,
                        /**
                         * Offset of the `currentTime` as relative offset from the last position of the trim times.
                         */
                        currentTime - trimSettings.startTimeInNanoseconds + audioOverlay.startInNanoseconds,
                        sampleRate,
                        channelCount
                    )

                    // Fills the whole array from the source and returns the source-local time just
                    // after the read samples, which becomes the next position.
                    val nextTimeOffset = decoder.readData(
                        sampleBuffer,
                        timeOffsetSource,
                        sampleRate,
                        channelCount
                    )

                    if (overlaySampleBuffer != null) {
                        // The mix is scaled by audioLevel and ends up in sampleBuffer, which is
                        // the array copied into the codec next.
                        MultiAudio.mixSample(sampleBuffer, overlaySampleBuffer, audioOverlay.audioLevel)
                    }

                    codecInputBufferShortArray.put(sampleBuffer).position(0)

                    // calc external presentation time
                    val globalTimeCalc =
                        compositionPart.getGlobalPresentationTimeInNano(nextTimeOffset)

                    // End of stream is flagged once the next global time reaches endAtNanosecond,
                    // or when the mapped time is negative. For example, with an end of 10 s, a
                    // next time of 10.02 s yields BUFFER_FLAG_END_OF_STREAM.
                    val sampleFlag =
                        if (globalTimeCalc < endAtNanosecond) {
                            if (globalTimeCalc < 0) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
                        } else MediaCodec.BUFFER_FLAG_END_OF_STREAM

                    // The size is in bytes, two per sample. The timestamp is the pre-read position
                    // relative to the start. For example, currentTime = 2.5 s and start = 2 s gives
                    // 500000 µs.
                    codec.queueInputBuffer(
                        /* index = */ inIdx,
                        /* offset = */ 0,
                        /* size = */ sampleBuffer.size * 2,
                        /* presentationTimeUs = */ convert(
                            currentTime - startAtNanosecond,
                            TimeUnit.NANOSECONDS,
                            TimeUnit.MICROSECONDS
                        ),
                        /* flags = */ sampleFlag
                    )
                    // Advances only after a successful queue, so a missed input buffer retries the
                    // same time on the next call.
                    currentGlobalPresentationTimeNanoseconds = globalTimeCalc
                }
            }
        } catch (e: Exception) {
            // Errors are printed and swallowed; the return value is still computed from the
            // position at the start of the call.
            e.printStackTrace()
        }
        // The comparison uses the same global neededTime as above; true tells the decode loop to
        // call again.
        val isBeforeLimit = currentTime < neededTime

        // The decode thread never passes sendEndOfStream, so this branch runs only for callers
        // that set it explicitly.
        if (sendEndOfStream && !isBeforeLimit) {
            endOfStreamIsSent = true
            codec.signalEndOfInputStream()
        }
        return isBeforeLimit
    }

    /**
     * Like the name says, its drain the encoder and send the encoded data to the [muxer].
     *
     * @param loop The loop of the thread that runs this drain.
     */
    internal fun drainEncoder(loop: TerminableLoop) {
        // Runs until the thread is terminated or an output buffer carries the end-of-stream flag.
        while (loop.isAlive && !endOfStreamIsFlushed) {
            // The track is added but the muxer is not started yet, so we wait.
            if (!muxer.muxerStarted && trackIndex != -1) {
                // As optimisation we could wait here with a lock, by a condition
                Thread.sleep(1L)
                continue
            }

            // A zero timeout makes this a non-blocking poll, so the loop spins while no output is
            // ready.
            when (val encoderStatus = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_IN_MICROSECONDS)) {
                // The stop request is honoured only when output is empty, so already-produced
                // buffers, including the end-of-stream one, are written first.
                MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    // If this thread should stop we should ask him to.
                    // We test it not before, because we get sometimes the MediaCodec.BUFFER_FLAG_END_OF_STREAM flag.
                    if (encoderAskToStop) {
                        loop.isAlive = false
                    }
                }
                MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                    /* Irrelevant for new builds */
                }
                // The track must be added from the codec's actual output format before any sample
                // can be written with trackIndex.
                MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    val newFormat = codec.native.outputFormat
                    trackIndex = muxer.addTrack(newFormat)
                }
                else -> {
                    if (encoderStatus >= 0) {
                        val encodedData = encoderOutputBuffers[encoderStatus]
                            ?: throw RuntimeException("EncoderOutputBuffer $encoderStatus was null.")

                        // Converts microseconds to nanoseconds and adds 999, giving the last
                        // nanosecond of that microsecond. For example, 500000 µs becomes 500000999
                        // ns.
                        encodedPresentationTimeInNanoseconds = bufferInfo.presentationTimeUs * 1000L + 999L

                        // Codec-config buffers and empty buffers are not written; the
                        // codec-specific data already travels in the format given to addTrack.
                        if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size != 0) {
                            // Limits the buffer to the valid region reported in bufferInfo before
                            // handing it to the muxer.
                            encodedData.position(bufferInfo.offset)
                            encodedData.limit(bufferInfo.offset + bufferInfo.size)

                            muxer.writeSampleData(trackIndex, encodedData, bufferInfo)
                        }

                        // Every dequeued buffer is returned to the codec, including skipped ones;
                        // otherwise the codec runs out of output buffers.
                        codec.releaseOutputBuffer(encoderStatus, false)

                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            endOfStreamIsFlushed = true
                        }
                    } else {
                        // Other negative status codes are only logged, and the loop continues.
                        Log.w("Encoder", "unexpected result from audioEncoder.dequeueOutputBuffer: $encoderStatus")
                    }
                }
            }
        }
    }

    /**
     * Returns the current [CompositionPart] to which the [time] belongs.
     */
    private fun getCompositionPart(time: Long): CompositionPart? {
        return videoComposition.getPart(time)
    }

    /**
     * Get or creates a [PCMAudioData] which matches the given [source].
     */
    private fun getPcmCache(source: AudioSource): PCMAudioData {
        // reuseCache is true only if the cached reader already reads the requested source. For
        // example, parts A, A, B reuse one reader for the second A and create a new one at B.
        val bound = pcmDataCache._bound
        bound.reuseCache = pcmDataCache.cache?.let { it.source == source } ?: false
        val parent = bound.parent
        var cache = parent.cache
        // Replace the cached data if it belongs to another source
        if (cache == null || !bound.reuseCache) {
            // The outgoing reader is handed to the parent's finalize before replacement, so only
            // one source reader is held at a time.
            if (cache != null) {
                parent.finalize(cache)
            }
            cache = PCMAudioData(source)
            parent.cache = cache
        }
        return cache
    }

    /** Cleans all resources */
    private fun release() {
        // The codec is stopped before it is released; the PCM readers are released afterwards.
        codec.run {
            stop()
            release()
        }

        pcmDataCache.release()
        overlayPcmData?.release()
    }

    /**
     * Will force the decoder to start a cache of the current frame.
     */
    fun decodeSource(maxPresentationTimeInNanoseconds: Long) {
        // The limit is written under the decode thread's lock and the thread is woken only if it
        // already exists; before start() only the limit is stored.
        audioDecoderSleepLock.withLock {
            this.maxPresentationTimeInNanoseconds = maxPresentationTimeInNanoseconds
            decodeThread.getIfExists()?.awakeIfSleeping()
        }
    }

    /**
     * Set end of stream to input stream of the codec
     */
    fun signalEndOfInputStream() {
        // The flag is set under the lock so the decode thread's locked re-check sees it and can
        // finish instead of sleeping.
        audioDecoderSleepLock.withLock {
            audioDecoderAskToStop = true
        }
        // The decode thread is terminated before the codec's end-of-stream signal is sent.
        decodeThread.destroy {
            terminateSync(false)
        }

        // Skipped if the end of stream was already flushed or already sent by decodeSourceFrame;
        // codec errors here are printed and swallowed.
        if (!endOfStreamIsFlushed && !endOfStreamIsSent)
            try {
                codec.signalEndOfInputStream()
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    /** Starts the codec and give them the first frame to start with */
    fun start() {
        // The codec starts first, since both threads begin dequeuing buffers immediately.
        codec.start()
        // Reading value creates the thread on first access, which is what later lets decodeSource
        // find it through getIfExists.
        decodeThread.value.start()
        encodeThread.value.start()
    }

    /** Stops the whole encoding */
    fun stop() {
        // Only an encoder whose encode thread was created through start() is stopped, and
        // release() runs only on this path.
        if (encodeThread.exists()) {
            // Makes drainEncoder exit at its next empty output poll, after the pending output has
            // been written.
            encoderAskToStop = true
            encodeThread.destroy {
                terminateSync(false)
                // Runs after the drain thread's termination, so the codec is stopped and released
                // only once nothing is dequeuing from it.
                release()
            }
        }
    }
}
