// Stand-in for the host app's located city (the app's own city ids for the current position).
package ctrip.android.location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTCtripCity implements Serializable {
    public List<CityEntity> CityEntities = new ArrayList<>();

    public List<CityEntity> getCityEntities() {
        return CityEntities;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (CityEntities != null) {
                for (CityEntity entity : CityEntities) {
                    JSONObject item = new JSONObject();
                    item.put("CityID", entity.CityID);
                    item.put("CityName", entity.CityName);
                    array.put(item);
                }
            }
            json.put("CityEntities", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static class CityEntity implements Serializable {
        public String CityID;
        public String CityName;

        public CityEntity() {
        }

        public CityEntity(String cityID, String cityName) {
            this.CityID = cityID;
            this.CityName = cityName;
        }

        public String getCityID() {
            return CityID;
        }

        public String getCityName() {
            return CityName;
        }
    }
}
