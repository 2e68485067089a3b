/*
 * Shows the signed-in account and lets the user replace its picture from the gallery. onCreateView
 * inflates the layout and calls assignId. If there is no current user, assignId sends the visitor
 * to sign-in; otherwise it fills the texts and loads the picture with Glide, from the copied file
 * or from the account's image URL. onClick starts the gallery pick from the activity.
 * onActivityResult streams the picked content into the file from Util.getOutputMediaFile, sets the
 * static isImageSelected flag and reloads the picture. Because the flag is static, later instances
 * of this fragment also show the copied file.
 */
package tech.eltavel.mart.android.app.user.MVC.View.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;

import tech.eltavel.mart.android.app.common.MVC.Controller.CommonFunctions;
import tech.eltavel.mart.android.app.common.MVC.Model.User;
import tech.eltavel.mart.android.app.user.MVC.Controller.CartHelper;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.ChangePassword;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Account.SignInActivity;
import tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common.SettingScreen;
import tech.eltavel.mart.android.app.user.R;
import tech.eltavel.mart.android.app.user.utils.ApplicationConstants;
import tech.eltavel.mart.android.app.user.utils.CircleImageView;
import tech.eltavel.mart.android.app.user.utils.Util;

/**
 * The signed-in user's account inside ContainerScreen: picture, name, email and phone, with
 * links to change the password and to the settings. Tapping the picture picks a new one from the
 * gallery; it is kept in Util.getOutputMediaFile (removed on sign-out).
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * True once a picture was picked here; until then the picture comes from the user's account.
     * The side menu clears it when it opens this tab.
     */
    public static boolean isImageSelected = false;
    /**
     * Passed with the gallery pick and checked in onActivityResult; results under any other code
     * are ignored here.
     */
    private static final int GALLERY_REQUEST_CODE = 1;
    private Activity mActivity;
    /**
     * Root of the inflated layout, kept so assignId can look up its children.
     */
    private View view;
    /**
     * Kept as a field so onActivityResult can show the newly picked picture in it.
     */
    private CircleImageView profileImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.profile_fragment, container, false);
        mActivity = getActivity();
        // Must come after the inflate and getActivity lines, since assignId reads both view and
        // mActivity.
        assignId();
        return view;
    }

    private void assignId() {
        profileImageView = (CircleImageView) view.findViewById(R.id.profileImageView);
        TextView nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        TextView emailTextView = (TextView) view.findViewById(R.id.emailTextView);
        TextView phoneTextView = (TextView) view.findViewById(R.id.phoneTextView);
        // These two links are wired before the user check, so they still respond on a screen left
        // by the early return.
        view.findViewById(R.id.changePasswordTextView).setOnClickListener(this);
        view.findViewById(R.id.settingTextView).setOnClickListener(this);
        try {
            User currentUser = CartHelper.getCurrentUser(mActivity);
            if (currentUser == null) {
                // The account needs a user: sign in first, then SignInActivity comes back to this tab.
                ApplicationConstants.MYPROFILE = true;
                mActivity.startActivity(new Intent(mActivity, SignInActivity.class).putExtra("key", "home"));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                return;
            }
            // Only a screen with a user gets the picture listener, so nobody can start a gallery
            // pick without an account.
            profileImageView.setOnClickListener(this);
            // Falls back to the username when CommonFunctions.isNullValue reports no formatted
            // name.
            nameTextView.setText(CommonFunctions.isNullValue(CartHelper.userFormattedName(currentUser)) ? currentUser.getUsername() : CartHelper.userFormattedName(currentUser));
            emailTextView.setText(currentUser.getEmail());
            phoneTextView.setText(currentUser.getField_phone_number());
            File pickedImage = Util.getOutputMediaFile(mActivity);
            // A copied picture is used only while the flag is set and the file still exists;
            // otherwise the account's URL is loaded.
            if (isImageSelected && pickedImage != null && pickedImage.exists()) {
                // Glide's caches are bypassed because every pick overwrites the same file path,
                // and a copy cached under that path would show the older picture.
                Glide.with(mActivity.getApplicationContext()).load(pickedImage).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.default_profile).into(profileImageView);
            } else {
                // The default picture covers both the loading time and a URL that fails to load.
                Glide.with(mActivity.getApplicationContext()).load(currentUser.getImage_url()).placeholder(R.mipmap.default_profile).error(R.mipmap.default_profile).into(profileImageView);
            }
        } catch (JSONException e) {
            // A failure reading the stored user is only logged, leaving whatever views were
            // already filled.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profileImageView:
                // Started from the activity with a plain code, which ContainerScreen hands back here.
                mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_REQUEST_CODE);
                break;
            case R.id.changePasswordTextView:
                mActivity.startActivity(new Intent(mActivity, ChangePassword.class));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.settingTextView:
                mActivity.startActivity(new Intent(mActivity, SettingScreen.class));
                mActivity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
        }
    }

    /**
     * Copies the picked picture into the profile picture file and shows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a URI is handled; a cancelled pick changes nothing.
        if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            File pickedImage = Util.getOutputMediaFile(mActivity);
            // With no file to write to, nothing is copied and the shown picture stays as it was.
            if (pickedImage == null) {
                CommonFunctions.showToast(mActivity, "Unable to save the picture.");
                return;
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Opening through the ContentResolver reads the content URI the gallery returns.
                inputStream = mActivity.getContentResolver().openInputStream(data.getData());
                // FileOutputStream truncates the existing file, so the new picture replaces the
                // old one completely.
                outputStream = new FileOutputStream(pickedImage);
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8192-byte chunks until read returns -1, writing only the bytes read; a
                // 20000-byte image goes as 8192, 8192 and 3616.
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                // Closed before the flag and the load, so the file is complete on disk when Glide
                // reads it.
                inputStream.close();
                outputStream.close();
                isImageSelected = true;
                Glide.with(mActivity.getApplicationContext()).load(pickedImage).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.default_profile).into(profileImageView);
            } catch (IOException e) {
                // The flag is not set on this path, so the next visit does not switch to a partly
                // written file.
                CommonFunctions.showToast(mActivity, "" + e.getMessage());
            } finally {
                // Covers the exception path; closing a stream that is already closed has no
                // effect.
                closeQuietly(inputStream);
                closeQuietly(outputStream);
            }
        }
    }

    /**
     * Skips null, for a stream that was never opened, and swallows close errors so they cannot
     * mask the outcome already reached.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
