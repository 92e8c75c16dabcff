/*
 * Shows an about screen whose subtitle is "V" plus the installed package's version name, and three
 * link rows that each open a fixed web address in whatever app handles a view intent. onCreate
 * sets the layout first, then runs the base setup and intview, because both look up views that
 * exist only once the layout is inflated.
 */
package com.garsavik.function.aboutUs;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;

public class AboutUsActivity extends BaseActivity {
    TextView tv_right;
    TextView tv_title;
    TextView aboutus_beat;
    TextView our_web, our_sina, our_baidu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        init_baseactivity_view();
        intview();
    }


    private void intview(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("");
        aboutus_beat = (TextView) findViewById(R.id.aboutus_beat);
        aboutus_beat.setVisibility(View.VISIBLE);
        // If the version lookup fails, getVersion returns an empty string, so the label reads just
        // "V".
        aboutus_beat.setText("V" + getVersion());
        our_web = (TextView) findViewById(R.id.our_web);
        our_web.setOnClickListener(onclick);
        our_sina = (TextView) findViewById(R.id.our_sina);
        our_sina.setOnClickListener(onclick);
        our_baidu = (TextView) findViewById(R.id.our_baidu);
        our_baidu.setOnClickListener(onclick);
    }

    /**
     * Builds an implicit intent with the view action string (the same value as
     * Intent.ACTION_VIEW), so the system picks a handler for the parsed address.
     */
    private void start_web(String url){
        Intent intent= new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    //获取版本号
    public String getVersion() {
        // Starts empty so a failed lookup still returns a non-null value.
        String version = "";
        try {
            PackageManager manager = this.getPackageManager();
            // Flags of 0 ask for the basic package info only, which already holds versionName.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    View.OnClickListener onclick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; any other id does nothing.
            switch (v.getId()){
                case R.id.our_web:
                    start_web("http://www.company.example/");
                    break;
                case R.id.our_sina:
                    start_web("http://weibo.com/p/0000000000000000/home?from=page_100606&mod" +
                            "=TAB");
                    break;
                case R.id.our_baidu:
                    start_web("http://tieba.baidu.com/f?kw=example&fr=wwwt&qq-pf-to=pcqq.group");
                    break;
            }
        }
    };

}
