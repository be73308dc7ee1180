/*
 * Defines the fixed set of activity kinds the app works with, and converts them to and from
 * several integer code tables and lowercase activity strings. fromInteger matches an int against
 * each constant's declaration position. Five other static from-methods each read their own code
 * table. For a code they do not list, these methods return a fallback instead of throwing: RUNNING
 * in most cases, or the caller's default in fromVeepooSportType. In the other direction,
 * getResourceId picks a raw resource for three device models and toFitnessActivity produces a
 * string. The enum holds no fields or mutable state, so none of these calls depends on another
 * having run first.
 */
package sk.evdaro.carneo.Managers.Types;

import sk.evdaro.carneo.R;

/**
 * The order of the constants matters because fromInteger decodes an int by comparing it with
 * ordinal(). Inserting, removing or reordering constants therefore changes which sport a
 * previously obtained ordinal decodes to, while appending after OPEN_WATER_SWIMMING leaves
 * existing ordinals as they are. The constants carry no data of their own. Every per-sport
 * property lives in the switch statements below, so a new constant gets 0 from getResourceId and
 * "unknown" from toFitnessActivity until cases are added for it.
 */
public enum SportType {
    /**
     * RUNNING has ordinal 0. It is also the value that fromInteger, fromHtSportType,
     * fromCrpMovementHeartRateInfo, fromQcSportType and fromZaldevelSportType return for an
     * unlisted code. A RUNNING result therefore cannot by itself tell a real running entry from an
     * unrecognised input.
     */
    RUNNING,
    BODY_BUILDING,
    CYCLING,
    HIKING,
    /**
     * TREADMILL, with ordinal 4, is a separate constant from INDOOR_RUN. Among the code mappers,
     * only fromQcSportType code 40 and fromZaldevelSportType code 66 produce it. The other
     * indoor-running codes give INDOOR_RUN instead, such as fromVeepooSportType 3, fromHtSportType
     * 9 and 97, and fromCrpMovementHeartRateInfo 27.
     */
    TREADMILL,
    STATIONARY_BICYCLE,
    ELLIPTICAL_TRAINER,
    CARDIO,
    WALKING,
    BASKETBALL,
    TABLE_TENNIS,
    BADMINTON,
    FOOTBALL,
    DANCE,
    YOGA,
    ROPE_SKIPPING,
    TENNIS,
    VOLLEYBALL,
    BOWLING,
    SKIING,
    ROLLER_SKATING,
    CLIMBING,
    PLANK,
    AEROBIC,
    BASEBALL,
    SWIMMING,
    /**
     * OUTDOOR_RUN (ordinal 26) and the three constants after it split running and walking by
     * setting. toFitnessActivity folds both runs back into "running" and both walks into
     * "walking", so the outdoor and indoor distinction does not survive in the string output.
     */
    OUTDOOR_RUN,
    OUTDOOR_WALK,
    INDOOR_RUN,
    INDOOR_WALK,
    STEPPER,
    ROWING_MACHINE,
    FITNESS,
    RUGBY,
    HULA_HOOP,
    GOLF,
    LONG_JUMP,
    ABS,
    FREESTYLE,
    CRICKET,
    TRAIL_RUN,
    STAIR_CLIMBING,
    KAYAK,
    /**
     * OTHER has ordinal 43. fromQcSportType returns it for many codes that it lists explicitly,
     * while codes that table does not list fall to RUNNING instead, so the two results carry
     * different meanings there.
     */
    OTHER,
    BOXING,
    WRESTLING,
    MARTIAL_ARTS,
    TAI_CHI,
    MUAY_THAI,
    JUDO,
    TAEKWONDO,
    KARATE,
    KICKBOXING,
    FENCING,
    KENDO,
    EQUESTRIANISM,
    ATHLETICS,
    CAR_RACING,
    ARCHERY,
    DARTS,
    TUG_OF_WAR,
    KITE_FLYING,
    HORSE_RIDE,
    FRISBEE,
    FISHING,
    ICE_SKATING,
    CURLING,
    OTHER_WINTER_SPORTS,
    SNOWMOBILE,
    ICE_HOCKEY,
    BOBSLEDDING,
    SLEDDING,
    SOFTBALL,
    HOCKEY,
    HANDBALL,
    SQUASH,
    BILLIARD,
    BEACH_SOCCER,
    BEACH_VOLLEYBALL,
    SEPAK_TAKRAW,
    BELLY_DANCE,
    BALLET,
    ZUMBA,
    LATIN_DANCE,
    STREET_DANCE,
    FOLK_DANCE,
    JAZZ_DANCE,
    SQUARE_DANCING,
    SKATEBOARDING,
    PARKOUR,
    QUAD_BIKE,
    PARAGLIDING,
    TRIATHLON,
    BAREFOOT_WALK,
    KABADDI,
    CORE_TRAINING,
    FLEXIBILITY,
    PILATES,
    GYMNASTICS,
    STRETCHING,
    CROSS_TRAINING,
    PHYSICAL_TRAINING,
    BALL_EXERCISE,
    BARBELL,
    DEADLIFT,
    UPPER_BODY,
    LOWER_BODY,
    FUNCTIONAL_TRAINING,
    BURPEE,
    BACK_TRAINING,
    HIIT,
    SAILING,
    WATER_POLO,
    OTHER_WATER_SPORTS,
    PADDLE_BOARDING,
    WATER_SKIING,
    RAFTING,
    ROWING,
    POWERBOATING,
    SNORKELING,
    KITESURFING,
    HUNTING,
    MARATHON,
    HIGH_JUMP,
    TRAMPOLINE_JUMPING,
    PUSH_UPS,
    WAIST_AND_ABDOMINAL_TRAINING,
    RECREATIONAL_SPORT,
    SNOWBOARDING,
    MOUNTAIN_CYCLING,
    BMX,
    ORIENTEERING_RUN,
    BALLROOM_DANCE,
    WUSHU,
    DOWNHILL_SKIING,
    CROSS_COUNTRY_SKIING,
    SKI_ORIENTEERING,
    CHESS,
    CHECKERS,
    GO,
    BRIDGE,
    BOARD_GAMES,
    DRIVING,
    BREAK_DANCE,
    JUJUTSU,
    FINSWIMMING,
    ARTISTIC_SWIMMING,
    /**
     * OPEN_WATER_SWIMMING is the last of 148 constants, with ordinal 147. The inputs that
     * fromInteger can decode to their own constant are therefore 0 through 147.
     */
    OPEN_WATER_SWIMMING;

