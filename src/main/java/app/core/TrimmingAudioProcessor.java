/*
 * Drops trimStartFrames frames from the start of a linear PCM stream and withholds the last
 * trimEndFrames frames seen. queueInput consumes the start bytes, then keeps a sliding window of
 * trailing bytes in trimBuffer and outputs only what overflows it. New trim sizes take effect at
 * the first flush after onConfigure.
 */
package app.core;

import androidx.media3.common.audio.AudioProcessor;

import audioprocessing.AudioProcessorBase;
import audioprocessing.StreamFormat;
import util.MediaUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class TrimmingAudioProcessor extends AudioProcessorBase {
    public int trimStartFrames;
    public int trimEndFrames;
    public boolean pendingConfigure;
    /**
     * Despite its name, this holds bytes: trimStartFrames times bytesPerFrame.
     */
    public int remainingSkipFrames;
    public byte[] trimBuffer;
    public int trimBufferSize;
    public long trimmedFrameCount;

    @Override
    public final boolean isEnded() {
        // Held bytes keep isEnded false until getOutput has emitted them.
        return super.isEnded() && this.trimBufferSize == 0;
    }

    @Override
    public final ByteBuffer getOutput() {
        if (super.isEnded()) {
            int size = this.trimBufferSize;
            if (size > 0) {
                ((Buffer) replaceOutputBuffer(size).put(this.trimBuffer, 0, this.trimBufferSize)).flip();
                this.trimBufferSize = 0;
            }
        }
        return super.getOutput();
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer) {
        int position = byteBuffer.position();
        int limit = byteBuffer.limit();
        int size = limit - position;
        if (size == 0) {
            return;
        }
        int skipped = Math.min(size, this.remainingSkipFrames);
        // Frames are counted by integer division, so a skip cut mid-frame adds only its whole
        // frames.
        this.trimmedFrameCount += (long) (skipped / this.inputFormat.bytesPerFrame);
        this.remainingSkipFrames -= skipped;
        ((Buffer) byteBuffer).position(position + skipped);
        // Input used up entirely by the skip yields no output this call.
        if (this.remainingSkipFrames > 0) {
            return;
        }
        int remaining = size - skipped;
        // Output is whatever exceeds the window. Example: 4 bytes per frame and trimEndFrames 2
        // give an 8-byte window; with 8 held and 12 arriving, 12 go out (the 8 held, then the
        // first 4 new), and the last 8 new bytes become the window.
        int length = (this.trimBufferSize + remaining) - this.trimBuffer.length;
        ByteBuffer output = replaceOutputBuffer(length);
        int fromTrim = MediaUtil.constrainValue(length, 0, this.trimBufferSize);
        output.put(this.trimBuffer, 0, fromTrim);
        int fromInput = MediaUtil.constrainValue(length - fromTrim, 0, remaining);
        ((Buffer) byteBuffer).limit(byteBuffer.position() + fromInput);
        output.put(byteBuffer);
        ((Buffer) byteBuffer).limit(limit);
        int toKeep = remaining - fromInput;
        int keptSize = this.trimBufferSize - fromTrim;
        this.trimBufferSize = keptSize;
        byte[] trim = this.trimBuffer;
        // Unsent held bytes move to the front before the new tail is appended, which keeps stream
        // order.
        System.arraycopy(trim, fromTrim, trim, 0, keptSize);
        byteBuffer.get(this.trimBuffer, this.trimBufferSize, toKeep);
        this.trimBufferSize += toKeep;
        ((Buffer) output).flip();
    }

    @Override
    public final long adjustPositionUs(long positionUs) {
        // Subtracts the duration of the trimmed start, never going below 0. The end trim drops
        // frames after a position, so it shifts none.
        long trimmedFrames = this.trimStartFrames;
        return Math.max(0L, positionUs - MediaUtil.framesToDurationUs(this.inputFormat.sampleRate, trimmedFrames));
    }

    @Override
    public final StreamFormat onConfigure(StreamFormat format) throws AudioProcessor.UnhandledAudioFormatException {
        if (!MediaUtil.isLinearPcm(format.encoding)) {
            throw new AudioProcessor.UnhandledAudioFormatException(format);
        }
        // Buffer sizing is deferred to the next onFlush; with both trims zero the result is
        // NOT_SET, otherwise the format passes unchanged.
        this.pendingConfigure = true;
        return (this.trimStartFrames == 0 && this.trimEndFrames == 0) ? StreamFormat.NOT_SET : format;
    }

    @Override
    public final void onFlush() {
        if (this.pendingConfigure) {
            this.pendingConfigure = false;
            // Sizing happens only on the first flush after configuring; until then trimBuffer may
            // still be the empty array set by onReset.
            this.trimBuffer = new byte[this.trimEndFrames * this.inputFormat.bytesPerFrame];
            this.remainingSkipFrames = this.trimStartFrames * this.inputFormat.bytesPerFrame;
        }
        this.trimBufferSize = 0;
    }

    @Override
    public final void onQueueEndOfStream() {
        // If end of stream arrives while the configure is still pending, held bytes are counted as
        // trimmed and dropped; otherwise they stay for getOutput.
        if (this.pendingConfigure) {
            int i = this.trimBufferSize;
            if (i > 0) {
                this.trimmedFrameCount += (long) (i / this.inputFormat.bytesPerFrame);
            }
            this.trimBufferSize = 0;
        }
    }

    @Override
    public final void onReset() {
        this.trimBuffer = MediaUtil.EMPTY_BYTE_ARRAY;
    }
}
