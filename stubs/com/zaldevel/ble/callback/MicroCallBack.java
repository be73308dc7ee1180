// Stand-in for the Zaldevel watch SDK: requests started on the watch (find phone, camera) and widget lists.
package com.zaldevel.ble.callback;
import com.zaldevel.ble.bean.*;
import java.util.List;

public interface MicroCallBack {
    enum FindPhoneMode {
        FIND_START(0), FIND_STOP(1);

        private final int mode;

        FindPhoneMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    enum PhotographMode {
        PHOTOGRAPH_START(0), PHOTOGRAPHING(1), PHOTOGRAPH_STOP(2);

        private final int mode;

        PhotographMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    void onWearSendFindPhone(int mode);

    void onPhotograph(int mode);

    void onWidgetList(List<WidgetBean> list);

    void onApplicationList(List<WidgetBean> list);

    void onQuickWidgetList(List<WidgetBean> list);

    void onSportTypeIconList(List<WidgetBean> list);

    void onSportTypeOtherList(List<WidgetBean> list);

    void onSportWidgetSortList(List<WidgetBean> list);
}
