/*
 * Connects the app's health records to the Google Fit APIs. It checks and requests the Google
 * sign-in scope and the activity-recognition permission, converts record lists into Fit data sets
 * or sessions on per-type raw data sources, and submits them through the history and sessions
 * clients. Every public operation builds its scope from getFitnessOptions, and all but disconnect
 * resolve the account through getGoogleAccount, so permission checks and writes cover the same
 * data types. Methods return int codes built from single-bit flags, which getErrors and
 * formatErrorCode turn into text. The outcome of a Fit call arrives later through the success or
 * failure listener passed in, and the save methods do not recheck permission grants.
 */
package sk.evdaro.carneo.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import sk.evdaro.carneo.Managers.Types.Carneo.CarneoBloodOxygenList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoBloodPressureList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoCalorie;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoCalorieList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoDataDuration;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoHeartRateList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoSleep;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoSport;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoStep;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoStepList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoTemperatureList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoWeightList;
import sk.evdaro.carneo.Managers.Types.LongInterval;

/**
 * Class representing &quot;Adapter&quot;/Utils class for communication between Carneo and Google Fit.
 */
public abstract class GoogleFitUtils {
    /**
     * Error or error state used as return value or stored in variable.
     * The values are single bits, so they can be combined into a bit mask.
     */
    public static final int GOOGLE_FIT_RESULT_OK = 0;
    /**
     * For example, NO_ACCOUNT_PERMISSION together with NO_ACTIVITY_RECOGNITION gives 4 | 8 = 12. A
     * new code must take the next free power of two (2048) and get a matching line in getErrors;
     * otherwise it would overlap an existing bit or never be reported.
     */
    public static final int GOOGLE_FIT_RESULT_NO_ACTIVITY = 1;
    public final static int GOOGLE_FIT_RESULT_ACCOUNT_ERROR = 2;
    public final static int GOOGLE_FIT_RESULT_NO_ACCOUNT_PERMISSION = 4;
    public final static int GOOGLE_FIT_RESULT_NO_ACTIVITY_RECOGNITION = 8;
    public final static int GOOGLE_FIT_RESULT_REQUEST_FOR_ACTIVITY_RECOGNITION = 16;
    public static final int GOOGLE_FIT_RESULT_CONNECT_ERROR = 32;
    public static final int GOOGLE_FIT_RESULT_DISCONNECT_ERROR = 64;
    public static final int GOOGLE_FIT_RESULT_NO_SAVED_DATA = 128;
    public static final int GOOGLE_FIT_RESULT_INCORRECT_REQUEST = 256;
    public static final int GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE = 512;
    public static final int GOOGLE_FIT_RESULT_IGNORE_DATA = 1024;
    /**
     * Returned when nothing had to be requested and the caller can continue.
     */
    public static final int GOOGLE_FIT_RESULT_CONTINUE = -1;
    /**
     * Tag for Google Fit results.
     */
    public static final String GOOGLE_FIT_RESULT_TAG = "GoogleFit";
    public static final int GOOGLE_FIT_UTILS_BASE_CODE = 363986944;
    /**
     * Passed to GoogleSignIn.requestPermissions in connect; the activity receives it back in
     * onActivityResult.
     */
    public static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = GOOGLE_FIT_UTILS_BASE_CODE + 1;
    /**
     * Passed to ActivityCompat.requestPermissions in requestPermissions; the activity receives it
     * back in onRequestPermissionsResult. It differs from the code above by one, so a handler can
     * tell the two flows apart.
     */
    public static final int GOOGLE_FIT_ACTIVITY_RECOGNITION_REQUEST_CODE = GOOGLE_FIT_UTILS_BASE_CODE + 2;
    public static final long GOOGLE_FIT_DATE_TIME_MILESTONE = 1262304000000L;
    public static final float GOOGLE_FIT_MAX_TEMPERATURE = 100f;
    public static final float GOOGLE_FIT_MAX_WEIGHT = 1000f;
    public static final int GOOGLE_FIT_MAX_HEART_RATE_PER_MINUTE = 1000;
    public final static float GOOGLE_FIT_MAX_DISTANCE_PER_SECOND = 100f;   // 100 m per second
    // 10 steps per second.
    public final static int GOOGLE_FIT_MAX_STEPS_PER_SECOND = 10;
    public static final int GOOGLE_FIT_MAX_SYSTOLIC_BLOOD_PRESSURE = 500;
    public static final float GOOGLE_FIT_MAX_K_CALORIES_PER_HOUR = 2000f;
    /**
     * These bounds equal the valid geographic ranges in degrees: latitude from -90 to 90 and
     * longitude from -180 to 180.
     */
    public static final float GOOGLE_FIT_MAX_FIELD_LATITUDE = 90f;
    public static final float GOOGLE_FIT_MIN_FIELD_LATITUDE = -90f;
    public static final float GOOGLE_FIT_MAX_FIELD_LONGITUDE = 180f;
    public static final float GOOGLE_FIT_MIN_FIELD_LONGITUDE = -180f;
    public static final float GOOGLE_FIT_MAX_FIELD_ALTITUDE = 100000f;
    public static final float GOOGLE_FIT_MIN_FIELD_ALTITUDE = -100000f;
    /**
     * Each stream name is combined with the app package and a data type in the DataSource getters,
     * so every record type writes to its own stable raw stream. Renaming one sends later writes to
     * a new stream, separate from data already stored under the old name.
     */
    public static final String STEPS_DATA_SOURCE_STREAM_NAME = "Carneo step sensor";
    public static final String DISTANCES_DATA_SOURCE_STREAM_NAME = "Carneo distance sensor";
    public static final String CALORIES_DATA_SOURCE_STREAM_NAME = "Carneo calorie sensor";
    public static final String BLOOD_PRESSURES_DATA_SOURCE_STREAM_NAME = "Carneo blood pressure sensor";
    public static final String BLOOD_OXYGEN_VALUES_DATA_SOURCE_STREAM_NAME = "Carneo blood oxygen sensor";
    public static final String HEART_RATES_DATA_SOURCE_STREAM_NAME = "Carneo heart rate sensor";
    public static final String TEMPERATURES_DATA_SOURCE_STREAM_NAME = "Carneo temperature sensor";
    public static final String WEIGHTS_DATA_SOURCE_STREAM_NAME = "Carneo weight sensor";
    public static final String SLEEPS_DATA_SOURCE_STREAM_NAME = "Carneo sleep sensor";
    public static final String COORDINATES_DATA_SOURCE_STREAM_NAME = "Carneo coordinates sensor";

