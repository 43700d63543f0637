/*
 * Shows a saved image from a path extra and offers to share it, with a note typed into an optional
 * text field. The image is shown through a FileProvider uri built from the provider authority
 * string, and the same kind of uri goes into each share intent as EXTRA_STREAM. A grid built from
 * four parallel arrays gives one cell per target: each cell sends to a fixed package, and the last
 * opens the system chooser instead. The delete item, shown only when the create extra is true,
 * sets the static deleteRequested flag and finishes with RESULT_OK; other menu items and back
 * finish with RESULT_CANCELED.
 */
package com.cylarex.birthday;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import unnamed.BaseActivity;

public class ShareActivity extends BaseActivity {

    public File imageFile;

    /**
     * True only when the caller passes create=true; otherwise the delete menu item is hidden.
     */
    public boolean deletable;

    /**
     * Static, so it stays readable after this activity finishes; reset to false in each onCreate
     * and set only by the delete item.
     */
    public static boolean deleteRequested;


    public AppCompatEditText extraInput;

    @Override
    public void onBackPressed() {

        setResult(RESULT_CANCELED);

        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        deleteRequested=false;


        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        Bundle bundle=getIntent().getExtras();
        // Without extras or a path there is nothing to show, so the screen closes at once.
        if (bundle==null){
            finish();
            return;
        }

        deletable=bundle.getBoolean("create",false);

        String path=bundle.getString("path",null);
        System.out.println("path "+path);
        if (path==null){
            finish();
            return;
        }

        imageFile=new File(path);

        // The preview is a square 80% of the screen width; for example 1080 / 1.25 gives 864 px.
        int width=(int)(getResources().getDisplayMetrics().widthPixels/1.25f);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width,width);

        AppCompatImageView shareImg=findViewById(R.id.share);
        shareImg.setLayoutParams(layoutParams);

        try {
            // getUriForFile throws if the file lies outside the paths the provider serves; the
            // preview then stays empty but the screen stays open.
            Uri shareUri = FileProvider.getUriForFile(ShareActivity.this,
                    ShareActivity.this.getString(R.string.provider),
                    imageFile);
            shareImg.setImageURI(shareUri);
        }catch (Exception e){
            e.printStackTrace();
        }


        AppCompatImageButton addButton=findViewById(R.id.add);

        extraInput=findViewById(R.id.extra);


        // The input is enabled only while it has focus, so leaving it makes it read-only again and
        // swaps the button back to the edit icon.
        extraInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                extraInput.setEnabled(hasFocus);
                if (hasFocus){
                    addButton.setImageResource(R.drawable.ic_done);
                }else {
                    addButton.setImageResource(R.drawable.ic_edit);
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon is set for the state the input is about to enter, then the enabled flag
                // is flipped.
                if (extraInput.isEnabled()){
                    addButton.setImageResource(R.drawable.ic_edit);
                }else {
                    addButton.setImageResource(R.drawable.ic_done);
                }

                extraInput.setEnabled(!extraInput.isEnabled());
                // Focus comes after enabling, since a disabled input cannot take it.
                extraInput.requestFocus();
            }
        });
        // Grid height is a third of the screen width; for example 1080 / 9 * 3 gives 360 px.
        int gridHeight=(int)(getResources().getDisplayMetrics().widthPixels/9.0f*3.0f);

        GridView shareGrid=findViewById(R.id.grid);
        LinearLayout.LayoutParams shareParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,gridHeight);
        shareGrid.setLayoutParams(shareParams);

        shareGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // shareAppIcons sets the count, and the other three arrays are read at the same
                // index, so all four must keep the same length and order.
                return shareAppIcons.length;
            }

            @Override
            public Integer getItem(int position) {
                return shareAppIcons[position];
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                // A new cell is inflated on each call; the recycled view passed in is not reused.
                view =LayoutInflater.from(ShareActivity.this).inflate(R.layout.share_app_lay,null);

                AppCompatImageView appIcon=view.findViewById(R.id.twitter_ic);
                AppCompatTextView appLabel=view.findViewById(R.id.twitter_txt);

                try {
                    appIcon.setImageResource(shareAppIcons[position]);
                }catch (Exception e){
                    e.printStackTrace();
                }

                appLabel.setText(shareAppNames[position]);
                appLabel.setTextColor(ContextCompat.getColor(ShareActivity.this,shareAppColors[position]));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        String extra=extraInput.getText().toString();
                        // An empty note adds no EXTRA_TEXT.
                        if (extra.length()>0){
                            shareIntent.putExtra(Intent.EXTRA_TEXT,extra);
                        }
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this,
                                ShareActivity.this.getString(R.string.provider),
                                imageFile));

                        // The last cell wraps the intent in a chooser; every other cell targets
                        // its package directly, and a missing app throws
                        // ActivityNotFoundException, which shows the toast.
                        if (position==shareAppIcons.length-1){

                            shareIntent=Intent.createChooser(shareIntent,"Share Via");

                        }else {
                            shareIntent.setPackage(sharePackages[position]);
                        }
                        try {
                            startActivity(shareIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(ShareActivity.this, "This Application is not installed in your mobile", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


                return view;
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        if (id == R.id.action_delete) {

            ShareActivity.deleteRequested = true;

            setResult(RESULT_OK);
            finish();
            return true;
        }

        // Any other item, the Up arrow included, goes through onBackPressed and finishes with
        // RESULT_CANCELED.
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_share, menu);
        // deletable comes from the create extra read in onCreate.
        if (!deletable){
            menu.findItem(R.id.action_delete).setVisible(false);
        }
        return true;
    }

    /**
     * Package each cell targets, index for index with the names, icons and colours; the empty last
     * entry is never read, since that cell opens a chooser instead.
     */
    public String[] sharePackages=new String[]{"com.facebook.katana",
            "com.whatsapp",
            "com.twitter.android",
            "com.instagram.android",
            "com.bsb.hike",
            ""
    };

    public String[] shareAppNames=new String[]{
            "Facebook",
            "Whatsapp",
            "Twitter",
            "Instagram",
            "Hike",
            "More"
    };

    public int[] shareAppIcons=new int[]{
            R.drawable.fb_min,
            R.drawable.wa_min,
            R.drawable.twi_min,
            R.drawable.insta_min,
            R.drawable.hike_min,
            R.drawable.others_min,
    };

    public int[] shareAppColors=new int[]{
            R.color.facebook,
            R.color.whatsapp,
            R.color.twitter,
            R.color.instagram,
            R.color.hike,
            android.R.color.black,
    };
}
