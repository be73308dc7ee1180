/*
 * Bridges Flutter method-channel calls to GoogleFitUtils, answering each call through its
 * MethodChannel.Result and reporting later outcomes as named Flutter events through the
 * DeviceManager held by BaseManager. The connect, permission and disconnect calls map an integer
 * code from GoogleFitUtils to a boolean reply. saveBatchData picks one data kind from a
 * CarneoSyncDataBundle, wraps each save in a SynchronizedTask added to a fresh
 * SynchronizedExecutor, and runs that executor on its own thread. Each task marks itself finished,
 * warned or failed from the save's return code or its asynchronous callbacks. The executor's
 * onFinish hook then turns those flags into one "googleFitStatus" event.
 */
package sk.evdaro.carneo.Managers;

import android.app.Activity;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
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
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoSyncDataBundle;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoTemperatureList;
import sk.evdaro.carneo.Managers.Types.Carneo.CarneoWeightList;
import sk.evdaro.carneo.Managers.Types.GoogleFitStatusBundle;
import sk.evdaro.carneo.Utils.GoogleFitUtils;

/**
 * Package-private manager whose entry methods take the calling Activity and a
 * MethodChannel.Result, and reply through that Result once per call.
 */
final class GoogleFitManager extends BaseManager {

    /**
     * The DeviceManager passed here is kept by BaseManager and is the deviceManager used below to
     * raise Flutter events.
     */
    GoogleFitManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * Replies true only when GoogleFitUtils.testAvailability returns 0. The
     * errorResolutionRequired flag is passed straight through to it.
     */
    void testAvailability(Activity activity, boolean errorResolutionRequired, MethodChannel.Result result) {
        int retval = GoogleFitUtils.testAvailability(activity, errorResolutionRequired);
        // Any nonzero code is expanded by GoogleFitUtils.getErrors into messages that are logged
        // at debug level only; the caller still receives just false.
        if (retval != 0) {
            List<String> errors = GoogleFitUtils.getErrors(retval);
            for (String err : errors) {
                LogHelper.d(err);
            }
        }
        boolean success = (retval == 0);
        result.success(success);
    }

    /**
     * The reply is true for codes 0 and -1 and false for anything else.
     */
    void connect(Activity activity, String userId, MethodChannel.Result result) {
        int retval = GoogleFitUtils.connect(activity);
        // Code -1 raises "googleFitConnected" at once, with a null payload, before the reply is
        // sent; code 0 raises no event here.
        if (retval == -1) {
            deviceManager.runFlutterEventHandler("googleFitConnected", null);
        }
        boolean success = (retval == 0 || retval == -1);
        result.success(success);
    }

    /**
     * Same code mapping as connect: 0 or -1 gives true, and only -1 raises the
     * "googleFitPermissionsGrant" event straight away.
     */
    void requestPermissions(Activity activity, MethodChannel.Result result) {
        int retval = GoogleFitUtils.requestPermissions(activity);
        if (retval == -1) {
            deviceManager.runFlutterEventHandler("googleFitPermissionsGrant", null);
        }
        boolean success = (retval == 0 || retval == -1);
        result.success(success);
    }

    /**
     * The reply reflects only the immediate return code; the callbacks run later and report
     * through an event instead.
     */
    void disconnect(Activity activity, String userId, MethodChannel.Result result) {
        // The success and failure callbacks raise the same "googleFitDisconnected" event, so
        // Flutter learns that the attempt ended but not whether it succeeded.
        int retval = GoogleFitUtils.disconnect(activity,
            gdr -> {
                deviceManager.runFlutterEventHandler("googleFitDisconnected", null);
            },
            e -> {
                deviceManager.runFlutterEventHandler("googleFitDisconnected", null);
            }
        );
        // Unlike connect and requestPermissions, only code 0 counts as success here; -1 gives
        // false.
        boolean success = (retval == 0);
        result.success(success);
    }

    /**
     * Time argument given to each measurement-list task (steps, distance, calories, heart rate,
     * blood pressure, blood oxygen, temperature, weight), one task per list.
     */
    private static final int MAX_EXEC_MEASUREMENT_TASK_TIME = 5000;
    /**
     * Time argument for each per-record sport task, so a batch of n sports adds n tasks that each
     * get this value.
     */
    private static final int MAX_EXEC_SPORT_TASK_TIME = 2000;
    /**
     * Time argument for each per-record sleep task, handled like the sport tasks.
     */
    private static final int MAX_EXEC_SLEEP_TASK_TIME = 2000;

