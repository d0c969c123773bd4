/*
 * Holds one dealer: id, name, city and address. It is built from API JSON arrays and sent between
 * screens as a Parcelable. writeToParcel and CREATOR must keep the same field order.
 */
package kz.jalbetor.catalog.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Дилер
 */
public class Dealer implements Parcelable {
    public int id;
    public String title;
    public String city;
    public String address;

    public Dealer(int id, String title, String city, String address) {
        this.id = id;
        this.title = title;
        this.city = city;
        this.address = address;
    }

    /**
     * Each element needs id, name, city and address. A missing key skips only that element.
     */
    public static void addItems(List<Dealer> dealerList, JSONArray dealerArray) {
        for (int i = 0; i < dealerArray.length(); i++) {
            try {
                JSONObject dealerObj = dealerArray.getJSONObject(i);
                int id = dealerObj.getInt("id");
                String title = dealerObj.getString("name");
                String city = dealerObj.getString("city");
                String address = dealerObj.getString("address");
                dealerList.add(new Dealer(id, title, city, address));
            } catch (JSONException e) {
                Log.e("dealer", e.getMessage());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order id, title, city, address must match createFromParcel.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(city);
        dest.writeString(address);
    }

    public static Creator<Dealer> CREATOR = new Creator<Dealer>() {
        @Override
        public Dealer createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads follow the written order.
            return new Dealer(source.readInt(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public Dealer[] newArray(int size) {
            return new Dealer[size];
        }
    };
}