    /**
     * Tests the constants in declaration order and returns the first whose ordinal equals i.
     * Ordinals are unique and run from 0 to 147 without gaps, so within that range the result
     * equals values()[i], at the cost of up to 148 comparisons. For example, fromInteger(2)
     * returns CYCLING on the third test. fromInteger(147) returns OPEN_WATER_SWIMMING only after
     * every earlier test has failed.
     */
    public static SportType fromInteger(int i) {
        // The chain mirrors the enum list one constant per branch. A constant added to the enum
        // without a matching branch here can never be returned, and its ordinal would decode to
        // RUNNING.
        if (RUNNING.ordinal() == i) {
            return RUNNING;
        } else if (BODY_BUILDING.ordinal() == i) {
            return BODY_BUILDING;
        } else if (CYCLING.ordinal() == i) {
            return CYCLING;
        } else if (HIKING.ordinal() == i) {
            return HIKING;
        } else if (TREADMILL.ordinal() == i) {
            return TREADMILL;
        } else if (STATIONARY_BICYCLE.ordinal() == i) {
            return STATIONARY_BICYCLE;
        } else if (ELLIPTICAL_TRAINER.ordinal() == i) {
            return ELLIPTICAL_TRAINER;
        } else if (CARDIO.ordinal() == i) {
            return CARDIO;
        } else if (WALKING.ordinal() == i) {
            return WALKING;
        } else if (BASKETBALL.ordinal() == i) {
            return BASKETBALL;
        } else if (TABLE_TENNIS.ordinal() == i) {
            return TABLE_TENNIS;
        } else if (BADMINTON.ordinal() == i) {
            return BADMINTON;
        } else if (FOOTBALL.ordinal() == i) {
            return FOOTBALL;
        } else if (DANCE.ordinal() == i) {
            return DANCE;
        } else if (YOGA.ordinal() == i) {
            return YOGA;
        } else if (ROPE_SKIPPING.ordinal() == i) {
            return ROPE_SKIPPING;
        } else if (TENNIS.ordinal() == i) {
            return TENNIS;
        } else if (VOLLEYBALL.ordinal() == i) {
            return VOLLEYBALL;
        } else if (BOWLING.ordinal() == i) {
            return BOWLING;
        } else if (SKIING.ordinal() == i) {
            return SKIING;
        } else if (ROLLER_SKATING.ordinal() == i) {
            return ROLLER_SKATING;
        } else if (CLIMBING.ordinal() == i) {
            return CLIMBING;
        } else if (PLANK.ordinal() == i) {
            return PLANK;
        } else if (AEROBIC.ordinal() == i) {
            return AEROBIC;
        } else if (BASEBALL.ordinal() == i) {
            return BASEBALL;
        } else if (SWIMMING.ordinal() == i) {
            return SWIMMING;
        } else if (OUTDOOR_RUN.ordinal() == i) {
            return OUTDOOR_RUN;
        } else if (OUTDOOR_WALK.ordinal() == i) {
            return OUTDOOR_WALK;
        } else if (INDOOR_RUN.ordinal() == i) {
            return INDOOR_RUN;
        } else if (INDOOR_WALK.ordinal() == i) {
            return INDOOR_WALK;
        } else if (STEPPER.ordinal() == i) {
            return STEPPER;
        } else if (ROWING_MACHINE.ordinal() == i) {
            return ROWING_MACHINE;
        } else if (FITNESS.ordinal() == i) {
            return FITNESS;
        } else if (RUGBY.ordinal() == i) {
            return RUGBY;
        } else if (HULA_HOOP.ordinal() == i) {
            return HULA_HOOP;
        } else if (GOLF.ordinal() == i) {
            return GOLF;
        } else if (LONG_JUMP.ordinal() == i) {
            return LONG_JUMP;
        } else if (ABS.ordinal() == i) {
            return ABS;
        } else if (FREESTYLE.ordinal() == i) {
            return FREESTYLE;
        } else if (CRICKET.ordinal() == i) {
            return CRICKET;
        } else if (TRAIL_RUN.ordinal() == i) {
            return TRAIL_RUN;
        } else if (STAIR_CLIMBING.ordinal() == i) {
            return STAIR_CLIMBING;
        } else if (KAYAK.ordinal() == i) {
            return KAYAK;
        } else if (OTHER.ordinal() == i) {
            // OTHER is reached here when i is 43, the 44th comparison in the chain.
            return OTHER;
        } else if (BOXING.ordinal() == i) {
            return BOXING;
        } else if (WRESTLING.ordinal() == i) {
            return WRESTLING;
        } else if (MARTIAL_ARTS.ordinal() == i) {
            return MARTIAL_ARTS;
        } else if (TAI_CHI.ordinal() == i) {
            return TAI_CHI;
        } else if (MUAY_THAI.ordinal() == i) {
            return MUAY_THAI;
        } else if (JUDO.ordinal() == i) {
            return JUDO;
        } else if (TAEKWONDO.ordinal() == i) {
            return TAEKWONDO;
        } else if (KARATE.ordinal() == i) {
            return KARATE;
        } else if (KICKBOXING.ordinal() == i) {
            return KICKBOXING;
        } else if (FENCING.ordinal() == i) {
            return FENCING;
        } else if (KENDO.ordinal() == i) {
            return KENDO;
        } else if (EQUESTRIANISM.ordinal() == i) {
            return EQUESTRIANISM;
        } else if (ATHLETICS.ordinal() == i) {
            return ATHLETICS;
        } else if (CAR_RACING.ordinal() == i) {
            return CAR_RACING;
        } else if (ARCHERY.ordinal() == i) {
            return ARCHERY;
        } else if (DARTS.ordinal() == i) {
            return DARTS;
        } else if (TUG_OF_WAR.ordinal() == i) {
            return TUG_OF_WAR;
        } else if (KITE_FLYING.ordinal() == i) {
            return KITE_FLYING;
        } else if (HORSE_RIDE.ordinal() == i) {
            return HORSE_RIDE;
        } else if (FRISBEE.ordinal() == i) {
            return FRISBEE;
        } else if (FISHING.ordinal() == i) {
            return FISHING;
        } else if (ICE_SKATING.ordinal() == i) {
            return ICE_SKATING;
        } else if (CURLING.ordinal() == i) {
            return CURLING;
        } else if (OTHER_WINTER_SPORTS.ordinal() == i) {
            return OTHER_WINTER_SPORTS;
        } else if (SNOWMOBILE.ordinal() == i) {
            return SNOWMOBILE;
        } else if (ICE_HOCKEY.ordinal() == i) {
            return ICE_HOCKEY;
        } else if (BOBSLEDDING.ordinal() == i) {
            return BOBSLEDDING;
        } else if (SLEDDING.ordinal() == i) {
            return SLEDDING;
        } else if (SOFTBALL.ordinal() == i) {
            return SOFTBALL;
        } else if (HOCKEY.ordinal() == i) {
            return HOCKEY;
        } else if (HANDBALL.ordinal() == i) {
            return HANDBALL;
        } else if (SQUASH.ordinal() == i) {
            return SQUASH;
        } else if (BILLIARD.ordinal() == i) {
            return BILLIARD;
        } else if (BEACH_SOCCER.ordinal() == i) {
            return BEACH_SOCCER;
        } else if (BEACH_VOLLEYBALL.ordinal() == i) {
            return BEACH_VOLLEYBALL;
        } else if (SEPAK_TAKRAW.ordinal() == i) {
            return SEPAK_TAKRAW;
        } else if (BELLY_DANCE.ordinal() == i) {
            return BELLY_DANCE;
        } else if (BALLET.ordinal() == i) {
            return BALLET;
        } else if (ZUMBA.ordinal() == i) {
            return ZUMBA;
        } else if (LATIN_DANCE.ordinal() == i) {
            return LATIN_DANCE;
        } else if (STREET_DANCE.ordinal() == i) {
            return STREET_DANCE;
        } else if (FOLK_DANCE.ordinal() == i) {
            return FOLK_DANCE;
        } else if (JAZZ_DANCE.ordinal() == i) {
            return JAZZ_DANCE;
        } else if (SQUARE_DANCING.ordinal() == i) {
            return SQUARE_DANCING;
        } else if (SKATEBOARDING.ordinal() == i) {
            return SKATEBOARDING;
        } else if (PARKOUR.ordinal() == i) {
            return PARKOUR;
        } else if (QUAD_BIKE.ordinal() == i) {
            return QUAD_BIKE;
        } else if (PARAGLIDING.ordinal() == i) {
            return PARAGLIDING;
        } else if (TRIATHLON.ordinal() == i) {
            return TRIATHLON;
        } else if (BAREFOOT_WALK.ordinal() == i) {
            return BAREFOOT_WALK;
        } else if (KABADDI.ordinal() == i) {
            return KABADDI;
        } else if (CORE_TRAINING.ordinal() == i) {
            return CORE_TRAINING;
        } else if (FLEXIBILITY.ordinal() == i) {
            return FLEXIBILITY;
        } else if (PILATES.ordinal() == i) {
            return PILATES;
        } else if (GYMNASTICS.ordinal() == i) {
            return GYMNASTICS;
        } else if (STRETCHING.ordinal() == i) {
            return STRETCHING;
        } else if (CROSS_TRAINING.ordinal() == i) {
            return CROSS_TRAINING;
        } else if (PHYSICAL_TRAINING.ordinal() == i) {
            return PHYSICAL_TRAINING;
        } else if (BALL_EXERCISE.ordinal() == i) {
            return BALL_EXERCISE;
        } else if (BARBELL.ordinal() == i) {
            return BARBELL;
        } else if (DEADLIFT.ordinal() == i) {
            return DEADLIFT;
        } else if (UPPER_BODY.ordinal() == i) {
            return UPPER_BODY;
        } else if (LOWER_BODY.ordinal() == i) {
            return LOWER_BODY;
        } else if (FUNCTIONAL_TRAINING.ordinal() == i) {
            return FUNCTIONAL_TRAINING;
        } else if (BURPEE.ordinal() == i) {
            return BURPEE;
        } else if (BACK_TRAINING.ordinal() == i) {
            return BACK_TRAINING;
        } else if (HIIT.ordinal() == i) {
            return HIIT;
        } else if (SAILING.ordinal() == i) {
            return SAILING;
        } else if (WATER_POLO.ordinal() == i) {
            return WATER_POLO;
        } else if (OTHER_WATER_SPORTS.ordinal() == i) {
            return OTHER_WATER_SPORTS;
        } else if (PADDLE_BOARDING.ordinal() == i) {
            return PADDLE_BOARDING;
        } else if (WATER_SKIING.ordinal() == i) {
            return WATER_SKIING;
        } else if (RAFTING.ordinal() == i) {
            return RAFTING;
        } else if (ROWING.ordinal() == i) {
            return ROWING;
        } else if (POWERBOATING.ordinal() == i) {
            return POWERBOATING;
        } else if (SNORKELING.ordinal() == i) {
            return SNORKELING;
        } else if (KITESURFING.ordinal() == i) {
            return KITESURFING;
        } else if (HUNTING.ordinal() == i) {
            return HUNTING;
        } else if (MARATHON.ordinal() == i) {
            return MARATHON;
        } else if (HIGH_JUMP.ordinal() == i) {
            return HIGH_JUMP;
        } else if (TRAMPOLINE_JUMPING.ordinal() == i) {
            return TRAMPOLINE_JUMPING;
        } else if (PUSH_UPS.ordinal() == i) {
            return PUSH_UPS;
        } else if (WAIST_AND_ABDOMINAL_TRAINING.ordinal() == i) {
            return WAIST_AND_ABDOMINAL_TRAINING;
        } else if (RECREATIONAL_SPORT.ordinal() == i) {
            return RECREATIONAL_SPORT;
        } else if (SNOWBOARDING.ordinal() == i) {
            return SNOWBOARDING;
        } else if (MOUNTAIN_CYCLING.ordinal() == i) {
            return MOUNTAIN_CYCLING;
        } else if (BMX.ordinal() == i) {
            return BMX;
        } else if (ORIENTEERING_RUN.ordinal() == i) {
            return ORIENTEERING_RUN;
        } else if (BALLROOM_DANCE.ordinal() == i) {
            return BALLROOM_DANCE;
        } else if (WUSHU.ordinal() == i) {
            return WUSHU;
        } else if (DOWNHILL_SKIING.ordinal() == i) {
            return DOWNHILL_SKIING;
        } else if (CROSS_COUNTRY_SKIING.ordinal() == i) {
            return CROSS_COUNTRY_SKIING;
        } else if (SKI_ORIENTEERING.ordinal() == i) {
            return SKI_ORIENTEERING;
        } else if (CHESS.ordinal() == i) {
            return CHESS;
        } else if (CHECKERS.ordinal() == i) {
            return CHECKERS;
        } else if (GO.ordinal() == i) {
            return GO;
        } else if (BRIDGE.ordinal() == i) {
            return BRIDGE;
        } else if (BOARD_GAMES.ordinal() == i) {
            return BOARD_GAMES;
        } else if (DRIVING.ordinal() == i) {
            return DRIVING;
        } else if (BREAK_DANCE.ordinal() == i) {
            return BREAK_DANCE;
        } else if (JUJUTSU.ordinal() == i) {
            return JUJUTSU;
        } else if (FINSWIMMING.ordinal() == i) {
            return FINSWIMMING;
        } else if (ARTISTIC_SWIMMING.ordinal() == i) {
            return ARTISTIC_SWIMMING;
        } else if (OPEN_WATER_SWIMMING.ordinal() == i) {
            // This is the last branch, for i equal to 147. Any i that passes all of the branches
            // reaches the fallback below.
            return OPEN_WATER_SWIMMING;
        }

        // Out-of-range input is not reported. fromInteger(-1) and fromInteger(500) both return
        // RUNNING, exactly as fromInteger(0) does, so a caller that must detect bad input has to
        // check 0 <= i < 148 before calling.
        return RUNNING;
    }

