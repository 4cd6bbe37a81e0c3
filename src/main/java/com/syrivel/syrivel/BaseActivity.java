package com.syrivel.syrivel;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrivel.syrivel.utils.Util;

/**
 * Shows a screen inside the app's frame: a header with the back button (or, where the screen
 * enables the side drawer, the menu button), the title or the logo and an optional top-right text
 * or icon; a centre progress bar; and the side drawer with the rider's name, picture and balance.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** Set before setContentView to show the menu button and unlock the side drawer. */
    protected boolean enableDrawer = false;

    public View back_btn;
    public DrawerLayout drawer;
    public ListView navigationDrawerList;
    public TextView balanceTv, textViewSideMenuUserName;
    public ImageView imageViewSideMenuProfilePicture;
    public ProgressBar baseCenterProgressBar;
    private View menuButton;
    private TextView titleTv, topRightSettingTv;
    private ImageView titleImage, topRightSettingIv;

    @Override
    public void setContentView(int layoutResID) {
        // The frame and the screen are inflated in the rider's chosen language.
        new Util().languageConfiguration(this);
        super.setContentView(R.layout.activity_base);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.baseContentFrame), true);
        initUI();
    }

    /**
     * Binds the frame's views and applies enableDrawer.
     */
    public void initUI() {
        back_btn = findViewById(R.id.back_btn);
        menuButton = findViewById(R.id.baseMenuButton);
        drawer = (DrawerLayout) findViewById(R.id.baseDrawerLayout);
        navigationDrawerList = (ListView) findViewById(R.id.navigationDrawerList);
        balanceTv = (TextView) findViewById(R.id.balanceTv);
        textViewSideMenuUserName = (TextView) findViewById(R.id.textViewSideMenuUserName);
        imageViewSideMenuProfilePicture = (ImageView) findViewById(R.id.imageViewSideMenuProfilePicture);
        baseCenterProgressBar = (ProgressBar) findViewById(R.id.baseCenterProgressBar);
        titleTv = (TextView) findViewById(R.id.baseTitleTv);
        titleImage = (ImageView) findViewById(R.id.baseTitleImage);
        topRightSettingTv = (TextView) findViewById(R.id.textViewRightAppsetting);
        topRightSettingIv = (ImageView) findViewById(R.id.imageViewRightAppsetting);
        back_btn.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        if (enableDrawer)
            enableDrawer();
        else
            disableDrawer();
        titleTv.setText(getTitle());
    }

    public void enableDrawer() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        menuButton.setVisibility(View.VISIBLE);
        back_btn.setVisibility(View.GONE);
    }

    public void disableDrawer() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        menuButton.setVisibility(View.GONE);
        back_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleTv != null) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.GONE);
        }
    }

    /** Shows the logo in place of the title. */
    public void showTitleImage() {
        titleTv.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
    }

    public TextView getTopRightSettingTv() {
        topRightSettingTv.setVisibility(View.VISIBLE);
        return topRightSettingTv;
    }

    public ImageView getTopRightSettingIv() {
        topRightSettingIv.setVisibility(View.VISIBLE);
        return topRightSettingIv;
    }

    /** The shake gesture has no action in the app's own screens. */
    public void handleShakeEvent(int count) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn)
            onBackPressed();
        else if (v.getId() == R.id.baseMenuButton)
            drawer.openDrawer(Gravity.START);
    }
}
