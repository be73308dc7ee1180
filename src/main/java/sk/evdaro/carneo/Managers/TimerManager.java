/*
 * Turns Flutter method-channel requests into countdown and stopwatch commands for a
 * Veepoo-protocol watch, choosing the behaviour by device model. Each supported path needs a
 * non-null operateManager.veepoo and answers the channel result right after the commands are
 * queued. Later device callbacks report back through deviceManager.runFlutterEventHandler as
 * "writeError" (with the operationId), "countdownStop" or "countdownValue" events. The stopwatch
 * path reads the whole custom setting, changes only the seconds-display status and writes the
 * whole setting back.
 */
package sk.evdaro.carneo.Managers;

import com.veepoo.protocol.model.enums.ECountDownStatus;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.settings.CountDownSetting;
import com.veepoo.protocol.model.settings.CustomSetting;

import io.flutter.plugin.common.MethodChannel;

import sk.evdaro.carneo.Managers.Types.DeviceModel;

/**
 * Sends countdown and stopwatch commands to the watch by model. Models without the feature answer
 * false, and ESSENTIAL_1 answers notImplemented.
 */
final class TimerManager extends BaseManager {
  TimerManager(DeviceManager deviceManager) { super(deviceManager); }

  // Set countdown
  void setCountdown(
      int operationId,
      OperateManager operateManager,
      DeviceModel deviceModel,
      boolean display,
      int seconds,
      boolean start,
      MethodChannel.Result result) {
    // Only U7, GEAR, GEAR_PLATINUM and GEAR_SPORT get countdown commands; the long list of other
    // named models answers false.
    switch (deviceModel) {
      case ADVENTURE:
      case ADVENTURE_2ND_GEN:
      case ARTEMIS:
      case ATHLETE:
      case GEAR_2ND_GEN:
      case GEAR_CUBE:
      case GEAR_DELUXE:
      case GEAR_ESSENTIAL:
      case HLIFE_PLATINUM:
      case COOLFIT:
      case HEILOO_2ND_GEN:
      case HERO_MINI:
      case HEILOO:
      case HLIFE:
      case MATRIXX:
      case PHOENIX:
      case PRIME_GTR:
      case PRIME_GTR_WOMAN_2:
      case PRIME_GTR_WOMAN:
      case PRIME_PLATINUM:
      case PRIME_SLIM:
      case QUEEN:
      case LUXII_ACTIVE:
      case ESSENTIAL_3_HR:
      case ESSENTIAL_2_PLUS:
      case SONIQ:
      case SLIMFIT:
      case TIK_TOK_2ND_GEN:
      case TIK_TOK:
      case SLICKFIT_OXYGEN:
        result.success(false);
        break;
      case U7:
      case GEAR:
      case GEAR_PLATINUM:
      case GEAR_SPORT:
        // Without a connected protocol object no command can be sent, so the call answers false
        // instead of failing.
        if ((operateManager.veepoo != null)) {
          // Negative seconds are rejected with false, while zero is accepted and raised to one on
          // the next line, so seconds 0 sends a 1-second countdown.
          if ((seconds >= 0)) {
            final int countdownSeconds = Math.max(1, seconds);
            boolean showOnWatch = false;
            final boolean isStop;
            // When starting, a first command carries the caller's display flag with the third
            // argument true, and the main command below then carries false for both. When
            // stopping, only the main command is sent, with the third argument true and
            // showOnWatch copied from display.
            if (start) {
              // When starting, the displayed setting is sent before the actual one
              operateManager.veepoo.settingCountDown(
                  code -> {},
                  new CountDownSetting(countdownSeconds, display, true),
                  countDownData -> {});
              isStop = false;
            } else {
              isStop = true;
              if (display) {
                showOnWatch = true;
              }
            }
            // The first callback receives the write status; any non-zero code is reported to
            // Flutter as "writeError" for this operationId.
            operateManager.veepoo.settingCountDown(
                code -> {
                  if ((code != 0)) {
                    deviceManager.runFlutterEventHandler("writeError", operationId);
                  }
                },
                new CountDownSetting(countdownSeconds, showOnWatch, isStop),
                countDownData -> {
                  // Null or unsuccessful countdown reports are ignored, so no progress or stop
                  // event is raised for them.
                  if ((countDownData == null) || !countDownData.isOprateSuccess()) return;
                  // A countdown run by the app that reaches COUNT_END is reset by sending the
                  // watch's own second count with the third argument true, and Flutter then gets
                  // "countdownStop".
                  if (((!countDownData.isCountDownByWatch())
                      && (countDownData.getStatus() == ECountDownStatus.COUNT_END))) {
                    operateManager.veepoo.settingCountDown(
                        code -> {},
                        new CountDownSetting(
                            countDownData.getCountDownSecondWatch(),
                            display,
                            true),
                        countDownData1 -> {});
                    deviceManager.runFlutterEventHandler("countdownStop", null);
                  } else if ((countDownData.getStatus() == ECountDownStatus.COUNT_ING)) {
                    // Progress is sent as a whole percentage of the watch total. For example,
                    // secWatch 60 and secApp 15 give 15 * 100 / 60 = 25. secApp is clamped to the
                    // range 0..secWatch, and a zero total yields 0 rather than dividing by zero.
                    final int secWatch = Math.max(0, countDownData.getCountDownSecondWatch());
                    final int secApp =
                        Math.max(0, Math.min(countDownData.getCountDownSecondApp(), secWatch));
                    deviceManager.runFlutterEventHandler(
                        "countdownValue", ((secWatch > 0) ? (secApp * 100 / secWatch) : 0));
                  }
                });
            // True only means the commands were queued. Device failures arrive later as events,
            // not through this result.
            result.success(true);
          } else {
            result.success(false);
          }
        } else {
          result.success(false);
        }
        break;
      // ESSENTIAL_1 is answered as not implemented, unlike the models that answer false.
      case ESSENTIAL_1:
        result.notImplemented();
        break;
      default:
        break;
    }
  }

