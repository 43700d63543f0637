/*
 * Hosts the frame list fragment. Whatever target the fragment navigates to, the activity starts
 * the frame editor with the fragment's extras and finishes itself, so back from the editor skips
 * this screen.
 */
package com.cylarex.birthday.frames;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.cylarex.birthday.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.FramesFragment;
import unnamed.NavigationListener;

/**
 * Activity to show available frames to select
 */
public class FramesActivity extends BaseActivity {


    /**
     * fragmentId and addToBackStack only reach the super call. Every navigation ends in the same
     * editor activity.
     */
    public NavigationListener fragmentListener = new NavigationListener() {
        @Override
        public void onNavigate(String fragmentId, final Bundle extras, boolean addToBackStack) {
            super.onNavigate(fragmentId, extras, addToBackStack);
            final Intent intent = new Intent(FramesActivity.this, Main1Activity.class);
            if(extras != null)
                intent.putExtras(extras);
            FramesActivity.this.startActivity(intent);
            FramesActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);

        // Toolbar
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Reuses a fragment the manager already holds under the "frames" tag, for example after
        // recreation. The listener is set on whichever instance is used.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("frames");
        if (fragment == null) {
            fragment = new FramesFragment();
        }
        fragment.setNavigationListener(fragmentListener);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();

        t.replace(R.id.container, fragment, "frames");
        t.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including up, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
