/*
 * Hosts the main screen: a toggle that starts or stops detection through Utility, a status line, a
 * five-entry menu and a tutorial pager. On first run the pager covers the screen and the toggle is
 * hidden until Tutorial6 reports back. ClapToStart then runs the first sensitivity set-up, and
 * startServiceAtFirstCall switches detection on. The static instance field lets other code reach
 * the live activity and is cleared in onDestroy. A language change comes back through the static
 * mChooseLanguage flag, which onResume reads.
 */
package com.lorlavan.claptolight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.CMSnackbar;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.snackbar.Snackbar;
import com.lorlavan.claptolight.adapters.CustomListViewAdapter;
import com.lorlavan.claptolight.adapters.ScreenSlidePagerAdapter;
import com.lorlavan.claptolight.adapters.model.Model;
import com.lorlavan.claptolight.billing.BillingClientUpdate;
import com.lorlavan.claptolight.billing.BillingManager;
import com.lorlavan.claptolight.billing.SkuDetailsListener;
import com.lorlavan.claptolight.fragments.navigation.OnFragmentInteractionListener;
import com.lorlavan.claptolight.fragments.tutorial.Tutorial6;

import java.util.List;

/**
 * Main screen: detection on/off, the first-run help with the first sensitivity set-up, the pause
 * message and the menu.
 */