    /**
     * Saves at most one data kind per call. The kind is the first non-empty list in this order:
     * steps, calories, heart rate, blood pressure, blood oxygen, temperature, weight, sleep,
     * sport. For example, a bundle with both heart-rate and weight records saves only the heart
     * rates, and the weights must come in a later call. The reply is sent as soon as the
     * executor's thread is started. The real outcome arrives later as a "googleFitStatus" event
     * tagged with operationId and deviceId.
     */
    void saveBatchData(final Activity activity, final int operationId, final int deviceId, CarneoSyncDataBundle dataBundle, MethodChannel.Result result) {
        // A new executor per call, so tasks and warning/error flags from different batches never
        // mix.
        final SynchronizedExecutor executor = new SynchronizedExecutor();

        // ids and type stay null when every list in the bundle is empty; in that case no task is
        // added.
        List<Integer> ids = null;
        String type = null;

        // The else-if chain makes the lists mutually exclusive within one call, and the order of
        // the branches sets the priority.
        if (dataBundle.stepList.isNotEmpty()) {
            ids = dataBundle.stepList.getIds();
            type = "step";

            // Steps produce two tasks from the same stepList and previous list: distance is added
            // first, then step counts, and both share the single "step" type and id list in the
            // success status.
            addDistanceExecutorTask(activity, executor, dataBundle.stepList, dataBundle.previousStepList, dataBundle.dataDuration, MAX_EXEC_MEASUREMENT_TASK_TIME);
            addStepExecutorTask(activity, executor, dataBundle.stepList, dataBundle.previousStepList, dataBundle.dataDuration, MAX_EXEC_MEASUREMENT_TASK_TIME);
        } else if (dataBundle.calorieList.isNotEmpty()) {
            ids = dataBundle.calorieList.getIds();
            type = "calorie";

            addCalorieExecutorTask(activity, executor, dataBundle.calorieList, dataBundle.previousCalorieList, dataBundle.dataDuration, MAX_EXEC_MEASUREMENT_TASK_TIME);
        } else if (dataBundle.heartRateList.isNotEmpty()) {
            ids = dataBundle.heartRateList.getIds();
            type = "heartRate";

            addHeartRateExecutorTask(activity, executor, dataBundle.heartRateList, MAX_EXEC_MEASUREMENT_TASK_TIME);
        } else if (dataBundle.bloodPressureList.isNotEmpty()) {
            ids = dataBundle.bloodPressureList.getIds();
            type = "bloodPressure";

            addBloodPressureExecutorTask(activity, executor, dataBundle.bloodPressureList, MAX_EXEC_MEASUREMENT_TASK_TIME);
        } else if (dataBundle.bloodOxygenList.isNotEmpty()) {
            ids = dataBundle.bloodOxygenList.getIds();
            type = "bloodOxygen";

            addBloodOxygenExecutorTask(activity, executor, dataBundle.bloodOxygenList, MAX_EXEC_MEASUREMENT_TASK_TIME);
        } else if (dataBundle.temperatureList.isNotEmpty()) {
            ids = dataBundle.temperatureList.getIds();
            type = "temperature";

            addTemperatureExecutorTask(activity, executor, dataBundle.temperatureList, MAX_EXEC_MEASUREMENT_TASK_TIME);
        } else if (dataBundle.weightList.isNotEmpty()) {
            ids = dataBundle.weightList.getIds();
            type = "weight";

            addWeightExecutorTask(activity, executor, dataBundle.weightList, MAX_EXEC_MEASUREMENT_TASK_TIME);
        } else if (dataBundle.sleepList.isNotEmpty()) {
            ids = dataBundle.sleepList.getIds();
            type = "sleep";

            // Sleep and sport records are saved one by one, so one bad record can be skipped or
            // warned on without dropping the rest of the batch.
            final int recordCount = dataBundle.sleepList.recordsCount();
            for (int i = 0; i < recordCount; i++) {
                // The list's get returns a base type, and the cast relies on sleepList holding
                // CarneoSleep records.
                CarneoSleep sleep = (CarneoSleep) dataBundle.sleepList.get(i);
                addSleepExecutorTask(activity, executor, sleep, MAX_EXEC_SLEEP_TASK_TIME);
            }
        } else if (dataBundle.sportList.isNotEmpty()) {
            ids = dataBundle.sportList.getIds();
            type = "sport";

            final int recordCount = dataBundle.sportList.recordsCount();
            for (int i = 0; i < recordCount; i++) {
                // The same cast rule applies here: sportList is expected to hold CarneoSport
                // records.
                CarneoSport sport = (CarneoSport) dataBundle.sportList.get(i);
                addSportExecutorTask(activity, executor, sport, MAX_EXEC_SPORT_TASK_TIME);
            }
        }

        // Final copies are needed because ids and type are reassigned above, and only effectively
        // final locals can be captured by the onFinish lambda.
        final List<Integer> finalIds = ids;
        final String finalType = type;

        // onFinish must be set before startInThread so that it is in place before the executor
        // finishes.
        executor.onFinish = completedExecutor -> {
            // Warning is checked before error, so an executor with both flags set is reported as a
            // warning.
            if (completedExecutor.hasWarning()) {
                LogHelper.i("GoogleFit Service: Executor warning.");
                // Only operationId and deviceId go into warning and error statuses; the type and
                // ids are sent only on success.
                GoogleFitStatusBundle statusBundle = GoogleFitStatusBundle.warning(operationId, deviceId);
                deviceManager.runFlutterEventHandler("googleFitStatus", statusBundle.toJsonString());
            } else if (completedExecutor.hasError()) {
                LogHelper.i("GoogleFit Service: Executor error.");
                GoogleFitStatusBundle statusBundle = GoogleFitStatusBundle.error(operationId, deviceId);
                deviceManager.runFlutterEventHandler("googleFitStatus", statusBundle.toJsonString());
            } else {
                LogHelper.i("GoogleFit Service: Executor success.");
                // On success Flutter gets the data kind and the ids of the whole saved list. For
                // sleep and sport this includes records that a task skipped as incorrect.
                GoogleFitStatusBundle statusBundle = GoogleFitStatusBundle.success(operationId, deviceId, finalType, finalIds);
                deviceManager.runFlutterEventHandler("googleFitStatus", statusBundle.toJsonString());
            }
        };

        // The tasks run on the executor's own thread, so this method does not block the calling
        // thread.
        executor.startInThread();
        // Always true once the executor has started; it means the batch was accepted, not that it
        // was saved.
        result.success(true);
    }

