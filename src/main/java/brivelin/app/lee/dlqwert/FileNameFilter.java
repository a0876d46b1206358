/*
 * Directory listing filter that passes each name to DownloadJob.isFxdlFile, together with either a
 * job's links.name (one-argument constructor, kind 0) or a fixed prefix (two-argument constructor,
 * kind 1). The two-argument form ignores its job argument; DownloadChunk passes null and "".
 */
package brivelin.app.lee.dlqwert;

import java.io.File;
import java.io.FilenameFilter;

public final class FileNameFilter implements FilenameFilter {

    public final Object arg;

    public final int kind;

    public FileNameFilter( DownloadJob job ) {
        this.kind = 0;
        this.arg = job;
    }

    public FileNameFilter( DownloadJob job, String prefix ) {
        this.kind = 1;
        this.arg = prefix;
    }

    @Override
    public boolean accept(File dir, String filename) {

        switch (kind) {

            case 0:
                DownloadJob job = (DownloadJob) arg;
                return DownloadJob.isFxdlFile(job.links.name, filename);

            default:
                String prefix = (String) arg;
                return DownloadJob.isFxdlFile(prefix, filename);
        }
    }

}
