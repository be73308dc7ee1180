/*
 * Enumerates supported watch models. Each model can be rebuilt from a stored ordinal or a
 * lowercase name, with NONE as the fallback for both. The class flags which models belong to the
 * Crp or Qc device families and returns the drawable shown for each model.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.R;

public enum DeviceModel {

    /**
     * Ordinals are persisted through fromInteger. Adding a constant anywhere but the end would
     * remap every later stored value.
     */
    NONE,
    U7,
    ESSENTIAL_1,
    HLIFE,
    COOLFIT,
    PRIME_PLATINUM,
    GEAR,
    SLIMFIT,
    GEAR_PLATINUM,
    GEAR_SPORT,
    SONIQ,
    GEAR_CUBE,
    GEAR_DELUXE,
    ESSENTIAL_2_PLUS,
    SLICKFIT_OXYGEN,
    TIK_TOK,
    HLIFE_PLATINUM,
    PRIME_GTR,
    PRIME_GTR_WOMAN,
    GEAR_2ND_GEN,
    PRIME_SLIM,
    LUXII_ACTIVE,
    ADVENTURE,
    HEILOO,
    GEAR_ESSENTIAL,
    PRIME_GTR_WOMAN_2,
    PHOENIX,
    TIK_TOK_2ND_GEN,
    HERO_MINI,
    HEILOO_2ND_GEN,
    ARTEMIS,
    MATRIXX,
    ADVENTURE_2ND_GEN,
    QUEEN,
    ESSENTIAL_3_HR,
    ATHLETE,
    ESSENTIAL_PLUS,
    ESSENTIAL;

    /**
     * Returns the constant whose ordinal equals x. For example, 5 yields PRIME_PLATINUM, and any
     * value outside 0–37 yields NONE.
     */
    public static DeviceModel fromInteger(int x) {

        for (DeviceModel value : values()) {

            if (x == value.ordinal()) {

                return value;
            }
        }

        return NONE;
    }

    /**
     * Lowercases each constant name and compares it exactly with x, which is not lowercased.
     * "soniq" matches SONIQ, while "Soniq" or null give NONE.
     */
    public static DeviceModel fromString(String x) {
        for (DeviceModel value : values()) {
            if (value.toString().toLowerCase().equals(x)) {
                return value;
            }
        }

        return NONE;
    }

    /**
     * Returns a boxed Boolean that is true for exactly eight models: SLICKFIT_OXYGEN,
     * GEAR_2ND_GEN, PRIME_SLIM, LUXII_ACTIVE, ADVENTURE, HEILOO, HEILOO_2ND_GEN and ARTEMIS.
     */
    public Boolean isCrpDeviceModel() {

        return this == DeviceModel.SLICKFIT_OXYGEN ||
               this == DeviceModel.GEAR_2ND_GEN ||
               this == DeviceModel.PRIME_SLIM ||
               this == DeviceModel.LUXII_ACTIVE ||
               this == DeviceModel.ADVENTURE ||
               this == DeviceModel.HEILOO ||
               this == DeviceModel.HEILOO_2ND_GEN ||
               this == DeviceModel.ARTEMIS;
    }

    /**
     * Only PHOENIX belongs to this family.
     */
    public Boolean isQcDeviceModel()
    {

        return this == DeviceModel.PHOENIX;
    }

    /**
     * Returns the drawable id of the model's product picture. ESSENTIAL_1 and ESSENTIAL_2_PLUS
     * share one image.
     */
    public int getImage()
    {
        switch (this)
        {
            case U7:
                return R.drawable.u7_fit_plus;
            case ESSENTIAL_1:
            case ESSENTIAL_2_PLUS:
                return R.drawable.essential;
            case ESSENTIAL_3_HR:{

                return R.drawable.essential_3_hr;
            }
            case HLIFE:
                return R.drawable.h_life;
            case HLIFE_PLATINUM:
                return R.drawable.h_life_platinum;
            case COOLFIT:
                return R.drawable.coolfit_plus;
            case PRIME_PLATINUM:
                return R.drawable.prime_platinum;
            case GEAR:
                return R.drawable.gear_plus;
            case SLIMFIT:
                return R.drawable.slim_fit_plus;
            case GEAR_PLATINUM:
                return R.drawable.gear_plus_platinum;
            case GEAR_SPORT:
                return R.drawable.gear_sport;
            case SONIQ:
                return R.drawable.soniq_plus;
            case GEAR_CUBE:
                return R.drawable.gear_cube;
            case GEAR_DELUXE:
                return R.drawable.gear_deluxe;
            case SLICKFIT_OXYGEN:
                return R.drawable.slick_fit_oxygen;
            case TIK_TOK:
                return R.drawable.tik_tok;
            case PRIME_GTR:
                return R.drawable.prime_gtr_man;
            case PRIME_GTR_WOMAN:
                return R.drawable.prime_gtr_woman;
            case PRIME_GTR_WOMAN_2:
                return R.drawable.prime_gtr_woman_2;
            case GEAR_2ND_GEN:
                return R.drawable.gear_plus_2nd_gen;
            case PRIME_SLIM:
                return R.drawable.prime_slim;
            case LUXII_ACTIVE:
                return R.drawable.luxii_active;
            case ADVENTURE:
                return R.drawable.adventure;
            case HEILOO:
                return R.drawable.heiloo;
            case GEAR_ESSENTIAL:
                return R.drawable.gear_plus_essential;
            case PHOENIX:
                return R.drawable.phoenix;
            case TIK_TOK_2ND_GEN:
                return R.drawable.tik_tok_2nd_gen;
            case HERO_MINI:
                return R.drawable.hero_mini;
            case HEILOO_2ND_GEN : {
                return R.drawable.heiloo_2nd_gen;
            }

            case ARTEMIS:{

                return R.drawable.artemis;
            }

            case MATRIXX:{

                return R.drawable.matrixx;
            }

            case ADVENTURE_2ND_GEN: {

                return R.drawable.adventure_2nd_gen;
            }

            case QUEEN: {

                return R.drawable.queen;
            }

            case ATHLETE:{

                return R.drawable.athlete;
            }

            // NONE, ESSENTIAL_PLUS and ESSENTIAL have no case and get 0.
            default:
                return 0;
        }
    }
}
