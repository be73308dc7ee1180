/*
 * Forwards phone events from the handset to a connected wristband: incoming calls, call endings,
 * SMS/MMS and app notifications are each reformatted and sent through the SDK that matches the
 * connected DeviceModel. The three package-level notify entry points check the enable flags and
 * the connected model, then pass to a private per-event method whose switch builds the payload for
 * that model family (truncation, accent replacement, separators, NUL-terminated UTF-8). The flags
 * and the allowed-platform list are shared state written only by setNotifications, so no
 * notifications are forwarded until that method has stored them for the model in use.
 * setBraceletPhoneHandler wires the band's mute and reject actions back to the phone through
 * CallReceiver.
 */
package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPMessageInfo;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandNotification;
import com.htsmart.wristband2.bean.config.NotificationConfig;
import com.valbelia.command.BLEBluetoothManager;
import com.mediatek.ctrl.notification.NotificationController;
import com.dalvanex.blesdk.encapsulation.ble.SNBLEManager;
import com.dalvanex.blesdk.encapsulation.cmd.SNCMD;
import com.lanriren.ble.base.util.MessPushUtil;
import com.tjdL4.tjdmain.contr.L4Command;
import com.veepoo.protocol.listener.data.IDeviceControlPhoneModelState;
import com.veepoo.protocol.model.datas.FunctionSocailMsgData;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.ESocailMsg;
import com.veepoo.protocol.model.settings.ContentPhoneSetting;
import com.veepoo.protocol.model.settings.ContentSmsSetting;
import com.veepoo.protocol.model.settings.ContentSocailSetting;
import com.zaldevel.ble.ControlBleTools;
import com.zhuoting.health.write.ProtocolWriter;
import com.zjw.zhbraceletsdk.service.NotificationSetting;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartSingleton;
import sk.evdaro.carneo.Managers.Device.CommonKctDevice;
import sk.evdaro.carneo.Managers.Device.CommonQcDevice;
import sk.evdaro.carneo.Managers.Device.CommonTjdDevice;
import sk.evdaro.carneo.Managers.Device.CommonTjdSingleton;
import sk.evdaro.carneo.Managers.Device.CommonZhBraceletDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelDevice;
import sk.evdaro.carneo.Managers.Device.CommonZaldevelSingleton;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Device.HLifeDevice;
import sk.evdaro.carneo.Managers.Device.SlimFitDevice;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.SocialPlatform;
import sk.evdaro.carneo.Managers.Types.hlife.HLifeInformationType;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.Managers.Types.kct.KctMessageType;
import sk.evdaro.carneo.Managers.Types.qc.QcMessageType;
import sk.evdaro.carneo.Managers.Types.zaldevel.ZaldevelSocialPlatform;
import sk.evdaro.carneo.Managers.Types.zhbracelet.ZhBraceletManager;
import sk.evdaro.carneo.Phone.Receivers.CallReceiver;
import sk.evdaro.carneo.Phone.Types.PhoneCallStatus;
import sk.evdaro.carneo.R;
import sk.evdaro.carneo.Utils.TextUtils;

final class PhoneManager extends BaseManager {
   /**
    * Gate read by prepareCallAction; false until setNotifications stores the caller's choice, and
    * forced back to false for the model handled by the ordinal-16 branch.
    */
   private boolean enableCallNotification = false;
   /**
    * Gate read by notifySmsMessage; written only by setNotifications, with the same default and
    * reset rules as the call flag.
    */
   private boolean enableSmsNotification = false;
   /**
    * Master switch for app notifications; notifySocialMessage also requires the platform to be in
    * enableAppNotifications, so both must agree before anything is sent.
    */
   private boolean enableAppNotification = false;
   /**
    * Platforms the user allowed. setNotifications replaces the whole content through clear()
    * followed by addAll(), so entries never pile up across calls; membership is tested with
    * contains().
    */
   private final List<SocialPlatform> enableAppNotifications = new ArrayList<>();

   PhoneManager(DeviceManager owner) {
      super(owner);
   }

   /**
    * Entry point for call state changes. Nothing is sent when call notifications are off or no
    * model is connected; otherwise the call is shown or hidden on the band. displayNumber must not
    * be null because isEmpty() is called on it.
    */
   void prepareCallAction(OperateManager operateManager, PhoneCallStatus status, String phoneNumber, String displayNumber, String displayName) {
      DeviceModel deviceModel = this.deviceManager.getConnectedDeviceModel();
      if (enableCallNotification && deviceModel != DeviceModel.NONE) {
         // A non-empty displayNumber takes the place of the raw phoneNumber, so everything
         // downstream sees the display form of the number.
         if (!displayNumber.isEmpty()) {
            phoneNumber = displayNumber;
         }

         // Only incomingCallStarted shows the caller; every other status goes to
         // braceletHideCaller, which sends something only for some model families.
         if (status == PhoneCallStatus.incomingCallStarted) {
            this.braceletDisplayCaller(operateManager, deviceModel, phoneNumber, displayName);
         } else {
            this.braceletHideCaller(operateManager, deviceModel, phoneNumber, displayName);
         }
      }
   }

   /**
    * Entry point for a received SMS or MMS. It sends only when SMS notifications are enabled and a
    * model is connected.
    */
   void notifySmsMessage(OperateManager operateManager, String phoneNumber, String displayNumber, String displayName, String bodyText, boolean isMms) {
      DeviceModel deviceModel = this.deviceManager.getConnectedDeviceModel();
      if (enableSmsNotification && deviceModel != DeviceModel.NONE) {
         // The display number is used when present and the raw number otherwise, the same
         // precedence as in prepareCallAction.
         this.braceletDisplaySmsMessage(operateManager, deviceModel, !displayNumber.isEmpty() ? displayNumber : phoneNumber, displayName, bodyText, isMms);
      }
   }

   /**
    * Entry point for app notifications. All three conditions must hold, so a platform missing from
    * enableAppNotifications is dropped even when app notifications are on.
    */
   void notifySocialMessage(OperateManager operateManager, SocialPlatform socialPlatform, String socialTitle, String bodyText) {
      DeviceModel deviceModel = this.deviceManager.getConnectedDeviceModel();
      if (enableAppNotification && deviceModel != DeviceModel.NONE && enableAppNotifications.contains(socialPlatform)) {
         this.braceletDisplaySocialMessage(operateManager, deviceModel, socialPlatform, socialTitle, bodyText);
      }
   }

   /**
    * Builds a copy of the text in which each character found in the first lookup string is
    * replaced by the character at the same index in the second string. All other characters pass
    * through unchanged, and the length stays the same.
    */
   private String slimFitCorrectDisplayText(String displayText) {
      int length = displayText.length();
      StringBuilder correctedText = new StringBuilder(length);

      for (int i = 0; i < length; ++i) {
         char currentChar = displayText.charAt(i);
         // Both lookup strings have the same length, so a match index is always valid in the
         // replacement string. For example, "žena" becomes "zena" because 'ž' is found at the same
         // index as 'z'.
         int charIndex = "čďľĺŕřťžČĎĽĹŇŔŘŤŽ".indexOf(currentChar);
         if (charIndex != -1) {
            currentChar = "cdllrrtzCDLLNRRTZ".charAt(charIndex);
         }

         correctedText.append(currentChar);
      }

      return correctedText.toString();
   }