    /**
     * Maps a code table whose listed values are 1 through 10 to specific indoor and outdoor
     * activities. Unlike the other mappers, it takes the fallback from the caller: any other code,
     * such as 0, 11 or a negative, returns devicesDefaultSportType unchanged, and that is null if
     * the caller passed null. For example, fromVeepooSportType(7, OTHER) returns CYCLING and
     * fromVeepooSportType(42, OTHER) returns OTHER. No code in this table maps to RUNNING, so
     * RUNNING comes back only when the caller supplied it as the default.
     */
    public static SportType fromVeepooSportType(int sportType, SportType devicesDefaultSportType) {
        switch (sportType) {
            // Codes 1 to 4 keep outdoor and indoor running and walking as four distinct constants,
            // rather than the generic RUNNING and WALKING that other tables also use.
            case 1:
                return SportType.OUTDOOR_RUN;
            case 2:
                return SportType.OUTDOOR_WALK;
            case 3:
                return SportType.INDOOR_RUN;
            case 4:
                return SportType.INDOOR_WALK;
            case 5:
                return SportType.CLIMBING;
            case 6:
                return SportType.STEPPER;
            case 7:
                return SportType.CYCLING;
            case 8:
                return SportType.STATIONARY_BICYCLE;
            case 9:
                return SportType.ELLIPTICAL_TRAINER;
            case 10:
                return SportType.ROWING_MACHINE;
            // Only this default consults the second argument. For codes 1 to 10 the argument is
            // ignored, even when it is null.
            default:
                return devicesDefaultSportType;
        }
    }

