/*
 * Builds the about page's view, fills the site name from the stored platform settings, and fetches
 * the top-level store categories. The fetch uses CommonAsyncTask with this fragment as its
 * IAsyncTask callback. OnPreExecute shows a progress dialog, and OnPostExecute or OnErrorMessage
 * dismisses it. A successful reply is parsed into StoreCategory objects that feed
 * CategoryImageAdapter on the pager. A tap on the about text opens WebViewScreen.
 */
package tech.eltavel.mart.android.app.user.MVC.View.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Controller.IAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Controller.ParserHelper;
import tech.eltavel.mart.android.app.common.MVC.Controller.asyncTask.ComonAsyncTaskFiles.CommonAsyncTask;
import tech.eltavel.mart.android.app.common.MVC.Model.Platform.PlatformSettings;
import tech.eltavel.mart.android.app.common.MVC.Model.Store.StoreCategory;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.MVC.Controller.mAdapters.CategoryImageAdapter;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.WebViewScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.mUtilities.AppConstants;

/**
 * The platform's about page inside ContainerScreen: its name, a pager of the store categories it
 * offers, and a link to the full about page served by the platform (shown in WebViewScreen).
 */
public class AboutUsFragment extends Fragment implements IAsyncTask, View.OnClickListener {
    /**
     * Relative to AppConstants.AppBaseURL, as WebViewScreen loads it.
     */
    private static final String ABOUT_PAGE_URL = "/pages/about";
    /**
     * Set in onCreateView and used later by the click handler and the task callbacks.
     */
    private Activity mActivity;
    private View view;
    private ViewPager categoryViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.about_us_fragment, container, false);
        mActivity = getActivity();
        categoryViewPager = (ViewPager) view.findViewById(R.id.categoryViewPager);
        TextView siteNameTextView = (TextView) view.findViewById(R.id.siteNameTextView);
        // Sends the tap to onClick, which chooses its action by view id.
        view.findViewById(R.id.aboutTextView).setOnClickListener(this);
        try {
            // If the settings are missing or reading them throws, the site name keeps the layout's
            // text.
            PlatformSettings platformSettings = CartHelper.getPlatformSetting(mActivity);
            if (platformSettings != null && platformSettings.getDerived_settings() != null) {
                siteNameTextView.setText(platformSettings.getDerived_settings().getSite_name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When offline, only a toast is shown, and the pager keeps its layout state.
        if (CommonFunctions.isNetWorking(mActivity)) {
            // The operation path here is also the key that OnPostExecute matches on, so the two
            // strings must stay identical.
            new CommonAsyncTask(null, CartHelper.getDefaultParameters(mActivity), "/mart/api/execute?op=StoreCategory.GetTopLevelStoreCategories", AppConstants.AppBaseURL, this).execute();
        } else {
            CommonFunctions.showToast(mActivity, "" + getString(R.string.internet_error));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aboutTextView:
                // "url" carries the relative ABOUT_PAGE_URL and "name" carries the title.
                mActivity.startActivity(new Intent(mActivity, WebViewScreen.class).putExtra("url", ABOUT_PAGE_URL).putExtra("name", "About Us"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
        }
    }

    @Override
    public Fragment getFragment() {
        // Returns this fragment itself as the IAsyncTask fragment.
        return this;
    }

    @Override
    public void OnPreExecute() {
        // Shown before the request starts, and dismissed by both result callbacks.
        AppCommonFunctions.showDialog(mActivity);
    }

    @Override
    public void OnPostExecute(String url, JSONObject response) {
        // Dismissed before the URL check, so the dialog closes whatever reply arrives.
        AppCommonFunctions.dismissDialog();
        // A reply for any other URL is ignored after the dialog closes.
        if (url.equalsIgnoreCase("/mart/api/execute?op=StoreCategory.GetTopLevelStoreCategories")) {
            try {
                // A missing "success" or "data" key throws JSONException, which the catch below
                // shows as a toast.
                if (response.getBoolean("success")) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    List<StoreCategory> storeCategoryList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        storeCategoryList.add(ParserHelper.parseStoreCategory(jsonArray.getJSONObject(i)));
                    }
                    // An empty result hides the pager, but an adapter is still set with the empty
                    // list.
                    categoryViewPager.setVisibility(storeCategoryList.size() > 0 ? View.VISIBLE : View.GONE);
                    categoryViewPager.setAdapter(new CategoryImageAdapter(mActivity, storeCategoryList));
                } else if (response.has("message")) {
                    CommonFunctions.showToast(mActivity, "" + response.getString("message"));
                }
            } catch (JSONException e) {
                // A parse failure shows the exception's message.
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            }
        }
    }

    @Override
    public void OnErrorMessage(String message) {
        // The dialog is dismissed before the message is shown, whatever the error.
        AppCommonFunctions.dismissDialog();
        CommonFunctions.showToast(mActivity, "" + message);
    }
}
