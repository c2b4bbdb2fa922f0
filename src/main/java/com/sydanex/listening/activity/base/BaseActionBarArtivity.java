/*
 * Turns on the action bar's up arrow as soon as the activity is created, and makes tapping that
 * arrow finish the activity instead of navigating to a parent screen.
 */
package com.sydanex.listening.activity.base;

import android.os.Bundle;
import android.view.MenuItem;

public class BaseActionBarArtivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();

    }

    private void initActionBar(){

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){

            case android.R.id.home:

                // Consumes the event by closing this screen; returning true stops further
                // handling.
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
