/*
 * Holds one user's account, body, goal, device and visibility settings as public mutable fields,
 * each starting at a default value. fromArguments overwrites every field from a
 * DeviceMethodArgument, reading each key under the same name as the field. createFromArguments
 * runs fromArguments on a fresh instance. fromUserProfile builds a separate instance field by
 * field, and getAge derives whole years of age from birthday.
 */
package sk.evdaro.carneo.Managers.Model;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Period;

import sk.evdaro.carneo.Managers.Types.FemaleStatus;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.SkinColor;
import sk.evdaro.carneo.Managers.Types.WearingHabit;

/**
 * Model pre informácie o užívateľovy
 */

public class UserProfile {
    /**
     * Age that getAge returns when birthday is null, so callers always get a number.
     */
    private static final int DEFAULT_YEARS = 30;

    public int id = 0;
    public int apiUserId = 0;
    public String apiUserEmail = "";
    public String apiUserName = "";
    public String apiUserSurname = "";
    public String apiUserPassword = "";
    public String apiUserFbToken = "";
    /**
     * Null until it is set; getAge treats null as an unknown birth date and falls back to
     * DEFAULT_YEARS.
     */
    public LocalDate birthday;
    public int exerciseTarget = 30;
    public double weightTarget = 70.0;
    public boolean isLoggedIn = false; // default value
    public boolean isSynchronized = false;
    public boolean isProfilePhotoSynchronized = false;
    public int deviceId = 0;
    public int scaleId = 0;
    public String scaleCards = "";
    /**
     * Cycle and period lengths default to 28 and 7. fromArguments replaces them without any range
     * check, so any int the arguments yield is kept.
     */
    public int femaleCycleInterval = 28;
    public int femalePeriodInterval = 7;
    /**
     * This and the other LocalDate fields below start as null, which is why fromUserProfile
     * null-checks each one before rebuilding it.
     */
    public LocalDate femaleMenstruationStart;
    public int stepLength = 70;
    public LocalDate femaleBirthOfChild;
    public LocalDate femaleExpectedBirthOfChild;
    public LocalDate appOpenScaleTime;
    public int appOpenScaleDaysInterval = 0;
    public WearingHabit wearingHabit = WearingHabit.RIGHT_HAND;
    public Gender gender = Gender.MALE; // default if Sex was never setup
    public int height = 170;
    public double weight = 70.0;
    public SkinColor skinColor = SkinColor.WHITE;
    public int stepTarget = 5000;
    public int calorieTarget = 400;
    public int distanceTarget = 3000;
    public int sleepTarget = 8;
    public FemaleStatus femaleStatus = FemaleStatus.MENSTRUATION;
    public Gender femaleChildrenGender = Gender.MALE;
    public boolean femaleCalendarEnabled = true;
    public boolean adaptiveStepTarget = false;
    /**
     * Calibration pressure defaults are 120 systolic over 70 diastolic, and fromArguments
     * overwrites them like the other int fields.
     */
    public int calibrationDiastolic = 70;
    public int calibrationSystolic = 120;
    // API Visibility
    public boolean apiUserProfileVisibility = true;
    public boolean apiUserPhotoVisibility = true;
    public boolean apiChallengeFullNameVisibility = true;
    public boolean apiUserChallengesVisibility = true;
    public boolean apiActivitySteps = true;
    public boolean apiActivityCalories = true;
    public boolean apiActivitySleep = true;
    public boolean apiActivityWeight = true;
    public boolean apiActivitySports = true;
    public boolean apiGpsRoute = true;
    public boolean apiProfileHistory = true;
    public boolean apiSummaryStats = true;

