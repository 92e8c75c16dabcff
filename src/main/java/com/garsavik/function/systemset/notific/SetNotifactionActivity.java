/*
 * Shows notification switches: three push categories (likes, comments, mentions) backed by the
 * server and local storage, and one chat-message switch backed by the chat SDK's options and
 * model. onCreate fetches the chat options, SDK model and push agent before initview, which reads
 * them to set each switch's starting state. The three push switches start from the "1"/"0" strings
 * in MyLocalStorage. Toggling one flips it at once and sends the new value through doscene_set,
 * which writes it to local storage only after the server accepts it. doscene_info then loads the
 * server's current values into local storage after the switches have already been drawn.
 */
package com.garsavik.function.systemset.notific;

import android.os.Bundle;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.umeng.message.PushAgent;
import com.garsavik.base.BaseActivity;
import com.garsavik.base.Base_Data;
import com.garsavik.function.R;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.model.SwitchView;

/**
 * 通知设置
 * 
 */

public class SetNotifactionActivity extends BaseActivity{

	private HXSDKModel model;
	private EMChatOptions chatOptions;
	PushAgent mPushAgent;
	SwitchView switchButton_praise;
	SwitchView switchButton_sixin;
	SwitchView switchButton_comment;
	SwitchView switchButton_at;
	
	/**
	 * Each key is both the endpoint suffix under /api/user/ and the tag doscene_set compares to
	 * pick the storage setter, e.g. zan posts to /api/user/dianzan_push; the three values match
	 * the field names of SetNotifaction_Data.push_info.
	 */
	String zan = "dianzan_push";
	String comment = "pinglun_push";
	String at = "at_push";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnotifaction);
		((TextView)findViewById(R.id.tv_right)).setText("");
		
		chatOptions = EMChatManager.getInstance().getChatOptions();
		model = HXSDKHelper.getInstance().getModel();
		mPushAgent = PushAgent.getInstance(this);
		
		init_baseactivity_view();
		((TextView)findViewById(R.id.tv_title)).setText("通知");
		initview();
		doscene_info();
	}
	
	private void initview(){
		// The push agent is enabled each time this screen opens, before any switch is set up.
		if(!mPushAgent.isEnabled()){
			mPushAgent.enable();
		}
		
		switchButton_praise = (SwitchView) findViewById(R.id.switchButton_praise);
		// Only the exact stored string "1" shows the switch on; "0" or any other value shows it
		// off.
		switchButton_praise.setState(MyLocalStorage.getInstance().getOpen_zan_push().equals("1"));
        switchButton_praise.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			
			@Override
			public void toggleToOn() {
				switchButton_praise.toggleSwitch(true);
				doscene_set(zan,"1");
			}
			
			@Override
			public void toggleToOff() {
				switchButton_praise.toggleSwitch(false);
				doscene_set(zan,"0");
			}
		});
        switchButton_sixin = (SwitchView) findViewById(R.id.switchButton_sixin);
        switchButton_sixin.setState(model.getSettingMsgNotification());
        switchButton_sixin.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			
			@Override
			public void toggleToOn() {
				switchButton_sixin.toggleSwitch(true);
				// The chat switch makes no server request: it changes the SDK's chat options and
				// mirrors the flag into the SDK model, which is where initview reads its state
				// next time.
				chatOptions.setNotificationEnable(true);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgNotification(true);
			}
			
			@Override
			public void toggleToOff() {
				switchButton_sixin.toggleSwitch(false);
				chatOptions.setNotificationEnable(false);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgNotification(false);
			}
		});
        switchButton_comment = (SwitchView) findViewById(R.id.switchButton_comment);
        switchButton_comment.setState(MyLocalStorage.getInstance().getOpen_comment_push().equals("1"));
        switchButton_comment.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			
			@Override
			public void toggleToOn() {
				switchButton_comment.toggleSwitch(true);
				doscene_set(comment,"1");
				
			}
			
			@Override
			public void toggleToOff() {
				switchButton_comment.toggleSwitch(false);
				doscene_set(comment,"0");
			}
		});
        switchButton_at = (SwitchView) findViewById(R.id.switchButton_at);
        switchButton_at.setState(MyLocalStorage.getInstance().getOpen_at_push().equals("1"));
        switchButton_at.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			
			@Override
			public void toggleToOn() {
				switchButton_at.toggleSwitch(true);
				doscene_set(at,"1");
			}
			
			@Override
			public void toggleToOff() {
				switchButton_at.toggleSwitch(false);
				doscene_set(at,"0");
			}
		});
	}
	
	private void doscene_info(){
		HttpAPI.request("/api/user/push_info", null, SetNotifaction_Data.class,new HttpAPI.Listener<SetNotifaction_Data>() {
			
			@Override
			public void onSuccess(SetNotifaction_Data data, String message) {
				super.onSuccess(data, message);
				// The reply only refreshes local storage; the switches were already set from
				// storage in initview, so these values appear the next time initview runs.
				MyLocalStorage.getInstance().setOpen_at_push(data.push_info.at_push);
				MyLocalStorage.getInstance().setOpen_comment_push(data.push_info.pinglun_push);
				MyLocalStorage.getInstance().setOpen_zan_push(data.push_info.dianzan_push);
			}
		});
	}
	
	private void doscene_set(final String s_type , final String ischeck){
		HttpAPI.request("/api/user/" + s_type, HttpAPI.map("status",ischeck), Base_Data.class,new HttpAPI.Listener<Base_Data>() {
			
		
			@Override
			public void onSuccess(Base_Data data, String message) {
				super.onSuccess(data, message);
				
				// On a failed request none of these run, so local storage keeps the old value
				// although the switch has already moved; a key other than the three matches no
				// branch.
				if(s_type.equals(zan)){
					MyLocalStorage.getInstance().setOpen_zan_push(ischeck);
				}else if(s_type.equals(comment)){
					MyLocalStorage.getInstance().setOpen_comment_push(ischeck);
				}else if(s_type.equals(at)){
					MyLocalStorage.getInstance().setOpen_at_push(ischeck);
				}
			}
		});
	}
}
