/*
 * Shows a two-page ViewPager under two header tabs with a sliding cursor: the tag fragment is page
 * 0 and the people fragment is page 1. Tab taps and swipes both end in doAnimation_and_color,
 * which recolors the tabs and slides the cursor by the distance init_animation computes. The
 * cursor widths are set once, from measured view widths, after MyImageViewIndictor reports a size
 * change. The menu button opens Surrounding_menu_Activity for the visible page, and
 * onActivityResult passes the chosen filters back to that fragment through doMenuRefresh. The page
 * to show comes from the type extra, both on launch and in onNewIntent.
 */
package com.garsavik.function.surrounding;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavik.function.R;
import com.garsavik.tools.model.MyImageViewIndictor;
import com.garsavik.tools.model.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class SurroundingListActivity extends FragmentActivity implements MyImageViewIndictor.MySizeChangeListener,
        ViewPager.OnPageChangeListener {
    /**
     * Display width in pixels, written in onCreate; being static, one value is shared by every
     * instance and replaced by the latest onCreate.
     */
    public static int screen_width;
    int bmpW;

    /**
     * Single-entry array naming this screen; the people adapter copies it into the extras of the
     * activities it opens, under the key class_array_count.
     */
    public String[] class_array_count;

    Intent intent = null;
    ImageView image_cursor;
    MyImageViewIndictor image_cursor_null;
    LinearLayout linear_text_content, linear_text_people;
    TextView text_content, text_people;
    LayoutInflater lif;

    // 存放切换项
    private List<Fragment> mTabs = new ArrayList<>();
    /**
     * Both fragments are built here with this activity and listed in frag_al in page order, tag
     * list first and people list second. The pager's getItem hands out these instances, which is
     * why onClick and onActivityResult can use frag_tag and frag_people directly.
     */
    SurroundingList_Tag_Frag frag_tag = new SurroundingList_Tag_Frag(this);
    SurroundingList_People_Frag frag_people = new SurroundingList_People_Frag(this);
    Fragment[] frag_al = {frag_tag, frag_people};
    private FragmentPagerAdapter mAdapter;
    MyViewPager surround_viewpager;

    /**
     * Page to open on start, read from the launching intent's type extra; 0 if absent.
     */
    int data_index = 0;

    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.surround_list_back:
                    finish();
                    break;
                // The filter menu opens for whichever page is showing and is seeded with that
                // fragment's current filters: page 0 sends sex and tag_type, page 1 only sex. The
                // request code tells onActivityResult which fragment to refresh.
                case R.id.surroundlist_bt_menu:
                    if (surround_viewpager.getCurrentItem() == 0) {
                        intent = new Intent(SurroundingListActivity.this, Surrounding_menu_Activity.class);
                        intent.putExtra("type", "tag");
                        intent.putExtra("sex", frag_tag.sex);
                        intent.putExtra("tag_type", frag_tag.tag_type);
                        startActivityForResult(intent, Request_Code_tag);
                    } else if (surround_viewpager.getCurrentItem() == 1) {
                        intent = new Intent(SurroundingListActivity.this, Surrounding_menu_Activity.class);
                        intent.putExtra("type", "people");
                        intent.putExtra("sex", frag_people.sex);
                        startActivityForResult(intent, Request_Code_people);
                    }
                    break;
                // The radar button closes this screen just like the back button.
                case R.id.surroundlist_bt_radar:
                    finish();
                    break;
                // Tab taps update the header first and then move the pager; when the page really
                // changes, onPageSelected applies the same header update again.
                case R.id.linear_text_content:
                    doAnimation_and_color(0);
                    surround_viewpager.setCurrentItem(0, true);
                    break;
                case R.id.linear_text_people:
                    doAnimation_and_color(1);
                    surround_viewpager.setCurrentItem(1, true);
                    break;
                default:
                    break;
            }

        }
    };

    Animation animation = null;
    /**
     * Start x of the cursor animation: 0 while the first tab is active, one while the second is.
     * init_animation uses it briefly for the centering offset before resetting it.
     */
    private int offset = 0;
    /**
     * Cursor layout params, built once in set_ViewWidth from measured widths;
     * doAnimation_and_color swaps between these pairs, so it relies on them having been built.
     */
    LinearLayout.LayoutParams lp_big = null;
    LinearLayout.LayoutParams lp_normal = null;
    LinearLayout.LayoutParams lp_null_big = null;
    LinearLayout.LayoutParams lp_null_normal = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surroundinglist);

        // Any exception here is swallowed, leaving data_index at 0.
        try {
            class_array_count = new String[]{"SurroundingListActivity"};

            Log.e("SurroundingListActivity", "class_array_count=" + class_array_count.length);
            data_index = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
        }
        lif = LayoutInflater.from(this);
        WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screen_width = windowmanager.getDefaultDisplay().getWidth();
        initview();
        init_animation();

        // Selecting the start page is deferred 100 ms so it runs after the pager has its adapter;
        // moving to page 1 then fires onPageSelected, which moves the cursor.
        linear_text_people.postDelayed(new Runnable() {
            @Override
            public void run() {
                surround_viewpager.setCurrentItem(data_index);
            }
        }, 100);
    }

    private void initview() {
        findViewById(R.id.surround_list_back).setOnClickListener(onclick);
        findViewById(R.id.surroundlist_bt_radar).setOnClickListener(onclick);
        findViewById(R.id.surroundlist_bt_menu).setOnClickListener(onclick);
        linear_text_content = (LinearLayout) findViewById(R.id.linear_text_content);
        linear_text_content.setOnClickListener(onclick);
        linear_text_people = (LinearLayout) findViewById(R.id.linear_text_people);
        linear_text_people.setOnClickListener(onclick);

        surround_viewpager = (MyViewPager) findViewById(R.id.surround_viewpager);

        for (int i = 0; i < frag_al.length; i++) {
            mTabs.add(frag_al[i]);
        }
        // 初始化Adapter
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }
        };


        surround_viewpager.setAdapter(mAdapter);
        surround_viewpager.setOnPageChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        surround_viewpager.setCurrentItem(intent.getIntExtra("type", surround_viewpager.getCurrentItem()));
    }

    private void init_animation() {
        image_cursor = (ImageView) findViewById(R.id.image_cursor);
        image_cursor_null = (MyImageViewIndictor) findViewById(R.id.image_cursor_null);
        image_cursor_null.setSizeChangeListener(this);
        text_content = (TextView) findViewById(R.id.text_content);
        text_people = (TextView) findViewById(R.id.text_people);

        // Width of the tab underline bitmap, used only to compute the jump distance one.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tab_line).getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        offset = (screenW / 4 - bmpW) / 2;// 计算偏移量

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);

        // Worked example: a 1080 px screen and a 60 px bitmap give offset (270 - 60) / 2 = 105, so
        // one = 105 * 2 + 60 = 270, a quarter of the screen, which is how far the cursor slides
        // between tabs.
        one = offset * 2 + bmpW;// 页卡1 -> 页卡2
        // From here on offset holds the cursor's current start x, and the first tab is active, so
        // it goes back to 0.
        offset = 0;
    }

    /**
     * Horizontal distance in pixels that the cursor travels from tab 0 to tab 1.
     */
    int one;

    /**
     * The body runs once: the first call made while image_cursor_width is still 0 reads the
     * measured widths, shows the cursor and sizes it for tab 0. If the indicator still reports
     * width 0, the guard stays open and a later size change retries. Example: an indicator of 360
     * px and a content text of 120 px give image_width_math01 = 120, so lp_null_big is 480 px
     * wide.
     */
    private void set_ViewWidth() {
        if (image_cursor_width == 0) {
            image_cursor.setVisibility(View.VISIBLE);
            image_cursor_width = image_cursor_null.getWidth();

            image_width_math01 = (image_cursor_width - text_content.getWidth()) / 2;
            image_width_math02 = (image_cursor_width - text_people.getWidth()) / 2;

            lp_big = new LinearLayout.LayoutParams(text_people.getWidth(), image_cursor.getHeight());
            lp_normal = new LinearLayout.LayoutParams(text_content.getWidth(), image_cursor.getHeight());
            lp_null_big = new LinearLayout.LayoutParams(image_cursor_null.getWidth() + image_width_math01, image_cursor.getHeight());
            lp_null_normal = new LinearLayout.LayoutParams(image_cursor_null.getWidth() + image_width_math02, image_cursor.getHeight());

            image_cursor.setLayoutParams(lp_normal);
            image_cursor_null.setLayoutParams(lp_null_big);
        }
    }

    int image_cursor_width = 0;
    int image_width_math01 = 0;
    int image_width_math02 = 0;

    /**
     * arg0 is the page index. The active tab's text turns dark and the other light, the texts are
     * tagged "1" and "0", the cursor widths are swapped, and the cursor slides from offset to its
     * new x.
     */
    private void doAnimation_and_color(int arg0) {
        switch (arg0) {
            case 0:
                // Slides back from x = one to 0; offset then records 0 as the new start.
                animation = new TranslateAnimation(one, 0, 0, 0);
                text_content.setTextColor(Color.parseColor("#737373"));
                text_content.setTag("1");
                text_people.setTextColor(Color.parseColor("#c8c7cc"));
                text_people.setTag("0");
                image_cursor.setLayoutParams(lp_normal);
                image_cursor_null.setLayoutParams(lp_null_big);
                offset = 0;
                break;
            case 1:
                // Starts from offset, which already equals one if tab 1 was active, so selecting
                // it again does not move the cursor.
                animation = new TranslateAnimation(offset, one, 0, 0);
                text_people.setTextColor(Color.parseColor("#737373"));
                text_people.setTag("1");
                text_content.setTextColor(Color.parseColor("#c8c7cc"));
                text_content.setTag("0");
                image_cursor.setLayoutParams(lp_big);
                image_cursor_null.setLayoutParams(lp_null_normal);
                offset = one;
                break;
        }
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        image_cursor.startAnimation(animation);
    }

    @Override
    public void sizeChanged(int w, int h, int oldw, int oldh) {
        text_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                set_ViewWidth();
            }
        }, 10);

    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Swipes and programmatic page changes both update the header tabs and the cursor here.
        doAnimation_and_color(arg0);
    }

    /**
     * Request codes that route the menu result to the tag fragment or the people fragment.
     */
    private final int Request_Code_tag = 200;
    private final int Request_Code_people = 201;
    /**
     * Last filter values accepted from the menu, kept here as well as in the fragment.
     */
    String sex = "0";
    String tag_type = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode 1 with data counts. Because is_cancel defaults to true, a result without
        // that extra is treated as cancelled and nothing reloads.
        if (requestCode == Request_Code_tag && resultCode == 1 && data != null) {
            if (!data.getBooleanExtra("is_cancel", true)) {
                sex = data.getStringExtra("sex");
                tag_type = data.getStringExtra("tag_type");
                frag_tag.doMenuRefresh(sex, tag_type);
            }
        } else if (requestCode == Request_Code_people && resultCode == 1 && data != null) {
            if (!data.getBooleanExtra("is_cancel", true)) {
                sex = data.getStringExtra("sex");
                frag_people.doMenuRefresh(sex);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
