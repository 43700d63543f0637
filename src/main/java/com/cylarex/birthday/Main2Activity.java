/*
 * Runs the card editor screen: a square container whose background comes from a colour or frame
 * picker, with a layer of stickers on top that can come from a drawable resource, a picked gallery
 * image or the text fragment. Each add path puts the same listener on a StickerView, adds it at
 * full size to stickerLay, appends it to the stickers list and makes it the selected one. Gallery
 * images go through ShapeActivity, which hands back a file path that is decoded into a bitmap
 * sticker. Saving draws homeContainer into a canvasSize square bitmap, writes a PNG under the
 * public Pictures folder and opens ShareActivity on it. Both gallery and save check storage
 * permission first, and pendingAction records which one to resume when the request returns.
 */
package com.cylarex.birthday;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ColorPickerDialog;
import unnamed.ColorSelectListener;
import unnamed.BaseActivity;
import unnamed.DebugLog;
import unnamed.FramePickerDialog;
import unnamed.TextFragment;
import unnamed.StickerView;
import unnamed.ValueListener;

/**
 * Implements ValueListener, whose onValueChanged sets a drawable resource as the container
 * background, and ColorSelectListener, whose onColorSelected sets a solid background colour.
 */
public class Main2Activity extends BaseActivity implements ValueListener, ColorSelectListener{

    public BottomNavigationView bottomNavigation;
    public TextFragment textFragment;
    public ColorPickerDialog colorPickerDialog;
    public View homeContainer;
    public RelativeLayout stickerLay;
    /**
     * Stickers in the order they were added; onTop moves one to the end, so the last entry is the
     * one most recently added or raised.
     */
    public ArrayList<StickerView> stickers=new ArrayList<>();
    /**
     * Sticker currently in edit state; null until the first sticker is added, and selectSticker
     * and onSelect each clear the old one before marking the new one.
     */
    public StickerView selectedSticker;
    /**
     * Progress dialog shown around saveImage; it is cancelable, so a back press can close it.
     */
    public Dialog prog;

    /**
     * Side of the square canvas and export bitmap, taken from the shorter screen edge. For
     * example, 1080x1920 gives 1080.
     */
    public int canvasSize;

    /**
     * GALLERY and the request codes below must stay distinct, since onActivityResult and
     * onRequestPermissionsResult tell the returning screen or request apart by the code alone.
     */
    private static final int GALLERY=44;

