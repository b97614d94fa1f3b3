/*
 * Hosts three alert lists as swipeable pages under a tab strip, with a toolbar whose back icon
 * returns to MainActivity. Page index 0 is AlertSqlite, 1 is Yesterday_Alert and 2 is
 * OneWeekAlertList. Two listeners tie the pager and tabs together in both directions, so a swipe
 * selects the matching tab and a tab tap moves the pager.
 */
package rentatec.vts_unitrack;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class AlertFromSqlite extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_from_sqlite);
        final Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("Alert");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.back_arro);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity as a new activity and then finishes this one, instead of
                // simply popping back.
                Intent intent=new Intent(AlertFromSqlite.this,MainActivity.class);
                startActivity(intent);
                finish(); }});
        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // This listener and the one below keep the tabs and pages in step by index. The tab at
        // position n therefore always shows page n.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }




    protected void onDestroy() {
        super.onDestroy();
        finish();


    }

    /**
     * FragmentPagerAdapter asks getItem only for a position it does not already hold, so the three
     * fields keep whichever instance was created last.
     */
    public  class SectionsPagerAdapter extends FragmentPagerAdapter {
        AlertSqlite alertSqlite ;
        Yesterday_Alert yesterday_alert;
        OneWeekAlertList oneWeekAlertList ;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:

                    alertSqlite = new AlertSqlite();
                    return alertSqlite;

                case 1:

                    yesterday_alert = new Yesterday_Alert();
                    return yesterday_alert;

                case 2:
                    oneWeekAlertList = new OneWeekAlertList();
                    return oneWeekAlertList;
            }
            // Reached only for a position outside 0 to 2, which the count of 3 keeps the pager
            // from requesting. Adding a page needs both a new case and a higher count.
            return null;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }


    }
}
