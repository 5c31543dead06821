/*
 * Last page of a ViewPager tutorial, with a start button that hands control back to the host.
 * onCreateView inflates the page, and onViewCreated attaches the button's click listener. A click
 * passes this fragment and GETSTART_TUTE_6_REQUEST_CODE to the FragmentInteractionSupport given
 * through setFragmentInteractionSupport. If none was given, the click is only logged.
 * animateOverScroll gives the button's container a short scale pulse.
 */
package com.lorlavan.claptolight.fragments.tutorial;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorlavan.claptolight.R;
import com.lorlavan.claptolight.fragments.navigation.FragmentInteractionSupport;

public class Tutorial6 extends Fragment {

    /**
     * Request code sent with the start-button callback so the host can tell which page reported
     * the interaction.
     */
    public static int GETSTART_TUTE_6_REQUEST_CODE = 1001;
    private static final String ARG_PARAM1 = "previousView";
    private static final String ARG_PARAM2 = "nextView";

    private TextView startButton = null;



    private View iView;
    private String previousView;
    private String nextView;
    private boolean insFlag = false;

    RelativeLayout rootLayout;
    RelativeLayout instructionsLayout;
    private TextView helpTextView;

    FragmentInteractionSupport fragmentInteractionSupport = null;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Tutorial6() {
    }

    public void setFragmentInteractionSupport(FragmentInteractionSupport fragmentInteractionSupport){
        this.fragmentInteractionSupport = fragmentInteractionSupport;
    }

    private OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them, previousView and nextView stay null.
        if (getArguments() != null) {
            previousView = getArguments().getString(ARG_PARAM1);
            nextView = getArguments().getString(ARG_PARAM2);
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to its container
        // itself.
        iView = inflater.inflate(R.layout.fragment__tutorial6, container, false);

        startButton = (TextView) iView.findViewById(R.id.startButton);

        Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);


        // Makes the page fill its container regardless of the layout root's own size parameters.
        iView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return iView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Assumes the fragment's view is a direct child of a ViewPager; any other parent makes
            // this cast throw ClassCastException.
            ViewPager viewPager = ((ViewPager)getView().getParent());
            int currentItemPosition = viewPager.getCurrentItem();

            if (v.getId() == R.id.startButton) {
                System.out.println("get started pressed 1------------");
                if(fragmentInteractionSupport!=null){
                    System.out.println("get started pressed------------");
                    fragmentInteractionSupport.performInteractionCallback(Tutorial6.this,GETSTART_TUTE_6_REQUEST_CODE);
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up again on the view the framework passes in, so the listener is attached
        // whenever the view is recreated.
        startButton = (TextView) view.findViewById(R.id.startButton);
        startButton.setOnClickListener(clickListener);
    }

    /**
     * Forwards to mListener only when one is set. onDetach clears it, so a detached fragment makes
     * no callback.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // Called on over-scroll past the last page; briefly scales up the start button's container.
    public void animateOverScroll() {
        animateStartButton();
    }

    /**
     * startButton must already be bound by view creation, or calling this throws
     * NullPointerException.
     */
    private void animateStartButton() {
        // Scales from 1.0 to 1.3 on both axes around the view's centre (pivot 0.5 relative to
        // itself) over 125 ms. Without fill-after, the view returns to its normal size when the
        // animation ends.
        ScaleAnimation slideUp = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        slideUp.setDuration(125);
        ((View)startButton.getParent()).startAnimation(slideUp);
    }

}
