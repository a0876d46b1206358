/*
 * Provides 29 shared instances that each return one configuration value, chosen by kind, through
 * ValueSupplier.getValue. The values come from measurement flag holders. Some are converted to
 * int, and two are wrapped as Boolean. The same class also serves as a Glide ModelLoaderFactory,
 * and build ignores kind there. Every case except 0 and the default first reads zzfy.a before its
 * lookup.
 */
package app.dialog;

import com.google.android.gms.internal.measurement.zzags;
import com.google.android.gms.internal.measurement.zzagv;
import com.google.android.gms.internal.measurement.zzagw;
import com.google.android.gms.internal.measurement.zzahb;
import com.google.android.gms.internal.measurement.zzahc;
import com.google.android.gms.internal.measurement.zzahe;
import com.google.android.gms.internal.measurement.zzahf;
import com.google.android.gms.internal.measurement.zzahn;
import com.google.android.gms.internal.measurement.zzaho;
import com.google.android.gms.internal.measurement.zzaic;
import com.google.android.gms.internal.measurement.zzaif;
import com.google.android.gms.internal.measurement.zzaio;
import com.google.android.gms.internal.measurement.zzaip;
import com.google.android.gms.measurement.internal.zzfy;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.UrlLoader;

import java.io.InputStream;
import java.util.List;

public final class FlagProvider implements ValueSupplier, ModelLoaderFactory {
    /**
     * Each constant fixes one kind from 0 to 28; getValue dispatches on that number. FLAG_28 has
     * no case of its own and takes the default branch, as would any other number passed to the
     * public constructor.
     */
    public static final FlagProvider FLAG_0 = new FlagProvider(0);
    public static final FlagProvider FLAG_1 = new FlagProvider(1);
    public static final FlagProvider FLAG_2 = new FlagProvider(2);
    public static final FlagProvider FLAG_3 = new FlagProvider(3);
    public static final FlagProvider FLAG_4 = new FlagProvider(4);
    public static final FlagProvider FLAG_5 = new FlagProvider(5);
    public static final FlagProvider FLAG_6 = new FlagProvider(6);
    public static final FlagProvider FLAG_7 = new FlagProvider(7);
    public static final FlagProvider FLAG_8 = new FlagProvider(8);
    public static final FlagProvider FLAG_9 = new FlagProvider(9);
    public static final FlagProvider FLAG_10 = new FlagProvider(10);
    public static final FlagProvider FLAG_11 = new FlagProvider(11);
    public static final FlagProvider FLAG_12 = new FlagProvider(12);
    public static final FlagProvider FLAG_13 = new FlagProvider(13);
    public static final FlagProvider FLAG_14 = new FlagProvider(14);
    public static final FlagProvider FLAG_15 = new FlagProvider(15);
    public static final FlagProvider FLAG_16 = new FlagProvider(16);
    public static final FlagProvider FLAG_17 = new FlagProvider(17);
    public static final FlagProvider FLAG_18 = new FlagProvider(18);
    public static final FlagProvider FLAG_19 = new FlagProvider(19);
    public static final FlagProvider FLAG_20 = new FlagProvider(20);
    public static final FlagProvider FLAG_21 = new FlagProvider(21);
    public static final FlagProvider FLAG_22 = new FlagProvider(22);
    public static final FlagProvider FLAG_23 = new FlagProvider(23);
    public static final FlagProvider FLAG_24 = new FlagProvider(24);
    public static final FlagProvider FLAG_25 = new FlagProvider(25);
    public static final FlagProvider FLAG_26 = new FlagProvider(26);
    public static final FlagProvider FLAG_27 = new FlagProvider(27);
    public static final FlagProvider FLAG_28 = new FlagProvider(28);
    /**
     * Selects the switch case in getValue; it is fixed at construction, so an instance always
     * returns the same flag.
     */
    public final int kind;

