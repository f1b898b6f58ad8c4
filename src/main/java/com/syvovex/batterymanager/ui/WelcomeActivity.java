/*
 * Runs a three-page onboarding pager built from prepared image pages. The skip button and the
 * experience button on the last page both lead to jumpToMain, which launches MainActivity,
 * finishes this activity and records that the first launch is done. All page views are inflated up
 * front in onCreate and handed to a small adapter that only adds and removes those same views.
 */
package com.syvovex.batterymanager.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.en.quaratro.dcjwys.R;
import com.jaeger.library.StatusBarUtil;
import com.syvovex.batterymanager.base.BaseActivity;
import com.syvovex.batterymanager.util.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    /**
     * One background per page; the loop in onCreate reads indices 0–2, so this array must hold at
     * least three entries.
     */
    private int[] pageImages = new int[]{R.drawable.pager_1, R.drawable.pager_2, R.drawable.pager_3};
    private TextView skipButton;

    /**
     * startMain finishes this activity, but finish does not stop the current method, so the
     * first-launch mark is still written afterwards.
     */
    private void jumpToMain() {
        MainActivity.startMain(this);
        AppInfoUtil.markFirstAppLaunchDone(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        skipButton = findViewById(R.id.btn_welcome_jump);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMain();
            }
        });
        List<View> pageViews = new ArrayList<>();
        // The count is fixed at 3, matching pageImages and the hard-coded last-page index 2 used
        // below.
        for (int i = 0; i < 3; i++) {
            // Passing a null parent means the root layout's own layout parameters are not applied;
            // the pager sizes the page when the adapter adds it.
            View pageView = LayoutInflater.from(this).inflate(R.layout.layout_pager, null);
            ImageView imageView = pageView.findViewById(R.id.img_welcome_bg);
            imageView.setBackgroundResource(pageImages[i]);
            TextView experienceButton = pageView.findViewById(R.id.btn_welcome_experience);
            // Every page gets a listener, but only the last page's button is visible; on the
            // others it is GONE and cannot be tapped.
            if (i == 2) {
                experienceButton.setVisibility(View.VISIBLE);
            } else {
                experienceButton.setVisibility(View.GONE);
            }
            experienceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToMain();
                }
            });
            pageViews.add(pageView);
        }
        ViewPager pager = findViewById(R.id.pager_welcome);
        pager.setAdapter(new ImagePagerAdapter(pageViews));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int pixel) {
            }

            @Override
            public void onPageSelected(int position) {
                // On page 2 the experience button takes over, so skip is hidden there and shown
                // again on any earlier page.
                if (skipButton != null) {
                    if (position == 2) {
                        skipButton.setVisibility(View.GONE);
                    } else {
                        skipButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Each page is a prebuilt view that serves as its own key. instantiateItem returns the view it
     * adds, which is why isViewFromObject can compare by identity, and destroyItem only detaches
     * the view, which stays in the list for reuse.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        ImagePagerAdapter(List<View> views) {
            pageViews = views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The PagerAdapter default returns POSITION_UNCHANGED, so notifyDataSetChanged would
            // not rebuild any of the pages.
            return super.getItemPosition(object);
        }
    }
}
