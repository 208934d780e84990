/*
 * Feeds a horizontal list from two parallel lists: itemsName gives the row count and each label,
 * and global_home_first, handed in through storeArray, gives the type, image, id and text at the
 * same index. An entry whose type is exactly "3" gets layout 0 and setItemName0, and every other
 * entry gets layout 1 and setItemName. A tap on the picture waits 300 ms and then opens Profile,
 * Category or the web page according to the type. A tap elsewhere on the row goes to the optional
 * OnItemClickListener. storeArray must run before the first layout.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bravalia.hello.Category;
import com.bravalia.hello.Profile;
import com.bravalia.hello.R;
import com.bravalia.hello.WebviewActivity;
import com.bravalia.hello.app.GlideApp;
import com.bravalia.hello.model.homeCircle;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemHolder> {
    private List<String> itemsName;
    private LayoutInflater layoutInflater;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Null until storeArray runs. Every view type, bind and tap reads it by the row's index, so it
     * needs at least as many entries as itemsName.
     */
    public  ArrayList<homeCircle> global_home_first;

    public RecyclerViewAdapter(Context context)
    {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        itemsName=new ArrayList<>();
    }


    /**
     * Exact match only: "3" gives 0 and anything else, "13" included, gives 1. Example: types
     * ["1","3"] give view types [1,0].
     */
    @Override
    public int getItemViewType(int position)
    {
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
            view = layoutInflater.inflate(R.layout.layout_horizontal_item, parent, false);
        }else {
            view = layoutInflater.inflate(R.layout.layout_horizontal_item0, parent, false);
        }
        return  new ItemHolder(view,this);
    }


    /**
     * Branches on the holder's own view type, so the bind method always matches the layout that
     * was inflated for it.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position)
    {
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
     * Only itemsName grows, so the matching homeCircle must already sit at that index in
     * global_home_first. A position past the current size throws from List.add.
     */
    public void add(int position,String item)
    {
        itemsName.add(position,item);
        notifyItemInserted(position);
    }
    /**
     * Keeps the caller's list itself and does not notify the RecyclerView, so rows change only on
     * their next bind.
     */
    public void storeArray(ArrayList<homeCircle> Responses){
        global_home_first = Responses;
    }

    /**
     * A position at or past the end is ignored, while a negative one still throws.
     * global_home_first keeps its entry, so the two lists stay matched only if the caller updates
     * it too.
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
        CircleImageView imageView;
        private RecyclerViewAdapter parent;

        public ItemHolder(View itemView, RecyclerViewAdapter parent)
        {
            super(itemView);
            itemView.setOnClickListener(this);
            this.parent = parent;
            textItemName = itemView.findViewById(R.id.item_name);
            amount       = itemView.findViewById(R.id.amount);
            imageView = itemView.findViewById(R.id.girl_image);
        }

        /**
         * Binds a row whose type is not exactly "3". localpos is the position at bind time, and
         * the tap handler reads global_home_first at that index when it fires.
         */
        public  void setItemName(ItemHolder holder,CharSequence name, int localpos)
        {
            // Decodes in full ARGB_8888 color at the source's own size, with no transform or fade,
            // and disk-caches only the decoded result.
            GlideApp.with(context).load(global_home_first.get(localpos).getImage())
                    .dontAnimate()
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontTransform()
                    .into(holder.imageView);

             // Set on every bind, replacing the listener from the holder's previous row, so a tap
             // acts on the entry bound last.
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

                    // The launch runs 300 ms after the tap, on the looper of the thread that took
                    // the click.
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The checks use contains, not equals; only the first that matches
                            // opens its screen, so a type such as "12" opens the profile once.
                            if(global_home_first.get(localpos).getType().contains("1")){
                                // Types holding "1" or "2" both open Profile with the entry's id
                                // and text. A type with none of the three digits, such as "4",
                                // leaves the tap doing nothing.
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
         * Binds a row whose type is exactly "3". This layout shows the entry's image field as text
         * in amount rather than loading a picture.
         */
        public  void setItemName0(ItemHolder holder,CharSequence name, int localpos)
        {
            holder.amount.setText( global_home_first.get(localpos).getImage());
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

                    // These checks are separate ifs, but this layout is only chosen for type "3".
                    // While global_home_first is unchanged since binding, only the last check
                    // matches, and the tap opens the web page.
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(global_home_first.get(localpos).getType().contains("1")){
                                OpenHash(global_home_first.get(localpos).getId(),global_home_first.get(localpos).getText());
                            }
                            if(global_home_first.get(localpos).getType().contains("2")){
                                OpenProfile(global_home_first.get(localpos).getId(),global_home_first.get(localpos).getText());
                            }
                            if(global_home_first.get(localpos).getType().contains("3")){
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
         * Skipped when no listener is set; otherwise passes this holder and its current position.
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
     * Starts Category with the id and name as extras under "id" and "name"; OpenProfile below does
     * the same for Profile.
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
     * Builds the page address from saved preferences and opens WebviewActivity with it under the
     * key "key". An empty or absent "pitara_id" sends user_id=-1, and an absent language sends
     * lang=1. For example, id "42" with language "2" gives user_id=42&version=1&lang=2.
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
