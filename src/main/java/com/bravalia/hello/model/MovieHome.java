/*
 * Carries one home-feed entry as a flat set of fields: user and referral texts, content and media
 * links, quote colours, counters kept as strings, flags kept as ints, and nested lists of tagCell,
 * homeCircle, Contact and tournamentCircle items. Values enter either all at once through the long
 * constructor or one by one through setters. They leave through getters that hand back the stored
 * references unchanged. No method reads another field or checks a value, so the meaning of each
 * field, and whether it may be null, is decided by the code that fills and reads the object.
 */
package com.bravalia.hello.model;

import java.util.ArrayList;

public class MovieHome {
    /**
     * Every text value, counts such as like_count and wa_count included, is kept as a String. A
     * count of 12 arrives as "12" and must be parsed by the reader before any arithmetic.
     */
    private String user_name, referralText, user_id, user_text, user_image,
            title, online, comment, friend_referral, friend_earning, header_text, logo,
            like_count, content_text, webview, open_webview_url,
            image_url, footer_text, entity_id, open_entity_id, video_url,
            detailNews, publisher_name, time_created, newsLink, image, content_id, wa_count;
    private String social_id, quotecolor, quotebgc;
    private String text_description, full_description, color, width, height, share_link, gif_url, video_share_url;
    private String DailyHeading, verified;
    /**
     * These primitive ints default to 0 under the no-argument constructor, so a stored 0 cannot be
     * told apart from a value that was never set.
     */
    private int like_done, follow_status;
    private int year, open, coding;
    private double rating;
    /**
     * A boxed Boolean has three states, true, false and null, and it stays null until a
     * constructor or setNetworkType assigns it.
     */
    private Boolean networkType;
    private tagCell tags_first;
    /**
     * The lists are stored by reference. Adding to a list after passing it in, or to one obtained
     * from a getter, changes what this object holds.
     */
    private ArrayList<tagCell> genre;
    private ArrayList<homeCircle> home_first;
    private ArrayList<Contact> home_bottom;
    private ArrayList<tournamentCircle> home_tournaments;

    /**
     * Leaves every reference field null and every number zero, so callers then fill the object
     * through setters.
     */
    public MovieHome() {
    }

    /**
     * All 53 parameters are matched by position only, and most are Strings. Swapping two of them,
     * say title and user_name, still compiles but puts each value in the other's field. The order
     * here also differs from the field declarations: online comes first. Each argument goes to the
     * field of the same name, except referral_text, which goes to referralText, and daily_heading,
     * which goes to DailyHeading.
     */
    public MovieHome(String online,String comment,String referral_text,String like_count, String friend_referral, String friend_earning, String verified, String daily_heading,
                     String title, String user_name, String user_id, String user_text, String user_image,
                     String header_text, String logo, String image, String content_text, String image_url,
                     String share_link, String footer_text, String webview, String open_webview_url,
                     String open_entity_id, String entity_id, String quotecolor, String quotebgc,
                     int year, int like_done,int follow_status, Boolean networkType, int open, double rating,
                     ArrayList<tagCell> genre, tagCell tags_first, ArrayList<homeCircle> home_first,
                     ArrayList<Contact> home_bottom, ArrayList<tournamentCircle> home_tournaments,String detailNews, String publisher_name,
                     String time_created, String newsLink, String content_id, String wa_count, String social_id,
                     int coding, String text_description, String full_description, String color, String width, String height,
                     String video_url, String gif_url, String video_share_url) {
        this.user_name = user_name;
        this.referralText = referral_text;
        this.networkType = networkType;
        this.DailyHeading = daily_heading;
        this.user_id = user_id;
        this.user_text = user_text;
        this.user_image = user_image;
        this.title = title;
        this.online = online;
        this.comment = comment;
        this.friend_referral = friend_referral;
        this.friend_earning = friend_earning;
        this.header_text = header_text;
        this.logo = logo;
        this.like_count = like_count;
        this.like_done = like_done;
        this.follow_status = follow_status;
        this.year = year;
        this.open = open;
        this.rating = rating;
        this.genre = genre;
        this.detailNews = detailNews;
        this.publisher_name = publisher_name;
        this.time_created = time_created;
        this.newsLink = newsLink;
        this.image = image;
        this.webview = webview;
        this.open_webview_url = open_webview_url;
        this.open_entity_id = open_entity_id;
        this.image_url = image_url;
        this.share_link = share_link;
        this.footer_text = footer_text;
        this.entity_id = entity_id;
        this.content_id = content_id;
        this.content_text = content_text;
        this.coding = coding;
        this.wa_count = wa_count;
        this.social_id = social_id;
        this.quotecolor = quotecolor;
        this.quotebgc = quotebgc;
        this.text_description = text_description;
        this.full_description = full_description;
        this.color = color;
        this.width = width;
        this.height = height;
        this.gif_url = gif_url;
        this.tags_first = tags_first;
        this.home_first = home_first;
        this.home_tournaments = home_tournaments;
        this.verified = verified;
        this.video_url = video_url;
        this.video_share_url = video_share_url;
        this.home_bottom = home_bottom;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }
    public String getComment() { return comment; }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFriend_referral() {
        return friend_referral;
    }

