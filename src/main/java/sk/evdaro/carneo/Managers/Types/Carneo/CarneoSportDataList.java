/*
 * Fills the list by parsing each entry of dataList with CarneoSportData.fromMap.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

public class CarneoSportDataList extends CarneoDataList<CarneoSportData> {

    public CarneoSportDataList(Object dataList) {
        super();
        this.insertData(dataList, CarneoSportData::fromMap);
    }
}
