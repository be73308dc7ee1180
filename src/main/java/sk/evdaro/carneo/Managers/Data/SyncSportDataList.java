/*
 * Keeps sport records that are matched by CRC value rather than by object identity. Both lookups
 * scan from the front and stop at the first non-null entry with an equal CRC, so with duplicate
 * CRCs the earliest entry wins.
 */
package sk.evdaro.carneo.Managers.Data;

class SyncSportDataList extends SyncCustomDataList<SyncSportData> {
    /**
     * Returns -1 for a null argument or when no entry matches; contains relies on this sentinel.
     */
    private int indexOf(SyncSportData sportData) {
        if (sportData == null) {
            return -1;
        }
        int crc = sportData.getCrc();
        int count = size();
        for (int i = 0; i < count; i++) {
            SyncSportData testSportData = get(i);
            if (testSportData != null && testSportData.getCrc() == crc) {
                return i;
            }
        }
        return -1;
    }

    SyncSportData getByCrc(int crc) {
        int count = size();
        for (int i = 0; i < count; i++) {
            SyncSportData testSportData = get(i);
            if (testSportData != null && testSportData.getCrc() == crc) {
                return testSportData;
            }
        }
        return null;
    }


    boolean contains(SyncSportData sportData) {
        return indexOf(sportData) != -1;
    }
}
