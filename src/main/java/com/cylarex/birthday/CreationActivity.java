/*
 * Shows the entries of the app's folder under the public Pictures directory as a three-column grid
 * of square tiles, once storage permission is granted on API 23 and up. checkStoragePermission
 * either asks for permission or calls loadFiles. loadFiles' background task feeds each entry it
 * finds into the shared files list that the adapter reads. Tapping a tile opens ShareActivity with
 * request code 50 and stores clickedPosition so its result can delete that file. A long press
 * marks one tile in longPressPosition so its delete overlay shows, and that overlay's button
 * removes the file and its list entry.
 */
package com.cylarex.birthday;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.ImageLoader;

public class CreationActivity extends BaseActivity {

    /**
     * Backing list for the grid: loadFiles' progress updates add to it on the main thread and
     * deleteFile removes from it, so adapter positions index straight into it.
     */
    public ArrayList<File> files = new ArrayList<>();

    public CreationAdapter adapter;
    /**
     * Side length in pixels of each square tile; onCreate sets it before the adapter can build any
     * view holder.
     */
    public float itemSize;

    public View failedText;
    public View failedButton;

    public boolean permissionAsked;
    /**
     * Position whose delete overlay is shown, or -1 for none; binding compares every position
     * against this one value, so at most one tile is marked at a time.
     */
    public int longPressPosition = -1;

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Dividing by 3.1 rather than 3 leaves some slack in each row of three; e.g. a 1080 px
        // wide screen gives 348 px tiles, 1044 px per row.
        itemSize = getResources().getDisplayMetrics().widthPixels / 3.1f;

        adapter = new CreationAdapter();
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        failedText = findViewById(R.id.failed_text);
        failedButton = findViewById(R.id.failed);
        // The retry button runs the same check again, so a user who denied can ask again.
        failedButton.setOnClickListener(view -> checkStoragePermission());

        checkStoragePermission();
    }

    /**
     * Position of the last tapped tile, read back in onActivityResult because the returned Intent
     * carries no position.
     */
    public int clickedPosition;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 50 matches the code used when a tile opens ShareActivity; an OK result, or a cancel
        // while ShareActivity.deleteRequested is set, deletes the file at clickedPosition.
        if (requestCode == 50){
            if (resultCode == RESULT_OK) {
                System.out.println("delete " + clickedPosition);
                deleteFile(clickedPosition);
            } else if (resultCode == RESULT_CANCELED && ShareActivity.deleteRequested) {
                deleteFile(clickedPosition);
            }
        }
    }

    /**
     * Deletes the file on disk, builds its content URI from the FileProvider authority in
     * R.string.provider, drops it from the list, clears the long-press mark, rebinds the grid and
     * broadcasts ACTION_MEDIA_REMOVED with that URI. Any exception, such as a position outside the
     * list, stops the remaining steps and is only printed.
     */
    public final void deleteFile(int position) {

        try {
            files.get(position).delete();
            Uri uri = FileProvider.getUriForFile(this, getString(R.string.provider), files.get(position));
            files.remove(position);
            longPressPosition = -1;
            adapter.notifyDataSetChanged();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class CreationAdapter extends RecyclerView.Adapter<CreationViewHolder> {

        @Override
        public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CreationViewHolder(LayoutInflater.from(CreationActivity.this).inflate(R.layout.creation_item, null));
        }

        @Override
        public void onBindViewHolder(CreationViewHolder holder, int position) {

            // A long press rebinds every item, which is what moves the overlay: the matching
            // position shows it, and all others hide it but keep their space (INVISIBLE).
            if (longPressPosition == position){
                holder.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                holder.deleteLayout.setVisibility(View.INVISIBLE);
            }

            ImageLoader.with(CreationActivity.this).load(files.get(position)).into(holder.creationImage);
            holder.creationImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    holder.deleteLayout.setVisibility(View.INVISIBLE);
                    clickedPosition = position;
                    Intent intent = new Intent(CreationActivity.this, ShareActivity.class);
                    // ShareActivity gets the create flag and the absolute path of the tapped file.
                    intent.putExtra("create", true);
                    intent.putExtra("path", files.get(position).getAbsolutePath());
                    startActivityForResult(intent, 50);
                }
            });
            holder.creationImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Marking this position and rebinding everything shows this tile's overlay and
                    // hides any shown before.
                    longPressPosition = position;
                    notifyDataSetChanged();
                    return true;
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteFile(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView creationImage;
        public final View deleteLayout;
        public final View deleteButton;

        public CreationViewHolder(View itemView) {
            super(itemView);
            creationImage = itemView.findViewById(R.id.creations);
            deleteLayout = itemView.findViewById(R.id.delete_lay);
            deleteButton = itemView.findViewById(R.id.delete);

            // Overlay and image are both forced to the square tile size, so tiles match in size
            // whatever sizes the inflated layout has.
            deleteLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) itemSize, (int) itemSize));
            creationImage.setLayoutParams(new RelativeLayout.LayoutParams((int) itemSize, (int) itemSize));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * With no rationale due, the system dialog is requested at once with code 54. Otherwise the
     * retry views appear and a snackbar explains why, and its OK action makes the same request.
     * Either way the answer arrives in onRequestPermissionsResult.
     */
    public final void requestStoragePermission() {
        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!shouldShowRequestPermissionRationale) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 54);
        } else {
            setFailedVisible(true);
            Snackbar snackbar = Snackbar.make(findViewById(R.id.creation_container), R.string.storage,
                    Snackbar.LENGTH_LONG);
            snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(CreationActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 54);
                }
            });
            snackbar.show();
        }
    }

    public final void checkStoragePermission() {

        // True when permission still has to be asked for: only from API 23 (M) on, and only when
        // read or write storage is not granted. Below M, files load directly.
        boolean needsPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED);
        if (needsPermission) {
            requestStoragePermission();
        } else {
            loadFiles();
        }
    }
    
    public final void setFailedVisible(boolean visible) {
        failedButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        failedText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    
    public final void showSettingsSnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.creation_container), "App needs storage permission to load images from your phone storage", Snackbar.LENGTH_LONG);
        snackbar.setAction("Go to Settings", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                // Cleared so that, after a visit to settings, the next denial without rationale
                // sets the flag again before settings is offered once more.
                permissionAsked = false;
            }
        });
        snackbar.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and an empty result array counts as a denial.
        if (requestCode == 54) {
            // Received permission result for storage permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFiles();
            } else {
                setFailedVisible(true);
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // A denial with no rationale to show goes two ways. The first time it only sets
                // permissionAsked. Any later time it offers the app's settings screen.
                if (!shouldShowRequestPermissionRationale) {
                    if (permissionAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showSettingsSnackbar();
                    }
                    permissionAsked =true;
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadFiles() {
        setFailedVisible(false);
        new AsyncTask<Void, File, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/" + getString(R.string.app_name));

                // Only the Pictures directory is created; if the app folder itself is absent,
                // listFiles returns null, the loop is skipped and the grid stays empty.
                folder.getParentFile().mkdirs();
                File[] imagePaths = folder.listFiles();
                if (imagePaths != null) {
                    for (File f : imagePaths) {
                        publishProgress(f);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onProgressUpdate(File... values) {
                if (values != null && values.length > 0 && values[0] != null) {
                    files.add(values[0]);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
}