    /**
     * Reads each field from arguments under a key spelled exactly like the field, passing the
     * field's current value as the second argument. Renaming a field therefore needs its key
     * string changed too, or the key no longer matches the field name. The field list here must
     * stay in step with fromUserProfile: a field added to the class but not to both methods is
     * neither loaded nor duplicated.
     */
    public void fromArguments(DeviceMethodArgument arguments){
        id = arguments.getInt("id", id);
        adaptiveStepTarget = arguments.getBoolean("adaptiveStepTarget", adaptiveStepTarget);
        apiActivityCalories = arguments.getBoolean("apiActivityCalories", apiActivityCalories);
        apiActivitySleep = arguments.getBoolean("apiActivitySleep", apiActivitySleep);
        apiActivitySports = arguments.getBoolean("apiActivitySports", apiActivitySports);
        apiActivitySteps = arguments.getBoolean("apiActivitySteps", apiActivitySteps);
        apiActivityWeight = arguments.getBoolean("apiActivityWeight", apiActivityWeight);
        apiGpsRoute = arguments.getBoolean("apiGpsRoute", apiGpsRoute);
        apiProfileHistory = arguments.getBoolean("apiProfileHistory", apiProfileHistory);
        apiSummaryStats = arguments.getBoolean("apiSummaryStats", apiSummaryStats);
        apiUserEmail = arguments.getString("apiUserEmail", apiUserEmail);
        apiUserFbToken = arguments.getString("apiUserFbToken", apiUserFbToken);
        apiUserId = arguments.getInt("apiUserId", apiUserId);
        apiUserName = arguments.getString("apiUserName", apiUserName);
        apiUserPassword = arguments.getString("apiUserPassword", apiUserPassword);
        apiUserPhotoVisibility = arguments.getBoolean("apiUserPhotoVisibility", apiUserPhotoVisibility);
        apiUserProfileVisibility = arguments.getBoolean("apiUserProfileVisibility", apiUserProfileVisibility);
        apiUserSurname = arguments.getString("apiUserSurname", apiUserSurname);
        apiChallengeFullNameVisibility = arguments.getBoolean("apiChallengeFullNameVisibility", apiChallengeFullNameVisibility);
        apiUserChallengesVisibility = arguments.getBoolean("apiUserChallengesVisibility", apiUserChallengesVisibility);
        appOpenScaleDaysInterval = arguments.getInt("appOpenScaleDaysInterval", appOpenScaleDaysInterval);
        // Dates, enums and doubles go through typed getters (getLocalDate, getGender,
        // getFemaleStatus, getSkinColor, getWearingHabit, getDouble). Each getter gets the current
        // value in the same way as the int, boolean and string reads.
        appOpenScaleTime = arguments.getLocalDate("appOpenScaleTime", appOpenScaleTime);
        birthday = arguments.getLocalDate("birthday", birthday);
        calibrationDiastolic = arguments.getInt("calibrationDiastolic", calibrationDiastolic);
        calibrationSystolic = arguments.getInt("calibrationSystolic", calibrationSystolic);
        calorieTarget = arguments.getInt("calorieTarget", calorieTarget);
        deviceId = arguments.getInt("deviceId", deviceId);
        distanceTarget = arguments.getInt("distanceTarget", distanceTarget);
        exerciseTarget = arguments.getInt("exerciseTarget", exerciseTarget);
        femaleBirthOfChild = arguments.getLocalDate("femaleBirthOfChild", femaleBirthOfChild);
        femaleCalendarEnabled = arguments.getBoolean("femaleCalendarEnabled", femaleCalendarEnabled);
        femaleCycleInterval = arguments.getInt("femaleCycleInterval", femaleCycleInterval);
        femaleExpectedBirthOfChild = arguments.getLocalDate("femaleExpectedBirthOfChild", femaleExpectedBirthOfChild);
        femaleChildrenGender = arguments.getGender("femaleChildrenGender", femaleChildrenGender);
        femaleMenstruationStart = arguments.getLocalDate("femaleMenstruationStart", femaleMenstruationStart);
        femalePeriodInterval = arguments.getInt("femalePeriodInterval", femalePeriodInterval);
        femaleStatus = arguments.getFemaleStatus("femaleStatus", femaleStatus);
        gender = arguments.getGender("gender", gender);
        height = arguments.getInt("height", height);
        isLoggedIn = arguments.getBoolean("isLoggedIn", isLoggedIn);
        isSynchronized = arguments.getBoolean("isSynchronized", isSynchronized);
        isProfilePhotoSynchronized = arguments.getBoolean("isProfilePhotoSynchronized", isProfilePhotoSynchronized);
        scaleCards = arguments.getString("scaleCards", scaleCards);
        scaleId = arguments.getInt("scaleId", scaleId);
        skinColor = arguments.getSkinColor("skinColor", skinColor);
        sleepTarget = arguments.getInt("sleepTarget", sleepTarget);
        stepLength = arguments.getInt("stepLength", stepLength);
        stepTarget = arguments.getInt("stepTarget", stepTarget);
        wearingHabit  = arguments.getWearingHabit("wearingHabit", wearingHabit);
        weight = arguments.getDouble("weight", weight);
        weightTarget = arguments.getDouble("weightTarget", weightTarget);
    }

