/*
 * Shows one image post inside a swipeable pager. The fragment reads a post id and, for the first
 * page only, a full set of post fields from its arguments. It then fetches the post from the
 * server with a cached Volley request, renders the text, and loads the image with Glide. The
 * root_* fields are the shared state: the arguments or the network response write them, and
 * UiFunction and the visibility callbacks read them. Whenever the data or the bitmap changes, the
 * current fields are pushed to the host through doWorkOnVisibleImage, so the host activity must be
 * MD_Swipe or the cast throws.
 */
package com.bravalia.hello.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bravalia.hello.MD_Swipe;
import com.bravalia.hello.R;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.util.CacheRequest;

import java.io.UnsupportedEncodingException;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance renders a single post, identified by content_id and by its pager index in
 * position_id.
 */
public class SampleImageFragment extends Fragment {

    ImageView imageViewPhoto;
    ProgressBar pbHeaderProgressImage;

    Button reload_image;

    SharedPreferences sharedPref;
    /**
     * These three flags record how setUserVisibleHint arrived relative to the fragment being
     * resumed, and onCreateView reads fragmentResume and fragmentVisible.
     */
    private boolean fragmentResume=false;
    private boolean fragmentVisible=false;
    private boolean fragmentOnCreated=false;
    TextView jokesTitle1;

    View rootView;
    String  user_name=null;
    String user_image =null,rank_all=null, user_id= null, text_description=null;
    String like_count = "0" , share_count= "0", comment_count= "0", share_link = "https://links.example/share";
    Integer like_done = 0;
    String globalId, content_id= null;
    int position_id = -1 ;
    /**
     * Holds the last bitmap Glide delivered and stays null until onResourceReady runs. It is
     * handed to the host with every doWorkOnVisibleImage call.
     */
    Bitmap globalToShareBitmap = null;

