// Stand-in for Google Play services Tasks, com.google.android.gms.tasks.OnTokenCanceledListener. Its one
// method (onCanceled) is left out: nothing calls it, and the class that implements it declares none.
package com.google.android.gms.tasks;

public interface OnTokenCanceledListener {
}
