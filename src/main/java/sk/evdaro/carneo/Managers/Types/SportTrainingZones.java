/*
 * Holds five integers, one per training zone from light to maximum. They are set once in the
 * constructor and read only through getters. No range or ordering between them is checked.
 */
package sk.evdaro.carneo.Managers.Types;

public class SportTrainingZones {

	private final int light;
	private final int aerobic;
	private final int aerobicEndurance;
	private final int anaerobic;
	private final int maximum;

	public int getLight() {
		return light;
	}

	public int getAerobic() {
		return aerobic;
	}

	public int getAerobicEndurance() {
		return aerobicEndurance;
	}

	public int getAnaerobic() {
		return anaerobic;
	}

	public int getMaximum() {
		return maximum;
	}

	public SportTrainingZones(final int light, final int aerobic, final int aerobicEndurance, final int anaerobic, final int maximum) {
		this.light = light;
		this.aerobic = aerobic;
		this.aerobicEndurance = aerobicEndurance;
		this.anaerobic = anaerobic;
		this.maximum = maximum;
	}
}
