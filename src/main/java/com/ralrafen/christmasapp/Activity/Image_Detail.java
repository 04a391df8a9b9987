/*
 * Shows one image fetched from a server beside a text overlay that the user can write, drag,
 * pinch-resize, restyle and recolor, and then save, share or set as the wallpaper. onCreate reads
 * the image name and id from the intent extras, loads the image with Picasso, restores the saved
 * font and wires a folding tab bar whose callbacks open dialogs or run the output methods. Each
 * output method takes the drawing caches of the image view and the text view and composites them,
 * placing the text at the static position that onTouch updates during a drag. userInputValue
 * decides whether the text is included: empty means image only. Sharing also sends a GET request
 * to a popularity endpoint.
 */
package com.ralrafen.christmasapp.Activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralrafen.christmasapp.R;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.srx.widget.TabBarView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is also the touch listener of img_text, so onTouch below only receives that view's
 * events, while onTouchEvent gets the touches no view consumed.
 */
public class Image_Detail extends AppCompatActivity implements View.OnTouchListener {
    public TextView img_text;
    public static final String TAG = "Image_detail";
    Button edit_text,btnClosePopup,btnCreatePopup;
    /**
     * orgimg is appended to the image URL in PicassoImageLoad, and imgid is sent with the
     * popularity request in getDataFromApi.
     */
    String system,name,orgimg,imgid;
    int textwidth,textheight;
    /**
     * Preferences file "myPref", which holds the chosen font's asset path under the key "font" and
     * is shared by FontStyle and the font dialog.
     */
    SharedPreferences fontstyle;
    // color picker
    int color = Color.YELLOW;
    //progress
    private ProgressBar mProgress;
    private int mProgressStatus = 0;
    public ImageView fullimg;
    public TextView lod;
    private Handler mHandler = new Handler();
    /**
     * status holds one of these two values, and ACTION_MOVE repositions the text only while it is
     * START_DRAGGING.
     */
    private static final int START_DRAGGING=0,STOP_DRAGGING=1;
    String fontname;
    TabBarView tabBarMenuView;
    /**
     * These are static so the static overlay() can read where the text was last dropped. They are
     * shared by every instance and keep their value across new instances until the next drag.
     */
    public static int lastTextViewPosionX=0,lastTextViewPosionY=0;
    /**
     * pop is incremented before each popularity request, so the first share sends 2, the second 3,
     * and so on within one instance.
     */
    int flag=0;int pop=1;
    /**
     * xAxis and yAxis accumulate the text view's absolute X and Y from 0 and are never reset.
     * lastXAxis and lastYAxis hold the view-local point grabbed on ACTION_DOWN.
     */
    float xAxis=0,yAxis=0,lastXAxis=0,lastYAxis=0;
    private int status;
    /**
     * This is the last text confirmed in the text dialog. When it is empty, wallpaper, download
     * and share use the image-only variants.
     */
    private String userInputValue = "";
    private String imagePath = "";
    private int pageTable = 0;
    private AlertDialog myDialog;
    ScaleGestureDetector scaleGestureDetector;

