/*
 * Writes a list of contacts from the Flutter side to a connected wearable, picking one of two
 * vendor SDK paths by device model. On the htsmart path the contacts are filtered and sent as one
 * list through a reactive call whose callbacks run on the Android main thread. On the CRP path the
 * contacts are sorted into data writes and avatar writes, and each becomes a task in a
 * SynchronizedExecutor that runs on its own thread. Both paths share the wearable's single contact
 * listener, so those tasks must run one after another. The MethodChannel result only says whether
 * the write was started; the final outcome arrives later as a "writeResult" or "writeError"
 * Flutter event carrying the operation id, with "writeProgress" events in between on the CRP path.
 */
package sk.evdaro.carneo.Managers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPContactConfigInfo;
import com.caltenex.ble.conn.bean.CRPContactInfo;
import com.caltenex.ble.conn.listener.CRPContactListener;
import com.caltenex.ble.conn.listener.CRPFileTransListener;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.WristbandContacts;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sk.evdaro.carneo.Controllers.SynchronizedCallable;
import sk.evdaro.carneo.Controllers.SynchronizedExecutor;
import sk.evdaro.carneo.Controllers.SynchronizedTask;
import sk.evdaro.carneo.Helpers.LogHelper;
import sk.evdaro.carneo.Managers.Device.CommonCrpDevice;
import sk.evdaro.carneo.Managers.Device.CommonHtSmartDevice;
import sk.evdaro.carneo.Managers.Device.Device;
import sk.evdaro.carneo.Managers.Types.Contact;
import sk.evdaro.carneo.Managers.Types.ContactChange;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableManager;
import sk.evdaro.carneo.Managers.Types.htsmart.HtSmartDisposableType;
import sk.evdaro.carneo.R;
import sk.evdaro.carneo.Utils.ImageUtils;

/**
 * Holds no state of its own; each call builds its own queues, counters and bitmaps, and the device
 * and Flutter event bridge come from the DeviceManager passed to the base class.
 */
public final class ContactManager extends BaseManager {
    /**
     * Both constants weight the progress estimate, so one avatar counts as eight contact writes.
     * For example, 3 data writes and 2 avatars give 3 * 2000 + 2 * 16000 = 38000. Each constant is
     * also passed to the SynchronizedTask built for that kind of write.
     */
    static final int CONTACT_DATA_UPDATE_TIME = 2 * 1000;            // Estimated interval in milliseconds for update one contact.
    static final int CONTACT_AVATAR_UPDATE_TIME = 16 * 1000;    // Estimated interval in milliseconds for update one contact avatar.

    ContactManager(DeviceManager deviceManager) {
        super(deviceManager);
    }