   /**
    * Switches on NotificationConfig flags for the requested categories and returns true if at
    * least one flag was changed, so the caller pushes the config only when needed. Flags are never
    * switched off here: a false argument leaves the existing flag as it is. With no manager,
    * config or firmware version, nothing changes and false is returned.
    */
   private boolean htSmartUpdateNotificationConfig(WristbandManager wristbandManager, NotificationConfig notificationConfig, boolean displayCallNotification, boolean displaySmsNotification, boolean displayAppNotification) {
      boolean isConfigChanged = false;
      if (wristbandManager != null) {
         WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
         // The firmware version is read again further down to decide which extended flags exist,
         // so the method does nothing at all until the version is known.
         if (wristbandConfig != null && wristbandConfig.getWristbandVersion() != null) {
            // Each test-then-set pair marks a change only when the flag was off. If the call flag
            // is already on, a repeat call with the same arguments returns false and causes no
            // write.
            if (displayCallNotification && !notificationConfig.isFlagEnable(0)) {
               notificationConfig.setFlagEnable(0, true);
               isConfigChanged = true;
            }

            if (displaySmsNotification && !notificationConfig.isFlagEnable(1)) {
               notificationConfig.setFlagEnable(1, true);
               isConfigChanged = true;
            }

            // Requesting app notifications switches on a fixed group of flags on every band, plus
            // further groups only when the reported version supports them.
            if (displayAppNotification) {
               if (!notificationConfig.isFlagEnable(2)) {
                  notificationConfig.setFlagEnable(2, true);
                  isConfigChanged = true;
               }

               if (!notificationConfig.isFlagEnable(3)) {
                  notificationConfig.setFlagEnable(3, true);
                  isConfigChanged = true;
               }

               if (!notificationConfig.isFlagEnable(4)) {
                  notificationConfig.setFlagEnable(4, true);
                  isConfigChanged = true;
               }

               if (!notificationConfig.isFlagEnable(8)) {
                  notificationConfig.setFlagEnable(8, true);
                  isConfigChanged = true;
               }

               if (!notificationConfig.isFlagEnable(9)) {
                  notificationConfig.setFlagEnable(9, true);
                  isConfigChanged = true;
               }

               if (!notificationConfig.isFlagEnable(10)) {
                  notificationConfig.setFlagEnable(10, true);
                  isConfigChanged = true;
               }

               if (!notificationConfig.isFlagEnable(12)) {
                  notificationConfig.setFlagEnable(12, true);
                  isConfigChanged = true;
               }

               // This flag and the two pairs below depend on capability checks on the wristband
               // version. On a band that lacks an extension, those flags stay as they were.
               if (wristbandConfig.getWristbandVersion().isExtAncsEmail() && !notificationConfig.isFlagEnable(14)) {
                  notificationConfig.setFlagEnable(14, true);
                  isConfigChanged = true;
               }

               if (wristbandConfig.getWristbandVersion().isExtAncsViberTelegram()) {
                  if (!notificationConfig.isFlagEnable(15)) {
                     notificationConfig.setFlagEnable(15, true);
                     isConfigChanged = true;
                  }

                  if (!notificationConfig.isFlagEnable(16)) {
                     notificationConfig.setFlagEnable(16, true);
                     isConfigChanged = true;
                  }
               }

               if (wristbandConfig.getWristbandVersion().isExtAncsExtra1()) {
                  if (!notificationConfig.isFlagEnable(5)) {
                     notificationConfig.setFlagEnable(5, true);
                     isConfigChanged = true;
                  }

                  if (!notificationConfig.isFlagEnable(6)) {
                     notificationConfig.setFlagEnable(6, true);
                     isConfigChanged = true;
                  }

                  if (!notificationConfig.isFlagEnable(7)) {
                     notificationConfig.setFlagEnable(7, true);
                     isConfigChanged = true;
                  }

                  if (!notificationConfig.isFlagEnable(11)) {
                     notificationConfig.setFlagEnable(11, true);
                     isConfigChanged = true;
                  }

                  if (!notificationConfig.isFlagEnable(13)) {
                     notificationConfig.setFlagEnable(13, true);
                     isConfigChanged = true;
                  }

                  if (!notificationConfig.isFlagEnable(18)) {
                     notificationConfig.setFlagEnable(18, true);
                     isConfigChanged = true;
                  }
               }

               // Flag 31 is switched on together with the app group whenever app notifications are
               // requested, whatever the version capabilities are.
               if (!notificationConfig.isFlagEnable(31)) {
                  notificationConfig.setFlagEnable(31, true);
                  isConfigChanged = true;
               }
            }
         }
      }

      // The caller sends the mutated config to the band only when this is true. The config object
      // is changed in place either way.
      return isConfigChanged;
   }

