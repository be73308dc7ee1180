/*
 * Robolectric tests that drive the app through the method calls Flutter makes for display
 * settings, custom dials, watch faces, games, sport files and firmware. A test first sets static
 * flags on the vendor stubs, then start launches an AppHost, starts the service, connects each
 * model it needs and clears the log and Flutter messages, so asserts see only what follows. call
 * sends a method with the model and operation id 7; results come back as messages to Flutter, read
 * with sent and await, and as lines logged under the "watch" tag, read with watchLog. After each
 * test resetWatches destroys the bound service and puts the static flags back.
 */
package sk.evdaro.carneo.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.htsmart.wristband2.WristbandManager;
import com.lanriren.ble.base.communication.CommandHandle;
import com.lanriren.ble.base.communication.file.FileHandle;
import com.lanriren.ble.base.communication.file.PlateEntity;
import com.veepoo.protocol.VPOperateManager;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;
import sk.evdaro.carneo.AppHost;
import sk.evdaro.carneo.Managers.Types.CustomDialTextPosition;
import sk.evdaro.carneo.Managers.Types.CustomDialTextStyle;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.SportType;
import sk.evdaro.carneo.R;

/** Display settings, custom dial, watch faces and firmware upgrade, as Flutter calls them. */
@RunWith(RobolectricTestRunner.class)
public class DisplayJobsTest {
    /**
     * Device model codes as sent in deviceModel; each also sets the last byte of the MAC that
     * start connects.
     */
    static final int GEAR = 6, MATRIXX = 31, HEILOO_2ND_GEN = 29, HLIFE_PLATINUM = 16, ADVENTURE = 22, PHOENIX = 26, TIK_TOK_2ND_GEN = 27, ATHLETE = 35;

    /**
     * Set by start; it stays null in a test that never calls start, and then resetWatches skips
     * the service.
     */
    AppHost host;

    @After
    public void resetWatches() throws Exception {
        if (host != null) { // the vendor singletons outlive the service unless it is destroyed
            // The service is reached through the activity's private boundService field by
            // reflection.
            Field bound = host.activity.getClass().getDeclaredField("boundService");
            bound.setAccessible(true);
            ((DeviceManager) bound.get(host.activity)).onDestroy();
        }
        // These static flags keep their values from one test to the next, so every flag a test
        // turns on is turned off again here.
        VPOperateManager.maxLightLevel = 0;
        WristbandManager.watch.version.extLockScreen = false;
        WristbandManager.watch.version.game = false;
        WristbandManager.watch.version.extDialUpgrade = false;
        WristbandManager.watch.version.sportPush = false;
        CommandHandle.features.mSupportPlate = false;
        CommandHandle.features.mMaxWatchFace = 0;
        // Plates added by a test are dropped so the next one starts with none.
        FileHandle.plates.clear();
    }

