/*
 * Wraps one incoming method argument, given either as JSON object text or as a ready map, and
 * reads typed values from it by key. Most getters go through getString and then parse the text. If
 * the key is missing or the text will not parse, they return the caller's default instead. Enum
 * getters read an int with getInt and pass it to that enum's fromInteger. Nested records (weather
 * forecasts, contacts, e-cards) are read by wrapping an inner map in a new DeviceMethodArgument
 * and using the same getters on it. No getter writes to the stored map.
 */
package sk.evdaro.carneo.Managers.Model;

import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import sk.evdaro.carneo.Managers.Types.Carneo.CarneoDataDurationType;
import sk.evdaro.carneo.Managers.Types.Contact;
import sk.evdaro.carneo.Managers.Types.ContactChange;
import sk.evdaro.carneo.Managers.Types.CustomDialContent;
import sk.evdaro.carneo.Managers.Types.CustomDialTextPosition;
import sk.evdaro.carneo.Managers.Types.CustomDialTextStyle;
import sk.evdaro.carneo.Managers.Types.CustomDialTimePosition;
import sk.evdaro.carneo.Managers.Types.DeviceModel;
import sk.evdaro.carneo.Managers.Types.ECard;
import sk.evdaro.carneo.Managers.Types.FemaleStatus;
import sk.evdaro.carneo.Managers.Types.Gender;
import sk.evdaro.carneo.Managers.Types.ScaleModel;
import sk.evdaro.carneo.Managers.Types.SkinColor;
import sk.evdaro.carneo.Managers.Types.SportDataInterval;
import sk.evdaro.carneo.Managers.Types.SportType;
import sk.evdaro.carneo.Managers.Types.WearingHabit;
import sk.evdaro.carneo.Managers.Types.WeatherForecast;
import sk.evdaro.carneo.Managers.Types.WeatherForecastDailyInfo;
import sk.evdaro.carneo.Managers.Types.WeatherForecastInfo;
import sk.evdaro.carneo.Managers.Types.WeatherGroup;

public class DeviceMethodArgument {

    /**
     * Stays null when the argument was neither a String nor a Map, or when the JSON text failed to
     * parse; hasError reports exactly this state. Every getter checks for null first and then
     * falls back to its default.
     */
    @Nullable
    private Map<String, String> map = null;
    /**
     * Used only by getDate. It has the same pattern as dateTimeFormatter, so Date and threeten
     * values share one text format.
     */
    private final SimpleDateFormat simpleDateFormat;
    /**
     * Shared by getLocalDate and getLocalDateTime, so both expect text shaped like yyyy-MM-dd
     * HH:mm:ss.
     */
    private final DateTimeFormatter dateTimeFormatter;

