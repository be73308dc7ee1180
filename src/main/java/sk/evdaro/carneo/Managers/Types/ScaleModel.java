/*
 * Names a supported scale model and maps stored integers or lowercase names to constants, and a
 * constant to its drawable resource; both parsers fall back to NONE.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.R;

public enum ScaleModel {
    NONE,
    VITAL_PLUS;

    public static ScaleModel fromInteger(int model) {
        for (ScaleModel m : values()) {
            // The match is on declaration order, so 1 gives VITAL_PLUS; reordering the constants
            // changes what stored integers decode to.
            if (model == m.ordinal())
                return m;
        }
        return NONE;
    }

    public static ScaleModel fromString(String model) {
        for (ScaleModel m : values()) {
            // The input is not lowercased, so "vital_plus" matches but "VITAL_PLUS" gives NONE. A
            // null input also gives NONE, since equals(null) is false.
            if (m.toString().toLowerCase().equals(model))
                return m;
        }
        return NONE;
    }

    public int getImage(int defImage) {
        switch (this) {
            case VITAL_PLUS:
                return R.drawable.vital_plus;
        }
        // NONE has no picture and returns the caller's default, which getImage() sets to 0.
        return defImage;
    }

    public int getImage() {
        return getImage(0);
    }
}
