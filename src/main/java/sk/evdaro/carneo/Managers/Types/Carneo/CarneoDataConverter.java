/*
 * Turns one raw map record into a typed Carneo data item.
 */
package sk.evdaro.carneo.Managers.Types.Carneo;

import java.util.HashMap;

interface CarneoDataConverter<T extends CarneoData> {

    T convert(HashMap hashMap);
}
