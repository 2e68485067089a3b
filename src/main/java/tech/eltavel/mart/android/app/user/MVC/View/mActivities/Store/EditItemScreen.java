/*
 * Lets a store owner add a new catalog item or edit a stored one, then sends the item to the
 * server through Partner.UpdateStoreCatalogItem. The item comes from shared preferences as JSON
 * into the static catalogItem, and every widget listener writes back into that one object. On
 * start, item categories load first, then catalogs, and only then does setValues fill the edit
 * form, because it needs both lists. UpdateCatalogItem rebuilds the size rows, the variation
 * category rows with their options, and the weekly timing rows from catalogItem. On submit, values
 * from those rows are folded back in, and InterchangeCatalogItem turns the item into the request
 * JSON. Selection state is kept in static fields, so it outlives any one instance; clearAllIds
 * resets it on create, and add mode resets it again on back and after a successful add.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Store;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.timessquare.CalendarPickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ImageAsyncFiles.ImageAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.Catalog;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.CatalogItem1;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.DateModel;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemSize;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemTimings;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemTimings2;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemVariationCategory;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemVariationCategoryOption;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.ItemVariations;
import tech.eltavel.mart.android.app.common.MVC.Model.Catalog.Item_categories;
import tech.eltavel.mart.android.app.common.MVC.Model.DateTime.TimeRange;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCatalogSection;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreWrapper;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.SharedPrefrencesHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.AddItemAdapters.ItemCatalogAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.AddItemAdapters.ItemCategoryAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.MenuAdapter;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.SectionAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.HomeScreen.MenuScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.application.Global;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;
import tech.eltavel.mart.android.app.user.utils.AutoCompleteWithRegularFont;

/**
 * One instance serves as the listener for clicks, async callbacks, checkbox toggles, tab changes,
 * spinner selection and Google API connection failures. The class-level TextWatcher methods are
 * attached only to item_section_spinner, so they handle typing in the section field alone.
 */
public class EditItemScreen extends AppCompatActivity implements View.OnClickListener, IAsyncTask, CompoundButton.OnCheckedChangeListener,TabLayout.OnTabSelectedListener, AdapterView.OnItemSelectedListener, TextWatcher, GoogleApiClient.OnConnectionFailedListener {

