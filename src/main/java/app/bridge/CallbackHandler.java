/*
 * Bundles many unrelated callback roles into one class: the constructor records a `kind` and
 * usually a `target` object, and each interface method casts `target` to the type its role needs.
 * A method therefore works only on an instance built with a matching target; any other target
 * makes the cast throw ClassCastException. The roles cover creating and checking a work-scheduling
 * SQLite schema, copying streams to files, turning values into JSON text, choosing a settings
 * parser by version, peeking ID3 tags ahead of MPEG audio, routing bottom-navigation taps in the
 * browser activity, and filling the download-options screen from a JSON message. Apart from each
 * instance's own target, the methods read and write statics such as
 * WatcherEditableFactory.instance, AppViewModel.instance.dynData and DownloadJob.completedMap.
 */
package app.bridge;

import app.compat.ClickAction;
import app.compat.SchemaValidation;
import app.crash.ServiceCallback;
import app.events.EventListener;
import app.factory.Component;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import httphandler.RequestHandler;
import androidx.media3.extractor.MpegAudioUtil;
import androidx.media3.extractor.ExtractorInput;
import app.fallback.FallbackTransform;
import androidx.media3.common.Metadata;
import app.json.EncoderConfig;
import app.json.ValueWriter;
import app.loader.ModelHandler;
import app.loader.ResourceLoader;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import app.observers.ObserverWrapper;
import app.pipeline.Stage;
import app.provider.ValueSource;
import app.report.encoding.HttpExchange;
import app.schema.TableColumn;
import app.schema.TableForeignKey;
import app.schema.TableIndex;
import app.schema.TableSchema;
import app.settings.Settings;
import app.settings.SettingsParser;
import app.sqlite.Database;
import androidx.appcompat.view.menu.MenuBuilder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.internal.client.hsdp.HsdpDeepLinkServiceWrapper;
import com.google.android.gms.ads.internal.client.hsdp.IHsdpPrewarmServiceCallback;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.overlay.zzz;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzk;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.ads.nonagon.signalgeneration.zzap;
import com.google.android.gms.ads.nonagon.signalgeneration.zzv;
import com.google.android.gms.internal.ads.c4_2;
import com.google.android.gms.internal.ads.kd;
import com.google.android.gms.internal.ads.zf_2;
import com.google.android.gms.internal.ads.zzatw;
import com.google.android.gms.internal.ads.zzaub;
import com.google.android.gms.internal.ads.zzbjg;
import com.google.android.gms.internal.ads.zzcgo;
import com.google.android.gms.internal.ads.zzfzg;
import com.google.android.gms.internal.ads.zzgsv;
import com.google.android.gms.internal.ads.zzgsw;
import com.google.android.gms.internal.ads.zzhcv;
import com.google.android.gms.internal.measurement.f2_2;
import com.google.android.gms.internal.measurement.n3_2;
import com.google.android.gms.internal.play_billing.zzca;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import brivelin.app.core.AdsFragment;
import brivelin.app.core.AppUtils2;
import brivelin.app.core.AppViewModel;
import brivelin.app.core.CheckedChangeListener;
import brivelin.app.core.DeferredTask;
import brivelin.app.core.DownloadClickListener;
import brivelin.app.core.DownloadOptionsAdapter;
import brivelin.app.core.HttpRequestTask;
import brivelin.app.core.IconLoadRequest;
import brivelin.app.core.MainActivity;
import brivelin.app.core.R;
import brivelin.app.core.RangeChecks;
import brivelin.app.lee.dlqwert.DownloadItem;
import brivelin.app.lee.dlqwert.DownloadJob;
import brivelin.app.lee.dlqwert.ThumbnailUtils;
import brivelin.app.lee.dlqwert.UrlRange;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.browser.NavItemListener;
import brivelin.app.browser.TabUtils;
import brivelin.app.browser.WvqwertActivityQw;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared callback implementation; {@code kind} selects which role an instance plays.
 */