  // Enable or disable the stopwatch on the watch
  void setStopwatch(
      int operationId,
      OperateManager operateManager,
      DeviceModel deviceModel,
      boolean enabled,
      MethodChannel.Result result) {
    // The list of models with the feature is shorter here than for the countdown. GEAR_PLATINUM
    // answers false, leaving U7, GEAR and GEAR_SPORT.
    switch (deviceModel) {
      case ADVENTURE:
      case ADVENTURE_2ND_GEN:
      case ARTEMIS:
      case ATHLETE:
      case GEAR_2ND_GEN:
      case GEAR_CUBE:
      case GEAR_DELUXE:
      case GEAR_ESSENTIAL:
      case HLIFE_PLATINUM:
      case COOLFIT:
      case HEILOO_2ND_GEN:
      case HERO_MINI:
      case HEILOO:
      case HLIFE:
      case MATRIXX:
      case PHOENIX:
      case PRIME_GTR:
      case PRIME_GTR_WOMAN_2:
      case PRIME_GTR_WOMAN:
      case PRIME_PLATINUM:
      case PRIME_SLIM:
      case QUEEN:
      case LUXII_ACTIVE:
      case ESSENTIAL_3_HR:
      case ESSENTIAL_2_PLUS:
      case SONIQ:
      case SLIMFIT:
      case TIK_TOK_2ND_GEN:
      case TIK_TOK:
      case SLICKFIT_OXYGEN:
      case GEAR_PLATINUM:
        result.success(false);
        break;
      case U7:
      case GEAR:
      case GEAR_SPORT:
        if ((operateManager.veepoo != null)) {
          // The write has to start from the values read from the watch, so that every other custom
          // setting is sent back as it was.
          operateManager.veepoo.readCustomSetting(
              code -> {
                if ((code != 0)) {
                  deviceManager.runFlutterEventHandler("writeError", operationId);
                }
              },
              customSettingData -> {
                // Only SUPPORT_OPEN becomes true for these boolean fields; every other status
                // becomes false.
                boolean unit = (customSettingData.getMetricSystem() ==
                    EFunctionStatus.SUPPORT_OPEN);
                boolean is24Hour = customSettingData.is24Hour();
                boolean isAutoHeart = (customSettingData.getAutoHeartDetect() ==
                    EFunctionStatus.SUPPORT_OPEN);
                boolean isAutoBlood = (customSettingData.getAutoBpDetect() ==
                    EFunctionStatus.SUPPORT_OPEN);
                // These statuses are passed to the new setting unchanged, keeping them as the
                // watch reported them.
                final EFunctionStatus isSportRemind = customSettingData.getSportOverRemain();
                final EFunctionStatus isBetweenEleRemind = customSettingData.getVoiceBpHeart();
                final EFunctionStatus isFlashSearchFun = customSettingData.getFindPhoneUi();
                EFunctionStatus isSecDisplay = customSettingData.getSecondsWatch();
                final EFunctionStatus is24HourHeart =
                    customSettingData.getLowSpo2hRemain();
                final EFunctionStatus isListenBloodOxygen =
                    customSettingData.getSkin();
                final EFunctionStatus bracletWistState =
                    customSettingData.getAutoIncall();
                final EFunctionStatus step2Kcal = customSettingData.getAutoHrv();
                final EFunctionStatus callRemind = customSettingData.getDisconnectRemind();
                // Only change the stopwatch state when the watch supports it
                if (isSecDisplay == EFunctionStatus.SUPPORT_OPEN
                    || isSecDisplay == EFunctionStatus.SUPPORT_CLOSE) {
                  // For example, enabled true with a read status of SUPPORT_CLOSE becomes
                  // SUPPORT_OPEN. Any other read status is written back as it was.
                  isSecDisplay = (enabled
                      ? EFunctionStatus.SUPPORT_OPEN
                      : EFunctionStatus.SUPPORT_CLOSE);
                }
                // The second constructor argument is always true and is not taken from the read
                // setting.
                final CustomSetting customSetting =
                    new CustomSetting(
                        unit,
                        true,
                        is24Hour,
                        isAutoHeart,
                        isAutoBlood,
                        isSportRemind,
                        isBetweenEleRemind,
                        isFlashSearchFun,
                        isSecDisplay,
                        is24HourHeart,
                        isListenBloodOxygen,
                        bracletWistState,
                        step2Kcal,
                        callRemind);
                // A failure is reported as "writeError" in two ways: a non-zero transmit code, or
                // a returned status other than SETTING_SUCCESS.
                operateManager.veepoo.changeCustomSetting(
                    code -> {
                      if ((code != 0)) {
                        deviceManager.runFlutterEventHandler(
                            "writeError", operationId);
                      }
                    },
                    customSettingData1 -> {
                      if ((customSettingData1.getStatus() != ECustomStatus.SETTING_SUCCESS)) {
                        deviceManager.runFlutterEventHandler(
                            "writeError", operationId);
                      }
                    },
                    customSetting);
              });
          // This answer is sent before the read callback runs, so true does not mean the stopwatch
          // state was changed.
          result.success(true);
        } else {
          result.success(false);
        }
        break;
      // As in the countdown, ESSENTIAL_1 is answered as not implemented.
      case ESSENTIAL_1:
        result.notImplemented();
        break;
      default:
        break;
    }
  }
}
