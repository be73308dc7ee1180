/*
 * Chooses how finely sport samples are grouped and gives that period in seconds or milliseconds.
 */
package sk.evdaro.carneo.Managers.Types;

public enum SportDataInterval {
	MINUTE,
	ALL,
	TEN_SECONDS;

	/**
	 * Maps a stored ordinal back to a constant. Any other index, such as 5 or -1, falls back to
	 * MINUTE.
	 */
	public static SportDataInterval fromInteger(final int index) {
		if (index == MINUTE.ordinal()) return MINUTE;
		if (index == ALL.ordinal()) return ALL;
		if (index == TEN_SECONDS.ordinal()) return TEN_SECONDS;
		return MINUTE;
	}

	public int inSeconds() {
		switch (this) {
			// ALL shares MINUTE's 60-second period.
			case ALL:
			case MINUTE: return 60;
			case TEN_SECONDS: return 10;
			default: return 0;
		}
	}

	public long inMillis() {
		return inSeconds() * 1000L;
	}
}
