package sk.evdaro.carneo.Managers;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPElectronicCardCountInfo;
import com.caltenex.ble.conn.bean.CRPElectronicCardInfo;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.ECard;

/**
 * Writes the user's e-cards to the watch. Only HEILOO_2ND_GEN supports this; other known models
 * reply false, and unlisted models reply not implemented.
 */
public final class ECardManager extends BaseManager {

    // constructor
    ECardManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    // update ecards
    void updateECards(int transactionId, OperateManager operateManager, DeviceModel deviceModel, ArrayList<ECard> eCards, MethodChannel.Result result) {
        // get device
        Device device = deviceManager.getDevice(deviceModel);

        // result
        Boolean resultSuccess = false;

        // action by device model
        switch (deviceModel) {
            // crp devices
            case HEILOO_2ND_GEN: {
                // Any other device type, or a missing connection or config, replies false without
                // starting anything.
                if (device instanceof CommonCrpDevice) {
                    // device connection
                    CommonCrpDevice commonDevice = (CommonCrpDevice) device;
                    CRPBleConnection crpConnection = commonDevice.getConnection();

                    // device config
                    CRPElectronicCardCountInfo crpElectronicCardCountInfo = commonDevice.getECardConfigInfo();

                    // valid connection and supported ecards
                    if (crpConnection != null && crpElectronicCardCountInfo != null && crpElectronicCardCountInfo.getCount() > 0) {
                        // The writes run on a background thread, so the true sent below only means
                        // the job was started. The real outcome reaches Flutter later as
                        // "writeResult" or "writeError", tagged with transactionId.
                        SynchronizedExecutor operation = new SynchronizedExecutor();
                        operation.add(new SynchronizedTask(new SynchronizedCallable() {
                            @Override
                            public Boolean call() {
                                // Sorting happens in place, so the caller's eCards list is
                                // reordered. The device reports its count, which is capped at 3;
                                // for example, a count of 5 allows card ids 0 to 2.
                                try {
                                    // sort ecards
                                    Collections.sort(eCards, (ecard1, ecard2)-> Integer.compare(ecard1.getOrder(), ecard2.getOrder()));

                                    // limit to supported ecards count
                                    int countECardsSupported = Math.min(3, crpElectronicCardCountInfo.getCount());

                                    // delete all user ecards by devices support
                                    for (int eCardId = 0; eCardId < countECardsSupported; eCardId++) {
                                        // delete
                                        crpConnection.deleteElectronicCard(eCardId);

                                        // save debug
                                        LogHelper.d("E-card deleted: " + eCardId);

                                        // pause
                                        try { Thread.sleep(200); } catch (InterruptedException e) { }
                                    }

                                    // collect order ecard ids
                                    List<Integer> cardIds = new ArrayList<>();

                                    // add all active ecards
                                    for (ECard eCard : eCards) {
                                        // check by device support
                                        int eCardId = eCard.getOrder();
                                        // The card's order value is used directly as the device
                                        // card id. Cards whose order is at or above the cap are
                                        // skipped. Two cards with the same order are both sent,
                                        // and that id appears twice in the order list.
                                        if (eCardId < countECardsSupported) {
                                            // pause
                                            try { Thread.sleep(600); } catch (InterruptedException e) { }

                                            // create crp ecard
                                            CRPElectronicCardInfo crpElectronicCardInfo = new CRPElectronicCardInfo(eCardId, eCard.getName(), eCard.getUrl());

                                            // add ecard
                                            crpConnection.sendElectronicCard(crpElectronicCardInfo);

                                            // add id
                                            cardIds.add(eCardId);

                                            // save debug
                                            LogHelper.d("E-card saved: " + crpElectronicCardInfo);
                                        }
                                    }

                                    // any ecard found add order
                                    if (!cardIds.isEmpty()) {
                                        // pause
                                        try { Thread.sleep(600); } catch (InterruptedException e) { }

                                        // send ecards order
                                        crpConnection.sendElectronicCardList(cardIds);

                                        // save debug
                                        LogHelper.d("E-cards order: " + cardIds);
                                    }

                                    // finished
                                    setFinished();
                                } catch (Exception exception) {
                                    // Any exception ends the job as an error, so onFinish reports
                                    // "writeError".
                                    setError();
                                }
                                return false;
                            }
                        }, 5000, true));
                        // The handler is set before startInThread, so it is already in place when
                        // the task can finish.
                        operation.onFinish = (executor)-> {
                            // no warning and no error
                            if (!executor.hasWarning() && !executor.hasError()) {
                                // save debug
                                LogHelper.d("E-cards executor success.");

                                // success response
                                deviceManager.runFlutterEventHandler("writeResult", transactionId);
                            } else {
                                // save debug
                                LogHelper.d("E-cards executor error.");

                                // error response
                                deviceManager.runFlutterEventHandler("writeError", transactionId);
                            }
                        };
                        // The method returns right away. With a count of 3, the pauses alone add 3
                        // × 200 ms for deletes, 3 × 600 ms for sends and 600 ms for the order
                        // list, which is 3000 ms. An interrupt only cuts a pause short.
                        operation.startInThread();

                        // success
                        resultSuccess = true;
                    }

                    // return result
                    result.success(resultSuccess);
                } else {
                    // return result
                    result.success(resultSuccess);
                }
                break;
            }

            // devices without ecards support
            case LUXII_ACTIVE:
            case ESSENTIAL_2_PLUS:
            case HLIFE:
            case HLIFE_PLATINUM:
            case SONIQ:
            case ATHLETE:
            case GEAR:
            case TIK_TOK:
            case GEAR_PLATINUM:
            case GEAR_SPORT:
            case ESSENTIAL_3_HR:
            case COOLFIT:
            case PRIME_PLATINUM:
            case SLIMFIT:
            case GEAR_DELUXE:
            case PRIME_GTR:
            case PRIME_GTR_WOMAN:
            case QUEEN:
            case ADVENTURE_2ND_GEN:
            case GEAR_2ND_GEN:
            case PRIME_SLIM:
            case HEILOO:
            case ARTEMIS:
            case PHOENIX:
            case GEAR_CUBE:
            case PRIME_GTR_WOMAN_2:
            case GEAR_ESSENTIAL:
            case TIK_TOK_2ND_GEN:
            case HERO_MINI:
            case MATRIXX:
            case ADVENTURE:
            case SLICKFIT_OXYGEN:
            case U7: {
                // These models have no e-cards, so they reply false rather than not implemented.
                result.success(resultSuccess);
                break;
            }

            // not implemented
            case ESSENTIAL_1:
            // ESSENTIAL_1 and any model not listed above reply not implemented.
            default: {
                result.notImplemented();
                break;
            }

            // no device
            case NONE: {
                // With no device, the reply is false.
                result.success(resultSuccess);
                break;
            }
        }
    }
}
