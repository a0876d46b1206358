/*
 * Plays a single YoYo view animation on the animated view of the owner's activity. The technique
 * comes from a string key, and the duration and repeat count are fixed at construction. As a
 * Runnable, it can be posted to a handler or run directly.
 */
package brivelin.app.core;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public final class AnimationRunnable implements Runnable {
			public final ActivityHolder owner;
			public final String animation;
			public final int duration;
			public final int repeatCount;
			public AnimationRunnable(ActivityHolder owner, String animation, int duration, int repeatCount) {
				this.owner = owner;
				this.animation = animation;
				this.duration = duration;
        this.repeatCount = repeatCount;
			}
			@Override
			public final void run() {                       	
                    // Tada is the fallback, so any key other than the four cases keeps it; a null
                    // key throws NullPointerException from the string switch.
                    Techniques tech = Techniques.Tada;
                    switch(animation) {
                        case "rotate":
                            tech = Techniques.RotateIn;
                            break;
                        case "shake":
                            tech = Techniques.Shake;
                            break;
                        case "drop":
                            tech = Techniques.DropOut;
                            break;
                        case "zoom":
                            tech = Techniques.ZoomInDown;
                            break;
                    }             	
                    // owner.activity.animatedView must be non-null when this runs.
                    YoYo.with(tech).duration(duration).repeat(repeatCount).playOn(owner.activity.animatedView);
			}
		}
