/*
 * Holds a version of up to three numeric parts that sorts by number and prints with optional zero
 * padding per part. compareTo looks at major, then minor, then patch, and ignores padding, so 1.4
 * and 1.4.0 compare equal. Padding widths start at zero. They are set after construction through
 * setters that return this for chaining and ignore negative widths.
 */
package sk.evdaro.carneo.Managers.Types;

import java.util.Locale;

public class Version implements Comparable<Version> {
	private final int major;
	private final int minor;
	private final int patch;

	private int majorLeadZeros = 0;
	private int minorLeadZeros = 0;
	private int patchLeadZeros = 0;

	public Version(final int major, final int minor) {
		this(major, minor, 0);
	}

	public Version(final int major, final int minor, final int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	public Version(final int major) {
		this(major, 0);
	}

	public int getMajorLeadZeros() {
		return majorLeadZeros;
	}

	public int getMinorLeadZeros() {
		return minorLeadZeros;
	}

	public int getPatchLeadZeros() {
		return patchLeadZeros;
	}

	public Version setMajorLeadZeros(final int majorLeadZeros) {
		if (majorLeadZeros >= 0) {
			this.majorLeadZeros = majorLeadZeros;
		}
		return this;
	}

	public Version setMinorLeadZeros(final int minorLeadZeros) {
		if (minorLeadZeros >= 0) {
			this.minorLeadZeros = minorLeadZeros;
		}
		return this;
	}

	public Version setPatchLeadZeros(final int patchLeadZeros) {
		if (patchLeadZeros >= 0) {
			this.patchLeadZeros = patchLeadZeros;
		}
		return this;
	}

	@Override
	public int compareTo(Version version) {
		if (this.major == version.major) {
			if (this.minor == version.minor) {
				return Integer.compare(this.patch, version.patch);
			}
			return Integer.compare(this.minor, version.minor);
		}
		return Integer.compare(this.major, version.major);
	}

	private String getDecimalFormat(final int positionLeadZeros) {
		// A width of 2 gives "%02d", so 3 prints as "03". A width of 0 gives plain "%d" with no
		// padding.
		return "%" + ((positionLeadZeros > 0) ? ("0" + positionLeadZeros) : "") + "d";
	}

	@Override
	public String toString() {
		// A patch of zero or less is left out: Version(1, 4) prints "1.4". Version(1, 4, 2) with
		// minor width 2 prints "1.04.2".
		if (patch > 0) {
			final String format = getDecimalFormat(majorLeadZeros) +
					"." +
					getDecimalFormat(minorLeadZeros) +
					"." +
					getDecimalFormat(patchLeadZeros);
			return String.format(Locale.getDefault(), format, major, minor, patch);
		} else {
			final String format = getDecimalFormat(majorLeadZeros) +
					"." +
					getDecimalFormat(minorLeadZeros);
			return String.format(Locale.getDefault(), format, major, minor);
		}
	}
}
