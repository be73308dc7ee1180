/*
 * Immutable record of six values set once by the constructor. It has its own id, the owning device
 * id, a separate eCardId, a sort order, a name and a url.
 */
package sk.evdaro.carneo.Managers.Types;

public class ECard {

    private final int id;
    public int getId(){

        return id;
    }

    private final int deviceId;
    public int getDeviceId(){

        return deviceId;
    }

    private final int eCardId;
    public int getECardId(){

        return eCardId;
    }

    private final int order;
    public int getOrder(){

        return order;
    }

    private final String name;
    public String getName(){

        return name;
    }

    private final String url;
    public String getUrl(){

        return url;
    }

    /**
     * Arguments are stored as given, with no validation; name and url may be null.
     */
    public ECard(int id , int deviceId , int eCardId , int order , String name , String url){

        this.id = id;
        this.deviceId = deviceId;
        this.eCardId = eCardId;
        this.order = order;
        this.name = name;
        this.url = url;
    }
}
