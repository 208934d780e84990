/*
 * Holds one ranked entry, a rank, profile image, name and earning, all as strings. They are set
 * together by the four-argument constructor or one at a time through setters, and getters return
 * them unchanged.
 */
package com.bravalia.hello.model;

public class tournamentCircle {
    /**
     * rank and earning are text, so sorting on them compares characters. Rank "10" comes before
     * "9", and an earning of "100" before "20", unless both are parsed to numbers first.
     */
    private String rank;
    private String profile_image;
    private String name;
    private String earning;

    public tournamentCircle() {
    }

    public tournamentCircle(String rank, String profile_image, String name, String earning) {
        this.rank = rank;
        this.profile_image = profile_image;
        this.name = name;
        this.earning = earning;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEarning() {
        return earning;
    }

    public void setEarning(String earning) {
        this.earning = earning;
    }
}
