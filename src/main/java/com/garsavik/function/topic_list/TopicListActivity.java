/*
 * Shows a paged, pull-to-refresh list of topics from the server and lets the user tick topics,
 * then returns the chosen ids and titles to the caller. onCreate reads the already chosen ids from
 * the intent, builds the views and asks for page 1. doscene fetches the current page and marks
 * each topic whose id was passed in. A page-1 reply replaces the adapter's rows; any later page is
 * appended to them. Scrolling to the bottom while no request runs asks for the next page, and
 * pull-to-refresh starts again from page 1; page, STATUS and request_seq are shared between these
 * paths.
 */
package com.garsavik.function.topic_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.util.ArrayList;

/**
 * 话题列表
 */
public class TopicListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
	ImageView iv_left;
	TextView tv_title;
	TextView tv_right;
	LayoutInflater lif;
	/**
	 * Launching intent, read once for the preselected ids.
	 */
	Intent mintent = null;

	SwipeRefreshLayout atsb_refresh_view;
	ListView atsb_list;
	Attention_Adapter madapter;
	/**
	 * Rows of the latest reply only, rebuilt for each one; after a page-1 reply the adapter holds
	 * this same list object, and later pages are appended into it.
	 */
	ArrayList<TopicData.topic_info> al;
	/**
	 * Its visibility, checked through isShown, decides whether scrolling to the bottom loads
	 * another page.
	 */
	View footerview;
	TextView atsb_sure;//完成选择

	/**
	 * 1-based number of the page last asked for; it is lowered again when a later page fails or
	 * comes back empty.
	 */
	int page = 1;
	/**
	 * 1 while a request runs, 0 otherwise; only scroll loading checks it.
	 */
	int STATUS = 0;
	/** Numbers each request; a reply to any but the latest is ignored. */
	int request_seq = 0;
	/**
	 * Sent for both cancel and confirm; the caller tells them apart by whether the result intent
	 * is null.
	 */
	final int resultCode = 107;
	private ArrayList<String> topicid_al;
	/**
	 * Titles of the chosen topics, in the same order as their ids in topicid_al.
	 */
	private ArrayList<String> topicid_al_ss;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atsb);
		lif = LayoutInflater.from(this);
		mintent = getIntent();
		// Bundle lookups give null for a missing key, and the marking loop in doscene reads this
		// list's size, so the caller has to supply it.
		topicid_al = mintent.getStringArrayListExtra("topicid_al");
		init_baseactivity_view();
		initview();
		doscene();
	}
	
	private void initview()
	{
		footerview = lif.inflate(R.layout.footerview, null);

		iv_left = (ImageView) findViewById(R.id.iv_left);
		// With the back icon hidden, the cancel text on the right is the way out of this screen.
		iv_left.setVisibility(View.GONE);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择参与的话题");

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("取消");
		tv_right.setOnClickListener(onclick);

		atsb_sure = (TextView) findViewById(R.id.atsb_sure);
		atsb_sure.setOnClickListener(onclick);

		atsb_list = (ListView) findViewById(R.id.atsb_list);
		// This local list shadows the field and belongs only to the adapter until a page-1 reply
		// replaces it.
		ArrayList<TopicData.topic_info> al = new ArrayList<TopicData.topic_info>();
		madapter = new Attention_Adapter(this, al);
		// Older Android versions only accept a footer added before setAdapter, so this order
		// matters.
		atsb_list.addFooterView(footerview);
		atsb_list.setAdapter(madapter);
		atsb_list.setOnScrollListener(onscrollListener);

		atsb_refresh_view = (SwipeRefreshLayout) findViewById(R.id.atsb_refresh_view);
		atsb_refresh_view.setColorSchemeResources(R.color.blue_new, R.color.red2, R.color.greentz, R.color.orange2);
		atsb_refresh_view.setOnRefreshListener(this);
	}

	View.OnClickListener onclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			switch (arg0.getId())
			{
			case R.id.tv_right:
				setResult(resultCode, null);
				finish();
				break;
			case R.id.atsb_sure:
				// The lists are rebuilt only from loaded rows, so a preselected id that is on no
				// loaded page is not returned.
				topicid_al = new ArrayList<String>();
				topicid_al_ss = new ArrayList<String>();
				for (int i = 0; i < madapter.getItems().size(); i++)
				{
					if (madapter.getItems().get(i).ischeck)
					{
						topicid_al.add(madapter.getItems().get(i).topic_id);
						topicid_al_ss.add(madapter.getItems().get(i).topic_title);
					}
				}
				Intent data = new Intent();
				data.putStringArrayListExtra("topicid_al", topicid_al);
				data.putStringArrayListExtra("topicid_al_ss", topicid_al_ss);
				setResult(resultCode, data);
				finish();
				break;
			default:
				break;
			}

		}
	};

	AbsListView.OnScrollListener onscrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1)
		{
			switch (arg1)
			{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

				// 滑到底部时加载下一页
				if (atsb_list.getLastVisiblePosition() == atsb_list.getCount() - 1 && footerview.isShown() && STATUS == 0)
				{
					page++;
					doscene();
				}
				atsb_list.getFirstVisiblePosition();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
		{
		}
	};

	private void doscene()
	{
		STATUS = 1;
		// Example: a scroll asks for page 2 as request 3, then a refresh asks for page 1 as
		// request 4; when request 3 answers, 3 differs from 4 and the reply is dropped, leaving
		// STATUS for request 4 to reset.
		final int seq = ++request_seq;
		String sid = "/api/topic/info?p=" + page;
		HttpAPI.request(sid, null, TopicData.class, new HttpAPI.Listener<TopicData>()
		{
			@Override
			public void onSuccess(TopicData data, String message)
			{
				super.onSuccess(data, message);
				if (seq != request_seq)
				{
					return;
				}
				STATUS = 0;
				al = new ArrayList<TopicData.topic_info>();
				al.addAll(data.topic_info);

				// The inner loop sets false on each mismatch until an id matches and it breaks, so
				// a row ends true exactly when its id is in the list; for ids [a, b] and topic b,
				// j=0 sets false and j=1 sets true. With an empty list the row keeps its parsed
				// flag.
				for (int i = 0; i < al.size(); i++)
				{
					for (int j = 0; j < topicid_al.size(); j++)
					{
						if (topicid_al.get(j).equals(al.get(i).topic_id))
						{
							al.get(i).ischeck = true;
							break;
						} else
						{
							al.get(i).ischeck = false;
						}
					}
				}

				if (page == 1)
				{
					if (data.is_next.equals("1"))
					{
						footerview.setVisibility(View.VISIBLE);
					} else
					{
						footerview.setVisibility(View.INVISIBLE);
					}
					// setItems also takes an empty list, so a refresh returning no topics clears
					// the rows already shown.
					madapter.setItems(al);

					if (al.size() == 0)
					{
						Toast.makeText(TopicListActivity.this, "您还没有关注过朋友", Toast.LENGTH_SHORT).show();
					}

					atsb_refresh_view.setRefreshing(false);
				} else
				{
					// Later pages do not read is_next; an empty reply means the end was passed, so
					// page steps back to the last page with data and the hidden footer stops
					// scrolling loads until a refresh.
					if (al.size() == 0)
					{
						page -= 1;
						footerview.setVisibility(View.INVISIBLE);
					}
					madapter.addItems(al);

				}

			}

			@Override
			public void onError(int code, String message)
			{
				super.onError(code, message);
				if (seq != request_seq)
				{
					return;
				}
				STATUS = 0;
				if (page == 1)
				{
					// A failed first page goes back to 0, so the next scroll asks for page 1.
					atsb_refresh_view.setRefreshing(false);
					page = 0;
				} else
				{
					// Example: page 3 fails, page becomes 2, and the next scroll to the bottom
					// asks for page 3 again.
					page -= 1;
				}
				// Shown after any error, so scroll loading can resume even if a page-1 reply had
				// hidden the footer.
				footerview.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onRefresh()
	{
		// STATUS is not checked here; a load still running is dropped through request_seq instead.
		page = 1;
		doscene();
	}

	/**
	 * Shows a list it holds by reference: setItems swaps the list, addItems appends to it, and
	 * each row's checkbox writes back into its topic's ischeck flag.
	 */
	private class Attention_Adapter extends BaseAdapter
	{
		private ArrayList<TopicData.topic_info> al;
		private LayoutInflater inflater;

		public Attention_Adapter(Context context, ArrayList<TopicData.topic_info> objects)
		{
			al = objects;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * A null list is ignored, leaving the current rows in place.
		 */
		public void setItems(ArrayList<TopicData.topic_info> objects)
		{
			if (objects == null)
			{
				return;
			}
			al = objects;
			this.notifyDataSetChanged();
		}

		public void addItems(ArrayList<TopicData.topic_info> objects)
		{
			if (objects == null || objects.size() == 0)
			{
				return;
			}
			al.addAll(objects);
			this.notifyDataSetChanged();

		}

		public ArrayList<TopicData.topic_info> getItems()
		{
			return al;
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return this.al.size();
		}

		@Override
		public Object getItem(int position)
		{
			return this.al.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			final int index = position;
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.atsb_listitem, parent, false);
				holder.avatar = (CircleImageView) convertView.findViewById(R.id.attention_list_avatar);
				holder.name = (TextView) convertView.findViewById(R.id.attention_nickname);
				holder.attention_line = convertView.findViewById(R.id.attention_line);
				holder.atcb_checkBox = (CheckBox) convertView.findViewById(R.id.atcb_checkBox);
				holder.atsb_item_rela = (RelativeLayout) convertView.findViewById(R.id.atsb_item_rela);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == al.size() - 1)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);
			}

			// The listener is replaced before setChecked runs; a recycled view still carries its
			// previous row's listener, which would otherwise copy this row's state into that other
			// row's flag.
			holder.atcb_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						al.get(index).ischeck = true;
					} else
					{
						al.get(index).ischeck = false;
					}
				}
			});
			// Rows are reused, so the box state is restored from the model on every bind.
			if (al.get(position).ischeck)
			{
				holder.atcb_checkBox.setChecked(true);
			} else
			{
				holder.atcb_checkBox.setChecked(false);
			}
			TopicData.topic_info conversation = al.get(position);
			holder.name.setText(conversation.topic_title);

			ImageLoader.getInstance().displayImage("http://images.example/" + conversation.topic_img, holder.avatar,
					ImageManager.getInstance().GetNullDisplayImageOptions());

			// A tap anywhere on the row toggles it, through a listener bound to this position and
			// checkbox.
			holder.atsb_item_rela.setOnClickListener(new rela_click(index, holder.atcb_checkBox));

			return convertView;
		}

		private class ViewHolder
		{
			CircleImageView avatar;
			TextView name;
			View attention_line;
			CheckBox atcb_checkBox;
			RelativeLayout atsb_item_rela;
		}

		/**
		 * Flips the box and the model together; setChecked also fires the box's listener, which
		 * stores the same value, so ischeck stays equal to the box.
		 */
		private class rela_click implements View.OnClickListener
		{
			int position;
			CheckBox checkbox;

			public rela_click(int position, CheckBox checkbox)
			{
				this.position = position;
				this.checkbox = checkbox;
			}

			@Override
			public void onClick(View arg0)
			{
				if (checkbox.isChecked())
				{
					checkbox.setChecked(false);
					al.get(position).ischeck = false;
				} else
				{
					checkbox.setChecked(true);
					al.get(position).ischeck = true;
				}
			}

		}
	}

}
