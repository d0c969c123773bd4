/*
 * Carries a product's name, image and content text, filled from a JSON object with the keys name,
 * img and content, or rebuilt from a Parcel.
 */
package kz.jalbetor.catalog.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDesc implements Parcelable {
    public String name;
    public String image;
    public String content;

    /**
     * Takes image before name, unlike the field order, so callers must pass arguments in this
     * order.
     */
    public ProductDesc(String image, String name, String content) {
        this.name = name;
        this.image = image;
        this.content = content;
    }

    public ProductDesc(JSONObject descObj) throws JSONException {
        name = descObj.getString("name");
        image = descObj.getString("img");
        content = descObj.getString("content");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(content);
    }

    public static Parcelable.Creator<ProductDesc> CREATOR = new Parcelable.Creator<ProductDesc>() {
        @Override
        public ProductDesc createFromParcel(Parcel source) {
            // Reads name, image and content in write order, then hands them to the constructor in
            // its image, name, content order.
            String name = source.readString();
            String image = source.readString();
            String content = source.readString();
            return new ProductDesc(image, name, content);
        }

        @Override
        public ProductDesc[] newArray(int size) {
            return new ProductDesc[size];
        }
    };
}
