package com.lorlavan.claptolight.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlavan.claptolight.R;

/**
 * Shows three instruction images as swipe pages. Each page is inflated from a layout, its image is
 * set as the background, and it is added to the pager. The inflated root view is returned as the
 * page key, so isViewFromObject compares identity and destroyItem removes that same view. Both
 * casts need the layout root to be a RelativeLayout.
 */
public class ViewPagerInstructionsAdapter extends PagerAdapter {

    Context context;
    /**
     * Array order sets page order, and getCount() uses its length.
     */
    int[] img = {R.drawable.instructions_image_one,R.drawable.instructions_image_two,R.drawable.instructions_image_three};
    LayoutInflater inflater;

    public ViewPagerInstructionsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The default is POSITION_UNCHANGED, so notifyDataSetChanged() does not rebuild existing
        // pages.
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return img.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == ((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Not attached here; it is added to the pager below so it is added once.
        View itemView = inflater.inflate(R.layout.view_pager_instructions_item,container,false);
        ImageView imageView = itemView.findViewById(R.id.view_pager_instructions_image);

        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(ContextCompat.getDrawable(context,img[position]));
        }else{
            imageView.setBackgroundDrawable(ContextCompat.getDrawable(context,img[position]));
        }
        // The cast requires the container to be a ViewPager.
        ViewPager vp = (ViewPager) container;
        vp.addView(itemView);
        return itemView;
    }

    /**
     * The object is the view returned by instantiateItem.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager)container).removeView((RelativeLayout) object);
    }
}