    /**
     * Tests availability to Google Fit by given activity and returns result.
     *
     * @param activity Activity to be tested.
     * @param verbose collect all failed tests instead of returning at the first one.
     * @return Flags combination of test result:
     * <ul>
     *     <li>{@code 0} -> tests OK and Google Fit is available,</li>
     *     <li>othewise bit mask of codes listed below.</li>
     * </ul>
     * Codes:
     * <ul>
     *     <li>{@code 1} -> {@code GOOGLE_FIT_RESULT_NO_ACTIVITY}</li>
     *     <li>{@code 2} -> {@code GOOGLE_FIT_RESULT_ACCOUNT_ERROR}</li>
     *     <li>{@code 4} -> {@code GOOGLE_FIT_RESULT_NO_ACCOUNT_PERMISSION}</li>
     *     <li>{@code 8} -> {@code GOOGLE_FIT_RESULT_NO_ACTIVITY_RECOGNITION}</li>
     *     <li>{@code 16} -> {@code GOOGLE_FIT_RESULT_REQUEST_FOR_ACTIVITY_RECOGNITION}</li>
     * </ul>
     */
    public static int testAvailability(Activity activity, boolean verbose) {
        // This is the same scope that connect requests and the save methods write, so a positive
        // check here covers every data type they use.
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        // Accumulates flags and stays 0 only when every check passes.
        int result = 0;
        boolean googleSignInPermissions = false;

        // In non-verbose mode each failed check returns at once, so the result holds exactly one
        // flag. In verbose mode every check runs and the flags accumulate.
        if (activity == null) {
            result |= GOOGLE_FIT_RESULT_NO_ACTIVITY;
            if (!verbose) return result;
        }
        // In verbose mode this is still reached with a null activity. Any exception inside
        // getGoogleAccount becomes null, which sets ACCOUNT_ERROR.
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            result |= GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
            if (!verbose) return result;
        }
        try {
            // hasPermissions is skipped when there is no account, and googleSignInPermissions then
            // stays false. The check below therefore adds NO_ACCOUNT_PERMISSION as well, so a
            // verbose call whose account lookup fails yields 2 | 4 = 6, or 7 with a null activity.
            if (googleAccount != null) {
                googleSignInPermissions = GoogleSignIn.hasPermissions(googleAccount, fitnessOptions);
            }
        } catch (Exception e) {
            // A thrown exception and a false answer map to the same flag; OR-ing it a second time
            // leaves the mask unchanged.
            result |= GOOGLE_FIT_RESULT_NO_ACCOUNT_PERMISSION;
            if (!verbose) return result;
        }
        if (!googleSignInPermissions) {
            result |= GOOGLE_FIT_RESULT_NO_ACCOUNT_PERMISSION;
            if (!verbose) return result;
        }

        // ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (API 29), so older
        // devices skip both checks and never report 8 or 16.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // The activity null test is needed because verbose mode can reach this point after a
            // null activity was already flagged.
            if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_DENIED) {
                result |= GOOGLE_FIT_RESULT_NO_ACTIVITY_RECOGNITION;
                if (!verbose) return result;
            }
            // shouldShowRequestPermissionRationale is true after the user has denied the
            // permission without choosing not to be asked again. Combined with the denial above, a
            // verbose result would be 8 | 16 = 24.
            if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACTIVITY_RECOGNITION)) {
                result |= GOOGLE_FIT_RESULT_REQUEST_FOR_ACTIVITY_RECOGNITION;
                if (!verbose) return result;
            }
        }
        return result;
    }

    /**
     * Starts the Google sign-in permission flow for the Fit scope. It returns CONTINUE (-1) when
     * the account already holds every permission and nothing was shown, and OK (0) when the
     * consent screen was launched and the answer will arrive in onActivityResult. Otherwise it
     * returns a single error flag. Callers must test for -1 by equality before treating the value
     * as a mask, because -1 has every bit set.
     */
    public static int connect(Activity activity) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        Activity passedActivity = activity;
        GoogleSignInAccount googleAccount;
        if (passedActivity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(passedActivity, fitnessOptions);
        // A null account stops the flow here, before any UI is shown.
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        try {
            if (!GoogleSignIn.hasPermissions(googleAccount, fitnessOptions)) {
                // Launches the consent UI and returns without waiting for the user's choice.
                GoogleSignIn.requestPermissions(passedActivity, GOOGLE_FIT_PERMISSIONS_REQUEST_CODE, googleAccount, fitnessOptions);
            } else {
                return GOOGLE_FIT_RESULT_CONTINUE;
            }
        } catch (Exception e) {
            // Exceptions from the permission check or from launching the request are reported as
            // CONNECT_ERROR rather than propagated.
            return GOOGLE_FIT_RESULT_CONNECT_ERROR;
        }
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Requests the ACTIVITY_RECOGNITION permission on API level 29 and above.
     *
     * @param activity where is the permission needed.
     * @return {@code GOOGLE_FIT_RESULT_CONTINUE} if API level is below 29 or the permission is already granted,
     * {@code GOOGLE_FIT_RESULT_NO_ACTIVITY} result code if activity is null, {@code GOOGLE_FIT_RESULT_OK}
     * if the permission was requested.
     */
    public static int requestPermissions(Activity activity) {
        // The API level is tested before the activity, so on devices below 29 a null activity
        // still yields CONTINUE rather than NO_ACTIVITY.
        if (android.os.Build.VERSION.SDK_INT < 29) return GOOGLE_FIT_RESULT_CONTINUE;
        if (activity == null) return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED){
            return GOOGLE_FIT_RESULT_CONTINUE;
        }
        // The user's answer arrives later in onRequestPermissionsResult, so OK only means the
        // dialog was requested.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, GOOGLE_FIT_ACTIVITY_RECOGNITION_REQUEST_CODE);
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Revokes the app's sign-in access for the Fit scope and then disables Fit for the account.
     * The listeners are attached to the chained continuation, so success is reported only after
     * disableFit completes. continueWithTask runs its continuation even when revokeAccess fails,
     * so disableFit is still attempted. OK (0) means only that the chain was started.
     */
    @SuppressWarnings("unused")
    public static int disconnect(Activity activity, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        try {
            // The sign-in options carry the Fit options as an extension, so the client revokes the
            // same scope that connect requested.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder().addExtension(fitnessOptions).build();
            // The account for disableFit is looked up inside the continuation, after revocation,
            // rather than captured beforehand.
            GoogleSignIn.getClient(activity, signInOptions)
                    .revokeAccess()
                    .continueWithTask(thisTask -> Fitness.getConfigClient(activity, GoogleSignIn.getAccountForExtension(activity, fitnessOptions)).disableFit())
                    .addOnSuccessListener(succesListener)
                    .addOnFailureListener(failureListener);
        } catch (Exception e) {
            // Only synchronous failures while building the chain land here. Failures of
            // revokeAccess or disableFit go to failureListener.
            return GOOGLE_FIT_RESULT_DISCONNECT_ERROR;
        }
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Writes oxygen saturation samples through the history client. The steps run in a fixed order:
     * activity, account, data source, data set conversion, interval, request. Each failure returns
     * its own single flag and nothing is sent.
     */
    public static int saveBloodOxygenValues(Activity activity, CarneoBloodOxygenList bloodOxygenValues, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        DataSource bloodOxygenValuesDataSource = getBloodOxygenValuesDataSource(activity);
        if (bloodOxygenValuesDataSource == null) {
            return GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE;
        }
        // The list is not checked for null, so a null list throws here instead of returning a
        // flag.
        DataSet bloodOxygenDataSet = bloodOxygenValues.toGoogleFitBloodOxygenDataSet(bloodOxygenValuesDataSource);
        // An empty data set returns NO_SAVED_DATA (128) before any interval or request is built.
        if (bloodOxygenDataSet.isEmpty()) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
        DataUpdateRequest request;
        try {
            // The interval comes from the list's own getDataInterval, not from the converted
            // points. A null interval is also reported as 128.
            LongInterval dataInterval = bloodOxygenValues.getDataInterval();
            if (dataInterval == null) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
            request = new DataUpdateRequest.Builder()
                    .setDataSet(bloodOxygenDataSet)
                    .setTimeInterval(dataInterval.from, dataInterval.to, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Exception e) {
            // Any exception from reading the interval or building the request returns
            // INCORRECT_REQUEST (256) instead of propagating; every history write below maps
            // exceptions the same way.
            return GOOGLE_FIT_RESULT_INCORRECT_REQUEST;
        }
        // updateData replaces this source's data within the interval, so resending the same period
        // overwrites the earlier values rather than adding a second copy.
        Fitness.getHistoryClient(activity, googleAccount)
                .updateData(request)
                .addOnSuccessListener(succesListener)
                .addOnFailureListener(failureListener);
        // Returned as soon as the task is queued. The listeners may run after this method has
        // returned, so 0 does not mean the save has completed.
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Blood pressure records follow the same sequence as saveBloodOxygenValues, again taking the
     * interval from the list rather than from the data set.
     */
    public static int saveBloodPressures(Activity activity, CarneoBloodPressureList bloodPressures, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        DataSource bloodPressuresDataSource = getBloodPressuresDataSource(activity);
        if (bloodPressuresDataSource == null) {
            return GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE;
        }
        // The conversion fills a data set bound to the given source; an empty result sends nothing
        // and returns 128.
        DataSet bloodPressuresDataSet = bloodPressures.toGoogleFitBloodPressureDataSet(bloodPressuresDataSource);
        if (bloodPressuresDataSet.isEmpty()) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
        DataUpdateRequest request;
        try {
            LongInterval dataInterval = bloodPressures.getDataInterval();
            if (dataInterval == null) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
            request = new DataUpdateRequest.Builder()
                    .setDataSet(bloodPressuresDataSet)
                    .setTimeInterval(dataInterval.from, dataInterval.to, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Exception e) {
            return GOOGLE_FIT_RESULT_INCORRECT_REQUEST;
        }
        Fitness.getHistoryClient(activity, googleAccount)
                .updateData(request)
                .addOnSuccessListener(succesListener)
                .addOnFailureListener(failureListener);
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Works like the other history writes, except that the data set is produced from the list
     * together with a referent record and a duration. The interval is then derived from the
     * resulting points with getDataInterval instead of from the list.
     */
    public static int saveCalories(Activity activity, CarneoCalorieList calories, CarneoCalorie referentCalorie, CarneoDataDuration duration, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        DataSource caloriesDataSource = getCaloriesDataSource(activity);
        if (caloriesDataSource == null) {
            return GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE;
        }
        // The referent calorie and duration are passed unchanged to the list's conversion; this
        // method does not inspect them.
        DataSet caloriesDataSet = calories.toGoogleFitCalorieDataSet(caloriesDataSource, referentCalorie, duration);
        if (caloriesDataSet.isEmpty()) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
        DataUpdateRequest request;
        try {
            // Deriving the interval from the produced points keeps the request's range aligned
            // with what is actually sent. For example, points 1000–4000 ms and 4000–9000 ms give
            // an update interval of 1000–9000 ms.
            LongInterval dataInterval = getDataInterval(caloriesDataSet);
            if (dataInterval == null) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
            request = new DataUpdateRequest.Builder()
                    .setDataSet(caloriesDataSet)
                    .setTimeInterval(dataInterval.from, dataInterval.to, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Exception e) {
            return GOOGLE_FIT_RESULT_INCORRECT_REQUEST;
        }
        Fitness.getHistoryClient(activity, googleAccount)
                .updateData(request)
                .addOnSuccessListener(succesListener)
                .addOnFailureListener(failureListener);
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Distance is derived from the step list, referent step and duration into a distance-delta
     * data set on its own stream. Steps and distance for the same period are therefore written by
     * two separate calls, this one and saveSteps.
     */
    public static int saveDistance(Activity activity, CarneoStepList steps, CarneoStep referentStep, CarneoDataDuration duration, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        DataSource distanceDataSource = getDistanceDataSource(activity);
        if (distanceDataSource == null) {
            return GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE;
        }
        // The same step list that saveSteps turns into step counts is converted into distance
        // points here.
        DataSet distancesDataSet = steps.toGoogleFitDistanceDataSet(distanceDataSource, referentStep, duration);
        if (distancesDataSet.isEmpty()) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
        DataUpdateRequest request;
        try {
            // As in saveCalories, the interval spans the produced points rather than the list.
            LongInterval dataInterval = getDataInterval(distancesDataSet);
            if (dataInterval == null) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
            request = new DataUpdateRequest.Builder()
                    .setDataSet(distancesDataSet)
                    .setTimeInterval(dataInterval.from, dataInterval.to, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Exception e) {
            return GOOGLE_FIT_RESULT_INCORRECT_REQUEST;
        }
        Fitness.getHistoryClient(activity, googleAccount)
                .updateData(request)
                .addOnSuccessListener(succesListener)
                .addOnFailureListener(failureListener);
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Heart-rate samples take the same path as blood oxygen, with the interval read from the list.
     */
    public static int saveHeartRates(Activity activity, CarneoHeartRateList heartRates, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        DataSource heartRatesDataSource = getHeartRatesDataSource(activity);
        if (heartRatesDataSource == null) {
            return GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE;
        }
        // An empty heart-rate data set returns 128 without contacting Fit.
        DataSet heartRatesDataSet = heartRates.toGoogleFitHeartRateDataSet(heartRatesDataSource);
        if (heartRatesDataSet.isEmpty()) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
        DataUpdateRequest request;
        try {
            LongInterval dataInterval = heartRates.getDataInterval();
            if (dataInterval == null) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
            request = new DataUpdateRequest.Builder()
                    .setDataSet(heartRatesDataSet)
                    .setTimeInterval(dataInterval.from, dataInterval.to, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Exception e) {
            return GOOGLE_FIT_RESULT_INCORRECT_REQUEST;
        }
        Fitness.getHistoryClient(activity, googleAccount)
                .updateData(request)
                .addOnSuccessListener(succesListener)
                .addOnFailureListener(failureListener);
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Uses the same conversion inputs as saveDistance but writes to the step-count stream. Each
     * method builds its own data set, and neither calls the other.
     */
    public static int saveSteps(Activity activity, CarneoStepList steps, CarneoStep referentStep, CarneoDataDuration duration, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        DataSource stepsDataSource = getStepsDataSource(activity);
        if (stepsDataSource == null) {
            return GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE;
        }
        DataSet stepsDataSet = steps.toGoogleFitStepDataSet(stepsDataSource, referentStep, duration);
        if (stepsDataSet.isEmpty()) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
        DataUpdateRequest request;
        try {
            // The interval is derived from the step points, so it always matches the data set
            // passed to the builder.
            LongInterval dataInterval = getDataInterval(stepsDataSet);
            if (dataInterval == null) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
            request = new DataUpdateRequest.Builder()
                    .setDataSet(stepsDataSet)
                    .setTimeInterval(dataInterval.from, dataInterval.to, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Exception e) {
            return GOOGLE_FIT_RESULT_INCORRECT_REQUEST;
        }
        Fitness.getHistoryClient(activity, googleAccount)
                .updateData(request)
                .addOnSuccessListener(succesListener)
                .addOnFailureListener(failureListener);
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Temperature samples follow the list-interval path used for blood oxygen and heart rate.
     */
    public static int saveTemperatures(Activity activity, CarneoTemperatureList temperatures, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        DataSource temperaturesDataSource = getTemperaturesDataSource(activity);
        if (temperaturesDataSource == null) {
            return GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE;
        }
        // An empty temperature data set returns 128 before an interval is read.
        DataSet temperaturesDataSet = temperatures.toGoogleFitTemperatureDataSet(temperaturesDataSource);
        if (temperaturesDataSet.isEmpty()) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
        DataUpdateRequest request;
        try {
            LongInterval dataInterval = temperatures.getDataInterval();
            if (dataInterval == null) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
            request = new DataUpdateRequest.Builder()
                    .setDataSet(temperaturesDataSet)
                    .setTimeInterval(dataInterval.from, dataInterval.to, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Exception e) {
            return GOOGLE_FIT_RESULT_INCORRECT_REQUEST;
        }
        Fitness.getHistoryClient(activity, googleAccount)
                .updateData(request)
                .addOnSuccessListener(succesListener)
                .addOnFailureListener(failureListener);
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Weight samples follow the same list-interval path as the other health measurements.
     */
    public static int saveWeights(Activity activity, CarneoWeightList weights, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        DataSource weightsDataSource = getWeightsDataSource(activity);
        if (weightsDataSource == null) {
            return GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE;
        }
        // An empty weight data set returns 128 before any request is built.
        DataSet weightsDataSet = weights.toGoogleFitWeightDataSet(weightsDataSource);
        if (weightsDataSet.isEmpty()) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
        DataUpdateRequest request;
        try {
            LongInterval dataInterval = weights.getDataInterval();
            if (dataInterval == null) return GOOGLE_FIT_RESULT_NO_SAVED_DATA;
            request = new DataUpdateRequest.Builder()
                    .setDataSet(weightsDataSet)
                    .setTimeInterval(dataInterval.from, dataInterval.to, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Exception e) {
            return GOOGLE_FIT_RESULT_INCORRECT_REQUEST;
        }
        Fitness.getHistoryClient(activity, googleAccount)
                .updateData(request)
                .addOnSuccessListener(succesListener)
                .addOnFailureListener(failureListener);
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Writes a sleep record as a session through the sessions client rather than the history
     * client. The record builds its own SessionInsertRequest around the sleep data source.
     */
    public static int saveSleep(Activity activity, CarneoSleep sleep, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        DataSource sleepsDataSource = getSleepsDataSource(activity);
        if (sleepsDataSource == null) {
            return GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE;
        }
        SessionInsertRequest request;
        try {
            // Exceptions while the record builds the request return INCORRECT_REQUEST (256).
            request = sleep.getGoogleFitSleepSessionInsertRequest(sleepsDataSource);
        } catch (Exception e) {
            return GOOGLE_FIT_RESULT_INCORRECT_REQUEST;
        }
        // A null request returns IGNORE_DATA (1024), whose message reports the record as invalid,
        // and nothing is sent.
        if (request == null) return GOOGLE_FIT_RESULT_IGNORE_DATA;
        // Sessions are inserted through insertSession, so unlike the history writes no update
        // interval is built here.
        Fitness.getSessionsClient(activity, googleAccount)
                .insertSession(request)
                .addOnSuccessListener(succesListener)
                .addOnFailureListener(failureListener);
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Builds all five data sources before checking any of them, so a single failed builder returns
     * INVALID_DATA_SOURCE (512) with nothing sent. The sport record then combines steps, distance,
     * calories, heart rate and coordinates into one activity session request.
     */
    public static int saveSport(Activity activity, CarneoSport sport, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        DataSource stepsDataSource = getStepsDataSource(activity);
        DataSource distanceDataSource = getDistanceDataSource(activity);
        DataSource caloriesDataSource = getCaloriesDataSource(activity);
        DataSource heartRatesDataSource = getHeartRatesDataSource(activity);
        DataSource coordinatesDataSource = getCoordinatesDataSource(activity);
        if (stepsDataSource == null || distanceDataSource == null || caloriesDataSource == null || heartRatesDataSource == null || coordinatesDataSource == null) {
            return GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE;
        }
        SessionInsertRequest request;
        try {
            // Any exception from the record's request builder returns 256. A null result is
            // handled separately below as 1024.
            request = sport.getGoogleFitActivitySessionInsertRequest(stepsDataSource, distanceDataSource, caloriesDataSource, heartRatesDataSource, coordinatesDataSource);
        } catch (Exception e) {
            return GOOGLE_FIT_RESULT_INCORRECT_REQUEST;
        }
        // As in saveSleep, a null request means the record is ignored and nothing is inserted.
        if (request == null) return GOOGLE_FIT_RESULT_IGNORE_DATA;
        Fitness.getSessionsClient(activity, googleAccount)
                .insertSession(request)
                .addOnSuccessListener(succesListener)
                .addOnFailureListener(failureListener);
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Deletes data of one type within a window that ends now and starts the given number of
     * seconds earlier, using the history client.
     */
    @SuppressWarnings("unused")
    public static int deleteData(Activity activity, DataType dataType, long seconds, OnSuccessListener<Void> succesListener, OnFailureListener failureListener) {
        final FitnessOptions fitnessOptions = getFitnessOptions();
        GoogleSignInAccount googleAccount;
        if (activity == null) {
            return GOOGLE_FIT_RESULT_NO_ACTIVITY;
        }
        googleAccount =  getGoogleAccount(activity, fitnessOptions);
        if (googleAccount == null) {
            return GOOGLE_FIT_RESULT_ACCOUNT_ERROR;
        }
        DataDeleteRequest request;
        try {
            // Both ends of the window are taken from one reading of the clock and expressed as
            // epoch seconds. For seconds = 3600 the window covers the last hour; for seconds = 0
            // its start equals its end.
            ZonedDateTime now = LocalDateTime.now().atZone(ZoneId.systemDefault());
            ZonedDateTime secondsAgo = now.minusSeconds(seconds);
            request = new DataDeleteRequest.Builder()
                    .setTimeInterval(secondsAgo.toEpochSecond(), now.toEpochSecond(), TimeUnit.SECONDS)
                    .addDataType(dataType)
                    .build();
        } catch (Exception e) {
            // Any exception from computing the window or building the request returns 256.
            return GOOGLE_FIT_RESULT_INCORRECT_REQUEST;
        }
        // Deletion runs asynchronously, and its outcome reaches only the listeners.
        Fitness.getHistoryClient(activity, googleAccount)
                .deleteData(request)
                .addOnSuccessListener(succesListener)
                .addOnFailureListener(failureListener);
        return GOOGLE_FIT_RESULT_OK;
    }

    /**
     * Each DataSource getter builds a raw source identified by the app package, one data type and
     * one stream name. Only IllegalArgumentException and IllegalStateException are caught and
     * turned into null, which callers report as INVALID_DATA_SOURCE (512). Callers test the
     * activity for null before calling.
     */
    public static DataSource getBloodOxygenValuesDataSource(Activity activity) {
        try {
            return new DataSource.Builder()
                    .setAppPackageName(activity)
                    .setDataType(HealthDataTypes.TYPE_OXYGEN_SATURATION)
                    .setStreamName(BLOOD_OXYGEN_VALUES_DATA_SOURCE_STREAM_NAME)
                    .setType(DataSource.TYPE_RAW)
                    .build();
        } catch (IllegalArgumentException | IllegalStateException ignored) {
            return null;
        }
    }

    /**
     * Uses a HealthDataTypes type, which also appears in getFitnessOptions, so writes to this
     * source fall within the requested scope.
     */
    public static DataSource getBloodPressuresDataSource(Activity activity) {
        try {
            return new DataSource.Builder()
                    .setAppPackageName(activity)
                    .setDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE)
                    .setStreamName(BLOOD_PRESSURES_DATA_SOURCE_STREAM_NAME)
                    .setType(DataSource.TYPE_RAW)
                    .build();
        } catch (IllegalArgumentException | IllegalStateException ignored) {
            return null;
        }
    }

    /**
     * The calories-expended source is shared by saveCalories and saveSport, so both write to the
     * same stream.
     */
    public static DataSource getCaloriesDataSource(Activity activity) {
        try {
            return new DataSource.Builder()
                    .setAppPackageName(activity)
                    .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                    .setStreamName(CALORIES_DATA_SOURCE_STREAM_NAME)
                    .setType(DataSource.TYPE_RAW)
                    .build();
        } catch (IllegalArgumentException | IllegalStateException ignored) {
            return null;
        }
    }

    /**
     * The distance-delta source is shared by saveDistance and saveSport.
     */
    public static DataSource getDistanceDataSource(Activity activity) {
        try {
            return new DataSource.Builder()
                    .setAppPackageName(activity)
                    .setDataType(DataType.TYPE_DISTANCE_DELTA)
                    .setStreamName(DISTANCES_DATA_SOURCE_STREAM_NAME)
                    .setType(DataSource.TYPE_RAW)
                    .build();
        } catch (IllegalArgumentException | IllegalStateException ignored) {
            return null;
        }
    }

    /**
     * The heart-rate source is shared by saveHeartRates and saveSport.
     */
    public static DataSource getHeartRatesDataSource(Activity activity) {
        try {
            return new DataSource.Builder()
                    .setAppPackageName(activity)
                    .setDataType(DataType.TYPE_HEART_RATE_BPM)
                    .setStreamName(HEART_RATES_DATA_SOURCE_STREAM_NAME)
                    .setType(DataSource.TYPE_RAW)
                    .build();
        } catch (IllegalArgumentException | IllegalStateException ignored) {
            return null;
        }
    }

    /**
     * The step-count-delta source is shared by saveSteps and saveSport, so plain step writes and
     * sport sessions use the same stream.
     */
    public static DataSource getStepsDataSource(Activity activity) {
        try {
            return new DataSource.Builder()
                    .setAppPackageName(activity)
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setStreamName(STEPS_DATA_SOURCE_STREAM_NAME)
                    .setType(DataSource.TYPE_RAW)
                    .build();
        } catch (IllegalArgumentException | IllegalStateException ignored) {
            return null;
        }
    }

    /**
     * The body temperature source is used only by saveTemperatures.
     */
    public static DataSource getTemperaturesDataSource(Activity activity) {
        try {
            return new DataSource.Builder()
                    .setAppPackageName(activity)
                    .setDataType(HealthDataTypes.TYPE_BODY_TEMPERATURE)
                    .setStreamName(TEMPERATURES_DATA_SOURCE_STREAM_NAME)
                    .setType(DataSource.TYPE_RAW)
                    .build();
        } catch (IllegalArgumentException | IllegalStateException ignored) {
            return null;
        }
    }

    /**
     * The weight source is used only by saveWeights.
     */
    public static DataSource getWeightsDataSource(Activity activity) {
        try {
            return new DataSource.Builder()
                    .setAppPackageName(activity)
                    .setDataType(DataType.TYPE_WEIGHT)
                    .setStreamName(WEIGHTS_DATA_SOURCE_STREAM_NAME)
                    .setType(DataSource.TYPE_RAW)
                    .build();
        } catch (IllegalArgumentException | IllegalStateException ignored) {
            return null;
        }
    }

    /**
     * The sleep-segment source is handed to the sleep record, which builds its session request
     * around it.
     */
    public static DataSource getSleepsDataSource(Activity activity) {
        try {
            return new DataSource.Builder()
                    .setAppPackageName(activity)
                    .setDataType(DataType.TYPE_SLEEP_SEGMENT)
                    .setStreamName(SLEEPS_DATA_SOURCE_STREAM_NAME)
                    .setType(DataSource.TYPE_RAW)
                    .build();
        } catch (IllegalArgumentException | IllegalStateException ignored) {
            return null;
        }
    }

    /**
     * The location-sample source is used only by saveSport, for the coordinates of an activity
     * session.
     */
    public static DataSource getCoordinatesDataSource(Activity activity) {
        try {
            return new DataSource.Builder()
                    .setAppPackageName(activity)
                    .setDataType(DataType.TYPE_LOCATION_SAMPLE)
                    .setStreamName(COORDINATES_DATA_SOURCE_STREAM_NAME)
                    .setType(DataSource.TYPE_RAW)
                    .build();
        } catch (IllegalArgumentException | IllegalStateException ignored) {
            return null;
        }
    }

    /**
     * Returns the span from the first point's start to the last point's end in milliseconds, or
     * null for an empty set. It assumes the points are listed in time order. For example, points
     * 1000–2000 and 2000–5000 give 1000–5000.
     */
    public static LongInterval getDataInterval(DataSet dataSet) {
        List<DataPoint> dataPoints = dataSet.getDataPoints();
        if (!dataPoints.isEmpty()) {
            return new LongInterval(dataPoints.get(0).getStartTime(TimeUnit.MILLISECONDS),
                    dataPoints.get(dataPoints.size() - 1).getEndTime(TimeUnit.MILLISECONDS));
        } else {
            return null;
        }
    }

    /**
     * Built fresh on each call, it grants write access to every data type and session kind the
     * save methods use. A type written without being listed here falls outside both the scope
     * connect requests and the one testAvailability checks.
     */
    private static FitnessOptions getFitnessOptions() {
        return FitnessOptions.builder()
                .accessActivitySessions(FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                .addDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE, FitnessOptions.ACCESS_WRITE)
                .addDataType(HealthDataTypes.TYPE_BODY_TEMPERATURE, FitnessOptions.ACCESS_WRITE)
                .addDataType(HealthDataTypes.TYPE_OXYGEN_SATURATION, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                .accessSleepSessions(FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_SLEEP_SEGMENT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_LOCATION_SAMPLE, FitnessOptions.ACCESS_WRITE)
                .build();
    }

    /**
     * Any exception from the lookup becomes null, which each caller reports as ACCOUNT_ERROR (2).
     */
    @Nullable
    private static GoogleSignInAccount getGoogleAccount(Activity activity, FitnessOptions fitnessOptions) {
        try {
            return GoogleSignIn.getAccountForExtension(activity, fitnessOptions);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Formats a result as 0x followed by hexadecimal digits, zero-padded to at least four. Eight
     * zeros are prefixed and the rightmost length characters are kept. So 24 becomes 0x0018, 1024
     * becomes 0x0400, and CONTINUE (-1, hex ffffffff) keeps all eight digits.
     */
    @SuppressWarnings("unused")
    public static String formatErrorCode(int errorCode) {
        String formatedCode = Integer.toHexString(errorCode);
        int length = Math.max(4, formatedCode.length());
        return "0x" + TextUtils.right(("00000000" + formatedCode), length);
    }

    /**
     * Adds one message per set flag in ascending bit order, so 0 gives an empty list and 24 gives
     * the two ACTIVITY_RECOGNITION messages. CONTINUE (-1) sets every bit and yields all eleven
     * messages, even though it is not an error.
     */
    public static List<String> getErrors(int errorCode) {
        List<String> errors = new ArrayList<>();
        if ((errorCode & GOOGLE_FIT_RESULT_NO_ACTIVITY) != 0) errors.add(GOOGLE_FIT_RESULT_TAG + ": No activity.");            // 1
        if ((errorCode & GOOGLE_FIT_RESULT_ACCOUNT_ERROR) != 0) errors.add(GOOGLE_FIT_RESULT_TAG + ": Cannot obtain account.");   // 2
        if ((errorCode & GOOGLE_FIT_RESULT_NO_ACCOUNT_PERMISSION) != 0) errors.add(GOOGLE_FIT_RESULT_TAG + ": No permissions to GoogleSignIn."); // 4
        if ((errorCode & GOOGLE_FIT_RESULT_NO_ACTIVITY_RECOGNITION) != 0) errors.add(GOOGLE_FIT_RESULT_TAG + ": No ACTIVITY_RECOGNITION permission."); // 8
        if ((errorCode & GOOGLE_FIT_RESULT_REQUEST_FOR_ACTIVITY_RECOGNITION) != 0) errors.add(GOOGLE_FIT_RESULT_TAG + ": Should show request for ACTIVITY_RECOGNITION permission."); // 16
        if ((errorCode & GOOGLE_FIT_RESULT_CONNECT_ERROR) != 0) errors.add(GOOGLE_FIT_RESULT_TAG + ": Cannot connect to Google Fit."); // 32
        if ((errorCode & GOOGLE_FIT_RESULT_DISCONNECT_ERROR) != 0) errors.add(GOOGLE_FIT_RESULT_TAG + ": Cannot disconnect from Google Fit."); // 64
        if ((errorCode & GOOGLE_FIT_RESULT_NO_SAVED_DATA) != 0) errors.add(GOOGLE_FIT_RESULT_TAG + ": No data for saving.");    // 128
        if ((errorCode & GOOGLE_FIT_RESULT_INCORRECT_REQUEST) != 0) errors.add(GOOGLE_FIT_RESULT_TAG + ": Cannot build update / delete request.");    // 256
        if ((errorCode & GOOGLE_FIT_RESULT_INVALID_DATA_SOURCE) != 0) errors.add(GOOGLE_FIT_RESULT_TAG + ": DataSource build error. The builder didn't have enough data to build a valid data source."); // 512
        if ((errorCode & GOOGLE_FIT_RESULT_IGNORE_DATA) != 0) errors.add(GOOGLE_FIT_RESULT_TAG + ": Record has invalid data and is ignored."); // 1024
        return errors;
    }
}