    String root_user_image=null,root_user_name = null,root_rank_status=null, root_verified_member=null, root_user_id= null, root_text_description=null, root_rashifal_image=null;
    String root_video_url=null, root_video_download_url=null  ;
    String root_like_count = null , root_share_count = null, root_comment_count = null, root_share_link = "https://links.example/share";
    Integer root_user_like_done = 0, localLike = 0 ;
    String root_content_id= null, root_content_width=null, root_content_height=null;
    final Handler retryRequest = new Handler();
    /**
     * Re-issues the fetch for the current content_id. Any exception is swallowed, so a retry that
     * fires after the fragment has lost its context ends quietly.
     */
    final Runnable gotToGetFirstNews = new Runnable() {
        @Override
        public void run() {
            try {
                pullToRefresh(content_id);
            }
            catch(Exception e){

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_view_pager_image, container, false);
        sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // Falls back to "nope" when no id is stored, and that text is then sent as user_id in the
        // request URL.
        globalId = sharedPref.getString("pitara_id", "nope");

        jokesTitle1 = rootView.findViewById(R.id.jokesTitle2);
        imageViewPhoto = rootView.findViewById(R.id.imageViewPhoto);
        pbHeaderProgressImage = rootView.findViewById(R.id.pbHeaderProgressImage);
        reload_image = rootView.findViewById(R.id.reload_image);

        // An id whose text contains "null" skips every fetch, leaving the page blank.
        if(getArguments()!= null && !getArguments().getString("content_id").contains("null")){

            content_id =getArguments().getString("content_id");
            position_id =getArguments().getInt("position_id");
            // Only page 0 receives the full post in its arguments, so it can render at once while
            // the refresh runs. Other pages show nothing until the response arrives.
            if(position_id == 0){
                root_user_image =getArguments().getString("root_user_image");
                root_user_name=getArguments().getString("root_user_name");
                root_rank_status=getArguments().getString("root_rank_status");
                root_verified_member =getArguments().getString("root_verified_member");
                root_user_id=getArguments().getString("root_user_id");
                // Uses get().toString() rather than getString, so any stored type, such as a
                // CharSequence, is accepted.
                root_text_description =getArguments().get("root_text_description").toString();

                root_rashifal_image =getArguments().getString("root_rashifal_image");

                root_video_url =getArguments().getString("root_video_url");
                root_video_download_url =getArguments().getString("root_video_download_url");

                root_like_count =getArguments().getString("root_like_count");
                root_share_count =getArguments().getString("root_share_count");
                root_comment_count =getArguments().getString("root_comment_count");
                root_share_link =getArguments().getString("root_share_link");
                root_user_like_done =getArguments().getInt("root_user_like_done");
                root_content_id =getArguments().getString("root_content_id");
                root_content_width =getArguments().getString("root_content_width");
                root_content_height =getArguments().getString("root_content_height");
                UiFunction();

                // Fetches even after the local render so that server values replace the argument
                // values.
                pullToRefresh(content_id);
            }
            else {

                pullToRefresh(content_id);
            }

        }
        reload_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button, shows progress, and reruns UiFunction with the current root
                // fields to retry the image.
                reload_image.setVisibility(View.GONE);
                pbHeaderProgressImage.setVisibility(View.VISIBLE);
                UiFunction();
            }
        });
        // A visible hint received before the fragment resumed means this page is already on
        // screen, so the host gets the current fields now. On pages other than 0 these are still
        // null here.
        if(!fragmentResume && fragmentVisible) {
            ((MD_Swipe) getActivity()).doWorkOnVisibleImage(position_id,root_user_name,root_user_image,root_rank_status,root_user_id,root_share_count,root_user_like_done,root_like_count,root_comment_count,root_share_link,root_content_id,root_text_description,globalToShareBitmap, root_verified_member,root_text_description);
        }
        return rootView;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public void pullToRefresh(String content_id)
    {
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // For content_id "42" and globalId "7" the query reads pitara_id=42&user_id=7&android_id=
        // followed by the device id.
        String url = "https://api.example/v11a/pitara_individual.php?pitara_id=" + content_id + "&user_id=" + globalId + "&android_id=" + android_id;


        CacheRequest jsonObjectRequest = new CacheRequest(Request.Method.GET, url,
                new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // A missing key makes get() throw JSONException, which skips
                            // UiFunction and the host update. Fields assigned before the failing
                            // key keep their new values.
                            String jsonString = new String(response.data,"UTF-8");
                            JSONObject response_json = new JSONObject(jsonString);
                            root_rashifal_image = response_json.get("image_url").toString();
                            root_text_description = response_json.get("text_description").toString();
                            root_user_name = response_json.get("user_name").toString();
                            root_user_image = response_json.get("user_image").toString();
                            root_rank_status = response_json.get("rank_all").toString();
                            root_user_id = response_json.get("user_id").toString();
                            root_share_count = response_json.get("count").toString();
                            // The value is parsed to an int, so "1" becomes 1.
                            root_user_like_done = Integer.parseInt(response_json.get("like_done").toString());
                            root_like_count = response_json.get("like_count").toString();
                            root_comment_count = response_json.get("comment").toString();
                            root_share_link = response_json.get("share_link").toString();
                            root_content_id = response_json.get("pitara_id").toString();
                            root_verified_member = response_json.get("verified").toString();


                            // Fresh server data supersedes any locally recorded like for this item
                            try {
                                // The host's map holds likes recorded locally, keyed by content
                                // id. The entry is dropped because the server count now includes
                                // that like.
                                String check_for_user_like = ((MD_Swipe) getActivity()).map.get(root_content_id);
                                if(check_for_user_like != null){
                                    ((MD_Swipe) getActivity()).map.remove(root_content_id);
                                }
                            }
                            catch(Exception e){

                            }

                                UiFunction();
                            // The response can arrive after the fragment has detached, so the host
                            // is only notified while an activity is attached.
                            if(getActivity()!= null) {
                                ((MD_Swipe) getActivity()).doWorkOnVisibleImage(position_id,root_user_name,root_user_image,root_rank_status,root_user_id,root_share_count,root_user_like_done,root_like_count,root_comment_count,root_share_link,root_content_id,root_text_description,globalToShareBitmap, root_verified_member,root_text_description);
                            }

                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every error schedules another attempt 2000 ms later with no limit, so a
                        // failing request repeats until it succeeds.
                        retryRequest.postDelayed(gotToGetFirstNews, 2000);
                    }
                });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This is the case where the page is swiped into view after it has already resumed, so the
        // host is notified directly here instead of in onCreateView.
        if(isVisibleToUser && isResumed()){

            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;


            // A like made locally since the last fetch is reflected in the shown count
            String check_for_user_like = ((MD_Swipe) getActivity()).map.get(root_content_id);
            String temp_count = root_like_count;
            if(check_for_user_like != null){
                // For example, root_like_count "10" with a map value of "1" sends "11" and marks
                // the like as done. root_like_count itself stays "10", so a repeat visit adds one
                // again rather than two.
                if(check_for_user_like.equals("1")) {
                    root_user_like_done = 1;
                    temp_count = String.valueOf(Integer.parseInt(root_like_count) + 1);
                }
            }

            ((MD_Swipe) getActivity()).doWorkOnVisibleImage(position_id,root_user_name,root_user_image,root_rank_status,root_user_id,root_share_count,root_user_like_done,temp_count,root_comment_count,root_share_link,root_content_id,root_text_description,globalToShareBitmap,root_verified_member,root_text_description);

            return;
        }
        // The page became visible before resuming, and the flags let onCreateView push the fields
        // once the view exists.
        if(isVisibleToUser) {
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
            return;
        }
        // Leaving view clears both flags, but only after a visible hint has been seen at least
        // once.
        if(!isVisibleToUser && fragmentOnCreated ) {
            fragmentVisible = false;
            fragmentResume = false;
        }
    }
    public void UiFunction() {
        try {
            if (getActivity() != null) {
                if (root_text_description != null && !root_text_description.equals("")) {
                    // Html.fromHtml treats raw newlines as spaces, so they are turned into breaks
                    // first; for example, "a\nb" becomes "a<br>b".
                    String new_root_text_description = root_text_description.replace("\n", "<br>");
                    jokesTitle1.setText(Html.fromHtml(new_root_text_description));
                    // Makes links in the HTML text tappable.
                    jokesTitle1.setMovementMethod(BetterLinkMovementMethod.getInstance());
                    jokesTitle1.setVisibility(View.VISIBLE);
                }
                // Loads the image as a Bitmap rather than straight into the view, so the same
                // object can be kept in globalToShareBitmap and passed to the host.
                Glide.with(getContext())
                        .asBitmap()
                        .load(Uri.parse(root_rashifal_image))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                globalToShareBitmap = resource;
                                imageViewPhoto.setImageBitmap(resource);
                                pbHeaderProgressImage.setVisibility(View.GONE);
                                ((MD_Swipe) getActivity()).doWorkOnVisibleImage(position_id,root_user_name,root_user_image,root_rank_status,root_user_id,root_share_count,root_user_like_done,root_like_count,root_comment_count,root_share_link,root_content_id,root_text_description,globalToShareBitmap, root_verified_member,root_text_description);
                                reload_image.setVisibility(View.GONE);
                            }
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                pbHeaderProgressImage.setVisibility(View.GONE);
                                // The progress bar gives way to the reload button, whose click
                                // restarts this load.
                                reload_image.setVisibility(View.VISIBLE);
                            }

                        });

            }

        }
        catch(Exception e){

        }

    }

    /**
     * Records a like made on this page in localLike.
     */
    public void likeDone(){
        localLike = 1;
        Log.d("ferfer", "likeDone: ");
    }


}
