/*
 * Holds a name and four style strings, bgc, bgi, cat and bgtrending. Each is read and written
 * through its own getter and setter, with no checks or derived values.
 */
package com.bravalia.hello.model;

public class viralCell {

    private String name;
    private String bgc;
    private String bgi;
    private String cat;
    private String bgtrending;

    public viralCell() {
    }

    /**
     * The title argument is stored as name, which getName returns. bgtrending is not among the
     * parameters, so callers set it through setbgtrending.
     */
    public viralCell(String title, String bgc, String bgi, String cat) {
        this.name = title;
        this.bgc = bgc;
        this.bgi = bgi;
        this.cat = cat;
        this.bgtrending = bgtrending;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBgc() {
        return bgc;
    }

    public void setBgc(String bgc) {
        this.bgc = bgc;
    }

    public String getBgi() {
        return bgi;
    }

    public void setBgi(String bgi) {
        this.bgi = bgi;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getbgtrending() {
        return bgtrending;
    }

    /**
     * The trending parameter is written to bgtrending, which getbgtrending reads back.
     */
    public void setbgtrending(String trending) {
        this.bgtrending = trending;
    }
}
