/*
 * Builds HTTP responses for a local file server. Static helpers add download and CORS headers,
 * stream a byte range from a file or content URI into a response stream, and send a short text
 * reply. An instance holds the running server adapter and a stop flag. streamFile checks
 * HttpMyService.server between blocks, so calling stop() on that instance ends a transfer after
 * the current block. The fields are volatile, so a value written on one thread is seen by a
 * streaming loop on another.
 */
package brivelin.app.core;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.report.encoding.HttpExchange;
import app.compat.DelegateAdapter;
import ud.HeaderList;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

 public final class HttpServeUtil {
  public volatile DelegateAdapter server;
   public volatile  boolean stopRequested;
   public volatile boolean active;

    /**
     * Chrome gets the name percent-encoded with Uri.encode. Other browsers get it with double
     * quotes replaced, so my "clip".mp4 becomes my _clip_.mp4 and the quoted filename stays well
     * formed. A null name becomes File, and browserId must not be null.
     */
    public static void setContentDisposition(HeaderList headers, String browserId, String fileName) {
        if (fileName == null) {
            fileName = "File";
        }
        String value = "attachment; filename=\"" + ((browserId.equals("chrome")
                ? Uri.encode(fileName) : fileName.replaceAll("\"", "_")) + "\"");
        headers.add("Content-Disposition", value);
    }


    /**
     * Adds permissive CORS headers, range support and the content type. A contentLength of -1
     * means unknown and leaves out Content-Length.
     */
    public static void addResponseHeaders( final HeaderList headers,
             String mimeType,  final long contentLength) {
        headers.add("Access-Control-Allow-Origin", "*");
        headers.add("Access-Control-Allow-Methods", "POST, GET, OPTIONS, HEAD");
        headers.add("Access-Control-Allow-Headers", "*");
        headers.add("Access-Control-Max-Age", "86400");
        headers.add("Cache-Control", "max-age=84600");
        headers.add("Accept-Ranges", "bytes");
        headers.add("Content-Type", mimeType);
        if (contentLength != -1L) {
            headers.add("Content-Length", String.valueOf(contentLength));
        }
    }


     /**
      * job carries the request: a is the start offset or -1, b the number of bytes to send, c the
      * OutputStream to write to, and d the source address as text.
      */
     public static void streamFile(final HttpMyService service, final com.google.android.gms.internal.ads.o2_2 job) {
         final OutputStream outputStream = (OutputStream) job.c;
         final String address = (String) job.d;
         final long start = job.a;
         final long length = job.b;

         final Uri uri = Uri.parse(address);
         ParcelFileDescriptor parcelFileDescriptor = null;
         FileInputStream inputStream = null;

         long total = 0L;

         try {
             // Any address not starting with file: is opened through the ContentResolver; file:
             // addresses are read directly from the URI path.
             if (!address.startsWith("file:")) {
                 parcelFileDescriptor =
                         service.getContentResolver().openFileDescriptor(uri, "r");

                 // retry opening a few times before giving up
                 if (parcelFileDescriptor == null) {
                     // retry starts at -1, so the loop runs for -1 through 5 and up to seven more
                     // opens follow the first. If all of them return null, the method returns and
                     // the finally block still flushes the output.
                     int retry = -1;
                     do {
                         if (parcelFileDescriptor != null) {
                             break;
                         }
                         parcelFileDescriptor =
                                 service.getContentResolver().openFileDescriptor(uri, "r");
                     } while (++retry <= 5);
                 }

                 if (parcelFileDescriptor == null) {
                     return;
                 }
             }

            inputStream = parcelFileDescriptor != null ? new FileInputStream(parcelFileDescriptor.getFileDescriptor()) : new FileInputStream(uri.getPath());

             // A start of -1 means reading from the beginning; otherwise that many bytes are
             // skipped first. Both branches then copy in the same way.
             if (start != -1L) {
                 inputStream.skip(start);

                 int blockSize = 153600;
                 // The buffer never exceeds 153600 bytes or the requested length. A length of 0
                 // gives an empty buffer, so read returns 0 and nothing is sent.
                 byte[] buffer = new byte[(int) Math.min(blockSize, length)];
                 int bytesRead;

                 while ((bytesRead = inputStream.read(buffer)) > 0) {
                     if (outputStream != null) {
                         outputStream.write(buffer, 0, bytesRead);
                     }

                     total += bytesRead;
                     if (total >= length) {
                         break;
                     }

                     // Stops between blocks once the service's server is gone or stop() has been
                     // called.
                     HttpServeUtil current = HttpMyService.server;
                     if (current == null || current.stopRequested) {
                         break;
                     }

                     // Each next buffer is sized to what is left, so reading cannot go past
                     // length. For length 200000, a full first read of 153600 is followed by a
                     // 46400-byte buffer.
                     blockSize = (int) Math.min(153600, length - total);
                     buffer = new byte[blockSize];
                 }

             } else {

                 int blockSize = 153600;
                 byte[] buffer = new byte[(int) Math.min(blockSize, length)];
                 int bytesRead;

                 while ((bytesRead = inputStream.read(buffer)) > 0) {
                     if (outputStream != null) {
                         outputStream.write(buffer, 0, bytesRead);
                     }

                     total += bytesRead;
                     if (total >= length) {
                         break;
                     }

                     HttpServeUtil current = HttpMyService.server;
                     if (current == null || current.stopRequested) {
                         break;
                     }

                     blockSize = (int) Math.min(153600, length - total);
                     buffer = new byte[blockSize];
                 }

             }

         } catch (IOException e) {
             e.printStackTrace();
         } finally {
             // The output is flushed on every exit, including the early return when no descriptor
             // could be opened.
             if (outputStream != null) {
                 try {
                     outputStream.flush();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }

             RemoteService.closeQuietly(parcelFileDescriptor);
             RemoteService.closeQuietly(inputStream);
         }
     }

     /**
      * Writes an empty array to probe the stream. If that fails with a message containing
      * "response headers not sent yet", this method sends the headers, the status and the body. If
      * the probe succeeds, nothing more is written, and the exchange is only flushed and closed.
      */
     public static void sendTextResponse(HttpExchange response,
              int statusCode,
              String body,
              String mimeType) {
         OutputStream outputStream = response.openOutputStream();
         try {
             outputStream.write(new byte[0]);
         } catch (IOException e) {
             String msg = e.getMessage();
             if (msg != null && msg.toLowerCase().contains("response headers not sent yet")) {
                 // Defaults: a null body becomes "Error: Headers Unset", a null type becomes
                 // application/octet-stream, and a status of 0 or less becomes 400.
                 String text = body == null ? "Error: Headers Unset" : body;
                 byte[] responseBytes = text.getBytes(StandardCharsets.UTF_8);
                 int bodyLength = responseBytes.length;
                 String contentType = mimeType == null ? "application/octet-stream" : mimeType;

                 // Content-Length uses the UTF-8 byte count rather than the character count, so
                 // non-ASCII text gets the right length.
                 addResponseHeaders(response.getResponseHeaders(), contentType, bodyLength);

                 if (statusCode <= 0) {
                     statusCode = 400;
                 }

                 try {
                     response.sendResponseHeaders(statusCode, bodyLength);
                     outputStream.write(responseBytes);
                 } catch (IOException ioe) {
                     ioe.printStackTrace();
                 }
             } else {
                 e.printStackTrace();
             }
         } finally {
             try {
                 outputStream.flush();
             } catch (IOException ignored) {
             }
             response.close();
         }
     }

  /**
   * Sets the flag first, so running streams stop even before the adapter shuts down. A second call
   * finds server null and only sets the flag again.
   */
  public final synchronized void stop() {
    this.stopRequested = true;
    DelegateAdapter current = this.server;
    if (current != null) {
      current.shutdown();
      this.server = null;
    }

  }
}
