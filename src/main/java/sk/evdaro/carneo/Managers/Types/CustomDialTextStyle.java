/*
 * Maps a watch model and a text colour to the raw resource used for a custom dial's text layer.
 * Constants are also rebuilt from stored integers by ordinal, with unknown values falling back to
 * WHITE. getResourceId reads the text position only for TIK_TOK_2ND_GEN. Several models ignore the
 * colour entirely. Models without custom dial assets get 0.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.R;

/**
 * fromInteger relies on declaration order. Inserting a constant before another shifts every later
 * ordinal, so stored integers would resolve to different colours.
 */
public enum CustomDialTextStyle {

    WHITE,
    BLACK,
    YELLOW,
    GREEN,
    GRAY;

    /**
     * Scans the constants for a matching ordinal. For example, 3 returns GREEN, while any value
     * outside 0–4, such as -1 or 7, returns WHITE.
     */
    public static CustomDialTextStyle fromInteger(int x) {

        for (CustomDialTextStyle value : values()) {

            if (x == value.ordinal()) {

                return value;
            }
        }

        return WHITE;
    }

    /**
     * Picks the outer case by model and the inner case by this colour. It returns a raw resource
     * id, or 0 when the model has no mapping. The position argument is only consulted in the
     * TIK_TOK_2ND_GEN branch.
     */
    public int getResourceId(DeviceModel model, CustomDialTextPosition position) {

        switch (model) {

            case SONIQ: {

                switch (this) {

                    case BLACK: {

                        return R.raw.soniq_black;
                    }

                    case YELLOW: {

                        return R.raw.soniq_yellow;
                    }

                    case GREEN: {

                        return R.raw.soniq_green;
                    }

                    case GRAY: {

                        return R.raw.soniq_gray;
                    }

                    // WHITE lands here, because it has no explicit case in this and the following
                    // colour switches.
                    default: {

                        return R.raw.soniq_white;
                    }
                }
            }

            case GEAR_CUBE: {

                switch (this) {

                    case BLACK: {

                        return R.raw.gear_cube_black;
                    }

                    case YELLOW: {

                        return R.raw.gear_cube_yellow;
                    }

                    case GREEN: {

                        return R.raw.gear_cube_green;
                    }

                    case GRAY: {

                        return R.raw.gear_cube_gray;
                    }

                    default: {

                        return R.raw.gear_cube_white;
                    }
                }
            }

            case GEAR_DELUXE: {

                switch (this) {

                    case BLACK: {

                        return R.raw.gear_deluxe_black;
                    }

                    case YELLOW: {

                        return R.raw.gear_deluxe_yellow;
                    }

                    case GREEN: {

                        return R.raw.gear_deluxe_green;
                    }

                    case GRAY: {

                        return R.raw.gear_deluxe_gray;
                    }
                    default: {

                        return R.raw.gear_deluxe_white;
                    }
                }
            }

            // PRIME_GTR falls through, so both GTR variants share the prime_gtr assets.
            case PRIME_GTR:

            case PRIME_GTR_WOMAN: {

                switch (this) {

                    case BLACK: {

                        return R.raw.prime_gtr_black;
                    }

                    case YELLOW: {

                        return R.raw.prime_gtr_yellow;
                    }

                    case GREEN: {

                        return R.raw.prime_gtr_green;
                    }

                    case GRAY: {

                        return R.raw.prime_gtr_gray;
                    }

                    default: {

                        return R.raw.prime_gtr_white;
                    }
                }
            }

            // One resource for every colour on this model.
            case PRIME_GTR_WOMAN_2 : {

                return R.raw.prime_gtr_woman_2;
            }

            // Always the black asset, whatever colour was chosen.
            case GEAR_ESSENTIAL : {

                return R.raw.gear_essential_black;
            }

            case TIK_TOK_2ND_GEN : {

                switch (this) {

                    case BLACK : {

                        // Black text has a separate asset per position. Any position other than
                        // TOP, LEFT, RIGHT or BOTTOM uses the middle asset.
                        switch (position) {

                            case TOP : {

                                return R.raw.tik_tok_2_black_top;
                            }

                            case LEFT : {

                                return R.raw.tik_tok_2_black_left;
                            }

                            case RIGHT : {

                                return R.raw.tik_tok_2_black_right;
                            }

                            case BOTTOM : {

                                return R.raw.tik_tok_2_black_bottom;
                            }

                            default : {

                                return R.raw.tik_tok_2_black_middle;
                            }
                        }
                    }

                    case WHITE : {

                        switch (position) {

                            case TOP : {

                                return R.raw.tik_tok_2_white_top;
                            }

                            case LEFT : {

                                return R.raw.tik_tok_2_white_left;
                            }

                            case RIGHT : {

                                return R.raw.tik_tok_2_white_right;
                            }

                            case BOTTOM : {

                                return R.raw.tik_tok_2_white_bottom;
                            }

                            default : {

                                return R.raw.tik_tok_2_white_middle;
                            }
                        }

                    }

                    // YELLOW, GREEN and GRAY are not supported on this model and get the black
                    // middle asset, whatever the position.
                    default : {

                        return R.raw.tik_tok_2_black_middle;
                    }
                }
            }

            // One resource for every colour on this model.
            case HERO_MINI : {

                return R.raw.hero_mini_black;
            }

            case MATRIXX:
            {

                switch (this)
                {
                    case BLACK:
                    {

                        return R.raw.matrixx_black;
                    }

                    case YELLOW:
                    {

                        return R.raw.matrixx_yellow;
                    }

                    case GREEN:
                    {

                        return R.raw.matrixx_green;
                    }

                    case GRAY:
                    {

                        return R.raw.matrixx_gray;
                    }
                    default:
                    {

                        return R.raw.matrixx_white;
                    }
                }
            }
            // Both models share one asset and ignore the colour.
            case ADVENTURE_2ND_GEN:
            case QUEEN:
            {

                return R.raw.adventure_2_black;
            }

            // 0 is never assigned by Android as a resource id, so callers can treat it as "no dial
            // asset for this model".
            default: {

                return 0;
            }
        }
    }
}