    @Test
    public void displaySettingsReachTheWatch() throws Exception {
        // The Veepoo watch's top light level, which brightness 3 maps onto.
        VPOperateManager.maxLightLevel = 5;
        WristbandManager.watch.version.extLockScreen = true;
        start(GEAR, ADVENTURE, TIK_TOK_2ND_GEN, HLIFE_PLATINUM);

        // Each call returns true once accepted; what reached the watch is checked in the log
        // afterwards.
        assertEquals(true, call("displayBrightness", GEAR, "brightness", 3));
        assertEquals(true, call("displayStyle", GEAR, "style", 7));
        assertEquals(true, call("displayIllumination", GEAR, "enabled", 0, "sensitivity", 3, "startHour", 22));
        assertEquals(true, call("displayStyle", ADVENTURE, "style", 2));
        assertEquals(true, call("displayLightDuration", ADVENTURE, "duration", 8));
        assertEquals(true, call("displayLock", TIK_TOK_2ND_GEN, "enabled", 1, "password", "1234"));
        assertEquals(true, call("displaySetMedicalData", HLIFE_PLATINUM, "heartRate", 72, "systolic", 120, "diastolic", 80));
        // Lets queued work on the main looper run for half a second before the log is read.
        AppHost.idle(Duration.ofMillis(500));

        String log = watchLog();
        // Level 3 of 0..3 is the watch's top level 5, half of it rounded at night.
        assertTrue(log, log.contains("settingScreenLight [{\"startHour\":22,\"startMinute\":0,\"endHour\":7,\"endMinute\":0,\"nightLevel\":3,\"dayLevel\":5"));
        assertTrue(log, log.contains("settingScreenStyle [4]")); // clamped to the Gear's last of 5 styles
        // Switched off, a fixed 12:00-12:01 window at level 1 is sent instead of the given one.
        assertTrue(log, log.contains("\"hour\":12,\"minute\":0,\"second\":0},\"endTime\":{\"year\":0,\"month\":0,\"day\":0,\"hour\":12,\"minute\":1,\"second\":0},\"level\":1}"));
        // Style 2 of the ADVENTURE goes out as face 3, and duration 8 is sent unchanged.
        assertTrue(log, log.contains("sendDisplayWatchFace 3\nsendDisplayTime 8\n"));
        // The password "1234" is sent as its character codes, '1' being 49.
        assertTrue(log, log.contains("setLockScreen true [49,50,51,52]"));
        assertTrue(log, log.contains("setMeasureInfo heartRate=72 systolic=120 diastolic=80"));
        // Of all seven calls only one write result reaches Flutter, tagged with operation id 7.
        assertEquals(List.of("writeResult 7"), sent());
    }

