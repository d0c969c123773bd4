/*
 * Describes a service point with id, icon, title, description, address parts and coordinates.
 * Entries are parsed from a JSON array or restored from a Parcel, and the Parcel constructor must
 * read the nine fields in the order writeToParcel writes them. The coordinates are exposed as an
 * Android Location, a maps LatLng or a comma-joined string.
 */
package kz.jalbetor.catalog.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service implements Parcelable {
    public int id;
    public String icon;
    public String title;
    public String desc;

    private String city;
    private String country;
    private String address;

    /**
     * Latitude and longitude in degrees, filled from the JSON keys lat and lon.
     */
    double lat;
    double lng;

    public Service(int id, String icon, String title, String desc, String city, String country,
                   String address, double lat, double lng) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.desc = desc;

        this.city = city;
        this.country = country;
        this.address = address;

        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Must read in exactly writeToParcel's sequence: id, icon, title, desc, city, country,
     * address, lat, lng.
     */
    public Service(Parcel input) {
        this.id = input.readInt();
        this.icon = input.readString();
        this.title = input.readString();
        this.desc = input.readString();

        this.city = input.readString();
        this.country = input.readString();
        this.address = input.readString();

        this.lat = input.readDouble();
        this.lng = input.readDouble();
    }

    /**
     * Builds a new Location on each call, with a fixed provider name and only latitude and
     * longitude set.
     */
    public Location getLocation() {
        Location location = new Location("dummy");
        location.setLatitude(lat);
        location.setLongitude(lng);

        return location;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getPosition() {
        return new LatLng(lat, lng);
    }

    /**
     * Joins the two values with a comma and no space, using Java's double-to-string form; for
     * example, 43.25 and 76.95 give 43.25,76.95.
     */
    public String getPositionAsString() {
        return lat + "," + lng;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * An element missing any of the nine keys, or with a non-numeric coordinate, is skipped after
     * its stack trace is printed; the JSON key name fills title.
     */
    public static void addItems(List<Service> serviceList, JSONArray serviceArray) {
        for (int i = 0; i < serviceArray.length(); i++) {
            try {
                JSONObject serviceObj = serviceArray.getJSONObject(i);
                int id = serviceObj.getInt("id");
                String icon = serviceObj.getString("icon");
                String name = serviceObj.getString("name");
                String desc = serviceObj.getString("desc");

                String city = serviceObj.getString("city");
                String country = serviceObj.getString("country");
                String address = serviceObj.getString("address");

                double lat = serviceObj.getDouble("lat");
                double lng = serviceObj.getDouble("lon");

                serviceList.add(new Service(id, icon, name, desc,
                        city, country, address, lat, lng));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(address);

        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    public static Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };
}
