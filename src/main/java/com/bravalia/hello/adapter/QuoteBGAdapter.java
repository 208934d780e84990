/*
 * Shows a list of quote background thumbnails for AddContentQuote and reports the one tapped back
 * to it. Each row loads the small image with a cross-fade, and a tap sends the large image and the
 * model's light value to the activity's selectedImage through selectBackground. The adapter keeps
 * the list it was given and reads it by position on each bind.
 */
package com.bravalia.hello.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bravalia.hello.AddContentQuote;
import com.bravalia.hello.R;
import com.bravalia.hello.model.QuoteModel;

import java.util.List;

public class QuoteBGAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<QuoteModel> movieItems;
    private AddContentQuote activity;
    private Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon_play;

        public MyViewHolder(View view) {
            super(view);
            icon_play = view.findViewById(R.id.icon_play);
        }
    }

    public QuoteBGAdapter(Context context, AddContentQuote activity, List<QuoteModel> movieItems) {
        this.context = context;
        this.activity = activity;
        this.movieItems = movieItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType always returns 0, so the else branch runs; both branches inflate
        // list_quote_bg.
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_quote_bg, parent, false);
            holder = new  MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_quote_bg, parent, false);
            holder = new  MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the default case exists, so every row binds the same way and the cast holds because
        // only MyViewHolder is created.
        switch (holder.getItemViewType()) {
            default:
                configureViewHolder((MyViewHolder) holder, position);
        }
    }

    private void configureViewHolder(MyViewHolder holder, final int position) {
        final QuoteModel movie = movieItems.get(position);
        // The load is tied to the activity's lifecycle through Glide.with(activity), and
        // getBg_small() is parsed as a Uri before loading.
        Glide.with(activity).load(Uri.parse(movie.getBg_small()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.icon_play);
        // Each bind sets a new listener that holds this row's model, so a recycled holder reports
        // the item it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: "+movie.getBg_large());
                selectBackground(movie.getBg_large(), movie.getLight());
            }
        });
    }

    @Override
    public int getItemCount() {
        return movieItems.size();
    }

    /**
     * The large image string and the light value go to AddContentQuote.selectedImage unchanged.
     */
    public void selectBackground(String image, String light) {
        activity.selectedImage(image, light);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