    @Test
    public void customDialIsBuiltFromTheImageAndSent() throws Exception {
        start(ADVENTURE);
        // A 400x300 PNG in the app's files directory stands as the user's photo.
        File image = new File(host.app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(true, call("displayCustomStyle", ADVENTURE, "isUserCustomDial", 1, "imageFileName", image.getPath(),
                "updateImage", 1, "color", 0xFF00FF, "timePosition", 1, "overTimeContent", 2, "bellowTimeContent", 3));
        // Up to 8 s are allowed for the upload to end; on timeout the messages so far are shown.
        assertTrue(sent().toString(), await(m -> m.method.equals("upgradeStop"), 8000));

        String log = watchLog();
        // color 0xFF00FF is 16711935 in decimal.
        assertTrue(log, log.contains("sendWatchFaceLayout color=16711935 "));
        assertTrue(log, log.contains("sendDisplayWatchFace 1\n"));
        // A round 360 face and a 200 thumbnail cut from the 400x300 photo.
        assertTrue(log, log.contains("sendWatchFaceBackground 360x360 + 200x200 LZO"));
        List<String> sent = sent();
        // Progress starts with upgradeStart carrying the operation id, then 2 percent, and passes
        // 100 before the stop.
        assertEquals("upgradeStart 7", sent.get(0));
        assertEquals("upgradeProgress 2", sent.get(1));
        assertEquals("upgradeStop null", sent.get(sent.size() - 1));
        assertTrue(sent.toString(), sent.contains("upgradeProgress 100"));
    }

    @Test
    public void watchFacesAreListedAndDeleted() throws Exception {
        // The Phoenix watch reports plate support and room for three faces; face_1 can be deleted
        // and face_2 cannot.
        CommandHandle.features.mSupportPlate = true;
        CommandHandle.features.mMaxWatchFace = 3;
        FileHandle.plates.add(new PlateEntity("face_1", true));
        FileHandle.plates.add(new PlateEntity("face_2", false));
        start(PHOENIX);

        assertEquals(true, call("watchFaceList", PHOENIX));
        assertTrue(await(m -> m.method.equals("watchFaceListResponse"), 5000));
        // The list response is the first message since start cleared them.
        String list = sent().get(0);
        assertTrue(list, list.contains("face_1") && list.contains("face_2"));

        assertEquals(true, call("watchFaceDelete", PHOENIX, "name", "face_1"));
        assertTrue(await(m -> m.method.equals("watchFaceDeleteResponse"), 5000));
        // A face the watch will not delete ends in watchFaceError.
        assertEquals(true, call("watchFaceDelete", PHOENIX, "name", "face_2"));
        assertTrue(await(m -> m.method.equals("watchFaceError"), 5000));
        // Only face_1 left the list.
        assertEquals(List.of("face_2"), names(FileHandle.plates));
        // An empty name is refused before the watch is asked.
        assertEquals(false, call("watchFaceDelete", PHOENIX, "name", ""));
    }

    @Test
    public void firmwareVersionOfCoolFitIsAskedFromTheKctWatch() throws Exception {
        start(4); // COOLFIT
        assertEquals(true, call("firmwareVersion", 4));
        assertTrue(watchLog(), watchLog().contains("kct getFirmwareData []"));
        // The unsupported model gets the string notImplemented back instead of true or false.
        assertEquals("notImplemented", call("firmwareUpgrade", 2)); // ESSENTIAL_1, as in every MS branch
    }

    @Test
    public void firmwareIsUploadedFromTheShippedFile() throws Exception {
        start(ATHLETE);
        assertEquals(true, call("firmwareUpgrade", ATHLETE));
        assertTrue(await(m -> m.method.equals("upgradeStop"), 5000));
        String log = watchLog();
        assertTrue(log, log.contains("getDeviceLargeFileState [true, 1.3.3, ]"));
        assertTrue(log, log.contains("startUploadBigData [ota, 16, true]"));
        // Progress 100 arrives twice before the stop.
        assertEquals(List.of("upgradeStart 7", "upgradeProgress 100", "upgradeProgress 100", "upgradeStop null"), sent());
    }

    @Test
    public void customDialFollowsTheModelAndRefusesWhatItCannotBuild() throws Exception {
        start(HEILOO_2ND_GEN, ADVENTURE);
        new File(host.app.getApplicationInfo().dataDir, "dials").mkdirs(); // Flutter keeps its dials there
        // The model's own default background: a 466 face with a 320 thumbnail, no style switch.
        assertEquals(true, call("displayCustomStyle", HEILOO_2ND_GEN, "isUserCustomDial", 1, "isDefaultImage", 1, "updateImage", 1));
        assertTrue(sent().toString(), await(m -> m.method.equals("upgradeStop"), 8000));
        String log = watchLog();
        assertTrue(log, log.contains("sendWatchFaceBackground 466x466 + 320x320 SIFLI"));
        assertTrue(log, !log.contains("sendDisplayWatchFace"));

        // A photo that is not there ends in upgradeError once started; a missing downloaded dial is refused.
        host.channel.sentToFlutter.clear();
        assertEquals(true, call("displayCustomStyle", ADVENTURE, "isUserCustomDial", 1, "imageFileName", "/nowhere.png"));
        assertTrue(await(m -> m.method.equals("upgradeError"), 2000));
        // The missing photo is found only after upgradeStart, so the error follows it, with 0 as
        // its argument.
        assertEquals(List.of("upgradeStart 7", "upgradeError 0"), sent());
        assertEquals(false, call("displayCustomStyle", ADVENTURE, "binFileName", "/nowhere.bin"));
    }

    @Test
    public void gameIsUploadedToTheTikTok2ndGen() throws Exception {
        // Game support must be set before the TIK_TOK 2nd gen connects.
        WristbandManager.watch.version.game = true;
        start(TIK_TOK_2ND_GEN);
        File game = file("game.bin", new byte[]{1, 2, 3});
        // A game file that is not there is refused before any upload.
        assertEquals(false, call("gameUpload", TIK_TOK_2ND_GEN, "binFileName", "/nowhere.bin", "flag", 1));
        // Flag 200 does not fit a signed byte: 200 - 256 = -56 is what the log shows.
        assertEquals(true, call("gameUpload", TIK_TOK_2ND_GEN, "binFileName", game.getPath(), "flag", 200));
        assertTrue(await(m -> m.method.equals("upgradeStop"), 5000));
        // Only the low byte of the flag reaches the watch.
        assertTrue(watchLog(), watchLog().contains("upgradeGame " + game.getPath() + " -56 (3 bytes)"));
        assertEquals(List.of("upgradeStart 7", "upgradeProgress 100", "upgradeStop null"), sent());
        // ADVENTURE was never connected in this test, and the call is refused.
        assertEquals(false, call("gameUpload", ADVENTURE, "binFileName", game.getPath(), "flag", 1));
    }

    @Test
    public void sportFileIsUploadedToTheMatrixx() throws Exception {
        // Sport push support must be set before the MATRIXX connects.
        WristbandManager.watch.version.sportPush = true;
        start(MATRIXX);
        assertEquals(true, call("sportUpload", MATRIXX, "sportType", SportType.CYCLING.ordinal()));
        assertTrue(sent().toString(), await(m -> m.method.equals("upgradeStop"), 8000));
        // The file lies under a sports directory, named for the model and sport, with a suffix of
        // digits and dashes.
        assertTrue(watchLog(), watchLog().matches("(?s).*upgradeSportPush \\S+/sports/matrixx_cycling--[-0-9]+\\.bin 0 .*"));
    }

    @Test
    public void customDialOfHtSmartWatchIsBuiltFromTheModelTemplate() throws Exception {
        // Dial upgrade support, set before the TIK_TOK 2nd gen connects.
        WristbandManager.watch.version.extDialUpgrade = true;
        start(TIK_TOK_2ND_GEN);
        assertEquals(true, call("displayCustomStyle", TIK_TOK_2ND_GEN, "isUserCustomDial", 1, "isDefaultImage", 1,
                "textStyle", 0, "textPosition", 1)); // WHITE, LEFT
        assertTrue(sent().toString(), await(m -> m.method.equals("upgradeStop"), 8000));
        // WHITE and LEFT choose tik_tok_2_white_left, the same template
        // dialTemplateIsChosenByModelStyleAndPosition expects.
        assertTrue(watchLog(), watchLog().matches("(?s).*upgradeDial \\S+/dials/tik_tok_2_white_left--[-0-9]+\\.bin 0 .*"));
        assertEquals(List.of("upgradeStart 7", "upgradeProgress 100", "upgradeStop null"), sent());
        // A photo of the user's that is not there builds nothing.
        assertEquals(false, call("displayCustomStyle", TIK_TOK_2ND_GEN, "isUserCustomDial", 1, "imageFileName", "/nowhere.png"));
        // The user's photo is what the dial file carries: two photos, two files.
        List<byte[]> dials = new ArrayList<>();
        for (int color : new int[]{0xFFFF0000, 0xFF0000FF}) {
            Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(color);
            // Both rounds write to the same photo.png.
            File image = new File(host.app.getFilesDir(), "photo.png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Log and messages are cleared each round so the regex and await see only this photo's
            // upload.
            ShadowLog.clear();
            host.channel.sentToFlutter.clear();
            assertEquals(true, call("displayCustomStyle", TIK_TOK_2ND_GEN, "isUserCustomDial", 1, "imageFileName", image.getPath()));
            assertTrue(await(m -> m.method.equals("upgradeStop"), 8000));
            Matcher upgrade = Pattern.compile("upgradeDial (\\S+) ").matcher(watchLog());
            assertTrue(watchLog(), upgrade.find());
            // The dial file named in the log is read back from disk.
            dials.add(Files.readAllBytes(new File(upgrade.group(1)).toPath()));
        }
        // 300 x 300 x 4 = 360000 bytes, a raw ARGB copy of the photo; the dial file is larger.
        assertTrue(dials.get(0).length > 300 * 300 * 4);
        // A red and a blue photo must give different files.
        assertFalse(Arrays.equals(dials.get(0), dials.get(1)));
    }

    @Test
    public void phoenixDialsAreDownloadedOrBuiltAndSent() throws Exception {
        CommandHandle.features.mSupportPlate = true;
        // Room for two faces and two already there, so the watch is full; only face_2 can be
        // deleted.
        CommandHandle.features.mMaxWatchFace = 2;
        FileHandle.plates.add(new PlateEntity("face_1", false));
        FileHandle.plates.add(new PlateEntity("face_2", true));
        start(PHOENIX);
        File dial = file("dial.bin", new byte[]{1, 2, 3, 4});
        // A downloaded dial, given with the name it should carry on the watch.
        assertEquals(true, call("displayCustomStyle", PHOENIX, "binFileName", dial.getPath(), "originalName", "face_3"));
        assertTrue(await(m -> m.method.equals("watchFaceListResponse"), 5000));
        // The watch is full: its last deletable face makes room for the new one.
        assertEquals(List.of("face_1", "face_3"), names(FileHandle.plates));
        assertEquals("upgradeStart 7", sent().get(0));
        // The fourth message is the new list, which names face_3.
        assertTrue(sent().toString(), sent().get(3).startsWith("watchFaceListResponse") && sent().get(3).contains("face_3"));

        // Cleared so the next await does not stop at the first upload's messages.
        host.channel.sentToFlutter.clear();
        ShadowLog.clear();
        assertEquals(true, call("displayCustomStyle", PHOENIX, "isUserCustomDial", 1, "isDefaultImage", 1, "updateImage", 1,
                "color", 0x102030, "brightness", 50, "dataContent", 4));
        assertTrue(sent().toString(), await(m -> m.method.equals("upgradeStop"), 8000));
        String log = watchLog();
        // The three text elements take the colour; steps are display type 1.
        assertTrue(log, log.contains("type=1 x=50 y=108 rgb=16,32,48, type=2 x=114 y=30 rgb=16,32,48, type=3 x=64 y=265 rgb=16,32,48]"));
        assertTrue(log, log.contains("command DisplayTimeReq displayTime=0 displayType=1 alpha=0\ncustom face background 360x360"));
        // Colours 3 and data 3 of 66 points, then the image's 60.
        assertEquals(List.of("upgradeStart 7", "upgradeProgress 5", "upgradeProgress 9", "upgradeProgress 100", "upgradeStop null"), sent());
    }

    @Test
    public void athleteDialIsDownloadedUnderTheDigitsOfItsName() throws Exception {
        start(ATHLETE);
        // 120 zero bytes, so the size in the log is 120.
        File dial = file("dial.bin", new byte[120]);
        assertEquals(true, call("displayCustomStyle", ATHLETE, "binFileName", dial.getPath(), "originalName", "dial_v2_105.bin"));
        assertTrue(await(m -> m.method.equals("upgradeStop"), 5000));
        // The digits of dial_v2_105.bin, 2 and 105, join into the face id 2105.
        assertTrue(watchLog(), watchLog().contains("getDeviceWatchFace [2105, 120, true]\nstartUploadBigData [watch, 120, true]"));
        assertEquals(List.of("upgradeStart 7", "upgradeProgress 100", "upgradeStop null"), sent());
        // An empty name gives false.
        assertEquals(false, call("displayCustomStyle", ATHLETE, "binFileName", dial.getPath(), "originalName", ""));
    }

    /**
     * Writes the bytes to the app's files directory, replacing any file of that name, and returns
     * it.
     */
    File file(String name, byte[] content) throws Exception {
        File file = new File(host.app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    @Test
    public void dialTemplateIsChosenByModelStyleAndPosition() {
        assertEquals(R.raw.tik_tok_2_white_left, CustomDialTextStyle.WHITE.getResourceId(DeviceModel.TIK_TOK_2ND_GEN, CustomDialTextPosition.LEFT));
        // YELLOW at TOP on the TIK_TOK 2nd gen takes the black middle template.
        assertEquals(R.raw.tik_tok_2_black_middle, CustomDialTextStyle.YELLOW.getResourceId(DeviceModel.TIK_TOK_2ND_GEN, CustomDialTextPosition.TOP));
        assertEquals(R.raw.gear_cube_green, CustomDialTextStyle.GREEN.getResourceId(DeviceModel.GEAR_CUBE, null));
        // GEAR_CUBE and QUEEN take no position; QUEEN uses an adventure_2 template.
        assertEquals(R.raw.adventure_2_black, CustomDialTextStyle.GRAY.getResourceId(DeviceModel.QUEEN, null));
        // ADVENTURE has no template for WHITE, which gives 0.
        assertEquals(0, CustomDialTextStyle.WHITE.getResourceId(DeviceModel.ADVENTURE, null));
    }

    // ---- helpers

    void start(int... models) throws Exception {
        // Each start builds a new host, so no host is shared between tests.
        host = new AppHost().launch();
        assertEquals(true, host.call("serviceStart", null).value);
        for (int model : models) {
            // The model code in hex is the last MAC byte, for example 31 gives AA:BB:CC:DD:EE:1F.
            String mac = String.format("AA:BB:CC:DD:EE:%02X", model);
            assertEquals(true, host.call("deviceConnect", args(model, "macAddress", mac, "birthday", "1990-05-01")).value);
            // Waits up to 15 s for the deviceConnected that names this MAC; on failure the
            // messages and watch log are shown.
            assertTrue(mac + sent() + watchLog(), await(m -> m.method.equals("deviceConnected") && String.valueOf(m.arguments).contains(mac), 15000));
        }
        // Connect traffic is cleared so the tests see only their own calls.
        ShadowLog.clear();
        host.channel.sentToFlutter.clear();
    }

    /**
     * Sends a method for one model and returns its value, which these tests expect to be true,
     * false or a string.
     */
    Object call(String method, int model, Object... keyValues) {
        return host.call(method, args(model, keyValues)).value;
    }

    /**
     * Arguments come as key, value pairs in turn; an odd count throws
     * ArrayIndexOutOfBoundsException. Every call carries operationId 7, which shows up in
     * upgradeStart 7 and writeResult 7.
     */
    static Map<String, Object> args(int model, Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceModel", model);
        map.put("operationId", 7);
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    /** Runs the main looper until Flutter got a message that matches, or the time is up. */
    boolean await(Predicate<MethodCall> wanted, long millis) throws InterruptedException {
        // Scans every message received so far, not only new ones, so a test clears sentToFlutter
        // before waiting for a method it has already seen.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // The list is scanned under its own lock, the same one sent takes.
            synchronized (host.channel.sentToFlutter) {
                for (MethodCall m : host.channel.sentToFlutter) if (wanted.test(m)) return true;
            }
            // Runs the main looper for 100 ms so queued work can post messages, then sleeps 20 ms
            // of real time.
            AppHost.idle(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return false;
    }

    List<String> sent() {
        List<String> list = new ArrayList<>();
        synchronized (host.channel.sentToFlutter) {
            // Each message becomes its method, a space and its arguments, for example
            // "upgradeStart 7".
            for (MethodCall m : host.channel.sentToFlutter) list.add(m.method + " " + m.arguments);
        }
        return list;
    }

    static List<String> names(List<PlateEntity> plates) {
        List<String> names = new ArrayList<>();
        for (PlateEntity plate : plates) names.add(plate.mPlateName);
        return names;
    }


    /**
     * Joins every message logged under the "watch" tag, each followed by a newline, so asserts can
     * match across lines.
     */
    static String watchLog() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("watch")) text.append(item.msg).append('\n');
        return text.toString();
    }
}
