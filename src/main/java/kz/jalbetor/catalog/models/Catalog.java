/*
 * Represents a category in a two-level tree, where parentId 0 marks a top-level entry and any
 * other value names the enclosing category. Instances come from a database cursor, a JSON object
 * or a Parcel, and the Parcel constructor must read fields in the order writeToParcel writes them.
 * Static helpers append parsed JSON categories to a list and filter a list by parent id. They also
 * turn a clicked view id or a Section into a fixed parent id, and a view id into a title string
 * resource.
 */
package kz.jalbetor.catalog.models;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.data.Section;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Категория (каталог)
 */
public class Catalog implements Parcelable {
    public int id;
    /**
     * Id of the enclosing category; isParent() checks it against 0 and isChild(id) compares it
     * with the argument.
     */
    int parentId;
    public String title;
    public boolean isDefault = false;

    public Catalog(int id, int parentId, String title, boolean isDefault) {
        this.id = id;
        this.parentId = parentId;
        this.title = title;
        this.isDefault = isDefault;
    }

    /**
     * Reads columns by position, not by name, so the query must select id, title, parentId and the
     * default flag in that order; the flag is true only when the column holds exactly 1.
     */
    public Catalog(Cursor cursor) {
        id = cursor.getInt(0);
        title = cursor.getString(1);
        parentId = cursor.getInt(2);
        isDefault = cursor.getInt(3) == 1;
    }

    /**
     * Reads id, parentId, title and the flag in writeToParcel's order; changing one side alone
     * would shift every later field.
     */
    public Catalog(Parcel in) {
        this.id = in.readInt();
        this.parentId = in.readInt();
        this.title = in.readString();
        this.isDefault = in.readInt() == 1;
    }

    /**
     * Throws if id, name, parent_id or default is missing or not convertible; the JSON key name
     * fills title.
     */
    public Catalog(JSONObject catalogObject) throws JSONException {
        this.id = catalogObject.getInt("id");
        this.title = catalogObject.getString("name");
        this.parentId = catalogObject.getInt("parent_id");
        this.isDefault = catalogObject.getInt("default") == 1;
    }

    public int getParentId() {
        return parentId;
    }

    public int getDefault() {
        return isDefault ? 1 : 0;
    }

    public boolean isParent() {
        return parentId == 0;
    }

    public boolean isChild(int id) {
        return parentId == id;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeString(title);
        dest.writeInt(getDefault());
    }

    public static Parcelable.Creator<Catalog> CREATOR = new Parcelable.Creator<Catalog>() {
        @Override
        public Catalog createFromParcel(Parcel source) {
            return new Catalog(source);
        }

        @Override
        public Catalog[] newArray(int size) {
            return new Catalog[size];
        }
    };

    /**
     * Appends to the caller's list rather than replacing it; an element that fails to parse is
     * printed and skipped, so the rest still load.
     */
    public static void addItems(List<Catalog> catalogList, JSONArray catalogArray) {
        for (int i = 0; i < catalogArray.length(); i++) {
            try {
                JSONObject catalogObject = catalogArray.getJSONObject(i);
                catalogList.add(new Catalog(catalogObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new list of the entries whose parentId equals the argument, in input order, or an
     * empty list if none match; passing 0 yields all top-level entries.
     */
    public static ArrayList<Catalog> getSubCategories(List<Catalog> catalogList, int parentId) {
        ArrayList<Catalog> subCategoryList = new ArrayList<>();

        for (Catalog catalog : catalogList) {
            if (catalog.isChild(parentId)) {
                subCategoryList.add(catalog);
            }
        }

        return subCategoryList;
    }

    /**
     * Maps each of six catalog view ids to a fixed parent id, for example catalog_audio gives 13;
     * any other view id gives 0.
     */
    public static int getParentId(int viewId) {
        int parentId;
        switch (viewId) {
            case R.id.catalog_mobile:
                parentId = 1;
                break;
            case R.id.catalog_television:
                parentId = 9;
                break;
            case R.id.catalog_audio:
                parentId = 13;
                break;
            case R.id.catalog_camera:
                parentId = 19;
                break;
            case R.id.catalog_computer:
                parentId = 23;
                break;
            case R.id.catalog_home:
                parentId = 27;
                break;
            default:
                parentId = 0;
                break;
        }

        return parentId;
    }

    /**
     * Gives the same numbers as the view-id overload for the matching section, for example Photo
     * and catalog_camera both give 19, but an unmatched section gives -1 instead of 0.
     */
    public static int getParentId(Section section) {
        int parentId;

        switch (section) {
            case Mobile:
                parentId = 1;
                break;
            case Television:
                parentId = 9;
                break;
            case Audio:
                parentId = 13;
                break;
            case Photo:
                parentId = 19;
                break;
            case Computer:
                parentId = 23;
                break;
            case Home:
                parentId = 27;
                break;
            default:
                parentId = -1;
                break;
        }

        return parentId;
    }

    /**
     * Placing the default label first does not affect matching; any view id outside the six cases
     * gives 0.
     */
    public static int getParentTitleResource(int viewId) {
        int titleRes;
        switch (viewId) {
            default:
                titleRes = 0;
                break;
            case R.id.catalog_mobile:
                titleRes = R.string.catalog_mobile;
                break;
            case R.id.catalog_television:
                titleRes = R.string.catalog_tv;
                break;
            case R.id.catalog_audio:
                titleRes = R.string.catalog_audio;
                break;
            case R.id.catalog_camera:
                titleRes = R.string.catalog_photo;
                break;
            case R.id.catalog_computer:
                titleRes = R.string.catalog_computer;
                break;
            case R.id.catalog_home:
                titleRes = R.string.catalog_home;
                break;
        }
        return titleRes;
    }
}
