/*
 * Feeds a home-screen RecyclerView from a list of MovieHome rows and a parallel list of native ads
 * indexed by the same position. getItemViewType turns each row's coding into a view type,
 * onCreateViewHolder picks a layout for it, and onBindViewHolder sends the holder to a configure
 * method that fills text, images and click listeners. Sharing, reporting, liking, following and ad
 * display go through the Home fragment, while navigation starts activities directly. Video
 * playback state is shared through tvToRelease, AppController.RunningTVPosition and the fragment's
 * currentVideoNumber. Each start path releases the previous player before it starts a new one.
 */
package com.bravalia.hello.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.bravalia.hello.Category;
import com.bravalia.hello.ChatActivity;
import com.bravalia.hello.MD_Swipe;
import com.bravalia.hello.Main2Activity;
import com.bravalia.hello.Profile;
import com.bravalia.hello.R;
import com.bravalia.hello.VerticalGoActivity;
import com.bravalia.hello.WebviewActivity;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.app.GlideApp;
import com.bravalia.hello.fragment.Home;
import com.bravalia.hello.model.MovieHome;
import com.bravalia.hello.util.TVExo;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import static android.widget.Toast.LENGTH_LONG;
import static com.bumptech.glide.load.engine.DiskCacheStrategy.DATA;
import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

