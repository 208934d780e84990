/*
 * Feed fragment that loads a paged JSON feed into movieList, shows it through
 * CustomListAdapter_home, and acts on the posts for liking, following, reporting and sharing as
 * text, images, GIFs and videos. pullToRefresh fetches page 1 through CacheRequest and replaces
 * the list, while scrolling near the end calls loadPage to append the page numbered ajaxCount. The
 * two loaders share canMakeNextRequest, firstRequestCompleted, ajaxCount and the server cursors
 * globalContentId, globaltime_normal and globaltime_follow, and a loader row (coding 99) or retry
 * row (coding 98) sits at the list's tail while a page is pending or has failed. Video autoplay is
 * coordinated through the static positions in AppController. The file-sharing methods write into
 * the app cache's images or MP4 folder and most hand the receiving app a FileProvider URI; many of
 * them close prdialog, so showProgressDialog must have run first.
 */
package com.bravalia.hello.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bravalia.hello.Category;
import com.bravalia.hello.CreditPage;
import com.bravalia.hello.Main2Activity;
import com.bravalia.hello.MainActivity;
import com.bravalia.hello.NotificationNew;
import com.bravalia.hello.Profile;
import com.bravalia.hello.R;
import com.bravalia.hello.Refer;
import com.bravalia.hello.WebviewActivity;
import com.bravalia.hello.adapter.CustomListAdapter_home;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.model.Contact;
import com.bravalia.hello.model.MovieHome;
import com.bravalia.hello.model.homeCircle;
import com.bravalia.hello.model.tagCell;
import com.bravalia.hello.model.tournamentCircle;
import com.bravalia.hello.util.CacheRequest;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mopub.nativeads.NativeAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retained across configuration changes through setRetainInstance in onCreateView, so its list and
 * counters outlive the view. Its public methods take a row's data and act on it, and the adapter
 * is given this fragment in its constructor.
 */
public class Home extends Fragment {

    /**
     * Logs from this fragment are tagged with MainActivity's simple name, so filtering by that tag
     * shows both classes together; a few calls below use the literal "TAG" or "sdf" instead.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * A preference file separate from sharedPref; loadPage reads its stateSelected key, falling
     * back to "none" when the read fails, for example when the fragment has no activity.
     */
    private static final String PREF_NAME = "HomePref";
    private CustomListAdapter_home adapter;
    private RecyclerView listView;
    String stateValue;
    /**
     * The single list behind the adapter: pullToRefresh clears and refills it, loadPage appends to
     * it, and status rows with coding 99 or 98 are added and removed at its tail.
     */
    private List<MovieHome> movieList = new ArrayList<>();
    // Ads are a stand-in: no ad is loaded, so every ad row finds none and hides.
    private List<NativeAd> adList = new AbstractList<NativeAd>() {
        @Override
        public NativeAd get(int index) {
            return null;
        }

        @Override
        public int size() {
            // Reads movieList's size on each call, so the ad list grows and shrinks with the
            // posts, and any ad index lines up with a post position without any copying.
            return movieList.size();
        }
    };
    // The row whose video played last.
    public int currentVideoNumber = -1;
    /**
     * Created by showProgressDialog and closed by the share methods when they finish or stop
     * early. Those methods expect it to exist, and each showProgressDialog call replaces the
     * reference, so only the newest dialog gets closed.
     */
    ProgressDialog prdialog;

    /**
     * The logged-in id, read once in onCreateView and "nope" when none is stored; page URLs send
     * it as user_id.
     */
    String globalUser_id;
    AlertDialog.Builder alert;

    /**
     * Only slot 0 of these arrays is written, by pullToRefresh, recording whether page 1 came from
     * cache and how many rows it had; clearListData fills all 1000 slots back with defaults.
     */
    private boolean[] wasCached = new boolean[1000];
    private int[] newsSize = new int[1000];
    private int[] newsBlockstartingIndex = new int[1000];
    /**
     * Set to 1 when a page request fails, so the next scroll trigger asks for the same page number
     * again instead of the next one; any parsed response row or clearListData puts it back to 0.
     */
    private int ajaxCountRevert = 0;

    /**
     * True while a loader row (99) or retry row (98) sits at the end of movieList. It keeps
     * loadPage from adding a second loader, and the error handler needs it before it swaps a
     * loader for a retry row.
     */
    private boolean loaderShown = false;

    /**
     * 0 while pullToRefresh's first page is pending, which keeps onScrolled from paging.
     * clearListData sets it to 1 once a page 1 body has parsed, and the refresh error path sets it
     * when 10 or more rows are already shown.
     */
    private int firstRequestCompleted = 0;

    /**
     * Number of the last page requested through scrolling, where 1 means only page 1 exists.
     * onScrolled raises it before calling loadPage, and clearListData puts it back to 1.
     */
    private int ajaxCount = 1;
    /**
     * 1 when no page request is pending. loadPage and the pull-to-refresh gesture set it to 0;
     * loadPage's response and error handlers set it back to 1, and so does pullToRefresh's
     * success.
     */
    private int canMakeNextRequest = 1;

    private SwipeRefreshLayout swipeContainer;

    /**
     * Becomes 1 when any row with coding 48 arrives; onScrolled then requests no more pages until
     * clearListData resets it on the next refresh.
     */
    int homeContentEnds = 0;

    /**
     * Layout figures refreshed on every downward scroll and used only for the near-the-end test
     * there.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;

    View view;

    /**
     * 1 while a retry of a failed page is already posted, so a burst of errors queues
     * gotToGetLastNews only once; the retry clears it again when it runs.
     */
    int gettingLastNewsInprogress = 0;
    /**
     * 1 from the moment a posted retry calls loadPage until a response row is parsed. While it is
     * 1, onScrolled starts no page request of its own, so the retry and the scroll never ask for
     * the same page together.
     */
    int gotTogetLastNewsProgress = 0;

    /**
     * One Handler shared by both retry runnables; it is created with the fragment, so it posts to
     * the looper of the thread that built the fragment.
     */
    final Handler retryRequest = new Handler();

    /**
     * Server cursors sent with every page request. globalContentId comes from a coding 47 row's
     * content_id and goes back to "0" in clearListData; the two times come from a coding 58 row,
     * start as "nope" and keep their last values across refreshes.
     */
    String globalContentId = "0";
    String globaltime_normal = "nope";
    String globaltime_follow = "nope";
    public int scrollRerender = 0;


    View loader_middle;

    /**
     * The app's main preference file, assigned in onCreateView; the methods that read it through
     * this field need the view to have been created first.
     */
    SharedPreferences sharedPref;
    /**
     * Kept so that onScrolled can read the child count and first visible position without casting
     * the RecyclerView's manager on every scroll.
     */
    LinearLayoutManager mLayoutManager;

    public Home() {
        // Required empty public constructor
    }

    // Retries the paged request after a failed attempt
    final Runnable gotToGetLastNews = new Runnable() {
        public void run() {

            // Runs only when nothing is pending and a scroll page has already been asked for;
            // ajaxCount 1 means only page 1 exists, and that page is handled by pullToRefresh
            // instead. Setting gotTogetLastNewsProgress keeps onScrolled from starting its own
            // request during this retry, and clearing gettingLastNewsInprogress lets a further
            // failure post another retry.
            if (canMakeNextRequest == 1 && ajaxCount != 1) {
                gotTogetLastNewsProgress = 1;
                gettingLastNewsInprogress = 0;
                try {
                    // The failure left ajaxCount unchanged, so this asks for the same page again.
                    // Exceptions are dropped, which leaves the next scroll or the next error to
                    // try again.
                    loadPage(ajaxCount);
                } catch (Exception e) {

                }


            }

        }
    };


