/*
 * Shows one video post inside a swipe pager and keeps the hosting MD_Swipe activity told which
 * post is on screen. onCreateView binds the views and fills the root_* fields in one of two ways:
 * the first page (position 0) takes every field from its arguments, and any other page fetches
 * them by content id. Both ways end in UiFunction, which draws the image and caption and arms a
 * tap that starts playback. setUserVisibleHint uses three flags to report the post through
 * doWorkOnVisibleVideo when the page is shown and to release the player when it is hidden. A
 * failed fetch retries every 2 seconds through a Handler.
 */
package com.bravalia.hello.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ui.PlayerView;
import com.bravalia.hello.MD_Swipe;
import com.bravalia.hello.R;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.app.GlideApp;
import com.bravalia.hello.util.CacheRequest;
import com.bravalia.hello.util.TVExoFragment;

import java.io.UnsupportedEncodingException;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleVideoFragment extends Fragment {

    SharedPreferences sharedPref;
    String globalId;

    /**
     * fragmentVisible means the page was shown before it resumed, so onCreateView must report the
     * post itself. fragmentOnCreated means some visibility hint has arrived, and only then may a
     * hidden hint touch the player.
     */
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;

    TextView jokesTitle1;
    ImageView rashifalFullImage;
    String image_url;
    View rootView;
    ImageView abc;
    String user_name=null;
    String user_image=null;
    String rank_all=null;
    String user_id = null;
    String text_description = null;
    String like_count="0";
    String share_count="0";
    String comment_count="0";
    String share_link="https://links.example/YMdR";


    Integer like_done=0;
    String content_id = null;

    String original_image=null;

    FrameLayout gif_click;
    String video_url;
    int position_id=-1;

    /**
     * root_* hold the post being shown. They come from the arguments or from the fetch response,
     * UiFunction reads them, and they are passed on as they are to the activity.
     */
    String root_user_image=null;
    String root_user_name=null;
    String root_rank_status=null;
    String root_verified_member=null;
    String root_user_id = null;
    String root_text_description = null;
    String root_rashifal_image = null;
    String root_video_url = null;
    String root_video_download_url = null;
    String root_like_count=null;
    String root_share_count=null;
    String root_comment_count=null;
    String root_share_link="https://links.example/YMdR";
    /**
     * Set to 1 when the post counts as liked: by likeDone, by the response's like_done, or by a
     * "1" entry in the activity's map.
     */
    Integer root_user_like_done=0;
    String root_content_id = null;
    String root_content_width=null;
    String root_content_height=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    PlayerView player_view;


    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_view_pager_video, container, false);

        sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // Sent as user_id in the fetch URL. It is "nope" when the preference was never stored.
        globalId = sharedPref.getString("pitara_id", "nope");
        jokesTitle1 = rootView.findViewById(R.id.jokesTitle2);
        gif_click = rootView.findViewById(R.id.gif_click);
        rashifalFullImage=rootView.findViewById(R.id.rashifalFullImage);

        player_view = rootView.findViewById(R.id.player_view);

        // An id containing the text "null" leaves the page blank and makes no request.
        if (this.getArguments() != null && !this.getArguments().getString("content_id").contains("null")) {
            content_id = this.getArguments().getString("content_id");
            position_id = this.getArguments().getInt("position_id");

            // Only position 0 arrives with all its fields, so it renders at once with no network
            // call. Other pages carry just the id and content_id, and they load the rest.
            if(position_id == 0) {
                root_user_image = this.getArguments().getString("root_user_image");
                root_user_name = this.getArguments().getString("root_user_name");
                root_rank_status = this.getArguments().getString("root_rank_status");
                root_verified_member = this.getArguments().getString("root_verified_member");
                root_user_id = this.getArguments().getString("root_user_id");
                root_text_description = this.getArguments().getString("root_text_description");
                root_rashifal_image = this.getArguments().getString("root_rashifal_image");
                root_video_url = this.getArguments().getString("root_video_url");
                root_video_download_url = this.getArguments().getString("root_video_download_url");
                root_like_count = this.getArguments().getString("root_like_count");
                root_share_count = this.getArguments().getString("root_share_count");
                root_comment_count = this.getArguments().getString("root_comment_count");
                root_share_link = this.getArguments().getString("root_share_link");
                root_user_like_done = this.getArguments().getInt("root_user_like_done");
                root_content_id = this.getArguments().getString("root_content_id");
                root_content_width = this.getArguments().getString("root_content_width");
                root_content_height = this.getArguments().getString("root_content_height");

                UiFunction();
            } else {
                pullToRefresh(content_id);
            }
        }
        video_url="http://cdn.example/video/8453d4cd-bbd4-42c1-b3c2-b9fd48eda42c.mp4";


        // This covers a page that became visible before its view existed (fragmentVisible true,
        // fragmentResume false). For pages that fetch, the fields are still null here, and the
        // response reports again once they are filled.
        if(!fragmentResume && fragmentVisible) { //only when first time fragment is created
            // A failed cast, for example when there is no activity or the host is not MD_Swipe, is
            // swallowed, and the report is skipped.
            try {
                ((MD_Swipe) getActivity()).doWorkOnVisibleVideo(position_id, root_user_name, root_user_image, root_rank_status, root_user_id, root_share_count, root_user_like_done, root_like_count, root_comment_count, root_share_link, root_content_id, root_text_description, root_video_download_url,root_verified_member,root_text_description);
            } catch (Exception e) {

            }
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

    /**
     * The Handler is built with the fragment and posts retries back onto that thread's looper.
     */
    Handler retryRequest = new Handler();
    /**
     * Builds a GET URL from the content id, the stored user id and the device's ANDROID_ID, and
     * sends it through the app's request queue. The response is read as UTF-8 JSON. Each field is
     * fetched with get(...).toString(), so a missing key throws JSONException. Fields set before
     * that key stay set, and UiFunction is not run.
     */
    public void pullToRefresh(final String content_id) {
        String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String fragmentAPIurl =  "http://api.example/v11a/pitara_individual.php?pitara_id="+content_id+"&user_id="+globalId+"&android_id="+android_id;
        CacheRequest jsObjRequest = new CacheRequest(Request.Method.GET, fragmentAPIurl, new com.android.volley.Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {
                try {

                    String jsonString = new String(response.data,
                            "UTF-8");

                    JSONObject cr_db = new JSONObject(jsonString);

                    root_rashifal_image=cr_db.get("image_url").toString();
                    root_text_description=cr_db.get("text_description").toString();
                    root_user_name=cr_db.get("user_name").toString();
                    root_user_image=cr_db.get("user_image").toString();
                    root_rank_status=cr_db.get("rank_all").toString();
                    root_user_id=cr_db.get("user_id").toString();
                    root_share_count=cr_db.get("count").toString();
                    // like_done must be integer text, for example "1" gives 1.
                    root_user_like_done=Integer.parseInt(cr_db.get("like_done").toString());
                    root_like_count=cr_db.get("like_count").toString();
                    root_comment_count=cr_db.get("comment").toString();
                    root_share_link=cr_db.get("share_link").toString();
                    original_image = cr_db.get("original_image").toString();
                    root_video_url=cr_db.get("video_url").toString();
                    // The single video_url value serves both for playback and as the download
                    // link.
                    root_video_download_url=cr_db.get("video_url").toString();
                    root_content_id=cr_db.get("pitara_id").toString();
                    root_verified_member = cr_db.get("verified").toString();
                    try {
                        // Drops any locally recorded like for this id from the activity's map.
                        // This way setUserVisibleHint will not add one to the like count just
                        // loaded.
                        if (((MD_Swipe) getActivity()).map.get(root_content_id) != null)
                            ((MD_Swipe) getActivity()).map.remove(root_content_id);
                    } catch (Exception e) {

                    }
                    UiFunction();
                    try {
                        ((MD_Swipe) getActivity()).doWorkOnVisibleVideo(position_id, root_user_name, root_user_image, root_rank_status, root_user_id, root_share_count, root_user_like_done, root_like_count, root_comment_count, root_share_link, root_content_id, root_text_description, root_video_download_url,root_verified_member,root_text_description);
                    } catch (Exception e) {

                    }
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            // Each failure schedules another full fetch 2000 ms later, with no limit, until one
            // succeeds.
            @Override
            public void onErrorResponse(VolleyError error) {
                // retry after a short delay
                retryRequest.postDelayed(gotToGetFirstNews, 2000);

            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }
    /**
     * Re-runs the fetch with the field content_id. Any exception, such as having no context after
     * detach, is ignored, and that also ends the retry chain.
     */
    final Runnable gotToGetFirstNews = new Runnable() {
        @Override
        public void run () {
            try {
                pullToRefresh(content_id);
            } catch (Exception e) {
            }
        }
    };
    /**
     * There are three cases. Shown while resumed reports now. Shown before resume sets flags for
     * onCreateView. Hidden after any earlier hint tears down the player.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser && isResumed())
        {
            fragmentResume=true;
            fragmentVisible=false;
            fragmentOnCreated=true;


            String check_like = ((MD_Swipe)getActivity()).map.get(root_content_id);
            String user_like = root_like_count;
            // A "1" in the activity's map marks a like made after the data was loaded. For
            // example, root_like_count "10" becomes "11" with like_done 1 for the report. The
            // field itself stays "10", so showing the page again does not keep adding.
            if(check_like!=null &&check_like.equals("1")){
                root_user_like_done=1;
                user_like=String.valueOf(Integer.parseInt(root_like_count) + 1);

            }
            try {
                ((MD_Swipe) getActivity()).doWorkOnVisibleVideo(position_id, root_user_name, root_user_image, root_rank_status, root_user_id, root_share_count, root_user_like_done, user_like, root_comment_count, root_share_link, root_content_id, root_text_description, root_video_download_url,root_verified_member,root_text_description);
            } catch (Exception e) {

            }



        }
        else if(isVisibleToUser) {
            fragmentResume=false;
            fragmentVisible=true;
            fragmentOnCreated=true;
        }
        else if(!isVisibleToUser && fragmentOnCreated)
        {
            fragmentVisible=false;
            fragmentResume=false;
            removePlayer();

        }
    }
    TVExoFragment tvToRelease ;

    /**
     * Hides the player view and releases the player. Before the first tap tvToRelease is still
     * unset, and the exception that raises is ignored.
     */
    public void removePlayer() {
        player_view.setVisibility(View.GONE);
        try {
            tvToRelease.releaseInstanceExo();
        } catch (Exception e) {

        }
    }

    /**
     * Loads the image at its original size in ARGB_8888 with no transform, caching the decoded
     * resource on disk. A null or empty caption leaves the text view as laid out. Any exception,
     * such as having no context, silently skips the remaining steps.
     */
    public void UiFunction() {

        try {
            GlideApp.with(getContext())
                    .load(Uri.parse(root_rashifal_image))
                    .dontAnimate()
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontTransform()
                    .into(rashifalFullImage);
            // Captured in locals so the click listener can use them later.
            Context mcontext = getContext();
            SampleVideoFragment mFragment = this;

            if(root_text_description!=null && !root_text_description.equals("")) {
                // Newlines become <br> so the HTML rendering keeps line breaks, and links in the
                // caption become tappable.
                String Text_Html = root_text_description.replace("\n", "<br>");
                jokesTitle1.setText(Html.fromHtml(Text_Html));
                jokesTitle1.setMovementMethod(BetterLinkMovementMethod.getInstance());
                jokesTitle1.setVisibility(View.VISIBLE);
            }
            gif_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player_view.setVisibility(View.VISIBLE);
                    // Keeps the player instance so removePlayer can release it when the page is
                    // hidden. Playback starts at offset 0.
                    tvToRelease = TVExoFragment.getInstance(mcontext,rootView,mFragment);
                    tvToRelease.startPlayer(root_video_url,0);
                }
            });
        }catch (Exception e){}
    }
    /**
     * Only marks the post as liked for the next report. The like count is left unchanged.
     */
    public void likeDone(){
        root_user_like_done = 1;
    }

}