    /**
     * Maps a code table whose listed values are 1 and then every fourth number up to 125, with 57
     * absent. Any code between them, such as 2, 3 or 57, and anything above 125 returns RUNNING,
     * because a switch on int matches exact values only and never rounds to a neighbour. No listed
     * code maps to RUNNING, so here a RUNNING result always means the code was not recognised.
     */
    public static SportType fromHtSportType(int sportType) {
        switch (sportType) {
            case 1:
                return CYCLING;
            case 5:
                return OUTDOOR_RUN;
            case 9:
                return INDOOR_RUN;
            case 13:
                return OUTDOOR_WALK;
            case 17:
                return HIKING;
            case 21:
                return BASKETBALL;
            case 25:
                return SWIMMING;
            case 29:
                return BADMINTON;
            case 33:
                return FOOTBALL;
            case 37:
                return ELLIPTICAL_TRAINER;
            case 41:
                return YOGA;
            case 45:
                return TABLE_TENNIS;
            case 49:
                return ROPE_SKIPPING;
            case 53:
                return ROWING_MACHINE;
            case 61:
                return STATIONARY_BICYCLE;
            // Case 65 has no body of its own and falls through to the return it shares with 85, so
            // both codes give FREESTYLE. A reverse lookup from FREESTYLE would therefore find two
            // candidate codes.
            case 65:
            case 85:
                return FREESTYLE;
            case 69:
                return TENNIS;
            case 73:
                return BASEBALL;
            case 77:
                return RUGBY;
            case 81:
                return CRICKET;
            case 89:
                return BODY_BUILDING;
            case 93:
                return INDOOR_WALK;
            // Code 97 repeats the INDOOR_RUN result already given for code 9. Duplicate case
            // labels would not compile, so each code can appear only once, but several codes may
            // share one result.
            case 97:
                return INDOOR_RUN;
            case 101:
                return CARDIO;
            case 105:
                return DANCE;
            case 109:
                return HULA_HOOP;
            case 113:
                return GOLF;
            case 117:
                return LONG_JUMP;
            case 121:
                return ABS;
            case 125:
                return VOLLEYBALL;
            // Reached for 0, negatives, the skipped values between listed codes, and anything
            // above 125. It returns RUNNING rather than a caller-supplied value, unlike
            // fromVeepooSportType.
            default:
                return RUNNING;
        }
    }

    /**
     * Maps a movement-type code in which every value from 0 to 27 is listed, so only negatives and
     * codes of 28 or more reach the RUNNING default. Code 1 also maps to RUNNING explicitly, so a
     * RUNNING result may mean either code 1 or an unknown code. Two pairs collapse: 0 and 25 both
     * give WALKING, and 18 and 23 both give CARDIO. For example, fromCrpMovementHeartRateInfo(20)
     * returns TRAIL_RUN and fromCrpMovementHeartRateInfo(30) returns RUNNING.
     */
    public static SportType fromCrpMovementHeartRateInfo(int movementType) {
        switch (movementType) {
            // Code 0 is a real mapping here, to WALKING, and not a fallback. An uninitialised zero
            // therefore reads as walking in this table, whereas in fromInteger it reads as
            // RUNNING.
            case 0:
            case 25:
                return SportType.WALKING;
            case 1:
                return SportType.RUNNING;
            case 2:
                return SportType.CYCLING;
            case 3:
                return SportType.ROPE_SKIPPING;
            case 4:
                return SportType.BADMINTON;
            case 5:
                return SportType.BASKETBALL;
            case 6:
                return SportType.FOOTBALL;
            case 7:
                return SportType.SWIMMING;
            case 8:
                return SportType.CLIMBING;
            case 9:
                return SportType.TENNIS;
            case 10:
                return SportType.RUGBY;
            case 11:
                return SportType.GOLF;
            case 12:
                return SportType.YOGA;
            case 13:
                return SportType.BODY_BUILDING;
            case 14:
                return SportType.DANCE;
            case 15:
                return SportType.BASEBALL;
            case 16:
                return SportType.ELLIPTICAL_TRAINER;
            case 17:
                return SportType.STATIONARY_BICYCLE;
            // Codes 18 and 23 share the CARDIO result even though they are not adjacent. The order
            // of case labels does not affect which one matches.
            case 18:
            case 23:
                return SportType.CARDIO;
            case 19:
                return SportType.ROWING_MACHINE;
            case 20:
                return SportType.TRAIL_RUN;
            case 21:
                return SportType.SKIING;
            case 22:
                return SportType.BOWLING;
            case 24:
                return SportType.ABS;
            case 26:
                return SportType.INDOOR_WALK;
            case 27:
                return SportType.INDOOR_RUN;
            // For negatives and codes of 28 upward, the result is RUNNING, identical to the
            // explicit result for code 1. fromCrpMovementHeartRateInfo(-1) and
            // fromCrpMovementHeartRateInfo(1) cannot be told apart by their return value.
            default:
                return SportType.RUNNING;
        }
    }