    public DeviceMethodArgument(@Nullable Object argument) {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
        // For JSON text, only top-level values that are JSON strings are kept, so {"a":"5","b":5}
        // stores only "a". Numbers, booleans, nested objects and arrays are dropped here. The map
        // is created only after the text parses, so malformed JSON leaves map null.
        if (argument instanceof String) {
            try {
                JSONObject jsonObject = new JSONObject((String) argument);
                map = new HashMap<>();
                Iterator<String> keysIterator = jsonObject.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    Object jsonValue = jsonObject.get(key);
                    if (jsonValue instanceof String) {
                        String value = (String) jsonValue;
                        map.put(key, value);
                    }
                }
            } catch (JSONException ex) {
                // nothing
            }
        } else if (argument instanceof Map) {
            // The cast is unchecked, so the caller's map object itself is stored, not a copy. Its
            // values may also be non-String objects, such as nested HashMaps, which getHashMap
            // relies on.
            try {
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>) argument;
                this.map = map;
            } catch (Exception ex) {
                // nothing
            }
        }
    }

    public boolean hasError() {
        return map == null;
    }

    public boolean exists(String key) {
        return map != null && map.containsKey(key);
    }

    /**
     * A key that is present with a null value returns null, not defaultValue.
     */
    public Object getObject(String key, Object defaultValue) {
        if (map != null && map.containsKey(key)) {
            return map.get(key);
        }
        return defaultValue;
    }

    public Object getObject(String key) {
        return getObject(key, null);
    }

    /**
     * Goes through getInt, so only a value that parses to exactly 1 is true. For example "1" gives
     * true, while "0" and "2" give false. Text like "true" fails to parse and so gives the
     * default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        int iDefaultValue = 0;
        if (defaultValue) {
            iDefaultValue = 1;
        }

        int iValue = getInt(key, iDefaultValue);
        return (iValue == 1);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * The default is turned into decimal text so that a missing key parses back to the same
     * number. Text such as "12a", "1.5" or "" (which is what a null value becomes) fails parseInt
     * and yields defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        String sValue = getString(key, Integer.toString(defaultValue, 10));
        int iValue = defaultValue;
        try {
            iValue = Integer.parseInt(sValue, 10);
        } catch (Exception e) {
            // something wrong with parseInt
        }
        return iValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Same flow as getInt, with the range of a long; a value out of range fails to parse and gives
     * defaultValue.
     */
    public long getLong(String key, long defaultValue) {
        String sValue = getString(key, Long.toString(defaultValue, 10));
        long iValue = defaultValue;
        try {
            iValue = Long.parseLong(sValue, 10);
        } catch (Exception e) {
            // something wrong with parseLong
        }
        return iValue;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * Double.parseDouble accepts forms such as " 2.5 " or "1e3" (which gives 1000.0). Empty or
     * non-numeric text gives defaultValue.
     */
    public double getDouble(String key, double defaultValue) {
        String sValue = getString(key, Double.toString(defaultValue));
        double dValue = defaultValue;
        try {
            dValue = Double.parseDouble(sValue);
        } catch (Exception e) {
            // something wrong with parseDouble
        }
        return dValue;
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    /**
     * A null default becomes "", so this method never returns null. A present non-null value is
     * turned into text with toString, so a non-String value from a Map argument still yields text.
     * A present key holding null returns the default.
     */
    public String getString(String key, String defaultValue) {
        String sValue = (defaultValue == null) ? "" : defaultValue;
        if (map != null && map.containsKey(key)) {
            Object object = map.get(key);

            if (object == null) {
                return sValue;
            }
            return object.toString();
        }
        return sValue;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * Expects bracketed, comma-separated text: "[a, b ,,c]" gives [a, b, c] and "[]" gives an
     * empty list. Items are only trimmed, not unquoted, so quotes stay in the items, and a comma
     * inside an item splits it. Text without both brackets, including the "" that a missing key
     * gives, returns defaultValue.
     */
    public ArrayList<String> getStringList(String key, ArrayList<String> defaultValue) {
        ArrayList<String> list = new ArrayList<String>();
        String value = getString(key);
        if (value != null) {
            int len = value.length();
            if (len >= 2 && value.startsWith("[") && value.endsWith("]")) {
                value = value.substring(1, len-1);
                if (value.length() > 0) {
                    String[] values = value.split(",");
                    for (String str : values) {
                        str = str.trim();
                        if (str.length() > 0) {
                            list.add(str);
                        }
                    }
                }
                return list;
            }
        }
        return defaultValue;
    }

    public ArrayList<String> getStringList(String key) {
        return getStringList(key, null);
    }

    /**
     * The value must be JSON array text. Each element that is a JSON object becomes a HashMap
     * whose values are all turned into text, so a number 5 becomes "5" and a nested object becomes
     * its JSON text. Elements that are not objects are skipped. A missing key, empty text or
     * malformed JSON gives defaultValue.
     */
    public ArrayList<HashMap<String, String>> getArrayList(String key, ArrayList<HashMap<String, String>> defaultValue) {
        if (map != null && map.containsKey(key)) {
            String jsonString = getString(key, null);
            if (jsonString != null && (!jsonString.isEmpty())) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object jsonValue = jsonArray.get(i);
                        if (jsonValue instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) jsonValue;
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            Iterator<String> keysIterator = jsonObject.keys();
                            while (keysIterator.hasNext()) {
                                String mapKey = keysIterator.next();
                                Object mapValue = jsonObject.get(mapKey);
                                String sMapValue = "";
                                if (mapValue != null) {
                                    sMapValue = mapValue.toString();
                                }
                                hashMap.put(mapKey, sMapValue);
                            }
                            arrayList.add(hashMap);
                        }
                    }
                    return arrayList;
                } catch (JSONException e) {
                    // mal by mi prist JSON so zoznamom poloziek ArrayList<HashMap<String, String>>
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    public ArrayList<HashMap<String, String>> getArrayList(String key) {
        return getArrayList(key, new ArrayList<HashMap<String, String>>());
    }

    /**
     * The text must match yyyy-MM-dd HH:mm:ss and is read in the default time zone of the
     * SimpleDateFormat. Empty or unparseable text leaves defaultValue as the result.
     */
    public @Nullable Date getDate(String key, @Nullable Date defaultValue) {
        String sDate = getString(key);
        if (sDate.length() > 0) {
            try {
                defaultValue = simpleDateFormat.parse(sDate);
            } catch (ParseException e) {
                // nothing
            }
        }
        return defaultValue;
    }

    public @Nullable Date getDate(String key) {
        return getDate(key, null);
    }

    /**
     * A 10-character value of the form yyyy-MM-dd gets " 00:00:00" appended, so the shared
     * date-time pattern accepts it. A full date-time value also parses, and only its date part is
     * kept.
     */
    public @Nullable LocalDate getLocalDate(String key, @Nullable LocalDate defaultValue) {
        String value = getString(key);
        if (value.length() > 0) {
            if (value.length() == 10) {
                value += " 00:00:00";
            }
            try {
                defaultValue = LocalDate.parse(value, dateTimeFormatter);
            } catch (Exception ex) {
                // nothing
            }
        }
        return defaultValue;
    }

    public @Nullable LocalDate getLocalDate(String key) {
        return getLocalDate(key, null);
    }

    /**
     * Needs the full date-time pattern. A date-only value fails to parse and gives defaultValue.
     */
    public @Nullable LocalDateTime getLocalDateTime(String key, @Nullable LocalDateTime defaultValue) {
        String value = getString(key);
        if (value.length() > 0) {
            try {
                defaultValue = LocalDateTime.parse(value, dateTimeFormatter);
            } catch (Exception ex) {
                // nothing
            }
        }
        return defaultValue;
    }

    public @Nullable LocalDateTime getLocalDateTime(String key) {
        return getLocalDateTime(key, null);
    }

    /**
     * Returns the stored object only if it really is a HashMap, which can only happen when this
     * was built from a Map argument. A JSON-text value gives the default instead. A null default
     * is replaced by a new empty map, so the result is never null.
     */
    public HashMap getHashMap(String key, HashMap defaultValue) {
        if (defaultValue == null) {
            defaultValue = new HashMap();
        }
        if (map != null && map.containsKey(key)) {
            Object value = map.get(key);
            if (value instanceof HashMap) {
                HashMap bleDevices = (HashMap)value;
                return bleDevices;
            }
        }
        return defaultValue;
    }

    public HashMap getHashMap(String key) {
        return getHashMap(key, null);
    }

    /**
     * A missing or non-numeric value makes getInt return the default's ordinal, and that number is
     * what reaches fromInteger. Every enum getter below follows this pattern.
     */
    public DeviceModel getDeviceModel(String key, DeviceModel defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return DeviceModel.fromInteger(value);
    }

    public DeviceModel getDeviceModel(String key) {
        return getDeviceModel(key, DeviceModel.NONE);
    }

    public ScaleModel getScaleModel(String key, ScaleModel defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return ScaleModel.fromInteger(value);
    }

    public ScaleModel getScaleModel(String key) {
        return getScaleModel(key, ScaleModel.NONE);
    }

    public Gender getGender(String key, Gender defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return Gender.fromInteger(value);
    }

    public Gender getGender(String key) {
        return getGender(key, Gender.MALE);
    }

    public SportType getSportType(String key, SportType defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return SportType.fromInteger(value);
    }

    public SportType getSportType(String key) {
        return getSportType(key, SportType.RUNNING);
    }

    public SportDataInterval getSportDataInterval(String key, SportDataInterval defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return SportDataInterval.fromInteger(value);
    }

    public SportDataInterval getSportDataInterval(String key) {
        return getSportDataInterval(key, SportDataInterval.MINUTE);
    }

    public SkinColor getSkinColor(String key, SkinColor defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return SkinColor.fromInteger(value);
    }

    public SkinColor getSkinColor(String key) {
        return getSkinColor(key, SkinColor.WHITE);
    }

    public WearingHabit getWearingHabit(String key, WearingHabit defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return WearingHabit.fromInteger(value);
    }

    public WearingHabit getWearingHabit(String key) {
        return getWearingHabit(key, WearingHabit.LEFT_HAND);
    }

    public FemaleStatus getFemaleStatus(String key, FemaleStatus defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return FemaleStatus.fromInteger(value);
    }

    public FemaleStatus getFemaleStatus(String key) {
        return getFemaleStatus(key, FemaleStatus.MENSTRUATION);
    }

    public CarneoDataDurationType getCarneoDataDurationType(String key, CarneoDataDurationType defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return CarneoDataDurationType.fromInteger(value);
    }

    public CarneoDataDurationType getCarneoDataDurationType(String key) {
        return getCarneoDataDurationType(key, CarneoDataDurationType.FIXED);
    }

    public WeatherGroup getWeatherGroup(String key, WeatherGroup defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return WeatherGroup.fromInteger(value);
    }

    public WeatherGroup getWeatherGroup(String key) {
        return getWeatherGroup(key, WeatherGroup.UNKNOWN);
    }

    /**
     * Works only on a nested non-empty HashMap. From it, this reads city, "current", "today", and
     * every key of the form day_N, which goes into dailyForecasts under the number N.
     */
    public @Nullable WeatherForecast getWeatherForecast(String key, @Nullable WeatherForecast defaultValue) {
        HashMap weatherForecastHash = getHashMap(key);
        if (weatherForecastHash != null && (!weatherForecastHash.isEmpty())) {
            DeviceMethodArgument arg = new DeviceMethodArgument(weatherForecastHash);
            if (arg.hasError()) {
                return defaultValue;
            }
            else {
                String city = arg.getString("city");
                WeatherForecastInfo current = arg.getWeatherForecastInfo("current");
                WeatherForecastDailyInfo today = arg.getWeatherForecastDailyInfo("today");
                // Reads the inner argument's private map directly. It is non-null here because
                // hasError was false.
                Set<String> keys = arg.map.keySet();

                Map<Integer, WeatherForecastDailyInfo> dailyForecasts = new HashMap<>();
                // The pattern is anchored, so "day_3x" or "myday_3" are ignored. Keys like
                // "day_03" and "day_3" both map to 3, and the one stored last, in HashMap key
                // order, wins.
                Pattern pattern = Pattern.compile("^day_(\\d+)$");
                for (String maybeKey : keys) {
                    Matcher matcher = pattern.matcher(maybeKey);
                    if (matcher.find()) {
                        String numberAsString = matcher.group(1);
                        if (numberAsString != null) {
                            try {
                                // A day number too large for an int throws here and that key is
                                // skipped.
                                int number = Integer.parseInt(numberAsString);
                                // If that day's value is not a non-empty HashMap, null is stored
                                // for this number.
                                WeatherForecastDailyInfo dailyInfo = arg.getWeatherForecastDailyInfo(maybeKey);
                                dailyForecasts.put(number, dailyInfo);
                            } catch (Exception ex) {
                                // nothing
                            }
                        }
                    }
                }

                return new WeatherForecast(city, current, today, dailyForecasts);
            }
        }
        return defaultValue;
    }

    public @Nullable WeatherForecast getWeatherForecast(String key) {
        return getWeatherForecast(key, null);
    }

    /**
     * Fields that are missing or unparseable come out as 0.0 for temperatures and null for
     * dateTime. weatherGroup is built from the ordinal of UNKNOWN.
     */
    public @Nullable WeatherForecastInfo getWeatherForecastInfo(String key, @Nullable WeatherForecastInfo defaultValue) {
        HashMap weatherForecastInfoHash = getHashMap(key);
        if (weatherForecastInfoHash != null && (!weatherForecastInfoHash.isEmpty())) {
            DeviceMethodArgument arg = new DeviceMethodArgument(weatherForecastInfoHash);
            if (arg.hasError()) {
                return defaultValue;
            }
            else {
                LocalDateTime dateTime = arg.getLocalDateTime("dateTime");
                double minTemperature = arg.getDouble("minTemperature");
                double maxTemperature = arg.getDouble("maxTemperature");
                double temperature = arg.getDouble("temperature");
                WeatherGroup weatherGroup = arg.getWeatherGroup("weatherGroup");
                return new WeatherForecastInfo(dateTime, minTemperature, maxTemperature, temperature, weatherGroup);
            }
        }
        return defaultValue;
    }

    public @Nullable WeatherForecastInfo getWeatherForecastInfo(String key) {
        return getWeatherForecastInfo(key, null);
    }

    public @Nullable WeatherForecastDailyInfo getWeatherForecastDailyInfo(String key, @Nullable WeatherForecastDailyInfo defaultValue) {
        HashMap weatherForecastDailyInfoHash = getHashMap(key);
        if (weatherForecastDailyInfoHash != null && (!weatherForecastDailyInfoHash.isEmpty())) {
            DeviceMethodArgument arg = new DeviceMethodArgument(weatherForecastDailyInfoHash);
            if (arg.hasError()) {
                return defaultValue;
            }
            else {
                // Accepts either a date-only value or a full date-time value, because getLocalDate
                // pads 10-character input.
                LocalDate date = arg.getLocalDate("date");
                double minTemperature = arg.getDouble("minTemperature");
                double maxTemperature = arg.getDouble("maxTemperature");
                WeatherGroup weatherGroup = arg.getWeatherGroup("weatherGroup");
                return new WeatherForecastDailyInfo(date, minTemperature, maxTemperature, weatherGroup);
            }
        }
        return defaultValue;
    }

    public @Nullable WeatherForecastDailyInfo getWeatherForecastDailyInfo(String key) {
        return getWeatherForecastDailyInfo(key, null);
    }

    public CustomDialTextStyle getCustomDialTextStyle(String key, CustomDialTextStyle defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return CustomDialTextStyle.fromInteger(value);
    }

    public CustomDialTextStyle getCustomDialTextStyle(String key) {
        return getCustomDialTextStyle(key, CustomDialTextStyle.WHITE);
    }

    public CustomDialTextPosition getCustomDialTextPosition(String key, CustomDialTextPosition defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return CustomDialTextPosition.fromInteger(value);
    }

    public CustomDialTextPosition getCustomDialTextPosition(String key) {
        return getCustomDialTextPosition(key, CustomDialTextPosition.TOP);
    }

    public CustomDialTimePosition getCustomDialTimePosition(String key, CustomDialTimePosition defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return CustomDialTimePosition.fromInteger(value);
    }

    public CustomDialTimePosition getCustomDialTimePosition(String key) {
        return getCustomDialTimePosition(key, CustomDialTimePosition.TOP);
    }

    public CustomDialContent getCustomDialContent(String key, CustomDialContent defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return CustomDialContent.fromInteger(value);
    }

    public CustomDialContent getCustomDialContent(String key) {
        return getCustomDialContent(key, CustomDialContent.NONE);
    }

    public ContactChange getContactChange(String key, ContactChange defaultValue) {
        int value = getInt(key, defaultValue.ordinal());
        return ContactChange.fromInteger(value);
    }

    public ContactChange getContactChange(String key) {
        return getContactChange(key, ContactChange.NO_CHANGE);
    }

    /**
     * Any non-empty map produces a Contact, even if its fields are missing. Missing ints become 0,
     * strings become "", change comes from the ordinal of NO_CHANGE, and createdAt is null. A null
     * or empty map returns defaultValue.
     */
    public @Nullable Contact getContact(HashMap hash, @Nullable Contact defaultValue) {
        if (hash != null && (!hash.isEmpty())) {
            DeviceMethodArgument arg = new DeviceMethodArgument(hash);
            if (arg.hasError()) {
                return defaultValue;
            }
            else {
                int id = arg.getInt("id");
                int deviceId = arg.getInt("deviceId");
                int order = arg.getInt("order");
                ContactChange change = arg.getContactChange("change");
                String name = arg.getString("name");
                String number = arg.getString("number");
                String imageData = arg.getString("imageData");
                LocalDateTime createdAt = arg.getLocalDateTime("createdAt");
                Contact result = new Contact(id, deviceId, order, change, name, number, imageData, createdAt);
                return result;
            }
        }
        return defaultValue;
    }

    public @Nullable Contact getContact(HashMap hash) {
        return getContact(hash, null);
    }

    public @Nullable Contact getContact(String key, @Nullable Contact defaultValue) {
        // getHashMap never returns null, so a key whose value is JSON text reaches getContact as
        // an empty map and yields defaultValue.
        HashMap hash = getHashMap(key);
        return getContact(hash, defaultValue);
    }

    public @Nullable Contact getContact(String key) {
        return getContact(key, null);
    }

    /**
     * Entries that are empty maps are dropped, and a missing or malformed key gives defaultValue.
     */
    public ArrayList<Contact> getContacts(String key, ArrayList<Contact> defaultValue) {
        // The null default lets a missing key or malformed JSON be told apart from an empty array.
        // Input "[]" returns an empty list, not defaultValue.
        ArrayList<HashMap<String, String>> arrayList = getArrayList(key, null);
        if (arrayList == null) {
            return defaultValue;
        }

        ArrayList<Contact> result = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            // These maps come from getArrayList, so all their values are text. getContact returns
            // null here only for an empty object, such as in "[{}]".
            Contact item = getContact(arrayList.get(i));
            if (item != null) {
                result.add(item);
            }
        }

        return result;
    }

    public ArrayList<Contact> getContacts(String key) {
        return getContacts(key, new ArrayList<Contact>());
    }

    /**
     * Like getContact: any non-empty map builds an ECard, with missing ints set to 0 and missing
     * strings set to "".
     */
    public @Nullable ECard getECard(HashMap hash, @Nullable ECard defaultValue) {
        if (hash != null && (!hash.isEmpty())) {
            DeviceMethodArgument arg = new DeviceMethodArgument(hash);
            if (arg.hasError()) {
                return defaultValue;
            }
            else {
                int id = arg.getInt("id");
                int deviceId = arg.getInt("deviceId");
                int eCardId = arg.getInt("eCardId");
                int order = arg.getInt("order");
                String name = arg.getString("name");
                String url = arg.getString("url");
                ECard result = new ECard(id, deviceId, eCardId, order, name, url);
                return result;
            }
        }
        return defaultValue;
    }

    public @Nullable ECard getECard(HashMap hash) {
        return getECard(hash, null);
    }

    public @Nullable ECard getECard(String key, @Nullable ECard defaultValue) {
        // As with getContact, a value that is not a HashMap arrives as an empty map and gives
        // defaultValue.
        HashMap hash = getHashMap(key);
        return getECard(hash, defaultValue);
    }

    public @Nullable ECard getECard(String key) {
        return getECard(key, null);
    }

    /**
     * Same rules as getContacts: empty entries are dropped, and a missing key gives defaultValue.
     */
    public ArrayList<ECard> getECards(String key, ArrayList<ECard> defaultValue) {
        ArrayList<HashMap<String, String>> arrayList = getArrayList(key, null);
        if (arrayList == null) {
            return defaultValue;
        }

        ArrayList<ECard> result = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            // Returns null only for an empty object in the array, and such entries are left out of
            // the result.
            ECard item = getECard(arrayList.get(i));
            if (item != null) {
                result.add(item);
            }
        }

        return result;
    }

    public ArrayList<ECard> getECards(String key) {
        return getECards(key, new ArrayList<ECard>());
    }

    @Override
    public String toString() {
        // The "* EMPTY *" text marks the same state that hasError reports.
        if (map != null) {
            return map.toString();
        }
        return "* EMPTY *";
    }
}
