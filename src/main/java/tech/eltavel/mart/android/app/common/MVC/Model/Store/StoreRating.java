/*
 * Holds one review's author name, numeric rating, comment text and creation time as Gson reads
 * them. created_time stays the server's text and is not parsed here.
 */
package tech.eltavel.mart.android.app.common.MVC.Model.Store;

import java.io.Serializable;

/**
 * One customer review of a store (Store.GetReviews).
 */
public class StoreRating implements Serializable {

    private String user_name;
    private int user_rating;
    private String user_rating_comments;
    private String created_time;

    public String getUser_name() {
        return user_name;
    }

    public int getUser_rating() {
        return user_rating;
    }

    public String getUser_rating_comments() {
        return user_rating_comments;
    }

    public String getCreated_time() {
        return created_time;
    }
}
