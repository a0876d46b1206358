package app.media;

import y1.d1_2;
import y1.z_2;

public final class PlaybackTracker {

    public boolean started = false, ended = false;
    public long position, duration, startPosition;
    public boolean paused;
    public StartAction onStartAction;
    public CompleteAction onCompleteAction;

    public boolean finished = false;
    public z_2 player;

    /**
     * Only the first call runs onStartAction and S(false). Exceptions from the action are printed
     * and swallowed. The first position is also recorded and sought to.
     */
    public void updatePosition(long pos) {

        final z_2 player = this.player;

        if (!ended) {

            ended = true;

            StartAction onStartAction = this.onStartAction;

            if (onStartAction != null) {
                try {
                    onStartAction.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only media longer than 20000 ms gets the d1_2.d setting.
            if (duration > 20000) {
                player.U(d1_2.d);
            }

            player.S(false);
        }

        position = pos;

        if (!started) {

            started = true;
            startPosition = pos;

            player.L(pos);
        }
    }

    /**
     * Acts only while ended is false, which means before updatePosition first runs. With no
     * completion action, it seeks back to the last position and calls S(true).
     */
    public void stop() {

        final z_2 player = this.player;

        if (!ended) {

            finished = false;
            player.U(d1_2.c);

            CompleteAction onCompleteAction = this.onCompleteAction;

            if (onCompleteAction == null) {
                startPosition = position;

                player.L(position);
                player.S(true);
            }

            if (onCompleteAction != null) {
                try {
                    onCompleteAction.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
