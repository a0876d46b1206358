/*
 * Builds, once at class load, an immutable set of integer codes. Below API 32 it holds four base
 * values; from API 32 on it holds those four plus fourteen more.
 */
package app.core;

import android.os.Build;

public abstract class VersionedCodes {
    public static final collect.FrozenSet CODES;

    static {
        Integer sevenPointOneMask = 6396;
        Integer fivePointOneMask = 252;
        Integer stereoMask = 12;
        Integer monoMask = 4;
        // The SDK check runs only in the static initializer, so the chosen set stays fixed for the
        // life of the process.
        CODES = Build.VERSION.SDK_INT < 32
                ? collect.FrozenSet.fromArray(new Object[]{stereoMask, fivePointOneMask, sevenPointOneMask, monoMask}, 4)
                : collect.FrozenSet.of(stereoMask, fivePointOneMask, sevenPointOneMask, monoMask, Integer.valueOf(3145980),
                Integer.valueOf(82172),
                new Integer[]{Integer.valueOf(737532), Integer.valueOf(9126140), Integer.valueOf(33904892),
                        Integer.valueOf(202070268), Integer.valueOf(744444), Integer.valueOf(67108860),
                        Integer.valueOf(743676), Integer.valueOf(3152124), Integer.valueOf(88316),
                        Integer.valueOf(81980), Integer.valueOf(205215996), Integer.valueOf(3890172)});
    }
}
