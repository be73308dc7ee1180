/*
 * Fills the list by parsing each entry of dataList with CarneoSportLocation.fromMap.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

public class CarneoSportLocationList extends CarneoDataList<CarneoSportLocation> {

    public CarneoSportLocationList(Object dataList) {
        super();
        this.insertData(dataList, CarneoSportLocation::fromMap);
    }
}
