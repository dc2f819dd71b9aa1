package com.pelnenix.bearing.widget;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * An activity with the action bar as its toolbar and the content view its subclass names.
 */
public abstract class BaseToolbarActivity extends FragmentActivity {

    protected abstract int specifyContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(specifyContentViewId());
    }

    /**
     * Shows Up in the action bar; it goes back.
     */
    protected void showUpButton() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
