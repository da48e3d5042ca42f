/**
 * Runs five countdown timers, indexed 0 to 4, that callers advance themselves by calling tick. A
 * one-shot timer deactivates when it reaches zero, and a repeating one reloads its interval.
 */
public class TimerBank {

	private static boolean[] active = new boolean[5];
	private static int[] remaining = new int[5];
	private static int[] repeatInterval = new int[5];

	public static boolean isActive(int timerId) {
		return active[timerId];
	}

	public static void start(int timerId, int duration) {
		repeatInterval[timerId] = 0;
		remaining[timerId] = duration;
		active[timerId] = true;
	}

	public static void startRepeating(int timerId, int duration) {
		start(timerId, duration);
		repeatInterval[timerId] = duration;
	}

	/**
	 * Returns true on the tick that expires. A repeating timer keeps the overshoot: an interval of
	 * 100 ticked by 130 leaves 70. At most one expiry is reported per call.
	 */
	public static boolean tick(int timerId, int tick) {
		boolean expired = false;
		if (active[timerId]) {
			remaining[timerId] -= tick;
			if (remaining[timerId] <= 0) {
				if (repeatInterval[timerId] > 0) {
					remaining[timerId] += repeatInterval[timerId];
				} else {
					active[timerId] = false;
				}
				expired = true;
			}
		}
		return expired;
	}
}
