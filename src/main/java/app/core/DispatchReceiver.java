/*
 * One broadcast receiver that does a different job for each value of kind. onReceive switches on
 * kind, casts the shared target field to the type that job expects, and passes it the intent or
 * state changes. The jobs include re-resolving audio routes (initial sticky broadcasts are
 * skipped), tracking screen on and off, clicking player buttons for media actions, fanning an
 * intent out to registered receivers whose filters match, and reading download progress extras.
 * Most constructors fix kind together with a target of the matching type.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;

import com.google.android.gms.ads.internal.util.zzcg;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.internal.ads.x4_2;
import com.google.android.gms.internal.ads.zzbcn;
import com.google.android.gms.internal.ads.zzbfi;
import com.google.android.gms.internal.ads.zzbz;
import com.google.android.gms.internal.ads.zzea;
import com.google.android.gms.internal.ads.zzes;
import com.google.android.gms.internal.ads.zzfwu;
import com.google.android.gms.internal.ads.zzql;
import com.google.android.gms.internal.ads.zzqr;

import brivelin.app.core.NewExoAct;
import brivelin.app.core.PlayerBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import download.DownloadCallback;
import intents.IntentConsumer;
import audio.RouteConfig;
import work.ContextTask;
import tasks.DeferredTask;
import exec.TaskExecutorHolder;

public final class DispatchReceiver extends BroadcastReceiver
{
	// Selects how onReceive interprets the target and which handler it runs.
	public final int kind;
	/**
	 * Cast in onReceive to the type that kind expects, so a mismatched pair throws
	 * ClassCastException only when a broadcast arrives.
	 */
	public Object target;

	/**
	 * Does not check that target suits kind.
	 */
	public DispatchReceiver(int kind, Object target)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		switch (this.kind)
		{
			case 0:
				AudioRouteHolder holder = (AudioRouteHolder) this.target;
				// The sticky value delivered at registration is ignored, so only later broadcasts
				// re-resolve the route.
				if (!this.isInitialStickyBroadcast())
				{
					List list = holder.availableDevices();
					// The resolver takes the holder's current config, routed device and device
					// list, and its result is stored back through update.
					holder.update(AudioRouteResolver.resolve(context, intent, (RouteConfig) holder.routeConfig, (AudioDeviceInfo) holder.routedDevice, list));
					return;
				}
				break;
			case 1:
				if (intent != null)
				{
					((IntentConsumer) this.target).consume(intent);
				}
				break;
			case 2:
				((zzbcn) this.target).c();
				break;
			case 3:
				((zzbfi) this.target).d(3);
				break;
			case 4:
				// Comparing from the literal means a null action simply falls through.
				if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction()))
				{
					((zzea) this.target).l(new x4_2(1));
				}
				break;
			case 5:
				// The receiver and context are wrapped in a task and queued on the target's
				// executor rather than handled inline.
				ContextTask task = new ContextTask(18, this, context);
				((zzes) this.target).a.execute(task);
				break;
			case 6:
				zzfwu state = (zzfwu) this.target;
				// SCREEN_OFF passes true and SCREEN_ON passes false, and the b flag is set to
				// match; any other action changes nothing.
				if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
				{
					state.a(true, state.c);
					state.b = true;
					break;
				}
				else if (intent.getAction().equals("android.intent.action.SCREEN_ON"))
				{
					state.a(false, state.c);
					state.b = false;
				}
				break;
			case 7:
				if (!this.isInitialStickyBroadcast())
				{
					zzqr router = (zzqr) this.target;
					// Same pattern as kind 0: current route fields plus the live device list are
					// resolved and handed back to the router.
					router.b(zzql.a(context, intent, router.j, router.i, router.a()));
					return;
				}
				break;
			case 8:
				((androidx.fragment.app.g_2) this.target).j();
				break;
			case 9:
				NewExoAct activity = (NewExoAct) this.target;
				// Both play and pause click the same button, so it acts as a toggle; a null or
				// unknown action does nothing.
				String action = intent.getAction();
				if (action != null)
				{
					if (action.equals("prev"))
					{
						activity.prevButton.performClick();
					}
					else if (action.equals("play") || action.equals("pause"))
					{
						activity.playButton.performClick();
					}
				}
				break;
			case 10:
				zzcg lock;
				zzcg map = lock = (zzcg) this.target;
				// Holding the target's lock keeps its receiver map stable while matches are
				// collected and invoked.
				synchronized (lock)
				{
					ArrayList list = new ArrayList();
					for (Map.Entry entry : (Set<Map.Entry>) (Set) map.b.entrySet())
					{
						// For example, a SCREEN_ON intent reaches every registered receiver whose
						// filter lists SCREEN_ON.
						if (((IntentFilter) entry.getValue()).hasAction(intent.getAction()))
						{
							list.add((BroadcastReceiver) entry.getKey());
						}
					}
					// Matches are gathered first and called afterwards, so no callback runs while
					// the entry set is still being iterated.
					int size = list.size();
					for (int i = 0; i < size; ++i)
					{
						((BroadcastReceiver) list.get(i)).onReceive(context, intent);
					}
				}
				break;
			case 11:
				zzs helper = (zzs) this.target;
				// Objects.equals tolerates a null action; USER_PRESENT sets the flag true and
				// SCREEN_OFF sets it false.
				if (Objects.equals(intent.getAction(), "android.intent.action.USER_PRESENT"))
				{
					helper.e = true;
				}
				else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction()))
				{
					helper.e = false;
				}
				break;
			case 12:
				((TaskExecutorHolder) this.target).executor.execute(new DeferredTask(19, this, context));
				break;
			// Reached by kind 13 from the no-argument constructor and by any other unlisted kind.
			// Missing extras arrive as null strings and progress 0.
			default:
				String which = intent.getStringExtra("intent_which");
				String file = intent.getStringExtra("intent_success_file");
				String error = intent.getStringExtra("intent_error");
				int progress = intent.getIntExtra("intent_progress", 0);
				((DownloadCallback) this.target).onUpdate(which, progress, error, file);
		}
	}

	/**
	 * The first argument is ignored, and kind 9 routes media actions to the activity's buttons.
	 */
	public DispatchReceiver(PlayerBinder unused, NewExoAct act)
	{
		this.kind = 9;
		this.target = act;
	}

	public DispatchReceiver(zzbz unused, zzea target)
	{
		this.kind = 4;
		this.target = target;
	}

	public DispatchReceiver(zzfwu source)
	{
		this.kind = 6;
		// A null source fails here at construction rather than on the first broadcast.
		Objects.requireNonNull(source);
		this.target = source;
	}

	public DispatchReceiver()
	{
		// The target stays null until the public field is assigned.
		this.kind = 13;
	}
}
