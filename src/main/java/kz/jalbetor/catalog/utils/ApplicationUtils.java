/*
 * Switches the app's language and restarts the app from its launcher screen, so new screens pick
 * up the changed resources.
 */
package kz.jalbetor.catalog.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import kz.jalbetor.catalog.R;

public class ApplicationUtils {

    /**
     * Applies the language at index which of R.array.languages to the application, whose
     * resources the screens created after this read
     */
    public static void updateLocale(Context context, int which) {
        // which indexes R.array.language_codes, so that array must line up with the language list
        // the user chose from.
        Locale locale = new Locale(context.getResources().getStringArray(R.array.language_codes)[which]);
        // The default locale also drives date formatting, e.g. News.getUpdatedDate.
        Locale.setDefault(locale);

        Resources resources = context.getApplicationContext().getResources();
        // Works on a copy, then applies it through updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Starts the launcher activity anew, in place of the current task
     */
    public static void restartActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK needs NEW_TASK here: together they drop every open screen, so nothing built
        // with the old language stays on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