    private static final int PROGRESS = 0x1;
    /**
     * img_text must be looked up before FontStyle sets its typeface, and its drawing cache is
     * enabled here so the output methods can later read it as a bitmap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);
        ActionBarManu();
        img_text=(TextView)findViewById(R.id.img_text);
        img_text.setTextColor(color);
        img_text.setDrawingCacheEnabled(true);
        img_text.setOnTouchListener(this);
        PicassoImageLoad();
        FoldingTapBar();
        FontStyle();
        // The detector must exist before any touch reaches onTouchEvent, which calls it without a
        // null check.
        scaleGestureDetector = new ScaleGestureDetector(this,new simpleOnScaleGestureListener());

    }
    /**
     * The toolbar is installed as the action bar with an up arrow, then hidden immediately.
     */
    public void ActionBarManu(){
        //actionbar
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().hide();
    }
    /**
     * All three extras are read through getExtras(), so the launching intent must carry a bundle.
     */
    public void PicassoImageLoad(){
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        lod = (TextView) findViewById(R.id.loading);
        //Picasso Images
        name=getIntent().getExtras().getString("name");
        orgimg=getIntent().getExtras().getString("org_img");
        imgid=getIntent().getExtras().getString("img_id");
        Log.d("OrgImage",""+orgimg);
        fullimg=(ImageView)findViewById(R.id.org_img);
        fullimg.buildDrawingCache();
        fullimg.getDrawingCache();
        // On success the spinner and loading label are hidden. The error callback is empty, so on
        // failure both stay visible.
        Picasso.with(this)
                .load("http://app-server.example/christmas/christmas_image/"+orgimg)
                .into(fullimg, new com.squareup.picasso.Callback() {

                    @Override
                    public void onSuccess() {
                        mProgress.setVisibility(View.GONE);
                        lod.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });
    }
    private int doWork() {
        return 0 ;
    }

    /**
     * Pages 0 to 3 get their own main icon and share the same download and share icons. The click
     * callbacks go to onTabBarClickListener.
     */
    public void FoldingTapBar(){
        tabBarMenuView = (TabBarView) findViewById(R.id.foldingTabBarView);

        tabBarMenuView.setMainBitmap(R.drawable.ic_edit);
        tabBarMenuView.bindBtnsForPage(0,R.drawable.ic_edit,R.drawable.ic_download,R.drawable.ic_share);
        tabBarMenuView.bindBtnsForPage(1,R.drawable.ic_fonts,R.drawable.ic_download,R.drawable.ic_share);
        tabBarMenuView.bindBtnsForPage(2,R.drawable.ic_color,R.drawable.ic_download,R.drawable.ic_share);
        tabBarMenuView.bindBtnsForPage(3,R.drawable.ic_set,R.drawable.ic_download,R.drawable.ic_share);

        tabBarMenuView.initializePage(0);
        tabBarMenuView.setOnTabBarClickListener(onTabBarClickListener);
    }
    /**
     * An empty or missing "font" entry falls back to fonts/one.otf, which is also the first choice
     * in the font dialog. Otherwise the stored asset path is loaded directly.
     */
    public void FontStyle(){
        //font style
        fontstyle=getSharedPreferences("myPref",MODE_PRIVATE);
        fontname=fontstyle.getString("font","");
        if(fontname.equals("")){
            Typeface type=Typeface.createFromAsset(getAssets(),"fonts/one.otf");
            img_text.setTypeface(type);
        }
        else{
            Typeface types=Typeface.createFromAsset(getAssets(),fontname);
            img_text.setTypeface(types);
        }
    }
    /**
     * Each call creates a new Volley queue and sends the incremented pop count and image id as
     * query parameters.
     */
    private void getDataFromApi() {
        pop=pop+1;
        String url = "http://app-server.example/christmas/android/popular_update.php?img_popular="+pop+"&id="+imgid;

        // Creating volley request obj
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                         Log.d("Response", response);
                        // Only the length of the "data" array is logged. A response without that
                        // array is caught as a JSONException and printed.
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            Log.d("lenth of data", ""+jsonArray.length());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        ) {
        };
        queue.add(postRequest);


    }
    //Dialog
    public void FontDialodBox(){

        // A title-less dialog lists eleven text views, each drawn in the font it offers.
        final Dialog falert=new Dialog(Image_Detail.this);
        falert.requestWindowFeature(Window.FEATURE_NO_TITLE);

        falert.setContentView(R.layout.font_dialog);

        LinearLayout layout = (LinearLayout)falert.findViewById(R.id.fontbg_lay);


        final TextView font1 = (TextView)falert.findViewById(R.id.textView1);
        final TextView font2 =(TextView)falert.findViewById(R.id.textView2);
        final TextView font3=(TextView)falert.findViewById(R.id.textView3);
        final TextView font4=(TextView)falert.findViewById(R.id.textView4);
        final TextView font5=(TextView)falert.findViewById(R.id.textView5);
        final TextView font6=(TextView)falert.findViewById(R.id.textView6);
        final TextView font7=(TextView)falert.findViewById(R.id.textView7);
        final TextView font8=(TextView)falert.findViewById(R.id.textView8);
        final TextView font9=(TextView)falert.findViewById(R.id.textView9);
        final TextView font10=(TextView)falert.findViewById(R.id.textView10);
        final TextView font11=(TextView)falert.findViewById(R.id.textView11);

        font1.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/one.otf"));
        font2.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/two.TTF"));
        font3.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/three.TTF"));
        font4.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/four.TTF"));
        font5.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/five.TTF"));
        font6.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/six.TTF"));
        font7.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/seven.otf"));
        font8.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/seven.ttf"));
        font9.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/green avocado.ttf"));
        font10.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/post rock.ttf"));
        font11.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/BroadcastTitling.ttf"));


        // Every click handler follows the same steps: store the asset path under "font" with a
        // synchronous commit, apply the same path to img_text, then dismiss. Because FontStyle
        // reads that key, the choice persists into later launches.
        font1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=fontstyle.edit();
                e.putString("font","fonts/one.otf");
                e.commit();
                Typeface types=Typeface.createFromAsset(getAssets(),"fonts/one.otf");
                img_text.setTypeface(types);
                falert.dismiss();
            }
        });
        font2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=fontstyle.edit();
                e.putString("font","fonts/two.TTF");
                e.commit();
                Typeface types=Typeface.createFromAsset(getAssets(),"fonts/two.TTF");
                img_text.setTypeface(types);
                falert.dismiss();
            }
        });
        font3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=fontstyle.edit();
                e.putString("font","fonts/three.TTF");
                e.commit();
                Typeface types=Typeface.createFromAsset(getAssets(),"fonts/three.TTF");
                img_text.setTypeface(types);
                falert.dismiss();
            }
        });
        font4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=fontstyle.edit();
                e.putString("font","fonts/four.TTF");
                e.commit();
                Typeface types=Typeface.createFromAsset(getAssets(),"fonts/four.TTF");
                img_text.setTypeface(types);
                falert.dismiss();
            }
        });
        font5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=fontstyle.edit();
                e.putString("font","fonts/five.TTF");
                e.commit();
                Typeface types=Typeface.createFromAsset(getAssets(),"fonts/five.TTF");
                img_text.setTypeface(types);
                falert.dismiss();
            }
        });
        font6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=fontstyle.edit();
                e.putString("font","fonts/six.TTF");
                e.commit();
                Typeface types=Typeface.createFromAsset(getAssets(),"fonts/six.TTF");
                img_text.setTypeface(types);
                falert.dismiss();
            }
        });
        font7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=fontstyle.edit();
                e.putString("font","fonts/seven.otf");
                e.commit();
                Typeface types=Typeface.createFromAsset(getAssets(),"fonts/seven.otf");
                img_text.setTypeface(types);
                falert.dismiss();
            }
        });
        font8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=fontstyle.edit();
                e.putString("font","fonts/seven.ttf");
                e.commit();
                Typeface types=Typeface.createFromAsset(getAssets(),"fonts/seven.ttf");
                img_text.setTypeface(types);
                falert.dismiss();
            }
        });
        font9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=fontstyle.edit();
                e.putString("font","fonts/green avocado.ttf");
                e.commit();
                Typeface types=Typeface.createFromAsset(getAssets(),"fonts/green avocado.ttf");
                img_text.setTypeface(types);
                falert.dismiss();
            }
        });
        font10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=fontstyle.edit();
                e.putString("font","fonts/post rock.ttf");
                e.commit();
                Typeface types=Typeface.createFromAsset(getAssets(),"fonts/post rock.ttf");
                img_text.setTypeface(types);
                falert.dismiss();
            }
        });
        font11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor e=fontstyle.edit();
                e.putString("font","fonts/BroadcastTitling.ttf");
                e.commit();
                Typeface types=Typeface.createFromAsset(getAssets(),"fonts/BroadcastTitling.ttf");
                img_text.setTypeface(types);
                falert.dismiss();
            }
        });

        falert.show();

    }
    /**
     * The picker opens on the current color. onOk writes the chosen value back to the field, so
     * the next opening starts from it. Cancel only shows a toast.
     */
    public void colorpicker(boolean supportAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        Image_Detail.this.color = color;
                        img_text.setTextColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        Toast.makeText(getApplicationContext(), "cancel", Toast.LENGTH_SHORT).show();
                    }
                });
        dialog.show();
    }

    /**
     * Prints the color as eight hex digits including alpha, for example the default yellow as
     * 0xffffff00.
     */
    void displayColor() {
        img_text.setText(String.format("Current color: 0x%08x", color));
    }
    /**
     * The result goes to WallpaperManager.setBitmap. An IOException from that call is reported in
     * a toast instead of propagating.
     */
    public void SetAsWallpaperOnly(){
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(Image_Detail.this);
        try {
            fullimg.buildDrawingCache();
            Bitmap bmap = fullimg.getDrawingCache();
            img_text.buildDrawingCache();
            img_text.getDrawingCache();
            Bitmap finalbmp=overlayImage(bmap);
            myWallpaperManager.setBitmap(finalbmp);
            Toast.makeText(Image_Detail.this,"Wallpaper successfully changed",Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(Image_Detail.this,"Wallpaper could not be changed",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same as SetAsWallpaperOnly, except the text view's cache is drawn over the image at the last
     * drag position.
     */
    public void SetAsWallpaperWithText(){
        WallpaperManager myWallpaperManager
                = WallpaperManager.getInstance(Image_Detail.this);
        try {
            fullimg.buildDrawingCache();
            Bitmap bmap = fullimg.getDrawingCache();
            img_text.buildDrawingCache();
            Bitmap bmap2 = img_text.getDrawingCache();
            Bitmap finalbmp=overlay(bmap,bmap2);

            myWallpaperManager.setBitmap(finalbmp);
            Toast.makeText(Image_Detail.this,"Wallpaper successfully changed",Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(Image_Detail.this,"Wallpaper could not be changed",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Writes the image under a "christmas_image" folder at the root of external storage. mkdirs is
     * used so the folder is created on first use.
     */
    public void DownloadImageOnly(){
        fullimg.buildDrawingCache();
        Bitmap bmap = fullimg.getDrawingCache();
        Bitmap finalbmp=overlayImage(bmap);
        File filepath = Environment.getExternalStorageDirectory();

        File dir = new File(filepath.getAbsolutePath()
                + "/christmas_image/");
        dir.mkdirs();
        // A Math.random() suffix keeps successive saves from reusing a name, for example
        // christmas_image_0.4172….jpg.
        File file = new File(dir, "christmas_image_"+Math.random()+".jpg");
        try {
            OutputStream output = new FileOutputStream(file);
            // Compressed as PNG, which is lossless and ignores the quality argument. Any
            // exception, including from opening the stream, ends in the failure toast.
            finalbmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
            output.close();
            Toast.makeText(this,"Image Saved to SD Card",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"Image could not be saved",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Copies the bitmap into a new bitmap of the same size and config, so callers get their own
     * bitmap rather than the view's drawing cache.
     */
    private Bitmap overlayImage(Bitmap bmap) {

        int width, height;
        width = bmap.getWidth();
        height = bmap.getHeight();
        Bitmap bmOverlayimage = Bitmap.createBitmap(width, height, bmap.getConfig());

        Canvas canvas = new Canvas(bmOverlayimage);
        canvas.drawBitmap(bmap, new Matrix(), null);
        return bmOverlayimage;
    }
    /**
     * Same flow as DownloadImageOnly with the text composited in, under the file prefix
     * christmas_images_.
     */
    public void DownloadImageWithText(){
        fullimg.buildDrawingCache();
        Bitmap bmap = fullimg.getDrawingCache();
        img_text.buildDrawingCache();
        Bitmap bmap2 = img_text.getDrawingCache();
        Bitmap finalbmp=overlay(bmap,bmap2);
        File filepath = Environment.getExternalStorageDirectory();

        File dir = new File(filepath.getAbsolutePath()
                + "/christmas_image/");
        dir.mkdirs();
        File file = new File(dir, "christmas_images_"+Math.random()+".jpg");
        try {
            OutputStream output = new FileOutputStream(file);
            finalbmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
            output.close();
            Toast.makeText(this,"Image Saved to SD Card",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"Image could not be saved",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * The image is compressed to JPEG in memory, written to a fixed temporary file and offered
     * through a share chooser.
     */
    public void ShareImageOnly(){
        fullimg.buildDrawingCache();
        Bitmap bmap = fullimg.getDrawingCache();
        Bitmap finalbmp=overlayImage(bmap);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        finalbmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The fixed name means each share overwrites the previous file. deleteOnExit only removes
        // it when the process's JVM exits normally.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
        f.deleteOnExit();
        // A write failure is only printed, and the chooser is still started with the URI.
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The share intent carries a file: URI given as a literal sdcard path, not built from f.
        Uri uri=Uri.parse("file:///sdcard/temporary_file.jpg");
        share.putExtra(Intent.EXTRA_STREAM,uri);

        startActivity(Intent.createChooser(share, "Share Image"));
    }
    /**
     * Same as ShareImageOnly, but the text view's cache is composited over the image first.
     */
    public void ShareImageWithText(){
        fullimg.buildDrawingCache();
        Bitmap bmap = fullimg.getDrawingCache();
        img_text.buildDrawingCache();
        Bitmap bmap2 = img_text.getDrawingCache();
        Bitmap finalbmp=overlay(bmap,bmap2);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        finalbmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
        f.deleteOnExit();
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri uri=Uri.parse("file:///sdcard/temporary_file.jpg");
        share.putExtra(Intent.EXTRA_STREAM,uri);

        startActivity(Intent.createChooser(share, "Share Image"));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {

            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * The tab bar callbacks map button positions to actions. Left buttons always download and
     * right buttons always share, whatever the page.
     */
    private TabBarView.OnTabBarClickListener onTabBarClickListener = new TabBarView.OnTabBarClickListener() {
        @Override
        public void onMainBtnsClick(int position, int[] clickLocation) {

            // Position 0 opens the text dialog, 1 the font list, 3 the color picker and 4 the
            // wallpaper setter. Position 2 does nothing here.
            if (position == 0) {
              displayTextBox();
            } else if (position == 1) {
                FontDialodBox();
            } else if (position == 3) {
                colorpicker(true);
            } else if (position == 4) {

                // The else-if compares the string with itself and is always true, so any non-empty
                // text takes the with-text branch.
                if (userInputValue.equals(""))
                {
                    SetAsWallpaperOnly();
                }
                else if (userInputValue.equals(userInputValue))
                {
                    SetAsWallpaperWithText();
                }
            }


            // This logs pageTable, which is never reassigned from 0, not clickLocation.
            Log.e(TAG, "clickLocation--->" + pageTable);
        }
        @Override
        public void onMainBtnsClick(int position) {

            Log.e(TAG, "center--->" + position);
        }

        @Override
        public void onLeftBtnClick(int page) {
            Log.e("left Icon--->", "" + page);
            // An empty userInputValue saves the plain image. Any other value saves the composite.
            if (userInputValue.equals(""))
            {
                DownloadImageOnly();
            }
            else if (userInputValue.equals(userInputValue))
            {
                DownloadImageWithText();
            }

        }

        @Override
        public void onRightBtnClick(int page) {
            Log.e("right Icon--->", "" + page);
            // Same choice as the download path, and the popularity request below is sent after
            // either share.
            if (userInputValue.equals(""))
            {
                ShareImageOnly();
            }
            else if (userInputValue.equals(userInputValue))
            {
                ShareImageWithText();
            }
            getDataFromApi();
        }
    };

    private final int RESULT_LOAD_IMAGE = 20;
    private Uri pickedImage;
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 20 is RESULT_LOAD_IMAGE. The picked content URI is resolved to a file path through the
        // MediaStore DATA column of the first row, and that file becomes the image view's
        // background.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
            //data.getData returns the content URI for the selected Image
            pickedImage = data.getData();
            // Let's read picked image in cursor
            String[] filePath = {MediaStore.Images.Media.DATA};
            final Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
            cursor.moveToFirst();
            imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
            fullimg.setBackground(convertImagePathToDrawable(imagePath));
        }

        // Checked independently of the request code. Any result with code 2 must carry a "MESSAGE"
        // extra that Color.parseColor accepts, such as "#FF0000", or parsing throws.
        if(resultCode == 2){
            Log.d("color log",""+requestCode);
            String message=data.getStringExtra("MESSAGE");
            Log.d("color log",""+message);
            img_text.setTextColor(Color.parseColor(message));
        }
    }
    private Drawable convertImagePathToDrawable(String imagePath) {
        return Drawable.createFromPath(imagePath);
    }
    /**
     * Builds an AlertDialog from the custom_dialog layout with one EditText. Cancel just dismisses
     * it.
     */
    private void displayTextBox() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_dialog, null);
        dialogBuilder.setView(dialogView);

        final EditText textContent = (EditText) dialogView.findViewById(R.id.add_text_on_image);
        dialogBuilder.setTitle("");
        dialogBuilder.setMessage("");
        dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The typed value is stored even when empty, so confirming an empty box switches
                // outputs to image-only while img_text keeps its old text.
                userInputValue = textContent.getText().toString();
                if(userInputValue.equals("") || userInputValue.isEmpty()) {

                }else{
                    img_text.setText(userInputValue);
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }
    /**
     * Drags img_text by accumulating finger movement into xAxis and yAxis. Returning true consumes
     * every event, so touches on the text never reach the scale detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent me) {
        // The initial touch records the start point and hides the view until the first move.
        if(me.getAction() ==MotionEvent.ACTION_DOWN){
            // The grab point is stored in view-local coordinates and is not updated during moves.
            status=START_DRAGGING;
            float x = me.getX();
            float y = me.getY();
            lastXAxis = x;
            lastYAxis = y;

            Log.d("width",""+textwidth);
            Log.d("width",""+textheight);

            v.setVisibility(View.INVISIBLE);
        }else if(me.getAction() ==MotionEvent.ACTION_UP){
            status=STOP_DRAGGING;
            flag=0;

            v.setVisibility(View.VISIBLE);
        }else if(me.getAction() ==MotionEvent.ACTION_MOVE && status==START_DRAGGING){
            // flag is 1 while a move is in progress and goes back to 0 on ACTION_UP.
            flag=1;
            v.setVisibility(View.VISIBLE);
            float x = me.getX();
            float y = me.getY();
            // getX is relative to the moving view, so measuring from the fixed grab point yields
            // only the motion since the last reposition. For example, grab at local 10 and move to
            // local 25: dx is 15 and the view moves 15. After that move, a finger one pixel
            // further reads local 11, giving dx 1.
            float dx = x - lastXAxis;
            float dy = y - lastYAxis;
            xAxis+=dx;
            yAxis+=dy;
            // setX and setY take floats, and the int casts truncate fractions, for example 15.7 to
            // 15.
            v.setX((int)xAxis);
            v.setY((int)yAxis);

            // These truncated values are what overlay() uses as the text's left and top in the
            // composite.
            lastTextViewPosionX= (int) xAxis;
            lastTextViewPosionY= (int) yAxis;

            Log.d("width",""+lastTextViewPosionX);
            Log.d("height",""+lastTextViewPosionY);
            v.invalidate();
        }
        return true;
    }

    /**
     * Feeds the activity's unconsumed touches to the pinch detector and always reports them as
     * handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }
    /**
     * Each scale step multiplies the current pixel text size by the step's factor. For example, 40
     * px times 1.1 gives 44 px, so successive steps compound.
     */
    public class simpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float TextSizeNew = img_text.getTextSize();
            Log.d("TextSizeStart", String.valueOf(TextSizeNew));
            float ScaleFactor = detector.getScaleFactor();
            Log.d("Factor", String.valueOf(ScaleFactor));
            TextSizeNew = TextSizeNew * ScaleFactor;
            Log.d("TextSize", String.valueOf(TextSizeNew));
            // The unit is set to pixels because getTextSize returns pixels. Using the default sp
            // unit would rescale the value again on screens with density above 1.
            img_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeNew);
            Log.d("TextSizeEnd", String.valueOf(img_text.getTextSize()));

            return true;
        }

    }

    // Draws the text bitmap over the image at the last drag position
    public static Bitmap overlay(Bitmap b1, Bitmap b2) {
        // The result has b1's size and config, so any part of the text bitmap beyond b1's bounds
        // is clipped.
        Bitmap bmOverlay = Bitmap.createBitmap(b1.getWidth(), b1.getHeight(), b1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(b1, new Matrix(), null);
        // The offset is the view's last dragged X and Y, which match b1's pixel coordinates only
        // when the image view's origin is where the text view's setX and setY positions are
        // measured from.
        canvas.drawBitmap(b2, lastTextViewPosionX, lastTextViewPosionY, null);
        return bmOverlay;
    }


    InterstitialAd mInterstitialAd;


    /**
     * The interstitial is shown only once it reports being loaded. Otherwise the call does
     * nothing.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
