/*
 * Pages through full images in a ViewPager, one page per URL string in the list. Each page is a
 * new ImageView filled by Picasso, added to the ViewPager passed to the constructor and returned
 * as its own page key, so isViewFromObject matches by identity and destroyItem removes that same
 * view from the container.
 */
package com.ixbeza.yueka.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbeza.yueka.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * 图片资源列表
     */
    private ArrayList datas = new ArrayList();
    /**
     * 上下文
     */
    private Context context;
    /**
     * 承载图片的 ViewPager
     */
    private ViewPager banner;

    public PhotoPagerAdapter(Context context, ArrayList datasList, ViewPager banner) {
        this.context = context;
        this.datas = datasList;
        this.banner = banner;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER scales the image to fit the page without cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Elements must be Strings; any other type throws ClassCastException here.
        Picasso.with(context)
                .load((String) datas.get(position))
                .placeholder(R.mipmap.default02)
                .into(imageView);
        banner.addView(imageView);
        return imageView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