    public void setFriend_referral(String friend_referral) {
        this.friend_referral = friend_referral;
    }

    public String getFriend_earning() {
        return friend_earning;
    }

    public void setFriend_earning(String friend_earning) {
        this.friend_earning = friend_earning;
    }

    /**
     * The int field is autoboxed to an Integer on return, so the result is never null.
     */
    public Integer getLike_done() {
        return like_done;
    }

    /**
     * The Integer is unboxed on assignment, so passing null throws a NullPointerException instead
     * of storing null.
     */
    public void setLike_done(Integer like_done) {
        this.like_done = like_done;
    }

    /**
     * getfollow_status and setfollow_status box and unbox follow_status the same way as the
     * like_done pair, so null is rejected there too.
     */
    public Integer getfollow_status() {
        return follow_status;
    }

    public void setfollow_status(Integer follow_status) {
        this.follow_status = follow_status;
    }

    public String getText_description() {
        return text_description;
    }

    public void setText_description(String text_description) {
        this.text_description = text_description;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getFull_description() {
        return full_description;
    }

    public void setFull_description(String full_description) {
        this.full_description = full_description;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getNetworkType() {
        return networkType;
    }

    public void setNetworkType(Boolean networkType) {
        this.networkType = networkType;
    }

    public String getUserName() {
        return user_name;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }

    public String getReferralText() {
        return referralText;
    }

    public void setReferralText(String referral_text) {
        this.referralText = referral_text;
    }

    public String getDailyHeading() {
        return DailyHeading;
    }

    public void setDailyHeading(String DailyHeading) {
        this.DailyHeading = DailyHeading;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getUserText() {
        return user_text;
    }

    public void setUserText(String user_text) {
        this.user_text = user_text;
    }

    public String getUserImage() {
        return user_image;
    }

    public void setUserImage(String user_image) {
        this.user_image = user_image;
    }

    public String getHeader_text() {
        return header_text;
    }

    public String getFooter_text() {
        return footer_text;
    }

    public void setFooter_text(String footer_text) {
        this.footer_text = footer_text;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Returns content_text. No joke_text field exists, and setJoke_text writes the same
     * content_text field.
     */
    public String getJoke_text() {
        return content_text;
    }

    public void setJoke_text(String content_text) {
        this.content_text = content_text;
    }

    public String getWebview() {
        return webview;
    }

    public void setWebview(String webview) {
        this.webview = webview;
    }

    /**
     * Reads open_webview_url, a field separate from the webview value that getWebview returns.
     */
    public String getWebviewOpen() {
        return open_webview_url;
    }

    public void setWebviewOpen(String open_webview_url) {
        this.open_webview_url = open_webview_url;
    }

    /**
     * Reads open_entity_id, a field distinct from the entity_id returned by getEntity_id.
     */
    public String getEntityOpen() {
        return open_entity_id;
    }

    public void setEntityOpen(String open_entity_id) {
        this.open_entity_id = open_entity_id;
    }

    public void setHeader_text(String header_text) {
        this.header_text = header_text;
    }

    public int getCoding() {
        return coding;
    }

    public void setCoding(int coding) {
        this.coding = coding;
    }

    /**
     * Backed by the wa_count field, which the constructor fills from its wa_count argument.
     */
    public String getWhatsAppCount() {
        return wa_count;
    }

    public void setWhatsAppCount(String wa_count) {
        this.wa_count = wa_count;
    }

    //====================================================Quotes__________________________________

    public String getquotecolor() {
        return quotecolor;
    }

    /**
     * quotecolor and quotebgc are stored as given. No format is checked, so any string, null
     * included, is accepted.
     */
    public void setquotecolor(String quotecolor) {
        this.quotecolor = quotecolor;
    }

    public String getquotebgc() {
        return quotebgc;
    }

    public void setquotebgc(String quotebgc) {
        this.quotebgc = quotebgc;
    }
    //====================================================Quotes__________________________________

    public String getSocialId() {
        return social_id;
    }

    public void setSocialId(String social_id) {
        this.social_id = social_id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * open is a plain int, so any value, negatives included, is stored and returned unchanged.
     */
    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getDetailNews() {
        return detailNews;
    }

    public void setDetailNews(String detailNews) {
        this.detailNews = detailNews;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public String getTime_created() {
        return time_created;
    }

    /**
     * The lower-case settime_created pairs with getTime_created, and both work on time_created.
     */
    public void settime_created(String time_created) {
        this.time_created = time_created;
    }

    public void setVideo_url(String video_url) { this.video_url = video_url; }

    public String getVideo_url() {
        return video_url;
    }

    /**
     * video_share_url is kept apart from video_url, so setting one leaves the other as it was.
     */
    public void setVideo_share_url(String video_share_url) { this.video_share_url = video_share_url; }

    public String getVideo_share_url() {
        return video_share_url;
    }

    public void setGif_url(String gif_url) {
        this.gif_url = gif_url;
    }

    public String getGif_url() {
        return gif_url;
    }

    public String getnewsLink() {
        return newsLink;
    }

    public void setnewsLink(String newsLink) {
        this.newsLink = newsLink;
    }

    /**
     * getshareLink and setshareLink work on share_link, which is separate from video_share_url and
     * newsLink.
     */
    public String getshareLink() {
        return share_link;
    }

    public void setshareLink(String share_link) {
        this.share_link = share_link;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    /**
     * rating is a double that defaults to 0.0, so an unset rating reads the same as a rating of
     * zero.
     */
    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * Here genre holds tagCell items, unlike Movie, whose genre is a list of Strings.
     */
    public ArrayList<tagCell> getGenre() {
        return genre;
    }

    public void setGenre(ArrayList<tagCell> genre) {
        this.genre = genre;
    }

    /**
     * tags_first is a single tagCell held apart from the genre list, and nothing here ties it to
     * that list's first element.
     */
    public tagCell getTags_first() {
        return tags_first;
    }

    public void setTags_first(tagCell tags_first) {
        this.tags_first = tags_first;
    }

    /**
     * getCircle and setCircle read and write home_first, even though the method names do not
     * follow the field name.
     */
    public ArrayList<homeCircle> getCircle() {
        return home_first;
    }

    /**
     * Returns the same home_tournaments reference as getTournament, so both callers see one list.
     * setTournamentCircle is its only setter.
     */
    public ArrayList<tournamentCircle> tournamentCircles() {
        return home_tournaments;
    }

    public void setCircle(ArrayList<homeCircle> home_first) {
        this.home_first = home_first;
    }

    public ArrayList<tournamentCircle> getTournament() {
        return home_tournaments;
    }

    public void setTournamentCircle(ArrayList<tournamentCircle> home_tournaments) {
        this.home_tournaments = home_tournaments;
    }

    /**
     * home_bottom holds Contact objects, each with its own text, id and variable.
     */
    public ArrayList<Contact> getHome_bottom() {
        return home_bottom;
    }

    public void setHome_bottom(ArrayList<Contact> home_bottom) {
        this.home_bottom = home_bottom;
    }
}
