/*
 * Frame editor screen, showing an editor fragment with a bottom bar for stickers, gallery image,
 * frame choice and saving. The navigation listener swaps fragments into the container by tag and
 * reuses any the fragment manager already holds. Sticker and gallery picks come back through
 * onActivityResult (codes 45 and 44), and a frame choice comes back through onValueChanged. Each
 * is applied to homeFragment. The gallery and save actions need storage permission: they record
 * pendingAction, request the permission with code 54, and onRequestPermissionsResult resumes the
 * recorded action once it is granted.
 */
package com.cylarex.birthday.frames;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.cylarex.birthday.R;
import com.cylarex.birthday.StickersActivity;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.DebugLog;
import unnamed.FramePickerDialog;
import unnamed.FramesFragment;
import unnamed.NavigationListener;
import unnamed.StickerEditorFragment;
import unnamed.ValueListener;

public class Main1Activity extends BaseActivity implements ValueListener {


    /**
     * Looks the fragment up by tag first, so an existing instance is reused. Unknown ids leave
     * fragment null and change nothing. The fragment gets this listener, so its own navigation
     * returns here.
     */
    public NavigationListener navigationListener = new NavigationListener() {
        @Override
        public void onNavigate(String fragmentId, Bundle extras, boolean addToBackStack) {
            super.onNavigate(fragmentId, extras, addToBackStack);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentId);

            switch (fragmentId){
                case "HOME":
                    if(fragment == null){
                        fragment = homeFragment;
                    }
                    break;
                case "frames":
                    if(fragment == null){
                        fragment = framesFragment;
                    }
                    break;
                default:
                    fragment = null;
                    break;
            }

            if (fragment != null) {
                ((BaseFragment)fragment).setNavigationListener(this);

                if(extras != null)
                    ((BaseFragment)fragment).applyExtras(extras);
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();

                // The tag lets a later lookup find this fragment. It goes on the back stack only
                // when the caller asks.
                t.replace(R.id.container, fragment, fragmentId);
                if (addToBackStack) {
                    t.addToBackStack(fragmentId);
                }
                t.commit();
            }
        }
    };
    public FramesFragment framesFragment;
    public StickerEditorFragment homeFragment;
    public Dialog progressDialog;
    public BottomNavigationView bottomNavigation;
    /**
     * Becomes true after the first denial. A later denial with no rationale to show then points to
     * settings. The settings action resets it.
     */
    public boolean permissionRequested;
    /**
     * 1 means gallery and 2 means save. It is set before any permission request, and the grant
     * callback treats any value other than 1 as save.
     */
    public int pendingAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame_activity);

        //Initialize views
        framesFragment = new FramesFragment();
        // After a recreation the fragment manager keeps the editor that is shown under "HOME", so
        // that one is taken, as the navigation listener does.
        Fragment home = getSupportFragmentManager().findFragmentByTag("HOME");
        homeFragment = home == null ? new StickerEditorFragment() : (StickerEditorFragment) home;
        // Shows the editor at once with the extras this activity was started with, such as those
        // FramesActivity copies over. It is kept off the back stack.
        navigationListener.onNavigate("HOME", getIntent().getExtras(), false);

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        //Prepare variables to begin
        // Frame thumbnail size is the screen width / 3.5, for example 1080 px wide gives 308 px.
        final int frameDimension = (int)(displayMetrics.widthPixels / 3.5f);

        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.setCancelable(true);

        // Created once, so each frames tap reuses this dialog instance.
        FramePickerDialog dialog = FramePickerDialog.newInstance(frameDimension);

        //Handle buttons
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_stickers:
                    // The picked sticker comes back in onActivityResult under code 45.
                    startActivityForResult(new Intent(this, StickersActivity.class), 45);

                    break;
                case R.id.action_gallery:
                    // Permissions are checked from API level M on. On older levels the
                    // action proceeds directly.
                    boolean galleryNeedsPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            (ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);

                    // Recorded before the check, so the permission callback can resume the gallery
                    // pick.
                    pendingAction = 1;
                    if(galleryNeedsPermission){
                        // Returning true without opening the picker. The pick resumes from
                        // onRequestPermissionsResult once the permission is granted.
                        requestStoragePermission();
                        return true;
                    }
                    openGalleryPicker();
                    break;
                case R.id.action_frames:
                    dialog.show(getSupportFragmentManager(), dialog.getTag());
                    // Reselecting home keeps the frames item from staying highlighted behind the
                    // picker dialog. It is posted, since the bar checks this item once the
                    // listener returns.
                    bottomNavigation.post(() -> bottomNavigation.setSelectedItemId(R.id.action_home));
                    break;
                case R.id.action_done:
                    boolean saveNeedsPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            (ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);

                    // With 2 recorded, a granted permission resumes the save.
                    pendingAction = 2;
                    if(saveNeedsPermission){
                        requestStoragePermission();
                        return true;
                    }
                    progressDialog.show();
                    // When saving reports failure, the bar returns to home (posted, as above).
                    if(!homeFragment.saveImage()){
                        bottomNavigation.post(() -> bottomNavigation.setSelectedItemId(R.id.action_home));
                    }
                    progressDialog.dismiss();
                    break;
            }
            return true;
        });
        // No case handles action_home, so this only marks the home item as selected.
        bottomNavigation.setSelectedItemId(R.id.action_home);
    }

    /**
     * Starts image picker from gallery
     */
    public final void openGalleryPicker() {
        try {
            final Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The chosen image comes back in onActivityResult under code 44. When no app can pick
            // images, the catch shows a toast instead.
            startActivityForResult(intent, 44);
        } catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this, "There is no application to select images." , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request storage permission needed to get image from gallery or save the image
     */
    public final void requestStoragePermission() {
        try {
            // When a rationale is due, the request waits for the snackbar's OK. Otherwise it is
            // sent at once. Both paths request WRITE_EXTERNAL_STORAGE with code 54.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Provide an additional rationale to the user before asking again
                final Snackbar sb = Snackbar.make(findViewById(R.id.home_container), R.string.storage, Snackbar.LENGTH_LONG);
                sb.setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(Main1Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                54);
                    }
                });
                sb.show();
            } else {

                // Storage permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        54);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A simple method to display a snackbar for the user to go to settings for granting
     * permission
     */
    public final void showPermissionSettingsSnackbar() {
        Snackbar snack = Snackbar.make(findViewById(R.id.frag_container), "App needs storage permission to load images from your phone storage", Snackbar.LENGTH_LONG);
        // Opens this app's details page in system settings and clears permissionRequested. The
        // next denial then records a request again before this snackbar can return.
        snack.setAction("Go to Settings", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", Main1Activity.this.getPackageName(), null));
                Main1Activity.this.startActivity(i);
                Main1Activity.this.permissionRequested = false;
            }
        });

        snack.show();

    }

    @Override
    public void onValueChanged(int resourceId) {
        homeFragment.setFrame(resourceId);
        bottomNavigation.setSelectedItemId(R.id.action_home);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs the request code, the result code and whether data is null.
        DebugLog.log("gallery " + requestCode + " " + resultCode + (data == null));

        // The gallery result is used only with RESULT_OK. A null Uri is ignored and leaves the bar
        // as it was.
        if (requestCode == 44 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if(uri != null){
                homeFragment.setImageUri(uri);
                bottomNavigation.setSelectedItemId(R.id.action_home);
            }
        } else if (requestCode == 45) {
            if(data == null){
                return;
            }
            final Bundle extras = data.getExtras();
            if(extras == null){
                return;
            }
            int sticker = extras.getInt("sticker", 0);
            boolean ok = extras.getBoolean("ok", false);
            DebugLog.log("sticker " + sticker + " " + ok);
            // Either RESULT_OK or an "ok" extra accepts the sticker. For example, RESULT_CANCELED
            // with sticker=5 and ok=true still adds sticker 5, while sticker 0 is never added.
            ok = resultCode == RESULT_OK || ok;
            DebugLog.log("sticker " + sticker);
            if(sticker != 0 && ok){
                homeFragment.addSticker(sticker);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_rate_us){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens app_url directly, with no fallback link and no chooser.
            intent.setData(Uri.parse(getString(R.string.app_url)));
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 54) {
            // Request for permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(pendingAction == 1){//Photo picker
                    // A pendingAction of 1 resumes the gallery pick. Any other value resumes the
                    // save, as the done button would.
                    openGalleryPicker();
                }else{//Save image
                    progressDialog.show();
                    homeFragment.saveImage();
                    progressDialog.dismiss();
                }
            } else {
                //Point the user to the app settings after a repeated denial.
                if (permissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionSettingsSnackbar();
                }
                // Set after every denial, so the second denial onward can lead to the settings
                // snackbar.
                permissionRequested = true;

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the bar to home, so the screen shows home selected when it returns.
        bottomNavigation.setSelectedItemId(R.id.action_home);
    }
}
