/*
 * Holds one news-style item: a title, links, texts, a year, a rating, a list of genre strings, a
 * content id and an int test condition. Values come in either through the twelve-argument
 * constructor or one at a time through setters, and getters return exactly what was stored. No
 * method checks or derives anything, so any value the caller supplies, including null or zero, is
 * kept as given.
 */
package com.bravalia.hello.model;

import java.util.ArrayList;

public class Movie {
    /**
     * Several String fields share this one declaration, and all of them start null under the
     * no-argument constructor.
     */
    private String title, thumbnailUrl, detailNews, newsName, newsTime, newsLink, newsUrl;
    private int test_condition,year;
    private double rating;
    private ArrayList<String> genre;
    private String contentId;

    public Movie() {
    }

    /**
     * Arguments are matched by position and most are Strings, so swapping two of them still
     * compiles. The name argument becomes title, and newsLogo becomes newsUrl, which getnewsUrl
     * returns; no separate logo field exists.
     */
    public Movie(String name, String thumbnailUrl, String newsLogo, int year, double rating,
                 ArrayList<String> genre, String detailNews, String newsName, String newsTime,
                 String newsLink, String contentId, int test_condition) {
        this.title = name;
        this.thumbnailUrl = thumbnailUrl;
        this.year = year;
        this.rating = rating;
        this.genre = genre;
        this.detailNews = detailNews;
        this.newsName = newsName;
        this.newsTime = newsTime;
        this.newsLink = newsLink;
        this.newsUrl = newsLogo;
        this.contentId = contentId;
        this.test_condition = test_condition;
    }

    public String getTitle() {
        return title;
    }

    /**
     * test_condition is read and written through getTestCondition and setTestCondition, and the
     * int is returned unchanged with no range check.
     */
    public int getTestCondition() {
        return test_condition;
    }

    public void setTestCondition(int test_condition) {
        this.test_condition = test_condition;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
    public String getnewsUrl() {
        return newsUrl;
    }

    public void setnewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getDetailNews() {
        return detailNews;
    }

    public void setDetailNews(String detailNews) {
        this.detailNews = detailNews;
    }

    public String getcontentId() {
        return contentId;
    }

    public void setcontentId(String contentId) {
        this.contentId = contentId;
    }

    public String getnewsName() {
        return newsName;
    }

    public void setnewsName(String newsName) {
        this.newsName = newsName;
    }

    public String getnewsTime() {
        return newsTime;
    }

    public void setnewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public String getnewsLink() {
        return newsLink;
    }

    public void setnewsLink(String newsLink) {
        this.newsLink = newsLink;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this object's
     * genre.
     */
    public ArrayList<String> getGenre() {
        return genre;
    }

    public void setGenre(ArrayList<String> genre) {
        this.genre = genre;
    }
}
