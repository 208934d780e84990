/*
 * Drives a horizontal RecyclerView by pairing two lists by index: itemsName holds the labels and
 * sets the row count, and global_home_first, supplied through storeArray, holds each row's type,
 * image, id and text. Entries with type exactly "3" use layout 0 and bind through setItemName0,
 * where the slide_container card takes taps. All others use layout 1 and setItemName, where the
 * picture does. Each tap waits 300 ms, then opens Profile, Category or the web page by type. Taps
 * on the row itself reach an optional OnItemClickListener, and global_home_first has to be set
 * before the first layout.
 */
package com.bravalia.hello.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;
import com.bravalia.hello.Category;
import com.bravalia.hello.Profile;
import com.bravalia.hello.R;
import com.bravalia.hello.WebviewActivity;
import com.bravalia.hello.app.GlideApp;
import com.bravalia.hello.model.homeCircle;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapterCategory extends RecyclerView.Adapter<RecyclerViewAdapterCategory.ItemHolder> {
    private List<String> itemsName;
    private LayoutInflater layoutInflater;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Stays null until storeArray. View types, binds and taps all index into it, so it must be at
     * least as long as itemsName.
     */
    public  ArrayList<homeCircle> global_home_first;

    public RecyclerViewAdapterCategory(Context context)
    {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        itemsName=new ArrayList<String>();
    }


    @Override
    public int getItemViewType(int position)
    {
        // Only an exact "3" yields 0; "3 " or "23" yield 1. For types ["3","2"] the view types are
        // [0,1].
        if(global_home_first.get(position).getType().equals("3")){
            return 0;
        }else{
            return 1;
        }
    }



    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = null;
        if(viewType !=0) {
            view = layoutInflater.inflate(R.layout.layout_horizontal_item_category, parent, false);
        }else {
            view = layoutInflater.inflate(R.layout.layout_horizontal_item0_category, parent, false);
        }
        return  new ItemHolder(view,this);
    }


    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position)
    {
        // Reads the type the holder was created with instead of re-checking the data, keeping bind
        // and layout in step.
        int itemViewType = holder.getItemViewType();
        if(itemViewType !=0) {
            holder.setItemName(holder,itemsName.get(position),position);
        }else{
            holder.setItemName0(holder,itemsName.get(position),position);
        }

    }

    @Override
    public int getItemCount()
    {
        return itemsName.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener()
    {
        return onItemClickListener;
    }

    /**
     * Grows only the label list, so the caller must already have the matching homeCircle at that
     * index. List.add throws for a position above the size.
     */
    public void add(int position,String item)
    {
        itemsName.add(position,item);
        notifyItemInserted(position);
    }
    /**
     * Stores the reference without notifying anything, so rows already drawn keep their old data
     * until rebound.
     */
    public void storeArray(ArrayList<homeCircle> Responses){
        global_home_first = Responses;
    }

    /**
     * Positions at or past the end return quietly; negative ones throw. The entry in
     * global_home_first is left in place, so the caller must keep the two lists aligned.
     */
    public void remove(int position)
    {
        if (position >= itemsName.size()) return;

        itemsName.remove(position);
        notifyItemRemoved(position);
    }

    public class ItemHolder  extends RecyclerView.ViewHolder  implements
            View.OnClickListener
    {

        TextView textItemName;
        TextView amount;
        ImageView imageView;
        /**
         * Present in the type "3" layout; setItemName0 puts that row's tap handler on it.
         */
        MaterialCardView slide_container;
        private RecyclerViewAdapterCategory parent;

        public ItemHolder(View itemView, RecyclerViewAdapterCategory parent)
        {
            super(itemView);
            itemView.setOnClickListener(this);
            this.parent = parent;
            textItemName = itemView.findViewById(R.id.item_name);
            amount       = itemView.findViewById(R.id.amount);
            imageView    = itemView.findViewById(R.id.girl_image);
            slide_container    = itemView.findViewById(R.id.slide_container);
        }

        /**
         * Binds any row whose type is not exactly "3". The tap handler captures localpos from bind
         * time and looks up global_home_first at that index only when it fires.
         */
        public  void setItemName(ItemHolder holder,CharSequence name, int localpos)
        {
            // Loads at the image's original size in ARGB_8888, skipping transforms and animation,
            // and keeps the decoded resource in the disk cache.
            GlideApp.with(context).load(global_home_first.get(localpos).getImage())
                    .dontAnimate()
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontTransform()
                    .into(holder.imageView);

            // Each bind installs a fresh listener, overwriting the one a recycled holder had for
            // an earlier row.
            holder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);

                    // Runs the type check 300 ms after the tap through a Handler on the clicking
                    // thread's looper.
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first contains check that matches opens its screen, so a
                            // type holding several of the digits triggers one launch.
                            if(global_home_first.get(localpos).getType().contains("1")){
                                // The "1" and "2" branches both open Profile. A type with none of
                                // "1", "2" or "3", for example "5", opens nothing.
                                OpenProfile(global_home_first.get(localpos).getId(),global_home_first.get(localpos).getText());
                            }else if(global_home_first.get(localpos).getType().contains("2")){
                                OpenProfile(global_home_first.get(localpos).getId(),global_home_first.get(localpos).getText());
                            }else if(global_home_first.get(localpos).getType().contains("3")){
                                openWebView();
                            }
                        }
                    }, 300);



                }
            });
            textItemName.setText(name);

        }


        /**
         * Binds a type "3" row. The entry's image field is written into amount as text, and no
         * picture is loaded.
         */
        public  void setItemName0(ItemHolder holder,CharSequence name, int localpos)
        {
            holder.amount.setText( global_home_first.get(localpos).getImage());


            // The listener sits on the card, not on imageView as in setItemName.
            holder.slide_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);

                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each test is its own if, yet this layout is used only for exact "3".
                            // With global_home_first unchanged since binding, only the last branch
                            // fires and the web page opens.
                            if (global_home_first.get(localpos).getType().contains("1")) {
                                OpenHash(global_home_first.get(localpos).getId(), global_home_first.get(localpos).getText());
                            }
                            if (global_home_first.get(localpos).getType().contains("2")) {
                                OpenProfile(global_home_first.get(localpos).getId(), global_home_first.get(localpos).getText());
                            }
                            if (global_home_first.get(localpos).getType().contains("3")) {
                                openWebView();
                            }
                        }
                    }, 300);

                }
            });

            textItemName.setText(name);

        }



        public  CharSequence getItemName()
        {
            return textItemName.getText();
        }

        /**
         * Forwards a row tap to the adapter's listener with the holder's current position, and
         * does nothing if none is registered.
         */
        @Override
        public void onClick(View v)
        {
            final OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null)
            listener.onItemClick(this, getPosition());
        }
    }



    public static interface OnItemClickListener
    {
        public void onItemClick(ItemHolder item, int position);
    }

    /**
     * Opens Category carrying id and name in the extras "id" and "name"; OpenProfile does the same
     * for Profile.
     */
    public void OpenHash(String id,String name){
        Intent intent = new Intent(context, Category.class);
        Bundle b = new Bundle();
        b.putString("id",id);
        b.putString("name",name);
        intent.putExtras(b);
        context.startActivity(intent);
    }
    public void OpenProfile(String id,String name){
        Intent intent = new Intent(context, Profile.class);
        Bundle b = new Bundle();
        b.putString("id",id);
        b.putString("name",name);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     * Reads "pitara_id" and "language" from the private preference file and launches
     * WebviewActivity with the page address under "key". A missing or empty id becomes user_id=-1,
     * and a missing language becomes lang=1. So id "7" with language "3" gives
     * user_id=7&version=1&lang=3.
     */
    public void openWebView(){
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        String userid = sharedPref.getString("pitara_id","");
        String lang = sharedPref.getString("language","1");

        if("".equals(userid)){
            String url = "https://app-backend.example/tournament/hello_v16c.php?user_id=-1&version=1&lang="+lang;

            Intent intent = new Intent(context.getApplicationContext(), WebviewActivity.class);
            Bundle b = new Bundle();
            b.putString("key",url);
            intent.putExtras(b);
            context.startActivity(intent);
        }else{
            String url = "https://app-backend.example/tournament/hello_v16c.php?user_id="+userid+"&version=1&lang="+lang;

            Intent intent = new Intent(context.getApplicationContext(), WebviewActivity.class);
            Bundle b = new Bundle();
            b.putString("key",url);
            intent.putExtras(b);
            context.startActivity(intent);
        }
    }

}