    /**
     * Maps the largest code table, with listed codes scattered between 1 and 238 plus 10086. It
     * separates two kinds of "no specific sport". Codes listed explicitly as OTHER, for example
     * 11, 43 or 10086, return OTHER, while codes not listed at all, for example 12, 37 or 300,
     * return RUNNING through the default. Code 7 also returns RUNNING explicitly. Many codes share
     * a result: 2, 9, 50, 52 and 53 all give CYCLING, and 55 to 58 all give SWIMMING.
     */
    public static SportType fromQcSportType(int sportType) {
        switch (sportType) {
            case 1:
                // Codes 1, 3 and 4 keep the outdoor and indoor split, while codes 7 and 8 give the
                // generic RUNNING and WALKING. The same table can therefore yield both the
                // specific and the generic constants.
                return SportType.OUTDOOR_RUN;
            case 2:
            case 9:
                return SportType.CYCLING;
            case 3:
                return SportType.OUTDOOR_WALK;
            case 4:
                return SportType.INDOOR_RUN;
            case 5:
                return SportType.ROPE_SKIPPING;
            case 6:
                return SportType.SWIMMING;
            case 7:
                return SportType.RUNNING;
            case 8:
                return SportType.WALKING;
            case 10:
                return SportType.BODY_BUILDING;
            case 11:
                return SportType.OTHER;
            case 20:
                return SportType.HIKING;
            case 21:
                return SportType.BADMINTON;
            case 22:
                return SportType.YOGA;
            case 23:
                return SportType.AEROBIC;
            case 24:
                return SportType.STATIONARY_BICYCLE;
            case 25:
                return SportType.KAYAK;
            case 26:
                return SportType.ELLIPTICAL_TRAINER;
            case 27:
                return SportType.ROWING_MACHINE;
            case 28:
                return SportType.TABLE_TENNIS;
            case 29:
                return SportType.TENNIS;
            case 30:
                return SportType.GOLF;
            case 31:
                return SportType.BASKETBALL;
            case 32:
                return SportType.FOOTBALL;
            case 33:
                return SportType.VOLLEYBALL;
            case 34:
                return SportType.CLIMBING;
            case 35:
                return SportType.DANCE;
            case 36:
                return SportType.ROLLER_SKATING;
            case 40:
                return SportType.TREADMILL;
            case 41:
                return SportType.INDOOR_WALK;
            case 42:
                return SportType.TRAIL_RUN;
            case 43:
            case 44:
            case 45:
                return SportType.OTHER;
            case 50:
            case 52:
            case 53:
                return SportType.CYCLING;
            case 51:
                return SportType.STATIONARY_BICYCLE;
            case 55:
            case 56:
            case 57:
            case 58:
                return SportType.SWIMMING;
            case 60:
                return SportType.HIKING;
            case 61:
                return SportType.OTHER;
            case 62:
                return SportType.FISHING;
            case 63:
                return SportType.HUNTING;
            case 64:
                return SportType.SKATEBOARDING;
            case 65:
                return SportType.PARKOUR;
            case 66:
                return SportType.QUAD_BIKE;
            case 67:
            case 68:
                return SportType.CAR_RACING;
            case 69:
                return SportType.OTHER;
            case 70:
                return SportType.MARATHON;
            case 71:
                return SportType.OTHER;
            // Codes 86 and 98 share FITNESS, and 87 and 92 share GYMNASTICS. Stacked labels need
            // not be adjacent, because each label matches only its own exact value.
            case 80:
                return SportType.STAIR_CLIMBING;
            case 81:
                return SportType.STEPPER;
            case 82:
                return SportType.AEROBIC;
            case 83:
                return SportType.KICKBOXING;
            case 84:
                return SportType.CORE_TRAINING;
            case 85:
                return SportType.CROSS_TRAINING;
            case 86:
            case 98:
                return SportType.FITNESS;
            case 87:
            case 92:
                return SportType.GYMNASTICS;
            case 88:
            case 89:
            case 95:
            case 96:
            case 99:
            case 100:
                return SportType.OTHER;
            case 90:
                return SportType.FREESTYLE;
            case 91:
                return SportType.FLEXIBILITY;
            case 93:
                return SportType.STRETCHING;
            case 94:
                return SportType.PILATES;
            case 97:
                return SportType.TUG_OF_WAR;
            case 110:
                return SportType.SQUARE_DANCING;
            // Codes 111, 118 to 120 and 122 to 126 collapse into the generic DANCE. Codes 112 to
            // 117 and 121 keep distinct dance constants, so 121 in the middle of the run is an
            // exception to the grouping.
            case 111:
            case 118:
            case 119:
            case 120:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
                return SportType.DANCE;
            case 112:
                return SportType.BELLY_DANCE;
            case 113:
                return SportType.BALLET;
            case 114:
                return SportType.STREET_DANCE;
            case 115:
                return SportType.ZUMBA;
            case 116:
                return SportType.LATIN_DANCE;
            case 117:
                return SportType.JAZZ_DANCE;
            case 121:
                return SportType.FOLK_DANCE;
            case 130:
                return SportType.BOXING;
            case 131:
                return SportType.WRESTLING;
            case 132:
                return SportType.MARTIAL_ARTS;
            case 133:
                return SportType.TAI_CHI;
            case 134:
                return SportType.MUAY_THAI;
            case 135:
                return SportType.JUDO;
            case 136:
                return SportType.TAEKWONDO;
            case 137:
                return SportType.KARATE;
            case 138:
            case 140:
                return SportType.OTHER;
            case 139:
                return SportType.FENCING;
            // Codes 139 and 141 both give FENCING, while 140 between them gives OTHER. Each label
            // is matched on its own, so neighbouring codes need not share a result.
            case 141:
                return SportType.FENCING;
            case 142:
                return SportType.KENDO;
            case 150:
                return SportType.BEACH_SOCCER;
            case 151:
                return SportType.BEACH_VOLLEYBALL;
            case 152:
                return SportType.BASEBALL;
            case 153:
                return SportType.SOFTBALL;
            case 154:
            case 169:
                return SportType.FOOTBALL;
            case 155:
                return SportType.HOCKEY;
            case 156:
                return SportType.SQUASH;
            case 157:
            case 161:
            case 162:
            case 165:
            case 167:
            case 168:
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
            case 180:
            case 182:
            case 183:
            case 185:
            case 187:
            case 190:
            case 195:
            case 202:
            case 215:
            case 216:
            case 217:
            case 218:
            case 219:
            case 220:
            case 221:
            case 222:
            case 223:
            case 237:
            // 10086 lies far outside the other codes but is grouped with the explicit OTHER
            // labels. Any other code above 238 returns RUNNING instead.
            case 10086:
                return SportType.OTHER;
            case 158:
                return SportType.CRICKET;
            case 159:
                return SportType.HANDBALL;
            case 160:
                return SportType.BOWLING;
            case 163:
                return SportType.BILLIARD;
            case 164:
                return SportType.SEPAK_TAKRAW;
            case 166:
                return SportType.WATER_POLO;
            case 181:
                return SportType.SAILING;
            case 184:
                return SportType.KITESURFING;
            case 186:
                return SportType.PADDLE_BOARDING;
            case 188:
            case 238:
                return SportType.CAR_RACING;
            case 189:
                return SportType.SNORKELING;
            case 191:
                return SportType.SNOWBOARDING;
            // Codes 192, 193 and 194 all give SKIING, and 196 and 197 both give SKATEBOARDING, so
            // these sub-codes are not distinguished after conversion.
            case 192:
            case 193:
            case 194:
                return SportType.SKIING;
            case 196:
            case 197:
                return SportType.SKATEBOARDING;
            case 198:
                return SportType.CURLING;
            case 199:
                return SportType.BOBSLEDDING;
            case 200:
                return SportType.SLEDDING;
            case 201:
                return SportType.SNOWMOBILE;
            case 210:
                return SportType.HULA_HOOP;
            case 211:
                return SportType.FRISBEE;
            case 212:
                return SportType.DARTS;
            case 213:
                return SportType.KITE_FLYING;
            case 214:
                return SportType.TUG_OF_WAR;
            case 224:
            case 225:
                return SportType.YOGA;
            case 230:
                return SportType.CHESS;
            case 231:
                return SportType.GO;
            case 232:
                return SportType.CHECKERS;
            case 233:
                return SportType.BOARD_GAMES;
            case 234:
                return SportType.BRIDGE;
            case 235:
                return SportType.TRIATHLON;
            case 236:
                return SportType.ARCHERY;
            // Reached for unlisted codes such as 12, 37, 0, negatives and anything above 238
            // except 10086. The RUNNING it returns is indistinguishable from the explicit RUNNING
            // for code 7.
            default:
                return SportType.RUNNING;
        }
    }

