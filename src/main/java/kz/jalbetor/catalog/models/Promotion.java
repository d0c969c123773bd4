/*
 * Describes a promotion banner: an image URL with an optional product id and an optional link,
 * parsed from a JSON array or passed as a Parcel.
 */
package kz.jalbetor.catalog.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Promotion implements Parcelable {
    public int productId = 0;
    public String imageUrl;
    /**
     * Every constructor overwrites this empty default, so a parsed promotion without a link
     * carries null, not an empty string.
     */
    public String link = "";

    public Promotion(int productId, String imageUrl, String link) {
        this.productId = productId;
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public Promotion(Parcel input) {
        this.productId = input.readInt();
        this.imageUrl = input.readString();
        this.link = input.readString();
    }

    /**
     * Only img is required; an element without it is logged and skipped.
     */
    public static void addItems(List<Promotion> promotionList, JSONArray promotionArray) {
        for (int i = 0; i < promotionArray.length(); i++) {
            // These are reset for every element, so an earlier element's values never carry over.
            int productId = 0;
            String imageUrl;
            String link = null;
            try {
                JSONObject promotionObj = promotionArray.getJSONObject(i);
                // isNull is true both for an absent key and for a JSON null, so in either case
                // productId stays 0; link works the same way and stays null.
                if (!promotionObj.isNull("product_id")) {
                    productId = promotionObj.getInt("product_id");
                }
                imageUrl = promotionObj.getString("img");
                if (!promotionObj.isNull("link")) {
                    link = promotionObj.getString("link");
                }
                promotionList.add(new Promotion(productId, imageUrl, link));

            } catch (JSONException e) {
                Log.e("promotion", e.getMessage());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeString(imageUrl);
        dest.writeString(link);
    }

    public static Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
