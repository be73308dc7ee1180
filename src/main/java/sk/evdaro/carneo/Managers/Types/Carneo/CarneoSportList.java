/*
 * Fills the list by parsing each entry of dataList with CarneoSport.fromMap.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

public class CarneoSportList extends CarneoDataList<CarneoSport> {

    public CarneoSportList(Object dataList) {
        super();
        this.insertData(dataList, CarneoSport::fromMap);
    }
}
