/*
 * Wraps the application context and holds the components passed at construction for later request
 * code, plus a shared static default-options object. Field names do not follow the constructor's
 * parameter names, so the assignments in the constructor show which value sits in which field.
 */
package com.bumptech.glide;

import app.compat.DelegateAdapter;
import support.SharedPool;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.c0_2;

import collection.KeyedMap;
import com.google.android.gms.internal.measurement.n3_2;
import load.LoadEngine;
import options.OptionsFactory;
import request.LoadOptions;
import transition.Transitions;
import viewtargets.TargetFactory;

import java.util.List;

public final class i extends ContextWrapper {

    /**
     * Default options with Transitions.NONE, built once in the static block and shared by every
     * instance.
     */
    public static final a_2 k;

    public final TargetFactory c;
    /**
     * Not set by the constructor; it stays null until assigned elsewhere.
     */
    public LoadOptions j;
    public final KeyedMap f;
    public final n3_2 b;
    public final int i;
    public final SharedPool a;
    public final LoadEngine g;
    public final DelegateAdapter h;
    public final List e;
    public final OptionsFactory d;

    static {
        a_2 options = new a_2();
        options.a = Transitions.NONE;
        k = options;
    }

    public i(
            Context context,
            SharedPool engine,
            c0_2 models,
            TargetFactory transcoders,
            OptionsFactory decodePath,
            KeyedMap requestOptions,
            List bitmapPool,
            LoadEngine list,
            DelegateAdapter adapter,
            int engineFactory) {
        // Only the application context is kept, so an Activity passed in is not retained.
        super(context.getApplicationContext());
        this.a = engine;
        this.c = transcoders;
        this.d = decodePath;
        this.e = bitmapPool;
        this.f = requestOptions;
        this.g = list;
        this.h = adapter;
        this.i = engineFactory;
        this.b = new n3_2(models);
    }

    /**
     * Returns whatever the n3_2 holder built from the c0_2 argument yields, cast to n_2; the cast
     * throws for any other type.
     */
    public final n_2 a() {
        return (n_2) this.b.get();
    }
}
