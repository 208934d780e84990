/*
 * Shows one text post inside a swipe pager and reports its details to the hosting MD_Swipe
 * activity when the page becomes visible. onCreateView reads the content id and position from the
 * arguments: position 0 takes every root_ field from the arguments directly, and any other
 * position fetches them from the server in pullToRefresh. Both paths end in UiFunction, which
 * renders the description, and in doWorkOnVisibleText on the activity once the page is visible.
 * The three visibility flags, set by setUserVisibleHint, decide whether that call happens at view
 * creation, after the network response, or at once when the user swipes to an already resumed
 * page.
 */
package com.bravalia.hello.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravalia.hello.MD_Swipe;
import com.bravalia.hello.R;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.util.CacheRequest;

import java.io.UnsupportedEncodingException;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleFragment extends Fragment {

    TextView jokesTitle1;
    View rootView;
    SharedPreferences sharedPref;

    /**
     * Visibility bookkeeping shared by setUserVisibleHint, onCreateView and the network callback.
     * fragmentVisible true with fragmentResume false means the page was shown before its view or
     * data existed, so whichever of those finishes later must notify the activity itself.
     */
    private boolean fragmentResume=false;
    private boolean fragmentVisible=false;
    private boolean fragmentOnCreated=false;

    /**
     * Stored user id read from preferences, or "nope" when none is saved; it is sent as the
     * user_id query parameter.
     */
    String globalId ;

    String user_name =null;
    String user_image =null;
    String rank_all  =null;
    String user_id =null;
    String text_description=null;
    String like_count="0";
    String share_count="0";
    String comment_count="0";
    String share_link="https://share.example/app";;
    Integer like_done=0;
    String content_id=null;
    int position_id=-1;

    /**
     * State of the displayed item, filled from the arguments or from the server response and
     * passed field by field to the activity.
     */
    String root_user_image =null;
    String root_user_name =null;
    String root_rank_status =null;
    String root_verified_member =null;
    String root_user_id =null;
    String root_text_description=null;
    String root_rashifal_image=null;
    String root_video_url=null;
    String root_video_download_url=null;
    String root_like_count;
    String root_share_count;
    String root_comment_count;
    String root_share_link="https://share.example/app";;
    Integer root_user_like_done=0;
    String root_content_id=null;
    String root_content_width=null;
    String root_content_height=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_pager, container, false);
        sharedPref = getContext().getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        globalId =sharedPref.getString("pitara_id","nope");
        jokesTitle1 = rootView.findViewById(R.id.jokesTitle2);

        // Arguments whose content id contains "null" leave all fields at their defaults and
        // position_id at -1, so no text is shown and no fetch starts.
        if(getArguments()!=null && !getArguments().getString("content_id").contains("null") ) {

            content_id = getArguments().getString("content_id");
            position_id = getArguments().getInt("position_id");
            // Position 0 arrives with its data already in the arguments and is rendered without a
            // network round trip; later pages only know their id and load the rest.
            if(position_id==0) {


                root_user_image = getArguments().getString("root_user_image");
                root_user_name  = getArguments().getString("root_user_name");
                root_rank_status  = getArguments().getString("root_rank_status");
                root_verified_member  = getArguments().getString("root_verified_member");
                root_user_id   = getArguments().getString("root_user_id");
                root_text_description  =getArguments().getString("root_text_description");
                root_rashifal_image  = getArguments().getString("root_rashifal_image");
                root_video_url = getArguments().getString("root_video_url");
                root_video_download_url = getArguments().getString("root_video_download_url");
                root_like_count = getArguments().getString("root_like_count");
                root_share_count = getArguments().getString("root_share_count");
                root_comment_count = getArguments().getString("root_comment_count");
                root_share_link = getArguments().getString("root_share_link");
                root_user_like_done = getArguments().getInt("root_user_like_done");
                root_content_id = getArguments().getString("root_content_id");
                root_content_width = getArguments().getString("root_content_width");
                root_content_height = getArguments().getString("root_content_height");


                UiFunction();
            }
            else {
                pullToRefresh(content_id);
            }


        }




        // The hint arrived before the view existed, so the visible page is announced here. For
        // positions other than 0 the fields may still be null while the request is pending, and
        // the response handler makes the same call once the data is in.
        if(!fragmentResume && fragmentVisible)
        {

            Log.d("er", "onCreateView: ");


            ((MD_Swipe)getActivity()).doWorkOnVisibleText(position_id,
                    root_user_name,
                    root_user_image,
                    root_rank_status,
                    root_user_id,
                    root_share_count,
                    root_user_like_done,
                    root_like_count,
                    root_comment_count,
                    root_share_link,
                    root_content_id,
                    root_text_description,
                    root_verified_member
            );

        }
        if(position_id==0) {

            FrameLayout ad_holder = rootView.findViewById(R.id.ad_holder);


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
     * Builds a GET for the item with the content id, the stored user id and the device's Android
     * ID as query parameters, and queues it on the request queue from AppController. A response
     * overwrites the root_ fields, and a failure schedules another attempt.
     */
    public void pullToRefresh(String content_id)
    {


        final String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String url_news="http://api.example/v11a/pitara_individual.php?pitara_id="+content_id+"&user_id="+globalId+"&android_id="+android_id;


        CacheRequest jsonObjReq = new CacheRequest(Request.Method.GET,
                url_news,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        String jsonSTRING = null;
                        try {
                            // The body is decoded as UTF-8 and parsed as one JSON object. A
                            // missing key makes get throw JSONException, which is only logged:
                            // fields read before that key keep their new values, and the rest and
                            // the view stay unchanged.
                            jsonSTRING = new String(response.data, "UTF-8");

                            JSONObject response2 = new JSONObject(jsonSTRING);


                                root_text_description =  response2.get("text_description").toString();
                                root_user_name = response2.get("user_name").toString();
                                root_user_image  =response2.get("user_image").toString();
                                root_rank_status=response2.get("rank_all").toString();
                                root_user_id=response2.get("user_id").toString();
                                root_share_count = response2.get("count").toString();
                                root_user_like_done = Integer.parseInt(response2.get("like_done").toString());
                                root_like_count= response2.get("like_count").toString();
                                root_comment_count=response2.get("comment").toString();
                                root_share_count =response2.get("count").toString();
                                root_verified_member=response2.get("verified").toString();
                                root_share_link = response2.get("share_link").toString();
                                root_content_id = response2.get("pitara_id").toString();


                                // The response replaces the like state, so any like the activity
                                // recorded for this id is dropped; otherwise setUserVisibleHint
                                // would still find "1" and add one to the fetched count. Errors
                                // here, such as a missing activity, are ignored.
                                try {
                                    if(((MD_Swipe)getActivity()).map.get(root_content_id)!=null){
                                        ((MD_Swipe)getActivity()).map.remove(root_content_id);

                                    }
                                }
                                catch (Exception e)
                                {

                                }



                            UiFunction();

                            // The activity check matters because the response can arrive after the
                            // fragment has been detached.
                            if(!fragmentResume && fragmentVisible && getActivity() != null)
                            {

                                ((MD_Swipe)getActivity()).doWorkOnVisibleText(position_id,
                                        root_user_name,
                                        root_user_image,
                                        root_rank_status,
                                        root_user_id,
                                        root_share_count,
                                        root_user_like_done,
                                        root_like_count,
                                        root_comment_count,
                                        root_share_link,
                                        root_content_id,
                                        root_text_description,
                                        root_verified_member
                                );
                            }


                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every failed request schedules the same fetch again after 2000 ms
                        // through retryRequest, with no limit on attempts.
                        retryRequest.postDelayed(gotToGetFirstNews, 2000);

                    }
                }
        );


        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    final Handler retryRequest = new Handler();
    // Reloads the current item after a failed request.
    final Runnable gotToGetFirstNews = new Runnable() {
        @Override
        public void run() {
            // Uses the content_id field, so the retry fetches the id last read from the arguments;
            // any exception is swallowed so the delayed callback cannot crash the app.
            try {
                pullToRefresh(content_id);
            }
            catch (Exception ignored) {

            }

        }
    };



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Swiped to while already resumed: the view and data exist, so the activity is notified
        // now, and the flags are set so that onCreateView and the response handler do not notify a
        // second time.
        if(isVisibleToUser && isResumed()){//only at fragment screen is resumed
            fragmentResume=true;
            fragmentVisible=false;
            fragmentOnCreated=true;



            // A value of "1" in the activity's map for this id marks a local like. The page is
            // then reported as liked and its count raised by one for display, e.g. root_like_count
            // "12" is passed on as "13" while the field itself stays "12".
            String like_on_map = ((MD_Swipe) getActivity()).map.get(root_content_id);

            String like_count = root_like_count;

            if(like_on_map!=null &&  like_on_map.equals("1") ) {

                root_user_like_done=1;
                Integer dummy = Integer.parseInt(root_like_count);
                dummy = dummy + 1;
                like_count = dummy.toString();
            }



            ((MD_Swipe)getActivity()).doWorkOnVisibleText(position_id,
                    root_user_name,
                    root_user_image,
                    root_rank_status,
                    root_user_id,
                    root_share_count,
                    root_user_like_done,
                    like_count,
                    root_comment_count,
                    root_share_link,
                    root_content_id,
                    root_text_description,
                    root_verified_member
            );


        }
        else if(isVisibleToUser) {//only at fragment onCreated
            // Shown while not resumed: only fragmentVisible is set, which leaves the notification
            // to onCreateView or the response handler.
            fragmentResume=false;
            fragmentVisible=true;
            fragmentOnCreated=true;

        }
        else if(!isVisibleToUser && fragmentOnCreated) {
            // Hidden after having been shown: both flags are cleared so a late response does not
            // announce a page the user has left.
            fragmentVisible=false;
            fragmentResume=false;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!getUserVisibleHint()) {
            return;
        }
    }

    /**
     * Renders the description as HTML and makes its links clickable through
     * BetterLinkMovementMethod; any exception is swallowed and leaves the text as it was.
     */
    public void UiFunction()
    {


         try {

             jokesTitle1.setText(Html.fromHtml(root_text_description));
             jokesTitle1.setMovementMethod(BetterLinkMovementMethod.getInstance());

        }
        catch (Exception ignored)
        {

        }


    }

    /**
     * Marks the item as liked in the fragment's state only; the change reaches the activity
     * through the next doWorkOnVisibleText call.
     */
    public void likeDone()
    {
        root_user_like_done=1;
    }

}
