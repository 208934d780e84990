/*
 * Holds one wallet history entry as four strings, each stored and returned as given.
 */
package com.bravalia.hello.model;

/** One wallet entry of the history: its number, date, description and amount. */
public class SingleBalance {
    /**
     * All four start null; date and amount stay text, so any arithmetic or date handling must
     * parse them first.
     */
    private String count, date, description, amount;

    public SingleBalance() {
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
