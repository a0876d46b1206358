/*
 * Holds a download's name, path, MIME type, byte counts and error; cancelled is fixed at creation.
 */
package brivelin.app.core;

 public final class DownloadOptions {public String errorMessage;public String filePath;public String fileName;public String mimeType; public long totalSize;public long bytesRead; public final boolean cancelled;

     public DownloadOptions(boolean cancelled) {this.cancelled=cancelled;}}