    /**
     * Maps codes 1 through 135 plus 201, 203 and 204. The gaps inside that range (24, 32, 44, 74
     * to 76, 82, 87, 121 and 132) return RUNNING through the default. So does anything from 136 to
     * 200, code 202, and anything above 204. No listed code maps to RUNNING, so in this table a
     * RUNNING result always means the code was not recognised.
     */
    public static SportType fromZaldevelSportType(int sportType) {
        switch (sportType) {
            case 1:
                return SportType.OUTDOOR_RUN;
            case 2:
                return SportType.OUTDOOR_WALK;
            case 3:
                return SportType.INDOOR_RUN;
            // Codes 4 and 13 both give HIKING. Further down, 17, 19 and 38 all give SKATEBOARDING,
            // and 21, 22 and 201 all give SWIMMING, so the result does not identify a unique code.
            case 4:
            case 13:
                return SportType.HIKING;
            case 5:
                return SportType.TRAIL_RUN;
            case 6:
                return SportType.CYCLING;
            case 7:
                return SportType.STATIONARY_BICYCLE;
            case 8:
                return SportType.FREESTYLE;
            case 9:
                return SportType.BASKETBALL;
            case 10:
                return SportType.FOOTBALL;
            case 11:
                return SportType.TABLE_TENNIS;
            case 12:
                return SportType.BADMINTON;
            case 14:
                return SportType.BMX;
            case 15:
                return SportType.HUNTING;
            case 16:
                return SportType.SAILING;
            case 17:
            case 19:
                return SportType.SKATEBOARDING;
            case 18:
                return SportType.ROLLER_SKATING;
            case 20:
                return SportType.EQUESTRIANISM;
            case 21:
            case 22:
                return SportType.SWIMMING;
            case 23:
                return SportType.CORE_TRAINING;
            // Codes 25, 88 and 90 all return BODY_BUILDING, and codes 93 and 97 both return ABS.
            // Code 27 and code 83 both return STAIR_CLIMBING.
            case 25:
                return SportType.BODY_BUILDING;
            case 26:
                return SportType.STRETCHING;
            case 27:
                return SportType.STAIR_CLIMBING;
            case 28:
                return SportType.PILATES;
            case 29:
                return SportType.FLEXIBILITY;
            case 30:
                return SportType.FITNESS;
            case 31:
                return SportType.STEPPER;
            case 33:
                return SportType.GYMNASTICS;
            case 34:
                return SportType.ELLIPTICAL_TRAINER;
            case 35:
                return SportType.YOGA;
            case 36:
                return SportType.FISHING;
            case 37:
                return SportType.CURLING;
            case 38:
                return SportType.SKATEBOARDING;
            case 39:
                return SportType.CRICKET;
            case 40:
                return SportType.BASEBALL;
            case 41:
                return SportType.BOWLING;
            case 42:
                return SportType.SQUASH;
            case 43:
                return SportType.SOFTBALL;
            case 45:
                return SportType.VOLLEYBALL;
            case 46:
                return SportType.HANDBALL;
            case 47:
                return SportType.BALLET;
            case 48:
                return SportType.BELLY_DANCE;
            case 49:
                return SportType.SQUARE_DANCING;
            case 50:
                return SportType.STREET_DANCE;
            case 51:
                return SportType.BALLROOM_DANCE;
            case 52:
                return SportType.DANCE;
            case 53:
                return SportType.ZUMBA;
            case 54:
                return SportType.KENDO;
            case 55:
                return SportType.KARATE;
            case 56:
                return SportType.BOXING;
            case 57:
                return SportType.JUDO;
            case 58:
                return SportType.WRESTLING;
            case 59:
                return SportType.TAI_CHI;
            case 60:
                return SportType.MUAY_THAI;
            case 61:
                return SportType.TAEKWONDO;
            case 62:
                return SportType.MARTIAL_ARTS;
            case 63:
                return SportType.KICKBOXING;
            case 64:
                return SportType.HIIT;
            case 65:
                return SportType.ARCHERY;
            case 66:
                return SportType.TREADMILL;
            case 67:
                return SportType.PADDLE_BOARDING;
            case 68:
                return SportType.WATER_POLO;
            case 69:
                return SportType.OTHER_WATER_SPORTS;
            case 70:
                return SportType.WATER_SKIING;
            case 71:
                return SportType.KAYAK;
            case 72:
                return SportType.RAFTING;
            case 73:
                return SportType.POWERBOATING;
            case 77:
                return SportType.SNORKELING;
            case 78:
                return SportType.KITESURFING;
            case 79:
                return SportType.CLIMBING;
            case 80:
                return SportType.PARKOUR;
            case 81:
                return SportType.QUAD_BIKE;
            case 83:
                return SportType.STAIR_CLIMBING;
            case 84:
                return SportType.CROSS_TRAINING;
            case 85:
                return SportType.AEROBIC;
            case 86:
                return SportType.PHYSICAL_TRAINING;
            case 88:
                return SportType.BODY_BUILDING;
            case 89:
                return SportType.BARBELL;
            case 90:
                return SportType.BODY_BUILDING;
            case 91:
                return SportType.DEADLIFT;
            case 92:
                return SportType.BURPEE;
            case 93:
                return SportType.ABS;
            case 94:
                return SportType.FUNCTIONAL_TRAINING;
            case 95:
                return SportType.UPPER_BODY;
            case 96:
                return SportType.LOWER_BODY;
            case 97:
                return SportType.ABS;
            case 98:
                return SportType.BACK_TRAINING;
            case 99:
                return SportType.FOLK_DANCE;
            case 100:
                return SportType.JAZZ_DANCE;
            case 101:
                return SportType.LATIN_DANCE;
            case 102:
                return SportType.FENCING;
            case 103:
                return SportType.RUGBY;
            case 104:
                return SportType.HOCKEY;
            case 105:
                return SportType.TENNIS;
            case 106:
                return SportType.BILLIARD;
            case 107:
                return SportType.BADMINTON;
            case 108:
                return SportType.SEPAK_TAKRAW;
            case 109:
                return SportType.OTHER_WINTER_SPORTS;
            case 110:
                return SportType.SNOWMOBILE;
            case 111:
                return SportType.ICE_HOCKEY;
            case 112:
                return SportType.BOBSLEDDING;
            case 113:
                return SportType.SLEDDING;
            case 114:
                return SportType.DARTS;
            case 115:
                return SportType.TUG_OF_WAR;
            case 116:
                return SportType.HULA_HOOP;
            case 117:
                return SportType.KITE_FLYING;
            case 118:
                return SportType.FRISBEE;
            case 119:
                return SportType.ATHLETICS;
            case 120:
                return SportType.CAR_RACING;
            case 122:
                return SportType.ROPE_SKIPPING;
            case 123:
                return SportType.TRIATHLON;
            case 124:
                return SportType.MOUNTAIN_CYCLING;
            case 125:
                // Code 125 repeats KICKBOXING, already given for 63. Likewise 131 below repeats
                // FREESTYLE from 8, and 107 earlier repeats BADMINTON from 12.
                return SportType.KICKBOXING;
            case 126:
            case 129:
            case 130:
                return SportType.SKIING;
            case 127:
                return SportType.CROSS_COUNTRY_SKIING;
            case 128:
                return SportType.SNOWBOARDING;
            case 131:
                return SportType.FREESTYLE;
            case 133:
                return SportType.KABADDI;
            case 134:
                return SportType.GOLF;
            case 135:
                return SportType.INDOOR_WALK;
            // Codes 201, 203 and 204 sit well above the main run and repeat earlier results. 201
            // matches 21 and 22, 203 matches 122, and 204 matches 123. Code 202 is not listed and
            // returns RUNNING.
            case 201:
                return SportType.SWIMMING;
            case 203:
                return SportType.ROPE_SKIPPING;
            case 204:
                return SportType.TRIATHLON;
            // For example, fromZaldevelSportType(24) returns RUNNING from here, while
            // fromZaldevelSportType(1) returns OUTDOOR_RUN.
            default:
                return SportType.RUNNING;
        }
    }

