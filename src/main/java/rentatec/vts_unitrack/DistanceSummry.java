/*
 * Hosts the distance summary screen: a toolbar with a back button and a three-page ViewPager whose
 * pages are the today, yesterday and week/month fragments, in that order. onCreate gives the pager
 * its adapter and then links the pager and the TabLayout both ways, so swiping moves the tab
 * indicator and tapping a tab moves the pager.
 */
package rentatec.vts_unitrack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class DistanceSummry extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_summry);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle("Distance Summary");
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation opens MainActivity anew and finishes this activity, instead of
                // popping the back stack.
                Intent intent = new Intent(DistanceSummry.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Both listeners are needed: the first makes the tabs follow pager swipes, the second
        // turns tab taps into page changes.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Each field keeps the last fragment built for its page; getItem overwrites it every time
         * the pager asks for that page.
         */
        DistanceSummry_Week distanceSummry_week;
        Distance_Smry_to_Day distance_smry_to_day;
        DistanceSummry_Yestrday distanceSummry_yestrday;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 is today, 1 yesterday and 2 week; any other position gives null, which the
         * pager does not ask for because getCount is 3.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    distance_smry_to_day = new Distance_Smry_to_Day();
                    return distance_smry_to_day;
                case 1:
                    distanceSummry_yestrday = new DistanceSummry_Yestrday();
                    return distanceSummry_yestrday;
                case 2:
                    distanceSummry_week = new DistanceSummry_Week();
                    return distanceSummry_week;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }
    }
}
