/*
 * Integer sport codes on the Zaldevel side, declared as plain constants with no conversion method.
 * Several activities have more than one code, told apart by numeric suffixes. Values are neither
 * contiguous nor declared in numeric order, so any mapping must list codes explicitly.
 */
package sk.evdaro.carneo.Managers.Types.zaldevel;

public class ZaldevelSportType {
    /**
     * Only OUTDOOR_RUN, OUTDOOR_WALK and INDOOR_RUN hold the same values as in VeepooSportType;
     * every other shared name has a different number.
     */
    public static final int OUTDOOR_RUN = 1;
    public static final int OUTDOOR_WALK = 2;
    public static final int INDOOR_RUN = 3;
    /**
     * FREESTYLE_1 (8) is declared before HIKING_1 (4), and FREESTYLE_2 is 131, so reading down the
     * list does not give rising codes.
     */
    public static final int FREESTYLE_1 = 8;
    /**
     * HIKING_1 and HIKING_2 (13) are separate codes, so code mapping hiking must accept both.
     */
    public static final int HIKING_1 = 4;
    public static final int TRAIL_RUN = 5;
    public static final int CYCLING = 6;
    /**
     * Code 7 is STATIONARY_BICYCLE here but CYCLING in VeepooSportType, so a raw 7 only has
     * meaning together with its device family.
     */
    public static final int STATIONARY_BICYCLE = 7;
    public static final int BASKETBALL = 9;
    public static final int FOOTBALL = 10;
    public static final int TABLE_TENNIS = 11;
    public static final int BADMINTON_1 = 12;
    public static final int HIKING_2 = 13;
    public static final int BMX = 14;
    public static final int HUNTING = 15;
    public static final int SAILING = 16;
    /**
     * Skateboarding has three codes: 17, 19 and 38.
     */
    public static final int SKATEBOARDING_1 = 17;
    public static final int ROLLER_SKATING = 18;
    public static final int SKATEBOARDING_2 = 19;
    public static final int EQUESTRIANISM = 20;
    /**
     * Swimming has three codes: 21, 22 and SWIMMING_3 at 201.
     */
    public static final int SWIMMING_1 = 21;
    public static final int SWIMMING_2 = 22;
    public static final int CORE_TRAINING = 23;
    /**
     * 24 is skipped, as are 32, 44, 74 to 76, 82, 87, 121, 132, 136 to 200 and 202; no name here
     * matches such a value.
     */
    public static final int BODY_BUILDING_1 = 25;
    public static final int STRETCHING = 26;
    public static final int STAIR_CLIMBING_1 = 27;
    public static final int PILATES = 28;
    public static final int FLEXIBILITY = 29;
    public static final int FITNESS = 30;
    /**
     * STEPPER is 31 here against 6 in VeepooSportType.
     */
    public static final int STEPPER = 31;
    public static final int GYMNASTICS = 33;
    public static final int ELLIPTICAL_TRAINER = 34;
    public static final int YOGA = 35;
    public static final int FISHING = 36;
    public static final int CURLING = 37;
    public static final int SKATEBOARDING_3 = 38;
    public static final int CRICKET = 39;
    public static final int BASEBALL = 40;
    public static final int BOWLING = 41;
    public static final int SQUASH = 42;
    public static final int SOFTBALL = 43;
    public static final int VOLLEYBALL = 45;
    public static final int HANDBALL = 46;
    public static final int BALLET = 47;
    public static final int BELLY_DANCE = 48;
    public static final int SQUARE_DANCING = 49;
    public static final int STREET_DANCE = 50;
    public static final int BALLROOM_DANCE = 51;
    public static final int DANCE = 52;
    public static final int ZUMBA = 53;
    public static final int KENDO = 54;
    public static final int KARATE = 55;
    public static final int BOXING = 56;
    public static final int JUDO = 57;
    public static final int WRESTLING = 58;
    public static final int TAI_CHI = 59;
    public static final int MUAY_THAI = 60;
    public static final int TAEKWONDO = 61;
    public static final int MARTIAL_ARTS = 62;
    public static final int KICKBOXING_1 = 63;
    public static final int HIIT = 64;
    public static final int ARCHERY = 65;
    public static final int TREADMILL = 66;
    public static final int PADDLE_BOARDING = 67;
    public static final int WATER_POLO = 68;
    public static final int OTHER_WATER_SPORTS = 69;
    public static final int WATER_SKIING = 70;
    public static final int KAYAK = 71;
    public static final int RAFTING = 72;
    public static final int POWERBOATING = 73;
    public static final int SNORKELING = 77;
    public static final int KITESURFING = 78;
    /**
     * CLIMBING is 79 here and 5 in VeepooSportType.
     */
    public static final int CLIMBING = 79;
    public static final int PARKOUR = 80;
    public static final int QUAD_BIKE = 81;
    public static final int STAIR_CLIMBING_2 = 83;
    public static final int CROSS_TRAINING = 84;
    public static final int AEROBIC = 85;
    public static final int PHYSICAL_TRAINING = 86;
    public static final int BODY_BUILDING_2 = 88;
    public static final int BARBELL = 89;
    public static final int BODY_BUILDING_3 = 90;
    public static final int DEADLIFT = 91;
    public static final int BURPEE = 92;
    /**
     * ABS_1 (93) and ABS_2 (97) are distinct codes, like BODY_BUILDING_1, _2 and _3 at 25, 88 and
     * 90.
     */
    public static final int ABS_1 = 93;
    public static final int FUNCTIONAL_TRAINING = 94;
    public static final int UPPER_BODY = 95;
    public static final int LOWER_BODY = 96;
    public static final int ABS_2 = 97;
    public static final int BACK_TRAINING = 98;
    public static final int FOLK_DANCE = 99;
    public static final int JAZZ_DANCE = 100;
    public static final int LATIN_DANCE = 101;
    public static final int FENCING = 102;
    public static final int RUGBY = 103;
    public static final int HOCKEY = 104;
    public static final int TENNIS = 105;
    public static final int BILLIARD = 106;
    public static final int BADMINTON_2 = 107;
    public static final int SEPAK_TAKRAW = 108;
    public static final int OTHER_WINTER_SPORTS = 109;
    public static final int SNOWMOBILE = 110;
    public static final int ICE_HOCKEY = 111;
    public static final int BOBSLEDDING = 112;
    public static final int SLEDDING = 113;
    public static final int DARTS = 114;
    public static final int TUG_OF_WAR = 115;
    public static final int HULA_HOOP = 116;
    public static final int KITE_FLYING = 117;
    public static final int FRISBEE = 118;
    public static final int ATHLETICS = 119;
    public static final int CAR_RACING = 120;
    public static final int ROPE_SKIPPING_1 = 122;
    public static final int TRIATHLON_1 = 123;
    public static final int MOUNTAIN_CYCLING = 124;
    public static final int KICKBOXING_2 = 125;
    /**
     * Skiing has codes 126, 129 and 130, with CROSS_COUNTRY_SKIING and SNOWBOARDING between them
     * as separate sports.
     */
    public static final int SKIING_1 = 126;
    public static final int CROSS_COUNTRY_SKIING = 127;
    public static final int SNOWBOARDING = 128;
    public static final int SKIING_2 = 129;
    public static final int SKIING_3 = 130;
    public static final int FREESTYLE_2 = 131;
    public static final int KABADDI = 133;
    public static final int GOLF = 134;
    /**
     * INDOOR_WALK is 135, the highest code below 200, while VeepooSportType uses 4.
     */
    public static final int INDOOR_WALK = 135;

    /**
     * Values above 200 are SWIMMING_3, ROPE_SKIPPING_2 and TRIATHLON_2, each a second or third
     * code for a sport already listed lower down.
     */
    public static final int SWIMMING_3 = 201;
    public static final int ROPE_SKIPPING_2 = 203;
    public static final int TRIATHLON_2 = 204;
}
