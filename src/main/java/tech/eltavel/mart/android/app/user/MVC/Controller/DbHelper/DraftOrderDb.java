/*
 * Keeps draft orders in one SQLite table whose key, cart_id, SQLite assigns on insert. Every write
 * goes through toValues, which copies every model field except cart_id. So the key reaches a model
 * only through addValueInDb, and it is what updateByKey and deleteValueByKey match on. A draft
 * must be added before it can be updated or deleted by key. getAllValueInDb rebuilds each model,
 * key included, from the stored columns.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * The partner's saved draft orders (TakeOrderScreen), in the app's database.
 */
public class DraftOrderDb extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "draft_orders";
    /**
     * AUTOINCREMENT primary key: SQLite hands out ids starting at 1 and never reuses the ids of
     * deleted rows, so 0 never names a stored draft.
     */
    private static final String COLUMN_CART_ID = "cart_id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_STORE_ID = "store_id";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_STORE_NAME = "store_name";
    private static final String COLUMN_SAVE_TIME = "save_time";
    private static final String COLUMN_CART_JSON = "cart_json";

    public DraftOrderDb(Context context) {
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
        // IF NOT EXISTS lets this run on every open without failing once the table is there.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_CART_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TYPE + " TEXT, " + COLUMN_STORE_ID + " INTEGER, " + COLUMN_USER_ID + " INTEGER, "
                + COLUMN_STORE_NAME + " TEXT, " + COLUMN_SAVE_TIME + " TEXT, " + COLUMN_CART_JSON + " TEXT)");
    }

    /**
     * cart_id is left out, so an insert gets a fresh key and an update never moves a row to
     * another key.
     */
    private ContentValues toValues(DraftOrderModel model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, model.getType());
        values.put(COLUMN_STORE_ID, model.getStore_id());
        values.put(COLUMN_USER_ID, model.getUser_id());
        values.put(COLUMN_STORE_NAME, model.getStore_name());
        values.put(COLUMN_SAVE_TIME, model.getSave_time());
        values.put(COLUMN_CART_JSON, model.getCart_json());
        return values;
    }

    public ArrayList<DraftOrderModel> getAllValueInDb() {
        ArrayList<DraftOrderModel> list = new ArrayList<>();
        // Sorting by cart_id returns drafts in the order they were added, since newer rows get
        // larger ids.
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_CART_ID, COLUMN_TYPE, COLUMN_STORE_ID,
                COLUMN_USER_ID, COLUMN_STORE_NAME, COLUMN_SAVE_TIME, COLUMN_CART_JSON}, null, null, null, null, COLUMN_CART_ID);
        try {
            while (cursor.moveToNext()) {
                DraftOrderModel model = new DraftOrderModel();
                // Indexes 0 to 6 follow the column order of the projection above.
                model.setCart_id(cursor.getInt(0));
                model.setType(cursor.getString(1));
                model.setStore_id(cursor.getInt(2));
                model.setUser_id(cursor.getInt(3));
                model.setStore_name(cursor.getString(4));
                model.setSave_time(cursor.getString(5));
                model.setCart_json(cursor.getString(6));
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Adds the draft as a new row; the model's cart_id is set to the row's new key.
     */
    public void addValueInDb(DraftOrderModel model) {
        // insert returns the new row id, or -1 when the row could not be written; in that case
        // cart_id becomes -1 and matches no row later.
        long cartId = getWritableDatabase().insert(TABLE_NAME, null, toValues(model));
        model.setCart_id((int) cartId);
    }

    /**
     * Rewrites every column but the key in the row whose cart_id equals the model's; a model that
     * was never added has cart_id 0 and changes nothing.
     */
    public void updateByKey(DraftOrderModel model) {
        getWritableDatabase().update(TABLE_NAME, toValues(model), COLUMN_CART_ID + " = ?",
                new String[]{String.valueOf(model.getCart_id())});
    }

    /**
     * An id with no row deletes nothing.
     */
    public void deleteValueByKey(int cartId) {
        getWritableDatabase().delete(TABLE_NAME, COLUMN_CART_ID + " = ?", new String[]{String.valueOf(cartId)});
    }
}