public class CustomListAdapter_home extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Adapter position of the ad last drawn into an ad holder, or -1 before any ad is drawn. It is
     * read together with the ad holder's tag so that a repeated bind can skip rebuilding the ad
     * view.
     */
    private int currentAdVisible = -1;
    /**
     * Player most recently started by startAutoplay or initializePlayer. It stays null until the
     * first playback, which is why every call on it is wrapped in a try that swallows the
     * exception.
     */
    public TVExo tvToRelease;
    boolean expandable = true;
    /**
     * Holds the last bitmap delivered to an image row, and each share click in an image row
     * overwrites it. Every image row writes to this one field, so it reflects whichever load or
     * click happened last.
     */
    Bitmap globalToShareBitmap;
    private Context context;
    private Activity activity;
    private List<MovieHome> movieItems;
    private List<NativeAd> movieListMopub;
    /**
     * Owning fragment. It receives share, report, like, follow and ad calls, and it holds
     * currentVideoNumber, which the video click path reads and writes.
     */
    private Home fragment;
    /**
     * Full screen width in pixels. Image and video rows use it as their width and as the
     * multiplier in their scaled height.
     */
    public int deviceWidth;
    private RecyclerViewAdapter myRecyclerViewAdapter;
    private TextView mTextHashTagHelper;

    public CustomListAdapter_home(Context context, Activity activity, List<MovieHome> movieItems, Home fragment, List<NativeAd> movieListMopub) {
        this.context = context;
        this.activity = activity;
        this.movieItems = movieItems;
        this.fragment = fragment;
        this.movieListMopub = movieListMopub;
        // The width is read once from the system display metrics when the adapter is built. It
        // does not change later, so after a rotation rows keep the width measured at construction.
        deviceWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        Log.d("sas", "CustomListAdapter_home: ");
    }

    /**
     * One holder class serves every layout. findViewById returns null for any id the inflated
     * layout lacks, so each configure method may only touch fields that exist in the layout chosen
     * for its view type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView LikeCount,
                detailNews, jokesTitle, title, commentboxcount;
        public View gif_overlay;
        public ProgressBar video_loader_bar,pbHeaderProgress;
        public Chip content_chip;
        public FrameLayout gif_click,ad_holder;
        public Button followButton;
        public CircleImageView profile_image;
        public ImageView reportContent, likeIcon, comment_clicked_inside,icon_play,newsNail,shareQuotesText,online,verified_profile,rashifalFullImage,downloadHome,shareHome;
        public LinearLayout shareQuotesWrapper,quotesbgc,layout_to_hide,comment_clicked,view_more;
        public ChipGroup home_tag_group;
        public LinearLayout tournament_home_card,tournament_home_refer;
        public Button tournament20;
        public CardView ads_big_wrapper;
        public ImageView heart_animation;
        public TextView tournament19;
        public TextView referral_count;
        public TextView referral_fri_earning;
        public LinearLayout tournament1;
        public CircleImageView tournament16;
        public TextView tournament7;
        public TextView tournament5;
        public TextView tournament3;
        public CircleImageView tournament8;
        public TextView tournament9;
        public TextView tournament6;
        public TextView tournament15;
        public TextView tournament10;
        public CircleImageView tournament4;
        public TextView tournament2;
        public TextView tournament17;
        public TextView tournament11;
        public CircleImageView tournament12;
        public TextView tournament13;
        public TextView tournament14;
        public TextView tournament18;
        public TextView profile_text;
        public TextView share_quotes;
        public TextView text_description;
        public TextView profile_Name;
        public TextView bottom_header_title;
        public TextView top_header_title;
        public RecyclerView listView;
        public PlayerView player_view;
        public FrameLayout player_back;
        public TextView singleTag;
        public ImageView shareHomeWa;
        private View circleBackground;

        public MyViewHolder(View view) {
            super(view);
            video_loader_bar = view.findViewById(R.id.video_loader_bar);
            content_chip =view.findViewById(R.id.content_chip);
            view_more=view.findViewById(R.id.view_more);
            tournament_home_card =view.findViewById(R.id.tournament_home_card);
            layout_to_hide =view.findViewById(R.id.layout_to_hide);
            tournament_home_refer =view.findViewById(R.id.tournament_home_refer);
            tournament20 =view.findViewById(R.id.tournament20);
            tournament19 =view.findViewById(R.id.tournament19);
            ad_holder =view.findViewById(R.id.ad_holder);
            comment_clicked =view.findViewById(R.id.comment_clicked);
            comment_clicked_inside =view.findViewById(R.id.comment_clicked_inside);


            referral_count = view.findViewById(R.id.referral_count);
            referral_fri_earning = view.findViewById(R.id.referral_fri_earning);
            LikeCount = view.findViewById(R.id.LikeCount);
            commentboxcount = view.findViewById(R.id.commentboxcount);


            tournament18 = view.findViewById(R.id.tournament18);

            tournament17 = view.findViewById(R.id.tournament17);

            tournament15 = view.findViewById(R.id.tournament15);

            bottom_header_title = view.findViewById(R.id.bottom_header_title);
            top_header_title = view.findViewById(R.id.top_header_title);

            tournament10 = view.findViewById(R.id.tournament10);

            tournament9 = view.findViewById(R.id.tournament9);

            verified_profile = view.findViewById(R.id.verified_profile);

            tournament1 = view.findViewById(R.id.tournament1);
            tournament16 = view.findViewById(R.id.tournament16);

            tournament8 = view.findViewById(R.id.tournament8);

            tournament4 = view.findViewById(R.id.tournament4);

            tournament7 = view.findViewById(R.id.tournament7);

            tournament6 = view.findViewById(R.id.tournament6);

            tournament5 = view.findViewById(R.id.tournament5);

            tournament2 = view.findViewById(R.id.tournament2);

            tournament3 = view.findViewById(R.id.tournament3);
            title = view.findViewById(R.id.title);
            // The field named listView holds the nested horizontal RecyclerView that the two
            // carousel row types fill.
            listView = view.findViewById(R.id.horizontal_recycler);
            profile_Name = view.findViewById(R.id.profile_Name);
            profile_text = view.findViewById(R.id.profile_text);
            profile_image = view.findViewById(R.id.profile_image);
            online = view.findViewById(R.id.online);
            singleTag = view.findViewById(R.id.singleTag);
            jokesTitle = view.findViewById(R.id.jokesTitle);
            share_quotes = view.findViewById(R.id.shareQuotes);
            text_description = view.findViewById(R.id.text_description);
            quotesbgc = view.findViewById(R.id.jokesbackground);
            gif_click = view.findViewById(R.id.gif_click);
            shareQuotesWrapper = view.findViewById(R.id.shareQuotesWrapper);
            followButton = view.findViewById(R.id.followButton);
            detailNews = view.findViewById(R.id.detailNews);
            shareQuotesText = view.findViewById(R.id.shareQuotesText);
            reportContent = view.findViewById(R.id.reportContent);
            icon_play = view.findViewById(R.id.icon_play);
            newsNail = view.findViewById(R.id.newsThumbnail);
            shareHomeWa = view.findViewById(R.id.shareHomeWa);
            downloadHome = view.findViewById(R.id.downloadHome);
            shareHome = view.findViewById(R.id.shareHome);
            rashifalFullImage = view.findViewById(R.id.rashifalFullImage);
            // gif_overlay is the same ImageView as rashifalFullImage. When closePlayback shows
            // gif_overlay, it shows the thumbnail again.
            gif_overlay = rashifalFullImage;
            likeIcon = view.findViewById(R.id.likeIcon);
            ads_big_wrapper = view.findViewById(R.id.ads_big_wrapper);
            player_view = view.findViewById(R.id.player_view);
            player_back = view.findViewById(R.id.player_back);
            pbHeaderProgress = view.findViewById(R.id.pbHeaderProgress);
            home_tag_group = view.findViewById(R.id.home_tag_group);

        }
    }
    /**
     * This maps the server's coding value to a view type. The numbers act both as type ids and as
     * layout selectors in onCreateViewHolder and onBindViewHolder, so all three must stay in step.
     * Any unlisted coding, such as 51, becomes type 5.
     */
    @Override
    public int getItemViewType(int position) {
        if (movieItems.get(position).getCoding() == 99) {
            Log.d("fe", "getItemViewType: ");
            return 99;
        } else  if (movieItems.get(position).getCoding() == 98) {
            Log.d("fe", "getItemViewType: ");
            return 98;
        } else if (movieItems.get(position).getCoding() == 48) {
            return 48;
        } else  if (movieItems.get(position).getCoding() == 49) {
            return 49;
        } else  if (movieItems.get(position).getCoding() == 50) {
            return 50;
        } else  if (movieItems.get(position).getCoding() == 52) {
            return 52;
        } else  if (movieItems.get(position).getCoding() == 53) {
            return 53;
        } else  if (movieItems.get(position).getCoding() == 54) {
            return 54;
        } else  if (movieItems.get(position).getCoding() == 55) {
            return 55;
        } else  if (movieItems.get(position).getCoding() == 56) {
            return 56;
        } else  if (movieItems.get(position).getCoding() == 57) {
            return 57;
        } else  if (movieItems.get(position).getCoding() == 58) {
            return 58;
        } else  if (movieItems.get(position).getCoding() == 60) {
            return 60;
        } else  if (movieItems.get(position).getCoding() == 61) {
            return 61;
        }else {
            // Unlisted codings fall back to type 5. onCreateViewHolder gives this type its default
            // list_row layout, and onBindViewHolder has no case for it, so nothing is bound.
            return 5;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder vh;
        // Only the listed types get their own layout. Types 52 and 5 both reach the default
        // list_row. Every branch wraps the view in MyViewHolder, which is what makes the casts in
        // onBindViewHolder valid.
        switch(viewType) {
            case 54:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_horizontal , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 53:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_video , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 50:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_home_image_full_height_new , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 49:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_home_quotes_new , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 48:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_home_no_more , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 61:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_horizontal_category , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 55:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_home_tournament , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 56:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_home_usage , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 60:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_home_surv , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 99:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_home_loader , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 98:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_home_offline , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 57:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_home_adholder , parent, false);
                vh = new MyViewHolder(view);
                break;
            case 58:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_home_no_element , parent, false);
                vh = new MyViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_row, parent, false);
                vh = new MyViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Partial rebind path. Only the first payload is inspected, and its string form "4533"
        // starts autoplay while "6666" stops playback. Any other value, or any later payload, is
        // ignored and nothing else is redrawn.
        if (!payloads.isEmpty()) {
            if (payloads.get(0).toString().equals("4533")) {
                startAutoplay(holder, position);
            }
            if (payloads.get(0).toString().equals("6666")) {
                closePlayback(holder, position);
            }
        } else {
            // With no payload the base implementation ignores the list and calls the two-argument
            // overload, which performs a full bind.
            super.onBindViewHolder(holder, position, null);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Types 52, 58 and 5 have no case here. Their holders receive no data, so a reused holder
        // of those types keeps whatever it showed before.
        switch (holder.getItemViewType()) {
            case 54:
                configureViewHolderRecycler((MyViewHolder) holder, position);
                break;
            case 53:
                // The final argument 1 selects the video branch of the share handlers and is the
                // player type given to initializePlayer.
                configureViewHolderGif((MyViewHolder) holder, position, 1);
                break;
            case 50:
                ImageViewResponsive((MyViewHolder) holder, position);
                break;
            case 49:
                configureViewHolderQuotesNew((MyViewHolder) holder, position);
                break;
            case 48:
                configureViewHolderNoele((MyViewHolder) holder, position);
                break;
            case 61:
                configureViewHolderRecyclerCategory((MyViewHolder) holder, position);
                break;
            case 55:
                configureViewHolderTournament((MyViewHolder) holder, position);
                break;
            case 99:
                configureViewHolderLoader((MyViewHolder) holder, position);
                break;
            case 98:
                configureViewHolderOffline((MyViewHolder) holder, position);
                break;
            case 56:
                configureViewHolderUsage((MyViewHolder) holder, position);
                break;
            case 60:
                configureViewHolderSurv((MyViewHolder) holder, position);
                break;
            case 57:
                configureViewHolderAdsHolder((MyViewHolder) holder, position);
                break;
        }
    }

    /**
     * Binds a text post row (type 49): author header, body text with a 20-line fold, like, follow,
     * comment, report, tag chip and share actions. Every listener captures this row's movie, so a
     * later bind of the holder replaces them all.
     */
    private void configureViewHolderQuotesNew(final MyViewHolder holder, final int position) {
        final MovieHome movie = movieItems.get(position);
        // Html.fromHtml renders markup in the user name and user text rather than showing the raw
        // tags.
        holder.profile_Name.setText(Html.fromHtml(movie.getUserName()));
        holder.profile_text.setText(Html.fromHtml(movie.getUserText()));

        // The avatar is decoded at its original size in ARGB_8888, without animation or transform.
        // The decoded resource is cached on disk.
        GlideApp.with(context)
                .load(Uri.parse(movie.getUserImage()))
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate()
                .apply((new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                        .override(SIZE_ORIGINAL))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform().into(holder.profile_image);

        holder.profile_image.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                OpenProfile(movie.getUserId(), movie.getUserName());
            }
        });

        holder.profile_Name.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                OpenProfile(movie.getUserId(), movie.getUserName());

            }
        });


        // A verified value of "1", "2" or "3" picks one of three badge drawables, and any other
        // value hides the badge. The value must be non-null, because equals is called on it.
        if(movie.getVerified().equals("1")) {
            holder.verified_profile.setVisibility(View.VISIBLE);
            holder.verified_profile.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.blue_1));
        } else  if(movie.getVerified().equals("2")) {
            holder.verified_profile.setVisibility(View.VISIBLE);
            holder.verified_profile.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.grey_1));
        } else if(movie.getVerified().equals("3")) {
            holder.verified_profile.setVisibility(View.VISIBLE);
            holder.verified_profile.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.red_1));
        } else {
            holder.verified_profile.setVisibility(View.GONE);
        }
        // Any exception from reading the comment or online fields is swallowed. When it happens,
        // the views that were not yet set keep the state left by the holder's previous row.
        try {
            // A count of "0" shows the word "Comment" instead of a number. The same pattern is
            // used below for likes ("Like") and WhatsApp shares ("WhatsApp").
            if (movie.getComment().equals("0")) {
                holder.commentboxcount.setText("Comment");
            } else {
                holder.commentboxcount.setText(movie.getComment());
            }
            if (movie.getOnline().equals("1")) {
                holder.online.setVisibility(View.VISIBLE);
            } else {
                holder.online.setVisibility(View.GONE);
            }
        } catch (Exception e) {}
        holder.comment_clicked.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                OpenComment(movie.getSocialId());
            }
        });
        holder.comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) { OpenComment(movie.getSocialId());
            }
        });
        holder.commentboxcount.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) { OpenComment(movie.getSocialId());
            }
        });


        holder.verified_profile.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                openVerifyProfile();
            }
        });

        String Temp_text = movie.getJoke_text();

        final String Fulltext = movie.getFull_description();
        // The full description is shown as HTML. BetterLinkMovementMethod makes the links inside
        // it respond to taps.
        holder.jokesTitle.setText(Html.fromHtml(Fulltext));
        holder.jokesTitle.setMovementMethod(BetterLinkMovementMethod.getInstance());

        // Line count is only known after layout, so the fold is decided in a one-shot pre-draw
        // callback. The callback removes itself before doing any work so it does not run on every
        // frame. More than 19 lines clamps the text to 20 and shows view_more. For example, 25
        // lines shows 20 plus the button, and 12 lines shows everything with the button hidden.
        holder.jokesTitle.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Remove the listener before proceeding
                        holder.jokesTitle.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        // Perform the absolute action based on the number of max lines
                        // and the number of available lines
                        if (holder.jokesTitle.getLineCount() > 19 && !movie.getFull_description().equals("")) {
                            holder.jokesTitle.setMaxLines(20);
                            holder.view_more.setVisibility(View.VISIBLE);
                        } else {
                            holder.jokesTitle.setMaxLines(Integer.MAX_VALUE);
                            holder.view_more.setVisibility(View.GONE);
                        }
                        // Proceed with the drawing pass
                        return true;
                    }
                });




        // Expanding is not stored in the model. When the holder is bound again, a new pre-draw
        // pass folds the text again.
        holder.view_more.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                holder.jokesTitle.setMaxLines(Integer.MAX_VALUE);
                holder.view_more.setVisibility(View.GONE);
            }
        });

        // The third report argument is "0" here, while the video row passes its video URL in the
        // same slot.
        holder.reportContent.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                fragment.report(movie.getSocialId(), movie.getUserId(), "0");
            }
        });

        final String TempGenreMore = movie.getText_description();
        final int genreNumber = movie.getGenre().size();


        // The chip's tap opens the tag screen for the first tag. The tag id and name are read at
        // tap time, not at bind time.
        holder.content_chip.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                OpenHash(movie.getTags_first().getId(), movie.getTags_first().getName());
            }
        });

        if (movie.getLike_count().equals("0")) {
            holder.LikeCount.setText("Like");
        } else {
            holder.LikeCount.setText(movie.getLike_count());
        }

        // Tapping the body opens the detail screen for this post through OpenPitaraId, which also
        // asks the fragment to show an ad.
        holder.jokesTitle.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                OpenPitaraId(movie.getSocialId());
            }
        });
        // A like is only sent while getLike_done equals Integer 0. HeartAction sets it to 1 when
        // the server accepts the like, so later taps do nothing.
        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getLike_done().equals(0)) {
                    HeartAction(movie, holder);
                }
            }
        });
        // The follow request is sent right away. The button is hidden 1400 ms later through a
        // Handler created on the UI thread, which ThreadUtils.runOnUiThread guarantees.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getfollow_status().equals(0)) {
                    FollowAction(movie, holder);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.followButton.setVisibility(View.GONE);
                                }
                            }, 1400);
                        }
                    });

                }
            }
        });
        holder.LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getLike_done().equals(0)) {
                    HeartAction(movie, holder);
                }
            }
        });
        // equals compares the Integer values, so any boxed 1 shows the filled heart and every
        // other value shows the empty one.
        if (movie.getLike_done().equals(new Integer(1))) {
            holder.likeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.hel_heart));
        } else {
            holder.likeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.love0));
        }
        if (movie.getfollow_status().equals(new Integer(1))) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }

        // The secondary description appears only when it is non-empty. A transparent highlight
        // color stops a tinted block from flashing when a link in it is pressed.
        final String Text_temp = movie.getText_description();
        if (!Text_temp.equals("")) {
            holder.text_description.setVisibility(View.VISIBLE);
            holder.text_description.setText(Html.fromHtml(Text_temp));
            holder.text_description.setMovementMethod(BetterLinkMovementMethod.getInstance());
            holder.text_description.setHighlightColor(Color.TRANSPARENT);
        } else {
            holder.text_description.setVisibility(View.GONE);
        }
        // The chip is shown when the first tag has a name. If getTags_first throws, the catch
        // hides the chip. If the name is null, the chip keeps its visibility from the previous
        // bind.
        try {
            if (movie.getTags_first().getName() != null) {
                holder.content_chip.setText(movie.getTags_first().getName());
                holder.content_chip.setVisibility(View.VISIBLE);
            }
        } catch (Exception e)  {
            holder.content_chip.setVisibility(View.GONE);
        }
        if (movie.getWhatsAppCount().equals("0")) {
            holder.share_quotes.setText("WhatsApp");
        } else {
            holder.share_quotes.setText(movie.getWhatsAppCount());
        }

        // Color.parseColor throws on a malformed color string. The catch then leaves the text and
        // background colors as they were.
        try {
            holder.jokesTitle.setTextColor(Color.parseColor(movie.getquotecolor()));
            holder.quotesbgc.setBackgroundColor(Color.parseColor(movie.getquotebgc()));
        } catch (Exception e) {
        }

        // These values are copied into finals so the anonymous listeners below can capture them.
        final String socialId = movie.getSocialId();
        final String dynamicLink = movie.getshareLink();


        // Three of the share buttons send the HTML text through shareHtmlWA. shareQuotesText uses
        // the plain shareHtml variant instead.
        holder.share_quotes.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                fragment.showProgressDialog();
                fragment.shareHtmlWA(Fulltext, socialId, dynamicLink);
            }
        });

        // Download captures the rendered quote background, with its text, as a bitmap through
        // getViewBitmap. It passes an empty description and no image view.
        holder.downloadHome.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                Bitmap toShareBitmap = getViewBitmap(holder.quotesbgc);
                fragment.showProgressDialog();
                fragment.shareRashifalImageDownload("", toShareBitmap, null, socialId, dynamicLink);
            }
        });

        holder.shareQuotesText.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                fragment.showProgressDialog();
                fragment.shareHtml(Fulltext, socialId, dynamicLink);
            }
        });
        holder.shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                fragment.showProgressDialog();
                fragment.shareHtmlWA(Fulltext, socialId, dynamicLink);
            }
        });

        holder.shareHomeWa.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                fragment.showProgressDialog();
                fragment.shareHtmlWA(Fulltext, socialId, dynamicLink);
            }
        });
    }

    /**
     * Open codes 5 and 6 are handled as well, by openTVNews and openSocialCat. Codes 1 to 3 skip
     * the call when their argument is null, while 4 to 6 pass their arguments unchecked. Any other
     * code does nothing.
     */
    public void OpenLogic(MovieHome movie) {
        // 0 no action, 1 openSubSection , 2 webviewopen, 3 openContentPage, 4 linkopen
        if (movie.getOpen() == 1) {
            if (movie.getEntity_id() != null) {
                fragment.openSectionActivity(movie.getEntity_id(), movie.getTitle());
            }
        } else if (movie.getOpen() == 2) {
            if (movie.getWebviewOpen() != null) {
                fragment.openWebActivity(movie.getWebviewOpen());
            }
        } else if (movie.getOpen() == 3) {
            if (movie.getContent_id() != null) {
                fragment.openContentActivity(movie.getContent_id(), movie.getnewsLink());
            }
        } else if (movie.getOpen() == 4) {
            fragment.openExternalBrowser(movie.getWebviewOpen());

        } else if (movie.getOpen() == 5) {
            fragment.openTVNews(movie.getEntity_id());
        } else if (movie.getOpen() == 6) {
            fragment.openSocialCat(movie.getEntity_id(), movie.getTitle());
        }

    }
    /**
     * The detail screen receives the post id under "pitara_id". The fragment's ad call runs after
     * the start request, not after the new screen closes.
     */
    public void OpenPitaraId(String pitara_id) {
        Intent fillIntent = new Intent(context, MD_Swipe.class);
        Bundle bundle = new Bundle();
        bundle.putString("pitara_id", pitara_id);
        fillIntent.putExtras(bundle);
        context.startActivity(fillIntent);
        fragment.openAds();
    }
    public void OpenImage(String key) {
        Intent fillIntent = new Intent(context, Main2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fillIntent.putExtras(bundle);
        context.startActivity(fillIntent);
    }
    /**
     * FLAG_ACTIVITY_NO_HISTORY keeps the tag screen off the back stack, so leaving it does not
     * return there.
     */
    public void OpenHash(String tag_id, String tag_name) {
        Intent fillIntent = new Intent(context, Category.class);
        fillIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle bundle = new Bundle();
        bundle.putString("id", tag_id);
        bundle.putString("name", tag_name);
        fillIntent.putExtras(bundle);
        context.startActivity(fillIntent);
    }
    /**
     * The verification info page opens in the in-app WebviewActivity, with its address passed
     * under "key". The intent is built on the application context but started through the
     * adapter's context.
     */
    public void openVerifyProfile() {
        Intent intent = new Intent(context.getApplicationContext(), WebviewActivity.class);
        Bundle bundle = new Bundle();
        String key = "http://203.0.113.10/tournament/verified_user.php";
        bundle.putString("key", key);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    public void OpenProfile(String userId, String userName) {
        Intent fillIntent = new Intent(context, Profile.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        bundle.putString("name", userName);
        fillIntent.putExtras(bundle);
        context.startActivity(fillIntent);
        fragment.openAds();
    }
    /**
     * Ids of "0", empty or the text "null" show a toast instead of opening the comment screen. Any
     * other id is passed to ChatActivity as "post_id".
     */
    public void OpenComment(String socialId) {
        if(socialId.equals("0") || socialId.equals("") || socialId.equals(null) || socialId.equals("null")) {
            Toast.makeText(context,"content is not available",LENGTH_LONG).show();
        } else {
            Intent fillIntent = new Intent(context, ChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("post_id", socialId);
            fillIntent.putExtras(bundle);
            context.startActivity(fillIntent);
        }
    }
    /**
     * Binds a full-width image row (type 50). The image view is sized from the server's aspect
     * ratio, the bitmap is loaded, and share, download, open, like, follow, report and tag
     * handlers are attached.
     */
    private void ImageViewResponsive(final MyViewHolder holder, final int position) {
        final MovieHome movie = movieItems.get(position);
        if (movie.getWhatsAppCount().equals("0")) {
            holder.share_quotes.setText("WhatsApp");
        } else {
            holder.share_quotes.setText(movie.getWhatsAppCount());
        }
        holder.profile_Name.setText(Html.fromHtml(movie.getUserName()));
        holder.profile_text.setText(Html.fromHtml(movie.getUserText()));


        GlideApp.with(context)
                .load(Uri.parse(movie.getUserImage()))
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate()
                .apply((new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                        .override(SIZE_ORIGINAL))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform().into(holder.profile_image);

        holder.profile_image.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {

                OpenProfile(movie.getUserId(), movie.getUserName());

            }
        });

        holder.profile_Name.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) { OpenProfile(movie.getUserId(), movie.getUserName());

            }
        });

        try {
            if (movie.getComment().equals("0")) {
                holder.commentboxcount.setText("Comment");
            } else {
                holder.commentboxcount.setText(movie.getComment());
            }
            if (movie.getOnline().equals("1")) {
                holder.online.setVisibility(View.VISIBLE);
            } else {
                holder.online.setVisibility(View.GONE);
            }
        } catch (Exception e) {}
        holder.comment_clicked.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                OpenComment(movie.getSocialId());
            }
        });
        holder.comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) { OpenComment(movie.getSocialId());
            }
        });
        holder.commentboxcount.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) { OpenComment(movie.getSocialId());
            }
        });

        if(movie.getVerified().equals("1")) {
            holder.verified_profile.setVisibility(View.VISIBLE);
            holder.verified_profile.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.blue_1));
        } else  if(movie.getVerified().equals("2")) {
            holder.verified_profile.setVisibility(View.VISIBLE);
            holder.verified_profile.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.grey_1));
        } else if(movie.getVerified().equals("3")) {
            holder.verified_profile.setVisibility(View.VISIBLE);
            holder.verified_profile.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.red_1));
        } else {
            holder.verified_profile.setVisibility(View.GONE);
        }

        holder.verified_profile.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                openVerifyProfile();
            }
        });
        String Temp_text = movie.getText_description();
        final String shareDescription = movie.getText_description();
        final int genreNumber = movie.getGenre().size();
        String TempGenreMore = movie.getText_description();
        if (!TempGenreMore.equals("")) {
            holder.text_description.setVisibility(View.VISIBLE);
            holder.text_description.setText(Html.fromHtml(TempGenreMore));
            holder.text_description.setMovementMethod(BetterLinkMovementMethod.getInstance());
        } else {
            holder.text_description.setVisibility(View.GONE);
        }
        // Same one-shot 20-line fold as the text row, applied here to text_description and decided
        // once its layout exists.
        holder.text_description.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Remove the listener before proceeding
                        holder.text_description.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        // Perform the absolute action based on the number of max lines
                        // and the number of available lines
                        int numLines =  holder.text_description.getLineCount();
                        if (holder.text_description.getLineCount() > 19 && !movie.getText_description().equals(""))
                        {
                            holder.text_description.setMaxLines(20);
                            holder.view_more.setVisibility(View.VISIBLE);
                        } else {
                            holder.text_description.setMaxLines(Integer.MAX_VALUE);
                            holder.view_more.setVisibility(View.GONE);
                        }
                        // Proceed with the drawing pass
                        return true;
                    }
                });




        holder.view_more.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                holder.text_description.setMaxLines(Integer.MAX_VALUE);
                holder.view_more.setVisibility(View.GONE);
            }
        });
        // Scaled height is height divided by width, times the screen width. For example, 1200 by
        // 800 on a 1080-pixel screen gives 1.5 × 1080 = 1620. Both strings must parse as floats,
        // because a NumberFormatException here is not caught.
        Float scaledHeight = Float.parseFloat(movie.getHeight()) / Float.parseFloat(movie.getWidth()) * deviceWidth;

        try {
            if (movie.getTags_first().getName() != null) {
                holder.content_chip.setText(movie.getTags_first().getName());
                holder.content_chip.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            holder.content_chip.setVisibility(View.GONE);
        }
        // Reserving the final height before the bitmap arrives keeps the row from jumping when the
        // image loads. The background color fills the empty box in the meantime.
        holder.rashifalFullImage.getLayoutParams().height = Math.round(scaledHeight);
        holder.rashifalFullImage.getLayoutParams().width = deviceWidth;
        // parseColor is not guarded here, so a malformed color string throws out of the bind.
        holder.rashifalFullImage.setBackgroundColor(Color.parseColor(movie.getColor()));
        holder.rashifalFullImage.requestLayout();

        final String socialId = movie.getSocialId();

        // A one-element array lets the Glide callback store the bitmap where the click listeners
        // can read it later, since anonymous classes may only capture effectively final locals.
        final Bitmap[] localShareContent = {null};
        // The load uses the application context, so it is tied to the application's lifecycle
        // rather than the fragment's. DATA caches the source bytes on disk, and the original size
        // is kept. The custom target copies each delivered bitmap into the shared field and the
        // local array before showing it.
        GlideApp.with(context.getApplicationContext()).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DATA).dontAnimate().apply((new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).override(SIZE_ORIGINAL)).load(Uri.parse(movie.getImage_url())).into(new BitmapImageViewTarget(holder.rashifalFullImage) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                globalToShareBitmap = resource;
                localShareContent[0] = globalToShareBitmap;
                holder.rashifalFullImage.setImageBitmap(resource);
            }
            // A failed load falls back to the base target's handling, which shows the error
            // drawable if one is configured.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {super.onLoadFailed(errorDrawable);}
        });
        final ImageView rashifalImage = holder.rashifalFullImage;
        final String dynamicLink = movie.getshareLink();
        // Opening the detail screen passes the post id and image URL. It animates the image into
        // the new screen as a shared element named "profile".
        holder.rashifalFullImage.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                Intent fillIntent = new Intent(context, MD_Swipe.class);
                Bundle bundle = new Bundle();
                bundle.putString("pitara_id", movie.getSocialId());
                bundle.putString("image_url", movie.getImage_url());
                fillIntent.putExtras(bundle);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, rashifalImage, "profile");
                context.startActivity(fillIntent, options.toBundle());
                fragment.openAds();

            }
        });
        holder.LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getLike_done().equals(0)) {
                    HeartAction(movie, holder);
                }
            }
        });
        if (movie.getLike_done().equals(new Integer(1))) {
            holder.likeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.hel_heart));
        } else {
            holder.likeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.love0));
        }
        if (movie.getLike_count().equals("0")) {
            holder.LikeCount.setText("Like");
        } else {
            holder.LikeCount.setText(movie.getLike_count());
        }
        if (movie.getfollow_status().equals(new Integer(1))) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }


        holder.reportContent.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                fragment.report(movie.getSocialId(), movie.getUserId(), "0");
            }
        });

        // Each share path shows the progress dialog, then waits 300 ms and reads the bitmap
        // currently shown by the ImageView. That bitmap is null when nothing has been set, and it
        // is what the fragment receives, not the value kept in localShareContent.
        holder.shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalToShareBitmap = localShareContent[0];
                fragment.showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.rashifalFullImage.invalidate();
                        BitmapDrawable drawable = (BitmapDrawable) holder.rashifalFullImage.getDrawable();
                        Bitmap toShareBitmap = drawable != null ? drawable.getBitmap() : null;
                        fragment.shareRashifalImagewa(shareDescription, toShareBitmap, rashifalImage, socialId, dynamicLink);
                    }
                }, 300);
            }
        });

        holder.share_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalToShareBitmap = localShareContent[0];
                fragment.showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.rashifalFullImage.invalidate();
                        BitmapDrawable drawable = (BitmapDrawable) holder.rashifalFullImage.getDrawable();
                        Bitmap toShareBitmap = drawable != null ? drawable.getBitmap() : null;
                        fragment.shareRashifalImagewa(shareDescription, toShareBitmap, rashifalImage, socialId, dynamicLink);
                    }
                }, 300);
            }
        });

        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getLike_done().equals(0)) {
                    HeartAction(movie, holder);
                }
            }
        });

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getfollow_status().equals(0)) {
                    FollowAction(movie, holder);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.followButton.setVisibility(View.GONE);
                                }
                            }, 1400);
                        }
                    });

                }
            }
        });

        holder.shareHomeWa.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                globalToShareBitmap = localShareContent[0];
                fragment.showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.rashifalFullImage.invalidate();
                        BitmapDrawable drawable = (BitmapDrawable) holder.rashifalFullImage.getDrawable();
                        Bitmap toShareBitmap = drawable != null ? drawable.getBitmap() : null;
                        fragment.shareRashifalImagewa(shareDescription, toShareBitmap, rashifalImage, socialId, dynamicLink);
                    }
                }, 300);
            }
        });

        // Download goes through shareRashifalImageDownload with the description. The plain share
        // below uses shareRashifalImage, which takes no description.
        holder.downloadHome.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                globalToShareBitmap = localShareContent[0];
                fragment.showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.rashifalFullImage.invalidate();
                        BitmapDrawable drawable = (BitmapDrawable) holder.rashifalFullImage.getDrawable();
                        Bitmap toShareBitmap = drawable != null ? drawable.getBitmap() : null;
                        fragment.shareRashifalImageDownload(shareDescription, toShareBitmap, rashifalImage, socialId, dynamicLink);

                    }
                }, 300);
            }
        });

        holder.shareHome.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                globalToShareBitmap = localShareContent[0];
                fragment.showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.rashifalFullImage.invalidate();
                        BitmapDrawable drawable = (BitmapDrawable) holder.rashifalFullImage.getDrawable();
                        Bitmap toShareBitmap = drawable != null ? drawable.getBitmap() : null;
                        fragment.shareRashifalImage(toShareBitmap, rashifalImage, socialId, dynamicLink);
                    }
                }, 300);

            }
        });


        holder.content_chip.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                OpenHash(movie.getTags_first().getId(),movie.getTags_first().getName());
            }
        });

    }
    /**
     * Only the author's user id is sent. The holder is not changed here, because the calling
     * listener hides the button on its own.
     */
    public void FollowAction(MovieHome movie, MyViewHolder holder) {
        fragment.sendFollowStatus(movie.getUserId());
    }


    /**
     * The fragment's result is parsed as an integer, and 0 means the like was not recorded, so the
     * row is left unchanged. A non-numeric result throws NumberFormatException. On success the
     * heart fills, the model is marked liked, and the shown count rises by one.
     */
    public void HeartAction(MovieHome movieItem, MyViewHolder holder) {
        String like_status = fragment.sendLikeCount(movieItem.getSocialId());
        int like_count = Integer.valueOf(like_status).intValue();
        if (like_count == 0) {
            return;
        }
        holder.likeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.hel_heart));
        movieItem.setLike_done(1);
        // The label "Like" stands for zero, so it becomes "1". Any other label must be an integer
        // string: "7" becomes "8".
        if (holder.LikeCount.getText().equals("Like")) {
            holder.LikeCount.setText("1");
        } else {
            Integer like_count_temp = Integer.parseInt(holder.LikeCount.getText().toString());
            like_count_temp++;
            holder.LikeCount.setText(like_count_temp.toString());
        }


    }

    /**
     * These three wrappers swallow every exception, including the NullPointerException raised
     * before any player exists.
     */
    public void closeGlobalPlayback() {
        try {
            tvToRelease.releaseInstanceExo();
        } catch (Exception e) {}
    }
    public void pausePlayback() {
        try {
            tvToRelease.pausePlayback();
        } catch (Exception e) {}
    }
    public void playPlayback() {
        try {
            tvToRelease.playPlayback();
        } catch (Exception e) {}
    }

    /**
     * Builds a fresh RecyclerViewAdapterCategory on every bind for the horizontal circle strip.
     * The tag chips below it are rebuilt each time as well.
     */
    private void configureViewHolderRecyclerCategory(MyViewHolder holder, final int position) {
        final MovieHome movieItem = movieItems.get(position);
        RecyclerViewAdapterCategory myRecyclerViewAdapterCategory = new RecyclerViewAdapterCategory(context);
        int num1 = movieItem.getCircle().size();
        myRecyclerViewAdapterCategory.storeArray(movieItem.getCircle());
        // Walking from the last circle to the first and inserting each one at index 0 keeps the
        // source order. For [A, B, C] the inserts are C, then B, then A, which gives [A, B, C].
        // The header text comes from the first circle's variable, which is set on the last pass.
        // An empty list leaves the previous header text in place.
        for (int j =num1-1 ;j>=0;j--) {
            myRecyclerViewAdapterCategory.add(0,movieItem.getCircle().get(j).getText());
            if (j == 0) {
                holder.top_header_title.setText(movieItem.getCircle().get(j).getVariable());
            }
        }
        // Clearing the group first stops a reused holder from piling up chips from earlier rows.
        holder.home_tag_group.removeAllViews();

        int num2 = movieItem.getHome_bottom().size();
        for(int i = 0; i< num2; i++) {
            final Chip chip = (Chip) LayoutInflater.from(context).inflate(R.layout.chipe_alone_home, holder.home_tag_group, false);
            chip.setText(movieItem.getHome_bottom().get(i).gettext());
            // A final copy of the index is needed because the listener is an anonymous class
            // capturing it.
            final int temp = i;
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenHash(movieItem.getHome_bottom().get(temp).getid(),movieItem.getHome_bottom().get(temp).gettext());
                }
            });
            holder.home_tag_group.addView(chip);
        }

        LinearLayoutManager horizontalLayoutManagaer1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.listView.setAdapter(myRecyclerViewAdapterCategory);
        holder.listView.setLayoutManager(horizontalLayoutManagaer1);
    }

    /**
     * Same construction as the category strip, but it uses RecyclerViewAdapter. This method's
     * local adapter is a separate object from any adapter stored in the class field.
     */
    private void configureViewHolderRecycler(MyViewHolder holder, final int position) {
        final MovieHome movieItem = movieItems.get(position);


        RecyclerViewAdapter myRecyclerViewAdapter = new RecyclerViewAdapter(context);
        int num1 = movieItem.getCircle().size();
        myRecyclerViewAdapter.storeArray(movieItem.getCircle());
        for (int j =num1-1 ;j>=0;j--) {
            myRecyclerViewAdapter.add(0,movieItem.getCircle().get(j).getText());
            if (j == 0) {
                holder.top_header_title.setText(movieItem.getCircle().get(j).getVariable());
            }
        }
        holder.home_tag_group.removeAllViews();

        int num2 = movieItem.getHome_bottom().size();
        for(int i = 0; i< num2; i++) {
            final Chip chip = (Chip) LayoutInflater.from(context).inflate(R.layout.chipe_alone_home, holder.home_tag_group, false);
            chip.setText(movieItem.getHome_bottom().get(i).gettext());
            final int temp = i;
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenHash(movieItem.getHome_bottom().get(temp).getid(),movieItem.getHome_bottom().get(temp).gettext());
                }
            });
            holder.home_tag_group.addView(chip);
        }

        LinearLayoutManager horizontalLayoutManagaer1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.listView.setAdapter(myRecyclerViewAdapter);
        holder.listView.setLayoutManager(horizontalLayoutManagaer1);

    }

    /**
     * Tournament leaderboard card. getTournament must hold at least three entries. Entry 0 fills
     * views 3, 4, 5 and 6 (rank, avatar, name, earning), entry 1 fills 7 to 10, and entry 2 fills
     * 15 to 18. With fewer entries, get throws IndexOutOfBoundsException.
     */
    private void configureViewHolderTournament(MyViewHolder holder, int position) {
        final MovieHome movie = movieItems.get(position);
        int num2 = movie.tournamentCircles().size();
        holder.tournament_home_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.callOpenTournamentPage();
            }
        });

        holder.tournament_home_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.callreferLoginCheck();
            }
        });

        holder.tournament20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.callreferLoginCheck();
            }
        });


        holder.tournament19.setText(movie.getReferralText());
        holder.tournament18.setText(movie.getTournament().get(2).getEarning());
        holder.tournament17.setText(movie.getTournament().get(2).getName());
        holder.tournament15.setText(movie.getTournament().get(2).getRank());
        holder.tournament10.setText(movie.getTournament().get(1).getEarning());
        holder.tournament9.setText(movie.getTournament().get(1).getName());

        // These avatars load through Glide bound to the activity, so their requests follow the
        // activity's lifecycle.
        Glide.with(activity)
                .load(Uri.parse(movie.getTournament().get(2).getProfile_image()))
                .into(holder.tournament16);

        Glide.with(activity)
                .load(Uri.parse(movie.getTournament().get(1).getProfile_image()))
                .into(holder.tournament8);

        Glide.with(activity)
                .load(Uri.parse(movie.getTournament().get(0).getProfile_image()))
                .into(holder.tournament4);


        holder.tournament7.setText(movie.getTournament().get(1).getRank());
        holder.tournament6.setText(movie.getTournament().get(0).getEarning());
        holder.tournament5.setText(movie.getTournament().get(0).getName());

        holder.tournament2.setText(movie.getDailyHeading());
        holder.tournament3.setText(movie.getTournament().get(0).getRank());
    }
    /**
     * Referral summary card. Tapping the card opens the usage page, and the button runs the
     * fragment's referral login check.
     */
    private void configureViewHolderUsage(MyViewHolder holder, int position) {
        final MovieHome movie = movieItems.get(position);
        holder.tournament_home_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.callOpenUsagePage();
            }
        });

        holder.tournament20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.callreferLoginCheck();
            }
        });
        holder.referral_fri_earning.setText((movie.getFriend_earning()));
        holder.referral_count.setText(movie.getFriend_referral());
    }
    /**
     * Survey row. Tapping the background opens the row's web address in a Custom Tab rather than
     * in WebviewActivity.
     */
    private void configureViewHolderSurv(MyViewHolder holder, int position) {
        final MovieHome movie = movieItems.get(position);
        holder.profile_text.setText(Html.fromHtml(movie.getUserText()));

        holder.quotesbgc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = movie.getWebview();
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(context, Uri.parse(url));
            }
        });
    }
    /*
     * Configure Ad layout
     */
    private void configureViewHolderAdsHolder(MyViewHolder holder, final int position) {
        MovieHome extra = movieItems.get(position);
        NativeAd nativeAd = movieListMopub.get(position);
        if (nativeAd == null) {
            holder.layout_to_hide.setVisibility(View.GONE);
            return;
        }

        // This check only skips a repeat bind of the same ad in the same holder. Once another ad
        // position is bound, or another holder binds this one, its view is rebuilt.
        if (currentAdVisible == position && holder.ad_holder.getTag() == nativeAd) {
            return;
        }
        // The wrapper is made visible again here because a previous null-ad bind of this holder
        // may have hidden it.
        holder.layout_to_hide.setVisibility(View.VISIBLE);
        FrameLayout container = holder.ad_holder;
        container.removeAllViews();

        // The container is emptied first so that a reused holder does not show the ad it held
        // before.
        View inflatedView = nativeAd.createAdView(context, container);


        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view){
                // Ad view is presented to the user.
                Log.w(getClass().getSimpleName(), "impression");
            }
            @Override
            public void onClick(View view){
                //The user interacted with and clicked the native ad.
                Log.w(getClass().getSimpleName(), "clicked");
            }
        });
        // renderAdView fills the view with the ad's assets, and prepare attaches the ad's
        // impression and click tracking to that view. Both run before the view is added to the
        // container.
        nativeAd.renderAdView(inflatedView);
        nativeAd.prepare(inflatedView);
        container.addView(inflatedView);
        // Remember which ad is visible to avoid redrawing it
        currentAdVisible = position;
        // The tag records which ad object the container shows. The repeat check above compares it
        // by identity.
        container.setTag(nativeAd);


        // An empty listener makes the sponsored label clickable, so taps on it are used up there
        // and do not reach the ad behind it.
        TextView privacy_text = inflatedView.findViewById(R.id.sponsored_text);
        privacy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // When the base ad's class name does not contain the checked word, it is treated as a
        // StaticNativeAd. Its privacy icon then opens the privacy click-through address in a
        // Custom Tab.
        if (!nativeAd.getBaseNativeAd().getClass().toString().contains("Facebook")) {
            ImageView privacy_icon = inflatedView.findViewById(R.id.native_ad_privacy_information_icon_image);
            String privacy_url = ((StaticNativeAd) nativeAd.getBaseNativeAd()).getPrivacyInformationIconClickThroughUrl();
            privacy_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = privacy_url;
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(context, Uri.parse(url));
                }
            });
        }
    }

    /**
     * Binds a video row. It resets the row to a thumbnail with a play icon, fills the shared
     * header, text and like or follow parts, sizes the thumbnail and player to the video's ratio,
     * and wires a tap that either opens a full-screen player or plays inline. The type flag
     * chooses GIF or video sharing.
     */
    private void configureViewHolderGif(final MyViewHolder holder, final int position, final int type) {

        // If this position is the one playing, binding it again releases the player and clears the
        // running position. The reset sits after the release inside the try, so it is skipped if
        // the release throws.
        if (position == AppController.RunningTVPosition) {
            try {
                tvToRelease.releaseInstanceExo();
                AppController.RunningTVPosition = -1;
            } catch (Exception e) {}
        }
        final MovieHome movie = movieItems.get(position);
        final String shareDescription = movie.getText_description();
        if (movie.getLike_count().equals("0")) {
            holder.LikeCount.setText("Like");
        } else {
            holder.LikeCount.setText(movie.getLike_count());
        }
        holder.profile_Name.setText(Html.fromHtml(movie.getUserName()));
        holder.profile_text.setText(Html.fromHtml(movie.getUserText()));

        GlideApp.with(context)
                .load(Uri.parse(movie.getUserImage()))
                .dontAnimate()
                .apply((new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                        .override(SIZE_ORIGINAL))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform().into(holder.profile_image);
        // The player background is hidden and the thumbnail shown, because a reused holder may
        // still be in its playing state.
        holder.player_back.setVisibility(View.GONE);
        holder.rashifalFullImage.setVisibility(View.VISIBLE);


        holder.profile_image.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                OpenProfile(movie.getUserId(), movie.getUserName());
            }
        });

        holder.profile_Name.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                OpenProfile(movie.getUserId(), movie.getUserName());
            }
        });


        if(movie.getVerified().equals("1")) {
            holder.verified_profile.setVisibility(View.VISIBLE);
            holder.verified_profile.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.blue_1));
        } else  if(movie.getVerified().equals("2")) {
            holder.verified_profile.setVisibility(View.VISIBLE);
            holder.verified_profile.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.grey_1));
        } else if(movie.getVerified().equals("3")) {
            holder.verified_profile.setVisibility(View.VISIBLE);
            holder.verified_profile.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.red_1));
        } else {
            holder.verified_profile.setVisibility(View.GONE);
        }

        try {
            if (movie.getComment().equals("0")) {
                holder.commentboxcount.setText("Comment");
            } else {
                holder.commentboxcount.setText(movie.getComment());
            }
            if (movie.getOnline().equals("1")) {
                holder.online.setVisibility(View.VISIBLE);
            } else {
                holder.online.setVisibility(View.GONE);
            }
        } catch (Exception e) {}
        holder.comment_clicked.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                OpenComment(movie.getSocialId());
            }
        });
        holder.comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) { OpenComment(movie.getSocialId());
            }
        });
        holder.commentboxcount.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) { OpenComment(movie.getSocialId());
            }
        });
        String totalDesc = movie.getText_description();
        if (movie.getWhatsAppCount().equals("0")) {
            holder.share_quotes.setText("WhatsApp");
        } else {
            holder.share_quotes.setText(movie.getWhatsAppCount());
        }
        if (!totalDesc.equals("")) {
            holder.text_description.setVisibility(View.VISIBLE);
            holder.text_description.setText(Html.fromHtml(totalDesc));
            holder.text_description.setMovementMethod(BetterLinkMovementMethod.getInstance());

        } else {
            holder.text_description.setVisibility(View.GONE);
            // Clearing the text keeps old content from a reused holder out of the line count
            // measured by the fold check below.
            holder.text_description.setText("");
        }

        holder.text_description.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Remove the listener before proceeding
                        holder.text_description.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        // Perform the absolute action based on the number of max lines
                        // and the number of available lines
                        int numLines =  holder.text_description.getLineCount();
                        if (holder.text_description.getLineCount() > 19 && !totalDesc.equals(""))
                        {
                            holder.text_description.setMaxLines(20);
                            holder.view_more.setVisibility(View.VISIBLE);
                        } else {
                            holder.text_description.setMaxLines(Integer.MAX_VALUE);
                            holder.view_more.setVisibility(View.GONE);
                        }
                        // Proceed with the drawing pass
                        return true;
                    }
                });




        holder.view_more.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                holder.text_description.setMaxLines(Integer.MAX_VALUE);
                holder.view_more.setVisibility(View.GONE);
            }
        });

        holder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getLike_done().equals(0)) {
                    HeartAction(movie, holder);
                }
            }
        });

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getfollow_status().equals(0)) {
                    FollowAction(movie, holder);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.followButton.setVisibility(View.GONE);
                                }
                            }, 1400);
                        }
                    });

                }
            }
        });
        holder.LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getLike_done().equals(0)) {
                    HeartAction(movie, holder);
                }
            }
        });
        if (movie.getLike_done().equals(new Integer(1))) {
            holder.likeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.hel_heart));
        } else {
            holder.likeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.love0));
        }
        if (movie.getfollow_status().equals(new Integer(1))) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }
        // The description is set again here, this time adding the transparent link highlight as
        // well.
        final String TempGenreMore = movie.getText_description();
        if (!TempGenreMore.equals("")) {
            holder.text_description.setVisibility(View.VISIBLE);
            holder.text_description.setText(Html.fromHtml(TempGenreMore));
            holder.text_description.setMovementMethod(BetterLinkMovementMethod.getInstance());
            holder.text_description.setHighlightColor(Color.TRANSPARENT);
        } else {
            holder.text_description.setVisibility(View.GONE);
        }
        try {
            if (movie.getTags_first().getName() != null) {
                holder.content_chip.setText(movie.getTags_first().getName());
                holder.content_chip.setVisibility(View.VISIBLE);
            }
        } catch (Exception e)  {
            holder.content_chip.setVisibility(View.GONE);
        }
        // This uses the same ratio as the image row. Parse errors escape, while the try below only
        // guards the layout parameter writes. The thumbnail, player background and player all get
        // the same height, so switching between them keeps the row height.
        Float scaledHeight = Float.parseFloat(movie.getHeight()) / Float.parseFloat(movie.getWidth()) * deviceWidth;

        holder.rashifalFullImage.getLayoutParams().width = deviceWidth;
        String height = movie.getHeight();
        String width = movie.getWidth();
        try {
            holder.rashifalFullImage.getLayoutParams().height = Math.round(scaledHeight);
            holder.player_back.getLayoutParams().height = Math.round(scaledHeight);
            holder.player_view.getLayoutParams().height = Math.round(scaledHeight);
        } catch (Exception e) {}
        GlideApp.with(context).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DATA).dontAnimate().apply((new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).override(SIZE_ORIGINAL)).load(Uri.parse(movie.getImage_url())).into(new BitmapImageViewTarget(holder.rashifalFullImage) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                holder.rashifalFullImage.setImageBitmap(resource);
            }
            @Override
            public void onLoadFailed(Drawable errorDrawable) {super.onLoadFailed(errorDrawable);}
        });
        // The play icon is shown on each bind. The inline play path hides it again just before the
        // player starts.
        holder.icon_play.setVisibility(View.VISIBLE);
        holder.reportContent.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                fragment.report(movie.getSocialId(), movie.getUserId(), movie.getVideo_url());
            }
        });
        final String dynamicLink = movie.getshareLink();
        holder.gif_click.setBackgroundColor(Color.parseColor(movie.getColor()));
        // Open code 1 launches VerticalGoActivity with the image, video and post id. Any other
        // code plays inline: the player background is shown, and a new position makes the fragment
        // re-render and record it. After 100 ms the icon is hidden and initializePlayer starts the
        // stream.
        holder.gif_click.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                if (movie.getOpen() == 1) {
                    Intent intent = new Intent(context, VerticalGoActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("image_url", movie.getImage_url());
                    bundle.putString("video_url", movie.getVideo_url());
                    bundle.putString("pitara_id", movie.getSocialId());

                    intent.putExtras(bundle);
                    context.startActivity(intent);

                } else {
                    holder.player_back.setVisibility(View.VISIBLE);
                    if (position != fragment.currentVideoNumber){
                        fragment.reRenderExoplayerAdpter();
                        fragment.currentVideoNumber = position;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.icon_play.setVisibility(View.GONE);
                            initializePlayer(holder, movie.getVideo_url(), type, position);
                        }
                    }, 100);

                }
            }
        });


        holder.content_chip.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                OpenHash(movie.getTags_first().getId(), movie.getTags_first().getName());
            }
        });

        // Every share button waits 400 ms before it acts. Type 0 shares the GIF behind a progress
        // dialog, and any other type shares the video with mode 0 and the dynamic link. The only
        // call in this file passes type 1.
        holder.shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(type == 0) {
                            fragment.showProgressDialog();
                            fragment.shareGIFwa(shareDescription,movie.getGif_url(), movie.getSocialId());
                        } else {
                            fragment.shareVideoWANew(shareDescription,movie.getVideo_share_url(),movie.getSocialId(),0, dynamicLink);
                        }
                    }
                }, 400);
            }
        });

        holder.share_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(type == 0) {
                            fragment.showProgressDialog();
                            fragment.shareGIFwa(shareDescription,movie.getGif_url(), movie.getSocialId());
                        } else {
                            fragment.shareVideoWANew(shareDescription,movie.getVideo_share_url(),movie.getSocialId(),0, dynamicLink);
                        }
                    }
                }, 400);
            }
        });

        holder.shareHomeWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(type == 0) {
                            fragment.showProgressDialog();
                            fragment.shareGIFwa(shareDescription,movie.getGif_url(), movie.getSocialId());
                        } else {
                            fragment.shareVideoWANew(shareDescription,movie.getVideo_share_url(),movie.getSocialId(),0, dynamicLink);
                        }
                    }
                }, 400);
            }
        });

        // Download differs from the other buttons only in its video branch, which calls
        // shareVideoWADownload instead of shareVideoWANew.
        holder.downloadHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(type == 0) {
                            fragment.showProgressDialog();
                            fragment.shareGIFwa(shareDescription,movie.getGif_url(), movie.getSocialId());
                        } else {
                            fragment.shareVideoWADownload(shareDescription,movie.getVideo_share_url(),movie.getSocialId(),0,dynamicLink);
                        }
                    }
                }, 400);
            }
        });

        // The plain share passes an empty description, mode 2 and an empty link to the video
        // share.
        holder.shareHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(type == 0) {
                            fragment.showProgressDialog();
                            fragment.shareGIF(movie.getGif_url(), movie.getSocialId());
                        } else {
                            fragment.shareVideoWANew("",movie.getVideo_share_url(),movie.getSocialId(),2,"");
                        }
                    }
                }, 400);
            }
        });
    }

    /**
     * The running position is recorded before the old player is released. Coding 52 starts the
     * player with type 0 and every other coding with 1. tvToRelease is then taken from a second
     * getInstance call with the same arguments. Any error from the lite instance's direct call is
     * swallowed.
     */
    public void startAutoplay(RecyclerView.ViewHolder holder, int position) {
        AppController.RunningTVPosition = position;
        try {
            tvToRelease.releaseInstanceExo();
        } catch (Exception e) {}
        if(movieItems.get(position).getCoding() == 52) {
            TVExo.getInstance(context, holder,fragment,position).startPlayer(movieItems.get(position).getVideo_url(), 0);
        } else {
            TVExo.getInstance(context, holder,fragment,position).startPlayer(movieItems.get(position).getVideo_url(), 1);
        }

        tvToRelease = TVExo.getInstance(context, holder,fragment,position);
        try {
            TVExo.getLiteInstance(holder).direct(movieItems.get(position).getVideo_url());
        } catch (Exception e) {}
    }

    /**
     * This restores the thumbnail state after the stop payload: gif_overlay is the row's thumbnail.
     */
    public void closePlayback(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        try {
            // If the holder's layout lacks one of these views, the NullPointerException is
            // swallowed, and any view already changed stays changed.
            viewHolder.gif_overlay.setVisibility(View.VISIBLE);
            viewHolder.player_view.setVisibility(View.GONE);
            viewHolder.icon_play.setVisibility(View.VISIBLE);
        } catch (Exception e) {}
    }

    /**
     * Follows the same order as startAutoplay: record the position, release the old player, then
     * start and remember the new one. It does not call the lite instance.
     */
    private void initializePlayer(RecyclerView.ViewHolder holder, String url, int type, int position) {
        AppController.RunningTVPosition = position;
        try {
            tvToRelease.releaseInstanceExo();
        } catch (Exception e) {}
        TVExo.getInstance(context, holder,fragment,position).startPlayer(url, type);
        tvToRelease = TVExo.getInstance(context, holder,fragment,position);
    }

    /**
     * Type 48 ends the feed. Its layout needs no data, so binding only writes a log line.
     */
    private void configureViewHolderNoele(MyViewHolder holder, int position) {
        Log.d("TAG", "configureViewHolderNoele: ");
    }
    /**
     * Captures a view's current rendering into a new bitmap using the drawing cache. The view's
     * caching flag and cache background color are changed for the capture and restored when it
     * succeeds.
     */
    public static Bitmap getViewBitmap(View v) {
        // Focus and pressed state are cleared so their highlight does not appear in the captured
        // image.
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        // A cache background of 0 is fully transparent. A cache built earlier with a non-zero
        // color is destroyed so it is rebuilt without that color.
        v.setDrawingCacheBackgroundColor(0);

        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        // getDrawingCache can return null, for example for a view with zero size. The failure is
        // logged with a stack trace and null is returned.
        if (cacheBitmap == null) {
            Log.e("TAG", "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }

        // The cached bitmap is copied because destroyDrawingCache below releases the cache it came
        // from.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }
    @Override
    public int getItemCount() {
        return movieItems.size();
    }

    /**
     * Loader and offline rows show only their static layouts, so their binders have nothing to
     * set.
     */
    private void configureViewHolderLoader(MyViewHolder holder, int position) {
    }

    private void configureViewHolderOffline(MyViewHolder holder, int position) {
    }

    /**
     * Recycling does no cleanup. Playback stops only through the stop payload,
     * closeGlobalPlayback, or the release steps at the start of a bind or a new playback.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    }
    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever rows are inserted or
        // removed before it.
        return position;
    }
}
