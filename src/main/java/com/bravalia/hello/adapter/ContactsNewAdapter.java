/*
 * Builds the explore list, where each ContactNew row shows an image, a title, a coloured chip area
 * and one tappable chip per contact. onBindViewHolder sends every row to configureViewHolderBig,
 * which loads the image with GlideApp, paints the background from the model's colour string and
 * rebuilds the chips. Tapping a chip calls OpenHash, which starts the Category screen with that
 * contact's id and text and then calls openAds on the owning ExploreFragment. The context given to
 * the constructor is used to inflate chips, load images and start the activity.
 */
package com.bravalia.hello.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.bravalia.hello.Category;
import com.bravalia.hello.R;
import com.bravalia.hello.app.GlideApp;
import com.bravalia.hello.fragment.ExploreFragment;
import com.bravalia.hello.model.Contact;
import com.bravalia.hello.model.ContactNew;

import java.util.List;

public class ContactsNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContactNew> movieItems;
    private Context context;
    private ExploreFragment fragment;
    private Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ChipGroup tag_container;
        public ImageView tag_image;
        public LinearLayout listBG;
        public LinearLayout chip_parent;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            tag_image = view.findViewById(R.id.tag_image);
            listBG = view.findViewById(R.id.listBG);
            chip_parent = view.findViewById(R.id.chip_parent);
            tag_container = view.findViewById(R.id.tag_container);
        }
    }

    public ContactsNewAdapter(Context context, Activity activity, List<ContactNew> movieItems, ExploreFragment fragment) {
        this.context = context;
        this.activity = activity;
        this.movieItems = movieItems;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType yields only 0 or 5, never 1, so the else branch is taken; both branches
        // inflate list_explore_big anyway.
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_explore_big, parent, false);
            holder = new  MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_explore_big, parent, false);
            holder = new  MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Case 0 (positions 0 to 2) and the default case call the same binder, so all rows are
        // built alike.
        switch (holder.getItemViewType()) {
            case 0:
                configureViewHolderBig((MyViewHolder) holder, position);
                break;
            default:
                configureViewHolderBig((MyViewHolder) holder, position);
        }
    }

    private void configureViewHolderBig(final MyViewHolder holder, int position) {
        final ContactNew movie = movieItems.get(position);
        // Loads the image at its original size in ARGB_8888, with no animation or transformation,
        // and keeps the decoded resource in the disk cache; getImage() is parsed as a Uri first.
        GlideApp.with(context)
                .load(Uri.parse(movie.getImage()))
                .dontAnimate()
                .apply(new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(Target.SIZE_ORIGINAL))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform()
                .into(holder.tag_image);

        holder.title.setText(movie.gettext());
        // getBgcolor() must be a string Color.parseColor accepts, such as #RRGGBB or #AARRGGBB;
        // any other value makes it throw IllegalArgumentException and the bind fails.
        holder.chip_parent.setBackgroundColor(Color.parseColor(movie.getBgcolor()));

        // Clears chips left from the previous bind of this recycled holder, so only this row's
        // contacts are shown.
        holder.tag_container.removeAllViews();
        for(int j=0;j<movie.getContacts().size();j++) {
            // The root of chipe_alone_main must be a Chip for the cast below to succeed.
            final View view = LayoutInflater.from(context).inflate(R.layout.chipe_alone_main, holder.tag_container, false);
            // A final copy of the loop index lets the anonymous listener pick the contact for this
            // chip; for the third chip temp is 2.
            final int temp = j;
            Chip chip = (Chip)view;
            chip.setText(movie.getContacts().get(j).gettext());
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenHash(movie.getContacts().get(temp).getid(), movie.getContacts().get(temp).gettext());
                }
            });
            holder.tag_container.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return movieItems.size();
    }

    /**
     * The id and title go into the extras under the keys id and name, which Category has to read
     * back under the same keys.
     */
    public void OpenHash(String hash, String title) {
        Intent intent = new Intent(context, Category.class);
        Bundle bundle = new Bundle();
        bundle.putString("id",hash);
        bundle.putString("name",title);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // openAds is called right after the launch request, on every chip tap.
        fragment.openAds();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 map to type 0 and every other position maps to 5; for example,
        // position 7 returns 5. Both types bind identically.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return 0;
        }
        return 5;
    }
}