   /**
    * Shows an incoming caller on the band. It first derives a cleaned name and a fallback display
    * text, then each model family receives its own payload. Models not listed in the switch are
    * ignored.
    */
   private void braceletDisplayCaller(OperateManager operateManager, DeviceModel deviceModel, String phoneNumber, String callerName) {
      CommonTjdSingleton commonTjdSingleton;
      // When both the number and the name are empty, the localized unknown_name text is used. Runs
      // of whitespace then collapse to one space and the result is trimmed, so "  Home \n Office "
      // becomes "Home Office".
      String newMessageContent = (phoneNumber.isEmpty() && callerName.isEmpty() ? this.deviceManager.getResourceText(R.string.unknown_name) : callerName).replaceAll("[\\s]+", " ").trim();
      // displayText falls back to the number when no name is left. With a name of "" and a number
      // of "+421 900", it is "+421 900".
      final String displayText = newMessageContent.isEmpty() ? phoneNumber : newMessageContent;
      switch (deviceModel) {
         case ESSENTIAL_2_PLUS:
         case ESSENTIAL_3_HR:
            commonTjdSingleton = CommonTjdSingleton.getInstance();
            // Sends only after the shared TJD singleton reports that it is internally initialized.
            // Accents are stripped first.
            if (commonTjdSingleton != null && commonTjdSingleton.isInternalInitialized()) {
               L4Command.SendCallInstruction(TextUtils.stripAccents(displayText));
            }
            break;
         case U7:
         case GEAR:
         case GEAR_PLATINUM:
         case GEAR_SPORT:
            if (operateManager.veepoo != null) {
               // Uses the two-argument form when there is no name and the name-plus-number form
               // when there is one. The result callback is ignored.
               ContentPhoneSetting contentPhoneSetting = newMessageContent.isEmpty() ? new ContentPhoneSetting(ESocailMsg.PHONE, phoneNumber) : new ContentPhoneSetting(ESocailMsg.PHONE, newMessageContent, phoneNumber);
               operateManager.veepoo.sendSocialMsgContent(code -> {}, contentPhoneSetting);
            }
            break;
         case SLIMFIT:
            // All three checks must pass: the SDK instance exists, it is initialized and it is
            // connected. Every text goes through slimFitCorrectDisplayText before it is packed
            // into commands.
            if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized() && SNBLEManager.getInstance().isConnected()) {
               List<byte[]> listBytes;
               if (newMessageContent.isEmpty()) {
                  listBytes = SNCMD.getInstance().setCallMessage(slimFitCorrectDisplayText(newMessageContent), slimFitCorrectDisplayText(phoneNumber));
               } else {
                  listBytes = SNCMD.getInstance().setCallMessage(slimFitCorrectDisplayText(phoneNumber), slimFitCorrectDisplayText(newMessageContent));
               }

               if (listBytes != null) {
                  SNBLEManager.getInstance().sendCMD(listBytes);
               }
            }
            break;
         case PHOENIX:
            // The name and number are joined with a newline only when both are non-empty. "Home"
            // and "123" give "Home\n123"; an empty name gives just "123".
            newMessageContent = newMessageContent + (!newMessageContent.isEmpty() && !phoneNumber.isEmpty() ? "\n" : "") + phoneNumber;
            MessPushUtil.pushMsg(QcMessageType.CALL.ordinal(), newMessageContent);
            break;
         case ATHLETE:
            // A missing singleton yields null tools, and then nothing is sent.
            ControlBleTools controlBleTools = CommonZaldevelSingleton.getInstance() != null ? CommonZaldevelSingleton.getInstance().getControlBleTools() : null;
            if (controlBleTools != null) {
               // Sends the number, the cleaned name and the fallback display text as separate
               // fields, with 0 as the first argument.
               controlBleTools.sendSystemNotification(0, phoneNumber, newMessageContent, displayText, null);
            }
            break;
         case HLIFE:
            final HLifeDevice device = HLifeDevice.getInstance();
            if (device != null) {
               // Each field is encoded as UTF-8 with a trailing NUL byte before being framed by
               // writeForInformationNotification.
               byte[] phoneNumberData = (phoneNumber + '\0').getBytes(StandardCharsets.UTF_8);
               byte[] nameData = (newMessageContent + '\0').getBytes(StandardCharsets.UTF_8);

               byte[] writeData = ProtocolWriter.writeForInformationNotification(
                       HLifeInformationType.CALL.toByte(),
                       phoneNumberData,
                       nameData);
               device.write(writeData);
            }
            break;
         case HEILOO:
         case HEILOO_2ND_GEN:
         case ARTEMIS:
         case GEAR_2ND_GEN:
         case LUXII_ACTIVE:
         case SLICKFIT_OXYGEN:
         case PRIME_SLIM:
         case ADVENTURE:
            // The CRP device is looked up per model. Its firmware version, as a number, goes into
            // the message so that the SDK receives it together with the text.
            final CommonCrpDevice commonCrpDevice = CommonCrpDevice.getInstance(deviceModel);
            if (commonCrpDevice != null) {
               final CRPBleConnection bleConnection = commonCrpDevice.getConnection();
               if (bleConnection != null) {
                  int firmwareVersion = commonCrpDevice.getVersionAsNumber();
                  bleConnection.sendMessage(new CRPMessageInfo(displayText, 0, firmwareVersion, false, false));
               }
            }
            break;
         case PRIME_PLATINUM:
            // The call is forwarded only when the kct link exists and reports connect state 3.
            if (operateManager.kct != null && operateManager.kct.getConnectState() == 3) {
               NotificationController controller = NotificationController.getInstance(operateManager.context);
               // Passes the number and the cleaned name, with an empty third field and 1 as the
               // last argument.
               controller.sendCallMessage(phoneNumber, newMessageContent, "", 1);
            }
            break;
         case SONIQ:
         case GEAR_ESSENTIAL:
         case GEAR_DELUXE:
         case GEAR_CUBE:
         case ADVENTURE_2ND_GEN:
         case PRIME_GTR:
         case PRIME_GTR_WOMAN:
         case PRIME_GTR_WOMAN_2:
         case TIK_TOK:
         case TIK_TOK_2ND_GEN:
         case HERO_MINI:
         case QUEEN:
         case MATRIXX:
            // The HtSmart families share one singleton manager. The notification is sent only
            // while the band is connected and a disposable manager is available.
            CommonHtSmartSingleton commonHtSmartSingleton = CommonHtSmartSingleton.getInstance();
            WristbandManager wristbandManager = commonHtSmartSingleton.getWristbandManager();
            HtSmartDisposableManager disposableManager = commonHtSmartSingleton.getDisposableManager();
            if (wristbandManager != null && disposableManager != null && wristbandManager.isConnected()) {
               WristbandNotification wristbandNotification = new WristbandNotification();
               // The name is cut to MAX_MESSAGE_CONTACT_LENGTH and trimmed; an empty text is
               // passed through as it is. If that limit were 10, "Grandparents" would be sent as
               // "Grandparen".
               wristbandNotification.setName(displayText.isEmpty() ? displayText : displayText.substring(0, Math.min(displayText.length(), CommonHtSmartDevice.MAX_MESSAGE_CONTACT_LENGTH)).trim());
               wristbandNotification.setType((byte) 1);
               // The subscription is stored under PHONE_CALL, the same key that braceletHideCaller
               // uses. Success is ignored, and errors are only logged on the main thread.
               disposableManager.set(HtSmartDisposableType.PHONE_CALL,
                       wristbandManager.sendWristbandNotification(wristbandNotification)
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(
                                       () -> {},
                                       throwable -> LogHelper.d("RxJava onError (PHONE_CALL): " + throwable.getMessage())
                               )
               );
            }
            break;
         case COOLFIT:
            if (operateManager.kct != null && operateManager.kct.getConnectState() == 3) {
               // The phoneNumber variable is reused to hold the display text cut to
               // MAX_MESSAGE_LENGTH, and that value is what gets packed.
               phoneNumber = !displayText.isEmpty() ? displayText.substring(0, Math.min(displayText.length(), CommonKctDevice.MAX_MESSAGE_LENGTH)).trim() : displayText;
               // Packing can return null, in which case nothing is written to the band.
               final byte[] kctMessageData = BLEBluetoothManager.BLE_COMMAND_a2d_sendNotificationData_pack(KctMessageType.CALL.ordinal(), phoneNumber);
               if (kctMessageData != null) {
                  operateManager.kct.sendCommand_a2d(kctMessageData);
               }
            }
      };
   }

   /**
    * Tells the band that the call has ended. It handles fewer model families than
    * braceletDisplayCaller; any other model receives nothing.
    */
   private void braceletHideCaller(OperateManager operateManager, DeviceModel deviceModel, String phoneNumber, String callerName) {
      CommonHtSmartSingleton commonHtSmartSingleton;
      // This derivation mirrors braceletDisplayCaller, but only the ATHLETE branch uses
      // displayText.
      String newMessageContent = (phoneNumber.isEmpty() && callerName.isEmpty() ? this.deviceManager.getResourceText(R.string.unknown_name) : callerName).replaceAll("[\\s]+", " ").trim();
      final String displayText = newMessageContent.isEmpty() ? phoneNumber : newMessageContent;
      switch (deviceModel) {
         case SONIQ:
         case GEAR_ESSENTIAL:
         case GEAR_DELUXE:
         case GEAR_CUBE:
         case ADVENTURE_2ND_GEN:
         case PRIME_GTR:
         case PRIME_GTR_WOMAN:
         case PRIME_GTR_WOMAN_2:
         case TIK_TOK:
         case TIK_TOK_2ND_GEN:
         case HERO_MINI:
         case QUEEN:
         case MATRIXX:
            commonHtSmartSingleton = CommonHtSmartSingleton.getInstance();
            WristbandManager wristbandManager = commonHtSmartSingleton.getWristbandManager();
            HtSmartDisposableManager disposableManager = commonHtSmartSingleton.getDisposableManager();
            if (wristbandManager != null && disposableManager != null && wristbandManager.isConnected()) {
               WristbandNotification wristbandNotification = new WristbandNotification();
               // Sends a type-3 notification with no name set, under the same PHONE_CALL key as
               // the display path.
               wristbandNotification.setType((byte) 3);
               disposableManager.set(HtSmartDisposableType.PHONE_CALL,
                       wristbandManager.sendWristbandNotification(wristbandNotification)
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(
                                       () -> {},
                                       throwable -> LogHelper.d("RxJava onError (PHONE_CALL): " + throwable.getMessage())
                               )
               );
            }
            break;
         case HEILOO:
         case HEILOO_2ND_GEN:
         case ARTEMIS:
         case GEAR_2ND_GEN:
         case LUXII_ACTIVE:
         case SLICKFIT_OXYGEN:
         case PRIME_SLIM:
         case ADVENTURE:
            CommonCrpDevice commonCrpDevice = CommonCrpDevice.getInstance(deviceModel);
            if (commonCrpDevice != null) {
               CRPBleConnection bleConnection = commonCrpDevice.getConnection();
               if (bleConnection != null) {
                  // The CRP path needs no text; it issues the SDK's off-hook command on the
                  // current connection.
                  bleConnection.sendCall0ffHook();
               }
            }
            break;
         case U7:
         case GEAR:
         case GEAR_PLATINUM:
         case GEAR_SPORT:
            if (operateManager.veepoo != null) {
               // The veepoo path uses the SDK's offhook-or-idle command and ignores the result
               // code.
               operateManager.veepoo.offhookOrIdlePhone(code -> {});
            }
            break;
         case ATHLETE:
            final ControlBleTools controlBleTools = CommonZaldevelSingleton.getInstance() != null ? CommonZaldevelSingleton.getInstance().getControlBleTools() : null;
            if (controlBleTools != null) {
               // Unlike the display call, which passes 0, this sends type 1 with only the display
               // text filled in.
               controlBleTools.sendSystemNotification(1, "", displayText, "", null);
            }
            break;
         case PHOENIX:
            // The PHOENIX path pushes the INCOMING_CALL_OR_HANG_UP type with a fixed "Cancelled"
            // text.
            MessPushUtil.pushMsg(QcMessageType.INCOMING_CALL_OR_HANG_UP.ordinal(), "Cancelled");
      };
   }

   /**
    * Sends an SMS or MMS to the band. It derives the sender text and message body, then formats
    * them per model family. Models not listed are ignored.
    */
   private void braceletDisplaySmsMessage(OperateManager operateManager, DeviceModel deviceModel, String phoneNumber, String senderName, String messageText, boolean isMms) {
      // Same cleanup as for callers: unknown_name when both the number and the name are empty,
      // whitespace collapsed, and the result trimmed.
      String displayMessageText = (phoneNumber.isEmpty() && senderName.isEmpty() ? this.deviceManager.getResourceText(R.string.unknown_name) : senderName).replaceAll("[\\s]+", " ").trim();
      messageText = messageText.trim();
      String senderText = displayMessageText.isEmpty() ? phoneNumber : displayMessageText;
      // An MMS with no text body is shown with the localized mms_message text, so the band never
      // receives an empty MMS body. An empty SMS stays empty.
      if (messageText.isEmpty() && isMms) {
         messageText = this.deviceManager.getResourceText(R.string.mms_message);
      }

      switch (deviceModel) {
         case ESSENTIAL_2_PLUS:
         case ESSENTIAL_3_HR:
            CommonTjdSingleton commonTjdSingleton = CommonTjdSingleton.getInstance();
            if (commonTjdSingleton != null && commonTjdSingleton.isInternalInitialized()) {
               // The sender and body are sent separately, each with accents stripped.
               L4Command.SendSMSInstruction(TextUtils.stripAccents(senderText), TextUtils.stripAccents(messageText));
            }
            break;
         case U7:
         case GEAR:
         case GEAR_PLATINUM:
         case GEAR_SPORT:
            if (operateManager.veepoo != null) {
               // Chooses the constructor by whether a cleaned name exists; the number is always
               // included.
               ContentSmsSetting contentPhoneSetting = displayMessageText.isEmpty() ? new ContentSmsSetting(ESocailMsg.SMS, phoneNumber, messageText) : new ContentSmsSetting(ESocailMsg.SMS, displayMessageText, phoneNumber, messageText);
               operateManager.veepoo.sendSocialMsgContent(code -> {}, contentPhoneSetting);
            }
            break;
         case SLIMFIT:
            if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized() && SNBLEManager.getInstance().isConnected()) {
               // Sends the name, or the number when there is no name, with accents replaced in
               // both fields.
               List<byte[]> listBytes = SNCMD.getInstance().setSMSMessage(slimFitCorrectDisplayText(!displayMessageText.isEmpty() ? displayMessageText : phoneNumber), slimFitCorrectDisplayText(messageText));
               if (listBytes != null) {
                  SNBLEManager.getInstance().sendCMD(listBytes);
               }
            }
            break;
         case PHOENIX:
            // Uses ": " only when both parts exist. "Home" and "Hi" give "Home: Hi"; an empty body
            // gives "Home".
            String qcMessage = senderText + (!senderText.isEmpty() && !messageText.isEmpty() ? ": " : "") + messageText;
            MessPushUtil.pushMsg(QcMessageType.SMS.ordinal(), qcMessage);
            break;
         case ATHLETE:
            ControlBleTools controlBleTools = CommonZaldevelSingleton.getInstance() != null ? CommonZaldevelSingleton.getInstance().getControlBleTools() : null;
            if (controlBleTools != null) {
               // Sends the raw number, the cleaned name and the body as separate fields, with type
               // 2.
               controlBleTools.sendSystemNotification(2, phoneNumber, displayMessageText, messageText, null);
            }
            break;
         case HLIFE:
            final HLifeDevice device = HLifeDevice.getInstance();
            if (device != null) {
               // The first field carries the literal label "MMS" or "SMS" instead of a number. The
               // second field holds the name and the body separated by a newline, NUL-terminated.
               byte[] phoneNumberData = ((isMms ? "MMS" : "SMS") + '\0').getBytes(StandardCharsets.UTF_8);
               byte[] nameData = (displayMessageText + '\n' + messageText + '\0').getBytes(StandardCharsets.UTF_8);

               byte[] writeData = ProtocolWriter.writeForInformationNotification(
                       HLifeInformationType.SMS.toByte(),
                       phoneNumberData,
                       nameData);
               device.write(writeData);
            }
            break;
         case HEILOO:
         case HEILOO_2ND_GEN:
         case ARTEMIS:
         case GEAR_2ND_GEN:
         case LUXII_ACTIVE:
         case SLICKFIT_OXYGEN:
         case PRIME_SLIM:
         case ADVENTURE:
            final CommonCrpDevice commonCrpDevice = CommonCrpDevice.getInstance(deviceModel);
            if (commonCrpDevice != null) {
               final CRPBleConnection bleConnection = commonCrpDevice.getConnection();
               if (bleConnection != null) {
                  int firmwareVersion = commonCrpDevice.getVersionAsNumber();
                  // The CRP text joins the sender and body with ":" and no space, and type 1 is
                  // passed in place of the 0 used for calls.
                  bleConnection.sendMessage(new CRPMessageInfo(senderText + ":" + messageText, 1, firmwareVersion, false, false));
               }
            }
            break;
         case SONIQ:
         case GEAR_ESSENTIAL:
         case GEAR_DELUXE:
         case GEAR_CUBE:
         case ADVENTURE_2ND_GEN:
         case PRIME_GTR:
         case PRIME_GTR_WOMAN:
         case PRIME_GTR_WOMAN_2:
         case TIK_TOK:
         case TIK_TOK_2ND_GEN:
         case HERO_MINI:
         case QUEEN:
         case MATRIXX:
            CommonHtSmartSingleton commonHtSmartSingleton = CommonHtSmartSingleton.getInstance();
            WristbandManager wristbandManager = commonHtSmartSingleton.getWristbandManager();
            HtSmartDisposableManager disposableManager = commonHtSmartSingleton.getDisposableManager();
            if (wristbandManager != null && disposableManager != null && wristbandManager.isConnected()) {
               // The sender is first cut to MAX_MESSAGE_CONTACT_LENGTH, before the combined length
               // check below.
               if (!senderText.isEmpty()) {
                  senderText = senderText.substring(0, Math.min(senderText.length(), CommonHtSmartDevice.MAX_MESSAGE_CONTACT_LENGTH)).trim();
               }

               // Only these three models have whitespace runs in the body collapsed to single
               // spaces.
               if (deviceModel == DeviceModel.SONIQ || deviceModel == DeviceModel.GEAR_DELUXE || deviceModel == DeviceModel.TIK_TOK) {
                  messageText = messageText.replaceAll("[\\s]+", " ");
               }

               // Sender and content together must fit into the body limit; the content is shortened first
               String contentText = "";
               // If the limit were 20, a 5-character sender with a 30-character body keeps the
               // first 15 body characters. If the sender alone is over the limit, it is cut to the
               // limit and the content stays empty.
               if ((senderText + messageText).length() > CommonHtSmartDevice.MAX_MESSAGE_BODY_LENGTH) {
                  if (senderText.length() > CommonHtSmartDevice.MAX_MESSAGE_BODY_LENGTH) {
                     senderText = senderText.substring(0, CommonHtSmartDevice.MAX_MESSAGE_BODY_LENGTH).trim();
                  } else {
                     // When the sender is exactly at the limit, this takes substring(0, 0), so the
                     // content becomes empty without an exception.
                     contentText = messageText.substring(0, CommonHtSmartDevice.MAX_MESSAGE_BODY_LENGTH - senderText.length()).trim();
                  }
               } else {
                  contentText = messageText;
               }

               WristbandNotification wristbandNotification = new WristbandNotification();
               wristbandNotification.setName(senderText);
               wristbandNotification.setContent(contentText);
               wristbandNotification.setType((byte) 4);
               disposableManager.set(HtSmartDisposableType.PHONE_SMS,
                       wristbandManager.sendWristbandNotification(wristbandNotification)
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(
                                       () -> {},
                                       throwable -> LogHelper.d("RxJava onError (PHONE_SMS): " + throwable.getMessage())
                               )
               );
            }
            break;
         case COOLFIT:
            if (operateManager.kct != null && operateManager.kct.getConnectState() == 3) {
               String kctText = senderText + (!senderText.isEmpty() && !messageText.isEmpty() ? ": " : "") + messageText;
               // The sender and body are joined as in the PHOENIX path, then the combined text is
               // cut to MAX_MESSAGE_LENGTH and trimmed.
               String kctMessage = !kctText.isEmpty() ? kctText.substring(0, Math.min(kctText.length(), CommonKctDevice.MAX_MESSAGE_LENGTH)).trim() : kctText;
               byte[] kctMessageData = BLEBluetoothManager.BLE_COMMAND_a2d_sendNotificationData_pack(KctMessageType.SMS.ordinal(), kctMessage);
               if (kctMessageData != null) {
                  operateManager.kct.sendCommand_a2d(kctMessageData);
               }
            }
            break;
         case PRIME_PLATINUM:
            if (operateManager.kct != null && operateManager.kct.getConnectState() == 3) {
               NotificationController controller = NotificationController.getInstance(operateManager.context);
               // This call takes the message first and the sender second.
               controller.sendSmsMessage(messageText, senderText);
            }
            break;
      };
   }

   /**
    * Sends an app notification. It builds a combined "title: body" text for families that take a
    * single string, while others receive the title and body separately.
    */
   private void braceletDisplaySocialMessage(OperateManager operateManager, DeviceModel deviceModel, SocialPlatform socialPlatform, String socialTitle, String bodyText) {
      // CRP models receive ":" without a following space; all other models get ": ".
      boolean addSpaceAfterColon = deviceModel.isCrpDeviceModel() ? false : true;
      socialTitle = socialTitle.trim();
      bodyText = bodyText.trim();
      // Title "Chat" and body "hi" give "Chat: hi", or "Chat:hi" for CRP. If either part is empty
      // there is no separator, so an empty title gives just "hi".
      String displayMessageText = socialTitle + (socialTitle.isEmpty() || bodyText.isEmpty() ? "" : ":" + (addSpaceAfterColon ? " " : "")) + bodyText;
      switch (deviceModel) {
         case ESSENTIAL_2_PLUS:
         case ESSENTIAL_3_HR:
            CommonTjdSingleton commonTjdSingleton = CommonTjdSingleton.getInstance();
            if (commonTjdSingleton != null && commonTjdSingleton.isInternalInitialized()) {
               // The platform is mapped to the TJD variant, and the title and body are sent
               // separately with accents stripped.
               L4Command.SendPushContent(SocialPlatform.toTjdVariant(socialPlatform), TextUtils.stripAccents(socialTitle), TextUtils.stripAccents(bodyText));
            }
            break;
         case U7:
         case GEAR:
         case GEAR_PLATINUM:
         case GEAR_SPORT:
            if (operateManager.veepoo != null) {
               // The platform is converted with toVeepooVariant; the title and body are passed
               // unchanged apart from trimming.
               ContentSocailSetting contentSocialSetting = new ContentSocailSetting(SocialPlatform.toVeepooVariant(socialPlatform), socialTitle, bodyText);
               operateManager.veepoo.sendSocialMsgContent(code -> {}, contentSocialSetting);
            }
            break;
         case HLIFE:
            final HLifeDevice device = HLifeDevice.getInstance();
            if (device != null) {
               // The first field is the platform's two-character code. The content puts the title
               // on its own line only when the title is non-empty, and both fields are
               // NUL-terminated.
               byte[] platformData = (socialPlatform.get2Chars() + '\0').getBytes(StandardCharsets.UTF_8);
               byte[] contentData = ((!socialTitle.isEmpty() ? socialTitle + "\n" : "") + bodyText + '\0').getBytes(StandardCharsets.UTF_8);

               byte[] writeData = ProtocolWriter.writeForInformationNotification(
                       HLifeInformationType.SOCIAL.toByte(),
                       platformData,
                       contentData);
               device.write(writeData);
            }
            break;
         case SLIMFIT:
            if (SNBLEManager.getInstance() != null && SNBLEManager.getInstance().isSDKInitialized() && SNBLEManager.getInstance().isConnected()) {
               String socialPlatform2Chars = socialPlatform.get2Chars();
               // The title is prefixed with the two-character platform code and ": " when that
               // code is non-empty, and both strings have accents replaced.
               List<byte[]> instructions = SNCMD.getInstance().setAppMessage(
                       slimFitCorrectDisplayText((socialPlatform2Chars.isEmpty() ? "" : socialPlatform2Chars + ": ") + socialTitle),
                       slimFitCorrectDisplayText(bodyText)
               );
               if (instructions != null) {
                  SNBLEManager.getInstance().sendCMD(instructions);
               }
            }
            break;
         case PHOENIX:
            // The QC message type is the ordinal of the platform's QC variant, and the text is the
            // combined displayMessageText.
            MessPushUtil.pushMsg(SocialPlatform.toQcVariant(socialPlatform).ordinal(), displayMessageText);
            break;
         case ATHLETE:
            ControlBleTools controlBleTools = CommonZaldevelSingleton.getInstance() != null ? CommonZaldevelSingleton.getInstance().getControlBleTools() : null;
            if (controlBleTools != null) {
               // The SDK needs an app name and package name, so the platform is first converted to
               // its Zaldevel counterpart.
               ZaldevelSocialPlatform zaldevelSocialPlatform = SocialPlatform.toZaldevelSocialPlatform(socialPlatform);
               controlBleTools.sendAppNotification(zaldevelSocialPlatform.getAppName(), zaldevelSocialPlatform.getAppPackageName(), socialTitle, bodyText, "", null);
            }
            break;
         case HEILOO:
         case HEILOO_2ND_GEN:
         case ARTEMIS:
         case GEAR_2ND_GEN:
         case LUXII_ACTIVE:
         case SLICKFIT_OXYGEN:
         case PRIME_SLIM:
         case ADVENTURE:
            CommonCrpDevice commonCrpDevice = CommonCrpDevice.getInstance(deviceModel);
            if (commonCrpDevice != null) {
               CRPBleConnection bleConnection = commonCrpDevice.getConnection();
               if (bleConnection != null) {
                  // The platform's default name plus ":" is prepended for the one platform checked
                  // by name, or whenever the text already has a colon. "Chat:hi" therefore becomes
                  // "<default name>:Chat:hi", while "hi" is left as it is.
                  displayMessageText = (socialPlatform == SocialPlatform.FLASHSCORE || displayMessageText.indexOf(':') != -1 ? socialPlatform.getDefaultName() + ":" : "") + displayMessageText;
                  int firmwareVersion = commonCrpDevice.getVersionAsNumber();
                  bleConnection.sendMessage(new CRPMessageInfo(displayMessageText, SocialPlatform.toCrpVariant(socialPlatform), firmwareVersion, false, false));
               }
            }
            break;
         case SONIQ:
         case GEAR_ESSENTIAL:
         case GEAR_DELUXE:
         case GEAR_CUBE:
         case ADVENTURE_2ND_GEN:
         case PRIME_GTR:
         case PRIME_GTR_WOMAN:
         case PRIME_GTR_WOMAN_2:
         case TIK_TOK:
         case TIK_TOK_2ND_GEN:
         case HERO_MINI:
         case QUEEN:
         case MATRIXX:
            CommonHtSmartSingleton commonHtSmartSingleton = CommonHtSmartSingleton.getInstance();
            WristbandManager wristbandManager = commonHtSmartSingleton.getWristbandManager();
            HtSmartDisposableManager disposableManager = commonHtSmartSingleton.getDisposableManager();
            if (wristbandManager != null && disposableManager != null && wristbandManager.isConnected()) {
               WristbandNotification wristbandNotification = new WristbandNotification();
               // toHtSmartVariant signals an unmapped platform with -1, and type 4 is used in that
               // case.
               byte socialPlatformB = SocialPlatform.toHtSmartVariant(socialPlatform);
               if (socialPlatformB == -1) {
                  socialPlatformB = 4;
               }

               // The same three models as in the SMS path have whitespace collapsed before
               // truncation.
               if (deviceModel == DeviceModel.SONIQ || deviceModel == DeviceModel.GEAR_DELUXE || deviceModel == DeviceModel.TIK_TOK) {
                  displayMessageText = displayMessageText.replaceAll("[\\s]+", " ");
               }

               // The combined text is cut to MAX_MESSAGE_BODY_LENGTH and trimmed, and no separate
               // name is set.
               wristbandNotification.setContent(displayMessageText.isEmpty() ? displayMessageText : displayMessageText.substring(0, Math.min(displayMessageText.length(), CommonHtSmartDevice.MAX_MESSAGE_BODY_LENGTH)).trim());
               wristbandNotification.setType(socialPlatformB);
               disposableManager.set(HtSmartDisposableType.PHONE_NOTIFICATION,
                       wristbandManager.sendWristbandNotification(wristbandNotification)
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe(
                                       () -> {},
                                       throwable -> LogHelper.d("RxJava onError (PHONE_NOTIFICATION): " + throwable.getMessage())
                               )
               );
            }
            break;
         case COOLFIT:
            if (operateManager.kct != null && operateManager.kct.getConnectState() == 3) {
               // The platform determines the message type through its ordinal, and the text is cut
               // to MAX_MESSAGE_LENGTH first.
               KctMessageType kctMessageType = SocialPlatform.toKctVariant(socialPlatform);
               displayMessageText = !displayMessageText.isEmpty() ? displayMessageText.substring(0, Math.min(displayMessageText.length(), CommonKctDevice.MAX_MESSAGE_LENGTH)).trim() : displayMessageText;
               final byte[] messageData = BLEBluetoothManager.BLE_COMMAND_a2d_sendNotificationData_pack(kctMessageType.ordinal(), displayMessageText);
               if (messageData != null) {
                  operateManager.kct.sendCommand_a2d(messageData);
               }
            }
            break;
      };
   }

   /**
    * Mutes the ringer only while a call is ringing, so a mute request from the band at any other
    * time does nothing.
    */
   private void phoneMute(OperateManager operateManager) {
      if (CallReceiver.isRinging()) {
         CallReceiver.muteRinger(operateManager.context);
      }
   }

   /**
    * Ends the current call through CallReceiver, with no ringing check.
    */
   private void phoneEndCall(OperateManager operateManager) {
      CallReceiver.endCall(operateManager.context);
   }

   /**
    * Registers a listener so that buttons on the band can control the phone. Only the veepoo
    * families register one; for other models this does nothing.
    */
   void setBraceletPhoneHandler(final OperateManager operateManager, DeviceModel deviceModel) {
      switch (deviceModel) {
         case U7:
         case GEAR:
         case GEAR_PLATINUM:
         case GEAR_SPORT:
            if (operateManager.veepoo != null) {
               // Of the listener callbacks, only cliencePhone and rejectPhone act; the
               // push-to-talk, SOS, music and knock callbacks are left empty.
               operateManager.veepoo.settingDeviceControlPhone(new IDeviceControlPhoneModelState() {
                  public void inPttModel() {
                  }

                  public void outPttModel() {
                  }

                  public void sos() {
                  }

                  // Mutes the ringer through the outer instance.
                  public void cliencePhone() {
                     PhoneManager.this.phoneMute(operateManager);
                  }

                  // Ends the call through the outer instance.
                  public void rejectPhone() {
                     PhoneManager.this.phoneEndCall(operateManager);
                  }

                  public void previousMusic() {
                  }

                  public void nextMusic() {
                  }

                  public void knocknotify(int type) {
                  }

                  public void pauseAndPlayMusic() {
                  }
               });
            }
            break;
      };
   }

   /**
    * Stores the user's notification choices for the connected model and replies on the Flutter
    * result. Most families only check that a device of the expected type exists, then copy the
    * flags and platform list into the fields. Veepoo and HtSmart also write the settings to the
    * band, and the ordinal-16 model moves the filtering onto the band instead.
    */
   void setNotifications(int operationId, OperateManager operateManager, DeviceModel deviceModel, boolean displayCallNotification, boolean displaySmsNotification, boolean displayAppNotification, List<SocialPlatform> appNotificationsList, MethodChannel.Result result) {
      switch (deviceModel) {
         case U7:
         case GEAR:
         case GEAR_PLATINUM:
         case GEAR_SPORT:
            if (operateManager.veepoo != null) {
               // Each boolean maps to SUPPORT_OPEN or SUPPORT_CLOSE. All social apps share the
               // single socialStatus; the per-platform list is applied later, in
               // notifySocialMessage.
               EFunctionStatus callStatus = displayCallNotification ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE;
               EFunctionStatus smsStatus = displaySmsNotification ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE;
               EFunctionStatus socialStatus = displayAppNotification ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE;

               FunctionSocailMsgData functionSocailMsgData = new FunctionSocailMsgData();
               functionSocailMsgData.setPhone(callStatus);
               functionSocailMsgData.setMsg(smsStatus);
               functionSocailMsgData.setFacebook(socialStatus);
               functionSocailMsgData.setFlickr(socialStatus);
               functionSocailMsgData.setGmail(socialStatus);
               functionSocailMsgData.setInstagram(socialStatus);
               functionSocailMsgData.setLine(socialStatus);
               functionSocailMsgData.setLinkin(socialStatus);
               functionSocailMsgData.setQq(socialStatus);
               functionSocailMsgData.setSina(socialStatus);
               functionSocailMsgData.setSkype(socialStatus);
               functionSocailMsgData.setSnapchat(socialStatus);
               functionSocailMsgData.setTwitter(socialStatus);
               functionSocailMsgData.setWechat(socialStatus);
               functionSocailMsgData.setWhats(socialStatus);
               functionSocailMsgData.setOther(socialStatus);
               // The fields are updated only when the band answers with code 0. Any other code
               // leaves the old settings in place and raises a "writeError" event carrying
               // operationId.
               operateManager.veepoo.settingSocialMsg(code -> {
                  if (code == 0) {
                     enableCallNotification = displayCallNotification;
                     enableSmsNotification = displaySmsNotification;
                     enableAppNotification = displayAppNotification;
                     enableAppNotifications.clear();
                     enableAppNotifications.addAll(appNotificationsList);
                  } else {
                     deviceManager.runFlutterEventHandler("writeError", operationId);
                  }
               }, socialMsgData -> {}, functionSocailMsgData);
               // success(true) is sent right after the request is issued, before the band has
               // answered, so a later failure is reported only through the writeError event.
               result.success(true);
            } else {
               result.success(false);
            }
            break;
         case ESSENTIAL_2_PLUS:
         case ESSENTIAL_3_HR:
            // This family needs no write to the band; finding the expected device type is enough
            // to accept the settings.
            if (deviceManager.getDevice(deviceModel) instanceof CommonTjdDevice) {
               enableCallNotification = displayCallNotification;
               enableSmsNotification = displaySmsNotification;
               enableAppNotification = displayAppNotification;
               enableAppNotifications.clear();
               enableAppNotifications.addAll(appNotificationsList);
               result.success(true);
            } else {
               result.success(false);
            }
            break;
         case HEILOO:
         case HEILOO_2ND_GEN:
         case ARTEMIS:
         case GEAR_2ND_GEN:
         case LUXII_ACTIVE:
         case SLICKFIT_OXYGEN:
         case PRIME_SLIM:
         case ADVENTURE:
            if (deviceManager.getDevice(deviceModel) instanceof CommonCrpDevice) {
               enableCallNotification = displayCallNotification;
               enableSmsNotification = displaySmsNotification;
               enableAppNotification = displayAppNotification;
               enableAppNotifications.clear();
               enableAppNotifications.addAll(appNotificationsList);
               result.success(true);
            } else {
               result.success(false);
            }
            break;
         case SONIQ:
         case GEAR_ESSENTIAL:
         case GEAR_DELUXE:
         case GEAR_CUBE:
         case ADVENTURE_2ND_GEN:
         case PRIME_GTR:
         case PRIME_GTR_WOMAN:
         case PRIME_GTR_WOMAN_2:
         case TIK_TOK:
         case TIK_TOK_2ND_GEN:
         case HERO_MINI:
         case QUEEN:
         case MATRIXX:
            Device device = deviceManager.getDevice(deviceModel);
            // The fields are stored before anything is sent, and the reply is true even when the
            // band is disconnected and no config is written.
            if (device instanceof CommonHtSmartDevice) {
               enableCallNotification = displayCallNotification;
               enableSmsNotification = displaySmsNotification;
               enableAppNotification = displayAppNotification;
               enableAppNotifications.clear();
               enableAppNotifications.addAll(appNotificationsList);

               CommonHtSmartDevice commonHtSmartDevice = (CommonHtSmartDevice) device;
               WristbandManager wristbandManager = commonHtSmartDevice.getWristbandManager();
               HtSmartDisposableManager disposableManager = commonHtSmartDevice.getDisposableManager();
               if (wristbandManager != null && disposableManager != null && wristbandManager.isConnected()) {
                  WristbandConfig wristbandConfig = wristbandManager.getWristbandConfig();
                  if (wristbandConfig != null) {
                     NotificationConfig notificationConfig = wristbandConfig.getNotificationConfig();
                     // Without a config read from the band, a new default NotificationConfig is
                     // used as the base.
                     if (notificationConfig == null) {
                        notificationConfig = new NotificationConfig();
                     }

                     // The config is sent to the band only if at least one flag was switched on;
                     // the subscription is stored under NOTIFICATION_CONFIG.
                     if (htSmartUpdateNotificationConfig(wristbandManager, notificationConfig, displayCallNotification, displaySmsNotification, displayAppNotification)) {
                        disposableManager.set(HtSmartDisposableType.NOTIFICATION_CONFIG,
                                wristbandManager.setNotificationConfig(notificationConfig)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                () -> {},
                                                throwable -> LogHelper.d("RxJava onError (NOTIFICATION_CONFIG): " + throwable.getMessage())
                                        )
                        );
                     }
                  }
               }

               result.success(true);
            } else {
               result.success(false);
            }
            break;
         case COOLFIT:
         case PRIME_PLATINUM:
            // Only the presence of the kct link is checked here, not its connect state; that state
            // is checked later, when each notification is sent.
            if (operateManager.kct != null) {
               enableCallNotification = displayCallNotification;
               enableSmsNotification = displaySmsNotification;
               enableAppNotification = displayAppNotification;
               enableAppNotifications.clear();
               enableAppNotifications.addAll(appNotificationsList);
               result.success(true);
            } else {
               result.success(false);
            }
            break;
         case SLIMFIT:
            if (deviceManager.getDevice(deviceModel) instanceof SlimFitDevice) {
               enableCallNotification = displayCallNotification;
               enableSmsNotification = displaySmsNotification;
               enableAppNotification = displayAppNotification;
               enableAppNotifications.clear();
               enableAppNotifications.addAll(appNotificationsList);
               result.success(true);
            } else {
               result.success(false);
            }
            break;
         case ATHLETE:
            if (deviceManager.getDevice(deviceModel) instanceof CommonZaldevelDevice) {
               enableCallNotification = displayCallNotification;
               enableSmsNotification = displaySmsNotification;
               enableAppNotification = displayAppNotification;
               enableAppNotifications.clear();
               enableAppNotifications.addAll(appNotificationsList);
               result.success(true);
            } else {
               result.success(false);
            }
            break;
         case PHOENIX:
            if (deviceManager.getDevice(deviceModel) instanceof CommonQcDevice) {
               enableCallNotification = displayCallNotification;
               enableSmsNotification = displaySmsNotification;
               enableAppNotification = displayAppNotification;
               enableAppNotifications.clear();
               enableAppNotifications.addAll(appNotificationsList);
               result.success(true);
            } else {
               result.success(false);
            }
            break;
         case HLIFE:
            if (deviceManager.getDevice(deviceModel) instanceof HLifeDevice) {
               enableCallNotification = displayCallNotification;
               enableSmsNotification = displaySmsNotification;
               enableAppNotification = displayAppNotification;
               enableAppNotifications.clear();
               enableAppNotifications.addAll(appNotificationsList);
               result.success(true);
            } else {
               result.success(false);
            }
            break;
         default:
            // The remaining models are matched by their position in DeviceModel
            switch (deviceModel.ordinal()) {
               // The local flags are cleared and the platform list is emptied, so the notify
               // methods in this class send nothing for this model. The choices go into
               // NotificationSetting instead.
               case 16:
                  // ZhBracelet device: notifications are filtered by the bracelet itself
                  if (deviceManager.getDevice(deviceModel) instanceof CommonZhBraceletDevice) {
                     NotificationSetting notificationSetting = ZhBraceletManager.getNotificationSetting();
                     if (notificationSetting != null) {
                        enableCallNotification = false;
                        enableSmsNotification = false;
                        enableAppNotification = false;
                        enableAppNotifications.clear();
                        notificationSetting.set_call(displayCallNotification);
                        notificationSetting.set_sms(displaySmsNotification);
                        // Call and SMS are always applied. With a null list, the app-specific
                        // settings are left unchanged.
                        if (appNotificationsList != null) {
                           notificationSetting.set_qq(displayAppNotification && appNotificationsList.contains(SocialPlatform.QQ));
                           // This setting follows displayAppNotification alone, with no list
                           // check. The other app settings also require their platform in the
                           // list.
                           notificationSetting.set_wx(displayAppNotification);
                           notificationSetting.set_skype(displayAppNotification && appNotificationsList.contains(SocialPlatform.SKYPE));
                           notificationSetting.set_whatsapp(displayAppNotification && appNotificationsList.contains(SocialPlatform.WHATSAPP));
                           // This setter is switched on when either of the two platforms it checks
                           // is listed.
                           notificationSetting.set_facebook(displayAppNotification && (appNotificationsList.contains(SocialPlatform.FACEBOOK) || appNotificationsList.contains(SocialPlatform.MESSENGER)));
                           notificationSetting.set_linkedin(displayAppNotification && appNotificationsList.contains(SocialPlatform.LINKEDIN));
                           notificationSetting.set_twitter(displayAppNotification && appNotificationsList.contains(SocialPlatform.TWITTER));
                           notificationSetting.set_viber(displayAppNotification && appNotificationsList.contains(SocialPlatform.VIBER));
                           notificationSetting.set_line(displayAppNotification && appNotificationsList.contains(SocialPlatform.LINE));
                        }

                        result.success(true);
                     } else {
                        result.success(false);
                     }
                  } else {
                     result.success(false);
                  }
                  break;
               // Ordinals 0 and 2 answer notImplemented, and other unmatched ordinals fall through
               // without a reply.
               case 0:
               case 2:
                  result.notImplemented();
                  break;
               default:
                  break;
            }
            break;
      }
   }
}
