/*
 * Decodes an AudioSource into 16-bit PCM on demand and serves it for any requested time, sample
 * rate and channel count. readData works out the requested time window, has fillBuffer pull
 * decoded chunks from NativeAudioDecoder into a time-keyed Buffer, and then lets the Buffer
 * interpolate and remix samples into the caller's array. Buffer keeps decoded chunks as
 * BufferEntry objects in a TreeMap keyed by start time. It recycles evicted entries through a pool
 * whose arrays are handed back to the decoder. sourceLock serialises decoder use and bufferLock
 * guards the Buffer; whenever both are held at once, sourceLock is taken first.
 */
package ly.img.android.pesdk.utils

import android.media.MediaCodec
import java.util.Arrays
import java.util.LinkedList
import java.util.TreeMap
import java.util.concurrent.TimeUnit.MICROSECONDS
import java.util.concurrent.TimeUnit.NANOSECONDS
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock
import kotlin.concurrent.write
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToLong
import ly.img.android.pesdk.audio.AudioSampleInterpolator
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.audio.NativeAudioDecoder
import ly.img.android.pesdk.backend.encoder.MultiAudio
import ly.img.android.pesdk.backend.model.chunk.Releasable
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.kotlin_extension.floorValue

/**
 * Helper class to retrieve decoded PCM data from an [AudioSource].
 */
class PCMAudioData(var source: AudioSource) : Releasable {
    /**
     * The decoder is null when the source is rejected with InvalidAudioSource. In that case
     * fillBuffer and seek return at once, and readData writes silence.
     */
    private val decoder = try {
        NativeAudioDecoder(source)
    } catch (iasc: NativeAudioDecoder.InvalidAudioSource) {
        null
    }

    /**
     * The reloader test is true when the held Buffer's channel count no longer matches the decoder
     * format. create builds a Buffer for the current count, or for 0 channels when there is no
     * decoder.
     */
    private val data by SingletonReference(
      reloader = { it.channelCount != decoder?.format?.channelCount },
      create = { Buffer(decoder?.format?.channelCount ?: 0) }
    )

    /**
     * Both locks are constructed fair, so waiting threads acquire them in arrival order.
     * sourceLock covers every decoder call, and bufferLock covers every access to data.
     */
    private val sourceLock = ReentrantLock(true)
    private val bufferLock = ReentrantReadWriteLock(true)

    /**
     * Makes sure the Buffer covers startTimeInNano up to endTimeInNano without gaps, decoding more
     * chunks only when needed. It seeks the decoder first when its position cannot continue the
     * buffered run.
     */
    fun fillBuffer(startTimeInNano: Long, endTimeInNano: Long) {
        val decoder = decoder ?: return
        // hasBufferedUntil returns the last covered nanosecond, or 0 when nothing covers the
        // start. Adding 1 turns that into the first time still missing, and the result is then
        // passed through butMin with startTimeInNano.
        val hasBufferedUntil = (bufferLock.read { data.hasBufferedUntil(startTimeInNano, endTimeInNano) } + 1).butMin(startTimeInNano)

        if (hasBufferedUntil >= endTimeInNano) {
            return
        }

        // Holding sourceLock for the whole decode loop keeps a concurrent seek or release from
        // moving the decoder between the position check and the pulls.
        sourceLock.withLock {
            val nextPullTimeInNano = decoder.nextPullTimeInNano
            // A seek is needed when the decoder is behind the first missing time, or more than two
            // seconds past it while that time still lies inside the track. Example: with nextPull
            // at 10 s, a first missing time of 12.5 s triggers a seek, but 11 s just lets decoding
            // continue. Times at or past the duration never trigger the forward-gap seek.
            if (hasBufferedUntil < nextPullTimeInNano ||
              hasBufferedUntil > nextPullTimeInNano + 2 * ONE_SECONDS_IN_NANOSECOND &&
              decoder.format.durationInNanoseconds > hasBufferedUntil
            ) {
                // The seek target goes through remapSeekTime, is converted to microseconds, and is
                // passed through butMin with 0.
                val startTimeInUS = decoder.remapSeekTime(hasBufferedUntil).convert(NANOSECONDS, MICROSECONDS)
                decoder.seekTo(startTimeInUS.butMin(0))
            }

            // One second before the requested start, handed to the decoder in microseconds on
            // every pull.
            val unloadTime = startTimeInNano - ONE_SECONDS_IN_NANOSECOND

            var needsFurtherProcessing: Boolean

            do {
                var hasOutput = true
                // A pooled entry is taken under the read lock, and its array is offered to the
                // decoder as the write target. When the pool is empty, null is passed instead.
                val freeBuffer: BufferEntry? = bufferLock.read { data.getFreeBuffer() }

                // The call runs first and its lambda may clear hasOutput, so the && reads the
                // updated flag. Looping stops when the decoder returns false or once its next pull
                // time reaches endTimeInNano.
                needsFurtherProcessing = decoder.pullNextShortData(unloadTime.convert(NANOSECONDS, MICROSECONDS),
                  buffer = freeBuffer?.buffer) { bufferInfo: MediaCodec.BufferInfo, writeBuffer: ShortArray ->
                    val format = decoder.format
                    val sampleRate = format.sampleRate
                    val channelCount = format.channelCount
                    // The presentation time of the decoded chunk, in nanoseconds, becomes the
                    // chunk's key in the TreeMap.
                    val timeInNano = bufferInfo.presentationTimeUs.convert(MICROSECONDS, NANOSECONDS)
                    hasOutput = decoder.nextPullTimeInNano < endTimeInNano
                    bufferLock.write {
                        // Only this add runs under the write lock; the decoding itself happens
                        // outside bufferLock, so readers are blocked only while the map changes.
                        data.add(writeBuffer, freeBuffer, sampleRate, channelCount, timeInNano)
                    }
                } && hasOutput

            } while (needsFurtherProcessing)
        }
    }