public final class CallbackHandler
implements Observer,
EventListener,
RequestHandler,
OnFailureListener,
zzfzg,
MenuBuilder.Callback,
zzgsw,
zzatw,
ValueSource,
zzhcv,
ModelLoaderFactory,
Encoder,
com.android.billingclient.api.InAppMessageResponseListener {
    /**
     * Set once by each constructor. Only onMenuModeChange and onMenuItemSelected switch on it;
     * every other method ignores it and relies on the runtime type of target.
     */
    public final int kind;
    /**
     * The role's working object, cast afresh in each method. The (int, boolean) constructor leaves
     * it null. onMenuItemSelected and onFailure test for null; the other methods cast and use it
     * directly.
     */
    public Object target;

    /**
     * Kind 0. Stores the edit text and a new TextSpanWatcher in fields a and b of an f2_2 object,
     * which becomes the target. It registers the watcher on the edit text and gives the edit text
     * a process-wide editable factory.
     */
    public CallbackHandler(EditText editText) {
        this.kind = 0;
        f2_2 helper = new f2_2();
        helper.a = editText;
        TextSpanWatcher watcher = new TextSpanWatcher(editText);
        helper.b = watcher;
        editText.addTextChangedListener(watcher);
        // Double-checked creation. The outer test skips the lock once the factory exists. The
        // inner test, made under the lock, stops two racing threads from each creating a factory.
        if (WatcherEditableFactory.instance == null) {
            synchronized (WatcherEditableFactory.lock) {
                if (WatcherEditableFactory.instance == null) {
                    WatcherEditableFactory factory = new WatcherEditableFactory();
                    try {
                        // Looks the class up by name with initialize set to false, so its static
                        // initializer does not run. Any Throwable is swallowed, watcherClass keeps
                        // its previous value, and the factory is published anyway.
                        WatcherEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, WatcherEditableFactory.class.getClassLoader());
                    }
                    catch (Throwable throwable) {}
                    // Published only after the class lookup has been tried, so a thread that sees
                    // a non-null instance also runs after watcherClass was assigned.
                    WatcherEditableFactory.instance = factory;
                }
            }
        }
        // Every EditText passed to this constructor shares this one factory instance.
        editText.setEditableFactory(WatcherEditableFactory.instance);
        this.target = helper;
    }

    /**
     * Runs each statement in order. IF NOT EXISTS makes a second run harmless for tables and
     * indices that already exist. Dependency is declared before the WorkSpec table it references;
     * SQLite accepts this because foreign-key targets are resolved only when rows change.
     */
    public static void createTables(Database db) {
        // Composite primary key over both ids. Both foreign keys cascade, so deleting or re-keying
        // a WorkSpec row removes or updates its Dependency rows.
        db.exec("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.exec("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
        db.exec("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
        // The only table with no foreign key. Its column list must match validateTables column for
        // column, including which columns lack NOT NULL.
        db.exec("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
        db.exec("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
        db.exec("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
        db.exec("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.exec("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
        db.exec("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.exec("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.exec("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
        db.exec("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Single-column key with a nullable value. Its expected form in validateTables has no keys
        // or indices.
        db.exec("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
        db.exec("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any existing row with id 42 instead of failing on the
        // duplicate key, so repeated calls leave exactly one row.
        db.exec("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
    }

    /**
     * For each of seven tables, builds the expected TableSchema, reads the live one with
     * TableSchema.read and compares them with equals. It stops at the first mismatch and returns a
     * failing SchemaValidation whose text shows both forms. Only when Dependency, WorkSpec,
     * WorkTag, SystemIdInfo, WorkName, WorkProgress and Preference all match does it return
     * success. room_master_table is not checked.
     */
    public static SchemaValidation validateTables(Database db) {
        HashMap dependencyColumns = new HashMap(2);
        // The first number matches the column's position in the PRIMARY KEY clause of
        // createTables: 1 and 2 for the two-column key here, 0 for columns outside it. The final
        // boolean matches NOT NULL.
        dependencyColumns.put("work_spec_id", new TableColumn(1, 1, "work_spec_id", "TEXT", null, true));
        dependencyColumns.put("prerequisite_id", new TableColumn(2, 1, "prerequisite_id", "TEXT", null, true));
        HashSet dependencyKeys = new HashSet(2);
        dependencyKeys.add(new TableForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        dependencyKeys.add(new TableForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
        HashSet dependencyIndices = new HashSet(2);
        dependencyIndices.add(new TableIndex("index_Dependency_work_spec_id", false, Arrays.asList("work_spec_id")));
        dependencyIndices.add(new TableIndex("index_Dependency_prerequisite_id", false, Arrays.asList("prerequisite_id")));
        TableSchema dependencyTable = new TableSchema("Dependency", dependencyColumns, dependencyKeys, dependencyIndices);
        // Reads the table as it exists in db, so the comparison reflects whatever an earlier
        // createTables or other code left behind.
        TableSchema dependencyFound = TableSchema.read(db, "Dependency");
        // Early return: the remaining tables are not examined once one differs.
        if (!dependencyTable.equals(dependencyFound)) return new SchemaValidation("Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + dependencyTable + "\n Found:\n" + dependencyFound, false);
        // The capacity hint matches the 25 columns declared for WorkSpec in createTables. Any
        // change to that statement must be mirrored here, or validation reports a mismatch.
        HashMap workSpecColumns = new HashMap(25);
        workSpecColumns.put("id", new TableColumn(1, 1, "id", "TEXT", null, true));
        workSpecColumns.put("state", new TableColumn(0, 1, "state", "INTEGER", null, true));
        workSpecColumns.put("worker_class_name", new TableColumn(0, 1, "worker_class_name", "TEXT", null, true));
        // False marks the columns declared without NOT NULL. The same holds for
        // required_network_type and content_uri_triggers below.
        workSpecColumns.put("input_merger_class_name", new TableColumn(0, 1, "input_merger_class_name", "TEXT", null, false));
        workSpecColumns.put("input", new TableColumn(0, 1, "input", "BLOB", null, true));
        workSpecColumns.put("output", new TableColumn(0, 1, "output", "BLOB", null, true));
        workSpecColumns.put("initial_delay", new TableColumn(0, 1, "initial_delay", "INTEGER", null, true));
        workSpecColumns.put("interval_duration", new TableColumn(0, 1, "interval_duration", "INTEGER", null, true));
        workSpecColumns.put("flex_duration", new TableColumn(0, 1, "flex_duration", "INTEGER", null, true));
        workSpecColumns.put("run_attempt_count", new TableColumn(0, 1, "run_attempt_count", "INTEGER", null, true));
        workSpecColumns.put("backoff_policy", new TableColumn(0, 1, "backoff_policy", "INTEGER", null, true));
        workSpecColumns.put("backoff_delay_duration", new TableColumn(0, 1, "backoff_delay_duration", "INTEGER", null, true));
        workSpecColumns.put("period_start_time", new TableColumn(0, 1, "period_start_time", "INTEGER", null, true));
        workSpecColumns.put("minimum_retention_duration", new TableColumn(0, 1, "minimum_retention_duration", "INTEGER", null, true));
        workSpecColumns.put("schedule_requested_at", new TableColumn(0, 1, "schedule_requested_at", "INTEGER", null, true));
        workSpecColumns.put("run_in_foreground", new TableColumn(0, 1, "run_in_foreground", "INTEGER", null, true));
        workSpecColumns.put("out_of_quota_policy", new TableColumn(0, 1, "out_of_quota_policy", "INTEGER", null, true));
        workSpecColumns.put("required_network_type", new TableColumn(0, 1, "required_network_type", "INTEGER", null, false));
        workSpecColumns.put("requires_charging", new TableColumn(0, 1, "requires_charging", "INTEGER", null, true));
        workSpecColumns.put("requires_device_idle", new TableColumn(0, 1, "requires_device_idle", "INTEGER", null, true));
        workSpecColumns.put("requires_battery_not_low", new TableColumn(0, 1, "requires_battery_not_low", "INTEGER", null, true));
        workSpecColumns.put("requires_storage_not_low", new TableColumn(0, 1, "requires_storage_not_low", "INTEGER", null, true));
        workSpecColumns.put("trigger_content_update_delay", new TableColumn(0, 1, "trigger_content_update_delay", "INTEGER", null, true));
        workSpecColumns.put("trigger_max_content_delay", new TableColumn(0, 1, "trigger_max_content_delay", "INTEGER", null, true));
        workSpecColumns.put("content_uri_triggers", new TableColumn(0, 1, "content_uri_triggers", "BLOB", null, false));
        // WorkSpec declares no foreign keys, so the expected set is empty.
        HashSet workSpecKeys = new HashSet(0);
        HashSet workSpecIndices = new HashSet(2);
        workSpecIndices.add(new TableIndex("index_WorkSpec_schedule_requested_at", false, Arrays.asList("schedule_requested_at")));
        workSpecIndices.add(new TableIndex("index_WorkSpec_period_start_time", false, Arrays.asList("period_start_time")));
        TableSchema workSpecTable = new TableSchema("WorkSpec", workSpecColumns, workSpecKeys, workSpecIndices);
        TableSchema workSpecFound = TableSchema.read(db, "WorkSpec");
        if (!workSpecTable.equals(workSpecFound)) return new SchemaValidation("WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + workSpecTable + "\n Found:\n" + workSpecFound, false);
        HashMap workTagColumns = new HashMap(2);
        workTagColumns.put("tag", new TableColumn(1, 1, "tag", "TEXT", null, true));
        workTagColumns.put("work_spec_id", new TableColumn(2, 1, "work_spec_id", "TEXT", null, true));
        HashSet workTagKeys = new HashSet(1);
        workTagKeys.add(new TableForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        HashSet workTagIndices = new HashSet(1);
        workTagIndices.add(new TableIndex("index_WorkTag_work_spec_id", false, Arrays.asList("work_spec_id")));
        TableSchema workTagTable = new TableSchema("WorkTag", workTagColumns, workTagKeys, workTagIndices);
        TableSchema workTagFound = TableSchema.read(db, "WorkTag");
        if (!workTagTable.equals(workTagFound)) return new SchemaValidation("WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + workTagTable + "\n Found:\n" + workTagFound, false);
        HashMap systemIdColumns = new HashMap(2);
        systemIdColumns.put("work_spec_id", new TableColumn(1, 1, "work_spec_id", "TEXT", null, true));
        systemIdColumns.put("system_id", new TableColumn(0, 1, "system_id", "INTEGER", null, true));
        HashSet systemIdKeys = new HashSet(1);
        systemIdKeys.add(new TableForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        // SystemIdInfo and WorkProgress have no secondary index; their primary key alone
        // identifies rows.
        HashSet systemIdIndices = new HashSet(0);
        TableSchema systemIdTable = new TableSchema("SystemIdInfo", systemIdColumns, systemIdKeys, systemIdIndices);
        TableSchema systemIdFound = TableSchema.read(db, "SystemIdInfo");
        if (!systemIdTable.equals(systemIdFound)) return new SchemaValidation("SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + systemIdTable + "\n Found:\n" + systemIdFound, false);
        HashMap workNameColumns = new HashMap(2);
        workNameColumns.put("name", new TableColumn(1, 1, "name", "TEXT", null, true));
        workNameColumns.put("work_spec_id", new TableColumn(2, 1, "work_spec_id", "TEXT", null, true));
        HashSet workNameKeys = new HashSet(1);
        workNameKeys.add(new TableForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        HashSet workNameIndices = new HashSet(1);
        workNameIndices.add(new TableIndex("index_WorkName_work_spec_id", false, Arrays.asList("work_spec_id")));
        TableSchema workNameTable = new TableSchema("WorkName", workNameColumns, workNameKeys, workNameIndices);
        TableSchema workNameFound = TableSchema.read(db, "WorkName");
        if (!workNameTable.equals(workNameFound)) return new SchemaValidation("WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + workNameTable + "\n Found:\n" + workNameFound, false);
        HashMap progressColumns = new HashMap(2);
        progressColumns.put("work_spec_id", new TableColumn(1, 1, "work_spec_id", "TEXT", null, true));
        progressColumns.put("progress", new TableColumn(0, 1, "progress", "BLOB", null, true));
        HashSet progressKeys = new HashSet(1);
        progressKeys.add(new TableForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
        HashSet progressIndices = new HashSet(0);
        TableSchema progressTable = new TableSchema("WorkProgress", progressColumns, progressKeys, progressIndices);
        TableSchema progressFound = TableSchema.read(db, "WorkProgress");
        if (!progressTable.equals(progressFound)) return new SchemaValidation("WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + progressTable + "\n Found:\n" + progressFound, false);
        HashMap preferenceColumns = new HashMap(2);
        preferenceColumns.put("key", new TableColumn(1, 1, "key", "TEXT", null, true));
        preferenceColumns.put("long_value", new TableColumn(0, 1, "long_value", "INTEGER", null, false));
        HashSet preferenceKeys = new HashSet(0);
        HashSet preferenceIndices = new HashSet(0);
        TableSchema preferenceTable = new TableSchema("Preference", preferenceColumns, preferenceKeys, preferenceIndices);
        TableSchema preferenceFound = TableSchema.read(db, "Preference");
        // The test is inverted for the last table: a match returns success with a null message,
        // and a mismatch falls through to the failing result below.
        if (preferenceTable.equals(preferenceFound)) return new SchemaValidation((String) null, true);
        return new SchemaValidation("Preference(androidx.work.impl.model.Preference).\n Expected:\n" + preferenceTable + "\n Found:\n" + preferenceFound, false);
    }

    /**
     * Handles a status from the zzgsv argument on a zzz target. It may first copy the status text
     * into field a, then maps the numeric code from status.a() to one named event passed to
     * overlay.b, or to a reset of three fields.
     */
    @Override
    public void b(zzgsv status) {
        HashMap<String, String> params;
        zzz overlay = (zzz)this.target;
        // The status text is copied only when it is non-empty and the boolean setting read through
        // zzbjg.hd is false.
        if (!TextUtils.isEmpty(status.b()) && !((Boolean)zzba.zzc().a(zzbjg.hd)).booleanValue()) {
            overlay.a = status.b();
        }
        // Codes with no case return without any event. For example, a code of 8154 does nothing
        // beyond the text copy above.
        switch (status.a()) {
            default: {
                return;
            }
            // 8160, 8161 and 8162 all send the same failure event, with the code as a decimal
            // string under "error". For example, 8161 sends {"error": "8161"}.
            case 8161: 
            case 8162: {
                params = new HashMap<String, String>();
                params.put("error", String.valueOf(status.a()));
                overlay.b("onLMDOverlayFailedToOpen", params);
                return;
            }
            case 8160: {
                params = new HashMap<String, String>();
                params.put("error", String.valueOf(status.a()));
                overlay.b("onLMDOverlayFailedToOpen", params);
                return;
            }
            // 8157 clears fields a and b, sets e to false and sends no event.
            case 8157: {
                overlay.a = null;
                overlay.b = null;
                overlay.e = false;
                return;
            }
            case 8155: {
                overlay.b("onLMDOverlayClose", new HashMap<String, String>());
                return;
            }
            case 8153: {
                overlay.b("onLMDOverlayClicked", new HashMap<String, String>());
                return;
            }
            // 8152 has no body and leaves the switch. It is the only code that reaches the
            // "opened" event below, because every other case returns.
            case 8152: 
        }
        overlay.b("onLMDOverlayOpened", new HashMap<String, String>());
    }

    @Override
    public void c(int code, long startMillis, String message) {
        // The incoming startMillis is a start time and is turned into elapsed time before
        // forwarding. Example: a start of 1000 and a current time of 1250 give 250.
        startMillis = System.currentTimeMillis() - startMillis;
        ((zzk)this.target).h.e(code, startMillis, null, null, message);
    }

    /**
     * Each call builds a new Component from fields c and d of the c4_2 target. Callers never
     * receive a shared instance.
     */
    @Override
    public Object get() {
        c4_2 source = (c4_2)this.target;
        return new Component((n3_2)source.c, (Stage)source.d);
    }

    /**
     * Same conversion as c: a start of 1000 read at 1250 forwards 250 as the elapsed time, here to
     * h.b together with the code.
     */
    @Override
    public void e(int code, long startMillis) {
        startMillis = System.currentTimeMillis() - startMillis;
        ((zzk)this.target).h.b(code, startMillis);
    }

    /**
     * Success callback. It always logs, then stops unless the boolean setting read through
     * zzbjg.pb is true. In that case it reports an "sgs" event and sets B, which t checks before
     * retrying.
     */
    @Override
    public void f(Object result) {
        int level = zze.zza;
        zzo.zzd("Initialized webview successfully for SDKCore.");
        if (!((Boolean)zzba.zzc().a(zzbjg.pb)).booleanValue()) return;
        zzap generator = (zzap)this.target;
        // sgi_rn carries the current value of counter C as a decimal string, so a counter of 2
        // yields "2". rtype is always "6".
        Pair[] pairs = new Pair[]{new Pair<String, String>("se", "query_g"), new Pair<String, String>("ad_format", AdFormat.BANNER.name()), new Pair<String, String>("rtype", Integer.toString(6)), new Pair<String, String>("scar", "true"), new Pair<String, String>("sgi_rn", Integer.toString(generator.C.get()))};
        zzv.zze(generator.k, null, "sgs", pairs);
        // Once B is true, later failure callbacks in t return before retrying.
        generator.B.set(true);
    }

    /**
     * Forwards the event unchanged to the zzcgo target.
     */
    @Override
    public void g(zzaub event) {
        ((zzcgo)this.target).b(event);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        switch (this.kind) {
            default: {
                return;
            }
            case 8: 
        }
        // Kind 8 was appcompat's own ActionMenuView/Toolbar menu callback; the served appcompat
        // 1.3.1 keeps those fields private and installs its own callback, so nothing is forwarded.
    }

    /**
     * Each call returns a new ResourceLoader over the same ModelHandler target. The registry
     * argument is not used.
     */
    @Override
    public ModelLoader build(MultiModelLoaderFactory registry) {
        return new ResourceLoader(1, (ModelHandler)this.target);
    }

    /**
     * Nothing is held beyond the target, so there is nothing to release.
     */
    @Override
    public void teardown() {
    }

    /**
     * Copies the InputStream into the file through a buffer borrowed from the ArrayPool target. It
     * returns true only when every read, every write and the first close succeed. On IOException
     * it returns false and the file may hold a partial copy. The input stream is never closed
     * here, so its owner must close it.
     */
    @Override
    public boolean encode(Object data, File file, Options options) {
        InputStream stream = (InputStream)data;
        ArrayPool pool = (ArrayPool)this.target;
        // Requests a byte array of at least 65536 bytes. With exactly that size, a 150000-byte
        // stream needs at least three reads: 65536, 65536, then 18928.
        byte[] buffer = (byte[])pool.get(65536, byte[].class);
        boolean success = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            int read;
            // read returns -1 only at end of stream. A short read writes just the bytes received,
            // so no stale buffer contents reach the file.
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Closing inside try lets a failure while closing make the result false. The second
            // close in finally is then harmless, because closing a closed FileOutputStream has no
            // effect.
            out.close();
            success = true;
        }
        catch (IOException iOException) {
            Log.isLoggable("StreamEncoder", Log.DEBUG);
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException iOException) {}
            }
            // The buffer goes back to the pool on both success and failure. It must not be touched
            // after this put.
            pool.put(buffer);
        }
        return success;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        switch (this.kind) {
            default: {
                // Every kind is treated as bottom navigation: the target is the browser's
                // NavItemListener. The selection is always reported as handled, whichever branch
                // runs.
                Object listener = this.target;
                // A null target is the only case reported as not handled.
                if (listener == null) return false;
                WvqwertActivityQw activity = (WvqwertActivityQw)((NavItemListener)listener).activity;
                int itemId = item.getItemId();
                // The up item scrolls the web view to its top-left corner. The games tab goes to
                // the else branch further down.
                if (itemId == R.id.cxwbv_bnav_up) {
                    activity.webView.scrollTo(0, 0);
                } else if (itemId != R.id.games_tab) {
                    switch (itemId) {
                        default: {
                            break;
                        }
                        case R.id.cxwbv_bnav_forward: {
                            activity.webView.goForward();
                            break;
                        }
                        // Opens the folder activity on the configured save location, with the
                        // intent_label_info flag set to true.
                        case R.id.cxwbv_bnav_folder: {
                            Intent intent = new Intent(activity, FileqwertFolderActivityQw.class);
                            intent.putExtra("dir_path", MainActivity.getSaveLocation(activity));
                            intent.putExtra("intent_label_info", true);
                            activity.startActivity(intent);
                            break;
                        }
                        // The break inside the if is what prevents falling through. When there is
                        // no back history, TabUtils.handleBack is called instead.
                        case R.id.cxwbv_bnav_back: {
                            if (activity.webView.canGoBack()) {
                                activity.webView.goBack();
                                break;
                            }
                            TabUtils.handleBack(activity);
                        }
                    }
                } else {
                    // ORing with 0xff000000 forces full opacity. For example, an accent of
                    // 0x00FF4081 becomes 0xFFFF4081.
                    int color = activity.getColor(R.color.colorAccent) | 0xff000000;
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(color);
                    // The color is written into a Bundle under the legacy toolbar-colour key and
                    // read straight back. The default colour scheme therefore gets the same opaque
                    // value as setToolbarColor.
                    Bundle bundle = new Bundle();
                    bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", color);
                    builder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder().setToolbarColor(bundle.getInt("android.support.customtabs.extra.TOOLBAR_COLOR")).build());
                    CustomTabsIntent tabIntent = builder.build();
                    Intent intent = tabIntent.intent;
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Pins the intent to one browser package. If that package is missing,
                    // launchUrl throws ActivityNotFoundException.
                    intent.setPackage("com.android.chrome");
                    try {
                        tabIntent.launchUrl(activity, Uri.parse(WvqwertActivityQw.gamesUrl));
                    }
                    catch (ActivityNotFoundException activityNotFoundException) {
                        // The retry clears the package so any handler can open the URL. A second
                        // ActivityNotFoundException here propagates to the caller.
                        intent.setPackage(null);
                        tabIntent.launchUrl(activity, Uri.parse(WvqwertActivityQw.gamesUrl));
                    }
                }
                // Returned for every item id, including ids that match no case.
                return true;
            }
        }
    }

    /**
     * Writes the value as text with a ValueWriter built from the EncoderConfig target's encoders,
     * fallback and null-skipping setting.
     */
    public String serialize(Object value) {
        StringWriter stringWriter = new StringWriter();
        try {
            EncoderConfig config = (EncoderConfig)this.target;
            ValueWriter valueWriter = new ValueWriter(stringWriter, config.encoders, config.valueEncoders, config.fallback, config.ignoreNulls);
            // The calls run in the order write, finish, flush, and only then is the text read.
            valueWriter.write(value);
            valueWriter.finish();
            valueWriter.out.flush();
        }
        catch (IOException iOException) {}
        // Any IOException is swallowed, so the result holds whatever was written before the
        // failure, possibly an empty string.
        return stringWriter.toString();
    }

    /**
     * Hands the exchange to a DeferredTask built with 12 and this handler and queues it on the
     * shared AppUtils2 executor, so handle returns without waiting.
     */
    @Override
    public void handle(HttpExchange event) {
        ExecutorService executor = AppUtils2.executor();
        // The executor must really be a ThreadPoolExecutor, or the cast on the next line throws
        // ClassCastException.
        DeferredTask task = new DeferredTask(12, this, event);
        ((ThreadPoolExecutor)executor).execute(task);
    }

    /**
     * Kind 2: the answer to BillingManager's in-app message request (target: the activity). The
     * message, if any, is shown by the billing library; nothing is left to do here.
     */
    @Override
    public void onInAppMessageResponse(com.android.billingclient.api.InAppMessageResult result) {
    }

    /**
     * Runs the optional Callable target first, discarding its result and any exception it throws,
     * then prints the original failure's stack trace.
     */
    @Override
    public void onFailure(Exception exception) {
        Callable callable = (Callable)this.target;
        if (callable != null) {
            try {
                callable.call();
            }
            catch (Exception exception2) {}
        }
        exception.printStackTrace();
    }

    /**
     * Reads settings_version and picks a parser: version 3 uses ServiceCallback(22), any other
     * version logs an error and uses FallbackTransform(22). Both parse the same JSON with the
     * ServiceCallback target. For example, version 2 takes the fallback.
     */
    public Settings build(JSONObject jSONObject) throws JSONException {
        SettingsParser parser;
        // getInt throws JSONException when the key is missing or not numeric, so no parser runs.
        int version = jSONObject.getInt("settings_version");
        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            parser = new FallbackTransform(22);
        } else {
            parser = new ServiceCallback(22);
        }
        return parser.parse((ServiceCallback)this.target, jSONObject);
    }

    /**
     * Peeks past any ID3 tags at the current position and decodes the first one found.
     */
    public Metadata peekTag(ExtractorInput input, Id3Decoder.FramePredicate predicate, int maxSkip) throws IOException {
        // The target must be a ParsableByteArray holding at least 10 bytes, as the single-int
        // constructor provides for its default kinds. It is grown to 20 the first time the window
        // has to slide.
        ParsableByteArray scratch = (ParsableByteArray)this.target;
        Metadata metadata = null;
        // Total length of all tags passed so far. Every return path resets the peek position and
        // advances by this count, so the next peek starts just after the tags.
        int peekedBytes = 0;
        while (true) {
            // Restarts at 0 after each tag, so the next 10 bytes past that tag are peeked fresh.
            int attempt = 0;
            while (true) {
                // Slides a 10-byte window one byte per attempt. For example, attempt 3 gives
                // offset 3 and end 13, and the single new byte lands at index 12, making the
                // window indices 3 to 12.
                int offset = attempt % 10;
                int end = offset + 10;
                // Every tenth attempt wraps: bytes 10 to 18 are copied to 0 to 8, and the new byte
                // then fills index 9. Indices 0 to 9 again hold the latest 10 bytes.
                if (offset == 0 && attempt != 0) {
                    byte[] data = scratch.getData();
                    System.arraycopy(data, 10, data, 0, 9);
                }
                int length;
                // Only the first attempt peeks a full 10 bytes. Each later attempt peeks one byte,
                // because the rest of the window was already read.
                if (attempt == 0) {
                    length = 10;
                } else {
                    length = 1;
                }
                try {
                    // Running out of input ends the search and returns whatever tag was decoded so
                    // far, or null.
                    input.peekFully(scratch.getData(), end - length, length);
                }
                catch (EOFException eOFException) {
                    input.resetPeekPosition();
                    input.advancePeekPosition(peekedBytes);
                    return metadata;
                }
                scratch.setPosition(offset);
                scratch.setLimit(end);
                if (scratch.bytesLeft() < 3) {
                    RangeChecks.verify(scratch.getPosition(), scratch.limit());
                    return null;
                }
                // Reads the first three bytes of the window, then steps back three, so tagStart
                // marks the window start and a later readInt begins there too.
                int tagId = scratch.readUnsignedInt24();
                scratch.setPosition(scratch.getPosition() - 3); int tagStart = scratch.getPosition();
                if (tagId == Id3Decoder.ID3_TAG) {
                    scratch.skipBytes(6);
                    // Skips the 3-byte identifier, 2 version bytes and 1 flag byte, then reads the
                    // ID3v2 synchsafe size, which uses 7 bits per byte and excludes the 10-byte
                    // header. For example, bytes 00 00 02 01 give 257 and a tag length of 267.
                    int size = scratch.readSynchSafeInt();
                    int tagLength = size + 10;
                    // Only the first tag is decoded, from its header bytes plus a peek of its
                    // body. Later tags are stepped over with advancePeekPosition.
                    if (metadata == null) {
                        byte[] tag = new byte[tagLength];
                        System.arraycopy(scratch.getData(), tagStart, tag, 0, 10);
                        input.peekFully(tag, 10, size);
                        metadata = new Id3Decoder(predicate).decode(tag, tagLength);
                    } else {
                        input.advancePeekPosition(size);
                    }
                    peekedBytes += tagLength;
                    break;
                }
                // If the four window bytes form a valid MPEG audio frame header, the search stops.
                // Otherwise the window slides one more byte while attempt stays within maxSkip;
                // with maxSkip 0, one invalid header ends it.
                if (MpegAudioUtil.getFrameSize(scratch.readInt()) == -1) {
                    if (attempt == 0) {
                        // Grows the array before attempt 1 writes index 10.
                        scratch.ensureCapacity(20);
                    }
                    if (++attempt <= maxSkip) {
                        continue;
                    }
                }
                // A valid frame header and an exhausted skip budget both end here. The peek
                // position is left just past the tags.
                input.resetPeekPosition();
                input.advancePeekPosition(peekedBytes);
                return metadata;
            }
        }
    }

    /**
     * Failure callback. It always records the error and reports an "sgf" event. It then calls E2
     * only when the setting read through zzbjg.pb is true, the success callback f has not set B,
     * and counter C is still below the limit read through zzbjg.qb.
     */
    @Override
    public void t(Throwable throwable) {
        zzt.zzh().d("SignalGeneratorImpl.initializeWebViewForSignalCollection", throwable);
        zzap generator = (zzap)this.target;
        // sgf_reason holds the throwable's message, which may be null. The other pairs match those
        // sent by f.
        Pair[] pairs = new Pair[]{new Pair<String, String>("sgf_reason", throwable.getMessage()), new Pair<String, String>("se", "query_g"), new Pair<String, String>("ad_format", AdFormat.BANNER.name()), new Pair<String, String>("rtype", Integer.toString(6)), new Pair<String, String>("scar", "true"), new Pair<String, String>("sgi_rn", Integer.toString(generator.C.get()))};
        zzv.zze(generator.k, null, "sgf", pairs);
        int level = zze.zza;
        zzo.zzg("Failed to initialize webview for loading SDKCore. ", throwable);
        if (!((Boolean)zzba.zzc().a(zzbjg.pb)).booleanValue()) return;
        // A success already recorded by f stops any further retry.
        if (generator.B.get()) return;
        // getAndIncrement compares the old value before incrementing. With a limit of 3, values 0,
        // 1 and 2 allow a retry, and the call that reads 3 returns.
        if (generator.C.getAndIncrement() >= ((Integer)zzba.zzc().a(zzbjg.qb)).intValue()) return;
        generator.E2();
    }

    /**
     * Drives the download-options fragment from one JSON message. close, m3u8_download and
     * close_dialog each end handling early. Any other message shows the options list, thumbnail,
     * title, duration and optional buttons.
     */
    @Override
    public void onChanged(Object object) {
        JSONObject json = (JSONObject)object;
        AdsFragment fragment = (AdsFragment)this.target;
        // Does nothing until the activity and the content, progress and download views all exist.
        if (fragment.hostActivity == null) return;
        if (fragment.contentView == null) return;
        if (fragment.progressView == null) return;
        if (fragment.downloadButton == null) return;
        // A close message returns to the previous fragment, passing the progress view.
        if (json.optBoolean("close", false)) {
            fragment.hostActivity.fragment_back(fragment.progressView);
            return;
        }
        // optString without a fallback gives an empty string when the key is absent, so only a
        // non-empty value enters this branch.
        String m3u8Download = json.optString("m3u8_download");
        if (!m3u8Download.isEmpty()) {
            fragment.progressBar.setVisibility(View.GONE);
            // The key is the URL's hashCode as a decimal string. For example, "abc" gives "96354".
            // A completed job under that key triggers the download button; any other case shows a
            // retry message.
            String key = String.valueOf(m3u8Download.hashCode());
            if (DownloadJob.completedMap.containsKey(key)) {
                fragment.downloadButton.performClick();
                return;
            }
            AppUtils2.showMessage(fragment.hostActivity, "Downloads", "There was an error, please retry again later...");
            return;
        }
        // close_dialog only hides the progress bar and leaves every other view as it was.
        if (json.optBoolean("close_dialog", false)) {
            fragment.progressBar.setVisibility(View.GONE);
            return;
        }
        // From here on, the message describes options to display: the progress view is hidden and
        // the content and download button are shown.
        fragment.downloadButton.setVisibility(View.VISIBLE);
        fragment.progressView.setVisibility(View.GONE);
        fragment.contentView.setVisibility(View.VISIBLE);
        if (json.optBoolean("show_actual_video")) {
            fragment.videoView.setVisibility(View.VISIBLE);
        }
        // The adapter is rebuilt from this message on every call, with the size-display preference
        // read at this moment.
        fragment.optionsAdapter = new DownloadOptionsAdapter(json, AppUtils2.isShowSizeOn(fragment.hostActivity), fragment);
        View content = fragment.contentView;
        RecyclerView recyclerView = content.findViewById(R.id.dl_options_rv);
        TextView titleView = content.findViewById(R.id.dl_options_title);
        Button advancedButton = content.findViewById(R.id.dl_options_advanced);
        Button moreButton = content.findViewById(R.id.dl_options_more_qualities);
        TextView durationView = content.findViewById(R.id.dl_options_duration);
        ImageView imageView = content.findViewById(R.id.dl_options_img);
        imageView.setClipToOutline(true);
        imageView.setImageDrawable(null);
        advancedButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        JSONObject dynData = json.optJSONObject("dyn_data");
        // With dyn_data, the thumbnail and item details come from a cached or new DownloadItem.
        // Without it, only an optional thumb URL is loaded.
        if (dynData != null) {
            DownloadItem downloadItem = ThumbnailUtils.findCached(dynData);
            if (downloadItem == null) {
                downloadItem = new DownloadItem(dynData);
            }
            HttpRequestTask task = new HttpRequestTask(this, dynData, json, durationView, recyclerView, imageView);
            ThumbnailUtils.loadThumbnail(imageView, downloadItem, task, fragment);
            UrlRange probeInfo = downloadItem.probeInfo;
            if (probeInfo != null) {
                // Copies probeInfo.url into "duration" only when the message has no duration. This
                // must happen before "duration" is read further down for the label and the
                // download listener.
                if (probeInfo.url != null && json.optString("duration").isEmpty()) {
                    try {
                        json.put("duration", downloadItem.probeInfo.url);
                    }
                    catch (Exception exception) {}
                }
                // A probe that needs no download, combined with removeNv, swaps the content for
                // the no-videos view.
                if (!downloadItem.probeInfo.needsDownload() && downloadItem.removeNv) {
                    fragment.noVideosView.setVisibility(View.VISIBLE);
                    fragment.contentView.setVisibility(View.GONE);
                }
            }
            // Each call installs a new MutableLiveData in AppViewModel.instance.dynData and
            // observes it with the host activity's lifecycle. Any earlier LiveData is no longer
            // reachable through that field.
            fragment.playerListener = new ObserverWrapper(2, task);
            (AppViewModel.instance.dynData = new androidx.lifecycle.MutableLiveData()).observe(fragment.hostActivity, fragment.playerListener);
        } else {
            // The two-argument optString returns null when "thumb" is absent, so no icon load
            // starts. The load is capped at the vlist_img_max dimension.
            String thumb = json.optString("thumb", null);
            if (thumb != null) {
                int maxSize = fragment.requireContext().getResources().getDimensionPixelSize(R.dimen.vlist_img_max);
                IconLoadRequest request = new IconLoadRequest(imageView, thumb, true);
                request.size = maxSize;
                AppUtils2.loadIcon(request);
            }
        }
        String title = json.optString("title", null);
        // A missing title falls back to "Download Options".
        titleView.setText(title == null ? "Download Options" : title);
        String duration = json.optString("duration", null);
        // A missing duration shows the infinity sign, so the text reads "Duration: ∞".
        durationView.setText("Duration: ".concat(duration != null ? duration : "\u221e"));
        // The size switch appears only when AppUtils2.showSizeSwitch is set. Its initial state
        // follows the stored size preference.
        if (AppUtils2.showSizeSwitch) {
            SwitchCompat sizeSwitch = content.findViewById(R.id.dl_options_size_show);
            sizeSwitch.setVisibility(View.VISIBLE);
            if (AppUtils2.isShowSizeOn(fragment.hostActivity)) {
                sizeSwitch.setChecked(true);
            }
            sizeSwitch.setOnCheckedChangeListener(new CheckedChangeListener(1, this));
        }
        recyclerView.setNestedScrollingEnabled(false);
        fragment.optionsAdapter.hasProOption = true;
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.hostActivity));
        recyclerView.setAdapter(fragment.optionsAdapter);
        // Only an index within the adapter's quality items is used. With three items,
        // option_select 3 or the default -1 is ignored. A valid index is handed to a zf_2 runnable
        // posted 250 ms later.
        int selected = json.optInt("option_select", -1);
        if (selected >= 0 && selected < fragment.optionsAdapter.qualityItems.length) {
            recyclerView.postDelayed(new zf_2(this, recyclerView, selected, 4), 250L);
        }
        // The listener receives the duration read above, which may be null or a copied probe URL.
        fragment.downloadButton.setOnClickListener(new DownloadClickListener(this, json, duration));
        JSONObject advancedMode = json.optJSONObject("advanced_mode");
        // Missing fields in advanced_mode become empty strings, so the button can appear with
        // blank text.
        if (advancedMode != null) {
            String buttonText = advancedMode.optString("btn");
            String dialogTitle = advancedMode.optString("title");
            String dialogMessage = advancedMode.optString("msg");
            String url = advancedMode.optString("url");
            advancedButton.setText(buttonText);
            advancedButton.setVisibility(View.VISIBLE);
            // Underlines the button text and keeps its other flags.
            advancedButton.setPaintFlags(advancedButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            advancedButton.setOnClickListener(new ClickAction(this, dialogTitle, dialogMessage, url, 1));
        }
        // An empty or absent show_more_btn leaves the more-qualities button hidden.
        String moreText = json.optString("show_more_btn");
        if (!moreText.isEmpty()) {
            moreButton.setText(moreText);
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new DownloadClickListener(this, json));
        }
        // Sizes are fetched only while the size preference is on.
        if (!AppUtils2.isShowSizeOn(fragment.hostActivity)) return;
        AppUtils2.fetchSizes(fragment.hostActivity, fragment.optionsAdapter);
    }

    /**
     * The boolean only selects this overload and is not stored. target stays null.
     */
    public CallbackHandler(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Kind 6. The wrapped value must be a zzca, or construction throws ClassCastException.
     */
    public CallbackHandler(ObserverWrapper wrapper) {
        this.kind = 6;
        this.target = (zzca)wrapper.value;
    }

    /**
     * The byte only separates this overload from the one above. Kind 12 takes the wrapped value as
     * a kd.
     */
    public CallbackHandler(ObserverWrapper wrapper, byte tag) {
        this.kind = 12;
        this.target = (kd)wrapper.value;
    }

    /**
     * Kind 11 keeps only the callback. The wrapper argument is not stored.
     */
    public CallbackHandler(HsdpDeepLinkServiceWrapper hsdpDeepLinkServiceWrapper, IHsdpPrewarmServiceCallback iHsdpPrewarmServiceCallback) {
        this.kind = 11;
        this.target = iHsdpPrewarmServiceCallback;
    }

    /**
     * Kinds 21 and 28 get their own targets. Every other kind gets the 10-byte ParsableByteArray
     * that peekTag expects.
     */
    public CallbackHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            default: {
                this.target = new ParsableByteArray(10);
                break;
            }
            case 21: {
                // Passing true for access order makes iteration run from least to most recently
                // accessed entry.
                this.target = new LinkedHashMap(0, 0.75f, true);
                break;
            }
            case 28: {
                this.target = new ModelHandler(7);
            }
        }
    }

    /**
     * Kind 18. With a null Handler, GestureDetector binds to the calling thread's Looper, so this
     * constructor must run on a thread that has one.
     */
    public CallbackHandler(Context context, GestureDetector.OnGestureListener onGestureListener) {
        this.kind = 18;
        this.target = new GestureDetector(context, onGestureListener, null);
    }

    /**
     * Stores any role's target as given. The caller must match kind and object type to the methods
     * that will later run.
     */
    public CallbackHandler(int kind, Object object) {
        this.kind = kind;
        this.target = object;
    }
}
