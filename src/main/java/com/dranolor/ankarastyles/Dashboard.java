/*
 * Builds the start screen's list from two parallel constant arrays and maps a tapped row's
 * position straight to the gallery class at the same index. The layout is set by the base class's
 * onCreate, so the list view can be looked up right after the super call. The remaining overrides
 * fix this screen as a top-level one: the toolbar shows, and there is no up arrow and no parent.
 */
package com.dranolor.ankarastyles;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: lists the galleries by title and opens the one tapped.
 */
public class Dashboard extends AndromoActivity {
    /**
     * Row order on screen is this array's order. It must keep the same length and order as
     * GALLERY_TITLES, since a row's position indexes both.
     */
    private static final Class<?>[] GALLERIES = {Gallery92794.class, Gallery92795.class,
            Gallery92796.class, Gallery92797.class, Gallery92799.class, Gallery92801.class,
            Gallery92805.class};
    /**
     * String resource ids resolved in onCreate; entry i labels the row that opens GALLERIES[i].
     */
    private static final int[] GALLERY_TITLES = {R.string.Gallery92794_activity_title,
            R.string.Gallery92795_activity_title, R.string.Gallery92796_activity_title,
            R.string.Gallery92797_activity_title, R.string.Gallery92799_activity_title,
            R.string.Gallery92801_activity_title, R.string.Gallery92805_activity_title};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate calls setContentView() and installs the toolbar, so R.id.list exists
        // after this line.
        super.onCreate(savedInstanceState);
        // Resolves ids to text up front, because the ArrayAdapter below shows its items' strings,
        // not resource ids.
        String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        ListView list = (ListView) findViewById(R.id.list);
        // simple_list_item_1 is the platform's one-line text row, so each title fills a single
        // TextView.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the third row (position 2) starts Gallery92796.
                Navigator.startActivity(Dashboard.this, new Intent(Dashboard.this, GALLERIES[position]));
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // With this false, the base class leaves the home-as-up arrow off.
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Empty, since the start screen has no parent to lead up to.
        return new String[0];
    }
}
