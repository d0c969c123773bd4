/*
 * Extends a product with a code, a model name and an array of image URLs, all parsed from one JSON
 * object. The inherited image field is set to null, and images stays null until setImages runs.
 */
package kz.jalbetor.catalog.models;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo extends Product {
    String code;
    String model;
    public String[] images;

    public ProductInfo(int id, int categoryId, String title, String code, String model) {
        super(id, categoryId, title, null);
        this.code = code;
        this.model = model;
    }

    public void setImages(JSONArray imageArray) {
        // The array gets the JSON array's length; an entry that cannot be read as a string is
        // logged and left null.
        images = new String[imageArray.length()];
        for (int i = 0; i < images.length; i++) {
            try {
                images[i] = imageArray.getString(i);
            } catch (JSONException e) {
                Log.e("product image", e.getMessage());
            }
        }
    }

    /**
     * Unlike the list parsers, a missing key here throws to the caller instead of being skipped.
     */
    public static ProductInfo parseProductResult(JSONObject result) throws JSONException {
        int id = result.getInt("id");
        int categoryId = result.getInt("category_id");
        String name = result.getString("name");
        String code = result.getString("code");
        String model = result.getString("model_name");
        ProductInfo productInfo = new ProductInfo(id, categoryId, name, code, model);
        JSONArray imageArray = result.getJSONArray("images");
        productInfo.setImages(imageArray);
        return productInfo;
    }
}
