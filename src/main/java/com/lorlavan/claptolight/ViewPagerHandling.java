/*
 * Drives the help tutorial shown in a ViewPager inside the layoutPager container. The constructor
 * wires the adapter, page transformers and a touch listener that blocks forward swipes on page 5.
 * Selecting page 6 starts a one-second timer that triggers clap configuration through the
 * adapter's ClapToStart object. Leaving that page while the start is pending or configuration is
 * running cancels configuration and shows a snackbar. show and hide toggle the container and
 * record help status through Utility, and fragment interactions are relayed to a listener set
 * through setOnFragmentInteractionListener.
 */
package com.lorlavan.claptolight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.CMSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.lorlavan.claptolight.adapters.ScreenSlidePagerAdapter;
import com.lorlavan.claptolight.application.ClapToFindApplication;
import com.lorlavan.claptolight.bottom_slide_view_controller.BottomSlidingView;
import com.lorlavan.claptolight.fragments.navigation.FragmentInteractionSupport;
import com.lorlavan.claptolight.fragments.navigation.OnFragmentInteractionListener;
import com.lorlavan.claptolight.fragments.tutorial.Tutorial6;
import com.lorlavan.claptolight.viewpagerAnimation.DepthPageTransformer;
import com.lorlavan.claptolight.viewpagerAnimation.ZoomOutPageTransformer;
import com.logger.log.Log;

public class ViewPagerHandling implements ViewPager.OnPageChangeListener, FragmentInteractionSupport {
    private RelativeLayout parentLayout;//parent layout under which the tutorial view is inflated
    private boolean isHidden;//Indicates tutorial view state
    ViewPager viewPager;
    private BottomSlidingView slidingView;//instance of BottomSlidingView (help button)
    private Context context;
    private String [] helpText;
    private TextView textViewHelp;
    private Activity parentActivity;
    private float downX=0;
    private float upX=0;
    private OnFragmentInteractionListener fragmentInteractionListener;

    // to show SnackBar once configuration is interrupted.
    View view;


    /**
     * The activity must be a FragmentActivity, for the adapter's fragment manager, and its
     * application must be a ClapToFindApplication, or the casts throw. parentActivity is assigned
     * before setFonts because setFonts reads its assets.
     */
    public ViewPagerHandling(Activity parentActivity){
        viewPager=(ViewPager)parentActivity.findViewById(R.id.viewPagerHelp);

        viewPager.setAdapter(new ScreenSlidePagerAdapter(((FragmentActivity)parentActivity).getSupportFragmentManager(),parentActivity,true,this));
        this.parentActivity=parentActivity;
        viewPager.setPageTransformer(true,new ZoomOutPageTransformer());
        viewPager.setPageTransformer(true,new DepthPageTransformer());
        this.context=parentActivity;
        parentLayout=(RelativeLayout)parentActivity.findViewById(R.id.layoutPager);
        helpText=parentActivity.getResources().getStringArray(R.array.help_text);
        view = parentActivity.findViewById(R.id.main_content);
        setFonts();
        ClapToFindApplication app=(ClapToFindApplication)parentActivity.getApplicationContext();
        viewPager.setOnTouchListener(touchListener);
    }

/**
 * Acts only on page index 5. ACTION_DOWN still returns false, so the pager receives the start of
 * the gesture.
 */
private View.OnTouchListener touchListener=new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(viewPager.getCurrentItem()==5){
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                      downX=event.getX();
                      upX=downX;
                        Log.d(getClass().getName(),"actionDown");
                break;
                        case MotionEvent.ACTION_MOVE:
                      //Trying to scroll over the last page
                      upX=event.getX();
                     // dx is positive when the finger moves left, toward a later page. A touch
                     // down at 300 and a move to 250 gives dx 50, so the pager is pinned to page 5
                     // and the move is consumed. A move to 350 gives -50, and the swipe back is
                     // left to the pager.
                     float dx=downX-upX;
                            Log.d(getClass().getName(),""+dx);
                            if(dx>0) {
                                new Tutorial6().animateOverScroll();
                                viewPager.setCurrentItem(5);
                                return true;
                            }
                        break;
                }

        }
    return false;
    }
};
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    /**
     * Static, so a pending start is shared by every instance of this handler.
     */
    private static CountDownTimer timer;
    @Override
    public void onPageSelected(int position) {

        // Set when leaving page 6 cancels a pending start or a running configuration; both paths
        // end in cancelConfiguration and the snackbar.
        boolean configurationInterrupted=false;
        if (position==6){
            if(!ClapToStart.isConfiguring) {
                 timer=null;
                // Both onTick and onFinish call callConfiguration on the adapter's ClapToStart
                // object, and any failure is logged rather than thrown.
                timer = new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        try {


                            ((ScreenSlidePagerAdapter) viewPager.getAdapter()).getClapToStartObj().callConfiguration();

                        } catch (Exception e) {
                            Log.e("onPageSelectedError", e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    public void onFinish() {
                        Log.i("onPageSelected", "onFinish");
                        // The start is no longer pending, so leaving the page cancels nothing.
                        timer = null;

                        try {
                            ((ScreenSlidePagerAdapter)viewPager.getAdapter()).getClapToStartObj().callConfiguration();
                              } catch (Exception e){
                            Log.e("onPageSelectedError", e.getMessage());
                            e.printStackTrace();
                        }

                    }
                };
            }
            timer.start();

        }
        else {

                // ClapToStart.isConfiguring is a static flag read here to tell a pending start
                // from a running configuration.
                if(!ClapToStart.isConfiguring) {

                        // A non-null timer here means the one-second start from page 6 had not yet
                        // reached onFinish, so leaving the page interrupts it.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                            configurationInterrupted = true;

                        }

                    }
                else {
                    // Leaving the configuration page while configuring interrupts it
                    configurationInterrupted = true;
                }
        }
        if(configurationInterrupted) {
            ClapToStart.cancelConfiguration();

            CMSnackbar.make(view, "Configuration has been interrupted", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    //Loads the help text font
    private void setFonts(){
        Typeface helpFont= Typeface.createFromAsset(parentActivity.getAssets(),"fonts/open_sans/OpenSans-Light.ttf");
    }

    /**
     * Hiding also calls ClapToStart.cancelConfiguration, while show does not start configuration
     * again.
     */
    public void hide(){
        parentLayout.setVisibility(View.GONE);
        isHidden=true;
        Utility.setHelpStatus(false);   // Mark as help is closed
        ClapToStart.cancelConfiguration();
    }
    public void show(){
        parentLayout.setVisibility(View.VISIBLE);
        isHidden=false;
        Utility.setHelpStatus(true);    // Mark as help is shown
    }

    public boolean isHidden() {
        return isHidden;
    }

    /**
     * Relays to the listener only when one has been set; otherwise the interaction is dropped
     * apart from the console print.
     */
    @Override
    public void performInteractionCallback(Fragment fragment, int id){
        if(fragmentInteractionListener!=null){
            fragmentInteractionListener.onFragmentInteraction(fragment, id);
        }
        System.out.println(" hello tut vph"+id);
    }

    @Override
    public void setOnFragmentInteractionListener(OnFragmentInteractionListener listener) {
        this.fragmentInteractionListener=listener;
    }
}