    /**
     * Set after the first denied storage request; only a later denial with it set can show the
     * settings snackbar, and that snackbar's action clears it again.
     */
    public boolean permissionAsked;
    /**
     * Adds a sticker from a drawable resource id, as returned by StickersActivity: the listener is
     * bound, the view fills stickerLay, it is appended to stickers and then selected.
     */
    public void addSticker(int resource) {

        final StickerView sticker = new StickerView(this);

        sticker.setImageResource(resource);

        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onTop(StickerView stickerView) {
                // Moves the raised sticker to the end of the list, and does nothing if it is
                // already last. For example [A, B, C] with A raised becomes [B, C, A].
                int position = stickers.indexOf(stickerView);
                if (position == stickers.size() - 1) {
                    return;
                }
                stickers.add(stickers.remove(position));
            }

            @Override
            public void onDelete() {
                // Drops the sticker from both the list and the layout, so saveImage and onTop no
                // longer see it.
                stickers.remove(sticker);
                stickerLay.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView sticker) {
                // Hands the edit state over: the previous selection is cleared before the tapped
                // sticker is marked.
                selectedSticker.setInEdit(false);
                selectedSticker=sticker;
                selectedSticker.setInEdit(true);
            }
        });

        // Every sticker view is sized to fill the whole sticker layer.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        stickerLay.addView(sticker,params);

        stickerLay.invalidate();

        stickers.add(sticker);

        // Makes the new sticker the only one marked in edit.
        selectSticker(sticker);
    }


    /**
     * Same steps as addSticker but for a decoded bitmap; onActivityResult calls it with the image
     * file that ShapeActivity returns.
     */
    public void addStickerBitmap(Bitmap resource) {

        final StickerView sticker = new StickerView(this);

        sticker.setImageBitmap(resource);

        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onTop(StickerView stickerView) {
                int position = stickers.indexOf(stickerView);
                if (position == stickers.size() - 1) {
                    return;
                }
                stickers.add(stickers.remove(position));
            }

            @Override
            public void onDelete() {
                stickers.remove(sticker);
                stickerLay.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView sticker) {
                selectedSticker.setInEdit(false);
                selectedSticker=sticker;
                selectedSticker.setInEdit(true);
            }
        });

        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        stickerLay.addView(sticker,params);

        stickers.add(sticker);

        selectSticker(sticker);
    }

    /**
     * Adds a StickerView built elsewhere, passed in by TextFragment through setStickerListener;
     * any exception while wiring or adding it is only printed.
     */
    public void addStickerView(final StickerView sticker) {
        try {
            sticker.setOperationListener(new StickerView.StickerOperationListener() {
                @Override
                public void onTop(StickerView stickerView) {
                    int position = stickers.indexOf(stickerView);
                    if (position == stickers.size() - 1) {
                        return;
                    }
                    stickers.add(stickers.remove(position));
                }

                @Override
                public void onDelete() {
                    stickers.remove(sticker);
                    stickerLay.removeView(sticker);
                }

                @Override
                public void onSelect(StickerView sticker) {
                    selectedSticker.setInEdit(false);
                    selectedSticker = sticker;
                    selectedSticker.setInEdit(true);
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            stickerLay.addView(sticker, params);

            stickerLay.invalidate();

            stickers.add(sticker);

            selectSticker(sticker);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        DisplayMetrics displayMetrics=getResources().getDisplayMetrics();
        canvasSize=Math.min(displayMetrics.widthPixels,displayMetrics.heightPixels);

        // Thumbnail size for FramePickerDialog. For example, 1080 px wide / 3.5 gives 308 px.
        int imageSize=(int)(displayMetrics.widthPixels/3.5f);

        colorPickerDialog=new ColorPickerDialog();

        // After a recreation the fragment manager may already hold the "text" fragment; reusing it
        // keeps the sticker listener set below on the instance that is actually shown.
        Fragment text=getSupportFragmentManager().findFragmentByTag("text");
        if (text==null){
            textFragment=new TextFragment();
        }else {
            textFragment=(TextFragment)text;
        }

        // TextFragment hands each finished StickerView back through addStickerView.
        textFragment.setStickerListener(this::addStickerView);
        homeContainer=findViewById(R.id.home_container);
        // The canvas is the export square, so the PNG holds exactly what the editor shows.
        homeContainer.getLayoutParams().height=canvasSize;
        stickerLay=findViewById(R.id.sticker_lay);

        prog = new Dialog(Main2Activity.this);
        prog.setContentView(R.layout.progress);
        prog.setCancelable(true);
        // The frame dialog is created once here and captured by the navigation listener, so each
        // tap shows the same instance.
        FramePickerDialog frameFragment=FramePickerDialog.newInstance(imageSize);

        bottomNavigation=findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {

            // Each item opens one screen; action_done here opens the colour picker, while the
            // options menu item with the same id saves the image.
            switch (item.getItemId()){
                case R.id.action_home:
                    textFragment.show(getSupportFragmentManager(),"text");
                    break;
                case R.id.action_frames:
                    frameFragment.show(getSupportFragmentManager(),frameFragment.getTag());
                    break;
                case R.id.action_done:
                    colorPickerDialog.show(getSupportFragmentManager(),colorPickerDialog.getTag());
                    break;
                case R.id.action_stickers: {
                    Intent sticker = new Intent(this, StickersActivity.class);
                    // The chosen resource id comes back in onActivityResult under STICKER.
                    startActivityForResult(sticker, STICKER);
                }
                break;
                case R.id.action_gallery:{

                    boolean permission=false;
                    // The runtime check runs from M on. Below M, permission stays false
                    // and the picker opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                ||ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED;
                    }

                    // Marks the gallery as the action to resume in onRequestPermissionsResult once
                    // access is granted.
                    pendingAction=1;

                    if (permission){
                        requestStoragePermission();
                    }else {
                        pickImage();
                    }

                    break;
                }
            }
            // Returning true marks the tapped item as selected in the bar.
            return true;
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    private static final int STICKER=45;

    private static final int SHAPE=46;

    private static final int WRITE_STORAGE=54;

    private static final int SHARE=66;

    /**
     * 1 means the gallery and 2 means saving; onRequestPermissionsResult picks an image for 1 and
     * saves for any other value.
     */
    public int pendingAction;

    /**
     * Asks for write access at once, or, when the platform says a rationale should be shown, first
     * shows a snackbar whose OK action makes the same request. The answer arrives in
     * onRequestPermissionsResult under WRITE_STORAGE.
     */
    public final void requestStoragePermission(){
       try {

           if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

               ActivityCompat.requestPermissions(this, new String[]{
                               Manifest.permission.WRITE_EXTERNAL_STORAGE},
                       WRITE_STORAGE);

           } else {
               Snackbar.make(findViewById(R.id.home_container), R.string.storage, Snackbar.LENGTH_LONG)
                       .setAction(android.R.string.ok, new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               // Request the permission
                               ActivityCompat.requestPermissions(Main2Activity.this, new String[]{Manifest.permission
                                               .WRITE_EXTERNAL_STORAGE},
                                       WRITE_STORAGE);
                           }
                       }).show();
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Opens any app that can pick an image, and the chosen uri returns under GALLERY. If no app
     * handles the intent, startActivityForResult throws and a toast says so.
     */
    public final void pickImage(){
        try {
            Intent gallery = new Intent(Intent.ACTION_PICK);
            gallery.setType("image/*");
            startActivityForResult(gallery, GALLERY);
        }catch (Exception e){
            e.printStackTrace();

            Toast.makeText(Main2Activity.this,"There is no application to select images.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shown after a repeated denial with no rationale offered; its action opens this app's details
     * page in system settings, where storage access can be turned on by hand.
     */
    public final void showPermissionSettingsSnackbar(){
        Snackbar mySnackbar=Snackbar.make(findViewById(R.id.frag_container), "App needs storage permission to load images from your phone storage", Snackbar.LENGTH_LONG);

        mySnackbar.setAction("Go to Settings", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(i);
                }catch (Exception e){
                    e.printStackTrace();
                }
                permissionAsked=false;
            }
        });
        mySnackbar.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_STORAGE:
                // An empty result array, as from an interrupted request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingAction == 1) {
                        pickImage();
                    } else {
                        prog.show();
                        saveImage();
                        prog.dismiss();
                    }
                } else {

                    // The first denial only sets permissionAsked; a later one where no rationale
                    // is offered means the system will not show the prompt again, so the settings
                    // snackbar is shown instead.
                    if (permissionAsked) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            showPermissionSettingsSnackbar();
                        }
                    }

                    permissionAsked = true;
                }
                break;
        }
    }

    /**
     * Renders the editor to a PNG and opens ShareActivity on it. Any failure while drawing,
     * creating the folder or writing shows a toast, and the stream is closed in finally either
     * way.
     */
    public void saveImage(){
        FileOutputStream fos = null;
        try {
            // Square bitmap of canvasSize per side, the size onCreate gives the container.
            Bitmap bmp =Bitmap.createBitmap(canvasSize,canvasSize, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);

            // Edit flags are cleared on every sticker before drawing; selectedSticker keeps its
            // reference, so the next selection still clears it first.
            for (StickerView stickerView : stickers) {
                stickerView.setInEdit(false);
            }

            // Draws homeContainer, with its background and child views, into the bitmap.
            homeContainer.draw(c);



            // The name is IMG_ plus the current time in milliseconds, so saves a millisecond or
            // more apart get separate files under Pictures/<app name>.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_PICTURES) + "/" + getString(R.string.app_name)+"/IMG_" + System
                    .currentTimeMillis() + ".png");

            File parent = file.getParentFile();
            // Creates the app folder on the first save; on later saves it already exists.
            parent.mkdirs();

            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

            // ShareActivity gets only the path extra; without a create extra its delete item stays
            // hidden.
            Intent intent=new Intent(this,ShareActivity.class);
            intent.putExtra("path",file.getAbsolutePath());
            startActivityForResult(intent,SHARE);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
        }finally {

            if (fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the edit state on the previous selection, if any, then marks the given sticker; the
     * null check covers the very first sticker.
     */
    public final void selectSticker(StickerView sticker){
        if (selectedSticker!=null){
            selectedSticker.setInEdit(false);
        }

        selectedSticker=sticker;
        selectedSticker.setInEdit(true);
    }
    @Override
    public void onColorSelected(int color) {
        // A colour replaces any frame drawable set by onValueChanged, since both set the same
        // container background.
        homeContainer.setBackgroundColor(color);
        homeContainer.invalidate();
    }

    @Override
    public void onValueChanged(int resource) {
        homeContainer.setBackgroundResource(resource);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs the request code, the result code and whether data is null.
        DebugLog.log("gallery "+requestCode+" "+resultCode+(data==null));
        if (requestCode==GALLERY){

            if (resultCode==RESULT_OK){
                // The picked image uri goes on to ShapeActivity; the bitmap sticker is added only
                // when that screen returns under SHAPE.
                Uri uri=data.getData();
                if (uri!=null){
                    try {
                        Intent shape = new Intent(this, ShapeActivity.class);
                        shape.putExtra("path",uri);
                        startActivityForResult(shape, SHAPE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }else if(requestCode==STICKER) {

            // For STICKER the result code is not required: a non-zero "sticker" resource is added
            // if the result is RESULT_OK or the "ok" extra is true. For example, a non-zero id
            // with RESULT_CANCELED and ok true is still added, while an id of 0 never is.
            if (data == null) return;

            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int res = bundle.getInt("sticker",0);
                boolean ok = bundle.getBoolean("ok", false);

                DebugLog.log("sticker "+res+" "+ok);

                if (resultCode == RESULT_OK) {
                    ok = true;
                }

                DebugLog.log("sticker "+res);

                if (res!=0&&ok) {
                    addSticker(res);
                }

            }
        }
        else if (requestCode==SHAPE){
            if (resultCode==RESULT_OK&&data!=null){
                Bundle bundle=data.getExtras();
                if (bundle!=null){
                    // ShapeActivity returns a file path under "bit"; decodeFile gives null for an
                    // unreadable file, and then nothing is added.
                    String path=bundle.getString("bit",null);
                    if (path!=null){
                        Bitmap bitmap=BitmapFactory.decodeFile(path);
                        if (bitmap!=null){
                            addStickerBitmap(bitmap);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_done) {



            // Same permission check as the gallery item, but pendingAction 2 makes a granted
            // result save instead of pick.
            boolean permission=false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        ||ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED;
            }


            pendingAction=2;

            if (permission){
                requestStoragePermission();
            }else {
                prog.show();
                saveImage();
                prog.dismiss();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
