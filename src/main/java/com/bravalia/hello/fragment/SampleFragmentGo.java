/*
 * Shows a video page in a pager: a cover image loads with a cross-fade, and playback of video_url
 * through TVExoGo starts only once the page is visible. Three visibility flags decide whether
 * playback starts in onCreateView or directly in setUserVisibleHint. The player is released when
 * the page is hidden or the fragment is detached.
 */
package com.bravalia.hello.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.bravalia.hello.R;
import com.bravalia.hello.util.TVExoGo;

public class SampleFragmentGo extends Fragment {

    View rootView;
    String video_url;
    String image_url;
    private boolean fragmentResume=false;
    private boolean fragmentVisible=false;
    private boolean fragmentOnCreated=false;
    boolean isVisibleToUserTest=false;

    ImageView abc;
    PlayerView player_view;
    TVExoGo tvToRelease;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sample_go, container, false);

        // Without arguments both URLs stay null and are passed on as null to Glide and to the
        // player.
        if (getArguments() != null) {
            video_url = getArguments().getString("video_url");
            image_url = getArguments().getString("image_url");
        }


        abc=rootView.findViewById(R.id.abc);
        Glide.with(getContext()).load(image_url).transition(DrawableTransitionOptions.withCrossFade()).into(abc);
        player_view=rootView.findViewById(R.id.player_view);

        // The page became visible before its view existed, so playback starts here with the view
        // just inflated; TVExoGo gets this root view and fragment, and tvToRelease keeps the
        // instance for release.
        if(!fragmentResume && fragmentVisible)
        {

            doWorkOnVisible();
            tvToRelease=TVExoGo.getInstance(getContext(),rootView,SampleFragmentGo.this,0);
            tvToRelease.startPlayer(video_url,0);

        }

        return rootView;
    }


    // Hook for subclasses; does nothing by default.
    protected void doWorkOnVisible()
    {


    }




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Swiped to while resumed: playback starts now, and the flag values keep onCreateView from
        // starting it again.
        if(isVisibleToUser && isResumed()){//only at fragment screen is resumed
            fragmentResume=true;
            fragmentVisible=false;
            fragmentOnCreated=true;

            doWorkOnVisible();
            tvToRelease=TVExoGo.getInstance(getContext(),rootView,SampleFragmentGo.this,0);
            tvToRelease.startPlayer(video_url,0);

        }
        else if(isVisibleToUser) {//only at fragment onCreated
            fragmentResume=false;
            fragmentVisible=true;
            fragmentOnCreated=true;

        }
        else if(!isVisibleToUser && fragmentOnCreated) {
            // Hidden after having been shown: the player instance, if one was started, is
            // released. A cache exception during release is ignored here but printed on detach.
            fragmentVisible=false;
            fragmentResume=false;

            try {

                if (tvToRelease!=null)
                    tvToRelease.releaseInstanceExo();
            }
            catch (Cache.CacheException ex)
            {

            }

        }
    }



    @Override
    public void onResume() {
        super.onResume();
        if (!getUserVisibleHint()) {
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();

        try {
            if (tvToRelease!=null)
                tvToRelease.releaseInstanceExo();
        }
        catch (Cache.CacheException e)
        {
            e.printStackTrace();
        }

    }


}