    /**
     * The result is answered synchronously. true means the write was queued or needed no work,
     * false means the model or device cannot take contacts, and notImplemented is used for models
     * not handled here. Completion is reported separately through runFlutterEventHandler with
     * operationId.
     */
    void updateContacts(int operationId, final OperateManager operateManager, final DeviceModel model, final ArrayList<Contact> contacts, final boolean clearContacts, MethodChannel.Result result) {
        final Device device = deviceManager.getDevice(model);

        switch (model) {
            case TIK_TOK_2ND_GEN:
            case MATRIXX:
            case ADVENTURE_2ND_GEN:
            case QUEEN:
                // If the registered device is not the htsmart implementation the models expect,
                // the call fails at once without touching any connection.
                if (!(device instanceof CommonHtSmartDevice)) {
                    result.success(false);
                    return;
                }

                final CommonHtSmartDevice htSmartDevice = (CommonHtSmartDevice) device;
                final WristbandManager connection = htSmartDevice.getWristbandManager();
                final HtSmartDisposableManager disposableManager = htSmartDevice.getDisposableManager();
                // Here break has the same effect as return, because nothing follows the switch.
                if (connection == null || disposableManager == null || !connection.isConnected()) {
                    result.success(false);
                    break;
                }

                WristbandConfig config = connection.getWristbandConfig();
                // The wristband firmware must report extended contact support, otherwise the list
                // is refused rather than sent.
                if (config == null || !config.getWristbandVersion().isExtContacts()) {
                    result.success(false);
                    break;
                }

                List<WristbandContacts> contactsList = new ArrayList<>();
                for (Contact c : contacts) {
                    // Null entries, entries with a blank name or number, and entries marked
                    // DELETED are left out. The remaining list is sent whole, so clearContacts and
                    // per-contact changes other than DELETED have no effect on this path.
                    if (c == null || c.getFullName().trim().isEmpty() || c.getPhoneNumber().trim().isEmpty() || (c.getChange() == ContactChange.DELETED))
                        continue;

                    contactsList.add(new WristbandContacts(c.getFullName().trim(), c.getPhoneNumber().trim()));
                }

                // The subscription is stored under the CONTACTS type in the device's disposable
                // manager. Its success and error callbacks run on the main thread and send the
                // final Flutter event.
                disposableManager.set(HtSmartDisposableType.CONTACTS, connection.setContactsList(contactsList)
                                                                               .observeOn(AndroidSchedulers.mainThread())
                                                                               .subscribe(() -> {
                                                                                   deviceManager.runFlutterEventHandler("writeResult", operationId);
                                                                               }, error -> {
                                                                                   deviceManager.runFlutterEventHandler("writeError", operationId);
                                                                               })
                );
                // true is returned before the wristband has confirmed anything; the real outcome
                // comes only through the subscription callbacks above.
                result.success(true);
                break;
            case HEILOO:
            case HEILOO_2ND_GEN:
            case ARTEMIS:
                if (!(device instanceof CommonCrpDevice)) {
                    result.success(false);
                    return;
                }

                final CommonCrpDevice crpDevice = (CommonCrpDevice) device;
                final CRPBleConnection conn = crpDevice.getConnection();
                final CRPContactConfigInfo configInfo = crpDevice.getContactConfigInfo();

                // A device whose contact config reports zero slots is treated the same as one
                // without contact support.
                if (conn == null || configInfo == null || !configInfo.isSupported() || configInfo.getCount() <= 0) {
                    result.success(false);
                    return;
                }

                int maxCount = configInfo.getCount();
                int width = configInfo.getWidth();
                int height = configInfo.getHeight();
                // With no contacts at all, the device's whole contact list is cleared whatever
                // clearContacts says, and success is reported at once without queuing tasks.
                if (contacts == null || contacts.isEmpty()) {
                    conn.clearContact();
                    deviceManager.runFlutterEventHandler("writeResult", operationId);
                    result.success(true);
                    return;
                }

                // Initialize data and make some checks.
                for (int i = 0; i < contacts.size(); i++) {
                    Contact c = contacts.get(i);
                    // Contacts with a blank name or number are not skipped but turned into
                    // deletions of their slot. This changes the caller's Contact objects in place.
                    if (c.getFullName().trim().isEmpty() || c.getPhoneNumber().trim().isEmpty()) {
                        c.setChange(ContactChange.DELETED);
                    }
                }

                final ArrayList<Contact> updateContacts = new ArrayList<>();    // Contact data updates
                final ArrayList<Contact> addAvatars = new ArrayList<>();        // Avatars for adding and modification.

                final HashMap<Integer, Bitmap> avatars = new HashMap<>();

                if (clearContacts) {
                    // The data task treats a DELETED entry with order -1 as "clear all". Adding
                    // this placeholder first makes the wipe run before every other write in the
                    // queue.
                    updateContacts.add(new Contact(0, 0, -1, ContactChange.DELETED, "", "", "", null));
                }

                for (int i = 0; i < contacts.size(); i++) {
                    Contact c = contacts.get(i);
                    ContactChange change = c.getChange();

                    // After a wipe, unchanged contacts would be lost, so they are promoted to
                    // ADDED and written again together with their avatars.
                    if (change == ContactChange.NO_CHANGE && clearContacts) {
                        change = ContactChange.ADDED;
                        c.setChange(change);
                    }

                    if (change != ContactChange.NO_CHANGE) {
                        updateContacts.add(c);
                    }

                    // Only added or modified contacts get an avatar write; deletions need only the
                    // data task.
                    if ((change == ContactChange.ADDED) || (change == ContactChange.MODIFIED)) {
                        addAvatars.add(c);
                    }
                }

                // Prepare avatars; key -1 holds the default avatar.
                if (!addAvatars.isEmpty() && (width > 0) && (height > 0)) {
                    // The default avatar is shaped to the device's size: a circle when width
                    // equals height, otherwise a rectangle. The source bitmap is recycled once the
                    // shaped copy exists.
                    final Bitmap contactDefaultPhoto = ImageUtils.getBitmapFromResource(deviceManager, R.drawable.profile_icon_gray);
                    if (contactDefaultPhoto != null) {
                        avatars.put(-1, (width == height) ? ImageUtils.makeCirclePicture(contactDefaultPhoto, width, 0) : ImageUtils.makeRectanglePicture(contactDefaultPhoto, width, height, 0));
                        contactDefaultPhoto.recycle();
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The decoded photo must be mutable, presumably for the ImageUtils shaping
                    // calls that take it.
                    options.inMutable = true;

                    for (int i = 0; i < addAvatars.size(); i++) {
                        Contact c = addAvatars.get(i);
                        int id = c.getOrder();
                        String data = c.getImageData();

                        // Contacts with a negative order or no image data get no entry here; at
                        // send time they fall back to the default avatar under key -1.
                        if ((id < 0) || (data == null) || data.isEmpty()) {
                            continue;
                        }

                        // A bad Base64 string or undecodable image is ignored, and the contact
                        // falls back to the default avatar as well.
                        try {
                            byte[] photo = Base64.decode(data, Base64.NO_WRAP);
                            Bitmap contactPhoto = BitmapFactory.decodeByteArray(photo, 0, photo.length, options);
                            if (contactPhoto != null) {
                                avatars.put(id, (width == height) ? ImageUtils.makeCirclePicture(contactPhoto, width, 0) : ImageUtils.makeRectanglePicture(contactPhoto, width, height, 0));
                                contactPhoto.recycle();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                // With no bitmap available at all (size unknown, default missing, no decodable
                // photos), avatar tasks are dropped entirely, so they add nothing to the estimate
                // or the queue.
                if (avatars.isEmpty()) {
                    addAvatars.clear();
                }

                // Nothing changed and no avatars to send, so success is reported without starting
                // the executor.
                if (updateContacts.isEmpty() && addAvatars.isEmpty()) {
                    if (clearContacts) {
                        conn.clearContact();
                    }

                    deviceManager.runFlutterEventHandler("writeResult", operationId);
                    result.success(true);
                    return;
                }

                // Prepare writing in sequence
                SynchronizedExecutor updateExecutor = new SynchronizedExecutor();
                // Each task takes its contact by advancing this counter, not by a captured loop
                // index. This relies on the executor calling every task exactly once, in the order
                // added.
                final AtomicInteger updateContactsCounter = new AtomicInteger(0);
                final AtomicInteger avatarCounter = new AtomicInteger(0);
                // With 4 data writes (wipe plus 3 contacts) and 3 avatars: 4 * 2000 + 3 * 16000 =
                // 56000, the denominator for all progress values.
                final int estimatedTime = ((updateContacts.size()) * CONTACT_DATA_UPDATE_TIME) + (addAvatars.size() * CONTACT_AVATAR_UPDATE_TIME);
                // Running sum of the weights of finished tasks; each "writeProgress" value is this
                // sum divided by estimatedTime.
                final AtomicInteger particularProgress = new AtomicInteger(0);

                for (int i = 0; i < updateContacts.size(); i++) {
                    updateExecutor.add(new SynchronizedTask(new SynchronizedCallable() {
                        @Override
                        public Boolean call() {
                            try {
                                Contact c = updateContacts.get(updateContactsCounter.getAndIncrement());
                                int id = c.getOrder();
                                ContactChange change = c.getChange();
                                final SynchronizedCallable callable = this;

                                // The connection holds one contact listener, so each task replaces
                                // the previous one. A late callback from an earlier task therefore
                                // reaches this listener and is filtered by the id check below.
                                conn.setContactListener(new CRPContactListener() {
                                    @Override
                                    public void onSavedSuccess(int contactId) {
                                        if ((id == -1) && (change == ContactChange.DELETED)) {
                                            LogHelper.d("All contact information has been successfully removed (action = " + change + ", result ID = " + contactId + ", expected ID = " + id + ").");
                                        } else {
                                            LogHelper.d("The contact information has been successfully saved (action = " + change + ", result ID = " + contactId + ", expected ID = " + id + ").");
                                        }
                                        // Only a callback for this task's own id completes it. For
                                        // example, the first of 3 data writes in a 38000 estimate
                                        // reports 2000 / 38000 ≈ 0.053.
                                        if (contactId == id) {
                                            double overallProgress = ((double) particularProgress.addAndGet(CONTACT_DATA_UPDATE_TIME)) / estimatedTime;
                                            deviceManager.runFlutterEventHandler("writeProgress", Double.toString(overallProgress));
                                            callable.setFinished();
                                        }
                                    }

                                    @Override
                                    public void onSavedFail(int contactId) {
                                        if ((id == -1) && (change == ContactChange.DELETED)) {
                                            LogHelper.d("All contact information could not be removed (action = " + change + ", result ID = " + contactId + ", expected ID = " + id + ").");
                                        } else {
                                            LogHelper.d("The contact information could not be saved (action = " + change + ", result ID = " + contactId + ", expected ID = " + id + ").");
                                        }
                                        // A failure for a different id is logged but ignored,
                                        // leaving this task waiting.
                                        if (contactId == id) {
                                            callable.setError();
                                        }
                                    }
                                });

                                if ((change == ContactChange.ADDED) || (change == ContactChange.MODIFIED)) {
                                    // Spaces, parentheses, square brackets and hyphens are
                                    // stripped, so "+421 (2) 123-45" is sent as "+421212345".
                                    // Other characters such as '+' are kept.
                                    String phoneNumber = c.getPhoneNumber().replaceAll("[ ()\\[\\]-]", "");

                                    CRPContactInfo contactInfo = new CRPContactInfo();
                                    contactInfo.setId(id);
                                    contactInfo.setAddress(1);
                                    // When the config reports no size, 1 is sent instead of zero
                                    // or a negative value.
                                    contactInfo.setWidth((width > 0) ? width : 1);
                                    contactInfo.setHeight((height > 0) ? height : 1);
                                    contactInfo.setName(c.getFullName());
                                    contactInfo.setNumber(phoneNumber);

                                    LogHelper.d("Writing contact information (action = " + change + ", ID = " + id + ").");
                                    conn.sendContact(contactInfo);
                                } else {
                                    if (change == ContactChange.DELETED) {
                                        // An id of -1 is the clear-all placeholder queued when
                                        // clearContacts is set; any other id deletes just that
                                        // slot.
                                        if (id == -1) {
                                            LogHelper.d("Deleting all contacts.");
                                            conn.clearContact();
                                        } else {
                                            LogHelper.d("Deleting contact information (ID = " + id + ").");
                                            conn.deleteContact(id);
                                        }
                                    } else {
                                        // Any other change value finishes the task at once and
                                        // still adds its weight, so the queue moves on and
                                        // progress stays consistent.
                                        LogHelper.d("Unsupported contact action (action = " + change + ", ID = " + id + ").");

                                        double overallProgress = ((double) particularProgress.addAndGet(CONTACT_DATA_UPDATE_TIME)) / estimatedTime;
                                        deviceManager.runFlutterEventHandler("writeProgress", Double.toString(overallProgress));

                                        callable.setFinished();
                                    }
                                }

                                // The normal path returns false after starting the write, because
                                // completion is signalled later through setFinished or setError
                                // from the listener. The exception path instead marks the error
                                // and returns true.
                                return false;
                            } catch (Exception e) {
                                this.setError();
                                return true;
                            }
                        }
                    }, CONTACT_DATA_UPDATE_TIME, true));
                }

                // Add avatar image to queue for writing.
                for (int i = 0; i < addAvatars.size(); i++) {
                    updateExecutor.add(new SynchronizedTask(new SynchronizedCallable() {
                        @Override
                        public Boolean call() {
                            try {
                                // Same counter scheme as the data tasks, over the avatar list, so
                                // avatar tasks depend on running in the order they were added.
                                Contact c = addAvatars.get(avatarCounter.getAndIncrement());
                                int id = c.getOrder();
                                ContactChange change = c.getChange();
                                final SynchronizedCallable callable = this;

                                conn.setContactListener(new CRPContactListener() {
                                    @Override
                                    public void onSavedSuccess(int contactId) {
                                        LogHelper.d("The contact avatar image has been successfully saved (action = " + change + ", result ID = " + contactId + ", expected ID = " + id + ").");
                                        if (contactId == id) {
                                            double overallProgress = ((double) particularProgress.addAndGet(CONTACT_AVATAR_UPDATE_TIME)) / estimatedTime;
                                            deviceManager.runFlutterEventHandler("writeProgress", Double.toString(overallProgress));
                                            callable.setFinished();
                                        }
                                    }

                                    @Override
                                    public void onSavedFail(int contactId) {
                                        LogHelper.d("The contact avatar image could not be saved (action = " + change + ", result ID = " + contactId + ", expected ID = " + id + ").");
                                        if (contactId == id) {
                                            callable.setError();
                                        }
                                    }
                                });

                                if ((change == ContactChange.ADDED) || (change == ContactChange.MODIFIED)) {
                                    LogHelper.d("Writing contact avatar image (ID = " + id + ").");
                                    // The contact's own bitmap is used if one was decoded,
                                    // otherwise the default under key -1. null means neither
                                    // exists.
                                    Bitmap image = avatars.containsKey(id) ? avatars.get(id) : (avatars.containsKey(-1) ? avatars.get(-1) : null);
                                    if (image != null) {
                                        conn.sendContactAvatar(id, image, 15, new CRPFileTransListener() {
                                            @Override
                                            public void onTransProgressStarting() {
                                                LogHelper.d("Contact avatar image writing (ID = " + id + ") has started (0 %).");
                                            }

                                            @Override
                                            public void onTransProgressChanged(int percent) {
                                                LogHelper.d("Contact avatar image progress (ID = " + id + ") has changed (" + percent + " %).");
                                                // The SDK's percent is clamped to 0..100 so an
                                                // out-of-range report cannot push progress past this
                                                // task's share.
                                                percent = Math.max(0, Math.min(percent, 100));

                                                // Progress inside one avatar is interpolated without
                                                // changing the stored sum. For example, with 6000
                                                // finished and 50 %, (6000 + 8000) / 38000 ≈ 0.368.
                                                // The full 16000 is added only in onSavedSuccess.
                                                double overallProgress = (particularProgress.get() + (((double) percent * CONTACT_AVATAR_UPDATE_TIME) / 100.0)) / estimatedTime;
                                                deviceManager.runFlutterEventHandler("writeProgress", Double.toString(overallProgress));
                                            }

                                            @Override
                                            public void onTransCompleted() {
                                                LogHelper.d("Contact avatar image writing (ID = " + id + ") has been completed (100 %).");
                                            }

                                            @Override
                                            public void onError(int state) {
                                                LogHelper.d("Contact avatar image writing FAILED (ID = " + id + ").");
                                                // A transfer error fails the task directly, without
                                                // the id check used by the contact listener.
                                                callable.setError();
                                            }
                                        });
                                    } else {
                                        // A missing image is not an error: the task counts as done
                                        // with its full weight so progress still reaches the
                                        // estimate.
                                        LogHelper.d("NULL image for contact's avatar (action = " + change + ", ID = " + id + ").");

                                        double overallProgress = ((double) particularProgress.addAndGet(CONTACT_AVATAR_UPDATE_TIME)) / estimatedTime;
                                        deviceManager.runFlutterEventHandler("writeProgress", Double.toString(overallProgress));

                                        callable.setFinished();
                                    }
                                } else {
                                    // Only added or modified contacts are placed in addAvatars, so
                                    // this branch can run only if a change value differs from what
                                    // it was at queue time.
                                    LogHelper.d("Unsupported contact avatar action (action = " + change + ", ID = " + id + ").");

                                    double overallProgress = ((double) particularProgress.addAndGet(CONTACT_AVATAR_UPDATE_TIME)) / estimatedTime;
                                    deviceManager.runFlutterEventHandler("writeProgress", Double.toString(overallProgress));

                                    callable.setFinished();
                                }

                                return false;
                            } catch (Exception e) {
                                this.setError();
                                return true;
                            }
                        }
                    }, CONTACT_AVATAR_UPDATE_TIME, true));
                }

                // Runs once the executor has handled every task. Either a warning or an error
                // produces "writeError", otherwise "writeResult".
                updateExecutor.onFinish = (executor) -> {
                    LogHelper.d("After Contact EXE");
                    LogHelper.d("Contact EXE isFinished: " + executor.isFinished());
                    LogHelper.d("Contact EXE hasWarning: " + executor.hasWarning());
                    LogHelper.d("Contact EXE hasError: " + executor.hasError());

                    // Bitmaps are shared by all avatar tasks, including the default, so they can
                    // only be recycled here, after the last transfer.
                    for (Bitmap b : avatars.values()) {
                        if (b != null) {
                            try {
                                b.recycle();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    // Puts back the device's normal contact listeners, which the tasks had
                    // replaced with their own.
                    crpDevice.setUpDefaultContactListeners();

                    if (executor.hasWarning() || executor.hasError()) {
                        deviceManager.runFlutterEventHandler("writeError", operationId);
                    } else {
                        deviceManager.runFlutterEventHandler("writeResult", operationId);
                    }
                };
                // The queue runs on its own thread, so true is returned right away while the
                // writes continue in the background.
                updateExecutor.startInThread();

                result.success(true);
                break;

            case HERO_MINI :
            case GEAR_2ND_GEN :
            case GEAR :
            case U7 :
            case ESSENTIAL_3_HR :
            case ATHLETE :
            case ADVENTURE :
            case COOLFIT :
            case PHOENIX :
            case PRIME_GTR :
            case PRIME_SLIM :
            case GEAR_SPORT :
            case GEAR_PLATINUM :
            case ESSENTIAL_2_PLUS :
            case HLIFE_PLATINUM :
            case PRIME_PLATINUM :
            case SLIMFIT :
            case PRIME_GTR_WOMAN_2 :
            case PRIME_GTR_WOMAN :
            case SLICKFIT_OXYGEN :
            case HLIFE :
            case SONIQ :
            case GEAR_CUBE :
            case GEAR_DELUXE :
            case TIK_TOK :
            case GEAR_ESSENTIAL :
            case LUXII_ACTIVE :
                // These models have no contact write support, so the request is refused.
                result.success(false);
                break;

            // NONE has no device to write to, so false is returned.
            case NONE:
                result.success(false);
                break;

            // ESSENTIAL_1 and any model not listed are reported as not implemented.
            case ESSENTIAL_1:
            default:
                result.notImplemented();
                break;
        }
    }
}
