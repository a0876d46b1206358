// Stand-in (compile only, no behaviour) for the Firebase Analytics (measurement) SDK internal com.google.android.gms.measurement.internal.zzpg.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import com.google.android.gms.common.util.Clock;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class zzpg {
    public zzht a;
    public app.dialog.MeasurementDatabase c;
    public app.dialog.ControllerHandle d;
    public zzok e;
    public app.dialog.UploadSupport f_2;
    public app.dialog.UploadScheduler h;
    public zznn i_2;
    public zzhk k;
    public zzic l;
    public final AtomicBoolean m = new AtomicBoolean();
    public int r;
    public int s;

    public static void U(Object component) {
    }

    public void B(String appId, int status, Throwable error, byte[] content, Map headers) {
    }

    public void N() {
    }

    public void W() {
    }

    public zzgu b() {
        return null;
    }

    public Clock c() {
        return null;
    }

    public zzhz d() {
        return null;
    }

    public Object e0(Bundle extras, zzr appInfo) {
        return null;
    }

    public zzal f0() {
        return null;
    }
}