    public FlagProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public Object getValue() {
        switch (kind) {
            case 0: {
                // new Boolean creates a fresh object on every call, so callers must compare with
                // equals or unbox rather than compare by identity against Boolean.TRUE.
                boolean value = ((zzahc) zzahb.b.a.a).zza();
                return new Boolean(value);
            }
            case 1: {
                // Touches the flag list so its class is initialized before reading
                List flags = zzfy.a;
                return zzags.b.get().zze();
            }
            case 2: {
                List flags = zzfy.a;
                return ((zzahf) zzahe.b.a.a).zzc();
            }
            case 3: {
                List flags = zzfy.a;
                // The int cast runs before autoboxing, so callers receive an Integer. The same
                // holds for cases 6, 15, 16, 19, 23 and 24; the remaining cases return the
                // holder's value boxed as it is.
                return (int) zzags.b.get().N();
            }
            case 4: {
                List flags = zzfy.a;
                return zzags.b.get().k();
            }
            case 5: {
                List flags = zzfy.a;
                return zzags.b.get().b();
            }
            case 6: {
                List flags = zzfy.a;
                return (int) zzags.b.get().zzR();
            }
            case 7: {
                List flags = zzfy.a;
                return zzags.b.get().g();
            }
            case 8: {
                List flags = zzfy.a;
                return zzags.b.get().t();
            }
            case 9: {
                List flags = zzfy.a;
                return zzags.b.get().zzB();
            }
            case 10: {
                List flags = zzfy.a;
                return zzags.b.get().L();
            }
            case 11: {
                List flags = zzfy.a;
                return zzags.b.get().w();
            }
            case 12: {
                List flags = zzfy.a;
                return zzags.b.get().j();
            }
            case 13: {
                List flags = zzfy.a;
                return zzags.b.get().zzg();
            }
            case 14: {
                List flags = zzfy.a;
                // Kind 14 is the only case that reads from zzaic.
                return zzaic.b.get().zzc();
            }
            case 15: {
                List flags = zzfy.a;
                return (int) zzags.b.get().zzd();
            }
            case 16: {
                List flags = zzfy.a;
                return (int) zzags.b.get().zzz();
            }
            case 17: {
                List flags = zzfy.a;
                return zzags.b.get().c();
            }
            case 18: {
                List flags = zzfy.a;
                return zzags.b.get().zzm();
            }
            case 19: {
                List flags = zzfy.a;
                return (int) zzags.b.get().x();
            }
            case 20: {
                List flags = zzfy.a;
                return zzags.b.get().zzc();
            }
            case 21: {
                List flags = zzfy.a;
                return zzags.b.get().zzk();
            }
            case 22: {
                List flags = zzfy.a;
                // Kinds 22 and 23 read through the .b.a.a path with an explicit cast, like kinds 0
                // and 2, instead of calling b.get().
                return ((zzaho) zzahn.b.a.a).zzd();
            }
            case 23: {
                List flags = zzfy.a;
                return (int) ((zzagw) zzagv.b.a.a).zza();
            }
            case 24: {
                List flags = zzfy.a;
                return (int) zzags.b.get().C();
            }
            case 25: {
                List flags = zzfy.a;
                // Kinds 25 and 26 read two different values from the same zzaif holder.
                return zzaif.b.get().zzg();
            }
            case 26: {
                List flags = zzfy.a;
                return zzaif.b.get().zzc();
            }
            case 27: {
                List flags = zzfy.a;
                return zzags.b.get().zza();
            }
            default: {
                // Serves kind 28 and any unmatched kind; it reads a boolean from zzaio and wraps
                // it the same way as case 0.
                boolean value = ((zzaip) zzaio.b.a.a).zza();
                return new Boolean(value);
            }
        }
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory registry) {
        // Ignores kind: every instance builds the same UrlLoader around the registry's
        // GlideUrl-to-InputStream loader.
        return new UrlLoader(registry.build(GlideUrl.class, InputStream.class));
    }

    /**
     * Nothing is held that needs releasing when Glide unregisters the factory.
     */
    @Override
    public void teardown() {
    }
}
