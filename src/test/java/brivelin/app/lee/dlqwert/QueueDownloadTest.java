package brivelin.app.lee.dlqwert;

import static brivelin.app.lee.dlqwert.DlTestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.google.android.gms.internal.ads.CreateDownloadTask;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.DownloadRecords;

/**
 * Job 7: the download dialog's "create download" (CreateDownloadTask) records a download and starts
 * DlqwertServiceQw with action_download; a second one made while the first runs waits in the
 * queue and is started when the first ends.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueDownloadTest {

    @Before
    public void setUp() {
        DlTestSupport.reset();
    }

    @After
    public void tearDown() {
        DlTestSupport.clear();
    }

    @Test
    public void createdDownloadStartsTheServiceAndTheNextWaitsItsTurn() throws Exception {
        byte[] body = DlTestSupport.randomBytes(50_000, 7);
        try (DlTestSupport.FileServer server = new DlTestSupport.FileServer(body)) {
            new CreateDownloadTask(app(), -1L, "http://page.example/", "first.mp4", server.url("a.mp4"), null).run();
            DownloadInfo first = Constants.downloads.values().iterator().next();
            long firstId = first.id;

            JSONObject record = new JSONObject(DownloadRecords.downloadData(app(), String.valueOf(firstId), null));
            assertEquals(server.url("a.mp4"), record.getString("dl_url"));
            assertEquals(1, record.getInt("dl_threads"));
            Intent start = DlTestSupport.nextService();
            assertEquals(DlqwertServiceQw.class.getName(), start.getComponent().getClassName());
            assertEquals("action_download", start.getAction());
            assertEquals(firstId, start.getLongExtra("intent_dl_id", -1));

            Thread.sleep(5);
            new CreateDownloadTask(app(), -1L, "http://page.example/", "second.mp4", server.url("b.mp4"), null).run();
            DownloadInfo second = Constants.downloads.get(Constants.downloads.keySet().stream()
                    .filter(id -> id != firstId).findFirst().get());
            assertNull("queued behind the running one", DlTestSupport.nextService());
            assertNotEquals(-1L, second.queueOrder);

            DlTestSupport.runService(start);
            DlTestSupport.await("first download finished", 10_000, () -> first.finalPath != null);
            assertArrayEquals(body, Files.readAllBytes(new File(first.finalPath).toPath()));
            assertEquals("first.mp4", new File(first.finalPath).getName());

            DlTestSupport.await("next in queue started", 5_000, () -> second.active);
            Intent next = null;
            for (Intent i = DlTestSupport.nextService(); i != null; i = DlTestSupport.nextService()) {
                if ("action_download".equals(i.getAction())) next = i;
            }
            assertNotNull("the queued download was started", next);
            assertEquals(second.id, next.getLongExtra("intent_dl_id", -1));
        }
    }

    @Test
    public void downloadWhoseServiceCannotStartDoesNotHoldTheQueue() {
        Context refusing = new ContextWrapper(app()) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                throw new IllegalStateException("not allowed to start service from the background");
            }
        };
        new CreateDownloadTask(refusing, -1L, "http://page.example/", "first.mp4", "http://127.0.0.1:1/a.mp4", null).run();
        assertEquals(-1L, Constants.getActiveDownloadId());
        new CreateDownloadTask(app(), -1L, "http://page.example/", "second.mp4", "http://127.0.0.1:1/b.mp4", null).run();
        assertNotNull("the next download starts", DlTestSupport.nextService());
    }
}
