// Stand-in for the Veepoo watch SDK: receives today's step, distance and calorie totals.
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.SportData;

public interface ISportDataListener {
    void onSportDataChange(SportData sportData);
}