public class MainActivity extends AppCompatActivity implements OnFragmentInteractionListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no main screen exists.
     */
    public static MainActivity instance;
    /**
     * Read and cleared in onResume. Setting it before this activity resumes makes the activity
     * recreate itself exactly once.
     */
    public static boolean mChooseLanguage;

    Button mEnableDisableButton;
    TextView mStatus, mPauseMessage;
    ListView mMenuList;
    ViewPagerHandling mViewPagerHandling;
    ClapToStart mClapToStart;
    BillingManager mBillingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the configuration it touches is in
        // place before any layout or string is loaded.
        Utility.setLocaleConfig(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        // Preferences are set up before the help status and the detection state are read below.
        Utility.initializeSharedPreference(this);
        FontHandling.init(this);

        mEnableDisableButton = (Button) findViewById(R.id.enableDisableButton);
        mStatus = (TextView) findViewById(R.id.statusText);
        mPauseMessage = (TextView) findViewById(R.id.pauseMessage);
        mMenuList = (ListView) findViewById(R.id.menuList);
        mEnableDisableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again on every click, so the toggle flips detection even if
                // something else started or stopped it; upDateUI then refreshes both texts.
                if (Utility.isServiceStarted()) {
                    stopDetection();
                } else {
                    startDetection();
                }
                upDateUI();
            }
        });

        mViewPagerHandling = new ViewPagerHandling(this);
        mViewPagerHandling.setOnFragmentInteractionListener(this);
        mClapToStart = new ClapToStart(this, findViewById(R.id.main_content));
        ((ScreenSlidePagerAdapter) mViewPagerHandling.viewPager.getAdapter()).setClapToStartObj(mClapToStart);
        // While help is pending the toggle stays hidden; this method does not show it again, and
        // showEnableDisableButton(true) has to be called for that.
        if (Utility.getHelpStatus(this)) {
            mViewPagerHandling.show();
            showEnableDisableButton(false);
        } else {
            mViewPagerHandling.hide();
        }

        setMenu();
        mBillingManager = new BillingManager(this, this, null);
        Utility.checkPermissions(this);
        upDateUI();
    }

    private void setMenu() {
        Model[] items = new Model[]{
                new Model(R.drawable.claptofindicon, getString(R.string.menu_settings)),
                new Model(R.drawable.claptofindicon, getString(R.string.menu_faq)),
                new Model(R.drawable.claptofindicon, getString(R.string.menu_language)),
                new Model(R.drawable.claptofindicon, getString(R.string.menu_contact_us)),
                new Model(R.drawable.claptofindicon, getString(R.string.menu_remove_ads))};
        mMenuList.setAdapter(new CustomListViewAdapter(this, items));
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the items array above, so reordering one without
                // the other opens the wrong screen; any other position does nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(MainActivity.this, FAQ_Activity.class));
                        break;
                    case 2:
                        startActivity(new Intent(MainActivity.this, ChooseLanguageActivity.class));
                        break;
                    case 3:
                        Utility.contactUs(MainActivity.this);
                        break;
                    case 4:
                        removeAds();
                        break;
                }
            }
        });
    }

    // Starts and stops detection the way MyWidgetProvider.onReceive does.
    private void startDetection() {
        Utility.setService(this, true);
        Utility.startService(this);
    }

    private void stopDetection() {
        Utility.fromRingerMode = true;
        Utility.isStartingFromStartEnable = false;
        Utility.setService(this, false);
        Utility.killJobService(this);
    }

    public void startServiceAtFirstCall() {
        // The set-up is done: onResume must not measure again.
        ClapToStart.count = 0;
        // The guard stops a second call, or a call made after the user has already started
        // detection, from starting detection twice.
        if (!Utility.isServiceStarted()) {
            startDetection();
        }
        upDateUI();
    }

    public void upDateUI() {
        boolean started = Utility.isServiceStarted();
        // Both texts come from the same single read of the service state, so they always agree.
        mEnableDisableButton.setText(started ? R.string.stop_detection : R.string.start_detection);
        mStatus.setText(started ? Utility.appStatus(this) : getString(R.string.detection_off));
    }

    public void upDatewidgetUI() {
        upDateUI();
    }

    public void showEnableDisableButton(boolean show) {
        mEnableDisableButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showPausMessage() {
        mPauseMessage.setVisibility(View.VISIBLE);
    }

    public void hidePauseMessage() {
        mPauseMessage.setVisibility(View.GONE);
    }

    @Override
    public void onFragmentInteraction(Fragment fragment, int requestCode) {
        // Only the last tutorial page's request code ends the tutorial: the pager goes away and
        // ClapToStart begins the first sensitivity set-up. Other codes are ignored.
        if (requestCode == Tutorial6.GETSTART_TUTE_6_REQUEST_CODE) {
            mViewPagerHandling.hide();
            mClapToStart.callConfiguration();
        }
    }

    // Remove ads: connect, ask for the product, launch the flow. Every failure ends unpaid.
    private void removeAds() {
        mBillingManager.setUpBillingClient(new BillingClientUpdate() {
            @Override
            public void isBillingClientReady(boolean status) {
                mBillingManager.getAllProduct(new SkuDetailsListener() {
                    @Override
                    public void skuListResponse(List<SkuDetails> list) {
                        // Only the first product returned is offered for subscription; a null or
                        // empty list is reported as a purchase error.
                        if (list != null && list.size() > 0) {
                            mBillingManager.subscribe(MainActivity.this, list.get(0));
                        } else {
                            purchasedError();
                        }
                    }
                });
            }

            @Override
            public void BillingError(String message) {
                purchasedError();
            }
        });
    }

    /**
     * The three billing results each appear as a long snackbar on the main content view.
     */
    public void successfullyPurchased() {
        CMSnackbar.make(findViewById(R.id.main_content), R.string.purchase_success, Snackbar.LENGTH_LONG).show();
    }

    public void purchasedError() {
        CMSnackbar.make(findViewById(R.id.main_content), R.string.purchase_error, Snackbar.LENGTH_LONG).show();
    }

    public void itemAlredyOwned() {
        CMSnackbar.make(findViewById(R.id.main_content), R.string.item_already_owned, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by ChooseLanguageActivity's Apply: recreate so the new language shows.
        if (mChooseLanguage) {
            mChooseLanguage = false;
            // recreate rebuilds the activity, so the new instance's onCreate and onResume refresh
            // ClapToStart and the UI instead of this branch.
            recreate();
        } else {
            mClapToStart.onResume();
            upDateUI();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mClapToStart.onPause();
    }

    @Override
    protected void onDestroy() {
        // The billing manager is torn down before instance is cleared, while this activity is
        // still the one registered.
        mBillingManager.onDestroy();
        instance = null;
        super.onDestroy();
    }
}
