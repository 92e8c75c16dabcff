/*
 * Builds the message centre from the chat library's local conversations. Each onResume rebuilds
 * the rows from every conversation that has messages, sorts them by last-message time and gives
 * them to the inner adapter, which draws the name, time, last text and unread badge. A header with
 * three links sits above the rows, and a tapped row opens the chat, using the conversation's user
 * name as both id and nickname. The count in the title comes from the caller and is not recomputed
 * here.
 */
package com.garsavik.function.chatlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 消息: links to the comment, praise and @ notices, then the chat conversations, newest first;
 * a row opens its chat. Extra "chat_num" is the unread count the main screen showed.
 */
public class ChatList_Activity extends FragmentActivity {
	ListView chat_list;
	ChatListAdapter adapter;
	/**
	 * Month-day and hour:minute, with no year or seconds; one format object is shared by every
	 * row.
	 */
	SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the back icon and the three header links; any other id does
			// nothing.
			switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.linear_msg_comment:
				startActivity(new Intent(ChatList_Activity.this, ChatComment_Activity.class));
				break;
			case R.id.linear_msg_praise:
				startActivity(new Intent(ChatList_Activity.this, ChatPraise_Activity.class));
				break;
			case R.id.linear_msg_atme:
				startActivity(new Intent(ChatList_Activity.this, ChatAtme_Activity.class));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatlist_main);
		int chat_num = getIntent().getIntExtra("chat_num", 0);
		((TextView) findViewById(R.id.tv_title)).setText(chat_num > 0 ? "消息(" + chat_num + ")" : "消息");
		findViewById(R.id.tv_right).setVisibility(View.GONE);
		findViewById(R.id.iv_left).setOnClickListener(onclick);

		View header = LayoutInflater.from(this).inflate(R.layout.main_frag_msg_header, null);
		header.findViewById(R.id.linear_msg_comment).setOnClickListener(onclick);
		header.findViewById(R.id.linear_msg_praise).setOnClickListener(onclick);
		header.findViewById(R.id.linear_msg_atme).setOnClickListener(onclick);
		chat_list = (ListView) findViewById(R.id.chat_list);
		// Not selectable, so taps on the header never reach the item listener; its three links
		// handle their own clicks.
		chat_list.addHeaderView(header, null, false);
		adapter = new ChatListAdapter();
		chat_list.setAdapter(adapter);
		chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read through the parent, not the adapter: the list wraps the adapter to include
				// the header, so position 1 is adapter row 0, and getItemAtPosition applies that
				// shift.
				ChatList_item item = (ChatList_item) parent.getItemAtPosition(position);
				Intent intent = new Intent(ChatList_Activity.this, ChatActivity.class);
				intent.putExtra("userId", item.hx_username);
				intent.putExtra("nickname", item.nickname);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Back from a chat: its messages are read and it may be the newest.
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void refresh() {
		ArrayList<ChatList_item> items = new ArrayList<ChatList_item>();
		// Conversations without messages are skipped, since each row needs a last message for its
		// time and text.
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getMsgCount() == 0)
				continue;
			ChatList_item item = new ChatList_item();
			item.hx_username = conversation.getUserName();
			item.nickname = conversation.getUserName();
			// Kept as text so the row can print it directly and test it against "0".
			item.msgcount = String.valueOf(conversation.getUnreadMsgCount());
			item.lastMessage = conversation.getLastMessage();
			items.add(item);
		}
		Collections.sort(items, new Comparator<ChatList_item>() {
			@Override
			public int compare(ChatList_item a, ChatList_item b) {
				// The comparison is reversed: a row with time 200 sorts before one with time 100,
				// giving newest first.
				return Long.valueOf(b.lastMessage.getMsgTime()).compareTo(a.lastMessage.getMsgTime());
			}
		});
		// The adapter's list is replaced, not merged, and then redrawn.
		adapter.items = items;
		adapter.notifyDataSetChanged();
	}

	class ChatListAdapter extends BaseAdapter {
		ArrayList<ChatList_item> items = new ArrayList<ChatList_item>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they hold only until the next refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(ChatList_Activity.this).inflate(R.layout.row_chat_history, parent, false);
			// Name, time and last text come from this item; a last message whose body is not text
			// leaves the text line empty.
			ChatList_item item = items.get(position);
			((TextView) convertView.findViewById(R.id.nickname)).setText(item.nickname);
			((TextView) convertView.findViewById(R.id.last_time)).setText(format.format(new Date(item.lastMessage.getMsgTime())));
			((TextView) convertView.findViewById(R.id.last_message)).setText(item.lastMessage.getBody() instanceof TextMessageBody
					? ((TextMessageBody) item.lastMessage.getBody()).getMessage() : "");
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number_list);
			unread.setText(item.msgcount);
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// between read and unread.
			unread.setVisibility(item.msgcount.equals("0") ? View.INVISIBLE : View.VISIBLE);
			return convertView;
		}
	}
}
