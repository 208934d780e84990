/*
 * Shows notification rows with HTML text, a sender avatar, a small icon, a time and, on some rows,
 * a right-hand image. getItemViewType chooses the full or half layout from getRight_pic(), and
 * onBindViewHolder fills the row and attaches three click listeners: on the row background, the
 * avatar and the text. Each listener reads the notification's type code and opens a profile, a
 * content detail, a chat or a web view through the open helpers, each of which starts an activity
 * with string extras. An optional ItemClickListener, set through setClickListener, is told only
 * about background taps.
 */
package com.bravalia.hello.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravalia.hello.ChatActivity;
import com.bravalia.hello.MD_Swipe;
import com.bravalia.hello.Profile;
import com.bravalia.hello.R;
import com.bravalia.hello.WebviewActivity;
import com.bravalia.hello.model.MovieNotification;
import com.bravalia.hello.util.URLSpanNoUnderline;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private List<MovieNotification> mData;
    private LayoutInflater mInflater;
    /**
     * Stays null until setClickListener is called; the background click checks it before use.
     */
    private ItemClickListener mClickListener;
    Context mContext;

    // data is passed into the constructor
    public NotificationAdapter(Context mContext, List<MovieNotification> data) {
        this.mContext = mContext;
        // The inflater is built once from the constructor's context and reused for every row.
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // getRight_pic() must not be null here. The value "0" selects type 2, the half layout with
        // no right image; any other value, such as "1", selects type 1 and the full layout.
        if(mData.get(position).getRight_pic().equals("0")){
            Log.d("fe", "getItemViewType: ");
            return 2;
        }else {
            return 1;
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 gets notification_type_half, and every other type, which here can only be 1,
        // falls through to notification_type_full.
        if(viewType == 2){
            View view = mInflater.inflate(R.layout.notification_type_half, parent, false);
            return new ViewHolder(view);
        }
        View view = mInflater.inflate(R.layout.notification_type_full, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MovieNotification movie = mData.get(position);
        int type = holder.getItemViewType();

        // The right image is loaded only for type 1, the rows built from the full layout.
        if(type == 1){
            Glide.with(mContext).load(movie.getRightImage()).into(holder.image_right);
        }


        String text = movie.getDescription();
        // Html.fromHtml turns the description markup into styled text, newSpannable makes a
        // mutable copy that removeUnderlines can edit, and LinkMovementMethod on the next line
        // makes its links respond to taps.
        holder.myTextView.setText(removeUnderlines(Spannable.Factory.getInstance().newSpannable(Html.fromHtml(text))));
        holder.myTextView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.notification_time.setText(movie.getTime_created());
        // On a background tap the adapter position goes to the listener first, if one is set, and
        // the tap then opens something only when getOpen() is "1".
        holder.notification_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    // The position is read at tap time, so it reflects moves since binding; it is
                    // RecyclerView.NO_POSITION if the row has been removed.
                    mClickListener.onItemClick(view, holder.getAdapterPosition());
                }
                if (movie.getOpen().equals("1")) {

                    // Type codes: "2" opens a profile; "1", "5" and "6" open content detail; "7"
                    // opens a chat titled with getName(); "8" opens a web view. Each of these
                    // needs a non-null getPitara_id(), and other codes do nothing. For example,
                    // type "7" with id "42" starts ChatActivity with chat_id "42".
                    if (movie.getType().equals("2")) {
                        if (movie.getPitara_id() != null) {
                            openProfile(movie.getPitara_id());
                        }
                    }
                    if (movie.getType().equals("5")) {

                        if (movie.getPitara_id() != null) {

                            openContentDetail(movie.getPitara_id());
                        }
                    }
                    if (movie.getType().equals("1")) {

                        if (movie.getPitara_id() != null) {

                            openContentDetail(movie.getPitara_id());
                        }
                    }
                    if (movie.getType().equals("6")) {
                        if (movie.getPitara_id() != null) {
                            openContentDetail(movie.getPitara_id());
                        }
                    }
                    if (movie.getType().equals("7")) {
                        if (movie.getPitara_id() != null) {
                            openChat(movie.getPitara_id(), movie.getName());
                        }
                    }
                    if(movie.getType().equals("8")){
                        if(movie.getPitara_id() != null)
                            openWebview (movie.getPitara_id());
                    }
                }
            }
        });

        // An avatar tap also requires getOpen() to be "1". Types "2", "5", "6" and "7" open the
        // sender's profile by getUser_id(), with getName() as the name, and type "1" opens content
        // detail for getPitara_id().
        holder.col1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (movie.getOpen().equals("1")) {
                    if (movie.getType().equals("2") || movie.getType().equals("5") || movie.getType().equals("6") || movie.getType().equals("7")) {
                        Intent intent = new Intent(mContext, Profile.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", movie.getUser_id());
                        bundle.putString("name", movie.getName());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                    if (movie.getType().equals("1")) {
                        openContentDetail(movie.getPitara_id());
                    }
                }
            }
        });
        // getOpen(), getType() and the other string getters used with equals in these listeners
        // must not be null, or a tap throws NullPointerException.
        Glide.with(mContext).load(movie.getUser_image()).into(holder.col1);
        Glide.with(mContext).load(movie.getSmall_image()).into(holder.small_notification_icon);
        // getColor() must be a colour string that Color.parseColor accepts, or the bind throws
        // IllegalArgumentException.
        holder.notification_background.setBackgroundColor(Color.parseColor(movie.getColor()));
        // A tap on the text repeats the background's type dispatch but skips both the getOpen()
        // check and the ItemClickListener.
        holder.myTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (movie.getType().equals("2")) {
                    if (movie.getPitara_id() != null) {
                        openProfile(movie.getPitara_id());
                    }
                }
                if (movie.getType().equals("5")) {

                    if (movie.getPitara_id() != null) {

                        openContentDetail(movie.getPitara_id());
                    }
                }
                if (movie.getType().equals("1")) {

                    if (movie.getPitara_id() != null) {

                        openContentDetail(movie.getPitara_id());
                    }
                }
                if (movie.getType().equals("6")) {
                    if (movie.getPitara_id() != null) {
                        openContentDetail(movie.getPitara_id());
                    }
                }
                if (movie.getType().equals("7")) {
                    if (movie.getPitara_id() != null) {
                        openChat(movie.getPitara_id(), movie.getName());
                    }
                }
                if(movie.getType().equals("8")){
                    if(movie.getPitara_id() != null)
                        openWebview (movie.getPitara_id());
                }
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView myTextView, notification_time;
        ImageView small_notification_icon, image_right;
        CircleImageView col1;
        LinearLayout notification_background;

        public ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.notification_text);
            notification_time = itemView.findViewById(R.id.notification_time);
            small_notification_icon = itemView.findViewById(R.id.small_notification_icon);
            col1 = itemView.findViewById(R.id.col1);
            notification_background = itemView.findViewById(R.id.notification_background);
            image_right = itemView.findViewById(R.id.image_right);
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Gathers all URLSpans first, then for each one records its range, removes it and sets a
     * URLSpanNoUnderline with the same URL over that range with flags 0. The text is changed in
     * place and returned, so a link over characters 4 to 10 still covers 4 to 10 afterwards.
     */
    public static Spannable removeUnderlines(Spannable p_Text) {
        URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);
        for (URLSpan span:spans) {
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);
            p_Text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            p_Text.setSpan(span, start, end, 0);
        }
        return p_Text;
    }
    /**
     * Starts MD_Swipe with the id under the extra key pitara_id.
     */
    public void openContentDetail(String id){
        Intent intent = new Intent(mContext, MD_Swipe.class);
        Bundle bundle = new Bundle();
        bundle.putString("pitara_id",id);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    /**
     * Passes the id with a fixed name string, while the avatar path passes getName() as the name.
     */
    public void openProfile(String id){
        Intent intent = new Intent(mContext, Profile.class);
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        bundle.putString("name","Pitara");
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * The value passed here is the notification's id, handed to WebviewActivity under the key key.
     */
    public void openWebview(String url){
        Intent intent = new Intent(mContext, WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key",url);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public void openChat(String id, String name) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", id);
        bundle.putString("chat_name", name);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
