/*
 * Represents one row of a product's specification table, either a group heading or a name-value
 * pair. JSON groups are flattened into one list in display order, and each row crosses a Parcel as
 * two strings.
 */
package kz.jalbetor.catalog.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSpec implements Parcelable {
    public String name;
    public String value;

    public ProductSpec(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public ProductSpec(Parcel input) {
        this.name = input.readString();
        this.value = input.readString();
    }

    /**
     * For input [{name: Display, value: [{name: Size, value: 6}]}] the list gains (Display, null)
     * and then (Size, 6), so a null value marks a heading. A group whose value array is missing is
     * skipped whole, because the exception comes before its heading is added.
     */
    public static void addItems(ArrayList<ProductSpec> specList, JSONArray specArray) {
        for (int i = 0; i < specArray.length(); i++) {
            try {
                JSONObject specObj = specArray.getJSONObject(i);
                String name = specObj.getString("name");
                JSONArray innerSpecArray = specObj.getJSONArray("value");
                specList.add(new ProductSpec(name, null));
                addGroupItems(specList, innerSpecArray);
            } catch (JSONException e) {
                Log.e("product spec", e.getMessage());
            }
        }
    }

    /**
     * Each inner entry needs both name and value; a bad entry is logged and skipped, while its
     * siblings and the heading already added stay in the list.
     */
    public static void addGroupItems(ArrayList<ProductSpec> specList, JSONArray innerSpec) {
        for (int i = 0; i < innerSpec.length(); i++) {
            try {
                JSONObject specObj = innerSpec.getJSONObject(i);
                String name = specObj.getString("name");
                String value = specObj.getString("value");
                ProductSpec productSpec = new ProductSpec(name, value);
                specList.add(productSpec);
            } catch (JSONException e) {
                Log.e("product spec array", e.getMessage());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    public static Creator<ProductSpec> CREATOR = new Creator<ProductSpec>() {
        @Override
        public ProductSpec createFromParcel(Parcel source) {
            return new ProductSpec(source);
        }

        @Override
        public ProductSpec[] newArray(int size) {
            return new ProductSpec[size];
        }
    };
}
