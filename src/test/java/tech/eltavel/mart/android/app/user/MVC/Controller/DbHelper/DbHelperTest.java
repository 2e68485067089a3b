/*
 * Exercises the app's three SQLite-backed helpers against Robolectric's real SQLite in the
 * application context: AppDatabase holds key/value rows, AccountDbHelper holds user rows and
 * DraftOrderDb holds cart drafts. setUp sets the shared database name first, because each helper
 * opens the file named in AppConstants. Each test adds rows and reads them back in insertion
 * order. It then updates or deletes by key and reads again, to show that only the targeted row
 * changed. The account test depends on the key/value helper writing before AccountDbHelper is
 * first used.
 */
package tech.eltavel.mart.android.app.user.MVC.Controller.DbHelper;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The three tables of the app's database, through Robolectric's real SQLite: each helper opens
 * the same file, whichever made it.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    /**
     * The application context; none of the helpers needs an activity.
     */
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Set before any helper is built, so all three helpers open the same file the app uses.
        AppConstants.DataBaseName = mContext.getString(R.string.DataBaseName);
    }

    /**
     * Every test account carries the single role "partner", so the read-back also checks that the
     * role array survives storage.
     */
    private static User user(String userId, String username, String token) {
        User user = new User();
        user.setUser_id(userId);
        user.setUsername(username);
        user.setToken(token);
        user.setRole_names(new String[]{"partner"});
        return user;
    }

    @Test
    public void accountsAreAddedFoundUpdatedAndDeleted() {
        // The key/value helper creates the database file first.
        DbModel dbModel = new DbModel();
        dbModel.setItemKey("PlatformSettings");
        dbModel.setItemValue("{}");
        new AppDatabase(mContext).addValueInDb(dbModel);

        AccountDbHelper accounts = new AccountDbHelper(mContext);
        accounts.addValueInDb(user("7", "asha@example.com", "secret"));
        accounts.addValueInDb(user("9", "ravi@example.com", "other"));

        // Rows come back in the order they were added, so index 0 is user "7".
        List<User> all = accounts.getAllValueInDb();
        assertEquals(2, all.size());
        assertEquals("asha@example.com", all.get(0).getUsername());
        assertEquals("partner", all.get(0).getRole_names()[0]);
        // isUserExist matches on the user id alone: a user built with only id "9" and a null name
        // and token is found.
        assertTrue(accounts.isUserExist(user("9", null, null)));
        assertFalse(accounts.isUserExist(user("12", null, null)));

        // The row is found by id "7" and its token replaced. The count stays at 2, so the update
        // does not insert a second row.
        accounts.updateByUserID(user("7", "asha@example.com", "new-token"));
        // The updated user is still at index 0, so an update keeps the row's place in the read
        // order.
        assertEquals("new-token", accounts.getAllValueInDb().get(0).getToken());
        assertEquals(2, accounts.getAllValueInDb().size());

        // Deleting also needs only the id; the name and token may be null.
        accounts.deleteValueByKey(user("7", null, null));
        all = accounts.getAllValueInDb();
        assertEquals(1, all.size());
        assertEquals("9", all.get(0).getUser_id());
        assertFalse(accounts.isUserExist(user("7", null, null)));
    }

    @Test
    public void keyValuesAreAddedAndUpdatedByKey() {
        AppDatabase appDatabase = new AppDatabase(mContext);
        // The key/value table starts empty in this test, so the counts below cover only the two
        // rows added here.
        assertEquals(0, appDatabase.getAllValueInDb().size());

        DbModel settings = new DbModel();
        settings.setItemKey("PlatformSettings");
        settings.setItemValue("{\"derived_settings\":{\"site_name\":\"Mart\"}}");
        appDatabase.addValueInDb(settings);
        DbModel other = new DbModel();
        other.setItemKey("Other");
        other.setItemValue("x");
        appDatabase.addValueInDb(other);

        // The same DbModel is reused with a new value. updateByKey picks the row by the key given
        // as its second argument.
        settings.setItemValue("{\"derived_settings\":{\"site_name\":\"Mart 2\"}}");
        appDatabase.updateByKey(settings, "PlatformSettings");

        // A new AppDatabase reads the rows back, so the change is in the database file and not
        // just held by the first helper.
        List<DbModel> all = new AppDatabase(mContext).getAllValueInDb();
        assertEquals(2, all.size());
        assertEquals("PlatformSettings", all.get(0).getItemKey());
        assertEquals("{\"derived_settings\":{\"site_name\":\"Mart 2\"}}", all.get(0).getItemValue());
        // The "Other" row keeps its value through the update of "PlatformSettings".
        assertEquals("x", all.get(1).getItemValue());
    }

    @Test
    public void draftsAreAddedUpdatedAndDeleted() {
        // Drafts are keyed by a cart id that the database assigns.
        DraftOrderDb draftOrderDb = new DraftOrderDb(mContext);
        DraftOrderModel first = new DraftOrderModel();
        first.setType("Partner");
        first.setStore_id(3);
        first.setUser_id(7);
        first.setStore_name("Corner Cafe");
        first.setSave_time("05 Mar 2024, 02:30 PM");
        first.setCart_json("{\"store_id\":3}");
        draftOrderDb.addValueInDb(first);
        DraftOrderModel second = new DraftOrderModel();
        second.setType("Partner");
        second.setStore_id(4);
        second.setUser_id(7);
        second.setCart_json("{\"store_id\":4}");
        draftOrderDb.addValueInDb(second);
        // addValueInDb writes the generated cart id back into the model it was given, and each
        // insert gets a larger id than the last.
        assertTrue(first.getCart_id() > 0);
        assertTrue(second.getCart_id() > first.getCart_id());

        List<DraftOrderModel> all = draftOrderDb.getAllValueInDb();
        assertEquals(2, all.size());
        assertEquals("Corner Cafe", all.get(0).getStore_name());
        assertEquals(first.getCart_id(), all.get(0).getCart_id());

        // The loaded draft carries its cart id, which updateByKey uses to find the row.
        DraftOrderModel loaded = all.get(0);
        loaded.setCart_json("{\"store_id\":3,\"items\":[]}");
        loaded.setSave_time("06 Mar 2024, 10:00 AM");
        draftOrderDb.updateByKey(loaded);
        // Deleting takes the bare cart id rather than a model.
        draftOrderDb.deleteValueByKey(second.getCart_id());

        all = draftOrderDb.getAllValueInDb();
        assertEquals(1, all.size());
        assertEquals("{\"store_id\":3,\"items\":[]}", all.get(0).getCart_json());
        assertEquals("06 Mar 2024, 10:00 AM", all.get(0).getSave_time());
        // Fields the update did not change, such as user id 7, survive it.
        assertEquals(7, all.get(0).getUser_id());
    }
}
