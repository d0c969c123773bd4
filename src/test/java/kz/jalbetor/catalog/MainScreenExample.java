package kz.jalbetor.catalog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import kz.jalbetor.catalog.models.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: MainActivity under Robolectric against the API stand-in; prints what the Main screen
 * shows and saves it as target/main-screen.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ru-w360dp-h640dp-xhdpi")
public class MainScreenExample {

    @Test
    public void showMainScreen() throws Exception {
        System.out.println("API stand-in at " + Api.start().getBaseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView newsList = (ListView) activity.findViewById(R.id.catalog_list);
        final ViewPager slider = (ViewPager) activity.findViewById(R.id.catalog_promotion);
        // More than one row is needed because row 0 is never read as News; the loop below starts
        // at 1.
        Api.waitUntil(() -> newsList.getAdapter().getCount() > 1 && slider.getAdapter().getCount() > 0);
        Api.idle(1500); // the pictures

        ListView drawer = (ListView) activity.findViewById(R.id.main_navigation_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("drawer row: " + drawer.getAdapter().getItem(i));
        }
        System.out.println("slider pages: " + slider.getAdapter().getCount());
        for (int i = 1; i < newsList.getAdapter().getCount(); i++) {
            System.out.println("news: " + ((News) newsList.getAdapter().getItem(i)).title);
        }

        View decor = activity.getWindow().getDecorView();
        // The qualifiers give a 720 by 1280 pixel screen (360 by 640 dp at two pixels per dp), the
        // size the decor is laid out to.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come only from the NATIVE graphics mode set on the class.
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }
}
