package tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * The accounts signed in on this device, one row per user id, each user kept as JSON. The side
 * menu lists them for switching; at sign-out the next one left becomes the current user.
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "accounts";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_USER = "user_json";

    private Gson gson = new Gson();

    public AccountDbHelper(Context context) {
        super(context, AppConstants.DataBaseName, null, DATABASE_VERSION);
    }

    /**
     * The three helpers share one database file, so each one makes its own table when it opens
     * the file, whichever helper created it.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        createTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_USER_ID + " TEXT, " + COLUMN_USER + " TEXT)");
    }

    /**
     * The accounts in the order they were first added.
     */
    public List<User> getAllValueInDb() {
        List<User> users = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_USER}, null, null, null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                users.add(gson.fromJson(cursor.getString(0), User.class));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    public boolean isUserExist(User user) {
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_USER_ID + " = ?",
                new String[]{user.getUser_id()}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public void addValueInDb(User user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, user.getUser_id());
        values.put(COLUMN_USER, gson.toJson(user));
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * Stores the user's latest details (name, token, roles) over the row with the same user id.
     */
    public void updateByUserID(User user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER, gson.toJson(user));
        getWritableDatabase().update(TABLE_NAME, values, COLUMN_USER_ID + " = ?", new String[]{user.getUser_id()});
    }

    public void deleteValueByKey(User user) {
        getWritableDatabase().delete(TABLE_NAME, COLUMN_USER_ID + " = ?", new String[]{user.getUser_id()});
    }
}
