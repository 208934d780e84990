/*
 * Holds ten strings that describe one video item: title, media links, description, id, counts,
 * download flag, extra data and profile image. All are public final and set once by the single
 * constructor.
 */
package com.bravalia.hello.model;

public class ProductEntryGo {

    public final String title;
    public final String video_url;
    public final String image_url;
    public final String text_description;
    public final String vrinda_id;
    public final String downloads_count;
    public final String views_count;
    public final String video_downloaded;
    public final String extra;
    public final String profile_image;

    /**
     * All ten parameters are Strings matched by position, so swapped arguments still compile.
     * Counts such as downloads_count arrive as text, for example "250", and must be parsed before
     * being used as numbers.
     */
    public ProductEntryGo(String title , String video_url, String image_url,String text_description,String vrinda_id, String downloads_count,
                          String views_count,String video_downloaded, String extra, String profile_image) {
        this.title = title;
        this.video_url = video_url;
        this.image_url = image_url;
        this.text_description = text_description;
        this.vrinda_id = vrinda_id;
        this.downloads_count = downloads_count;
        this.views_count = views_count;
        this.video_downloaded = video_downloaded;
        this.extra = extra;
        this.profile_image = profile_image;
    }
}
