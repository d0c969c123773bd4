/*
 * Holds one news item: title, text, picture URL and its update time as raw text. Items are built
 * from API JSON arrays and sent between screens as Parcelables. getUpdatedDate turns the stored
 * text into a long date in the default locale, which ApplicationUtils.updateLocale sets.
 */
package kz.jalbetor.catalog.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Новость
 */
public class News implements Parcelable {
    public String title;
    public String text;
    public String imageUrl;
    /**
     * As the answer gives it: "yyyy-MM-dd HH:mm:ss"
     */
    String updatedAt;

    public News(String title, String text, String imageUrl, String updatedAt) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.updatedAt = updatedAt;
    }

    /**
     * The date in the current language's long form; an unreadable date is shown as it came
     */
    public String getUpdatedDate() {
        try {
            // Parsing uses Locale.US so the numeric pattern reads the same whatever the default
            // locale is.
            SimpleDateFormat answerFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Formatting uses the default locale, so the month name follows the chosen language.
            // Only the date is kept, not the time.
            return DateFormat.getDateInstance(DateFormat.LONG).format(answerFormat.parse(updatedAt));
        } catch (ParseException e) {
            return updatedAt;
        }
    }

    /**
     * Each element needs title, text, img and updated_at. A missing key skips only that element.
     */
    public static void addItems(List<News> newsList, JSONArray newsArray) {
        for (int i = 0; i < newsArray.length(); i++) {
            try {
                JSONObject newsObj = newsArray.getJSONObject(i);
                String title = newsObj.getString("title");
                String text = newsObj.getString("text");
                // The JSON key "img" fills imageUrl.
                String imageUrl = newsObj.getString("img");
                String updatedAt = newsObj.getString("updated_at");
                newsList.add(new News(title, text, imageUrl, updatedAt));
            } catch (JSONException e) {
                Log.e("news", e.getMessage());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order title, text, imageUrl, updatedAt must match createFromParcel.
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(updatedAt);
    }

    public static Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the four reads follow the written order.
            return new News(source.readString(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
