package com.dorbevik.pdftools;

import android.widget.GridView;
import android.widget.TextView;

import com.dorbevik.pdftools.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: runs MainActivity in Robolectric, its host, and prints what its screen
 * shows. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // setup() runs the activity through create, start and resume, so the title and grid are in
        // place.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(activity.getActionBar().getTitle());
        GridView grid = activity.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A fresh row is made for each tile from the adapter, without laying out the grid. The
            // printed numbers start at 1.
            android.view.View row = grid.getAdapter().getView(i, null, grid);
            System.out.println((i + 1) + ". " + ((TextView) row.findViewById(R.id.textViewTitle)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.textViewSubtitle)).getText());
        }
    }
}
