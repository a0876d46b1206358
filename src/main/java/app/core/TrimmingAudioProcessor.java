package app.core;

import androidx.media3.common.audio.AudioProcessor;

import audioprocessing.AudioProcessorBase;
import audioprocessing.StreamFormat;
import util.MediaUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Drops trimStartFrames frames at the start and holds back the last trimEndFrames frames.
 * remainingSkipFrames and trimBuffer are counted in bytes.
 */
public final class TrimmingAudioProcessor extends AudioProcessorBase {
    public int trimStartFrames;
    public int trimEndFrames;
    public boolean pendingConfigure;
    public int remainingSkipFrames;
    public byte[] trimBuffer;
    public int trimBufferSize;
    public long trimmedFrameCount;

    @Override
    public final boolean isEnded() {
        // Not ended while bytes are still held in trimBuffer.
        return super.isEnded() && this.trimBufferSize == 0;
    }

    @Override
    public final ByteBuffer getOutput() {
        // Once upstream has ended, the held bytes are emitted as the last output.
        if (super.isEnded()) {
            int i = this.trimBufferSize;
            if (i > 0) {
                ((Buffer) replaceOutputBuffer(i).put(this.trimBuffer, 0, this.trimBufferSize)).flip();
                this.trimBufferSize = 0;
            }
        }
        return super.getOutput();
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer) {
        int position = byteBuffer.position();
        int limit2 = byteBuffer.limit();
        int i = limit2 - position;
        if (i == 0) {
            return;
        }
        // Skipped bytes are also counted as frames. With 4-byte frames, 1000 skipped bytes add 250
        // to trimmedFrameCount.
        int min = Math.min(i, this.remainingSkipFrames);
        this.trimmedFrameCount += (long) (min / this.inputFormat.bytesPerFrame);
        this.remainingSkipFrames -= min;
        ((Buffer) byteBuffer).position(position + min);
        if (this.remainingSkipFrames > 0) {
            return;
        }
        int i2 = i - min;
        // length is how many bytes can go out while trimBuffer.length stay held back. With a
        // 400-byte buffer already full and 1000 new bytes, length is 1000: all 400 held bytes plus
        // 600 new ones. The last 400 new bytes are kept. A negative length outputs nothing and
        // appends all input.
        int length = (this.trimBufferSize + i2) - this.trimBuffer.length;
        ByteBuffer m = replaceOutputBuffer(length);
        int h = MediaUtil.constrainValue(length, 0, this.trimBufferSize);
        m.put(this.trimBuffer, 0, h);
        int h2 = MediaUtil.constrainValue(length - h, 0, i2);
        ((Buffer) byteBuffer).limit(byteBuffer.position() + h2);
        m.put(byteBuffer);
        ((Buffer) byteBuffer).limit(limit2);
        int i3 = i2 - h2;
        int i4 = this.trimBufferSize - h;
        this.trimBufferSize = i4;
        byte[] bArr = this.trimBuffer;
        // The kept bytes move to the front before the rest of the input is appended after them.
        System.arraycopy(bArr, h, bArr, 0, i4);
        byteBuffer.get(this.trimBuffer, this.trimBufferSize, i3);
        this.trimBufferSize += i3;
        ((Buffer) m).flip();
    }

    @Override
    public final long adjustPositionUs(long j) {
        // Subtracts the duration of the trimmed start, never going below 0. The end trim drops
        // frames after a position, so it shifts none.
        long trimmedFrames = this.trimStartFrames;
        return Math.max(0L, j - MediaUtil.framesToDurationUs(this.inputFormat.sampleRate, trimmedFrames));
    }

    @Override
    public final StreamFormat onConfigure(StreamFormat format) throws AudioProcessor.UnhandledAudioFormatException {
        if (!MediaUtil.isLinearPcm(format.encoding)) {
            throw new AudioProcessor.UnhandledAudioFormatException(format);
        }
        this.pendingConfigure = true;
        // With nothing to trim this returns NOT_SET. Only linear PCM is accepted, since frame
        // sizes come from bytesPerFrame.
        return (this.trimStartFrames == 0 && this.trimEndFrames == 0) ? StreamFormat.NOT_SET : format;
    }

    @Override
    public final void onFlush() {
        if (this.pendingConfigure) {
            this.pendingConfigure = false;
            // Buffers are sized only on the first flush after a configure. Later flushes just
            // empty trimBuffer.
            this.trimBuffer = new byte[this.trimEndFrames * this.inputFormat.bytesPerFrame];
            this.remainingSkipFrames = this.trimStartFrames * this.inputFormat.bytesPerFrame;
        }
        this.trimBufferSize = 0;
    }

    @Override
    public final void onQueueEndOfStream() {
        if (this.pendingConfigure) {
            int i = this.trimBufferSize;
            if (i > 0) {
                // Held bytes are counted as trimmed frames and dropped.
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
