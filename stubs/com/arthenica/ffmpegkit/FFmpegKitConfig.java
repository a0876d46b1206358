// Stand-in for FFmpegKit com.arthenica.ffmpegkit.FFmpegKitConfig: instead of the bundled native libraries
// it runs the machine's ffmpeg and ffprobe (/usr/bin, Debian's package) with the session's arguments and
// gives back their real exit code, output and media information. getMediaInformationExecute waits
// without a timeout.
package com.arthenica.ffmpegkit;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FFmpegKitConfig {
    public static final String FFMPEG = "/usr/bin/ffmpeg";
    public static final String FFPROBE = "/usr/bin/ffprobe";
    private static final int SESSION_HISTORY_SIZE = 10;

    public static final LinkedList<Session> sessionHistoryList = new LinkedList<>();
    public static final Object sessionHistoryLock = new Object();
    public static volatile LogCallback globalLogCallbackFunction;
    public static int globalLogRedirectionStrategy = 2;

    /** Runs ffmpeg with the session's arguments and waits for it. */
    public static void ffmpegExecute(FFmpegSession session) {
        addSession(session);
        session.returnCode = new ReturnCode(run(FFMPEG, session, null));
    }

    /** Runs ffprobe with the session's arguments, waits for it and reads its JSON into mediaInfo. */
    public static void getMediaInformationExecute(MediaInformationSession session) {
        addSession(session);
        StringBuilder stdout = new StringBuilder();
        session.returnCode = new ReturnCode(run(FFPROBE, session, stdout));
        try {
            String text = stdout.toString();
            int start = text.indexOf('{');
            session.mediaInfo = start < 0 ? null : new MediaInformation(new JSONObject(text.substring(start)));
        } catch (Exception e) {
            session.mediaInfo = null;
        }
    }

    /** A path ffmpeg can read for uri: the file itself, or a copy of the content in the cache folder. */
    public static String getSafParameterForRead(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return uri.toString();
            File dir = new File(context.getCacheDir(), "ffmpegkit-saf");
            dir.mkdirs();
            String name = uri.getLastPathSegment() == null ? "input" : new File(uri.getLastPathSegment()).getName();
            File copy = new File(dir, Math.abs(uri.toString().hashCode()) + "-" + name);
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return uri.toString();
        }
    }

    private static void addSession(Session session) {
        synchronized (sessionHistoryLock) {
            sessionHistoryList.add(session);
            while (sessionHistoryList.size() > SESSION_HISTORY_SIZE) sessionHistoryList.removeFirst();
        }
    }

    /**
     * Runs program with the session's arguments. Each log line (stderr, split at newlines and carriage
     * returns, as ffmpeg ends its progress lines with \r) goes to the output and to the global log callback;
     * stdout goes to the output too, and to stdoutSink when given. Returns the exit code (1 when the
     * program cannot be started, 255 when the wait is interrupted).
     */
    private static int run(String program, final AbstractSession session, final StringBuilder stdoutSink) {
        List<String> command = new ArrayList<>();
        command.add(program);
        command.addAll(Arrays.asList(session.arguments));
        final Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            appendLine(session, "Failed to start " + program + ": " + e.getMessage());
            return 1;
        }
        try {
            process.getOutputStream().close();
        } catch (IOException ignored) {
        }
        Thread stdoutReader = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                    char[] buffer = new char[8192];
                    int n;
                    while ((n = reader.read(buffer)) != -1) {
                        if (stdoutSink != null) stdoutSink.append(buffer, 0, n);
                        synchronized (session.output) {
                            session.output.append(buffer, 0, n);
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        }, "ffmpegkit-stdout");
        stdoutReader.start();
        try (Reader reader = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n' || c == '\r') {
                    if (line.length() > 0) appendLine(session, line.toString());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) appendLine(session, line.toString());
        } catch (IOException ignored) {
        }
        try {
            int code = process.waitFor();
            stdoutReader.join();
            return code;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return ReturnCode.CANCEL;
        }
    }

    private static void appendLine(AbstractSession session, String text) {
        synchronized (session.output) {
            session.output.append(text).append('\n');
        }
        LogCallback callback = globalLogCallbackFunction;
        if (callback != null) {
            try {
                callback.apply(new Log(session.sessionId, Log.AV_LOG_INFO, text));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