    /**
     * Returns a new instance holding the same values as profile. With a null profile it returns a
     * default-constructed instance instead of throwing, so the result is never null.
     */
    public static UserProfile fromUserProfile(UserProfile profile) {
        UserProfile result = new UserProfile();
        // Primitive, String and enum fields are assigned directly. Each LocalDate is rebuilt with
        // LocalDate.of from its year, month and day, which gives a new object equal to the source
        // date and keeps null as null.
        if (profile != null) {
            result.id = profile.id;
            result.adaptiveStepTarget = profile.adaptiveStepTarget;
            result.apiActivityCalories = profile.apiActivityCalories;
            result.apiActivitySleep = profile.apiActivitySleep;
            result.apiActivitySports = profile.apiActivitySports;
            result.apiActivitySteps = profile.apiActivitySteps;
            result.apiActivityWeight = profile.apiActivityWeight;
            result.apiGpsRoute = profile.apiGpsRoute;
            result.apiProfileHistory = profile.apiProfileHistory;
            result.apiSummaryStats = profile.apiSummaryStats;
            result.apiUserEmail = profile.apiUserEmail;
            result.apiUserFbToken = profile.apiUserFbToken;
            result.apiUserId = profile.apiUserId;
            result.apiUserName = profile.apiUserName;
            result.apiUserPassword = profile.apiUserPassword;
            result.apiUserPhotoVisibility = profile.apiUserPhotoVisibility;
            result.apiUserProfileVisibility = profile.apiUserProfileVisibility;
            result.apiUserSurname = profile.apiUserSurname;
            result.apiChallengeFullNameVisibility = profile.apiChallengeFullNameVisibility;
            result.apiUserChallengesVisibility = profile.apiUserChallengesVisibility;
            result.appOpenScaleDaysInterval = profile.appOpenScaleDaysInterval;
            // The ternary guards the getYear call, which would throw NullPointerException on an
            // unset date.
            result.appOpenScaleTime = profile.appOpenScaleTime!=null?LocalDate.of(profile.appOpenScaleTime.getYear(), profile.appOpenScaleTime.getMonthValue(), profile.appOpenScaleTime.getDayOfMonth()):null;
            result.birthday = profile.birthday!=null?LocalDate.of(profile.birthday.getYear(), profile.birthday.getMonthValue(), profile.birthday.getDayOfMonth()):null;
            result.calibrationDiastolic = profile.calibrationDiastolic;
            result.calibrationSystolic = profile.calibrationSystolic;
            result.calorieTarget = profile.calorieTarget;
            result.deviceId = profile.deviceId;
            result.distanceTarget = profile.distanceTarget;
            result.exerciseTarget = profile.exerciseTarget;
            result.femaleBirthOfChild = profile.femaleBirthOfChild!=null?LocalDate.of(profile.femaleBirthOfChild.getYear(), profile.femaleBirthOfChild.getMonthValue(), profile.femaleBirthOfChild.getDayOfMonth()):null;
            result.femaleCalendarEnabled = profile.femaleCalendarEnabled;
            result.femaleCycleInterval = profile.femaleCycleInterval;
            result.femaleExpectedBirthOfChild = profile.femaleExpectedBirthOfChild!=null?LocalDate.of(profile.femaleExpectedBirthOfChild.getYear(), profile.femaleExpectedBirthOfChild.getMonthValue(), profile.femaleExpectedBirthOfChild.getDayOfMonth()):null;
            result.femaleChildrenGender = profile.femaleChildrenGender;
            result.femaleMenstruationStart = profile.femaleMenstruationStart!=null?LocalDate.of(profile.femaleMenstruationStart.getYear(), profile.femaleMenstruationStart.getMonthValue(), profile.femaleMenstruationStart.getDayOfMonth()):null;
            result.femalePeriodInterval = profile.femalePeriodInterval;
            result.femaleStatus = profile.femaleStatus;
            result.gender = profile.gender;
            result.height = profile.height;
            result.isLoggedIn = profile.isLoggedIn;
            result.isSynchronized = profile.isSynchronized;
            result.isProfilePhotoSynchronized = profile.isProfilePhotoSynchronized;
            // Both profiles share this String reference. Java strings are immutable, so a later
            // assignment to either profile's field replaces the reference and never alters the
            // other profile.
            result.scaleCards = profile.scaleCards;
            result.scaleId = profile.scaleId;
            result.skinColor = profile.skinColor;
            result.sleepTarget = profile.sleepTarget;
            result.stepLength = profile.stepLength;
            result.stepTarget = profile.stepTarget;
            result.wearingHabit  = profile.wearingHabit;
            result.weight = profile.weight;
            result.weightTarget = profile.weightTarget;
        }
        return result;
    }

    /**
     * Same as new UserProfile() followed by fromArguments. The class defaults are therefore the
     * current values handed to each getter as its second argument.
     */
    public static UserProfile createFromArguments(DeviceMethodArgument arguments){
        UserProfile userProfile = new UserProfile();
        userProfile.fromArguments(arguments);
        return userProfile;
    }

    /**
     * Get user age by birth date
     *
     * @return return age. Integer.
     */
    public int getAge() {

        //Birth date is not settled.
        if (birthday == null)
            return DEFAULT_YEARS;

        // LocalDate.now reads the system clock in the default time zone, so the result can differ
        // across midnight or between zones.
        LocalDate now = LocalDate.now();

        // Period.between counts full years, months and days from birthday up to but not including
        // now, and getYears drops the months and days. A birthday one day short of 24 years before
        // today gives 23. A birthday after today gives a negative period, so the age comes out
        // zero or negative rather than DEFAULT_YEARS.
        Period period = Period.between(birthday, now);

        return period.getYears();
    }
}