    /**
     * Each save task follows the same protocol. A return code of 0 means the save is in flight:
     * call returns false and the success or failure callback later marks the task finished. Any
     * other code is handled at once and call returns true.
     */
    private void addBloodOxygenExecutorTask(final Activity activity, SynchronizedExecutor executor, final CarneoBloodOxygenList bloodOxygenList, int time) {
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("GoogleFit Service: Saving blood oxygen records.");
                // The gdr and e lambdas sit inside the anonymous SynchronizedCallable, so their
                // setFinished and setWarning calls act on this same task instance.
                int retval = GoogleFitUtils.saveBloodOxygenValues(activity, bloodOxygenList,
                    gdr -> {
                        List<Integer> ids = bloodOxygenList.getIds();
                        int recordCount = ids.size();
                        // The id range uses only the first and last ids, ordered with min and max,
                        // so it reads low to high in either list order. Example: ids [7, 6, 5] log
                        // "id: 5 -> 7". Middle ids are ignored, so [3, 9, 5] logs "3 -> 5". With
                        // zero records the id part is left out, which also avoids get on an empty
                        // list.
                        LogHelper.i("GoogleFit Service: Saved " + recordCount + " blood oxygen record" + (recordCount != 1 ? "s" : "") + (recordCount > 0 ? ", id: " + Math.min(ids.get(0), ids.get(recordCount - 1)) + " -> " + Math.max(ids.get(0), ids.get(recordCount - 1)) : "") + ".");
                        setFinished();
                    },
                    e -> {
                        // A failed save is recorded as a warning, not an error, and the warning is
                        // set before the task is marked finished.
                        LogHelper.i("GoogleFit Service: Warning: Saving blood oxygen records failed (" + e.getMessage() + ").");
                        setWarning();
                        setFinished();
                    }
                );
                // Only this branch returns false and leaves finishing to the callbacks; every
                // branch below returns true.
                if (retval == 0) {
                    return false;
                } else if (retval == 128) {
                    LogHelper.i("GoogleFit Service: Warning: No blood oxygen record in the batch.");
                    setFinished();
                } else if (retval == 256) {
                    LogHelper.i("GoogleFit Service: Warning: Saving blood oxygen records failed (errNo = " + GoogleFitUtils.formatErrorCode(retval) + ").");
                    setWarning();
                } else {
                    LogHelper.i("GoogleFit Service: Error saving blood oxygen records (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "). The service will be terminated.");
                    setError();
                }
                return true;
            }
        }, time, false));
    }

    /**
     * Blood pressure task; its return codes and callbacks are handled exactly as in the blood
     * oxygen task above.
     */
    private void addBloodPressureExecutorTask(final Activity activity, SynchronizedExecutor executor, final CarneoBloodPressureList bloodPressureList, int time) {
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("GoogleFit Service: Saving blood pressure records.");
                int retval = GoogleFitUtils.saveBloodPressures(activity, bloodPressureList,
                    gdr -> {
                        List<Integer> ids = bloodPressureList.getIds();
                        int recordCount = ids.size();
                        // Logs the same min/max id range of the first and last records as the
                        // blood oxygen success log.
                        LogHelper.i("GoogleFit Service: Saved " + recordCount + " blood pressure record" + (recordCount != 1 ? "s" : "") + (recordCount > 0 ? ", id: " + Math.min(ids.get(0), ids.get(recordCount - 1)) + " -> " + Math.max(ids.get(0), ids.get(recordCount - 1)) : "") + ".");
                        setFinished();
                    },
                    e -> {
                        LogHelper.i("GoogleFit Service: Warning: Saving blood pressure records failed (" + e.getMessage() + ").");
                        setWarning();
                        setFinished();
                    }
                );
                if (retval == 0) {
                    return false;
                } else if (retval == 128) {
                    LogHelper.i("GoogleFit Service: Warning: No blood pressure record in the batch.");
                    setFinished();
                } else if (retval == 256) {
                    LogHelper.i("GoogleFit Service: Warning: Saving blood pressure records failed (errNo = " + GoogleFitUtils.formatErrorCode(retval) + ").");
                    setWarning();
                } else {
                    LogHelper.i("GoogleFit Service: Error saving blood pressure records (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "). The service will be terminated.");
                    setError();
                }
                return true;
            }
        }, time, false));
    }

    /**
     * Calorie task; besides the current list, it passes the previous batch's first record and the
     * data duration to GoogleFitUtils.saveCalories.
     */
    private void addCalorieExecutorTask(final Activity activity, SynchronizedExecutor executor, final CarneoCalorieList calorieList, final CarneoCalorieList previousCalorieList, final CarneoDataDuration dataDuration, int time) {
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("GoogleFit Service: Saving calorie records.");
                // Previous calorie record: the first element of previousCalorieList, or null when
                // that list is null or empty. Either way the current list is still saved.
                CarneoCalorie previousCalorie = (previousCalorieList != null && previousCalorieList.isNotEmpty()) ? (CarneoCalorie) previousCalorieList.get(0) : null;
                int retval = GoogleFitUtils.saveCalories(activity, calorieList, previousCalorie, dataDuration,
                    gdr -> {
                        List<Integer> ids = calorieList.getIds();
                        int recordCount = ids.size();
                        LogHelper.i("GoogleFit Service: Saved " + recordCount + " calorie record" + (recordCount != 1 ? "s" : "") + (recordCount > 0 ? ", id: " + Math.min(ids.get(0), ids.get(recordCount - 1)) + " -> " + Math.max(ids.get(0), ids.get(recordCount - 1)) : "") + ".");
                        setFinished();
                    },
                    e -> {
                        LogHelper.i("GoogleFit Service: Warning: Saving calorie records failed (" + e.getMessage() + ").");
                        setWarning();
                        setFinished();
                    }
                );
                // Same code mapping as the other list tasks: 0 waits for callbacks, 128 finishes
                // quietly, 256 warns, and anything else is an error.
                if (retval == 0) {
                    return false;
                } else if (retval == 128) {
                    LogHelper.i("GoogleFit Service: Warning: No calorie record in the batch.");
                    setFinished();
                } else if (retval == 256) {
                    LogHelper.i("GoogleFit Service: Warning: Saving calorie records failed (errNo = " + GoogleFitUtils.formatErrorCode(retval) + ").");
                    setWarning();
                } else {
                    LogHelper.i("GoogleFit Service: Error saving calorie records (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "). The service will be terminated.");
                    setError();
                }
                return true;
            }
        }, time, false));
    }

    /**
     * Distance task built from the step list. It runs before the step task in the same executor
     * and takes the same previous step and data duration.
     */
    private void addDistanceExecutorTask(final Activity activity, SynchronizedExecutor executor, final CarneoStepList stepList, final CarneoStepList previousStepList, final CarneoDataDuration dataDuration, int time) {
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("GoogleFit Service: Saving distance records.");
                // Previous step is null when previousStepList is null or empty, and otherwise the
                // list's first record.
                CarneoStep previousStep = (previousStepList != null && previousStepList.isNotEmpty()) ? (CarneoStep) previousStepList.get(0) : null;
                int retval = GoogleFitUtils.saveDistance(activity, stepList, previousStep, dataDuration,
                    gdr -> {
                        List<Integer> ids = stepList.getIds();
                        int recordCount = ids.size();
                        // The logged count and range come from stepList, so distance and step logs
                        // show the same ids.
                        LogHelper.i("GoogleFit Service: Saved " + recordCount + " distance record" + (recordCount != 1 ? "s" : "") + (recordCount > 0 ? ", id: " + Math.min(ids.get(0), ids.get(recordCount - 1)) + " -> " + Math.max(ids.get(0), ids.get(recordCount - 1)) : "") + ".");
                        setFinished();
                    },
                    e -> {
                        LogHelper.i("GoogleFit Service: Warning: Saving distance records failed (" + e.getMessage() + ").");
                        setWarning();
                        setFinished();
                    }
                );
                if (retval == 0) {
                    return false;
                } else if (retval == 128) {
                    LogHelper.i("GoogleFit Service: Warning: No distance record in the batch.");
                    setFinished();
                } else if (retval == 256) {
                    LogHelper.i("GoogleFit Service: Warning: Saving distance records failed (errNo = " + GoogleFitUtils.formatErrorCode(retval) + ").");
                    setWarning();
                } else {
                    LogHelper.i("GoogleFit Service: Error saving distance records (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "). The service will be terminated.");
                    setError();
                }
                return true;
            }
        }, time, false));
    }

    /**
     * Heart rate task; like blood pressure, it uses only the current list with no previous record
     * or duration.
     */
    private void addHeartRateExecutorTask(final Activity activity, SynchronizedExecutor executor, final CarneoHeartRateList heartRateList, int time) {
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("GoogleFit Service: Saving heart rate records.");
                int retval = GoogleFitUtils.saveHeartRates(activity, heartRateList,
                    gdr -> {
                        List<Integer> ids = heartRateList.getIds();
                        int recordCount = ids.size();
                        // The plural "s" is added whenever the count is not 1, so zero records log
                        // "0 heart rate records".
                        LogHelper.i("GoogleFit Service: Saved " + recordCount + " heart rate record" + (recordCount != 1 ? "s" : "") + (recordCount > 0 ? ", id: " + Math.min(ids.get(0), ids.get(recordCount - 1)) + " -> " + Math.max(ids.get(0), ids.get(recordCount - 1)) : "") + ".");
                        setFinished();
                    },
                    e -> {
                        LogHelper.i("GoogleFit Service: Warning: Saving heart rate records failed (" + e.getMessage() + ").");
                        setWarning();
                        setFinished();
                    }
                );
                if (retval == 0) {
                    return false;
                } else if (retval == 128) {
                    LogHelper.i("GoogleFit Service: Warning: No heart rate record in the batch.");
                    setFinished();
                } else if (retval == 256) {
                    LogHelper.i("GoogleFit Service: Warning: Saving heart rate records failed (errNo = " + GoogleFitUtils.formatErrorCode(retval) + ").");
                    setWarning();
                } else {
                    LogHelper.i("GoogleFit Service: Error saving heart rate records (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "). The service will be terminated.");
                    setError();
                }
                return true;
            }
        }, time, false));
    }

    /**
     * Step count task. It gets the same stepList, previous step and data duration as the distance
     * task but calls saveSteps.
     */
    private void addStepExecutorTask(final Activity activity, SynchronizedExecutor executor, final CarneoStepList stepList, final CarneoStepList previousStepList, final CarneoDataDuration dataDuration, int time) {
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("GoogleFit Service: Saving step records.");
                // Worked out again here, separately from the distance task, with the same
                // null-or-first rule.
                CarneoStep previousStep = (previousStepList != null && previousStepList.isNotEmpty()) ? (CarneoStep) previousStepList.get(0) : null;
                int retval = GoogleFitUtils.saveSteps(activity, stepList, previousStep, dataDuration,
                    gdr -> {
                        List<Integer> ids = stepList.getIds();
                        int recordCount = ids.size();
                        LogHelper.i("GoogleFit Service: Saved " + recordCount + " step record" + (recordCount != 1 ? "s" : "") + (recordCount > 0 ? ", id: " + Math.min(ids.get(0), ids.get(recordCount - 1)) + " -> " + Math.max(ids.get(0), ids.get(recordCount - 1)) : "") + ".");
                        setFinished();
                    },
                    e -> {
                        LogHelper.i("GoogleFit Service: Warning: Saving step records failed (" + e.getMessage() + ").");
                        setWarning();
                        setFinished();
                    }
                );
                // Each task's flags are its own, so the distance task and this step task can end
                // differently within the same batch.
                if (retval == 0) {
                    return false;
                } else if (retval == 128) {
                    LogHelper.i("GoogleFit Service: Warning: No step record in the batch.");
                    setFinished();
                } else if (retval == 256) {
                    LogHelper.i("GoogleFit Service: Warning: Saving step records failed (errNo = " + GoogleFitUtils.formatErrorCode(retval) + ").");
                    setWarning();
                } else {
                    LogHelper.i("GoogleFit Service: Error saving step records (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "). The service will be terminated.");
                    setError();
                }
                return true;
            }
        }, time, false));
    }

    /**
     * Temperature task, using the same list protocol and return-code handling as the other
     * measurement tasks.
     */
    private void addTemperatureExecutorTask(final Activity activity, SynchronizedExecutor executor, final CarneoTemperatureList temperatureList, int time) {
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("GoogleFit Service: Saving temperature records.");
                int retval = GoogleFitUtils.saveTemperatures(activity, temperatureList,
                    gdr -> {
                        List<Integer> ids = temperatureList.getIds();
                        int recordCount = ids.size();
                        LogHelper.i("GoogleFit Service: Saved " + recordCount + " temperature record" + (recordCount != 1 ? "s" : "") + (recordCount > 0 ? ", id: " + Math.min(ids.get(0), ids.get(recordCount - 1)) + " -> " + Math.max(ids.get(0), ids.get(recordCount - 1)) : "") + ".");
                        setFinished();
                    },
                    e -> {
                        LogHelper.i("GoogleFit Service: Warning: Saving temperature records failed (" + e.getMessage() + ").");
                        setWarning();
                        setFinished();
                    }
                );
                // Code 128 again means an empty batch for this kind and finishes the task without
                // a warning.
                if (retval == 0) {
                    return false;
                } else if (retval == 128) {
                    LogHelper.i("GoogleFit Service: Warning: No temperature record in the batch.");
                    setFinished();
                } else if (retval == 256) {
                    LogHelper.i("GoogleFit Service: Warning: Saving temperature records failed (errNo = " + GoogleFitUtils.formatErrorCode(retval) + ").");
                    setWarning();
                } else {
                    LogHelper.i("GoogleFit Service: Error saving temperature records (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "). The service will be terminated.");
                    setError();
                }
                return true;
            }
        }, time, false));
    }

    /**
     * Weight task, the last of the list-based measurement tasks, with the same return-code
     * handling.
     */
    private void addWeightExecutorTask(final Activity activity, SynchronizedExecutor executor, final CarneoWeightList weightList, int time) {
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("GoogleFit Service: Saving weight records.");
                int retval = GoogleFitUtils.saveWeights(activity, weightList,
                    gdr -> {
                        List<Integer> ids = weightList.getIds();
                        int recordCount = ids.size();
                        LogHelper.i("GoogleFit Service: Saved " + recordCount + " weight record" + (recordCount != 1 ? "s" : "") + (recordCount > 0 ? ", id: " + Math.min(ids.get(0), ids.get(recordCount - 1)) + " -> " + Math.max(ids.get(0), ids.get(recordCount - 1)) : "") + ".");
                        setFinished();
                    },
                    e -> {
                        LogHelper.i("GoogleFit Service: Warning: Saving weight records failed (" + e.getMessage() + ").");
                        setWarning();
                        setFinished();
                    }
                );
                // Code 0 returns false so the task waits for the saveWeights callbacks to call
                // setFinished.
                if (retval == 0) {
                    return false;
                } else if (retval == 128) {
                    LogHelper.i("GoogleFit Service: Warning: No weight record in the batch.");
                    setFinished();
                } else if (retval == 256) {
                    LogHelper.i("GoogleFit Service: Warning: Saving weight records failed (errNo = " + GoogleFitUtils.formatErrorCode(retval) + ").");
                    setWarning();
                } else {
                    LogHelper.i("GoogleFit Service: Error saving weight records (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "). The service will be terminated.");
                    setError();
                }
                return true;
            }
        }, time, false));
    }

    /**
     * Task for one sleep record. Its return codes differ from the list tasks: 1024 (incorrect
     * data) skips the record quietly, while 128 and 256 both count as warnings.
     */
    private void addSleepExecutorTask(final Activity activity, SynchronizedExecutor executor, final CarneoSleep sleep, int time) {
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                // Every sleep log line carries the record's id, because each task covers exactly
                // one record.
                LogHelper.d("GoogleFit Service: Saving sleep record, id: " + sleep.getId() + ".");
                int retval = GoogleFitUtils.saveSleep(activity, sleep,
                    gdr -> {
                        LogHelper.i("GoogleFit Service: Saved sleep record, id: " + sleep.getId() + ".");
                        setFinished();
                    },
                    e -> {
                        LogHelper.i("GoogleFit Service: Warning: Saving sleep record failed (" + e.getMessage() + "), id: " + sleep.getId() + ".");
                        setWarning();
                        setFinished();
                    }
                );
                if (retval == 0) {
                    return false;
                } else if (retval == 1024) {
                    LogHelper.i("GoogleFit Service: Incorrect sleep data, id: " + sleep.getId() + ", skipping.");
                    setFinished();
                } else if (retval == 128 || retval == 256) {
                    LogHelper.i("GoogleFit Service: Warning: Saving sleep record failed (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "), id: " + sleep.getId() + ".");
                    setWarning();
                } else {
                    LogHelper.i("GoogleFit Service: Error saving sleep record (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "), id: " + sleep.getId() + ". The service will be terminated.");
                    setError();
                }
                return true;
            }
        }, time, false));
    }

    /**
     * Task for one sport record, with the same return-code handling as the sleep task.
     */
    private void addSportExecutorTask(final Activity activity, SynchronizedExecutor executor, final CarneoSport sport, int time) {
        executor.add(new SynchronizedTask(new SynchronizedCallable() {
            @Override
            public Boolean call() {
                LogHelper.d("GoogleFit Service: Saving sport record, id: " + sport.getId() + ".");
                int retval = GoogleFitUtils.saveSport(activity, sport,
                    gdr -> {
                        LogHelper.i("GoogleFit Service: Saved sport record, id: " + sport.getId() + ".");
                        setFinished();
                    },
                    e -> {
                        LogHelper.i("GoogleFit Service: Warning: Saving sport record failed (" + e.getMessage() + "), id: " + sport.getId() + ".");
                        setWarning();
                        setFinished();
                    }
                );
                if (retval == 0) {
                    return false;
                } else if (retval == 1024) {
                    LogHelper.i("GoogleFit Service: Incorrect sport data, id: " + sport.getId() + ", skipping.");
                    setFinished();
                } else if (retval == 128 || retval == 256) {
                    LogHelper.i("GoogleFit Service: Warning: Saving sport record failed (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "), id: " + sport.getId() + ".");
                    setWarning();
                } else {
                    LogHelper.i("GoogleFit Service: Error saving sport record (errNo = " + GoogleFitUtils.formatErrorCode(retval) + "), id: " + sport.getId() + ". The service will be terminated.");
                    setError();
                }
                return true;
            }
        }, time, false));
    }

    /**
     * Always replies true without calling GoogleFitUtils or raising any event.
     */
    void test(Activity activity, MethodChannel.Result result) {
        result.success(true);
    }
}
