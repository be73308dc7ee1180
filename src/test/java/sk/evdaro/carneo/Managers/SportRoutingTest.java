package sk.evdaro.carneo.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veepoo.protocol.VPOperateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sk.evdaro.carneo.AppHost;
import sk.evdaro.carneo.Managers.Services.ForegroundService;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.SportType;

/** Sport start routing by model. No channel method reaches SportManager, so the running service's own instance is driven. */
@RunWith(RobolectricTestRunner.class)
public class SportRoutingTest {
    private DeviceManager manager;

    @Before
    public void launch() throws Exception {
        new AppHost().launch();
        manager = (DeviceManager) ForegroundService.getInstance();
    }

    @After
    public void stop() {
        manager.onDestroy();
    }

    @Test
    public void gearPlatinumStartsTheVeepooMultiSportAndEssential1IsNotImplemented() {
        OperateManager operateManager = new OperateManager();
        operateManager.veepoo = VPOperateManager.getMangerInstance(manager);
        SportManager sport = new SportManager(manager);
        ShadowLog.clear();
        AppHost.Reply reply = new AppHost.Reply();
        sport.startSport(1, operateManager, DeviceModel.GEAR_PLATINUM, SportType.CYCLING, reply);
        assertEquals(true, reply.value);
        assertTrue(ShadowLog.getLogsForTag("watch").stream().anyMatch(l -> l.msg.contains("startMultSportModel")));

        reply = new AppHost.Reply();
        sport.startSport(2, operateManager, DeviceModel.ESSENTIAL_1, SportType.CYCLING, reply);
        assertEquals("notImplemented", reply.value);
    }
}
