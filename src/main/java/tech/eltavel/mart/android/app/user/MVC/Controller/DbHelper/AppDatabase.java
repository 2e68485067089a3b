package tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * A key/value table in the app's database (AppConstants.DataBaseName). The screens keep the
 * platform settings here under the key "PlatformSettings".
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "app_values";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_KEY = "item_key";
    private static final String COLUMN_VALUE = "item_value";

    public AppDatabase(Context context) {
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
                + COLUMN_KEY + " TEXT, " + COLUMN_VALUE + " TEXT)");
    }

    public List<DbModel> getAllValueInDb() {
        List<DbModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_KEY, COLUMN_VALUE}, null, null, null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                DbModel dbModel = new DbModel();
                dbModel.setItemKey(cursor.getString(0));
                dbModel.setItemValue(cursor.getString(1));
                list.add(dbModel);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void addValueInDb(DbModel dbModel) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, dbModel.getItemKey());
        values.put(COLUMN_VALUE, dbModel.getItemValue());
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * Replaces the value of the rows stored under key; a key not stored yet changes nothing.
     */
    public void updateByKey(DbModel dbModel, String key) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, dbModel.getItemKey());
        values.put(COLUMN_VALUE, dbModel.getItemValue());
        getWritableDatabase().update(TABLE_NAME, values, COLUMN_KEY + " = ?", new String[]{key});
    }
}