    // This Runnable will be used as callback when Home page cannot make First Request
    final Runnable gotToGetFirstNews = new Runnable() {
        public void run() {
            try {
                // Adds 500 ms to the 2000 ms that the refresh error handler already waited, so a
                // failed first page is asked again about 2.5 s after the error. Exceptions, for
                // example from a fragment that has lost its view, are dropped.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pullToRefresh();
                        } catch (Exception exception) {


                        }
                    }
                }, 500);
            } catch (Exception e) {

            }


        }
    };

    /**
     * Shares the store link as plain text through the system chooser, with fixed campaign values
     * in its referrer; unlike Refer, no user id goes into the link.
     */
    public void shareTheApp() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.bravalia.hello&referrer=utm_source%3Dfooglelinkfromhome%26utm_medium%3Dcpc%26utm_term%3Drunning%252Bshoes26utm_content%3Dlogolink26utm_campaign%3Dspring_sale");
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Opens the app's store page with ACTION_VIEW and lets the system pick the app that handles
     * the link.
     */
    public void rateTheApp() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.bravalia.hello"));
        startActivity(browserIntent);
    }

    /**
     * Shares res as plain text through the chooser; no share count is sent and prdialog is not
     * touched.
     */
    public void shareNewsLink(String res) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, res);
        startActivity(Intent.createChooser(share, "Share via"));

    }


    /**
     * Tells the server that post id was shared, along with this device's ANDROID_ID and the
     * logged-in id, which is the word "null" when none is stored. The response and any error are
     * both ignored, so a failed count never reaches the user. The share methods that take a post
     * id call this before doing their own work.
     */
    public void sendSocialCount(String id) {

        String user_id = sharedPref.getString("pitara_id", "null");

        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);


        String fragmentAjax = "http://content-server.example/v2/pitara_update.php?pitara_id=" + id + "&android_id=" + android_id + "&user_id=" + user_id;

        Log.d("TAG", "sendSocialCount: ds");


        JsonArrayRequest jsonReq = new JsonArrayRequest(fragmentAjax,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq);


    }

    /**
     * Turns post HTML into chat text: "<br />" tags are removed and bold tags become asterisks, so
     * "<b>Hi</b><br />there" becomes "*Hi*there". The clipboard gets that text alone, while the
     * text passed to the chooser adds the promo line and sharelink.
     */
    public void shareHtml(String htmlToChange, String id, String sharelink) {

        String testeds = htmlToChange.replace("<br />", "");
        String testeds2 = testeds.replace("<b>", "*");

        String teseds3 = testeds2.replace("</b>", "*");

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", teseds3);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), "Copied to clipboard.", Toast.LENGTH_LONG).show();


        // The count is sent as the chooser is about to open, whether or not the user goes on to
        // finish the share.
        sendSocialCount(id);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Hello App");
        share.putExtra(
                Intent.EXTRA_TEXT, teseds3 + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App " + sharelink + "\n");

        startActivity(Intent.createChooser(share, "choose one"));
        // startActivity returns at once, so the dialog closes as the chooser appears rather than
        // after the user picks an app.
        prdialog.dismiss();
    }

    /**
     * Does the same tag conversion as shareHtml, but the copied text already includes the promo
     * line and sharelink. No chooser opens, and prdialog is left as it is.
     */
    public void shareClipboard(String htmlToChange, String id, String sharelink) {


        sendSocialCount(id);


        String testeds = htmlToChange.replace("<br />", "");

        String testeds2 = testeds.replace("<b>", "*");
        String teseds3 = testeds2.replace("</b>", "*");
        String msgm = teseds3 + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App " + sharelink + "\n";

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", msgm);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), "Copied to clipboard.", Toast.LENGTH_LONG).show();

    }

    public void shareHtmlWA(String htmlToChange, String id, String sharelink) {

        sendSocialCount(id);

        String testeds = htmlToChange.replace("<br />", "");
        String testeds2 = testeds.replace("<b>", "*");
        String testeds3 = testeds2.replace("</b>", "*");

        // Strips the listed characters because the text goes straight into a URI below. The ",-."
        // inside the class is a range from comma to period, which covers exactly comma, hyphen and
        // period. Asterisks are not listed, so "*Hi*, you!" becomes "*Hi* you".
        String escapedQuery = testeds3.replaceAll("[#&!$%()`~,-.;=@{}^|?<\":>+\\[\\]/']", "");

        // Adding a char to a String concatenates it, so the message gets one newline here and the
        // promo line below starts with another.
        String msgm = escapedQuery + '\n';

        String msgm2 = msgm + "\n -- Get Good Morning, Good Night, Shayari etc. on Hello App " + sharelink + "\n";

        Uri uri;
        try {
            // Uri.parse does no encoding, so the text is used exactly as written; the characters
            // removed above, such as '&' or '#', would otherwise be read as URI syntax.
            String url = "whatsapp://send?text=" + msgm2;
            uri = Uri.parse(url);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not installed", Toast.LENGTH_LONG).show();

        }
        prdialog.dismiss();
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved before the prefix
     * test, and the added separator stops a sibling folder such as cache/MP4x from counting as
     * inside cache/MP4. An IOException while resolving counts as outside.
     */
    private boolean isInsideFolder(File base, File child) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return child.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Asks PackageManager for the package by name, and NameNotFoundException means it is not
     * installed. The flag only shapes the returned info, which is thrown away.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows an indeterminate, cancelable dialog and stores it in prdialog. The cancel listener
     * does nothing, so cancelling only hides the dialog, and work that has already started carries
     * on.
     */
    public void showProgressDialog() {
        // prepare the dialog box
        prdialog = ProgressDialog.show(getActivity(), "Loading", "Please wait...", true);
        prdialog.setCancelable(true);
        prdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * The message is not used: this path composes the same image as the plain share and saves it
     * to Pictures/Hello instead of sharing it.
     */
    public void shareRashifalImageDownload(String message, Bitmap bitmap, ImageView imageview, String id, String sharelink) {
        shareRashifalImage(bitmap, imageview, id, sharelink, true);
    }

    /**
     * Composes the image and shares it through the chooser instead of saving it.
     */
    public void shareRashifalImage(Bitmap bitmap, ImageView imageview, String id, String sharelink) {
        shareRashifalImage(bitmap, imageview, id, sharelink, false);
    }

    /**
     * Common body of the two entry points above. On a background thread it composes the post image
     * with a 38 px strip underneath and writes cache/images/image.png; back on the main thread it
     * either copies that file to the gallery or shares it through a FileProvider URI, and then
     * closes prdialog.
     */
    private void shareRashifalImage(Bitmap bitmap, ImageView imageview, String id, String sharelink, final boolean save) {


        sendSocialCount(id);


        // create a File object for the parent directory
        File directory = getContext().getCacheDir();
        // have the object build the directory structure, if needed.
        File file = new File(directory, "/images/");
        // The folder must exist before the background task opens image.png in it, and it is the
        // same folder that onPostExecute turns into a FileProvider URI.
        if (!file.exists()) {
            boolean created = file.mkdir();
            if (created) file.mkdirs();

        }
        // Checked before any work starts, because composing needs the bitmap's size and config;
        // the dialog is closed here since no later step will run.
        if (bitmap == null) {
            Toast.makeText(getActivity().getApplicationContext(), "This Image can't be shared", Toast.LENGTH_LONG).show();
            prdialog.dismiss();
            return;
        }
        try {

            // Composing and PNG encoding run off the main thread; the task captures bitmap, file
            // and save from the enclosing call.
            new AsyncTask<Void, Integer, Void>() {

                private boolean downloadSuccess;
                File newFile;
                Bitmap composed;
                private int length;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    Log.i(TAG, "download progress: " + values[0] + " of " + length);

                }

                @Override
                protected Void doInBackground(Void... params) {
                    downloadSuccess = false;
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit);
                    Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.google_play_badge);
                    // Canvas as wide as the post image and 38 px taller. The image is drawn at the
                    // top-left, and the extra strip below holds the credit image, the badge and a
                    // black line; a 720 x 720 image gives a 720 x 758 result.
                    Bitmap b3 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + 38, bitmap.getConfig());
                    Canvas canvas = new Canvas(b3);
                    Matrix m = new Matrix();
                    // Scales the credit drawable to exactly 160 x 22 px whatever its own size,
                    // then places it 10 px from the left and 8 px below the image; a 320 x 44
                    // drawable gets a scale of 0.5 on both axes.
                    float scale = 22 / (float) b.getHeight();
                    m.setScale(160 / (float) b.getWidth(), scale, 0, 0);
                    m.postTranslate(10, bitmap.getHeight() + 8);
                    Matrix m2 = new Matrix();
                    // The badge is scaled to 22 px high and placed 70 px in from the right edge
                    // and 8 px below the image.
                    float scale2 = 22 / (float) b2.getHeight();
                    m2.setScale(160 / (float) b2.getWidth(), scale2, 0, 0);
                    m2.postTranslate(bitmap.getWidth() - 70, bitmap.getHeight() + 8);
                    // Drawn first with an identity matrix, so the post image fills the top of the
                    // canvas at its own size.
                    canvas.drawBitmap(bitmap, new Matrix(), null);
                    Paint p = new Paint();

                    p.setAntiAlias(true);
                    p.setColor(Color.BLACK);
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(26);
                    // A 26 px stroke centred on y = height + 38, which is the canvas's bottom
                    // edge, so only its upper 13 px fall on the bitmap and form a black band along
                    // the bottom of the strip.
                    canvas.drawLine(0, bitmap.getHeight() + 38, bitmap.getWidth(), bitmap.getHeight() + 38, p);
                    // FILTER_BITMAP_FLAG smooths the two scaled drawables.
                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(b, m, paint);
                    canvas.drawBitmap(b2, m2, paint);

                    FileOutputStream out = null;
                    composed = b3;


                    // A fixed name, so every image share overwrites the previous file, and a
                    // second share started before the first finishes writes to the same file.
                    File nestedFile = new File(file, "image.png");
                    try {
                        out = new FileOutputStream(nestedFile);
                        // PNG is a lossless format, the compression factor (100) is ignored
                        b3.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    downloadSuccess = true;


                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (downloadSuccess == false) {

                        prdialog.dismiss();
                        return;
                    }
                    // getContext is null when the fragment left its activity during the background
                    // work; then no share or save happens.
                    if (getContext() != null) {
                        // create a new File object for the parent directory
                        File imagePath = new File(getContext().getCacheDir(), "images");// create a new file, specifying the path, and the filename
                        // which we want to save the file as.
                        File newFile = new File(imagePath, "image.png");
                        // The authority must match the app's FileProvider and the cache images
                        // folder must be one of its paths, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri bmpUri = FileProvider.getUriForFile(getContext(), "com.bravalia.hello.fileprovider", newFile);

                        if (save) {
                            // Saved under a per-post name, hello_<id>.png, so gallery copies of
                            // different posts do not collide even though they all come from the
                            // same cache file.
                            saveToGallery(newFile, "hello_" + id + ".png", false);
                        } else if (bmpUri != null) {
                            Intent shareintent = new Intent();
                            shareintent.setAction(Intent.ACTION_SEND);
                            // The read grant lets the receiving app open this content URI for the
                            // share.
                            shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // Asks the provider for the MIME type, which FileProvider derives from
                            // the file extension: image/png here.
                            String type = getActivity().getContentResolver().getType(bmpUri);
                            shareintent.setDataAndType(bmpUri, type);

                            shareintent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            // Launch sharing dialog for image
                            startActivity(Intent.createChooser(shareintent, "Choose an app"));

                        }

                        prdialog.dismiss();
                    }


                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same composition as the shared image path, but with a smaller badge; the image is sent
     * straight to the com.whatsapp package, with the message, promo line and link as text beside
     * it.
     */
    public void shareRashifalImagewa(String message, Bitmap bitmap, ImageView imageview, String id, String sharelink) {


        sendSocialCount(id);
        // Only a warning: composing and the targeted send still run, and a missing app is caught
        // again when startActivity throws.
        if (!appInstalledOrNot("com.whatsapp")) {
            Toast.makeText(getActivity().getApplicationContext(), "Whatsapp not found", Toast.LENGTH_LONG).show();
        }


        // create a File object for the parent directory
        File directory = getContext().getCacheDir();
        // have the object build the directory structure, if needed.
        File file = new File(directory, "/images/");
        if (!file.exists()) {
            boolean created = file.mkdir();
            if (created) file.mkdirs();

        }
        if (bitmap == null) {
            Toast.makeText(getActivity().getApplicationContext(), "This Image can't be shared", Toast.LENGTH_LONG).show();
            prdialog.dismiss();
            return;
        }
        try {

            new AsyncTask<Void, Integer, Void>() {

                private boolean downloadSuccess;
                File newFile;
                Bitmap composed;
                private int length;


                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    Log.i(TAG, "download progress: " + values[0] + " of " + length);

                }

                @Override
                protected Void doInBackground(Void... params) {
                    downloadSuccess = false;
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit);
                    Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.google_play_badge);
                    Bitmap b3 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + 38, bitmap.getConfig());
                    Canvas canvas = new Canvas(b3);

                    Matrix m = new Matrix();
                    float scale = 22 / (float) b.getHeight();
                    m.setScale(160 / (float) b.getWidth(), scale, 0, 0);
                    m.postTranslate(10, bitmap.getHeight() + 8);

                    Matrix m2 = new Matrix();
                    // Unlike the plain share, the badge here is scaled to 60 x 20 px.
                    float scale2 = 20 / (float) b2.getHeight();
                    m2.setScale(60 / (float) b2.getWidth(), scale2, 0, 0);
                    m2.postTranslate(bitmap.getWidth() - 70, bitmap.getHeight() + 8);

                    canvas.drawBitmap(bitmap, new Matrix(), null);
                    Paint p = new Paint();

                    p.setAntiAlias(true);
                    p.setColor(Color.BLACK);
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(26);
                    canvas.drawLine(0, bitmap.getHeight() + 38, bitmap.getWidth(), bitmap.getHeight() + 38, p);
                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(b, m, paint);
                    canvas.drawBitmap(b2, m2, paint);

                    FileOutputStream out = null;
                    composed = b3;


                    File nestedFile = new File(file, "image.png");
                    try {
                        out = new FileOutputStream(nestedFile);
                        // PNG is a lossless format, the compression factor (100) is ignored
                        b3.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    downloadSuccess = true;


                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (downloadSuccess == false) {

                        prdialog.dismiss();
                        return;
                    }
                    if (getContext() != null) {
                        // create a new File object for the parent directory
                        File imagePath = new File(getContext().getCacheDir(), "images");// create a new file, specifying the path, and the filename
                        // which we want to save the file as.
                        File newFile = new File(imagePath, "image.png");
                        Uri bmpUri = FileProvider.getUriForFile(getContext(), "com.bravalia.hello.fileprovider", newFile);

                        if (bmpUri != null) {
                            Intent shareintent = new Intent();
                            // setDataAndType below sets the type again together with the data, so
                            // the type that counts in the end is the provider's image/png.
                            shareintent.setType("text/plain");
                            // Targets a single package, so no chooser opens.
                            shareintent.setPackage("com.whatsapp");

                            shareintent.setAction(Intent.ACTION_SEND);
                            shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            String type = getActivity().getContentResolver().getType(bmpUri);
                            shareintent.setDataAndType(bmpUri, type);
                            shareintent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            shareintent.putExtra(Intent.EXTRA_TEXT, message + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App " + sharelink + "\n");

                            // ActivityNotFoundException means the targeted package cannot take
                            // ACTION_SEND with this type, and the user gets the same toast as for
                            // a missing app.
                            try {
                                getActivity().startActivity(shareintent);
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(getActivity().getApplicationContext(), "Whatsapp not found", Toast.LENGTH_LONG).show();
                            }

                        }

                        prdialog.dismiss();
                    }


                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Downloads the GIF at imageURL into cache/images/samplegif.gif on a background thread, then
     * offers it to any app through the chooser as image/gif.
     */
    public void shareGIF(String imageURL, String id) {

        // Checked first, so with no connected network no count is sent and the dialog closes right
        // away.
        if (!isNetworkAvailable()) {
            prdialog.dismiss();
            Toast.makeText(getActivity(), "Please connect to internet to share this content", Toast.LENGTH_LONG).show();
            return;
        }

        sendSocialCount(id);


        // Lifts StrictMode's checks for the calling thread from here on; the download itself runs
        // in the task below.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // create a File object for the parent directory
        File directory = getContext().getCacheDir();
        // have the object build the directory structure, if needed.

        File file = new File(directory, "/images/");
        if (!file.exists()) {
            boolean created = file.mkdir();
            if (created) {
                file.mkdirs();
            } else {
                return;
            }

        }
        try {

            new AsyncTask<Void, Integer, Void>() {

                private boolean downloadSuccess;
                private int length;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    Log.i(TAG, "download progress: " + values[0] + " of " + length);

                }

                @Override
                protected Void doInBackground(Void... params) {
                    downloadSuccess = false;
                    try {
                        URL url = new URL(imageURL);

                        // Every GIF share reuses samplegif.gif, so the file holds only the latest
                        // download.
                        File newFile = new File(file, "samplegif.gif");
                        long startTime = System.currentTimeMillis();
                        Log.i(TAG, "image download beginning: " + imageURL);

                        //Open a connection to that URL.
                        URLConnection ucon = url.openConnection();

                        //this timeout affects how long it takes for the app to realize there's a connection problem
                        ucon.setReadTimeout(5000);
                        // Connecting may take up to 30 s; once connected, more than 5 s without
                        // data between reads raises SocketTimeoutException, which the catch below
                        // turns into a failed share.
                        ucon.setConnectTimeout(30000);


                        //Define InputStreams to read from the URLConnection.
                        InputStream is = ucon.getInputStream();
                        BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                        FileOutputStream outStream = new FileOutputStream(newFile);
                        byte[] buff = new byte[5 * 1024];

                        //Read bytes (and store them) until there is nothing more to read(-1)
                        length = ucon.getContentLength();
                        int len;
                        int total = 0;
                        // Each read returns at most 5120 bytes, and total counts the bytes
                        // written: a 12000-byte file could arrive as 5120 + 5120 + 1760.
                        // publishProgress hands total to onProgressUpdate on the main thread,
                        // where it is logged against length, which is -1 when the server sends no
                        // size.
                        while ((len = inStream.read(buff)) != -1) {
                            total += len;
                            outStream.write(buff, 0, len);
                            publishProgress(total);

                        }

                        //clean up
                        outStream.flush();
                        outStream.close();
                        inStream.close();

                        long estimatedTime = (System.currentTimeMillis() - startTime) / 1000;
                        Log.i(TAG, "download completed in "
                                + estimatedTime + " sec");
                        // Set only after the stream is fully written and closed, so any exception
                        // above leaves it false and onPostExecute just closes the dialog.
                        downloadSuccess = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (downloadSuccess == false) {

                        prdialog.dismiss();
                        return;
                    }
                    if (getContext() != null) {

                        Intent shareintent = new Intent(Intent.ACTION_SEND);
                        File imagePath = new File(getContext().getCacheDir(), "images");// create a new file, specifying the path, and the filename
                        // which we want to save the file as.
                        File newFile2 = new File(imagePath, "samplegif.gif");
                        // The cache file is shared through a FileProvider content URI rather than
                        // a file path.
                        shareintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.bravalia.hello.fileprovider", newFile2));
                        shareintent.setType("image/gif");

                        // Launch sharing dialog for image
                        getActivity().startActivity(Intent.createChooser(shareintent, "Share video using"));
                        prdialog.dismiss();

                    }


                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like shareGIF, but only when com.whatsapp is installed, and the file goes straight to that
     * package; message is not used.
     */
    public void shareGIFwa(String message, String imageURL, String id) {

        if (!isNetworkAvailable()) {
            prdialog.dismiss();
            Toast.makeText(getActivity(), "Please connect to internet to share this content", Toast.LENGTH_LONG).show();
            return;
        }

        sendSocialCount(id);


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Checked before anything is downloaded, so no data is fetched for an app that is missing.
        if (appInstalledOrNot("com.whatsapp")) {

            // create a File object for the parent directory
            File directory = getContext().getCacheDir();
            // have the object build the directory structure, if needed.

            File file = new File(directory, "/images/");
            if (!file.exists()) {
                boolean created = file.mkdir();
                if (created) {
                    file.mkdirs();
                } else {
                    return;
                }

            }
            try {

                new AsyncTask<Void, Integer, Void>() {

                    private boolean downloadSuccess;
                    private int length;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                        Log.i(TAG, "download progress: " + values[0] + " of " + length);

                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        downloadSuccess = false;
                        try {
                            URL url = new URL(imageURL);

                            File newFile = new File(file, "samplegif.gif");
                            long startTime = System.currentTimeMillis();
                            Log.i(TAG, "image download beginning: " + imageURL);

                            //Open a connection to that URL.
                            URLConnection ucon = url.openConnection();

                            //this timeout affects how long it takes for the app to realize there's a connection problem
                            ucon.setReadTimeout(5000);
                            ucon.setConnectTimeout(30000);


                            //Define InputStreams to read from the URLConnection.
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                            FileOutputStream outStream = new FileOutputStream(newFile);
                            byte[] buff = new byte[5 * 1024];

                            //Read bytes (and store them) until there is nothing more to read(-1)
                            length = ucon.getContentLength();
                            int len;
                            int total = 0;
                            while ((len = inStream.read(buff)) != -1) {
                                total += len;
                                outStream.write(buff, 0, len);
                                publishProgress(total);

                            }

                            //clean up
                            outStream.flush();
                            outStream.close();
                            inStream.close();

                            long estimatedTime = (System.currentTimeMillis() - startTime) / 1000;
                            Log.i(TAG, "download completed in "
                                    + estimatedTime + " sec");
                            downloadSuccess = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (downloadSuccess == false) {

                            prdialog.dismiss();
                            return;
                        }
                        if (getContext() != null) {

                            Intent shareintent = new Intent();
                            File imagePath = new File(getContext().getCacheDir(), "images");// create a new file, specifying the path, and the filename
                            // which we want to save the file as.
                            File newFile2 = new File(imagePath, "samplegif.gif");
                            // Targeting the package skips the chooser, and the read grant lets the
                            // target open the URI.
                            shareintent.setPackage("com.whatsapp");
                            shareintent.setType("image/gif");
                            shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareintent.setAction(Intent.ACTION_SEND);
                            Uri bmpUri = FileProvider.getUriForFile(getContext(), "com.bravalia.hello.fileprovider", newFile2);
                            // The provider reports image/gif from the .gif extension, and
                            // setDataAndType replaces the type set above with it.
                            String type = getActivity().getContentResolver().getType(bmpUri);
                            shareintent.setDataAndType(bmpUri, type);
                            shareintent.putExtra(Intent.EXTRA_STREAM, bmpUri);


                            getActivity().startActivity(shareintent);


                            prdialog.dismiss();

                        }


                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }
                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Whatsapp not found", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Same download as shareGIF, sent straight to com.facebook.katana when that package is
     * installed.
     */
    public void shareGIFfb(String imageURL, String id) {

        if (!isNetworkAvailable()) {
            prdialog.dismiss();
            Toast.makeText(getActivity(), "Please connect to internet to share this content", Toast.LENGTH_LONG).show();
            return;
        }
        sendSocialCount(id);


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        if (appInstalledOrNot("com.facebook.katana")) {

            // create a File object for the parent directory
            File directory = getContext().getCacheDir();
            // have the object build the directory structure, if needed.

            File file = new File(directory, "/images/");
            if (!file.exists()) {
                boolean created = file.mkdir();
                if (created) {
                    file.mkdirs();
                } else {
                    return;
                }

            }
            try {

                new AsyncTask<Void, Integer, Void>() {

                    private boolean downloadSuccess;
                    private int length;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                        Log.i(TAG, "download progress: " + values[0] + " of " + length);

                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        downloadSuccess = false;
                        try {
                            URL url = new URL(imageURL);

                            File newFile = new File(file, "samplegif.gif");
                            long startTime = System.currentTimeMillis();
                            Log.i(TAG, "image download beginning: " + imageURL);

                            //Open a connection to that URL.
                            URLConnection ucon = url.openConnection();

                            //this timeout affects how long it takes for the app to realize there's a connection problem
                            ucon.setReadTimeout(5000);
                            ucon.setConnectTimeout(30000);


                            //Define InputStreams to read from the URLConnection.
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                            FileOutputStream outStream = new FileOutputStream(newFile);
                            byte[] buff = new byte[5 * 1024];

                            //Read bytes (and store them) until there is nothing more to read(-1)
                            length = ucon.getContentLength();
                            int len;
                            int total = 0;
                            while ((len = inStream.read(buff)) != -1) {
                                total += len;
                                outStream.write(buff, 0, len);
                                publishProgress(total);

                            }

                            //clean up
                            outStream.flush();
                            outStream.close();
                            inStream.close();

                            long estimatedTime = (System.currentTimeMillis() - startTime) / 1000;
                            Log.i(TAG, "download completed in "
                                    + estimatedTime + " sec");
                            downloadSuccess = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (downloadSuccess == false) {

                            prdialog.dismiss();
                            return;
                        }
                        if (getContext() != null) {

                            Intent shareintent = new Intent();
                            shareintent.setPackage("com.facebook.katana");
                            shareintent.setType("image/gif");
                            shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareintent.setAction(Intent.ACTION_SEND);

                            File imagePath = new File(getContext().getCacheDir(), "images");// create a new file, specifying the path, and the filename
                            // which we want to save the file as.
                            File newFile2 = new File(imagePath, "samplegif.gif");
                            Uri outputFileUri = FileProvider.getUriForFile(getContext(), "com.bravalia.hello.fileprovider", newFile2);
                            String type = getActivity().getContentResolver().getType(outputFileUri);
                            shareintent.setDataAndType(outputFileUri, type);
                            shareintent.putExtra(Intent.EXTRA_STREAM, outputFileUri);


                            getActivity().startActivity(shareintent);


                            prdialog.dismiss();

                        }


                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }
                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Facebook not found", Toast.LENGTH_LONG).show();
        }


    }

    public void shareVideo(String imageURL, String id) {

        if (!isNetworkAvailable()) {
            prdialog.dismiss();
            Toast.makeText(getActivity(), "Please connect to internet to share this content", Toast.LENGTH_LONG).show();
            return;
        }
        sendSocialCount(id);


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // create a File object for the parent directory
        File directory = getContext().getCacheDir();
        // have the object build the directory structure, if needed.

        File file = new File(directory, "/images/");
        if (!file.exists()) {
            boolean created = file.mkdir();
            if (created) {
                file.mkdirs();
            } else {
                return;
            }

        }
        try {

            new AsyncTask<Void, Integer, Void>() {

                private boolean downloadSuccess;
                private int length;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    Log.i(TAG, "download progress: " + values[0] + " of " + length);

                }

                @Override
                protected Void doInBackground(Void... params) {
                    downloadSuccess = false;
                    try {
                        URL url = new URL(imageURL);

                        // One file for every video share through this path, replaced by each new
                        // download.
                        File newFile = new File(file, "samplevideo.mp4");
                        long startTime = System.currentTimeMillis();
                        Log.i(TAG, "image download beginning: " + imageURL);

                        //Open a connection to that URL.
                        URLConnection ucon = url.openConnection();

                        //this timeout affects how long it takes for the app to realize there's a connection problem
                        ucon.setReadTimeout(5000);
                        ucon.setConnectTimeout(30000);


                        //Define InputStreams to read from the URLConnection.
                        InputStream is = ucon.getInputStream();
                        BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                        FileOutputStream outStream = new FileOutputStream(newFile);
                        byte[] buff = new byte[5 * 1024];

                        //Read bytes (and store them) until there is nothing more to read(-1)
                        length = ucon.getContentLength();
                        int len;
                        int total = 0;
                        while ((len = inStream.read(buff)) != -1) {
                            total += len;
                            outStream.write(buff, 0, len);
                            publishProgress(total);

                        }

                        //clean up
                        outStream.flush();
                        outStream.close();
                        inStream.close();

                        long estimatedTime = (System.currentTimeMillis() - startTime) / 1000;
                        Log.i(TAG, "download completed in "
                                + estimatedTime + " sec");
                        downloadSuccess = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (downloadSuccess == false) {

                        prdialog.dismiss();
                        return;
                    }
                    if (getContext() != null) {

                        Intent shareintent = new Intent(Intent.ACTION_SEND);
                        File imagePath = new File(getContext().getCacheDir(), "images");// create a new file, specifying the path, and the filename
                        // which we want to save the file as.
                        File newFile2 = new File(imagePath, "samplevideo.mp4");
                        shareintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.bravalia.hello.fileprovider", newFile2));
                        shareintent.setType("video/*");
                        // Receivers that ignore EXTRA_TEXT share only the video.
                        shareintent.putExtra(Intent.EXTRA_TEXT, "Get Whatsapp status and other videos on Hello App --> https://wn78r.app.goo.gl/fVWQ");

                        // Launch sharing dialog for the video
                        getActivity().startActivity(Intent.createChooser(shareintent, "Share video using"));
                        prdialog.dismiss();

                    }


                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * isWA is ignored: mode 3 makes shareVideoWANew save the downloaded video to Movies/Hello
     * instead of sharing it.
     */
    public void shareVideoWADownload(String message, String imageURL, String id, int isWA, String sharelink) {
        shareVideoWANew(message, imageURL, id, 3, sharelink);
    }

    /**
     * Downloads the video with FileDownloader into cache/MP4/<id>.mp4, showing each download stage
     * in an alert dialog, then acts on isWA: 0 sends it to com.whatsapp, 2 opens the chooser and 3
     * saves it to the gallery. Unlike the other share methods, it never uses prdialog.
     */
    public void shareVideoWANew(String message, final String imageURL, final String id, final int isWA, String sharelink) {
        // A message of "Hi" with an empty sharelink gives "Hi", a newline, the promo words and the
        // fixed short link; an empty message adds no line of its own.
        final String shareText = (message.isEmpty() ? "" : message + "\n") + "Get Whatsapp status and other videos on Hello App --> "
                + (sharelink.isEmpty() ? "https://wn78r.app.goo.gl/fVWQ" : sharelink);


        // No dialog is open yet at this point, so only a toast is shown.
        if (!isNetworkAvailable()) {

            Toast.makeText(getActivity(), "Please connect to internet to share this content", Toast.LENGTH_LONG).show();
            return;
        }


        // The target app is checked before the count is sent, so a missing app records no share.
        if (isWA == 0) {
            if (!appInstalledOrNot("com.whatsapp")) {
                Toast.makeText(getActivity().getApplicationContext(), "WhatsApp not found", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (isWA == 1) {

            if (!appInstalledOrNot("com.facebook.katana")) {
                Toast.makeText(getActivity().getApplicationContext(), "Facebook not found", Toast.LENGTH_LONG).show();
                return;
            }
        }
        sendSocialCount(id);


        // The alert's message serves as the progress display and is updated by the listener below.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());


        alertDialog.setTitle("Downloading");

        // Setting Dialog Message
        alertDialog.setMessage("Processing...");

        // Showing Alert Message
        final AlertDialog dialog = alertDialog.show();

        // setup must come before getImpl below; it is given the activity, which must still be
        // attached.
        FileDownloader.setup(getActivity());

        File directory = getActivity().getApplicationContext().getCacheDir();
        File file = new File(directory, "/MP4/");
        // The file name comes from the post id, so each post downloads to its own file. An id with
        // path parts such as "../" would resolve outside MP4, and the check below refuses it.
        File videoFile = new File(file, id + ".mp4");
        if (!isInsideFolder(file, videoFile)) {
            dialog.dismiss();
            Toast.makeText(getActivity().getApplicationContext(), "This video can't be shared", Toast.LENGTH_LONG).show();
            return;
        }
        FileDownloader.getImpl().create(imageURL)
                .setPath(videoFile.toString())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        dialog.setMessage("Pending");
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        dialog.setMessage("Started");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        dialog.setMessage("Connected");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Uses long arithmetic so that soFarBytes * 100 cannot overflow an int:
                        // 3000000 of 12000000 bytes gives 300000000 / 12000000 = 25%.
                        int result = (int) (soFarBytes * 100L / totalBytes);

                        dialog.setMessage(result + "% downloaded");
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        dialog.setMessage("Block Completed");
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        dialog.setMessage("Retrying");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        dialog.setMessage("Completed");
                    }

                    @Override
                    protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                        dialog.setMessage("Paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        dialog.setMessage("Error");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        dialog.setMessage("warn");
                    }
                }).setAutoRetryTimes(1)
                .addFinishListener(new BaseDownloadTask.FinishListener() {
                    // Finish callback of the task; everything below works from the file path
                    // rather than from the task object.
                    @Override
                    public void over(BaseDownloadTask task) {
                        // now you can update the UI
                        if (getContext() != null) {
                            // Mode 0: the video goes straight to com.whatsapp through a
                            // FileProvider URI, along with the share text.
                            if (isWA == 0) {
                                Intent shareintent = new Intent();

                                File imagePath = new File(getContext().getCacheDir(), "MP4");// create a new file, specifying the path, and the filename
                                // which we want to save the file as.
                                File newFile2 = new File(imagePath, id + ".mp4");
                                shareintent.setPackage("com.whatsapp");
                                shareintent.setType("video/*");
                                shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareintent.setAction(Intent.ACTION_SEND);
                                Uri bmpUri = FileProvider.getUriForFile(getContext(), "com.bravalia.hello.fileprovider", newFile2);
                                String type = getActivity().getContentResolver().getType(bmpUri);
                                shareintent.setDataAndType(bmpUri, type);
                                shareintent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                shareintent.putExtra(Intent.EXTRA_TEXT, shareText);

                                getActivity().startActivity(shareintent);
                            }
                            if (isWA == 1) {
                                File imagePath = new File(getContext().getCacheDir(), "MP4");// create a new file, specifying the path, and the filename
                                // which we want to save the file as.
                                File newFile2 = new File(imagePath, id + ".mp4");
                                Uri bmpUri = Uri.fromFile(newFile2);

                            }
                            // Mode 2: any app through the chooser, with the same share text.
                            if (isWA == 2) {


                                Intent shareintent = new Intent(Intent.ACTION_SEND);
                                File imagePath = new File(getContext().getCacheDir(), "MP4");// create a new file, specifying the path, and the filename
                                // which we want to save the file as.
                                File newFile2 = new File(imagePath, id + ".mp4");

                                shareintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.bravalia.hello.fileprovider", newFile2));
                                shareintent.setType("video/*");
                                shareintent.putExtra(Intent.EXTRA_TEXT, shareText);

                                // Launch sharing dialog for the video
                                getActivity().startActivity(Intent.createChooser(shareintent, "Share video using"));

                            }
                            // Mode 3: runOnUiThread makes sure saveToGallery, which shows a toast,
                            // runs on the main thread, whichever thread calls over.
                            if (isWA == 3) {
                                final File video = new File(new File(getContext().getCacheDir(), "MP4"), id + ".mp4");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveToGallery(video, "hello_" + id + ".mp4", true);
                                    }
                                });
                            }
                        }

                        // Closed in every case, including when the fragment has left its activity.
                        dialog.dismiss();

                    }
                })

                .start();

    }

    /**
     * Like shareVideo, but only when com.whatsapp is installed, and the file goes straight to that
     * package with the fixed promo text.
     */
    public void shareVideowa(String imageURL, String id) {

        if (!isNetworkAvailable()) {
            prdialog.dismiss();
            Toast.makeText(getActivity(), "Please connect to internet to share this content", Toast.LENGTH_LONG).show();
            return;
        }
        sendSocialCount(id);


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);


        if (appInstalledOrNot("com.whatsapp")) {
            // create a File object for the parent directory
            File directory = getContext().getCacheDir();
            // have the object build the directory structure, if needed.

            File file = new File(directory, "/images/");
            if (!file.exists()) {
                boolean created = file.mkdir();
                if (created) {
                    file.mkdirs();
                } else {
                    return;
                }

            }
            try {

                new AsyncTask<Void, Integer, Void>() {

                    private boolean downloadSuccess;
                    private int length;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                        Log.i(TAG, "download progress: " + values[0] + " of " + length);

                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        downloadSuccess = false;
                        try {
                            URL url = new URL(imageURL);

                            File newFile = new File(file, "samplevideo.mp4");
                            long startTime = System.currentTimeMillis();
                            Log.i(TAG, "image download beginning: " + imageURL);

                            //Open a connection to that URL.
                            URLConnection ucon = url.openConnection();

                            //this timeout affects how long it takes for the app to realize there's a connection problem
                            ucon.setReadTimeout(5000);
                            ucon.setConnectTimeout(30000);


                            //Define InputStreams to read from the URLConnection.
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                            FileOutputStream outStream = new FileOutputStream(newFile);
                            byte[] buff = new byte[5 * 1024];

                            //Read bytes (and store them) until there is nothing more to read(-1)
                            length = ucon.getContentLength();
                            int len;
                            int total = 0;
                            while ((len = inStream.read(buff)) != -1) {
                                total += len;
                                outStream.write(buff, 0, len);
                                publishProgress(total);

                            }

                            //clean up
                            outStream.flush();
                            outStream.close();
                            inStream.close();

                            long estimatedTime = (System.currentTimeMillis() - startTime) / 1000;
                            Log.i(TAG, "download completed in "
                                    + estimatedTime + " sec");
                            downloadSuccess = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (downloadSuccess == false) {

                            prdialog.dismiss();
                            return;
                        }
                        if (getContext() != null) {

                            Intent shareintent = new Intent();
                            File imagePath = new File(getContext().getCacheDir(), "images");// create a new file, specifying the path, and the filename
                            // which we want to save the file as.
                            File newFile2 = new File(imagePath, "samplevideo.mp4");
                            shareintent.setPackage("com.whatsapp");
                            shareintent.setType("video/*");
                            shareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareintent.setAction(Intent.ACTION_SEND);
                            Uri bmpUri = FileProvider.getUriForFile(getContext(), "com.bravalia.hello.fileprovider", newFile2);
                            String type = getActivity().getContentResolver().getType(bmpUri);
                            shareintent.setDataAndType(bmpUri, type);
                            shareintent.putExtra(Intent.EXTRA_STREAM, bmpUri);


                            shareintent.putExtra(Intent.EXTRA_TEXT, "Get Whatsapp status and other videos on Hello App --> https://wn78r.app.goo.gl/fVWQ");

                            getActivity().startActivity(shareintent);


                            prdialog.dismiss();

                        }


                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }
                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Whatsapp not found", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Downloads the video into cache/images/samplevideo.mp4 when com.facebook.katana is installed,
     * then closes prdialog.
     */
    public void shareVideofb(String imageURL, String id) {

        if (!isNetworkAvailable()) {
            prdialog.dismiss();
            Toast.makeText(getActivity(), "Please connect to internet to share this content", Toast.LENGTH_LONG).show();
            return;
        }
        sendSocialCount(id);


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);


        if (appInstalledOrNot("com.facebook.katana")) {
            // create a File object for the parent directory
            File directory = getContext().getCacheDir();
            // have the object build the directory structure, if needed.

            File file = new File(directory, "/images/");
            if (!file.exists()) {
                boolean created = file.mkdir();
                if (created) {
                    file.mkdirs();
                } else {
                    return;
                }

            }
            try {

                new AsyncTask<Void, Integer, Void>() {

                    private boolean downloadSuccess;
                    private int length;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                        Log.i(TAG, "download progress: " + values[0] + " of " + length);

                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        downloadSuccess = false;
                        try {
                            URL url = new URL(imageURL);

                            File newFile = new File(file, "samplevideo.mp4");
                            long startTime = System.currentTimeMillis();
                            Log.i(TAG, "image download beginning: " + imageURL);

                            //Open a connection to that URL.
                            URLConnection ucon = url.openConnection();

                            //this timeout affects how long it takes for the app to realize there's a connection problem
                            ucon.setReadTimeout(5000);
                            ucon.setConnectTimeout(30000);


                            //Define InputStreams to read from the URLConnection.
                            InputStream is = ucon.getInputStream();
                            BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                            FileOutputStream outStream = new FileOutputStream(newFile);
                            byte[] buff = new byte[5 * 1024];

                            //Read bytes (and store them) until there is nothing more to read(-1)
                            length = ucon.getContentLength();
                            int len;
                            int total = 0;
                            while ((len = inStream.read(buff)) != -1) {
                                total += len;
                                outStream.write(buff, 0, len);
                                publishProgress(total);

                            }

                            //clean up
                            outStream.flush();
                            outStream.close();
                            inStream.close();

                            long estimatedTime = (System.currentTimeMillis() - startTime) / 1000;
                            Log.i(TAG, "download completed in "
                                    + estimatedTime + " sec");
                            downloadSuccess = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (downloadSuccess == false) {

                            prdialog.dismiss();
                            return;
                        }
                        if (getContext() != null) {

                            File imagePath = new File(getContext().getCacheDir(), "images");// create a new file, specifying the path, and the filename
                            // which we want to save the file as.
                            File newFile2 = new File(imagePath, "samplevideo.mp4");
                            Uri bmpUri = Uri.fromFile(newFile2);

                            prdialog.dismiss();

                        }


                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }
                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Facebook not found", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Composes and writes image.png the same way as the WhatsApp image path when
     * com.facebook.katana is installed, then builds its FileProvider URI and closes prdialog.
     */
    public void shareRashifalImagefb(Bitmap bitmap, ImageView imageview, String id, String sharelink) {


        sendSocialCount(id);
        if (appInstalledOrNot("com.facebook.katana")) {

            // create a File object for the parent directory
            File directory = getContext().getCacheDir();
            // have the object build the directory structure, if needed.
            File file = new File(directory, "/images/");
            if (!file.exists()) {
                boolean created = file.mkdir();
                if (created) file.mkdirs();

            }
            if (bitmap == null) {
                Toast.makeText(getActivity().getApplicationContext(), "This Image can't be shared", Toast.LENGTH_LONG).show();
                prdialog.dismiss();
                return;
            }
            try {

                new AsyncTask<Void, Integer, Void>() {

                    private boolean downloadSuccess;
                    File newFile;
                    Bitmap composed;
                    private int length;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                        Log.i(TAG, "download progress: " + values[0] + " of " + length);

                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        downloadSuccess = false;
                        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit);
                        Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.google_play_badge);
                        Bitmap b3 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + 38, bitmap.getConfig());
                        Canvas canvas = new Canvas(b3);

                        Matrix m = new Matrix();
                        float scale = 22 / (float) b.getHeight();
                        m.setScale(160 / (float) b.getWidth(), scale, 0, 0);
                        m.postTranslate(10, bitmap.getHeight() + 8);

                        Matrix m2 = new Matrix();
                        float scale2 = 20 / (float) b2.getHeight();
                        m2.setScale(60 / (float) b2.getWidth(), scale2, 0, 0);
                        m2.postTranslate(bitmap.getWidth() - 70, bitmap.getHeight() + 8);

                        canvas.drawBitmap(bitmap, new Matrix(), null);
                        Paint p = new Paint();

                        p.setAntiAlias(true);
                        p.setColor(Color.BLACK);
                        p.setStyle(Paint.Style.STROKE);
                        p.setStrokeWidth(26);
                        canvas.drawLine(0, bitmap.getHeight() + 38, bitmap.getWidth(), bitmap.getHeight() + 38, p);
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        canvas.drawBitmap(b, m, paint);
                        canvas.drawBitmap(b2, m2, paint);

                        FileOutputStream out = null;
                        composed = b3;


                        File nestedFile = new File(file, "image.png");
                        try {
                            out = new FileOutputStream(nestedFile);
                            // PNG is a lossless format, the compression factor (100) is ignored
                            b3.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        downloadSuccess = true;


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (downloadSuccess == false) {

                            prdialog.dismiss();
                            return;
                        }
                        if (getContext() != null) {
                            // create a new File object for the parent directory
                            File imagePath = new File(getContext().getCacheDir(), "images");// create a new file, specifying the path, and the filename
                            // which we want to save the file as.
                            newFile = new File(imagePath, "image.png");
                            Uri bmpUri = FileProvider.getUriForFile(getContext(), "com.bravalia.hello.fileprovider", newFile);
                            prdialog.dismiss();
                        }


                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }
                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Facebook not found", Toast.LENGTH_LONG).show();
        }


    }

    public void openAds() {
    }

    // Puts a composed image or a downloaded video where the user finds it: Pictures/Hello or Movies/Hello.
    private void saveToGallery(File source, String name, boolean video) {
        // Relative folder such as "Movies/Hello"; both storage paths below use it, and it appears
        // in the success toast.
        String folder = (video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES) + "/Hello";
        try {
            OutputStream out;
            // From Android 10 the file goes through MediaStore with RELATIVE_PATH, which needs no
            // storage permission; older versions write straight into the public folder, which
            // needs write access to external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
                Uri uri = getContext().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                out = getContext().getContentResolver().openOutputStream(uri);
            } else {
                // mkdirs creates the Hello folder inside the public directory when it is missing;
                // the file keeps the name passed in.
                File target = new File(Environment.getExternalStoragePublicDirectory(folder), name);
                target.getParentFile().mkdirs();
                out = new FileOutputStream(target);
            }
            InputStream in = new FileInputStream(source);
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // Before Android 10 the new file must be scanned before gallery apps show it; a
            // MediaStore insert is already indexed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                MediaScannerConnection.scanFile(getContext(), new String[]{new File(Environment.getExternalStoragePublicDirectory(folder), name).getPath()}, null, null);
            }
            Toast.makeText(getActivity(), "Saved to " + folder, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any failure above, including a null URI from insert, ends here with this toast.
            Toast.makeText(getActivity(), "This content can't be saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server to make the logged-in user (child_id) a follower of userId. "null" is this
     * read's default and "nope" is the default that other reads in this class use; those values
     * and an empty id all count as logged out and get a dialog instead.
     */
    public void sendFollowStatus(final String userId) {
        String child_id = sharedPref.getString("pitara_id", "null");
        if (child_id.equals("null") || child_id.equals("") || child_id.equals("nope")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Please login first, to follow the user.");
            builder.setPositiveButton("OK", null);
            builder.create().show();
            return;
        }
        String followUrl = "http://feedhost.example/pitara/follow.php?papa_id=" + userId + "&child_id=" + child_id;
        JsonArrayRequest jsonReq = new JsonArrayRequest(followUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Success only logs; the row's follow state is not changed here.
                        Log.d(TAG, "followed " + userId);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * currentVideoNumber is -1 until a video has played, and then there is nothing to rebind.
     */
    public void reRenderExoplayerAdpter() {
        if (currentVideoNumber != -1) {
            reRenderExoplayer(currentVideoNumber);
        }
    }

    public void fragmentStopPlay() {
        adapter.pausePlayback();
    }

    public void fragmentPlayPlay() {
        adapter.playPlayback();
    }

    /**
     * The catch covers a call made before onCreateView has set loader_middle.
     */
    public void hideLoader() {
        try {
            loader_middle.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    public void openWebActivity(String url) {

    }

    /**
     * No payload is given, so the adapter rebinds the whole row at that position.
     */
    public void reRenderExoplayer(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Default feed URL ending in "version="; both page builders append the page number straight
     * after it, so page 3 gives "...version=3&user_id=...", and a fragmentURL passed in arguments
     * must also end where a number can follow.
     */
    String fragmentAPIurl = "http://content-server.example/v4a/pitara.php?&version=";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // Read once per view creation and sent as user_id; a change to the stored id shows up here
        // only after onCreateView runs again.
        globalUser_id = sharedPref.getString("pitara_id", "nope");


        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A fragmentURL argument replaces the default feed; arguments without that key leave
            // fragmentAPIurl null, so callers that pass arguments must include it.
            fragmentAPIurl = bundle.getString("fragmentURL");
            Log.d("TAG", bundle.toString());
        }

        AppController app = (AppController) getActivity().getApplicationContext();


        view = inflater.inflate(R.layout.fragment_home, container, false);

        listView = view.findViewById(R.id.list1);

        loader_middle = view.findViewById(R.id.loader_middle);

        listView.setHasFixedSize(true);

        // The fragment instance, together with movieList and the paging counters, outlives
        // configuration changes; only the view is rebuilt, so the list may already hold rows
        // below.
        setRetainInstance(true);


        // An empty list stays hidden behind the middle loader until clearListData shows it;
        // retained rows show at once with the loader hidden.
        if (movieList.size() == 0) {
            listView.setVisibility(View.GONE);
        } else {
            hideLoader();
        }
        listView.setHasFixedSize(true);


        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        listView.setLayoutManager(mLayoutManager);


        listView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets movieList and adList by reference and this fragment for callbacks, so
        // every add, remove or clear here must be followed by a notify call.
        adapter = new CustomListAdapter_home(getContext(), getActivity(), movieList, this, adList);
        listView.setAdapter(adapter);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the first fully visible row becomes the autoplay target if
                // its coding is 52 or 53 and it is not the row already running. The running row,
                // if any, is notified with payload 6666, and the target with payload 4533.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int positionView = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                    final int finalPositionView = positionView;
                    // The position is taken before the 100 ms delay and used unchanged when the
                    // runnable fires.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // -1 means no row is fully visible, for example when one tall row
                            // fills the screen.
                            if (finalPositionView != -1) {
                                if (movieList.get(finalPositionView).getCoding() == 53 || movieList.get(finalPositionView).getCoding() == 52) {
                                    if (finalPositionView != AppController.RunningTVPosition) {

                                        // Set before the notify calls, so it already names the new
                                        // target when the adapter rebinds.
                                        AppController.demandAutoplayPosition = finalPositionView;

                                        if (AppController.RunningTVPosition != -1)
                                            adapter.notifyItemChanged(AppController.RunningTVPosition, new Integer(6666));
                                        adapter.notifyItemChanged(finalPositionView, new Integer(4533));


                                    }
                                }
                            }

                        }
                    }, 100);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                // Only downward scrolls can reach the end, so upward moves and zero moves skip the
                // check.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Loads more when the last visible row is within 5 of the end: 3 rows on
                    // screen from position 12, with 20 rows in all, gives 3 + 12 + 5 = 20 >= 20.
                    // It also needs page 1 done, no request pending and no retry running.
                    if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount && firstRequestCompleted == 1 && canMakeNextRequest == 1 && gotTogetLastNewsProgress == 0) {
                        // After a failed page the number stays where it is, so the same page is
                        // asked again; otherwise it moves on to the next page.
                        if (ajaxCountRevert == 1) {

                            ajaxCountRevert = 0;
                            ajaxCount = ajaxCount + 0;
                        } else {
                            ajaxCount = ajaxCount + 1;

                        }

                        // Page 1 belongs to pullToRefresh, and a coding 48 row ends paging.
                        if (ajaxCount != 1 && homeContentEnds != 1) {
                            try {
                                loadPage(ajaxCount);
                            } catch (Exception e) {

                            }
                        }

                    }


                }


            }
        });

        listView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View detachedView) {


                // Adapter position of the row that is leaving the screen.
                final int temp = listView.getChildAdapterPosition(detachedView);
                // Only the row whose player is running matters: the adapter's player is released,
                // and 400 ms later the row at that position is rebound. A failure, such as having
                // no player to release, is only logged.
                if (AppController.RunningTVPosition == temp) {
                    try {
                        adapter.tvToRelease.releaseInstanceExo();

                        // re-render the released row after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reRenderExoplayer(temp);
                            }
                        }, 400);

                    } catch (Exception e) {
                        Log.d("sdf", "onChildViewDetachedFromWindow: ");
                    }


                }

            }
        });
        swipeContainer = view.findViewById(R.id.swipeContainer);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Blocks scroll paging at once; pullToRefresh runs 500 ms later, and its success
                // sets the flag back to 1.
                canMakeNextRequest = 0;
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pullToRefresh();
                        } catch (Exception exception) {

                        }
                    }
                }, 500);

            }
        });


        swipeContainer.setColorSchemeResources(R.color.colorAccent);

        return view;
    }

    public void openSectionActivity(String id, String title) {
    }

    public void openSocialCat(String id, String title) {
    }

    /**
     * Opens url in whichever app handles ACTION_VIEW for it.
     */
    public void openExternalBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void openTVNews(String remarks) {

    }

    /**
     * Passes key and publishersURL to Main2Activity as extras.
     */
    public void openContentActivity(String key, String publishersURL) {
        Intent intent = new Intent(getActivity(), Main2Activity.class);

        Bundle b = new Bundle();
        b.putString("key", key);
        b.putString("publishersURL", publishersURL);
        intent.putExtras(b);
        startActivity(intent);
    }

    public void mopubAds(int n) {


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Fewer than 10 rows means an empty or partial list, so page 1 is fetched after 500 ms; a
        // retained list of 10 or more rows, as after a rotation, is kept without a request.
        if (movieList.size() < 10)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        pullToRefresh();
                    } catch (Exception exception) {

                    }
                }
            }, 500);


    }

    /**
     * Appends page ajaxCount: builds the URL from fragmentAPIurl, the page number and the current
     * cursors, shows a loader row at the end, and on success swaps that loader for the parsed
     * rows.
     */
    public void loadPage(int ajaxCount) {
        String content_id = "none";
        // Marked busy first, so onScrolled cannot start a second request while this one is being
        // built or is pending.
        canMakeNextRequest = 0;


        String urlJsonObj = fragmentAPIurl;

        try {
            SharedPreferences sharedPref = getActivity().getSharedPreferences(
                    PREF_NAME, Context.MODE_PRIVATE);
            stateValue = sharedPref.getString("stateSelected", "none");

        } catch (Exception e) {
            stateValue = "none";

        }

        // content_id stays "none" until a coding 47 row has set the cursor; "0" and an empty
        // string both count as unset.
        if (!(globalContentId.equals("0")||globalContentId.equals("")))
        {

                content_id=globalContentId;


        }

        // A user_id already present with a value in the feed URL is kept, and only the page number
        // is appended; otherwise the logged-in id and content_id are added. The default URL, page
        // 3, user 42 and no cursor yield "...version=3&user_id=42&content_id=none" before the uid,
        // time and lang parameters.
        Uri uri = Uri.parse(fragmentAPIurl);
        String urlUserId = uri.getQueryParameter("user_id");


        if (urlJsonObj.contains("user_id")){
            if (urlUserId.isEmpty()) {
                urlJsonObj = urlJsonObj + ajaxCount + "&user_id="+globalUser_id+"&content_id="+content_id;

            }
            else {

                urlJsonObj = urlJsonObj + ajaxCount;
            }
        }
        else {
            urlJsonObj = urlJsonObj + ajaxCount + "&user_id="+globalUser_id+"&content_id="+content_id;
        }

        // uid is read fresh on each call, while user_id comes from globalUser_id, which was set in
        // onCreateView.
        String defaultValue = sharedPref.getString("pitara_id", "nope");
        // Language setting, "1" when none is stored.
        String lang_set = sharedPref.getString(getString(R.string.preference_file_language), "1");

        urlJsonObj=urlJsonObj+"&uid="+defaultValue;
        urlJsonObj=urlJsonObj+"&time_normal="+globaltime_normal;
        urlJsonObj=urlJsonObj+"&time_follow="+globaltime_follow;
        urlJsonObj=urlJsonObj+"&lang="+lang_set;



        // Only one loader row at a time; it stays until a response or an error replaces it.
        if ((loaderShown==false) ){

            loaderShown = true;
            MovieHome m = new MovieHome();
            m.setCoding(99); //99 is coding of loading
            movieList.add(m);
            adapter.notifyDataSetChanged();
        }






        JsonArrayRequest jsonReq = new JsonArrayRequest(Request.Method.GET,
                urlJsonObj, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                // Freed before parsing, so scroll paging may resume as soon as this page is in.
                canMakeNextRequest = 1;

                for (int i = 0; i < response.length(); i++) {
                    try {
                        // Any parsed row ends the retry state and clears the revert flag, so the
                        // next scroll asks for the following page.
                        gotTogetLastNewsProgress = 0;
                        gettingLastNewsInprogress = 0;
                        ajaxCountRevert = 0;
                        // The status row at the tail is removed before the first parsed row is
                        // added; on later passes the tail is normally a post, so nothing is
                        // removed.
                        if ((movieList.get(movieList.size() - 1).getCoding() == 99) || (movieList.get(movieList.size() - 1).getCoding() == 98)) {
                            loaderShown = false;
                            movieList.remove(movieList.size() - 1);
                        }

                        JSONObject obj = response.getJSONObject(i);


                        MovieHome movie = new MovieHome();

                        if (obj.has("title")) {
                            movie.setTitle(obj.getString("title"));
                        }

                        // Page rows are always marked as network rows; pullToRefresh marks page 1
                        // rows by whether they came from cache.
                        movie.setNetworkType(false);


                        if (obj.has("like_done")) {

                            movie.setLike_done(obj.getInt("like_done"));
                        } else {
                            movie.setLike_done(0);
                        }
                        // A missing follow_status or online falls back to 0 and "0".
                        movie.setfollow_status(obj.optInt("follow_status", 0));
                        movie.setOnline(obj.optString("online", "0"));


                        if (obj.has("like_count")) {
                            movie.setLike_count(obj.getString("like_count"));

                        } else {
                            movie.setLike_count("0");
                        }

                        if (obj.has("header_text")) {
                            movie.setHeader_text(obj.getString("header_text"));
                        }

                        if (obj.has("coding")) {
                            movie.setCoding(obj.getInt("coding"));

                            // A coding 47 row supplies the content_id cursor used by the following
                            // page requests.
                            if (obj.getInt("coding")==47){
                                if (obj.has("content_id")) {
                                    globalContentId = obj.getString("content_id");

                                }
                            }

                            // A coding 48 row ends paging until the next refresh.
                            if (obj.getInt("coding")==48){

                                    homeContentEnds = 1;



                            }

                            // A coding 58 row updates each time cursor it carries; a missing one
                            // keeps its old value.
                            if(obj.getInt("coding")==58){

                                if (obj.has("time_normal")) {
                                    globaltime_normal = obj.getString("time_normal");

                                }
                                if (obj.has("time_follow")) {
                                    globaltime_follow = obj.getString("time_follow");

                                }

                            }
                            // mopubAds receives the index this row will take, because
                            // movieList.size() is read before the row is added: a list of 30
                            // passes 30.
                            if (obj.getInt("coding")==57){
                                mopubAds(movieList.size());
                            }
                        }
                        if (obj.has("logo")) {
                            movie.setLogo(obj.getString("logo"));
                        }
                        if (obj.has("comment")) {
                            movie.setComment(obj.getString("comment"));
                        }
                        if (obj.has("time_created")) {
                            movie.settime_created(obj.getString("time_created"));
                        }
                        if (obj.has("image")) {
                            movie.setImage(obj.getString("image"));
                        }

                        if (obj.has("publisher_name")) {
                            movie.setPublisher_name(obj.getString("publisher_name"));
                        }
                        if (obj.has("open")) {
                            movie.setOpen(obj.getInt("open"));
                        }
                        if (obj.has("content_text")) {
                            movie.setJoke_text(obj.getString("content_text"));
                        }

                        if (obj.has("entity_id")) {
                            movie.setEntity_id(obj.getString("entity_id"));
                        }


                        if (obj.has("footer_text")) {
                            movie.setFooter_text(obj.getString("footer_text"));
                        }
                        if (obj.has("image_url")) {
                            movie.setImage_url(obj.getString("image_url"));
                        }
                        if (obj.has("webview")) {
                            movie.setWebview(obj.getString("webview"));
                        }
                        if (obj.has("open_webviewurl")) {
                            movie.setWebviewOpen(obj.getString("open_webviewurl"));
                        }
                        if (obj.has("content_id")) {
                            movie.setContent_id(obj.getString("content_id"));
                        }
                        // rating may arrive as an int or a double; the Number cast accepts both
                        // and stores a double.
                        if (obj.has("rating")) {
                            movie.setRating(((Number) obj.get("rating")).doubleValue());
                        }

                        if (obj.has("link")) {
                            movie.setnewsLink(obj.getString("link"));
                        }

                        if (obj.has("share_link")) {
                            movie.setshareLink(obj.getString("share_link"));
                        }
                        if (obj.has("whatsapp_count")) {
                            movie.setWhatsAppCount(obj.getString("whatsapp_count"));
                        }
                        if (obj.has("social_id")) {
                            movie.setSocialId(obj.getString("social_id"));
                        }
                        if (obj.has("quote_color")) {
                            movie.setquotecolor(obj.getString("quote_color"));
                        }
                        if (obj.has("quote_bgc")) {
                            movie.setquotebgc(obj.getString("quote_bgc"));
                        }

                        if (obj.has("user_id")) {
                            movie.setUserId(obj.getString("user_id"));
                        }

                        if (obj.has("text_description")) {
                            movie.setText_description(obj.getString("text_description"));
                        }
                        if (obj.has("full_description")) {
                            movie.setFull_description(obj.getString("full_description"));
                        }
                        if (obj.has("verified")) {
                            movie.setVerified(obj.getString("verified"));
                        }else{
                            movie.setVerified("0");
                        }

                        if (obj.has("color")) {
                            movie.setColor(obj.getString("color"));
                        }
                        if (obj.has("width")) {
                            movie.setWidth(obj.getString("width"));
                        }
                        if (obj.has("height")) {
                            movie.setHeight(obj.getString("height"));
                        }
                        if (obj.has("video_url")) {
                            movie.setVideo_url(obj.getString("video_url"));
                        }
                        if (obj.has("video_share_url")) {
                            movie.setVideo_share_url(obj.getString("video_share_url"));
                        }
                        if (obj.has("gif_url")) {
                            movie.setGif_url(obj.getString("gif_url"));
                        }
                        if (obj.has("user_name")) {
                            movie.setUserName(obj.getString("user_name"));
                        }
                        if (obj.has("user_image")) {
                            movie.setUserImage(obj.getString("user_image"));
                        }

                        if (obj.has("user_text")) {
                            movie.setUserText(obj.getString("user_text"));
                        }


                        // Only the first tags_first entry is kept; an empty array leaves the field
                        // unset.
                        if (obj.has("tags_first")) {
                            JSONArray tagsArray = obj.getJSONArray("tags_first");

                            if (tagsArray.length()!=0){
                            JSONObject tagsObj = tagsArray.getJSONObject(0);
                            String tag_name = tagsObj.getString("tag_name");
                            String tag_id = tagsObj.getString("tag_id");

                            tagCell g = new tagCell();

                            g.setName(tag_name);
                            g.setId(tag_id);
                            movie.setTags_first(g);}

                        }

                        // Every tags entry becomes a tagCell; a missing tag_name or tag_id drops
                        // the whole row through the catch below.
                        if (obj.has("tags")) {
                            JSONArray tagsArray = obj.getJSONArray("tags");


                            ArrayList<tagCell> tagsList = new ArrayList<>();

                            for (int j = 0; j < tagsArray.length(); j++) {
                                JSONObject tagsObj = tagsArray.getJSONObject(j);
                                String tag_name = tagsObj.getString("tag_name");
                                String tag_id = tagsObj.getString("tag_id");

                                tagCell g = new tagCell();

                                g.setName(tag_name);
                                g.setId(tag_id);
                                tagsList.add(g);

                            }
                            movie.setGenre(tagsList);
                        }

                        // adding movie to movies array
                        movieList.add(movie);

                    } catch (JSONException e) {
                        // A row with a bad field is dropped on its own, and the rest of the page
                        // still loads.
                        e.printStackTrace();
                    }

                }
                // An empty page still has to lose its status row, since the loop above never ran;
                // this is how a list that has reached its end stops showing a loader.
                if (response.length() == 0 && movieList.size() > 0 && ((movieList.get(movieList.size() - 1).getCoding() == 99) || (movieList.get(movieList.size() - 1).getCoding() == 98))) {
                    loaderShown = false;
                    movieList.remove(movieList.size() - 1);
                }

                adapter.notifyDataSetChanged();

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


             // Only these four error types turn the loader into a retry row (coding 98), and only
             // while a status row is shown; other errors skip this step but still schedule the
             // retry below.
             if ((error instanceof TimeoutError || error instanceof NoConnectionError||error instanceof ServerError||error instanceof ParseError) && loaderShown) {

                    MovieHome m = new MovieHome();
                    m.setCoding(98); //98 is coding of the retry row

                    // The current status row, whether a loader or an older retry row, is removed
                    // first, so only one status row remains.
                    if ((movieList.get(movieList.size() - 1).getCoding() == 99) || (movieList.get(movieList.size() - 1).getCoding() == 98)) {
                        loaderShown = false;
                        movieList.remove(movieList.size() - 1);
                    }

                    loaderShown = true;
                    movieList.add(m);
                    adapter.notifyDataSetChanged();



                }

                // Frees paging, marks the page to be requested again and posts one automatic retry
                // 2 s later, unless one is already queued.
                canMakeNextRequest = 1;
                ajaxCountRevert = 1;
                if (gettingLastNewsInprogress==0){ //this is used to eliminate multiple request hiting server
                    gettingLastNewsInprogress = 1;
                    retryRequest.postDelayed(gotToGetLastNews, 2000); // again trying to pull same request after two second
                }

                hideLoader();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Fetches page 1 through CacheRequest and replaces the whole list once the body parses; on
     * failure it keeps retrying while the list is short and otherwise keeps the old rows.
     */
    public void pullToRefresh() {


        String urlJsonObj = fragmentAPIurl;

            Uri uri = Uri.parse(urlJsonObj);
            String urlUserId = uri.getQueryParameter("user_id");


        // Same user_id rule as loadPage but without content_id, since page 1 starts the cursor
        // over.
        if (urlJsonObj.contains("user_id")){
            if (urlUserId.isEmpty()) {
                urlJsonObj = urlJsonObj + "1" + "&user_id="+globalUser_id;

            }
            else {

                urlJsonObj = urlJsonObj + "1";
            }
        }
        else {
            urlJsonObj = urlJsonObj + "1" + "&user_id="+globalUser_id;
        }

        String defaultValue = sharedPref.getString("pitara_id", "nope");
        String lang_set = sharedPref.getString(getString(R.string.preference_file_language), "1");

        urlJsonObj=urlJsonObj+"&uid="+defaultValue;
        // The time cursors are sent as they stand, because clearListData does not reset them.
        urlJsonObj=urlJsonObj+"&time_normal="+globaltime_normal;
        urlJsonObj=urlJsonObj+"&time_follow="+globaltime_follow;
        urlJsonObj=urlJsonObj+"&lang="+lang_set;


        // 0 blocks scroll paging until the response arrives; clearListData sets it back to 1.
        firstRequestCompleted = 0;
        CacheRequest request = new CacheRequest(Request.Method.GET, urlJsonObj,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String jsonString = new String(response.data,
                                    "UTF-8");
                            // The array is parsed before clearListData runs, so a body that is not
                            // a JSON array leaves the current rows in place; the notify call and
                            // the flag reset after the try still run.
                            JSONArray jArray = new JSONArray(jsonString);
                            // Clearing also resets ajaxCount to 1 and globalContentId, so paging
                            // starts again from page 2.
                            clearListData();
                            newsSize[0] = jArray.length();

                            newsBlockstartingIndex[0] = 0;

                            Boolean was_cached = false;
                            // networkTimeMs of 0 is taken to mean Volley served the body from its
                            // cache, and each row then carries that flag.
                            if (response.networkTimeMs == 0) {
                                wasCached[0] = true;
                                was_cached = true;
                            } else {
                                wasCached[0] = false;
                            }
                            for (int i = 0; i < jArray.length(); i++) {

                                try {

                                    JSONObject obj = jArray.getJSONObject(i);


                                    MovieHome movie = new MovieHome();

                                    movie.setNetworkType(was_cached);

                                    if (obj.has("title")) {
                                        movie.setTitle(obj.getString("title"));
                                    }


                                    if (obj.has("like_done")) {

                                        movie.setLike_done(obj.getInt("like_done"));
                                    } else {
                                        movie.setLike_done(0);
                                    }
                                    movie.setfollow_status(obj.optInt("follow_status", 0));
                                    movie.setOnline(obj.optString("online", "0"));


                                    // The referral fields default to "0" and "Rs. 0" when absent.
                                    if (obj.has("friend_referral")) {

                                        movie.setFriend_referral(obj.getString("friend_referral"));
                                    } else {
                                        movie.setFriend_referral("0");
                                    }

                                    if (obj.has("friend_earning")) {
                                        movie.setFriend_earning(obj.getString("friend_earning"));
                                    } else {
                                        movie.setFriend_earning("Rs. 0");
                                    }

                                    if (obj.has("like_count")) {
                                        movie.setLike_count(obj.getString("like_count"));

                                    } else {
                                        movie.setLike_count("0");
                                    }

                                    if (obj.has("header_text")) {
                                        movie.setHeader_text(obj.getString("header_text"));
                                    }
                                    if (obj.has("verified")) {
                                        movie.setVerified(obj.getString("verified"));
                                    }else{
                                        movie.setVerified("0");
                                    }

                                    if (obj.has("coding")) {
                                        movie.setCoding(obj.getInt("coding"));

                                        if (obj.getInt("coding")==47){
                                            if (obj.has("content_id")) {
                                                globalContentId = obj.getString("content_id");
                                            }
                                        }

                                        if (obj.getInt("coding")==48){

                                           homeContentEnds = 1;



                                        }
                                        if(obj.getInt("coding")==58){

                                            if (obj.has("time_normal")) {
                                                globaltime_normal = obj.getString("time_normal");

                                            }
                                            if (obj.has("time_follow")) {
                                                globaltime_follow = obj.getString("time_follow");

                                            }

                                        }

                                        // The ad hook runs only for rows from a network response,
                                        // not for a cached page 1.
                                        if (obj.getInt("coding")==57 && was_cached.equals(false)){
                                            mopubAds(movieList.size());
                                        }

                                    }
                                    if (obj.has("logo")) {
                                        movie.setLogo(obj.getString("logo"));
                                    }
                                    if (obj.has("comment")) {
                                        movie.setComment(obj.getString("comment"));
                                    }
                                    if (obj.has("time_created")) {
                                        movie.settime_created(obj.getString("time_created"));
                                    }
                                    if (obj.has("image")) {
                                        movie.setImage(obj.getString("image"));
                                    }

                                    if (obj.has("publisher_name")) {
                                        movie.setPublisher_name(obj.getString("publisher_name"));
                                    }
                                    if (obj.has("open")) {
                                        movie.setOpen(obj.getInt("open"));
                                    }
                                    if (obj.has("content_text")) {
                                        movie.setJoke_text(obj.getString("content_text"));
                                    }

                                    if (obj.has("entity_id")) {
                                        movie.setEntity_id(obj.getString("entity_id"));
                                    }


                                    if (obj.has("footer_text")) {
                                        movie.setFooter_text(obj.getString("footer_text"));
                                    }
                                    if (obj.has("image_url")) {
                                        movie.setImage_url(obj.getString("image_url"));
                                    }
                                    if (obj.has("webview")) {
                                        movie.setWebview(obj.getString("webview"));
                                    }
                                    if (obj.has("open_webviewurl")) {
                                        movie.setWebviewOpen(obj.getString("open_webviewurl"));
                                    }
                                    if (obj.has("content_id")) {
                                        movie.setContent_id(obj.getString("content_id"));
                                    }
                                    if (obj.has("rating")) {
                                        movie.setRating(((Number) obj.get("rating")).doubleValue());
                                    }

                                    if (obj.has("link")) {
                                        movie.setnewsLink(obj.getString("link"));
                                    }

                                    if (obj.has("share_link")) {
                                        movie.setshareLink(obj.getString("share_link"));
                                    }
                                    if (obj.has("whatsapp_count")) {
                                        movie.setWhatsAppCount(obj.getString("whatsapp_count"));
                                    }
                                    if (obj.has("social_id")) {
                                        movie.setSocialId(obj.getString("social_id"));
                                    }
                                    if (obj.has("quote_color")) {
                                        movie.setquotecolor(obj.getString("quote_color"));
                                    }
                                    if (obj.has("quote_bgc")) {
                                        movie.setquotebgc(obj.getString("quote_bgc"));
                                    }

                                    if (obj.has("text_description")) {
                                        movie.setText_description(obj.getString("text_description"));
                                    }
                                    if (obj.has("full_description")) {
                                        movie.setFull_description(obj.getString("full_description"));
                                    }
                                    if (obj.has("color")) {
                                        movie.setColor(obj.getString("color"));
                                    }
                                    if (obj.has("width")) {
                                        movie.setWidth(obj.getString("width"));
                                    }
                                    if (obj.has("height")) {
                                        movie.setHeight(obj.getString("height"));
                                    }

                                    if (obj.has("video_url")) {
                                        movie.setVideo_url(obj.getString("video_url"));
                                    }
                                    if (obj.has("video_share_url")) {
                                        movie.setVideo_share_url(obj.getString("video_share_url"));
                                    }
                                    if (obj.has("gif_url")) {
                                        movie.setGif_url(obj.getString("gif_url"));
                                    }


                                    if (obj.has("user_image")) {
                                        movie.setUserImage(obj.getString("user_image"));
                                    }

                                    if (obj.has("user_name")) {
                                        movie.setUserName(obj.getString("user_name"));
                                    }

                                    if (obj.has("daily_heading")) {
                                        movie.setDailyHeading(obj.getString("daily_heading"));
                                    }

                                    if (obj.has("referral_text")) {
                                        movie.setReferralText(obj.getString("referral_text"));
                                    }
                                    if (obj.has("user_text")) {
                                        movie.setUserText(obj.getString("user_text"));
                                    }
                                    if (obj.has("user_id")) {
                                        movie.setUserId(obj.getString("user_id"));
                                    }



                                    if (obj.has("tags_first")) {
                                        JSONArray tagsArray = obj.getJSONArray("tags_first");


                                        if (tagsArray.length()!=0){
                                            JSONObject tagsObj = tagsArray.getJSONObject(0);
                                            String tag_name = tagsObj.getString("tag_name");
                                            String tag_id = tagsObj.getString("tag_id");

                                            tagCell g = new tagCell();

                                            g.setName(tag_name);
                                            g.setId(tag_id);
                                            movie.setTags_first(g);}

                                    }


                                    if (obj.has("tags")) {
                                        JSONArray tagsArray = obj.getJSONArray("tags");


                                        ArrayList<tagCell> tagsList = new ArrayList<>();

                                        for (int j = 0; j < tagsArray.length(); j++) {
                                            JSONObject tagsObj = tagsArray.getJSONObject(j);
                                            String tag_name = tagsObj.getString("tag_name");
                                            String tag_id = tagsObj.getString("tag_id");

                                            tagCell g = new tagCell();

                                            g.setName(tag_name);
                                            g.setId(tag_id);
                                            tagsList.add(g);

                                        }
                                        movie.setGenre(tagsList);
                                    }

                                    // Each top_header entry becomes a homeCircle; text, id, image
                                    // and type are required, so a missing one drops the whole row
                                    // through the catch, while variable defaults to an empty
                                    // string.
                                    if (obj.has("top_header")) {
                                        JSONArray topHeaderArray = obj.getJSONArray("top_header");

                                        ArrayList<homeCircle> circlesList = new ArrayList<>();

                                        for (int m = 0; m < topHeaderArray.length(); m++) {
                                            JSONObject headerObj = topHeaderArray.getJSONObject(m);
                                            String text = headerObj.getString("text");
                                            String id = headerObj.getString("id");
                                            String image = headerObj.getString("image");
                                            String type = headerObj.getString("type");

                                            homeCircle circle = new homeCircle();

                                            circle.setText(text);
                                            circle.setId(id);
                                            circle.setImage(image);
                                            circle.setType(type);
                                            circle.setVariable(headerObj.optString("variable", ""));
                                            circlesList.add(circle);

                                        }
                                        movie.setCircle(circlesList);
                                    }

                                    // Each home_bottom entry becomes a Contact holding its id and
                                    // text; a missing key drops the row.
                                    if (obj.has("home_bottom")) {
                                        JSONArray bottomArray = obj.getJSONArray("home_bottom");
                                        ArrayList<Contact> bottomList = new ArrayList<>();
                                        for (int m = 0; m < bottomArray.length(); m++) {
                                            Contact chip = new Contact();
                                            chip.setid(bottomArray.getJSONObject(m).getString("id"));
                                            chip.settext(bottomArray.getJSONObject(m).getString("text"));
                                            bottomList.add(chip);
                                        }
                                        movie.setHome_bottom(bottomList);
                                    }

                                    // Each daily_tournament entry needs rank, profile_image, name
                                    // and earning, or the row is dropped.
                                    if (obj.has("daily_tournament")) {
                                        JSONArray tournamentArray = obj.getJSONArray("daily_tournament");

                                        ArrayList<tournamentCircle> tournamentsList = new ArrayList<>();

                                        for (int m = 0; m < tournamentArray.length(); m++) {
                                            JSONObject headerObj = tournamentArray.getJSONObject(m);
                                            String rank = headerObj.getString("rank");
                                            String profile_image = headerObj.getString("profile_image");
                                            String name = headerObj.getString("name");
                                            String earning = headerObj.getString("earning");

                                            tournamentCircle circle = new tournamentCircle();

                                            circle.setRank(rank);
                                            circle.setProfile_image(profile_image);
                                            circle.setName(name);
                                            circle.setEarning(earning);
                                            tournamentsList.add(circle);

                                        }
                                        movie.setTournamentCircle(tournamentsList);
                                    }


                                    // adding movie to movies array
                                    movieList.add(movie);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after success and after a parse failure alike.
                        adapter.notifyDataSetChanged();
                        canMakeNextRequest = 1;
                        // The swipe container is shown once any response has arrived.
                        swipeContainer.setVisibility(View.VISIBLE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // With fewer than 10 rows the refresh keeps retrying about every 2.5 s (the 2000
                // ms post plus gotToGetFirstNews's 500 ms) and paging stays blocked; with 10 or
                // more rows the old list stays, the spinner stops and paging is allowed again.
                if (movieList.size() < 10) {

                    retryRequest.postDelayed(gotToGetFirstNews, 2000); // again trying to pull same request after two second
                } else {
                    swipeContainer.setRefreshing(false);
                    canMakeNextRequest = 1;
                    firstRequestCompleted = 1;
                    Toast.makeText(view.getContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
                }

                // An empty list shows the middle loader area again, with its text set to
                // "Offline".
                if (movieList.size() == 0) {
                    hideLoader();
                    loader_middle.setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.loader_text)).setText("Offline");
                }

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    // Opens the host screen's post menu.
    public void report(String postId, String userId, String videoUrl) {
        // Hosts other than these four activities ignore the call.
        if (getActivity() instanceof Profile) {
            ((Profile) getActivity()).reportMarkDone(postId, userId, videoUrl);
        } else if (getActivity() instanceof Category) {
            ((Category) getActivity()).reportMarkDone(postId, userId, videoUrl);
        } else if (getActivity() instanceof NotificationNew) {
            ((NotificationNew) getActivity()).reportMarkDone(postId, userId, videoUrl);
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).reportMarkDone(postId, userId, videoUrl);
        }
    }

    /**
     * Opens the tournament page in WebviewActivity, which loads the URL passed as "key", with the
     * screen sliding in from the right.
     */
    public void callOpenTournamentPage() {
        Intent intent = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
        Bundle b = new Bundle();
        b.putString("key", "http://203.0.113.10/tournament/index_daily_new.php?version=1");
        intent.putExtras(b);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void callOpenUsagePage() {
        startActivity(new Intent(getActivity().getApplicationContext(), CreditPage.class));
    }

    /**
     * Resets all state tied to the old list before page 1's rows are added: the rows, the per-page
     * arrays, the content cursor, the end marker, the page counter and the retry flags.
     * firstRequestCompleted becomes 1 here, so paging is allowed once page 1 has parsed. It also
     * stops the swipe spinner and shows the list, while the time cursors and
     * gettingLastNewsInprogress keep their values.
     */
    public void clearListData() {
        movieList.clear();

        Arrays.fill(wasCached, false);
        Arrays.fill(newsSize, 0);
        Arrays.fill(newsBlockstartingIndex, 0);
        firstRequestCompleted = 1;

        globalContentId = "0";
        homeContentEnds = 0;
        ajaxCount = 1;
        ajaxCountRevert = 0;
        gotTogetLastNewsProgress = 0;

        swipeContainer.setRefreshing(false);
        listView.setVisibility(View.VISIBLE);

        hideLoader();
    }

    /**
     * Rebinds the single row at position.
     */
    public void refreshList(int position) {
        adapter.notifyItemChanged(position);
    }

    public void callreferLoginCheck() {
        // A missing or empty id gets both a toast and a dialog; any other stored id opens Refer.
        String user_id = sharedPref.getString("pitara_id", "null");
        if (user_id.equals("null") || user_id.equals("")) {
            Toast.makeText(getActivity().getApplicationContext(), "Please login to refer.", Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Please login to refer your friends.");
            builder.setPositiveButton("OK", null);
            builder.create().show();
        } else {
            startActivity(new Intent(getActivity().getApplicationContext(), Refer.class));
        }
    }

    @Override
    public void onPause() {


        // While globalAdcoming is not 1, the row of the running video is rebound on pause.
        if (AppController.globalAdcoming!=1){
            refreshList(AppController.RunningTVPosition);
        }

        super.onPause();
    }

    @Override
    public void onDetach() {

        // Closes the adapter's shared playback before the fragment leaves its activity.
        adapter.closeGlobalPlayback();

        super.onDetach();
    }


    /**
     * Reports whether the active network is connected; it does not check that the server can be
     * reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Returns "1" once the like request is queued and "0" when logged out; the "1" comes back
     * before the server answers, and a server error is ignored.
     */
    public String sendLikeCount(String id) {


        String user_id = sharedPref.getString("pitara_id", "null");
        // Only the literal default "null" counts as logged out here.
        if (user_id.equals("null")) {
            Toast.makeText(getActivity().getApplicationContext(), "Please login to like.", Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Please login to like this content.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return "0";
        } else {
            String fragmentLikeUrl = "https://content-server.example/pitara/like_update.php?pitara_id=" + id + "&user_id=" + user_id;

            JsonArrayRequest jsonReq = new JsonArrayRequest(fragmentLikeUrl,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonReq);
            return "1";


        }
    }


}
