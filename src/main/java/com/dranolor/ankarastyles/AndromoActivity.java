package com.dranolor.ankarastyles;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: sets the layout, the toolbar with its up button, and leads up to the
 * parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Every screen builds its layout and toolbar here, before the subclass's own onCreate code
     * runs after super.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before the toolbar lookup below. With isToolbarEnabled
        // true, each layout needs an R.id.toolbar.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Call only after onCreate has set up the toolbar, on screens whose isToolbarEnabled is true.
     */
    protected void setToolbarTitle(int titleId) {
        getSupportActionBar().setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes up only to the first named parent. An empty array throws here, so screens
            // without a parent must keep the up button hidden.
            Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            // Removes the screens above a parent that is already on the stack instead of adding
            // another copy of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Navigator.startActivity(this, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when an ad is to be loaded later than at start.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    public abstract String[] getParentClassNamesArray();

    /**
     * Tells whether the up button leads anywhere: only under the app's theme and when a parent
     * screen is named.
     */
    public static class ParentChecker {
        /**
         * A theme other than the app_theme string hides the up button, even when a parent is
         * named.
         */
        boolean isReachable(AndromoActivity activity, String theme) {
            return theme.equals(activity.getString(R.string.app_theme))
                    && activity.getParentClassNamesArray().length > 0;
        }
    }
}
