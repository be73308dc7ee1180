package sk.evdaro.carneo.Managers.Types.Carneo;

/**
 * Records that fail to parse are skipped. Input that is not a list gives an empty list.
 */
public class CarneoSleepList extends CarneoDataList<CarneoSleep> {

    public CarneoSleepList(Object data) {
        insertData(data, CarneoSleep::fromMap);
    }
}
