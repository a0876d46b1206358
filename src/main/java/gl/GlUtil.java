/*
 * OpenGL ES helpers: a shared identity matrix and an error check that logs and reports the pending
 * GL error.
 */
package gl;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.Log;

public abstract class GlUtil {
    /**
     * Set to identity once in the static block below; the array is public and mutable, so callers
     * must not write into it.
     */
    public static final float[] identityMatrix = new float[16];

    static {
        Matrix.setIdentityM(identityMatrix,0);
    }

    /**
     * Checks for an OpenGL error.
     *
     * @param op  A name for the operation about to be checked.
     */
    public static void checkGlError(final String op) {
        // glGetError returns and clears one error flag per call, so errors left over from earlier
        // calls may be reported here.
        final int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            // Integer.toHexString gives lowercase hex with no padding, and GLU adds a readable
            // name for the code.
            final String str = "Error during " + op + ": glError 0x" + Integer.toHexString(error) + ": " + GLU.gluErrorString(error);
            Log.e("Egloo", str);
            errors.ErrorHandler.handle(str);
        }
    }
}
