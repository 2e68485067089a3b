/*
 * Shows a settings page whose only actions are going back and asking for auto-start permission
 * through the AutoStartPermissionHelper library; onCreate sets the layout and status bar colour,
 * then assignID connects both views to this activity's onClick.
 */
package tech.eltavel.mart.android.app.user.MVC.View.mActivities.Common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.judemanutd.autostarter.AutoStartPermissionHelper;

import tech.eltavel.mart.android.app.user.MVC.Controller.HelperClasses.AppCommonFunctions;
import tech.eltavel.mart.android.app.user.R;

public class SettingScreen extends AppCompatActivity implements View.OnClickListener {

    private Activity mActivity ;
    private TextView openPermissionButton ;
    private RelativeLayout back_btn ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_screen);

        // mActivity is set before assignID runs so the click handler can hand this activity to the
        // library.
        this.mActivity = this ;
        AppCommonFunctions.setStatusBarColor(this.mActivity);

        assignID();
    }

    private void assignID() {
        back_btn = (RelativeLayout)findViewById(R.id.back_btn);
        openPermissionButton = (TextView) findViewById(R.id.openPermissionButton);
        // Both views share one listener, and onClick tells them apart by view id.
        openPermissionButton.setOnClickListener(this);

        back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId() ;
        switch (id){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.openPermissionButton:
                // The library singleton does all the work; this activity is only the context it is
                // given.
                AutoStartPermissionHelper.getInstance().getAutoStartPermission(mActivity);
                break;
        }
    }
}
