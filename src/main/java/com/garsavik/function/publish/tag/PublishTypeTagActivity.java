/*
 * A screen for composing and sending a "tag" post, with an optional location and '@' mentions. On
 * create it starts a single high-accuracy location request, and the callback fills the province,
 * address and coordinate fields. Typing '@' or tapping the @ label opens AtSomebody_Activity.
 * Tapping the location label opens RangeLimitActivity. Both return to onActivityResult, which
 * edits the text, records picked users in al_item or overwrites the location fields. The confirm
 * button keeps only the users whose nickname is still in the text, then doScene posts everything
 * to /api/mood/release_mood and finishes with result 100 on success.
 */
package com.garsavik.function.publish.tag;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gc.materialdesign.views.ButtonIcon;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.rangelimit.PublishSuccess_Data;
import com.garsavik.function.rangelimit.RangeLimitActivity;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.EditerWatcher_Listener;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.Log;
import com.garsavik.tools.UtilTools;

import java.util.ArrayList;

public class PublishTypeTagActivity extends BaseActivity implements AMapLocationListener {

    /**
     * All three launched screens use this one request code, so onActivityResult separates them by
     * result code only.
     */
    private final int mRequestCode = 101;
    /**
     * These location fields start empty and are filled either by onLocationChanged or by a 108
     * result. doScene sends them as form values even if they are still empty.
     */
    private String province="";
    private String address="";
    private String longitude="";
    private String latitude="";
    private String street_address="";
    /**
     * Stays "0" unless a 108 result replaces it. It is sent both to the range screen and with the
     * post.
     */
    String is_show_location="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initview runs before start_location_init, so the location label already exists when
        // onLocationChanged writes to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishtypetag);
        init_baseactivity_view();
        initview();
        start_location_init();
    }

    TextView tv_title,tv_right;
    Button publish_type_tag_sure;
    EditText publish_typetag_edit;
    /*删除编辑内容*/
    ButtonIcon publish_typetag_dele;
    /*添加@提醒某人*/
    TextView publish_type_tag_atText;
    TextView publish_type_tag_locationText;

    private void initview() {
        tv_title =(TextView)findViewById(R.id.tv_title);
        tv_right =(TextView)findViewById(R.id.tv_right);

        publish_type_tag_sure = (Button) findViewById(R.id.publish_type_tag_sure);
        publish_type_tag_sure.setOnClickListener(onclick);
        tv_title.setText("弹幕发布");
        tv_right.setText("下一步");
        tv_right.setVisibility(View.GONE);

        publish_type_tag_locationText = (TextView) findViewById(R.id.publish_type_tag_locationText);
        publish_type_tag_locationText.setOnClickListener(onclick);
        Drawable drawable= getResources().getDrawable(R.drawable.location_white);
        drawable.setBounds(0, 0, (int)UtilTools.dip2px(this,12),(int) UtilTools.dip2px(this,16));//第一个0是距左边距离，第二个0是距上边距离，12、16分别是宽高
        // setCompoundDrawables uses the drawable's own bounds, which is why setBounds is called
        // first; without bounds the icon would not get its 12x16 dp size.
        publish_type_tag_locationText.setCompoundDrawables(drawable,null,null,null);
        publish_type_tag_atText=(TextView) findViewById(R.id.publish_type_tag_atText);
        publish_type_tag_atText.setText(" @ ");
        publish_type_tag_atText.setOnClickListener(onclick);
        publish_typetag_dele = (ButtonIcon) findViewById(R.id.publish_typetag_dele);
        publish_typetag_dele.setOnClickListener(onclick);
        publish_typetag_edit = (EditText) findViewById(R.id.publish_typetag_edit);
        publish_typetag_edit.addTextChangedListener(new EditerWatcher_Listener() {
            @Override
            public void ishaveString(boolean ishave) {
                // The delete icon follows whether the field has text, so clearing it hides the
                // icon.
                if (!ishave) {
                    publish_typetag_dele.setVisibility(View.GONE);
                } else {
                    publish_typetag_dele.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void inputs_position(String s, int position, boolean is_input) {
                // Only a typed '@' opens the picker. The position goes along so a 200 result can
                // insert the nickname right after that character.
                if (is_input && s.equals("@") ) {
                    intent = new Intent(PublishTypeTagActivity.this, AtSomebody_Activity.class);
                    intent.putExtra("mtype", "meattent_list");
                    intent.putExtra("input_type", "@");
                    intent.putExtra("uid", MyLocalStorage.getInstance().getUserid());
                    intent.putExtra("position", position);
                    startActivityForResult(intent,mRequestCode);
                }
            }
        });
        publish_typetag_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The delete icon shows only while the field is focused and non-empty, and always
                // hides on losing focus.
                if (hasFocus) {
                    if (publish_typetag_edit.getText().toString().equals("")) {
                        publish_typetag_dele.setVisibility(View.GONE);
                    } else {
                        publish_typetag_dele.setVisibility(View.VISIBLE);
                    }
                } else {
                    publish_typetag_dele.setVisibility(View.GONE);
                }
            }
        });
    }
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.publish_typetag_dele:
                    // al_item is not cleared here. Stale mentions drop out later because the send
                    // step keeps only nicknames still found in the text.
                    publish_typetag_edit.setText("");
                    break;
                case R.id.publish_type_tag_locationText:
                    // Both coordinates must be non-null and latitude non-empty, so before the
                    // first location fix or 108 result this tap does nothing.
                    if(longitude!=null&&latitude!=null)
                        if(!latitude.equals("")&&!latitude.equals("")) {
                            intent = new Intent(PublishTypeTagActivity.this, RangeLimitActivity.class);
                            intent.putExtra("content", publish_typetag_edit.getText().toString().trim());
                            intent.putExtra("type", "tag");
                            intent.putExtra("longitude", longitude);
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("is_show_location", is_show_location);
                            startActivityForResult(intent, mRequestCode);
                        }
                    break;
                case R.id.publish_type_tag_atText:
                    intent = new Intent(PublishTypeTagActivity.this, AtSomebody_Activity.class);
                    intent.putExtra("mtype", "meattent_list");
                    // No position extra is sent, so the 201 result appends '@' plus the nickname
                    // at the end of the text.
                    intent.putExtra("input_type", "button");
                    intent.putExtra("uid", MyLocalStorage.getInstance().getUserid());
                    startActivityForResult(intent,mRequestCode);
                    break;
                case R.id.publish_type_tag_sure:
                    // Empty or whitespace-only text only shows a toast, and no request is made.
                    String ss = publish_typetag_edit.getText().toString().trim();
                    if (ss.equals("") || ss == "") {
                        Toast.makeText(PublishTypeTagActivity.this, "请输入内容!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The list is rebuilt on each send. Example: al_item holds "Ann " (id 7)
                        // and "Bob " (id 9), and the text is "hi @Ann ". Only "7" is kept. A user
                        // picked twice is added twice.
                        al_userid = new ArrayList<>();
                        for(int i=0;i<al_item.size();i++)
                            if(publish_typetag_edit.getText().toString().indexOf(al_item.get(i).nickname)!=-1)
                                al_userid.add(al_item.get(i).userid);
                        // The progress indicator opened here is hidden in both the success and the
                        // error callback.
                        ShowRunning("", PublishTypeTagActivity.this);
                        doScene(longitude,latitude);
                    }
                    break;
            }
        }
    };


    //发布
    Intent intent;
    /**
     * Serialized by doScene as the at_users JSON array.
     */
    ArrayList<String> al_userid=new ArrayList<>();
    /**
     * Grows with each pick from the mention screen and is never shrunk. The send step filters it
     * against the text.
     */
    ArrayList<At_Sb_Item> al_item =new ArrayList<>();
    private void doScene(String geoLng,String geoLat)
    {
        // For ids 7 and 9 this gives ["7","9"], and an empty list gives [].
        String at_str_json=HttpAPI.gson.toJson(al_userid);
        // Content is sent untrimmed, unlike the emptiness check. The song, type_content, sign and
        // topic_info fields are always sent empty.
        HttpAPI.request(HttpAPI.Urlapi_Get("/api/mood/release_mood", "song_name"),
                HttpAPI.map("content", publish_typetag_edit.getText().toString(), "type", "tag", "song_id", "",
                        "province", province, "address", address, "type_content", "", "longitude", geoLng, "latitude", geoLat,
                        "sign","","is_show_location",is_show_location,"street_address",street_address,"at_users",at_str_json,"topic_info",""), PublishSuccess_Data.class,
                new HttpAPI.Listener<PublishSuccess_Data>() {
                    @Override
                    public void onSuccess(PublishSuccess_Data data,String message) {
                        super.onSuccess(data,message);
                        HideProgress();
                        // Result 100 tells the caller a post was made. On error the screen stays
                        // open with the text intact, so the user can send again.
                        setResult(100);
                        finish();
                    }
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        HideProgress();

                    }
                });
    }


    /**
     * Passed to setInterval, which takes milliseconds, so 500000 is 500 seconds.
     */
    final int LOCATION_UPDATE_MIN_TIME = 500000;
    final int LOCATION_UPDATE_MIN_DISTANCE = 15;
    //高德获取位置
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption locationOption = null;

    //开始定位
    private void start_location_init() {
        // The client is created here and released only in finish_and_destroy_view.
        mLocationClient = new AMapLocationClient(this);

        //设置定位监听
        mLocationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否返回地址信息
        locationOption.setNeedAddress(true);
//设置是否只定位一次
        locationOption.setOnceLocation(true);
//设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(true);
//设置是否允许模拟位置
        locationOption.setMockEnable(false);
//设置定位间隔,单位毫秒
        locationOption.setInterval(LOCATION_UPDATE_MIN_TIME);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(locationOption);
        //启动定位
        mLocationClient.startLocation();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish_and_destroy_view();
    }
    /**
     * Clearing the references makes a second call do nothing.
     */
    private void finish_and_destroy_view() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            locationOption = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three screens launched here share mRequestCode, so the result code tells them
        // apart. 108 brings a location, 200 inserts at a returned position, and 201 appends its
        // own '@' for the button launch, which sends no position.
        if(requestCode==mRequestCode&&data!=null)
            switch (resultCode) {
                case 108:
                    // getStringExtra gives null for a missing extra. A null longitude or latitude
                    // then blocks the location tap in onClick.
                    province=data.getStringExtra("province");
                    address=data.getStringExtra("address");
                    street_address=data.getStringExtra("street_address");
                    longitude=data.getStringExtra("longitude");
                    latitude=data.getStringExtra("latitude");
                    is_show_location=data.getStringExtra("is_show_location");
                    // If the address extra is missing, the concatenation shows the text "null".
                    publish_type_tag_locationText.setText(""+address);
                    break;
                case 200:
                    String edit_ss=publish_typetag_edit.getText().toString();
                    // Defaults to -1. Example: text "hi @x" with '@' at index 3 has length 5 > 4,
                    // so the result is "hi @" + "Ann " + "x" = "hi @Ann x". If the text has become
                    // shorter than position+1, neither branch matches and the field is set to
                    // empty.
                    int ss_position=data.getIntExtra("position",-1);
                    String newString="";
                    if(edit_ss.length()>ss_position+1)
                        newString=edit_ss.substring(0,ss_position+1)+data.getStringExtra("nickname")+" "+edit_ss.substring(ss_position+1,edit_ss.length());
                    else if(edit_ss.length()==ss_position+1)
                        newString=edit_ss+data.getStringExtra("nickname")+" ";
                    // setText leaves the cursor at the start, so the selection is moved to the end
                    // afterwards.
                    publish_typetag_edit.setText(newString);
                    Editable etext = publish_typetag_edit.getText();
                    int g_position = etext.length();
                    Selection.setSelection(etext, g_position);
                    At_Sb_Item mitem=new At_Sb_Item();
                    // The nickname is stored with its trailing space, so the send-time match needs
                    // a space after the name in the text.
                    mitem.nickname=data.getStringExtra("nickname")+" ";
                    mitem.userid=data.getStringExtra("user_id");
                    al_item.add(mitem);
                    break;
                case 201:
                    String edit_ss1=publish_typetag_edit.getText().toString();
                    // For example, "hi " becomes "hi @Ann ".
                    String newString1=edit_ss1+"@"+data.getStringExtra("nickname")+" ";
                    publish_typetag_edit.setText(newString1);
                    Editable etext1 = publish_typetag_edit.getText();
                    int g_position1 = etext1.length();
                    Selection.setSelection(etext1, g_position1);
                    At_Sb_Item mitem1=new At_Sb_Item();
                    mitem1.nickname=data.getStringExtra("nickname")+" ";
                    mitem1.userid=data.getStringExtra("user_id");
                    al_item.add(mitem1);
                    break;
            }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // On a null location or an error code the event is only logged, and the fields keep their
        // previous values, which start as "".
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();
                publish_type_tag_locationText.setText(amapLocation.getAddress());

                province=amapLocation.getProvince();
                address=amapLocation.getAddress();
                street_address=amapLocation.getRoad();
                // String.valueOf on the boxed Double gives the decimal text sent as longitude and
                // latitude. The same values are also saved to MyLocalStorage.
                longitude=String.valueOf(geoLng);
                latitude=String.valueOf(geoLat);
                MyLocalStorage.getInstance().setLongitude(longitude);
                MyLocalStorage.getInstance().setLatitude(latitude);
            } else {
                Log.e("TestUnity1","error信息="+amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo(),HttpAPI.LOG_STATUS);
            }
        } else {
            Log.e("TestUnity2","error信息arg0=null" ,HttpAPI.LOG_STATUS);
        }
    }
}
