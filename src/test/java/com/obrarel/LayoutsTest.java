/*
 * Inflates each XML file in the app's layout folder through a themed Robolectric activity, so a
 * layout that names an unknown resource or view class fails under its own file name.
 */
package com.obrarel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Every layout of the app inflates with the resources and view classes it names.
 */
public class LayoutsTest extends AppTestBase {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before inflating so that theme attributes the layouts refer to can
        // resolve.
        activity.setTheme(R.style.AppTheme);
        // The path is relative to the working directory; list() gives null when the folder is not
        // there, and the next line then throws.
        String[] layouts = new File("src/main/res/layout").list();
        // Pins the number of layout files, so adding or removing one also means changing this
        // count.
        assertEquals(42, layouts.length);
        for (String file : layouts) {
            String name = file.replace(".xml", "");
            // getIdentifier returns 0 for an unknown name, which the next assertion reports under
            // the layout's name.
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            assertNotEquals(name, 0, id);
            // A parent with attachToRoot false lets the root's layout params resolve without
            // adding the view anywhere.
            assertNotNull(name, LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false));
        }
    }
}