    /**
     * Read the next audio data from the given start Time.
     *
     * @param writeBuffer the target buffer where take the samples in
     * @param destinationStartTimeInNano the start time form the wanted samples
     * @param destinationSampleRate the sample rate for the destination samples
     * @param destinationChannelCount the channel count for the destination samples
     * @return the end time for the written buffer
     */
    fun readData(writeBuffer: ShortArray, destinationStartTimeInNano: Long, destinationSampleRate: Int, destinationChannelCount: Int): Long {
        // The window length follows from the sink size. Example: 4096 shorts at 44100 Hz stereo
        // gives 46,440,000 ns.
        val endTime = destinationStartTimeInNano + bufferTimeInNanoseconds(writeBuffer, destinationSampleRate, destinationChannelCount)

        // Without a decoder, the caller still gets silence and the same end time, so its timeline
        // keeps advancing.
        if (decoder == null) {
            Arrays.fill(writeBuffer, 0.toShort())
            return endTime
        }

        try {
            fillBuffer(destinationStartTimeInNano, endTime)
            bufferLock.write {
                data.get16BitSamples(writeBuffer, destinationStartTimeInNano, destinationSampleRate, destinationChannelCount)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Arrays.fill(writeBuffer, 0.toShort())
        }

        return endTime
    }

    /**
     * The decoder is released under sourceLock first. The buffered chunks are then dropped under
     * bufferLock, so the two locks are never held together here.
     */
    override fun release() {
        sourceLock.withLock {
            decoder?.release()
        }
        bufferLock.write {
            data.clear()
        }
    }

    /**
     * Moves the decoder and drops all buffered chunks as one step under both locks. A reader
     * therefore never sees old chunks mixed with the new position.
     */
    fun seek(timeInNano: Long): Unit {
        decoder ?: return
        sourceLock.withLock {
            bufferLock.write {
                decoder.seekTo(timeInNano.convert(NANOSECONDS, MICROSECONDS))
                data.clear()
            }
        }
    }

    /**
     * A simple buffer system to store decoded audio data from the [source] defined in outer class.
     * The buffer is optimised to handle linear a playback and small seeks.
     *
     * @param channelCount the channel count of the decoded audio
     */
    class Buffer(var channelCount: Int, private val sampleBufferCount: Long = 50) {
        /**
         * The format of the last added chunk. When it changes, pooled entries are discarded
         * because their arrays were sized for the old format.
         */
        private var latestSampleRate = 0
        private var latestChannelCount = 0

        /**
         * Decoded chunks keyed by presentation start time in nanoseconds, so floor lookups find
         * the chunk that may cover a given instant.
         */
        private val treeMap = TreeMap<Long, BufferEntry>()
        /**
         * Entries evicted from treeMap wait here so their arrays can be reused by the decoder.
         */
        private val bufferPool = LinkedList<BufferEntry>()

        /**
         * The entry used by the last take call. Consecutive frames usually fall in the same chunk,
         * which saves a TreeMap lookup per frame.
         */
        private var takeBuffer: BufferEntry? = null
        /**
         * Holds one decoded frame, one short per decoded channel, and is filled by take before
         * remixing.
         */
        private val channelBuffer = ShortArray(channelCount) { 0 }

        /**
         * Returns the sample for the output channel at the given index,
         * mixed from the decoded channels for the given output channel count.
         */
        private val channelBufferInput: (Int, Int) -> Short = when (channelCount) {
            // A mono source feeds its single channel to every output channel.
            1 -> { _: Int, _: Int -> channelBuffer[LEFT] }
            2 -> { index: Int, targetChannelCount: Int ->
                when (targetChannelCount) {
                    1 -> channelBuffer.reduce { mixed, sample -> MultiAudio.mixSample(mixed, sample).toShort() }.toInt()
                    2, 4 -> when (index) {
                        LEFT, RIGHT -> channelBuffer[index].toInt()
                        REAR_LEFT_C4 -> channelBuffer[LEFT].toInt()
                        REAR_RIGHT_C4 -> channelBuffer[RIGHT].toInt()
                        else -> 0
                    }
                    3 -> when (index) {
                        LEFT, RIGHT -> channelBuffer[index].toInt()
                        CENTER_C3 -> channelBuffer.reduce { mixed, sample -> MultiAudio.mixSample(mixed, sample).toShort() }.toInt()
                        else -> 0
                    }
                    else -> when (index) {
                        LEFT, RIGHT -> channelBuffer[index].toInt()
                        CENTER_C6, SUBWOOFER_C6, REAR_CENTER_C6 ->
                            channelBuffer.reduce { mixed, sample -> MultiAudio.mixSample(mixed, sample).toShort() }.toInt()
                        REAR_LEFT_C6 -> channelBuffer[LEFT].toInt()
                        REAR_RIGHT_C6 -> channelBuffer[RIGHT].toInt()
                        else -> 0
                    }
                }.toShort()
            }
            3 -> { index: Int, targetChannelCount: Int ->
                when (targetChannelCount) {
                    1 -> channelBuffer.reduce { mixed, sample -> MultiAudio.mixSample(mixed, sample).toShort() }.toInt()
                    2 -> when (index) {
                        LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[CENTER_C3])
                        RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[CENTER_C3])
                        else -> 0
                    }
                    3 -> channelBuffer[index].toInt()
                    4 -> when (index) {
                        LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[CENTER_C3])
                        RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[CENTER_C3])
                        REAR_LEFT_C4 -> channelBuffer[LEFT].toInt()
                        REAR_RIGHT_C4 -> channelBuffer[RIGHT].toInt()
                        else -> 0
                    }
                    else -> when (index) {
                        LEFT, RIGHT, CENTER_C6 -> channelBuffer[index].toInt()
                        SUBWOOFER_C6 -> channelBuffer.reduce { mixed, sample -> MultiAudio.mixSample(mixed, sample).toShort() }.toInt()
                        REAR_LEFT_C6 -> channelBuffer[LEFT].toInt()
                        REAR_RIGHT_C6 -> channelBuffer[RIGHT].toInt()
                        REAR_CENTER_C6 -> channelBuffer[CENTER_C3].toInt()
                        else -> 0
                    }
                }.toShort()
            }
            4 -> { index: Int, targetChannelCount: Int ->
                when (targetChannelCount) {
                    1 -> channelBuffer.reduce { mixed, sample -> MultiAudio.mixSample(mixed, sample).toShort() }.toInt()
                    2 -> when (index) {
                        LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C4])
                        RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C4])
                        else -> 0
                    }
                    3 -> when (index) {
                        LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C4])
                        RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C4])
                        CENTER_C3 -> MultiAudio.mixSample(
                          MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C4]).toShort(),
                          MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C4]).toShort()
                        )
                        else -> 0
                    }
                    4 -> channelBuffer[index].toInt()
                    else -> when (index) {
                        LEFT -> channelBuffer[LEFT].toInt()
                        RIGHT -> channelBuffer[RIGHT].toInt()
                        CENTER_C6 -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[RIGHT])
                        SUBWOOFER_C6 -> channelBuffer.reduce { mixed, sample -> MultiAudio.mixSample(mixed, sample).toShort() }.toInt()
                        REAR_LEFT_C6 -> channelBuffer[REAR_LEFT_C4].toInt()
                        REAR_RIGHT_C6 -> channelBuffer[REAR_RIGHT_C4].toInt()
                        REAR_CENTER_C6 -> MultiAudio.mixSample(channelBuffer[REAR_LEFT_C4], channelBuffer[REAR_RIGHT_C4])
                        else -> 0
                    }
                }.toShort()
            }
            5 -> { index: Int, targetChannelCount: Int ->
                when (targetChannelCount) {
                    1 -> channelBuffer.reduce { mixed, sample -> MultiAudio.mixSample(mixed, sample).toShort() }.toInt()
                    2 -> when (index) {
                        LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C5])
                        RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C5])
                        else -> 0
                    }
                    3 -> when (index) {
                        LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C5])
                        RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C5])
                        CENTER_C3 -> MultiAudio.mixSample(
                          MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C5]).toShort(),
                          MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C5]).toShort()
                        )
                        else -> 0
                    }
                    4 -> when (index) {
                        LEFT -> channelBuffer[LEFT].toInt()
                        RIGHT -> channelBuffer[RIGHT].toInt()
                        REAR_LEFT_C4 -> channelBuffer[REAR_LEFT_C5].toInt()
                        REAR_RIGHT_C4 -> channelBuffer[REAR_RIGHT_C5].toInt()
                        else -> 0
                    }
                    else -> when (index) {
                        in 0..2 -> channelBuffer[index].toInt()
                        REAR_LEFT_C6 -> channelBuffer[REAR_LEFT_C5].toInt()
                        REAR_RIGHT_C6 -> channelBuffer[REAR_RIGHT_C5].toInt()
                        else -> 0
                    }
                }.toShort()
            }
            else -> { index: Int, targetChannelCount: Int ->
                when (targetChannelCount) {
                    1 -> channelBuffer.reduce { mixed, sample -> MultiAudio.mixSample(mixed, sample).toShort() }.toInt()
                    2 -> when (index) {
                        LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C6])
                        RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C6])
                        else -> 0
                    }
                    3 -> when (index) {
                        LEFT -> MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C6])
                        RIGHT -> MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C6])
                        CENTER_C3 -> MultiAudio.mixSample(
                          MultiAudio.mixSample(channelBuffer[LEFT], channelBuffer[REAR_LEFT_C6]).toShort(),
                          MultiAudio.mixSample(channelBuffer[RIGHT], channelBuffer[REAR_RIGHT_C6]).toShort()
                        )
                        else -> 0
                    }
                    4 -> when (index) {
                        LEFT -> channelBuffer[LEFT].toInt()
                        RIGHT -> channelBuffer[RIGHT].toInt()
                        REAR_LEFT_C4 -> channelBuffer[REAR_LEFT_C6].toInt()
                        REAR_RIGHT_C4 -> channelBuffer[REAR_RIGHT_C6].toInt()
                        else -> 0
                    }
                    else -> when (index) {
                        in 0..5 -> channelBuffer[index].toInt()
                        // The rear center channel is read only when the source has at least seven
                        // channels; otherwise index 6 stays silent.
                        REAR_CENTER_C6 -> if (this.channelCount >= 7) channelBuffer[REAR_CENTER_C6].toInt() else 0
                        else -> 0
                    }
                }.toShort()
            }
        }


        /**
         * Stores one decoded chunk under startTimeInNano. When reuse still owns the very array the
         * decoder wrote into, that entry is refreshed instead of a new one being allocated. A
         * polled entry whose array was not used is not returned to the pool.
         */
        fun add(buffer: ShortArray, reuse: BufferEntry? = null, sampleRate: Int, channelCount: Int, startTimeInNano: Long) {
            if (latestSampleRate != sampleRate || latestChannelCount != channelCount) {
                bufferPool.clear()
                latestSampleRate = sampleRate
                latestChannelCount = channelCount
            }

            val newEntry = when {
                // Reuses the created buffer entries
                reuse != null && reuse.buffer === buffer -> {
                    // The array content changed, so the interpolators must reload before the entry
                    // is used again.
                    reuse.reloadData()
                    // Setting the start time also recomputes lastTimeInNano and timeRange through
                    // the setter.
                    reuse.startTimeInNano = startTimeInNano
                    reuse
                }
                // Creates new
                else -> BufferEntry(buffer, sampleRate, channelCount, startTimeInNano)
            }

            // Once the map exceeds sampleBufferCount, the end farther from the new chunk is
            // evicted, so after the put the map holds at most sampleBufferCount + 1 entries.
            // Example: with keys from 0 to 10 s and a new chunk at 9 s, the first entry is 9 s
            // away and the last 1 s, so the entry at 0 is evicted.
            while (treeMap.size > sampleBufferCount) {
                val firstEntry = treeMap.firstEntry() ?: break
                val lastEntry = treeMap.lastEntry() ?: break

                val distFirstEntry = abs(firstEntry.key - startTimeInNano)
                val distLastEntry = abs(lastEntry.key - startTimeInNano)

                val lastEntryIsNear = distFirstEntry > distLastEntry
                val removeEntry = if (lastEntryIsNear) firstEntry else lastEntry

                val toReuse = treeMap.remove(removeEntry.key)

                if (toReuse != null) {
                    bufferPool.add(toReuse)
                }
            }

            // An existing entry at the same start time is replaced and not returned to the pool.
            treeMap.put(startTimeInNano, newEntry)
        }

        /**
         * Writes the frame at the given fractional time into audioChannelBuffer. It returns true
         * only when some entry's range contains the time rounded up with ceil.
         */
        private fun take(timeInNanoseconds: Double, audioChannelBuffer: ShortArray): Boolean {
            val roundedTimeInNano = ceil(timeInNanoseconds).toLong()

            val entry = takeBuffer
                ?.takeIf {
                    val timeRange = it.timeRange
                    !(roundedTimeInNano > timeRange.last || timeRange.first > roundedTimeInNano)
                } // use the buffered entry if possible
                ?: {
                    // and if this is not possible
                    val floorValue = treeMap.floorValue(roundedTimeInNano)?.also { takeBuffer = it }
                    floorValue?.takeIf {
                        val timeRange = it.timeRange
                        !(roundedTimeInNano > timeRange.last || timeRange.first > roundedTimeInNano)
                    }
                }()

            // The entry interpolates with the unrounded time; the rounding only decides which
            // entry covers it.
            return entry?.also { it.get(timeInNanoseconds, audioChannelBuffer) } != null
        }

        /**
         * Only the map is cleared; pooled entries stay available for reuse.
         */
        fun clear() {
            treeMap.clear()
        }

        /**
         * Returns until which time the buffer is filled without gaps, starting at [startTimeInNano].
         * @return bufferedUntil point, or 0 if nothing is buffered at [startTimeInNano]
         */
        fun hasBufferedUntil(startTimeInNano: Long, endTimeInNano: Long): Long {
            // A start time before the first key, or inside a gap, makes the floor entry miss or
            // end before the start, and the method returns 0.
            var startEntry: BufferEntry = treeMap.floorValue(startTimeInNano)
                ?: return 0

            if (startEntry.timeRange.first > startTimeInNano) return 0
            var current = startEntry.timeRange.last

            // Follows chunks while each one starts at most 1 ns after the previous one's last
            // nanosecond. Example: a chunk covering 0 to 46,439,999 is continued by one starting
            // at 46,440,000.
            while (current < endTimeInNano) {
                val nextEntry = treeMap.floorValue(current + 1)
                // Stopping when the floor lookup returns the same entry prevents an endless loop
                // when current + 1 still falls inside that entry.
                if (nextEntry == startEntry || nextEntry == null || current < nextEntry.timeRange.first - 1) {
                    break
                }
                current = nextEntry.timeRange.last
                startEntry = nextEntry
            }

            return current
        }

        /**
         * Interleave 16 bit PCM audio samples into the given [sink].
         * @return the index of the last written sample frame
         */
        fun get16BitSamples(sink: ShortArray, startTimeInNano: Long, sampleRate: Int, channelCount: Int): Int {
            val sampleCount = sink.size / channelCount

            val endTimeInNano = startTimeInNano + bufferTimeInNanoseconds(sink, sampleRate, channelCount)

            for (i in 0 until sampleCount) {
                // Frame i maps linearly onto the window. With 4 frames, frame 2 falls halfway
                // between start and end, so the source is resampled to the destination rate by
                // interpolation.
                val currentTimeInNano = MathUtils.mapRange(
                  i.toDouble(), 0.0, sampleCount.toDouble(), startTimeInNano.toDouble(), endTimeInNano.toDouble()
                )
                // Frames with no covering chunk become silence instead of repeating the previous
                // frame.
                if (!take(currentTimeInNano, channelBuffer)) {
                    Arrays.fill(channelBuffer, 0.toShort())
                }

                val sampleStart = i * channelCount
                for (j in 0 until channelCount) {
                    sink[sampleStart + j] = channelBufferInput(j, channelCount)
                }
            }
            return sampleCount - 1
        }

        /**
         * Get the last from the pool.
         * the pool runs as a stack (Last In First Out)
         */
        fun getFreeBuffer(): BufferEntry? {
            // pollLast returns null when the pool is empty; the entry most recently evicted is
            // reused first.
            return bufferPool.pollLast()
        }
    }

    /**
     * BufferEntry for the [PCMAudioData.Buffer]
     * stores and interpolate an audio sample chunk
     */
    class BufferEntry(
      val buffer: ShortArray,
      val sampleRate: Int,
      val channelCount: Int,
      startTimeInNano: Long
    ) {
        /**
         * The number of frames in the chunk, where one frame holds one short per channel.
         */
        private val sampleSize: Int = buffer.size / channelCount
        /**
         * Reused entries get a new start time, so the setter keeps lastTimeInNano and timeRange in
         * step with it.
         */
        var startTimeInNano = startTimeInNano
            set(value) {
                field = value
                lastTimeInNano = value + bufferTimeInNanoseconds(buffer, sampleRate, channelCount)
                // timeRange is half-open, so its last value is one nanosecond before
                // lastTimeInNano, where the next contiguous chunk begins.
                timeRange = value until lastTimeInNano
            }
        /**
         * Scratch space shared by all channel interpolators of this entry, one float per frame.
         */
        val monotonic = FloatArray(sampleSize)
        /**
         * The chunk size in bytes, two per 16-bit sample.
         */
        val bytes = buffer.size * 2

        var lastTimeInNano = startTimeInNano + bufferTimeInNanoseconds(buffer, sampleRate, channelCount)
            private set
        var timeRange = startTimeInNano until lastTimeInNano
            private set
        /**
         * One interpolator per channel reads that channel's interleaved samples from buffer, using
         * the channel index and channelCount as stride.
         */
        private val splineInterpolator = Array(channelCount) { AudioSampleInterpolator(buffer, it, channelCount, monotonic) }

        /**
         * This runs after all property initializers, so the interpolators exist when their data is
         * first loaded.
         */
        init {
            reloadData()
        }


        /**
         * Converts the time into a fractional frame offset and lets each channel's interpolator
         * produce the sample. Example: with start 0, end 46,440,000 and 2048 frames, time
         * 23,220,000 gives offset 1024.
         */
        fun get(timeInNanoseconds: Double, channels: ShortArray) {
            val offsetInNano = MathUtils.mapRange(
              timeInNanoseconds, startTimeInNano.toDouble(), lastTimeInNano.toDouble(), 0.0, sampleSize.toDouble()
            )

            for (channel in channels.indices) {
                channels[channel] = splineInterpolator[channel].interpolate(offsetInNano.toFloat())
            }
        }

        /**
         * Must be called whenever buffer has been rewritten, as add does for reused entries.
         */
        fun reloadData() {
            for (interpolator in splineInterpolator) {
                interpolator.reloadData()
            }
        }
    }

    companion object {
        const val ONE_SECONDS_IN_NANOSECOND = 1000000000L
        const val ONE_SECONDS_IN_MICROSECOND = 1000000L


        /**
         * Channel indexes in interleaved frames. The suffix names the channel count of the layout,
         * so the same index can mean different channels in different layouts.
         */
        const val LEFT = 0
        const val RIGHT = 1

        const val CENTER_C5 = 2
        const val REAR_LEFT_C5 = 3
        const val REAR_RIGHT_C5 = 4
        const val SUBWOOFER_C5 = 3

        const val CENTER_C6 = 2
        const val SUBWOOFER_C6 = 3
        const val REAR_LEFT_C6 = 4
        const val REAR_RIGHT_C6 = 5
        const val REAR_CENTER_C6 = 6

        const val CENTER_C3 = 2
        const val REAR_LEFT_C4 = 2
        const val REAR_RIGHT_C4 = 3

        @JvmStatic
        fun bufferTimeInNanoseconds(buffer: ShortArray, sampleRate: Int, channelCount: Int): Long {
            return bufferTimeInNanoseconds(sampleCount = buffer.size, sampleRate = sampleRate, channelCount = channelCount)
        }

        @JvmStatic
        fun bufferTimeInNanoseconds(sampleCount: Int, sampleRate: Int, channelCount: Int): Long {
            // The duration is rounded to whole microseconds before scaling, so the result is
            // always a multiple of 1000 ns. Example: 4096 shorts at 44100 Hz stereo gives 46439.9
            // µs, rounded to 46440 µs, which is 46,440,000 ns.
            return sampleCount.toDouble().times(ONE_SECONDS_IN_MICROSECOND).div(sampleRate * channelCount).roundToLong()
                .times(1000)
        }
    }

}
