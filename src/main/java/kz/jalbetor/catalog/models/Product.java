/*
 * Holds a product list entry with id, category id, title and image, built from a JSON array or
 * passed between components as a Parcel. Parsing appends to the caller's list, and the creator
 * reads fields in the same order writeToParcel writes them.
 */
package kz.jalbetor.catalog.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Товар
 */
public class Product implements Parcelable {
    public int id;
    public int categoryId;
    public String title;
    public String img;

    public Product(int id, int categoryId, String title, String img) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.img = img;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * Each element needs id, category_id, name and img; an element missing any of them is skipped
     * after its stack trace is printed, and the other elements are still appended.
     */
    public static void addItems(List<Product> productList, JSONArray productArray) {
        for (int i = 0; i < productArray.length(); i++) {
            try {
                JSONObject productObj = productArray.getJSONObject(i);
                int id = productObj.getInt("id");
                int categoryId = productObj.getInt("category_id");
                String title = productObj.getString("name");
                String img = productObj.getString("img");
                productList.add(new Product(id, categoryId, title, img));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Проверка добавлен ли товар
     */
    public boolean isAddedAlready(JSONObject lastItem) {
        // Stays false unless lastItem has an int id equal to this product's id; a missing or
        // non-numeric id also gives false, because the exception is swallowed.
        boolean isAdded = false;
        try {
            int lastId = lastItem.getInt("id");
            if (id == lastId) {
                isAdded = true;
            }
        } catch (JSONException e) {

        }

        return isAdded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(categoryId);
        dest.writeString(title);
        dest.writeString(img);
    }

    public static Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes: id, categoryId, title, img.
            int id = source.readInt();
            int category = source.readInt();
            String title = source.readString();
            String img = source.readString();
            return new Product(id, category, title, img);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
