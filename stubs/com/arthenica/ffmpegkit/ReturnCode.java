// Stand-in for FFmpegKit com.arthenica.ffmpegkit.ReturnCode: b = the process's exit code (0 success,
// 255 cancelled); f() = isValueSuccess.
package com.arthenica.ffmpegkit;

public class ReturnCode {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 255;

    public final int b;

    public ReturnCode(int value) {
        this.b = value;
    }

    public boolean f() {
        return b == SUCCESS;
    }

    @Override
    public String toString() {
        return String.valueOf(b);
    }
}