    /**
     * Returns a raw resource id only when deviceModel is MATRIXX, ADVENTURE_2ND_GEN or QUEEN and
     * this constant has a case in the switch. Otherwise it returns 0, so callers get 0 for a model
     * outside those three and also for a constant without a case. The three models share the same
     * matrixx_ resources. Several constants have no case, including RUNNING, WALKING, STEPPER,
     * FITNESS, KAYAK and OTHER, so RUNNING.getResourceId(DeviceModel.MATRIXX) returns 0.
     */
    public int getResourceId(DeviceModel deviceModel) {
        // Uses == to compare enum constants by identity, so a null deviceModel fails all three
        // tests and leads to return 0 instead of throwing.
        if (deviceModel == DeviceModel.MATRIXX || deviceModel == DeviceModel.ADVENTURE_2ND_GEN || deviceModel == DeviceModel.QUEEN) {
            // Switches on this constant. Only constants with a case return a resource; the rest
            // drop to the default, which breaks out to the shared return 0. Giving another sport a
            // resource means adding a case here, and a model added to the condition above
            // immediately shares every resource listed below.
            switch (this) {
                case BODY_BUILDING:
                    return R.raw.matrixx_body_building;
                case CYCLING:
                    return R.raw.matrixx_cycling;
                case HIKING:
                    return R.raw.matrixx_hiking;
                case TREADMILL:
                    return R.raw.matrixx_treadmill;
                case STATIONARY_BICYCLE:
                    return R.raw.matrixx_stationary_bicycle;
                case ELLIPTICAL_TRAINER:
                    return R.raw.matrixx_elliptical_trainer;
                case CARDIO:
                    return R.raw.matrixx_cardio;
                case BASKETBALL:
                    return R.raw.matrixx_basketball;
                case TABLE_TENNIS:
                    return R.raw.matrixx_table_tennis;
                case BADMINTON:
                    return R.raw.matrixx_badminton;
                case FOOTBALL:
                    return R.raw.matrixx_football;
                case DANCE:
                    return R.raw.matrixx_dance;
                case YOGA:
                    return R.raw.matrixx_yoga;
                case ROPE_SKIPPING:
                    return R.raw.matrixx_rope_skipping;
                case TENNIS:
                    return R.raw.matrixx_tennis;
                case VOLLEYBALL:
                    return R.raw.matrixx_volleyball;
                case BOWLING:
                    return R.raw.matrixx_bowling;
                case SKIING:
                    return R.raw.matrixx_skiing;
                case ROLLER_SKATING:
                    return R.raw.matrixx_roller_skating;
                case CLIMBING:
                    return R.raw.matrixx_climbing;
                case PLANK:
                    return R.raw.matrixx_plank;
                case AEROBIC:
                    return R.raw.matrixx_aerobic;
                case BASEBALL:
                    return R.raw.matrixx_baseball;
                case SWIMMING:
                    return R.raw.matrixx_swimming;
                case OUTDOOR_RUN:
                    return R.raw.matrixx_outdoor_run;
                case OUTDOOR_WALK:
                    return R.raw.matrixx_outdoor_walk;
                case INDOOR_RUN:
                    return R.raw.matrixx_indoor_run;
                case INDOOR_WALK:
                    return R.raw.matrixx_indoor_walk;
                case ROWING_MACHINE:
                    return R.raw.matrixx_rowing_maching;
                case RUGBY:
                    return R.raw.matrixx_rugby;
                case HULA_HOOP:
                    return R.raw.matrixx_hula_hoop;
                case GOLF:
                    return R.raw.matrixx_golf;
                case LONG_JUMP:
                    return R.raw.matrixx_long_jump;
                case ABS:
                    return R.raw.matrixx_abs;
                case FREESTYLE:
                    return R.raw.matrixx_freestyle;
                case CRICKET:
                    return R.raw.matrixx_cricket;
                case TRAIL_RUN:
                    return R.raw.matrixx_trail_run;
                case STAIR_CLIMBING:
                    return R.raw.matrixx_stair_climbing;
                case BOXING:
                    return R.raw.matrixx_boxing;
                case WRESTLING:
                    return R.raw.matrixx_wrestling;
                case MARTIAL_ARTS:
                    return R.raw.matrixx_martial_arts;
                case TAI_CHI:
                    return R.raw.matrixx_tai_chi;
                case JUDO:
                    return R.raw.matrixx_judo;
                case TAEKWONDO:
                    return R.raw.matrixx_taekwondo;
                case KARATE:
                    return R.raw.matrixx_karate;
                case KICKBOXING:
                    return R.raw.matrixx_kickboxing;
                case FENCING:
                    return R.raw.matrixx_fencing;
                case KENDO:
                    return R.raw.matrixx_kendo;
                case ATHLETICS:
                    return R.raw.matrixx_athletics;
                case ARCHERY:
                    return R.raw.matrixx_archery;
                case DARTS:
                    return R.raw.matrixx_darts;
                // HORSE_RIDE has a resource here. EQUESTRIANISM, which fromZaldevelSportType
                // produces for code 20, has no case and gets 0 even on the three listed models.
                case HORSE_RIDE:
                    return R.raw.matrixx_horse_ride;
                case FISHING:
                    return R.raw.matrixx_fishing;
                case ICE_SKATING:
                    return R.raw.matrixx_ice_skating;
                case CURLING:
                    return R.raw.matrixx_curling;
                case OTHER_WINTER_SPORTS:
                    return R.raw.matrixx_other_winter_sports;
                case ICE_HOCKEY:
                    return R.raw.matrixx_ice_hockey;
                case SOFTBALL:
                    return R.raw.matrixx_softball;
                case HOCKEY:
                    return R.raw.matrixx_hockey;
                case HANDBALL:
                    return R.raw.matrixx_handball;
                case LATIN_DANCE:
                    return R.raw.matrixx_latin_dance;
                case STREET_DANCE:
                    return R.raw.matrixx_street_dance;
                case FOLK_DANCE:
                    return R.raw.matrixx_folk_dance;
                case SKATEBOARDING:
                    return R.raw.matrixx_skateboarding;
                case PARKOUR:
                    return R.raw.matrixx_parkour;
                case CORE_TRAINING:
                    return R.raw.matrixx_core_training;
                case FLEXIBILITY:
                    return R.raw.matrixx_flexibility;
                case PILATES:
                    return R.raw.matrixx_pilates;
                case GYMNASTICS:
                    return R.raw.matrixx_gymnastics;
                case CROSS_TRAINING:
                    return R.raw.matrixx_cross_training;
                case PHYSICAL_TRAINING:
                    return R.raw.matrixx_physical_training;
                case FUNCTIONAL_TRAINING:
                    return R.raw.matrixx_functional_training;
                case HIIT:
                    return R.raw.matrixx_hiit;
                case ROWING:
                    return R.raw.matrixx_rowing;
                case SNORKELING:
                    return R.raw.matrixx_snorkeling;
                case HUNTING:
                    return R.raw.matrixx_hunting;
                case MARATHON:
                    return R.raw.matrixx_marathon;
                case HIGH_JUMP:
                    return R.raw.matrixx_high_jump;
                case TRAMPOLINE_JUMPING:
                    return R.raw.matrixx_trampoline_jumping;
                case PUSH_UPS:
                    return R.raw.matrixx_push_ups;
                case WAIST_AND_ABDOMINAL_TRAINING:
                    return R.raw.matrixx_waist_and_abdominal_training;
                case SNOWBOARDING:
                    return R.raw.matrixx_snowboarding;
                // Breaks out of the switch, so the single return 0 below serves both an unlisted
                // constant and a model outside the three.
                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Converts a constant to a lowercase activity string, some carrying a dotted sub-type such as
     * "running.treadmill" or "skiing.cross_country". The mapping is many-to-one: OUTDOOR_RUN,
     * INDOOR_RUN, TRAIL_RUN, ORIENTEERING_RUN and RUNNING all give "running", and dozens of
     * constants give "other", so a string cannot be mapped back to a single constant. Passing null
     * throws NullPointerException, because a Java switch on an enum dereferences its operand.
     */
    public static String toFitnessActivity(SportType type) {
        // This switch has no default. A constant without a case leaves the switch and reaches the
        // final "unknown" return, so a newly appended constant yields "unknown" until a case is
        // added here.
        switch (type) {
            case RUNNING:
                return "running";
            case BODY_BUILDING:
                return "strength_training";
            case CYCLING:
                return "biking";
            case HIKING:
                return "hiking";
            case TREADMILL:
                return "running.treadmill";
            case STATIONARY_BICYCLE:
                return "biking.stationary";
            case ELLIPTICAL_TRAINER:
                return "elliptical";
            case CARDIO:
                return "interval_training.high_intensity";
            case WALKING:
                return "walking";
            case BASKETBALL:
                return "basketball";
            case TABLE_TENNIS:
                return "table_tennis";
            case BADMINTON:
                return "badminton";
            case FOOTBALL:
                return "football.soccer";
            case DANCE:
                return "dancing";
            case YOGA:
                return "yoga";
            case ROPE_SKIPPING:
                return "jump_rope";
            case TENNIS:
                return "tennis";
            case VOLLEYBALL:
                return "volleyball";
            // Sports with no closer match in this mapping return "other", the same string produced
            // for OTHER itself. BOWLING and OTHER therefore cannot be told apart by their string.
            case BOWLING:
                return "other";
            case SKIING:
                return "skiing";
            case ROLLER_SKATING:
                return "skiing.roller";
            case CLIMBING:
                return "rock_climbing";
            case PLANK:
                return "other";
            case AEROBIC:
                return "aerobics";
            case BASEBALL:
                return "baseball";
            case SWIMMING:
                return "swimming";
            // The setting-specific runs and walks collapse to the same strings as RUNNING and
            // WALKING. The outdoor and indoor distinction kept by fromVeepooSportType and
            // fromQcSportType is lost at this step.
            case OUTDOOR_RUN:
                return "running";
            case OUTDOOR_WALK:
                return "walking";
            case INDOOR_RUN:
                return "running";
            case INDOOR_WALK:
                return "walking";
            case STEPPER:
                return "other";
            case ROWING_MACHINE:
                return "rowing.machine";
            case FITNESS:
                return "interval_training";
            case RUGBY:
                return "rugby";
            case HULA_HOOP:
                return "other";
            case GOLF:
                return "golf";
            case LONG_JUMP:
                return "other";
            case ABS:
                return "other";
            case FREESTYLE:
                return "dancing";
            case CRICKET:
                return "cricket";
            case TRAIL_RUN:
                return "running";
            case STAIR_CLIMBING:
                return "stair_climbing";
            case KAYAK:
                return "kayaking";
            case OTHER:
                return "other";
            case BOXING:
                return "boxing";
            case WRESTLING:
                return "other";
            case MARTIAL_ARTS:
                return "martial_arts";
            case TAI_CHI:
                return "other";
            case MUAY_THAI:
                return "other";
            case JUDO:
                return "other";
            case TAEKWONDO:
                return "other";
            case KARATE:
                return "other";
            case KICKBOXING:
                return "kickboxing";
            case FENCING:
                return "fencing";
            case KENDO:
                return "other";
            case EQUESTRIANISM:
                return "other";
            case ATHLETICS:
                return "other";
            // CAR_RACING and DRIVING further down both give "in_vehicle", the only constants
            // mapped to that string.
            case CAR_RACING:
                return "in_vehicle";
            case ARCHERY:
                return "archery";
            case DARTS:
                return "other";
            case TUG_OF_WAR:
                return "other";
            case KITE_FLYING:
                return "other";
            case HORSE_RIDE:
                return "horseback_riding";
            case FRISBEE:
                return "frisbee_disc";
            case FISHING:
                return "other";
            case ICE_SKATING:
                return "ice_skating";
            case CURLING:
                return "curling";
            case OTHER_WINTER_SPORTS:
                return "other";
            case SNOWMOBILE:
                return "snowmobile";
            // ICE_HOCKEY and HOCKEY both give "hockey", and BOBSLEDDING and SLEDDING both give
            // "sledding", so each pair shares one string.
            case ICE_HOCKEY:
                return "hockey";
            case BOBSLEDDING:
                return "sledding";
            case SLEDDING:
                return "sledding";
            case SOFTBALL:
                return "softball";
            case HOCKEY:
                return "hockey";
            case HANDBALL:
                return "handball";
            case SQUASH:
                return "squash";
            case BILLIARD:
                return "other";
            // BEACH_SOCCER shares "football.soccer" with FOOTBALL. BEACH_VOLLEYBALL gets its own
            // "volleyball.beach", distinct from the "volleyball" of VOLLEYBALL.
            case BEACH_SOCCER:
                return "football.soccer";
            case BEACH_VOLLEYBALL:
                return "volleyball.beach";
            case SEPAK_TAKRAW:
                return "other";
            case BELLY_DANCE:
                return "dancing";
            case BALLET:
                return "other";
            case ZUMBA:
                return "dancing";
            case LATIN_DANCE:
                return "dancing";
            case STREET_DANCE:
                return "dancing";
            case FOLK_DANCE:
                return "dancing";
            case JAZZ_DANCE:
                return "dancing";
            case SQUARE_DANCING:
                return "dancing";
            case SKATEBOARDING:
                return "skateboarding";
            case PARKOUR:
                return "other";
            case QUAD_BIKE:
                return "other";
            case PARAGLIDING:
                return "paragliding";
            case TRIATHLON:
                return "other";
            case BAREFOOT_WALK:
                return "walking";
            case KABADDI:
                return "other";
            // CORE_TRAINING shares "strength_training" with BODY_BUILDING, PHYSICAL_TRAINING,
            // FUNCTIONAL_TRAINING and BACK_TRAINING. UPPER_BODY and LOWER_BODY go to
            // "interval_training" instead.
            case CORE_TRAINING:
                return "strength_training";
            case FLEXIBILITY:
                return "other";
            case PILATES:
                return "pilates";
            case GYMNASTICS:
                return "gymnastics";
            case STRETCHING:
                return "other";
            case CROSS_TRAINING:
                return "other";
            case PHYSICAL_TRAINING:
                return "strength_training";
            case BALL_EXERCISE:
                return "other";
            case BARBELL:
                return "other";
            case DEADLIFT:
                return "other";
            case UPPER_BODY:
                return "interval_training";
            case LOWER_BODY:
                return "interval_training";
            case FUNCTIONAL_TRAINING:
                return "strength_training";
            case BURPEE:
                return "other";
            case BACK_TRAINING:
                return "strength_training";
            case HIIT:
                return "interval_training";
            case SAILING:
                return "sailing";
            case WATER_POLO:
                return "water_polo";
            case OTHER_WATER_SPORTS:
                return "other";
            case PADDLE_BOARDING:
                return "standup_paddleboarding";
            case WATER_SKIING:
                return "other";
            case RAFTING:
                return "other";
            case ROWING:
                return "rowing";
            case POWERBOATING:
                return "other";
            case SNORKELING:
                return "other";
            case KITESURFING:
                return "kitesurfing";
            case HUNTING:
                return "other";
            case MARATHON:
                return "other";
            case HIGH_JUMP:
                return "other";
            case TRAMPOLINE_JUMPING:
                return "other";
            case PUSH_UPS:
                return "other";
            case WAIST_AND_ABDOMINAL_TRAINING:
                return "other";
            case RECREATIONAL_SPORT:
                return "other";
            case SNOWBOARDING:
                return "snowboarding";
            // MOUNTAIN_CYCLING and BMX both give "biking.mountain", while CYCLING gives plain
            // "biking" and STATIONARY_BICYCLE gives "biking.stationary".
            case MOUNTAIN_CYCLING:
                return "biking.mountain";
            case BMX:
                return "biking.mountain";
            case ORIENTEERING_RUN:
                return "running";
            case BALLROOM_DANCE:
                return "dancing";
            case WUSHU:
                return "martial_arts";
            case DOWNHILL_SKIING:
                return "skiing.downhill";
            case CROSS_COUNTRY_SKIING:
                return "skiing.cross_country";
            case SKI_ORIENTEERING:
                return "skiing";
            case CHESS:
                return "other";
            case CHECKERS:
                return "other";
            case GO:
                return "other";
            case BRIDGE:
                return "other";
            case BOARD_GAMES:
                return "other";
            case DRIVING:
                return "in_vehicle";
            case BREAK_DANCE:
                return "dancing";
            case JUJUTSU:
                return "martial_arts";
            // FINSWIMMING gives plain "swimming", the same string as SWIMMING. ARTISTIC_SWIMMING
            // and OPEN_WATER_SWIMMING each get a dotted sub-type.
            case FINSWIMMING:
                return "swimming";
            case ARTISTIC_SWIMMING:
                return "swimming.pool";
            case OPEN_WATER_SWIMMING:
                return "swimming.open_water";
        }

        // Reached only when the switch found no case for type. Callers receive the string
        // "unknown" rather than null, so the result can be used without a null check.
        return "unknown";
    }
}