    /**
     * These selections are static, so they carry over from one screen instance to the next until
     * clearAllIds or an add-mode reset clears them. dish_id is kept as text, with "0" meaning no
     * item category, and is parsed with Integer.parseInt at submit. key starts as "edit", but
     * assginId always replaces it with the "key" extra from the intent.
     */
    public static String section_name = "", catalog_name = "", dish_id = "0", dish_name = "",key="edit",image_str = "";
    /**
     * An id of 0 means nothing is chosen, or that a new name was typed. active_status and
     * is_discountable hold 0 or 1. They copy the two toggles and are written to the item only at
     * submit; is_discountable carries the item's non-discountable flag.
     */
    public static int section_id, catalog_id, active_status, is_discountable;
    private int category_position = 1;
    public static RelativeLayout back_btn,currentLocationBtn,sideMenuParentView;
    private TextView add_sizes_tv, hedaing_textview, menu_lable_tv, section_lable_tv,
    dish_lable_tv,date_textview,addCategoryLabel,categoryLabel;
    public static TextView nextButton;
    private TextView add_category_btn, choose_picture,uploadImageBtn;
    private ImageView itemImage;
    private LinearLayout sizes_layout,timming_inner_layout;
    private CheckBox discountable_toggle,activate_toggle;
    private RelativeLayout addItemLayout,editItemLayout,imageLayout, priceLayout,
            itemCategoryLayout,timming_layout;
    private GridView itemGridView;
    public static EditText itemNameEdittext2, itemPriceEditText2;
    public static EditText newSectionEditText;
    private EditText itemNmaeEdittext,itemDescEditText,categorynameEditText,priceEditText;
    private ArrayList<String> item_SectionNameList,item_catalogNameList,item_categoriesNameList;
    private ArrayList<StoreCatalogSection> item_SectionArrayList;
    private ArrayList<Catalog> item_catalogArrayList;
    private ArrayList<Item_categories> item_categoriesArrayList;
    private ScrollView parentscrollview;
    private Spinner item_category_spinner;
    private LinearLayout catgory_layout,details_layout, timing_layout,newSectionLayout;
    private Button submit_Item;
    private Activity mActivity;
    public static DrawerLayout drawer;
    public static AutoCompleteWithRegularFont item_menu_spinner,item_section_spinner;
    private TextView picture_name;
    private CalendarPickerView calendarPickerView;
    /**
     * Request code checked in onActivityResult for a camera capture. A gallery pick uses the
     * literal 1234 instead.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 100;
    public static RecyclerView menu_recyclerview,section_recyclerview;
    private MenuAdapter menuAdapter;
    private SectionAdapter sectionAdapter;
    private ItemCategoryAdapter itemCategoryAdapter;
    ItemCatalogAdapter itemCatalogAdapter;
    /**
     * The working model for the whole screen. Text watchers and checkbox listeners change its
     * fields, lists and nested objects in place, and UpdateCatalogItem redraws the dynamic rows
     * from it. It is set to null when an add is backed out or completes.
     */
    public static CatalogItem catalogItem;
    private TabLayout tabLayout;
    private String currentItem;
    public static GoogleApiClient googleApiClient;
    private List<String> weeklist;
    /**
     * Lowercase day names parsed from the saved timings. Position i here matches position i in
     * timinghashmap, because both are filled in the same loop. It stays null until an item with
     * timings has been rendered.
     */
    List<String> existingDays;
    /**
     * Set when the catalog or section dropdown is toggled open. filterMenu and filter show their
     * list only while the matching flag is true, so typing alone does not pop up a closed list.
     */
    public static boolean isMenuOpen,isSectionOpen;
    /**
     * True from the submit click until the update response arrives. While it is true,
     * UpdateCatalogItem skips rebuilding the timing rows, so the checkboxes and spinners just read
     * by GetTimingvalue stay on screen.
     */
    private static boolean IsItemSubmit;
  private CatalogItem1 catalogItem1;
    /**
     * Store whose id and owner id are stamped on the item at submit. assginId picks it, and
     * setupSectionSpinner reads its sections.
     */
    private static StoreWrapper currentStoreWrapper;
    public static final int REQUEST_CODE_IMAGE_CAPTURE = 121;
    /**
     * Despite its name, this is the request code passed with the CAMERA permission request. A
     * grant under this code opens the camera.
     */
    final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Request code for the READ_EXTERNAL_STORAGE request. A grant under this code opens the
     * gallery-or-camera chooser.
     */
    private int STORAGE_PERMISSION_CODE = 23;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my_plate_screen);
        mActivity = this;
        AppCommonFunctions.setStatusBarColor(mActivity);
        // Runs before assginId so that selections left in the static fields by an earlier instance
        // do not leak into the new form.
        clearAllIds();
        assginId();

    }

    /**
     * Clears the static selection fields and both grid adapters' static selected_position (-1
     * means nothing highlighted). It also clears the image path fields, so a new screen begins
     * with no chosen catalog, section, item category or picture.
     */
    private void clearAllIds() {
        ItemCatalogAdapter.selected_position=-1;
        ItemCategoryAdapter.selected_position=-1;
        catalog_id=0;
        catalog_name="";
        section_id=0;
        section_name="";
        dish_id="0";
        dish_name="";
        image_path="";
        image_str="";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client is static, so it is fetched from the Application once and then reused by
        // later instances and resumes.
        if (googleApiClient == null) {
            googleApiClient = ((Global) getApplication()).getGoogleApiClient(this, this);
        }
        // Rebuilds the side menu each time the screen resumes, using the drawer and parent view
        // found in assginId.
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    /**
     * Binds every view, sets up the watchers and listeners, and starts loading data. It must run
     * after setContentView. It also reads the intent's "key" extra, and a missing extra makes the
     * key.equalsIgnoreCase check below throw. At the end it calls getCategory, setupSectionSpinner
     * and setupTabLayout in that order.
     */
    private void assginId() {
        Intent intent = getIntent();
        key = intent.getStringExtra("key");
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        currentLocationBtn = (RelativeLayout) findViewById(R.id.currentLocationBtn);
        sideMenuParentView = (RelativeLayout)findViewById(R.id.sideMenuParentView);
        back_btn = (RelativeLayout)findViewById(R.id.back_btn);
        currentItem = SharedPrefrencesHelper.getCurrentItem(mActivity);
        try {

            // No stored item gives an empty CatalogItem to fill in. Otherwise the stored text is
            // parsed into a JSONObject and then handed to Gson. Malformed text throws
            // JSONException, which is only printed, so catalogItem keeps whatever value it had
            // before.
            if(CommonFunctions.isNullValue(currentItem)){
                catalogItem = new CatalogItem();
            }else {
                JSONObject jsonObject=new JSONObject(currentItem);
                catalogItem = new Gson().fromJson(String.valueOf(jsonObject), CatalogItem.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Takes the default store wrapper first. An item with store id 0 keeps it. An item
            // that belongs to a different store switches to CartHelper.getCurrentStoreWrapper, so
            // the ids sent at submit match the item's store.
            currentStoreWrapper=CartHelper.getStoreWrapper(mActivity);
            if(catalogItem.getStore_id()==0) {
                currentStoreWrapper = CartHelper.getStoreWrapper(mActivity);
            }else {
                if(catalogItem.getStore_id()!=currentStoreWrapper.getStore().getStore_id()){
                    currentStoreWrapper = CartHelper.getCurrentStoreWrapper(mActivity);
                }
            }
        } catch (JSONException e) {
            CommonFunctions.showToast(mActivity,""+e.getMessage());
        }
        timming_layout=(RelativeLayout)findViewById(R.id.timming_layout);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        add_sizes_tv = (TextView) findViewById(R.id.add_sizes_tv);
        hedaing_textview = (TextView) findViewById(R.id.hedaing_textview);
        add_category_btn = (TextView) findViewById(R.id.add_category_btn);
        sizes_layout = (LinearLayout) findViewById(R.id.sizes_layout);
        catgory_layout = (LinearLayout) findViewById(R.id.catgory_layout);
        details_layout = (LinearLayout) findViewById(R.id.details_layout);
        timing_layout = (LinearLayout) findViewById(R.id.timing_layout);
        timming_inner_layout = (LinearLayout) findViewById(R.id.timming_inner_layout);
        item_category_spinner = (Spinner) findViewById(R.id.item_category_spinner);
        item_menu_spinner = (AutoCompleteWithRegularFont) findViewById(R.id.item_menu_spinner);
        item_section_spinner = (AutoCompleteWithRegularFont) findViewById(R.id.item_section_spinner);
        discountable_toggle = (CheckBox) findViewById(R.id.discountable_toggle);
        activate_toggle = (CheckBox) findViewById(R.id.activate_toggle);
        itemNmaeEdittext = (EditText) findViewById(R.id.itemNmaeEdittext);
        itemDescEditText = (EditText) findViewById(R.id.itemDescEditText);
        priceEditText = (EditText) findViewById(R.id.priceEditText);
        submit_Item = (Button) findViewById(R.id.submit_Item);
        calendarPickerView = (CalendarPickerView) findViewById(R.id.calendar_view);
        date_textview = (TextView) findViewById(R.id.date_textview);
        parentscrollview=(ScrollView)findViewById(R.id.parentscrollview);
        picture_name = (TextView) findViewById(R.id.picture_name);
        choose_picture = (TextView) findViewById(R.id.choose_picture);
        menu_lable_tv=(TextView)findViewById(R.id.menu_lable_tv);
        section_lable_tv=(TextView)findViewById(R.id.section_lable_tv);
        dish_lable_tv=(TextView)findViewById(R.id.dish_lable_tv);
        tabLayout=(TabLayout)findViewById(R.id.menu_tab_layout);
        section_recyclerview=(RecyclerView)findViewById(R.id.section_recyclerview);
        menu_recyclerview=(RecyclerView)findViewById(R.id.menu_recyclerview);

        // For Section
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        section_recyclerview.setLayoutManager(linearLayoutManager);
        // Fixed size lets the RecyclerView skip measuring itself again when the adapter's content
        // changes, such as during filtering.
        section_recyclerview.setHasFixedSize(true);

        // For Menu
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        menu_recyclerview.setLayoutManager(linearLayoutManager2);
        menu_recyclerview.setHasFixedSize(true);

        addItemLayout=(RelativeLayout)findViewById(R.id.addItemLayout);
        editItemLayout=(RelativeLayout)findViewById(R.id.editItemLayout);
        imageLayout=(RelativeLayout)findViewById(R.id.imageLayout);
        priceLayout=(RelativeLayout)findViewById(R.id.priceLayout);
        itemCategoryLayout=(RelativeLayout)findViewById(R.id.itemCategoryLayout);
        uploadImageBtn=(TextView) findViewById(R.id.uploadImageBtn);
        categoryLabel=(TextView)findViewById(R.id.categoryLabel);
        nextButton=(TextView) findViewById(R.id.nextButton);
        itemImage = (ImageView) findViewById(R.id.itemImage);
        itemPriceEditText2 = (EditText) findViewById(R.id.itemPriceEdittext2);
        itemNameEdittext2 = (EditText) findViewById(R.id.itemNameEdittext2);
        itemGridView=(GridView)findViewById(R.id.itemGridView);

        // Watches the price field of the step-by-step add flow. Any non-empty text turns on the
        // yellow next button. Emptying the field does not turn it off here; the nextButton click
        // checks for an empty price again.
        itemPriceEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.rounded_yellow);
                    // The price is stored on every keystroke while the field holds a number.
                    // Clearing the field, or text that is not yet a number, leaves the last price in place.
                    try {
                        catalogItem.setPrice(Double.valueOf(itemPriceEditText2.getText().toString()));
                    } catch (NumberFormatException e) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Watches the name field of the add flow. Only non-empty text is stored, so deleting the
        // whole name leaves the last typed name in catalogItem.
        itemNameEdittext2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    catalogItem.setName(itemNameEdittext2.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addCategoryLabel =(TextView)findViewById(R.id.addCategoryLabel);
        newSectionEditText = (EditText) findViewById(R.id.newSectionEditText);
        newSectionLayout = (LinearLayout) findViewById(R.id.newSectionLayout);
        // One field serves two steps of the add flow: typing a new catalog and typing a new
        // section. Which step is active is read from addCategoryLabel, whose text the nextButton
        // click sets for each step.
        newSectionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label holds the store-category wording only in the section step, so a match
                // means the typed text names a new section. Any other label means it names a new
                // catalog.
                if(addCategoryLabel.getText().toString().contains(CartHelper.applyStoreCategoryLabel("@StoreCategory",mActivity))) {
                    if (s.length() > 0) {
                        // Typing a name means a new section, so the id becomes 0. The grid's
                        // highlight is cleared so that a grid choice and the typed name are never
                        // both active.
                        section_id = 0;
                        section_name = newSectionEditText.getText().toString();
                        catalogItem.setStore_catalog_section_name(section_name);
                        catalogItem.setStore_catalog_section_id(0);
                        ArrayList<StoreCatalogSection> filterList=filterSectionUsingCatalog(item_SectionArrayList);
                        if(filterList!=null) {
                            if (filterList.size() > 0) {
                                itemCategoryAdapter.selected_position=-1;
                                itemCategoryAdapter.notifyDataSetChanged();
                            }
                        }
                        nextButton.setEnabled(true);
                        nextButton.setBackgroundResource(R.drawable.rounded_yellow);
                    }
                } else{
                    if (s.length() > 0) {
                        // The catalog step works the same way. catalog_id becomes 0, the typed
                        // name becomes catalog_name, and any highlighted catalog in the grid is
                        // cleared.
                        catalog_id = 0;
                        catalog_name=newSectionEditText.getText().toString();
                        catalogItem.setCatalog_name(catalog_name);
                        catalogItem.setCatalog_id(0);
                        if(item_catalogArrayList!=null) {
                            if (item_catalogArrayList.size() > 0) {
                                itemCatalogAdapter.selected_position=-1;
                                itemCatalogAdapter.notifyDataSetChanged();
                            }
                        }
                        nextButton.setEnabled(true);
                        nextButton.setBackgroundResource(R.drawable.rounded_yellow);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Add mode shows the step-by-step layout and hides the full form; any other key shows the
        // full edit form.
        if(key.equalsIgnoreCase("add")){
            hedaing_textview.setText("Add Item");
            editItemLayout.setVisibility(View.GONE);
            addItemLayout.setVisibility(View.VISIBLE);
        }else{
            editItemLayout.setVisibility(View.VISIBLE);
            addItemLayout.setVisibility(View.GONE);
            hedaing_textview.setText("Edit Item");
        }
        // The "Select" labels take the store's own wording for catalog, store category and item
        // category from CartHelper.
        menu_lable_tv.setText("Select "+CartHelper.applyCatalogLabel("@Catalog",mActivity));
        section_lable_tv.setText("Select "+CartHelper.applyStoreCategoryLabel("@StoreCategory",mActivity));
        dish_lable_tv.setText("Select "+CartHelper.applyItemCategoryLabel("@ItemCategorie",mActivity));

        // Dates can be chosen from today up to one year ahead, and several dates may be selected
        // at once.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        Date today = new Date();
        calendarPickerView.init(today, nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.MULTIPLE);
        calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Each chosen date closes the calendar and is added to date_textview as
                // yyyy-MM-dd, joined with commas. GetDates later splits that text on commas to
                // build the open-dates list.
                isCalanderOpen = false;
                calendarPickerView.setVisibility(View.GONE);
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String date_str = formatter.format(date);
                if (date_textview.getText().toString().equalsIgnoreCase("")) {
                    date_textview.setText(date_str);
                } else {
                    date_textview.setText(date_textview.getText().toString() + "," + date_str);
                }
            }

            @Override
            public void onDateUnselected(Date date) {
                calendarPickerView.setVisibility(View.GONE);
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String date_str = formatter.format(date);
                String date_string = date_textview.getText().toString();
                // A date is removed with its leading comma when it is not first. Example: from
                // "D1,D2", unselecting D2 matches ",D2" and leaves "D1". Unselecting D1 finds no
                // ",D1", so the bare D1 is removed, giving ",D2", and the leading comma is
                // stripped, leaving "D2".
                if (!date_textview.getText().toString().equalsIgnoreCase("")) {
                    if (date_textview.getText().toString().contains("," + date_str)) {
                        date_string = date_string.replace("," + date_str, "");
                        date_textview.setText(date_string);
                    } else {
                        if (date_textview.getText().toString().contains(date_str)) {
                            date_string = date_string.replace(date_str, "").replaceFirst("^,", "");
                            date_textview.setText(date_string);
                        }
                    }
                }
            }
        });
        // getCategory starts the async chain: categories, then catalogs, then setValues. The
        // section list is built now, straight from the store wrapper. setupTabLayout calls
        // showLayouts, which draws any variations the item already has.
        getCategory();
        setupSectionSpinner();
        setupTabLayout();

        add_sizes_tv.setOnClickListener(this);
        submit_Item.setOnClickListener(this);
        date_textview.setOnClickListener(this);
        choose_picture.setOnClickListener(this);
        add_category_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        uploadImageBtn.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        activate_toggle.setOnCheckedChangeListener(this);
        discountable_toggle.setOnCheckedChangeListener(this);
        // Typing in the section field goes to this class's afterTextChanged, which filters the
        // section dropdown and records section_name.
        item_section_spinner.addTextChangedListener(this);
        item_menu_spinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including the setText in setValues, overwrites catalog_name.
                filterMenu(s.toString().toLowerCase());
                catalog_name=s.toString();
            }
        });
        item_menu_spinner.setOnItemSelectedListener(this);
        // Category spinner choices set dish_name and dish_id through onItemSelected.
        item_category_spinner.setOnItemSelectedListener(this);

    }

    /**
     * Public entry point that rebuilds the side menu, the same way onResume does.
     */
    public void callSideMenu() {
        CartHelper.setSideMenuItemsNew(mActivity, drawer, googleApiClient, sideMenuParentView);
    }

    /**
     * Called from the catalogs response, because getCatalogId and getDishId need the catalog and
     * item-category lists loaded. The section list is already built by then. It fills the form
     * only in edit mode and only when an item was stored in preferences.
     */
    private void setValues(){
        if (key.equalsIgnoreCase("edit")){
            hedaing_textview.setText("Edit Item");
            if(CommonFunctions.isNullValue(currentItem)){
                return;
            }else{
                itemNmaeEdittext.setText(catalogItem.getName());
                itemDescEditText.setText(catalogItem.getDescription());
                // Shows the price with String.valueOf, so 5 is shown as "5.0".
                priceEditText.setText(String.valueOf(catalogItem.getPrice()));
                // Status 1 means active. Both the toggle and the static flag are set here, so a
                // submit without touching the toggle keeps the stored status.
                if(catalogItem.getStatus()==1){
                    active_status=1;
                    activate_toggle.setChecked(true);
                }else{
                    active_status=0;
                    activate_toggle.setChecked(false);
                }
                // A stored non-discountable flag of 1 checks the discountable toggle and sets
                // is_discountable to 1, which is written back with setIs_non_discountable at
                // submit.
                if(catalogItem.getIs_non_discountable()==1){
                    is_discountable=1;
                    discountable_toggle.setChecked(true);
                }else{
                    is_discountable=0;
                    discountable_toggle.setChecked(false);
                }
                if (catalogItem != null) {
                    // Draws the item's stored sizes, variation categories and timings into their
                    // layouts.
                    UpdateCatalogItem(catalogItem);
                }

                // Finds the catalog name from the item's catalog id, then puts it in the field and
                // moves the cursor to the end.
                getCatalogId(catalogItem.getCatalog_id(),"");
                // setText on item_menu_spinner fires its afterTextChanged, which overwrites
                // catalog_name, and item_section_spinner's own setText then sets section_name from
                // the section text.
                item_menu_spinner.setText(catalog_name);
                item_menu_spinner.setSelection(item_menu_spinner.length());
                // Finds the section name from the item's section id, then shows it in the section
                // field. That setText goes to afterTextChanged, which sets section_name from the
                // text.
                getSectionId(catalogItem.getStore_catalog_section_id(),"");
                item_section_spinner.setText(section_name);
                item_section_spinner.setSelection(item_section_spinner.length());

                // Selects the item category in the spinner by finding the name's position in
                // item_categoriesNameList. A dish_id of "0" means no match was found, and the
                // spinner is left alone.
                getDishId(catalogItem.getItem_category_id(),"");
                if(!dish_id.equalsIgnoreCase("0")){
                    item_category_spinner.setSelection(item_categoriesNameList.indexOf(dish_name));
                }
            }
        }else{
            hedaing_textview.setText("Add Item");
        }


    }

    /**
     * Sets the static dish_id and dish_name from the first matching entry and returns. A search
     * with no match leaves both unchanged. When dish_id2 is non-zero it only chooses this branch;
     * the match itself is made against catalogItem's item_category_id, not the argument. The other
     * branch searches by the given name.
     */
    private void getDishId(int dish_id2,String catalog_name2) {
        if(dish_id2!=0) {
            for (int i = 0; i < item_categoriesArrayList.size(); i++) {
                if (item_categoriesArrayList.get(i).getItem_category_id() == catalogItem.getItem_category_id()) {
                    dish_id = String.valueOf(item_categoriesArrayList.get(i).getItem_category_id());
                    dish_name = item_categoriesArrayList.get(i).getName();
                    return;
                }
            }
        }else {
            for (int i = 0; i < item_categoriesArrayList.size(); i++) {
                if (item_categoriesArrayList.get(i).getName() == catalog_name2) {
                    dish_id = String.valueOf(item_categoriesArrayList.get(i).getItem_category_id());
                    dish_name = item_categoriesArrayList.get(i).getName();
                    return;
                }
            }
        }
    }

    /**
     * Same lookup for sections. A non-zero argument chooses the id branch, which matches
     * catalogItem's section id. The first match sets the static section_id and section_name, and
     * no match leaves them unchanged.
     */
    private void getSectionId(int section_id2,String section_name2) {
        if(section_id2!=0) {
            for (int i = 0; i < item_SectionArrayList.size(); i++) {
                if (item_SectionArrayList.get(i).getStore_catalog_section_id() == catalogItem.getStore_catalog_section_id()) {
                    section_id = item_SectionArrayList.get(i).getStore_catalog_section_id();
                    section_name = item_SectionArrayList.get(i).getName();
                    return;
                }
            }
        }else {
            for (int i = 0; i < item_SectionArrayList.size(); i++) {
                if (item_SectionArrayList.get(i).getName() == section_name2) {
                    section_id = item_SectionArrayList.get(i).getStore_catalog_section_id();
                    section_name = item_SectionArrayList.get(i).getName();
                    return;
                }
            }
        }
    }

    /**
     * Same pattern for catalogs.
     */
    private void getCatalogId(int catalog_id2,String catalog_name2) {
        // The try catches every exception. For example, if item_catalogArrayList is still null
        // before the catalogs response, it is only printed, and catalog_id and catalog_name keep
        // their values.
        try {
            if (catalog_id2 != 0) {
                for (int i = 0; i < item_catalogArrayList.size(); i++) {
                    if (item_catalogArrayList.get(i).getCatalog_id() == catalogItem.getCatalog_id()) {
                        catalog_id = item_catalogArrayList.get(i).getCatalog_id();
                        catalog_name = item_catalogArrayList.get(i).getName();
                        return;
                    }
                }
            } else {
                for (int i = 0; i < item_catalogArrayList.size(); i++) {
                    // Names must match exactly with equals, so case matters. Submit uses this
                    // branch to turn the catalog text back into an id. Text that matches no
                    // catalog leaves catalog_id at 0.
                    if (item_catalogArrayList.get(i).getName().equals(catalog_name2)) {
                        catalog_id = item_catalogArrayList.get(i).getCatalog_id();
                        catalog_name = item_catalogArrayList.get(i).getName();
                        return;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the section list with a placeholder at index 0 (id 0, "Select ..." label), followed
     * by the store's sections. The full list goes to the dropdown adapter. If the store has no
     * sections, nothing is built and both section lists stay null.
     */
    private void setupSectionSpinner() {
        StoreWrapper storeWrapper=currentStoreWrapper;
        if(storeWrapper!=null){
            List<StoreCatalogSection> storeCatalogSection= storeWrapper.getStore_catalog_sections();
            if(storeCatalogSection!=null){
                if(storeCatalogSection.size()>0){
                    item_SectionNameList = new ArrayList<String>();
                    item_SectionArrayList = new ArrayList<StoreCatalogSection>();
                    StoreCatalogSection storeCatalogSection1=new StoreCatalogSection();
                    storeCatalogSection1.setCatalog_id(0);
                    storeCatalogSection1.setStore_catalog_id(0);
                    storeCatalogSection1.setStore_catalog_section_id(0);
                    storeCatalogSection1.setStore_id(0);
                    storeCatalogSection1.setName("Select "+CartHelper.applyStoreCategoryLabel("@StoreCategory",mActivity));
                    // The placeholder sits at index 0 so the dropdown starts with a prompt. The
                    // section step of the add flow removes index 0 before filling its grid.
                    item_SectionArrayList.add(storeCatalogSection1);
                    item_SectionNameList.add("Select "+CartHelper.applyStoreCategoryLabel("@StoreCategory",mActivity));
                    for(int i=0;i<storeCatalogSection.size();i++){
                        StoreCatalogSection storeCatalogSection2= storeCatalogSection.get(i);
                        item_SectionArrayList.add(storeCatalogSection2);
                        item_SectionNameList.add(storeCatalogSection2.getName());
                    }
                    sectionAdapter = new SectionAdapter(mActivity, item_SectionArrayList);
                    section_recyclerview.setAdapter(sectionAdapter);
                    item_section_spinner.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Rebuilds the catalog lists with an id-0 entry whose name is empty, followed by the given
     * catalogs, and binds them to the dropdown. The name list gets the "Select" label instead, so
     * the two lists differ only at index 0. A null or empty argument leaves everything unchanged.
     */
    private void setupMenuSpinner(ArrayList<Catalog> storeCatalogSection) {
        if(storeCatalogSection!=null){
                if(storeCatalogSection.size()>0){
                    item_catalogNameList = new ArrayList<String>();
                    item_catalogArrayList = new ArrayList<Catalog>();
                    Catalog catalog = new Catalog();
                    catalog.setName("");
                    catalog.setStatus("0");
                    catalog.setDescription("");
                    catalog.setCatalog_id(0);
                    item_catalogArrayList.add(catalog);
                    item_catalogNameList.add("Select "+CartHelper.applyStoreCategoryLabel("@Catalog",mActivity));
                    for(int i=0;i<storeCatalogSection.size();i++){
                        Catalog storeCatalogSection2= storeCatalogSection.get(i);
                        item_catalogArrayList.add(storeCatalogSection2);
                        item_catalogNameList.add(storeCatalogSection2.getName());
                    }
                    menuAdapter = new MenuAdapter(mActivity, item_catalogArrayList);
                    menu_recyclerview.setAdapter(menuAdapter);
                    item_menu_spinner.setOnClickListener(this);
                }
            }

    }

    /**
     * Decides whether OnPreExecute shows the progress dialog. It is set before each request and
     * cleared when the catalogs response arrives.
     */
    private boolean isShowloader = false;
    /**
     * First of the two chained loads. Its response handler builds the item-category spinner and
     * then calls getCatalogs.
     */
    private void getCategory() {
        isShowloader=true;
        Hashtable<String, String> outerParams = new Hashtable<String, String>();
        outerParams= CartHelper.getDefaultParameters(mActivity);
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, outerParams,
                "/mart/api/execute?op=ItemCategory.GetAllItemCategories", AppConstants.AppBaseURL, this);
        commonAsyncTask.execute();
    }

    /**
     * The first tab is added already selected, and the tab listener is attached after all tabs
     * exist. So building the tabs does not trigger setCurrentLayout; showLayouts("Details") is
     * called directly instead.
     */
    private void setupTabLayout() {
        tablist.clear();
        tablist.add("Details");
        tablist.add("Timings");
        showLayouts("Details");
        for (int i = 0; i < tablist.size(); i++) {
            if (i == 0) {
                tabLayout.addTab(tabLayout.newTab().setText(tablist.get(i)), true);
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(tablist.get(i)));
            }
        }
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Moving to Details first saves the timing rows and the chosen dates into catalogItem, because
     * showLayouts then calls UpdateCatalogItem, which rebuilds the timing rows from catalogItem. A
     * JSON error while saving is shown as a toast, and the layout is not switched.
     */
    private void setCurrentLayout(String s) {

        switch (s) {
            case "Details":
                try {
                    GetTimingvalue();
                    GetDates();
                    showLayouts("Details");
                } catch (JSONException e) {
                    CommonFunctions.showToast(mActivity,""+e.getMessage());
                }
                break;
            case "Timings":
                showLayouts("Timings");
                break;


        }

    }

    /**
     * Chooses which row layouts UpdateCatalogItem and AddOptions inflate: the ...2 variants on the
     * Details tab and the plain ones otherwise.
     */
    private String selected_tab = "Details";

    /**
     * Shows one panel and hides the other, then redraws the variation rows so they use the layout
     * variant for the new tab.
     */
    private void showLayouts(String s) {
        selected_tab = s;
        if (s.equalsIgnoreCase("Details")) {
            timing_layout.setVisibility(View.GONE);
            details_layout.setVisibility(View.VISIBLE);
        } else if (s.equalsIgnoreCase("Timings")) {
            timing_layout.setVisibility(View.VISIBLE);
            details_layout.setVisibility(View.GONE);
        }
        if (catalogItem != null) {
            UpdateCatalogItem(catalogItem);
        }
    }

    /**
     * Widgets for each size row. Position k in all four lists belongs to size k. They are added
     * together in UpdateCatalogItem, so the lists stay the same length, which GetSizeValues
     * depends on.
     */
    private List<EditText> sizeNameEditTextList = new ArrayList<EditText>();
    private List<EditText> sizePriceEditTextList = new ArrayList<EditText>();
    private List<CheckBox> sizeIsDefaultButtonList = new ArrayList<CheckBox>();
    private List<CheckBox> sizeIsNonDiscountButtonList = new ArrayList<CheckBox>();
    /**
     * Scratch lists that GetSizeValues fills from the size widgets before building new ItemSize
     * objects.
     */
    private List<String> sizeNameList = new ArrayList<String>();
    private List<String> sizePriceList = new ArrayList<String>();
    private List<Boolean> sizeIsDefaultList = new ArrayList<Boolean>();
    private List<Boolean> sizeIsNonDiscountList = new ArrayList<Boolean>();
    /**
     * Widgets for each variation category row, filled together per category in UpdateCatalogItem.
     */
    private List<EditText> caegoryNameEdittextList = new ArrayList<EditText>();
    private List<Spinner> caegorySpinnerList = new ArrayList<Spinner>();
    private List<CheckBox> caegoryIsrequiredToggleList = new ArrayList<CheckBox>();
    private List<CheckBox> caegoryIsdiscountToggleList = new ArrayList<CheckBox>();
    /**
     * Option widgets. Every AddOptions call clears them, so they hold only the rows of the
     * category drawn most recently.
     */
    private ArrayList<EditText> optionNameEditText = new ArrayList<EditText>();
    private ArrayList<EditText> optionPriceEditText = new ArrayList<EditText>();
    private ArrayList<CheckBox> optionIsPrecentageCheckbox = new ArrayList<CheckBox>();
    private ArrayList<CheckBox> optionIsDefaultCheckbox = new ArrayList<CheckBox>();
    private ArrayList<CheckBox> optionIsDiscountAbleCheckbox = new ArrayList<CheckBox>();
    /**
     * One entry per weekday row, Monday first and Sunday last. GetTimingvalue reads them by
     * position.
     */
    private ArrayList<CheckBox> timingCheckboxes = new ArrayList<CheckBox>();
    private ArrayList<Spinner> timingOpenSpinner = new ArrayList<Spinner>();
    private ArrayList<Spinner> tinmingCloseSpinner = new ArrayList<Spinner>();
    private ArrayList<String> tablist = new ArrayList<>();
    /**
     * Snapshots that GetTimingvalue takes of the timing rows. finalDayTiming is added to without
     * being cleared, so it grows with each call. Only its first entries are read, and they are
     * always the weekday names in row order.
     */
    private List<Boolean> finalTimingCheckbox = new ArrayList<>();
    private List<String> finalOpenTiming = new ArrayList<>();
    private List<String> finalCloseTiming = new ArrayList<>();
    private List<String> finalDayTiming = new ArrayList<>();
    /**
     * Saved start and end times. Position i matches existingDays position i.
     */
    ArrayList<ItemTimings> timinghashmap = new ArrayList<>();
    private String image_path = "";

    /**
     * Builds the seven weekday rows from scratch. The three timing lists are cleared first, so
     * position i always means weekday i. A day found in existingDays is checked, its spinners are
     * enabled and set to the saved start and end times, and its apply button and time section are
     * shown.
     */
    private void AddTimmingview(){
        timming_inner_layout.removeAllViews();
        timingCheckboxes.clear();
        tinmingCloseSpinner.clear();
        timingOpenSpinner.clear();
        weeklist=new ArrayList<>();
        weeklist.add("Monday");weeklist.add("Tuesday");weeklist.add("Wednesday");
        weeklist.add("Thursday");weeklist.add("Friday"); weeklist.add("Saturday"); weeklist.add("Sunday");
        for (int i=0;i<weeklist.size();i++) {

            LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.timmingview, null);
            final CheckBox checkboxS = (CheckBox) v.findViewById(R.id.checkboxs1);
            Spinner open_spinner = (Spinner) v.findViewById(R.id.open_spinner);
            Spinner close_spinner = (Spinner) v.findViewById(R.id.close_spinner);
            TextView apply_btn = (TextView) v.findViewById(R.id.apply_btn);
            RelativeLayout four_rv = (RelativeLayout) v.findViewById(R.id.four_rv);
            four_rv.setVisibility(View.GONE);
            checkboxS.setText(weeklist.get(i));
            List<String> timingArray=CommonFunctions.getTimingArray();
            ArrayAdapter<String> openAdapter = new ArrayAdapter<String>(EditItemScreen.this, R.layout.spinner_view, R.id.textmain, timingArray);
            openAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown);
            open_spinner.setAdapter(openAdapter);
            ArrayAdapter<String> closeAdapter = new ArrayAdapter<String>(EditItemScreen.this, R.layout.spinner_view, R.id.textmain, timingArray);
            closeAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown);
            close_spinner.setAdapter(closeAdapter);

            String day = checkboxS.getText().toString().toLowerCase();
            if(existingDays!=null) {
                if(existingDays.contains(day)) {
                    open_spinner.setEnabled(true);
                    close_spinner.setEnabled(true);
                    four_rv.setVisibility(View.VISIBLE);
                    apply_btn.setVisibility(View.VISIBLE);
                    checkboxS.setChecked(true);
                    // The day's position in existingDays also finds its times in timinghashmap,
                    // since both lists are filled in the same loop of UpdateCatalogItem.
                    int position = existingDays.indexOf(day);
                    TimeRange open_Timing = timinghashmap.get(position).getOpen_timings();
                    open_spinner.setSelection(openAdapter.getPosition(open_Timing.getStart_time()));
                    close_spinner.setSelection(closeAdapter.getPosition(open_Timing.getEnd_time()));

                } else {
                    open_spinner.setEnabled(false);
                    close_spinner.setEnabled(false);
                }
            }
            final int finalI = i;
            // The loop acts only on position finalI, so it affects just this row. Checking shows
            // the time section and enables the spinners. Unchecking hides the section, resets both
            // spinners to the first time and disables them, so an unchecked day never keeps old
            // times.
            checkboxS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        four_rv.setVisibility(View.VISIBLE);
                        for (int j=0; j<timingOpenSpinner.size();j++){
                            if(j==finalI) {
                                checkboxS.setChecked(true);
                                timingCheckboxes.set(j, checkboxS);
                                open_spinner.setEnabled(true);
                                close_spinner.setEnabled(true);
                                apply_btn.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        four_rv.setVisibility(View.GONE);
                        for (int j=0; j<timingOpenSpinner.size();j++){
                            if(j==finalI) {
                                checkboxS.setChecked(false);
                                timingCheckboxes.set(j, checkboxS);
                                open_spinner.setSelection(0);
                                close_spinner.setSelection(0);
                                open_spinner.setEnabled(false);
                                close_spinner.setEnabled(false);
                            }
                        }
                    }
                }
            });
            // Applies this row's open and close times to every checked day by rebuilding all rows.
            // Example: with Monday and Wednesday checked, applying A to B on Monday sets both days
            // to A to B.
            apply_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String open_time=open_spinner.getSelectedItem().toString();
                    String close_time=close_spinner.getSelectedItem().toString();
                    ReloadTimingView(open_time,close_time);
                }
            });
            timingCheckboxes.add(checkboxS);
            timingOpenSpinner.add(open_spinner);
            tinmingCloseSpinner.add(close_spinner);
            timming_inner_layout.addView(v);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Adds an empty radio-type category with no options to the item's variations. Missing
            // variations or a missing category list are created first. The rows are then redrawn
            // so the new category appears.
            case R.id.add_category_btn:
                ItemVariationCategory itemVariationCategory=new ItemVariationCategory();
                itemVariationCategory.setName("");
                itemVariationCategory.setDisplay_type("radio");
                itemVariationCategory.setRequired(false);
                itemVariationCategory.setOptions(null);

                ItemVariations itemVariations=catalogItem.getVariations();
                if(itemVariations!=null) {
                    List<ItemVariationCategory> variationCategories = itemVariations.getCategories();
                    if (variationCategories != null && variationCategories.size() > 0) {
                        variationCategories.add(itemVariationCategory);
                        itemVariations.setCategories(variationCategories);
                        catalogItem.setVariations(itemVariations);
                    } else {
                        List<ItemVariationCategory> itemVariationCategoriesNews = new ArrayList<>();
                        itemVariationCategoriesNews.add(itemVariationCategory);
                        itemVariations.setCategories(itemVariationCategoriesNews);
                        catalogItem.setVariations(itemVariations);
                    }
                }else {
                    // Whatever a new ItemVariations returns from getCategories, both branches end
                    // with a category list that holds the new entry.
                    ItemVariations itemVariationsNew = new ItemVariations();
                    List<ItemVariationCategory> variationCategories = itemVariationsNew.getCategories();
                    if (variationCategories != null && variationCategories.size() > 0) {
                        variationCategories.add(itemVariationCategory);
                        itemVariationsNew.setCategories(variationCategories);
                        catalogItem.setVariations(itemVariationsNew);
                    } else {
                        List<ItemVariationCategory> itemVariationCategoriesNews = new ArrayList<ItemVariationCategory>();
                        itemVariationCategoriesNews.add(itemVariationCategory);
                        itemVariationsNew.setCategories(itemVariationCategoriesNews);
                        catalogItem.setVariations(itemVariationsNew);
                    }
                }
                UpdateCatalogItem(catalogItem);
            break;

            // Adds a blank size with price 0.0 and both flags false, creating the variations or
            // size list when missing, then redraws the rows.
            case R.id.add_sizes_tv:
                ItemSize itemSize=new ItemSize();
                itemSize.setIs_default(false);
                itemSize.setIs_not_discountable(false);
                itemSize.setName("");
                itemSize.setPrice(0.0);

                ItemVariations itemVariations2=catalogItem.getVariations();
                if(itemVariations2!=null){
                    List<ItemSize> sizes=itemVariations2.getSizes();
                    if(sizes!=null && sizes.size()>0){
                        sizes.add(itemSize);
                        itemVariations2.setSizes(sizes);
                        catalogItem.setVariations(itemVariations2);
                    }else {
                        List<ItemSize> itemSizesNew = new ArrayList<>();
                        itemSizesNew.add(itemSize);
                        itemVariations2.setSizes(itemSizesNew);
                        catalogItem.setVariations(itemVariations2);
                    }
                }else{
                    ItemVariations itemVariations3=new ItemVariations();
                    List<ItemSize> sizes2=itemVariations3.getSizes();
                    if(sizes2!=null && sizes2.size()>0){
                        sizes2.add(itemSize);
                        itemVariations3.setSizes(sizes2);
                        catalogItem.setVariations(itemVariations3);
                    }else {
                        List<ItemSize> itemSizesNew2 = new ArrayList<>();
                        itemSizesNew2.add(itemSize);
                        itemVariations3.setSizes(itemSizesNew2);
                        catalogItem.setVariations(itemVariations3);
                    }
                }
                UpdateCatalogItem(catalogItem);
            break;

            case R.id.submit_Item: {
                IsItemSubmit=true;
                // Checks run in order: catalog, section, name, description, price. The first one
                // that fails shows a toast and stops the submit.
                if(catalog_name.equalsIgnoreCase("")){
                    CommonFunctions.showToast(mActivity,"Please select "+CartHelper.applyCatalogLabel("@catalog",mActivity));
                    return;
                }
                if(section_name.equalsIgnoreCase("")){
                    CommonFunctions.showToast(mActivity,"Please select "+CartHelper.applyStoreCategoryLabel("@storeCategory",mActivity));
                    return;
                }
                if(itemNmaeEdittext.getText().toString().equalsIgnoreCase("")){
                    CommonFunctions.showToast(mActivity,"Please enter item name");
                    return;
                }if(itemDescEditText.getText().toString().equalsIgnoreCase("")){
                CommonFunctions.showToast(mActivity,"Please enter item description");
                return;
            }if(priceEditText.getText().toString().equalsIgnoreCase("")){
                CommonFunctions.showToast(mActivity,"Please enter item price");
                return;
            }else if (priceEditText.getText().toString().equals(".") || Double.parseDouble(priceEditText.getText().toString())<=0){
                CommonFunctions.showToast(mActivity,"Please enter valid item price");
                return;
            }
            // A new item is sent with both store catalog ids at 0, so it carries no ids of an
            // existing entry.
            if(key.equalsIgnoreCase("add")){
                catalogItem.setStore_catalog_item_id(0);
                catalogItem.setStore_catalog_id(0);
            }
                // The catalog id is worked out again from the catalog text. Example: typing
                // "Drinks" with no catalog of that exact name leaves catalog_id 0 and sends
                // catalog_name "Drinks".
                if (!CommonFunctions.isNullValue(catalog_name)) {
                    catalog_id = 0;
                    getCatalogId(0, catalog_name);
                }
            if(section_id!=0){
            catalogItem.setStore_catalog_section_id(section_id);
            } else{
                catalogItem.setStore_catalog_section_id(0);
            }
            catalogItem.setStore_catalog_section_name(section_name);
            catalogItem.setCatalog_name(catalog_name);
            catalogItem.setName(itemNmaeEdittext.getText().toString());
            catalogItem.setPrice(Double.parseDouble(priceEditText.getText().toString()));
            catalogItem.setDescription(itemDescEditText.getText().toString());
            catalogItem.setStore_id(currentStoreWrapper.getStore().getStore_id());
            // The owner id is stored as text and parsed here. Text that is not a number throws
            // NumberFormatException, which nothing here catches.
            catalogItem.setOwner_user_id(Integer.parseInt(currentStoreWrapper.getStore().getOwner_user_id()));
            catalogItem.setCatalog_id(catalog_id);
            // dish_id "0" sends item category 0, meaning none was chosen.
            catalogItem.setItem_category_id(Integer.parseInt(dish_id));
            catalogItem.setIs_non_discountable(is_discountable);
            catalogItem.setStatus(active_status);

            // Order matters here. Dates, sizes and timings are read from their widgets into
            // catalogItem before the rows are redrawn. IsItemSubmit is already true, so the redraw
            // leaves the timing rows in place.
            GetDates();
            GetSizeValues();
            try {
                GetTimingvalue();
                UpdateCatalogItem(catalogItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            isShowloader = true;
            final Hashtable<String, String> innerParams = new Hashtable<String, String>();
            final Hashtable<String, String> outerParams = CartHelper.getDefaultParameters(mActivity);
            // The item goes as JSON under "item_detail", and the picture path in image_str is
            // uploaded under the field name "item_picture". The reply comes back to OnPostExecute.
            innerParams.put("item_detail", InterchangeCatalogItem(catalogItem));
            ImageAsyncTask imageAsyncTask = new ImageAsyncTask(innerParams, outerParams,
                    "/mart/api/execute?op=Partner.UpdateStoreCatalogItem", AppConstants.AppBaseURL, this,image_str,"item_picture");
            imageAsyncTask.execute();
            break;
            }

            // Clicking the section field opens or closes its dropdown. Opening scrolls the page so
            // the list starts just below its label, and sets isSectionOpen so filtering keeps the
            // list visible.
            case R.id.item_section_spinner:
                if(section_recyclerview.getVisibility()==View.VISIBLE){
                    section_recyclerview.setVisibility(View.GONE);
                    isSectionOpen=false;
                }else{ isSectionOpen=true;
                    parentscrollview.scrollTo(0,section_lable_tv.getBottom());
                    section_recyclerview.setVisibility(View.VISIBLE);
                }
            break;

            // The catalog dropdown works the same way, using isMenuOpen and the catalog label.
            case R.id.item_menu_spinner:
                if(menu_recyclerview.getVisibility()==View.VISIBLE){
                    menu_recyclerview.setVisibility(View.GONE);
                    isMenuOpen=false;
                }else{ isMenuOpen=true;
                    parentscrollview.scrollTo(0,menu_lable_tv.getBottom());
                    menu_recyclerview.setVisibility(View.VISIBLE);
                }
            break;

            case R.id.back_btn:
                onBackPressed();
            break;

            // The next button moves through the add flow. The first missing piece picks the step:
            // catalog, then section, then name, then price. Each step disables the button until
            // input turns it back on. When all four are present, the item is sent.
            case R.id.nextButton:
                if(catalog_name.equalsIgnoreCase("")){
                    imageLayout.setVisibility(View.GONE);
                    itemCategoryLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.GONE);

                    newSectionLayout.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.gray_rounded);
                    newSectionEditText.setHint("Enter New "+CartHelper.applyCatalogLabel("@Catalog",mActivity));
                    addCategoryLabel.setText("Add New "+CartHelper.applyCatalogLabel("@Catalog",mActivity));
                    categoryLabel.setText("Please Select "+CartHelper.applyCatalogLabel("@Catalog",mActivity));
                    if(item_catalogArrayList!=null){
                        if(item_catalogArrayList.size()>0){
                            itemGridView.setVisibility(View.VISIBLE);
                            // Removes index 0, the placeholder added by setupMenuSpinner, so the
                            // grid shows only real catalogs.
                            item_catalogArrayList.remove(0);
                            itemCatalogAdapter = new ItemCatalogAdapter(mActivity, R.layout.row_item_category, item_catalogArrayList);
                            itemGridView.setAdapter(itemCatalogAdapter);
                        }else{
                            itemGridView.setVisibility(View.GONE);
                        }
                    }else{
                        itemGridView.setVisibility(View.GONE);
                    }

                }else if(section_name.equalsIgnoreCase("")){

                    // The section step clears the shared text field. The label text set here is
                    // what the field's watcher uses to treat new typing as a section name.
                    newSectionLayout.setVisibility(View.VISIBLE);
                    newSectionEditText.setText("");
                    categoryLabel.setText("Please Select "+CartHelper.applyStoreCategoryLabel("@StoreCategory",mActivity));
                    newSectionEditText.setHint("Enter New "+CartHelper.applyStoreCategoryLabel("@StoreCategory",mActivity));
                    addCategoryLabel.setText("Add New "+CartHelper.applyStoreCategoryLabel("@StoreCategory",mActivity));
                    imageLayout.setVisibility(View.GONE);
                    itemCategoryLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.GONE);
                    nextButton.setEnabled(false);

                    nextButton.setBackgroundResource(R.drawable.gray_rounded);
                    if(item_SectionArrayList!=null && item_SectionArrayList.size()>0){
                        item_SectionArrayList.remove(0);
                    }
                    // The grid shows only sections of the chosen catalog. With catalog_id 0, which
                    // covers a newly typed catalog, the list is empty and the grid is hidden,
                    // leaving only the new-section field.
                    ArrayList<StoreCatalogSection> filterList=filterSectionUsingCatalog(item_SectionArrayList);
                    if(filterList!=null) {
                        if (filterList.size() > 0) {
                            itemGridView.setVisibility(View.VISIBLE);
                            itemCategoryAdapter = new ItemCategoryAdapter(mActivity, R.layout.row_item_category, filterList);
                            itemGridView.setAdapter(itemCategoryAdapter);
                        } else {
                            itemGridView.setVisibility(View.GONE);
                        }
                    }else{
                        itemGridView.setVisibility(View.GONE);
                    }
                }else if(itemNameEdittext2.getText().toString().equalsIgnoreCase("")){
                    imageLayout.setVisibility(View.GONE);
                    itemCategoryLayout.setVisibility(View.GONE);
                    priceLayout.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(false);

                    nextButton.setBackgroundResource(R.drawable.gray_rounded);
                }else if(itemPriceEditText2.getText().toString().equalsIgnoreCase("")){
                    imageLayout.setVisibility(View.GONE);
                    itemCategoryLayout.setVisibility(View.GONE);
                    priceLayout.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.gray_rounded);
                }
                else{
                    // Final step of the add flow. The name and price were already stored by their
                    // watchers, and the catalog and section by the earlier steps. The item is sent
                    // as active, with no existing ids.
                    isShowloader = true;
                    catalogItem.setStore_id(currentStoreWrapper.getStore().getStore_id());
                    catalogItem.setStatus(1);
                    catalogItem.setStore_catalog_item_id(0);
                    catalogItem.setStore_catalog_id(0);
                    if (!section_name.equalsIgnoreCase("")) {
                        catalogItem.setStore_catalog_section_name(section_name);
                    }

                    final Hashtable<String, String> outerParams = CartHelper.getDefaultParameters(mActivity);
                    final Hashtable<String, String> innerParams = new Hashtable<String, String>();
                    innerParams.put("item_detail", InterchangeCatalogItem(catalogItem));
                    ImageAsyncTask imageAsyncTask = new ImageAsyncTask(innerParams, outerParams,
                            "/mart/api/execute?op=Partner.UpdateStoreCatalogItem", AppConstants.AppBaseURL, this,image_str,"item_picture");
                    imageAsyncTask.execute();
                }
                break;

            // Opens the multi-date calendar. The flag lets the next back press close the calendar
            // instead of leaving the screen.
            case R.id.date_textview:
                isCalanderOpen=true;
                calendarPickerView.setVisibility(View.VISIBLE);
            break;

            // Both picture buttons ask for storage permission first. A grant opens the
            // gallery-or-camera chooser.
            case R.id.uploadImageBtn:
                requestStoragePermission();
            break;

            case R.id.choose_picture:
                requestStoragePermission();
            break;
        }
    }

    /**
     * Returns a new list of the sections whose catalog id equals the static catalog_id; it never
     * returns null. It is empty when catalog_id is 0 or the input is null or empty. Example:
     * catalog_id 5 and sections in catalogs 5, 7 and 5 gives two entries.
     */
    private ArrayList<StoreCatalogSection> filterSectionUsingCatalog(ArrayList<StoreCatalogSection> item_sectionArrayList) {
        ArrayList<StoreCatalogSection> list=new ArrayList<>();
        if(catalog_id>0) {
            if (item_sectionArrayList != null && item_sectionArrayList.size() > 0) {
                for (int i = 0; i < item_sectionArrayList.size(); i++) {
                    if(item_sectionArrayList.get(i).getCatalog_id()==catalog_id){
                        list.add(item_sectionArrayList.get(i));
                    }
                }
                return list;
            }
        }
        return list;
    }

    /**
     * True while the calendar is shown, so back closes the calendar first.
     */
    private boolean isCalanderOpen=false;
    /**
     * In add mode, the static selections and the item are cleared before leaving, so the next add
     * starts empty. Edit mode leaves them, and clearAllIds resets them on the next create.
     */
    @Override
    public void onBackPressed() {
        if(isCalanderOpen){
            isCalanderOpen=false;
            calendarPickerView.setVisibility(View.GONE);
        }else {
            if(key.equalsIgnoreCase("add")){
                catalog_id=0;
                catalog_name="";
                section_id=0;
                section_name="";
                dish_id="0";
                image_str="";
                catalogItem = null;
            }
            super.onBackPressed();
        }
    }

    /**
     * Copies each sent field into a CatalogItem1, where the timings string is wrapped in an
     * ItemTimings2 object. It then serializes that object with Gson and rewrites the timings part
     * so it is sent as a JSON object instead of a quoted string.
     */
    private String InterchangeCatalogItem(CatalogItem catalogItem) {

        // The field is replaced on each call, so it always holds the most recent request body's
        // source object.
        catalogItem1=new CatalogItem1();
        catalogItem1.setDates(catalogItem.getDates());
        catalogItem1.setDescription(catalogItem.getDescription());
        catalogItem1.setItem_category_id(catalogItem.getItem_category_id());
        catalogItem1.setImage_fid(catalogItem.getImage_fid());
        catalogItem1.setImage_url(catalogItem.getImage_url());
        catalogItem1.setStore_id(catalogItem.getStore_id());
        catalogItem1.setIs_non_discountable(catalogItem.getIs_non_discountable());
        catalogItem1.setCatalog_id(catalogItem.getCatalog_id());
        catalogItem1.setCatalog_name(catalogItem.getCatalog_name());
        catalogItem1.setName(catalogItem.getName());
        catalogItem1.setStore_catalog_section_name(catalogItem.getStore_catalog_section_name());
        catalogItem1.setOwner_user_id(catalogItem.getOwner_user_id());
        catalogItem1.setPrice(catalogItem.getPrice());
        catalogItem1.setStore_catalog_id(catalogItem.getStore_catalog_id());
        catalogItem1.setStore_catalog_item_id(catalogItem.getStore_catalog_item_id());
        catalogItem1.setStore_catalog_section_id(catalogItem.getStore_catalog_section_id());
        catalogItem1.setStatus(catalogItem.getStatus());
        catalogItem1.setVariations(catalogItem.getVariations());

        // No timings gives a null timings field. Gson's default leaves null fields out, so the
        // request then has no timings key at all.
        if (catalogItem.getTimings()!=null){
            String timings=catalogItem.getTimings();
            ItemTimings2 itemTimings2=new ItemTimings2();
            itemTimings2.setOpen_timings(timings);

            catalogItem1.setTimings(itemTimings2);
        }else{
            catalogItem1.setTimings(null);
        }


        // Unwrap the nested open_timings string so it is sent as a JSON object
        String converKetToString = new Gson().toJson(catalogItem1);
        // Only the escaped timings string is turned back into raw JSON text. Escapes that Gson
        // writes inside a name, a description or any other string value are kept.
        if (catalogItem.getTimings()!=null) {
            converKetToString=converKetToString.replace(new Gson().toJson(catalogItem.getTimings()),"\""+catalogItem.getTimings()+"\"");
        }
        // Worked example for one day, with A and B as the chosen times. After that unescape,
        // the timings part reads
        // "timings":{"open_timings":"{"open_timings":{"monday":{"start_time":"A","end_time":"B"}}}"}.
        // The first replace drops the inner key, giving "open_timings":"{"monday":{...}}}"}. The
        // second trims one closing brace, giving ...}}"}. The third removes the opening quote,
        // giving "open_timings":{"monday":{...}}"}. The fourth turns the closing quote into a
        // brace, giving "timings":{"open_timings":{"monday":{"start_time":"A","end_time":"B"}}}.
        // The tail looks the same for any number of days, because the last day's object, the day
        // map and the wrapper always close together.
        if(converKetToString.contains("open_timings")){
            converKetToString=converKetToString.replace("\"open_timings\":\"{\"open_timings\":","\"open_timings\":\"");
            converKetToString=converKetToString.replace("}}}\"}","}}\"}");
            converKetToString=converKetToString.replace("\"open_timings\":\"","\"open_timings\":");
            converKetToString=converKetToString.replace("}}\"}","}}}");
        }

        // The result is the string sent under "item_detail".
        return converKetToString;
    }

    /**
     * Draws one category's option rows into linearLayout. The listeners edit the option objects
     * directly and put the list back on the category at category_position. mode matters only when
     * options is null: "add" then shows one blank row that is tied to no option object, and "edit"
     * shows nothing.
     */
    private void AddOptions(final List<ItemVariationCategory> itemVariationCategories, final ItemVariationCategory itemVariationCategory, final int category_position, final LinearLayout linearLayout, final List<ItemVariationCategoryOption> itemVariationCategoryOptions, String mode) {
        linearLayout.removeAllViews();
        optionNameEditText.clear();
        optionPriceEditText.clear();
        optionIsPrecentageCheckbox.clear();
        optionIsDefaultCheckbox.clear();
        optionIsDiscountAbleCheckbox.clear();
        if (itemVariationCategoryOptions != null) {
            for (int j = 0; j < itemVariationCategoryOptions.size(); j++) {
                LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View v;
                // The Details tab uses the compact option layout, and the other tab uses the full
                // one.
                if(selected_tab.equalsIgnoreCase("Details")){
                     v = vi.inflate(R.layout.option_layout2, null);
                }else{
                     v = vi.inflate(R.layout.option_layout, null);
                }
                final EditText optionnameEditText = (EditText) v.findViewById(R.id.optionnameEditText);
                final EditText priceEditText = (EditText) v.findViewById(R.id.priceEditText);
                final CheckBox is_price_percantage = (CheckBox) v.findViewById(R.id.is_price_percantage);
                final CheckBox is_default = (CheckBox) v.findViewById(R.id.is_default);
                final CheckBox is_discountable = (CheckBox) v.findViewById(R.id.is_discountable);
                final ImageView delete_view = (ImageView) v.findViewById(R.id.delete_view);
                optionnameEditText.setText(itemVariationCategoryOptions.get(j).getName());
                priceEditText.setText(String.valueOf(itemVariationCategoryOptions.get(j).getPrice()));
                if (itemVariationCategoryOptions.get(j).getIs_default()) {
                    is_default.setChecked(true);
                }
                if (itemVariationCategoryOptions.get(j).getIs_price_pct()) {
                    is_price_percantage.setChecked(true);
                }
                if (itemVariationCategoryOptions.get(j).isIs_not_discountable()) {
                    is_discountable.setChecked(true);
                }
                final View finalAddView = v;
                final int finalJ = j;
                is_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Reads option finalJ, changes it, sets it back, and reattaches the list
                        // to the category, so the change reaches catalogItem through the shared
                        // lists.
                        ItemVariationCategoryOption updateCategory = itemVariationCategoryOptions.get(finalJ);
                        if (b) {
                            updateCategory.setIs_default(true);
                        } else {
                            updateCategory.setIs_default(false);
                        }
                        itemVariationCategoryOptions.set(finalJ, updateCategory);
                        ItemVariationCategory ItemVariationCategoryupdate = itemVariationCategories.get(category_position);
                        ItemVariationCategoryupdate.setOptions(itemVariationCategoryOptions);
                        itemVariationCategories.set(category_position, ItemVariationCategoryupdate);

                    }
                });

                is_price_percantage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        ItemVariationCategoryOption updateCategory = itemVariationCategoryOptions.get(finalJ);
                        if (b) {
                            updateCategory.setIs_price_pct(true);
                        } else {
                            updateCategory.setIs_price_pct(false);
                        }
                        itemVariationCategoryOptions.set(finalJ, updateCategory);
                        ItemVariationCategory ItemVariationCategoryupdate = itemVariationCategories.get(category_position);
                        ItemVariationCategoryupdate.setOptions(itemVariationCategoryOptions);
                        itemVariationCategories.set(category_position, ItemVariationCategoryupdate);

                    }
                });

                is_discountable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        ItemVariationCategoryOption updateCategory = itemVariationCategoryOptions.get(finalJ);
                        if (b) {
                            updateCategory.setIs_not_discountable(true);
                        } else {
                            updateCategory.setIs_not_discountable(false);
                        }
                        itemVariationCategoryOptions.set(finalJ, updateCategory);
                        ItemVariationCategory ItemVariationCategoryupdate = itemVariationCategories.get(category_position);
                        ItemVariationCategoryupdate.setOptions(itemVariationCategoryOptions);
                        itemVariationCategories.set(category_position, ItemVariationCategoryupdate);

                    }
                });


                optionnameEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Editing the name also parses the price field again, so both values stay
                        // in step. An empty price or a lone "." counts as 0.0.
                        ItemVariationCategoryOption updateCategory = itemVariationCategoryOptions.get(finalJ);
                        updateCategory.setName(s.toString());
                        if (priceEditText.getText().toString().equalsIgnoreCase("") || priceEditText.getText().toString().equals(".")) {
                            updateCategory.setPrice(0.0);
                        } else {
                            updateCategory.setPrice(Double.parseDouble(priceEditText.getText().toString()));
                        }
                        itemVariationCategoryOptions.set(finalJ, updateCategory);
                        ItemVariationCategory ItemVariationCategoryupdate = itemVariationCategories.get(category_position);
                        ItemVariationCategoryupdate.setOptions(itemVariationCategoryOptions);
                        itemVariationCategories.set(category_position, ItemVariationCategoryupdate);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                priceEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Editing the price also copies the name field, keeping the two stored
                        // values in step. An empty price or a lone "." becomes 0.0.
                        ItemVariationCategoryOption updateCategory = itemVariationCategoryOptions.get(finalJ);
                        updateCategory.setName(optionnameEditText.getText().toString());
                        if (s.toString().equalsIgnoreCase("") || s.toString().equals(".")) {
                            updateCategory.setPrice(0.0);
                        } else {
                            updateCategory.setPrice(Double.parseDouble(s.toString()));
                        }
                        itemVariationCategoryOptions.set(finalJ, updateCategory);
                        ItemVariationCategory ItemVariationCategoryupdate = itemVariationCategories.get(category_position);
                        ItemVariationCategoryupdate.setOptions(itemVariationCategoryOptions);
                        itemVariationCategories.set(category_position, ItemVariationCategoryupdate);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                final int finalJ1 = j;
                // Removes the row view, refills the option widget lists, then drops option finalJ
                // and its widgets. It finally redraws in "edit" mode, so the remaining rows get
                // new positions. Example: with options A, B and C, deleting B leaves A and C, and
                // C's row moves to position 1.
                delete_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((LinearLayout) finalAddView.getParent()).removeView(finalAddView);
                        List<ItemVariationCategoryOption> optionslist = itemVariationCategory.getOptions();
                        refilterOptionsList(optionslist);
                        itemVariationCategoryOptions.remove(finalJ);
                        optionNameEditText.remove(finalJ1);
                        optionPriceEditText.remove(finalJ1);
                        optionIsDefaultCheckbox.remove(finalJ1);
                        optionIsDiscountAbleCheckbox.remove(finalJ1);
                        optionIsPrecentageCheckbox.remove(finalJ1);
                        itemVariationCategory.setOptions(itemVariationCategoryOptions);
                        itemVariationCategories.set(category_position, itemVariationCategory);
                        // Assumes the item's variations exist, since this category was read from
                        // them.
                        catalogItem.getVariations().setCategories(itemVariationCategories);
                        AddOptions(catalogItem.getVariations().getCategories(), itemVariationCategory, category_position, linearLayout, itemVariationCategoryOptions, "edit");
                    }
                });
                optionNameEditText.add(optionnameEditText);
                optionPriceEditText.add(priceEditText);
                optionIsDefaultCheckbox.add(is_default);
                optionIsDiscountAbleCheckbox.add(is_discountable);
                optionIsPrecentageCheckbox.add(is_price_percantage);
                linearLayout.addView(v);
            }

        } else {
            if (mode.equalsIgnoreCase("add")) {
                LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v;
                if(selected_tab.equalsIgnoreCase("Details")){
                    v = vi.inflate(R.layout.option_layout2, null);
                }else{
                    v = vi.inflate(R.layout.option_layout, null);
                }
                EditText optionnameEditText = (EditText) v.findViewById(R.id.optionnameEditText);
                EditText priceEditText = (EditText) v.findViewById(R.id.priceEditText);
                CheckBox is_price_percantage = (CheckBox) v.findViewById(R.id.is_price_percantage);
                CheckBox is_default = (CheckBox) v.findViewById(R.id.is_default);
                CheckBox is_discountable = (CheckBox) v.findViewById(R.id.is_discountable);
                ImageView delete_view = (ImageView) v.findViewById(R.id.delete_view);
                final View finalAddView = v;
                // Deleting the blank add-mode row drops entry 0 of each option widget list, which
                // is the row's only entry. The category's options are left as they were.
                delete_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((LinearLayout) finalAddView.getParent()).removeView(finalAddView);
                        optionNameEditText.remove(0);
                        optionPriceEditText.remove(0);
                        optionIsDefaultCheckbox.remove(0);
                        optionIsDiscountAbleCheckbox.remove(0);
                        optionIsPrecentageCheckbox.remove(0);
                        itemVariationCategory.setOptions(itemVariationCategoryOptions);
                        itemVariationCategories.set(category_position, itemVariationCategory);
                        catalogItem.getVariations().setCategories(itemVariationCategories);
                    }
                });
                optionNameEditText.add(optionnameEditText);
                optionPriceEditText.add(priceEditText);
                optionIsDefaultCheckbox.add(is_default);
                optionIsDiscountAbleCheckbox.add(is_discountable);
                optionIsPrecentageCheckbox.add(is_price_percantage);
                linearLayout.addView(v);
            }
        }
    }

    /**
     * Clears the five option widget lists, then refills them with newly inflated rows, one for
     * each option. These rows are never added to a layout.
     */
    private void refilterOptionsList(List<ItemVariationCategoryOption> optionslist) {
        optionNameEditText.clear();
        optionPriceEditText.clear();
        optionIsDiscountAbleCheckbox.clear();
        optionIsPrecentageCheckbox.clear();
        optionIsDefaultCheckbox.clear();
        if (optionslist != null) {
            for (int j = 0; j < optionslist.size(); j++) {
                LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v;
                if(selected_tab.equalsIgnoreCase("Details")){
                    v = vi.inflate(R.layout.option_layout2, null);
                }else{
                    v = vi.inflate(R.layout.option_layout, null);
                }
                final EditText optionnameEditText = (EditText) v.findViewById(R.id.optionnameEditText);
                final EditText priceEditText = (EditText) v.findViewById(R.id.priceEditText);
                final CheckBox is_price_percantage = (CheckBox) v.findViewById(R.id.is_price_percantage);
                final CheckBox is_default = (CheckBox) v.findViewById(R.id.is_default);
                final CheckBox is_discountable = (CheckBox) v.findViewById(R.id.is_discountable);
                final ImageView delete_view = (ImageView) v.findViewById(R.id.delete_view);
                optionNameEditText.add(optionnameEditText);
                optionPriceEditText.add(priceEditText);
                optionIsDefaultCheckbox.add(is_default);
                optionIsDiscountAbleCheckbox.add(is_discountable);
                optionIsPrecentageCheckbox.add(is_price_percantage);
            }
        }
    }

    /**
     * Rebuilds all seven weekday rows. Days that are checked in timingCheckboxes come back checked
     * with the given times, and all others come back unchecked with their spinners disabled.
     * timingCheckboxes still points to the previous rows' checkboxes, which show the same checked
     * state as the new rows.
     */
    private void ReloadTimingView(String open_time,String close_time) {
        timming_inner_layout.removeAllViews();
        for (int i=0;i<weeklist.size();i++) {

                LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = vi.inflate(R.layout.timmingview, null);
                final CheckBox checkboxS = (CheckBox) v.findViewById(R.id.checkboxs1);
                Spinner open_spinner = (Spinner) v.findViewById(R.id.open_spinner);
                Spinner close_spinner = (Spinner) v.findViewById(R.id.close_spinner);
                TextView apply_btn = (TextView) v.findViewById(R.id.apply_btn);
                RelativeLayout four_rv = (RelativeLayout) v.findViewById(R.id.four_rv);
                four_rv.setVisibility(View.GONE);
                checkboxS.setText(weeklist.get(i));
                List<String> timingArray=CommonFunctions.getTimingArray();
                ArrayAdapter<String> openAdapter = new ArrayAdapter<String>(EditItemScreen.this, R.layout.spinner_view, R.id.textmain, timingArray);
                openAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown);
                open_spinner.setAdapter(openAdapter);
                ArrayAdapter<String> closeAdapter = new ArrayAdapter<String>(EditItemScreen.this, R.layout.spinner_view, R.id.textmain, timingArray);
                closeAdapter.setDropDownViewResource(R.layout.spinner_view_dropdown);
                close_spinner.setAdapter(closeAdapter);
                // Matches days by their checkbox text. The new row is checked before its listener
                // is attached, so checking it here does not run the listener.
                for(int m=0;m<timingCheckboxes.size();m++){
                    if(timingCheckboxes.get(m).isChecked() && checkboxS.getText().toString().equalsIgnoreCase(timingCheckboxes.get(m).getText().toString())){
                        checkboxS.setChecked(true);
                        open_spinner.setSelection(openAdapter.getPosition(open_time));
                        close_spinner.setSelection(closeAdapter.getPosition(close_time));
                        four_rv.setVisibility(View.VISIBLE);
                        apply_btn.setVisibility(View.VISIBLE);
                        open_spinner.setEnabled(true);
                        close_spinner.setEnabled(true);
                        timingOpenSpinner.set(m,open_spinner);
                        tinmingCloseSpinner.set(m,close_spinner);
                        break;
                    }
                }
                if(checkboxS.isChecked()){
                    open_spinner.setEnabled(true);
                    close_spinner.setEnabled(true);
                }else{
                    open_spinner.setEnabled(false);
                    close_spinner.setEnabled(false);
                }
            final int finalI = i;
            checkboxS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b){
                            four_rv.setVisibility(View.VISIBLE);
                            // Checking a day in the rebuilt rows removes that day's saved entry
                            // from existingDays and timinghashmap together, so the two lists stay
                            // lined up.
                            if(existingDays!=null) {
                                int positionDays = existingDays.indexOf(checkboxS.getText().toString().toLowerCase());
                                if(positionDays>=0) {
                                    existingDays.remove(positionDays);
                                    timinghashmap.remove(positionDays);
                                }
                            }
                            for (int j=0; j<timingOpenSpinner.size();j++){
                                if(j== finalI) {
                                    checkboxS.setChecked(true);
                                    timingCheckboxes.set(j, checkboxS);
                                    timingOpenSpinner.set(j,open_spinner);
                                    tinmingCloseSpinner.set(j,close_spinner);
                                    open_spinner.setEnabled(true);
                                    close_spinner.setEnabled(true);
                                    apply_btn.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            four_rv.setVisibility(View.GONE);
                            for (int j=0; j<timingOpenSpinner.size();j++){
                                if(j== finalI) {
                                    checkboxS.setChecked(false);
                                    timingCheckboxes.set(j, checkboxS);
                                    open_spinner.setSelection(0);
                                    close_spinner.setSelection(0);
                                    timingOpenSpinner.set(j,open_spinner);
                                    tinmingCloseSpinner.set(j,close_spinner);
                                    open_spinner.setEnabled(false);
                                    close_spinner.setEnabled(false);
                                }
                            }
                        }
                    }
                });
                // Each rebuilt row can apply its own times in the same way, so the days checked at
                // that moment all receive them.
                apply_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String open_time=open_spinner.getSelectedItem().toString();
                        String close_time=close_spinner.getSelectedItem().toString();
                        ReloadTimingView(open_time,close_time);
                    }
                });
            timming_inner_layout.addView(v);
        }
    }


    /**
     * Reads each size row's name, price and two checkboxes, then replaces the item's sizes with
     * new ItemSize objects built from those values. An empty price or a lone "." becomes 0.0.
     * Example: rows ("Small", "2.5") and ("Large", "") give prices 2.5 and 0.0. With no rows, the
     * item gets an empty size list.
     */
    private void GetSizeValues() {
        sizeNameList.clear();
        for (EditText editText : sizeNameEditTextList) {
            Log.d("name:", editText.getText().toString());
            sizeNameList.add(editText.getText().toString());
        }

        sizePriceList.clear();
        for (EditText editText : sizePriceEditTextList) {
            Log.d("price:", editText.getText().toString());
            sizePriceList.add(editText.getText().toString());
        }

        sizeIsDefaultList.clear();
        for (CheckBox checkBox : sizeIsDefaultButtonList) {
            Log.d("is default:", checkBox.isChecked() + "");
            sizeIsDefaultList.add(checkBox.isChecked());
        }

        sizeIsNonDiscountList.clear();
        for (CheckBox checkBox : sizeIsNonDiscountButtonList) {
            Log.d("is discount:", checkBox.isChecked() + "");
            sizeIsNonDiscountList.add(checkBox.isChecked());
        }

        ItemVariations itemVariations=catalogItem.getVariations();
        ItemSize itemSize;
        List<ItemSize> list=new ArrayList<>();
        for(int i=0;i<sizeNameList.size();i++){
            itemSize=new ItemSize();
            itemSize.setName(sizeNameList.get(i));
            itemSize.setPrice(sizePriceList.get(i).equalsIgnoreCase("") || sizePriceList.get(i).equals(".") ? 0.0 : Double.parseDouble(sizePriceList.get(i)));
            itemSize.setIs_default(sizeIsDefaultList.get(i));
            itemSize.setIs_not_discountable(sizeIsNonDiscountList.get(i));
            list.add(itemSize);
        }
        if(itemVariations!=null) {
            itemVariations.setSizes(list);
            catalogItem.setVariations(itemVariations);
        }else{
            itemVariations=new ItemVariations();
            itemVariations.setSizes(list);
            catalogItem.setVariations(itemVariations);
        }
    }

    /**
     * Splits the comma-separated date text into the item's open dates. Empty text sets the item's
     * dates to null, so no dates are sent.
     */
    private void GetDates() {
        if(!date_textview.getText().toString().equalsIgnoreCase("")){
            String[] dates_array = date_textview.getText().toString().split(",");
            List<String> datelist = new ArrayList<String>();
            for(int i=0;i<dates_array.length;i++){
             datelist.add(dates_array[i]);
            }
            DateModel dateModel=new DateModel();
            dateModel.setOpen_dates(datelist);
            catalogItem.setDates(dateModel);
            Log.e("dates",""+catalogItem);
        }else{
            catalogItem.setDates(null);
        }
    }

    /**
     * Builds {"open_timings":{"monday":{"start_time":..,"end_time":..},...}} from the checked
     * rows, using each checkbox's text in lowercase as the day key. If no day is checked, timings
     * are set to null. UpdateCatalogItem reads this same string back, and InterchangeCatalogItem
     * reshapes it for sending.
     */
    private void GetTimingvalue() throws JSONException {
        finalTimingCheckbox.clear();
        for(CheckBox checkBox:timingCheckboxes){
            finalTimingCheckbox.add(checkBox.isChecked());
            finalDayTiming.add(checkBox.getText().toString());
        }
        finalOpenTiming.clear();
        for(Spinner spinner:timingOpenSpinner){
            finalOpenTiming.add(spinner.getSelectedItem().toString());
        }
        finalCloseTiming.clear();
        for(Spinner spinner:tinmingCloseSpinner){
            finalCloseTiming.add(spinner.getSelectedItem().toString());
        }
        JSONObject jsonObject=new JSONObject();
        // Position i must match across the checkbox, open, close and day lists. AddTimmingview
        // adds them together and ReloadTimingView replaces them in place, which keeps them lined
        // up.
        for(int i=0;i<finalTimingCheckbox.size();i++){
            if(finalTimingCheckbox.get(i)){
                    JSONObject open_timings=new JSONObject();
                    open_timings.put("start_time",finalOpenTiming.get(i));
                    open_timings.put("end_time",finalCloseTiming.get(i));
                    jsonObject.put(finalDayTiming.get(i).toLowerCase(),open_timings);
            }
        }
        if(jsonObject.length()!=0) {
            JSONObject open_timings = new JSONObject();
            open_timings.put("open_timings", jsonObject);
            catalogItem.setTimings(open_timings.toString());
        }else{
            catalogItem.setTimings(null);
        }
    }

    /**
     * Context that the async tasks use for their work.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void OnPreExecute() {
        // Shows the progress dialog only for requests started with isShowloader set to true.
        if (isShowloader)
        AppCommonFunctions.showDialog(mActivity);
    }

    /**
     * Sends each reply to its handler by matching the operation path it was started with.
     */
    @Override
    public void OnPostExecute(String operationPath, JSONObject jsonObject) {
        if (operationPath.equalsIgnoreCase("/mart/api/execute?op=ItemCategory.GetAllItemCategories")) {
            try {
                if (jsonObject.getBoolean("success")) {

                    // Builds the item-category spinner with a "Select" placeholder at position 0
                    // (id 0), then each category from "data". So spinner position p matches
                    // item_categoriesArrayList position p.
                    item_categoriesArrayList = new ArrayList<Item_categories>();
                    item_categoriesNameList = new ArrayList<String>();
                    Item_categories item_categories2=new Item_categories();
                    item_categories2.setItem_category_id(0);
                    item_categories2.setStatus(0);
                    item_categories2.setName("Select "+CartHelper.applyItemCategoryLabel("@ItemCategorie",mActivity));
                    item_categoriesArrayList.add(item_categories2);
                    item_categoriesNameList.add("Select "+CartHelper.applyItemCategoryLabel("@ItemCategorie",mActivity));
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        int item_category_id = obj.getInt("item_category_id");
                        int status = obj.getInt("status");
                        String name = obj.getString("name");

                        Item_categories item_categories=new Item_categories();
                        item_categories.setItem_category_id(item_category_id);
                        item_categories.setStatus(status);
                        item_categories.setName(name);

                        item_categoriesArrayList.add(item_categories);
                        item_categoriesNameList.add(name);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_view, R.id.textmain, item_categoriesNameList);
                    adapter.setDropDownViewResource(R.layout.spinner_view_dropdown);
                    item_category_spinner.setAdapter(adapter);

                } else {
                    if(jsonObject.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                    }else{
                        CommonFunctions.showToast(mActivity, "No item_categories in the list.");
                    }
                }
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity,""+e.getMessage());
                AppCommonFunctions.dismissDialog();
            }
            // The catalog load starts whether the category reply succeeded, failed or threw, so
            // the screen always moves on to setValues.
            getCatalogs();
        }else if (operationPath.equalsIgnoreCase("/mart/api/execute?op=Catalog.GetAllCatalogs")) {
            // End of the load chain, so the dialog is closed and turned off for later replies.
            isShowloader=false;
            AppCommonFunctions.dismissDialog();
            try {
                if (jsonObject.getBoolean("success")) {
                    item_catalogArrayList = new ArrayList<Catalog>();
                    item_catalogNameList = new ArrayList<String>();
                    Catalog catalog1 = new Catalog();
                    catalog1.setCatalog_id(0);
                    catalog1.setName("Select " + CartHelper.applyCatalogLabel("@Catalog", mActivity));
                    catalog1.setStatus("0");
                    item_catalogArrayList.add(catalog1);
                    item_catalogNameList.add("Select " + CartHelper.applyCatalogLabel("@Catalog", mActivity));
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // The catalog id arrives as text and is parsed. Text that is not a number
                        // throws, and the catch below then skips setValues.
                        String catalog_id = obj.getString("catalog_id");
                        String status = obj.getString("status");
                        String name = obj.getString("name");
                        Catalog catalog = new Catalog();
                        catalog.setCatalog_id(Integer.parseInt(catalog_id));
                        catalog.setName(name);
                        catalog.setStatus(status);
                        item_catalogArrayList.add(catalog);
                        item_catalogNameList.add(name);
                    }
                    // setupMenuSpinner adds its own id-0 entry, so this placeholder is not passed on.
                    item_catalogArrayList.remove(0);
                    setupMenuSpinner(item_catalogArrayList);
                } else {
                    if (jsonObject.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "No item_categories in the list.");
                    }
                }
                // Runs even when the reply reports failure, so the edit form is still filled from
                // the stored item.
                setValues();
            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }else if (operationPath.equalsIgnoreCase("/mart/api/execute?op=Partner.UpdateStoreCatalogItem")) {
            try {
                AppCommonFunctions.dismissDialog();
                IsItemSubmit=false;
                // Reading "success" with getString turns a JSON true into the text "true", so a
                // boolean or a string value both pass this check.
                if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                    // Marks the detail screen for a fresh load, opens the store's list view, and
                    // closes this screen.
                    SharedPrefrencesHelper.setIsDetailFirstCall(true, mActivity);
                    startActivity(new Intent(mActivity, MenuScreen.class)
                            .putExtra("storeID", String.valueOf(catalogItem.getStore_id())).putExtra("key","list"));
                    finish();
                    if(key.equalsIgnoreCase("edit")){
                        CommonFunctions.showToast(mActivity,"Item updated successfully");
                    }else{
                        // After a successful add, the static selection and the item are cleared,
                        // so the next add starts empty.
                        catalogItem=null;
                        dish_name="";
                        dish_id="0";
                        catalog_name="";
                        catalog_id=0;
                        section_name="";
                        section_id=0;
                        image_str="";
                        ItemCatalogAdapter.selected_position=-1;
                        CommonFunctions.showToast(mActivity,"Item added successfully");
                    }
                } else {
                    if (jsonObject.has("message")) {
                        CommonFunctions.showToast(mActivity, "" + jsonObject.getString("message"));
                    } else {
                        CommonFunctions.showToast(mActivity, "Item not updated successfully");
                    }
                }

            } catch (Exception e) {
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }

    }

    /**
     * Second load in the chain. isShowloader is still true from getCategory, so the dialog appears
     * again.
     */
    private void getCatalogs(){
        Hashtable<String, String> outerParams = new Hashtable<String, String>();
        outerParams= CartHelper.getDefaultParameters(mActivity);
        CommonAsyncTask commonAsyncTask = new CommonAsyncTask(null, outerParams,
                "/mart/api/execute?op=Catalog.GetAllCatalogs", AppConstants.AppBaseURL, this);
        commonAsyncTask.execute();
    }

    /**
     * Any request failure closes the dialog and shows the message. The load chain stops there, so
     * setValues does not run.
     */
    @Override
    public void OnErrorMessage(String errorMessage) {
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity,""+errorMessage);
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    /**
     * Copies the two toggles into the static 0/1 flags that submit writes to the item.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {

            case R.id.activate_toggle:
            if (b) {
                active_status = 1;
            } else {
                active_status = 0;
            }
            break;
            case R.id.discountable_toggle:
                if (b) {
                    is_discountable = 1;
                }else {
                    is_discountable = 0;
                }
            break;

        }
    }


    /**
     * Redraws the size rows, the category rows with their options, and then the timing rows from
     * the item. Row listeners change the same objects held in the item's lists, so typing updates
     * the model directly. A null size or category list leaves the rows already shown in place.
     */
    public void UpdateCatalogItem(CatalogItem catalogItem) {
        if (catalogItem.getVariations() != null) {
            ItemVariations itemVariations = catalogItem.getVariations();
            List<ItemSize> sizeitem = itemVariations.getSizes();
            List<ItemVariationCategory> itemVariationCategories = itemVariations.getCategories();

            if (sizeitem != null) {
                sizes_layout.removeAllViews();
                sizeNameEditTextList.clear();
                sizePriceEditTextList.clear();
                sizeIsDefaultButtonList.clear();
                sizeIsNonDiscountButtonList.clear();
                if (sizeitem != null) {
                    for (int k = 0; k < sizeitem.size(); k++) {
                        LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v;
                        // The Details tab uses the compact size layout, and the other tab uses the
                        // full one.
                        if(selected_tab.equalsIgnoreCase("Details")){
                             v = vi.inflate(R.layout.sizeviewlayout2, null);
                        }else {
                             v = vi.inflate(R.layout.size_view, null);
                        }
                        ImageView delete_view=(ImageView)v.findViewById(R.id.delete_view);
                        EditText nameEditText = (EditText) v.findViewById(R.id.nameEditText);
                        EditText priceEditText = (EditText) v.findViewById(R.id.priceEditText);
                        CheckBox default_toggle = (CheckBox) v.findViewById(R.id.default_toggle);
                        CheckBox discount_toggle = (CheckBox) v.findViewById(R.id.discount_toggle);
                        nameEditText.setText(sizeitem.get(k).getName());
                        priceEditText.setText(String.valueOf(sizeitem.get(k).getPrice()));
                        if (sizeitem.get(k).is_default()) {
                            default_toggle.setChecked(true);
                        }
                        if (sizeitem.get(k).isIs_not_discountable()) {
                            discount_toggle.setChecked(true);
                        }

                        // This is the item's own size list, not a copy, so changes made through it
                        // reach catalogItem without another setSizes call.
                        final List<ItemSize> sizes=sizeitem;
                        final int finalK = k;
                        default_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                ItemSize updateItem = sizes.get(finalK);
                                if (b) {
                                    updateItem.setIs_default(true);
                                } else {
                                    updateItem.setIs_default(false);
                                }
                                sizes.set(finalK, updateItem);

                            }
                        });

                        discount_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                ItemSize updateItem = sizes.get(finalK);
                                if (b) {
                                    updateItem.setIs_not_discountable(true);
                                } else {
                                    updateItem.setIs_not_discountable(false);
                                }
                                sizes.set(finalK, updateItem);

                            }
                        });

                        nameEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Changing the name also parses the price field again, so both are
                                // stored together. An empty price or a lone "." becomes 0.0.
                                ItemSize optionsList = sizes.get(finalK);
                                optionsList.setName(s.toString());
                                if (priceEditText.getText().toString().equalsIgnoreCase("") || priceEditText.getText().toString().equals(".")) {
                                    optionsList.setPrice(0.0);
                                } else {
                                    optionsList.setPrice(Double.parseDouble(priceEditText.getText().toString()));
                                }
                                sizes.set(finalK, optionsList);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        priceEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                ItemSize optionsList = sizes.get(finalK);
                                optionsList.setName(nameEditText.getText().toString());
                                if (s.toString().equalsIgnoreCase("") || s.toString().equals(".")) {
                                    optionsList.setPrice(0.0);
                                } else {
                                    optionsList.setPrice(Double.parseDouble(s.toString()));
                                }
                                sizes.set(finalK, optionsList);

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        final View finalAddView = v;
                        // Removes size finalK and its four widgets, then redraws everything so the
                        // remaining rows get new positions. Example: deleting the first of three
                        // sizes leaves two rows, now at positions 0 and 1.
                        delete_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((LinearLayout) finalAddView.getParent()).removeView(finalAddView);
                                sizes.remove(finalK);
                                sizeNameEditTextList.remove(finalK);
                                sizePriceEditTextList.remove(finalK);
                                sizeIsDefaultButtonList.remove(finalK);
                                sizeIsNonDiscountButtonList.remove(finalK);
                                ItemVariations itemVariations1 = catalogItem.getVariations();
                                itemVariations1.setSizes(sizes);
                                catalogItem.setVariations(itemVariations1);
                                UpdateCatalogItem(catalogItem);
                            }
                        });
                        sizeNameEditTextList.add(nameEditText);
                        sizePriceEditTextList.add(priceEditText);
                        sizeIsDefaultButtonList.add(default_toggle);
                        sizeIsNonDiscountButtonList.add(discount_toggle);
                        sizes_layout.addView(v);
                    }
                }
            }
            if (itemVariationCategories != null) {

                catgory_layout.removeAllViews();
                caegoryNameEdittextList.clear();
                caegorySpinnerList.clear();
                caegoryIsrequiredToggleList.clear();
                caegoryIsdiscountToggleList.clear();

                for (int k = 0; k < itemVariationCategories.size(); k++) {
                    LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View catgoryaddView = vi.inflate(R.layout.category_layout, null);
                    TextView add_option = (TextView) catgoryaddView.findViewById(R.id.add_option);
                    // The field is replaced on each pass of the loop. Its value is also saved in
                    // finalCategoryNameEditText, so each add-option button checks its own
                    // category's name.
                    categorynameEditText = (EditText) catgoryaddView.findViewById(R.id.nameEditText);
                    CheckBox is_required_Toggle = (CheckBox) catgoryaddView.findViewById(R.id.is_required_Toggle);
                    CheckBox is_discount_Toggle = (CheckBox) catgoryaddView.findViewById(R.id.is_discount_Toggle);
                    final LinearLayout option_layout = (LinearLayout) catgoryaddView.findViewById(R.id.option_layout);
                    ImageView delete_view = (ImageView) catgoryaddView.findViewById(R.id.delete_vieww);

                    Spinner type_spinner = (Spinner) catgoryaddView.findViewById(R.id.type_spinner);

                    List<String> spnList = new ArrayList<String>();
                    spnList.add("Checkboxes (Choose several)");
                    spnList.add("Dropdown (Choose one)");
                    spnList.add("Radio (Choose one)");

                    categorynameEditText.setText(itemVariationCategories.get(k).getName());
                    if (itemVariationCategories.get(k).isRequired()) {
                        is_required_Toggle.setChecked(true);
                    }
                    if (itemVariationCategories.get(k).isIs_not_discountable()) {
                        is_discount_Toggle.setChecked(true);
                    }


                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditItemScreen.this, R.layout.spinner_view, R.id.textmain, spnList);
                    adapter.setDropDownViewResource(R.layout.spinner_view_dropdown);
                    type_spinner.setAdapter(adapter);
                    // "checkbox" selects the first entry and any other display type selects the
                    // Radio entry. Since Dropdown and Radio are both stored as "radio", a saved
                    // category never opens on Dropdown.
                    type_spinner.setSelection("checkbox".equalsIgnoreCase(itemVariationCategories.get(k).getDisplay_type()) ? 0 : 2);
                    final int finalK1 = k;
                    is_required_Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            ItemVariationCategory updateCategory = itemVariationCategories.get(finalK1);
                            if (b) {
                                updateCategory.setRequired(true);
                            } else {
                                updateCategory.setRequired(false);
                            }
                            itemVariationCategories.set(finalK1, updateCategory);

                        }
                    });

                    is_discount_Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            ItemVariationCategory updateCategory = itemVariationCategories.get(finalK1);
                            if (b) {
                                updateCategory.setIs_not_discountable(true);
                            } else {
                                updateCategory.setIs_not_discountable(false);
                            }
                            itemVariationCategories.set(finalK1, updateCategory);

                        }
                    });

                    categorynameEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            ItemVariationCategory updateCategory = itemVariationCategories.get(finalK1);
                            updateCategory.setName(s.toString());
                            itemVariationCategories.set(finalK1, updateCategory);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            ItemVariationCategory updateCategory = itemVariationCategories.get(finalK1);
                            // Maps the chosen text to the stored display type: Checkboxes becomes
                            // "checkbox", and anything else becomes "radio".
                            if (type_spinner.getSelectedItem().toString().contains("Checkboxes")) {
                                updateCategory.setDisplay_type("checkbox");
                            } else if (type_spinner.getSelectedItem().toString().contains("Dropdown")) {
                                updateCategory.setDisplay_type("radio");
                            } else if (type_spinner.getSelectedItem().toString().contains("Radio")) {
                                updateCategory.setDisplay_type("radio");
                            } else {
                                updateCategory.setDisplay_type("radio");
                            }
                            itemVariationCategories.set(finalK1, updateCategory);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // Draws the category's option rows. A category with no options is drawn in
                    // "edit" mode and so shows none.
                    if (itemVariationCategories.get(k).getOptions() != null) {
                        ItemVariationCategory itemVariationCat = itemVariationCategories.get(k);
                        List<ItemVariationCategoryOption> itemVariationCategoryOptions = itemVariationCategories.get(k).getOptions();
                        AddOptions(itemVariationCategories, itemVariationCat, k, option_layout, itemVariationCategoryOptions, "edit");
                    } else {
                        AddOptions(itemVariationCategories, itemVariationCategories.get(k), k, option_layout, null, "edit");
                    }

                    final int finalK2 = k;
                    final EditText finalCategoryNameEditText = categorynameEditText;
                    // A category needs a name before options can be added. A blank option with
                    // price 0.0 is added to its list, or to a new list if it has none, and the
                    // rows are redrawn in "add" mode.
                    add_option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (finalCategoryNameEditText.getText().toString().equalsIgnoreCase("")) {
                                CommonFunctions.showToast(mActivity, "Enter category name");
                                return;
                            } else {
                                List<ItemVariationCategoryOption> itemVariationCategoryOptions2 = itemVariationCategories.get(finalK2).getOptions();
                                ItemVariationCategoryOption itemVariationCategoryOption1 = new ItemVariationCategoryOption();
                                itemVariationCategoryOption1.setIs_default(false);
                                itemVariationCategoryOption1.setIs_price_pct(false);
                                itemVariationCategoryOption1.setIs_not_discountable(false);
                                itemVariationCategoryOption1.setName("");
                                itemVariationCategoryOption1.setPrice(0.0);
                                itemVariationCategoryOption1.setPrice_formatted(0.0);
                                if (itemVariationCategoryOptions2 == null) {
                                    itemVariationCategoryOptions2 = new ArrayList<ItemVariationCategoryOption>();
                                    itemVariationCategoryOptions2.add(itemVariationCategoryOption1);
                                } else {
                                    itemVariationCategoryOptions2.add(itemVariationCategoryOption1);
                                }
                                AddOptions(itemVariationCategories, itemVariationCategories.get(finalK2), finalK2, option_layout, itemVariationCategoryOptions2, "add");
                            }
                        }
                    });

                    final View finalAddView2 = catgoryaddView;
                    // Removes category finalK and its widgets, then redraws, so the remaining
                    // categories get new positions.
                    delete_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((LinearLayout) finalAddView2.getParent()).removeView(finalAddView2);
                            itemVariationCategories.remove(finalK2);
                            caegoryNameEdittextList.remove(finalK2);
                            caegorySpinnerList.remove(finalK2);
                            caegoryIsrequiredToggleList.remove(finalK2);
                            caegoryIsdiscountToggleList.remove(finalK2);
                            ItemVariations itemVariations1 = catalogItem.getVariations();
                            itemVariations1.setCategories(itemVariationCategories);
                            catalogItem.setVariations(itemVariations1);
                            UpdateCatalogItem(catalogItem);
                        }
                    });


                    caegoryNameEdittextList.add(categorynameEditText);
                    caegorySpinnerList.add(type_spinner);
                    caegoryIsrequiredToggleList.add(is_required_Toggle);
                    caegoryIsdiscountToggleList.add(is_discount_Toggle);
                    catgory_layout.addView(catgoryaddView);
                }
            }
        }

        // Parses the saved timings back into existingDays and timinghashmap, in the key order
        // JSONObject gives. Example: {"open_timings":{"monday":{"start_time":"A","end_time":"B"}}}
        // gives ["monday"] and one range from A to B. Malformed JSON is only printed, and the
        // timing rows are not rebuilt.
        if(!CommonFunctions.isNullValue(catalogItem.getTimings())) {
            try {
                JSONObject opnTimings=new JSONObject(catalogItem.getTimings());
                JSONObject days=opnTimings.getJSONObject("open_timings");
                timinghashmap.clear();
                existingDays=new ArrayList<>();
                Iterator<String> daysList=days.keys();
                    while (daysList.hasNext()) {
                        String dayName=daysList.next();
                        Object object = days.get(dayName);
                        String timings = object.toString();
                        JSONObject obj = new JSONObject(timings);
                        TimeRange tr=new TimeRange();
                        tr.setEnd_time(obj.getString("end_time"));
                        tr.setStart_time(obj.getString("start_time"));
                        ItemTimings it=new ItemTimings();
                        it.setDay(dayName);
                        it.setOpen_timings(tr);
                        timinghashmap.add(it);
                        existingDays.add(dayName);
                    }


               if(!IsItemSubmit) {
                   AddTimmingview();
               }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
        // With no saved timings, the seven rows are still built, unchecked and with nothing filled
        // in, except while a submit is in progress.
        if(!IsItemSubmit) {
            AddTimmingview();
        }

        }
    }

    /**
     * The tab text is "Details" or "Timings", the labels set in setupTabLayout.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setCurrentLayout(tab.getText().toString());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Choosing the "Select" placeholder clears dish_name and sets dish_id to "0". Any other choice
     * finds the category id by name.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.item_category_spinner:
                dish_name=item_category_spinner.getSelectedItem().toString();
                if(dish_name.equalsIgnoreCase("Select "+CartHelper.applyItemCategoryLabel("@ItemCategorie",mActivity))){
                    dish_name="";
                    dish_id="0";
                }else{
                    getDishId(0,dish_name);
                }
            break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Asks for storage permission on every picture button click. The reply goes to
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);

    }

    /**
     * Two request codes arrive here. A storage grant opens the chooser, and a camera grant opens
     * the camera. Only the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseImageDialog();
            } else {
                Toast.makeText(mActivity, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        } else {
            if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();

                } else {
                    Toast.makeText(mActivity, "Permissions Denied to access Photos", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * A full-width sheet pinned to the bottom of the screen. Either choice closes it before moving
     * on.
     */
    private void chooseImageDialog() {
        final Dialog mBottomSheetDialog = new Dialog(mActivity, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(R.layout.choose_image);
        mBottomSheetDialog.setCancelable(true);
        LinearLayout galeryLayout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.gallery);
        LinearLayout cameraLayout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.camera);
        galeryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                getImageFromGallery();
            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                takePhoto();
            }
        });
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
    }

    /**
     * Picks an image from shared storage through a chooser. The result comes back to
     * onActivityResult with request code 1234.
     */
    private void getImageFromGallery() {
        try {

            Intent Gallery_Intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(
                    Intent.createChooser(Gallery_Intent, "Complete action using"),
                    1234);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePhoto() {
        requestPhotoPermissions();
    }

    /**
     * Without camera permission it asks for it, showing a toast first when Android advises
     * explaining why. With permission already granted, it opens the camera at once.
     */
    private void requestPhotoPermissions() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                Toast.makeText(mActivity, "Please grant permissions to change profile photo", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /**
     * The capture intent is given no output location, so the result comes back as a small bitmap
     * in the "data" extra, which onActivityResult reads. The temp file only decides whether the
     * camera is launched.
     */
    private void openCamera() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.e("Exception", "" + ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE);
            }
        }

    }

    private File mImageFile;

    /**
     * Creates an empty .jpg in the app's own Pictures folder, named after the item's owner id, and
     * keeps it in mImageFile.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "Android-" + catalogItem.getOwner_user_id();
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        // image_str keeps its earlier value until a capture result replaces it.
        mImageFile = imageFile;
        Log.e("Image Path", "" + imageFile.getAbsolutePath());
        return imageFile;
    }

    /**
     * resultCode is not checked. A cancelled pick leaves data null, so reading it throws; for the
     * gallery the inner catch shows that as a toast, and for the camera the outer catch prints it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {


            if (requestCode == 1234) {
                try {
                    Uri selectedImage = data.getData();
                    // The file path is what the image upload sends. getRealPathFromURI falls back
                    // to the URI's own path when the lookup fails.
                    image_str = getRealPathFromURI(selectedImage);

                    System.out.println("image" + image_str);

                    if (image_str != null) {

                        try {
                            itemImage.setVisibility(View.VISIBLE);
                            uploadImageBtn.setVisibility(View.GONE);
                            nextButton.setEnabled(true);
                            nextButton.setBackgroundResource(R.drawable.rounded_yellow);
                            Picasso.with(mActivity).load(selectedImage).into(itemImage);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    CommonFunctions.showToast(mActivity, "" + e.getMessage());
                }
            } else {
                if (requestCode == REQUEST_CAPTURE_IMAGE) {
                    // The camera's thumbnail is saved into the media store to get a content URI.
                    // That URI's file path becomes image_str, the file uploaded at submit.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    Uri tempUri = getImageUri(getApplicationContext(), photo);

                    File finalFile = new File(getRealPathFromURI2(tempUri));
                    image_str = finalFile.getAbsolutePath();
                    picture_name.setText(image_str);
                    try {
                        nextButton.setEnabled(true);
                        nextButton.setBackgroundResource(R.drawable.rounded_yellow);
                        itemImage.setVisibility(View.VISIBLE);
                        uploadImageBtn.setVisibility(View.GONE);
                        itemImage.setImageBitmap(photo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the bitmap into the shared image collection with the title "Title" and returns its
     * URI. If the insert fails and returns null, parsing that null throws.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the file path from the first row of the DATA column. The cursor is closed even when
     * reading fails.
     */
    public String getRealPathFromURI2(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        try {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        } finally {
            cursor.close();
        }
    }

    /**
     * Looks up the media file path through the activity's managed query. Any failure, including a
     * missing column, falls back to uri.getPath().
     */
    public String getRealPathFromURI(Uri uri) {

        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};

        try {
            android.database.Cursor cursor = mActivity.managedQuery(uri, proj, null, null, null);

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            System.out.println("column_index of selected image is:" + column_index);
            cursor.moveToFirst();

            path = cursor.getString(column_index);
            System.out.println("selected image path is:" + path);
        } catch (Exception e) {
            path = uri.getPath();
        }
        return path;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
    /**
     * Filters the section dropdown by the typed text and stores that text as section_name.
     * section_id is not changed here.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        filter(editable.toString().toLowerCase());
        section_name=editable.toString();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        }

        /**
         * Matches section names case-insensitively by substring, so an empty query matches every
         * entry, including the placeholder. Visibility is checked again after each entry, so the
         * last entry's check sets the final state from all matches. Example: "co" keeps "Coffee"
         * and "Cocoa".
         */
        private void filter(String toLowerCase) {
        ArrayList<StoreCatalogSection> filteredNames = new ArrayList<>();
            if(item_SectionArrayList!=null && item_SectionArrayList.size()>0) {
                for (StoreCatalogSection name : item_SectionArrayList) {
                    if (name.getName().toLowerCase().contains(toLowerCase.toLowerCase())) {
                        filteredNames.add(name);
                    }
                    if (filteredNames.size() > 0) {
                        if (isSectionOpen) {
                            section_recyclerview.setVisibility(View.VISIBLE);
                            sectionAdapter.filterList(filteredNames);
                        } else {
                            section_recyclerview.setVisibility(View.GONE);
                        }
                    } else {
                        section_recyclerview.setVisibility(View.GONE);
                    }
                }
            }
    }

    /**
     * Same filtering for catalogs. The id-0 entry has an empty name, so it matches only an empty
     * query.
     */
    private void filterMenu(String toLowerCase) {
        ArrayList<Catalog> filteredNames = new ArrayList<>();
        if(item_catalogArrayList!=null && item_catalogArrayList.size()>0) {
            for (Catalog name : item_catalogArrayList) {
                if (name.getName().toLowerCase().contains(toLowerCase.toLowerCase())) {
                    filteredNames.add(name);
                }
                if(filteredNames.size()>0){
                    if(isMenuOpen) {
                        menu_recyclerview.setVisibility(View.VISIBLE);
                        menuAdapter.filterList(filteredNames);
                    }else{
                        menu_recyclerview.setVisibility(View.GONE);
                    }
                }else{
                    menu_recyclerview.setVisibility(View.GONE);
                }
            }
        }
    }
}
