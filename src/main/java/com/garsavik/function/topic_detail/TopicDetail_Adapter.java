/*
 * Backs a ListView of mood entries: it holds a list of tag_list records and binds each one to a
 * recycled row showing the author, the time, the text, a square preview image, a media-type badge,
 * a praise heart and a jump button. The Add, Set and Clear methods change the list and then call
 * notifyDataSetChanged so the list redraws. getView binds a row and attaches listeners that store
 * only the row position. Each listener reads items at click time to open the detail, user or
 * surround screen, or to send a praise request through doscene_zan. That request rewrites
 * is_praised in the list and animates the heart.
 */
package com.garsavik.function.topic_detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.garsavik.function.R;
import com.garsavik.function.mooddetail.MoodWallDetailActivity;
import com.garsavik.function.mooddetail.MoodwallDetail_Surround_Data;
import com.garsavik.function.mooddetail.Moodwall_ispraised_Data;
import com.garsavik.function.otherUserInfo.OtherUserInfoActivity;
import com.garsavik.function.surrounding.SurroundingList_Tag_Frag;
import com.garsavik.function.surrounding.Test_surroundActivity;
import com.garsavik.tools.HttpAPI;
import com.garsavik.tools.img.ImageManager;
import com.garsavik.tools.model.CircleImageView;

import java.util.ArrayList;

/**
 * Which constructor built the adapter decides how a tap on a row carries the class_array_count
 * extra (see Onclick_to_detail).
 */
public class TopicDetail_Adapter extends BaseAdapter {
    boolean isunity_list = false;  //用于区分同一簖列表和正常列表，同一簖列表的距离等为全部显示或者隐藏
    SurroundingList_Tag_Frag tag_frag = null;
    /**
     * Only the first constructor sets this. A value of 0 means the host Activity is a
     * MoodWallDetailActivity whose new_array is forwarded. The second constructor leaves it at -1.
     */
    int mtype = -1;
    Activity context;
    /**
     * Sets the width and the height of every preview image, so previews are square.
     */
    int screen_width;
    /**
     * Public and returned directly by getItems, so callers can change it without
     * notifyDataSetChanged. The view then stays stale until the next notify.
     */
    public ArrayList<MoodwallDetail_Surround_Data.tag_list> items;
    /**
     * Used on a topic or detail screen. isunity_list stays false and tag_frag stays null.
     */
    public TopicDetail_Adapter(Activity context, int screen_width, int type) {
        super();
        this.context = context;
        this.screen_width = screen_width;
        items = new ArrayList<MoodwallDetail_Surround_Data.tag_list>();
         mtype = type;
    }

    /**
     * Used from a SurroundingList_Tag_Frag. Here mtype stays -1, so tag_frag decides the extras
     * passed to the detail screen.
     */
    public TopicDetail_Adapter(Activity context, int screen_width, boolean isunity_list, SurroundingList_Tag_Frag tag_frag) {
        super();
        this.context = context;
        this.isunity_list = isunity_list;
        this.screen_width = screen_width;
        items = new ArrayList<MoodwallDetail_Surround_Data.tag_list>();
        this.tag_frag = tag_frag;
    }

    public ArrayList<MoodwallDetail_Surround_Data.tag_list> getItems()
    {
        return items;
    }

    /**
     * Puts the item at index 0, so new entries show at the top. A null item is ignored and no
     * redraw happens.
     */
    public void AddItem(MoodwallDetail_Surround_Data.tag_list item)
    {
        if (item == null)
        {
            return;
        }
        items.add(0,item);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list. A null or empty argument returns early and keeps the old rows, so
     * an empty result does not clear the list. Use ClearItems for that.
     */
    public void SetItems(ArrayList<MoodwallDetail_Surround_Data.tag_list> newitems)
    {
        if (newitems == null || newitems.size() <= 0)
        {
            return;
        }
        items.clear();
        for (int i = 0;i < newitems.size(); i++) {
            MoodwallDetail_Surround_Data.tag_list item = newitems.get(i);
            items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the end, as for paging. A null or empty list is ignored.
     */
    public void AddItems(ArrayList<MoodwallDetail_Surround_Data.tag_list> newitems)
    {
        if (newitems == null || newitems.size() <= 0)
        {
            return;
        }
        for (int i = 0;i < newitems.size(); i++) {
            MoodwallDetail_Surround_Data.tag_list item = newitems.get(i);
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public void ClearItems()
    {
        items.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The row index is the id, so ids move when AddItem inserts at the front.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Without an Activity there is no inflater. The method returns null instead of a row.
            if (context == null)
                return null;
            convertView = context.getLayoutInflater()
                    .inflate(R.layout.detail_surround_listitem, null);
            holder.surround_line = convertView.findViewById(R.id.surround_line);
            holder.bticon_jump_unity = (ButtonIcon)convertView.findViewById(R.id.bticon_jump_unity);
            holder.surround_comment_bt = (ButtonIcon)convertView.findViewById(R.id.surround_comment_bt);
            holder.slidingitem_linearforpic = (LinearLayout)convertView.findViewById(R.id.slidingitem_linearforpic);
            holder.surround_zan_linear_click = (LinearLayout)convertView.findViewById(R.id.surround_zan_linear_click);
            holder.slidingitem_image = (ImageView)convertView.findViewById(R.id.slidingitem_image);
            holder.surround_zan_image = (ImageView)convertView.findViewById(R.id.surround_zan_image);
            holder.slidingitem_image_type = (ImageView)convertView.findViewById(R.id.slidingitem_image_type);
            holder.slidingitem_userimage = (CircleImageView)convertView.findViewById(R.id.slidingitem_userimage);
            holder.slidingitem_nickname = (TextView)convertView.findViewById(R.id.slidingitem_nickname);
            holder.slidingitem_time = (TextView)convertView.findViewById(R.id.slidingitem_time);
            holder.slidingitem_address = (TextView)convertView.findViewById(R.id.slidingitem_address);
            holder.slidingitem_content = (TextView)convertView.findViewById(R.id.slidingitem_content);
            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        // A square box of screen_width on each side, applied on every bind. For example, a width
        // of 1080 gives a 1080×1080 preview.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screen_width, screen_width);
        holder.slidingitem_image.setLayoutParams(lp);

        // Written to the shared item field, so item always holds the last row bound, not the row a
        // user taps.
        item = items.get(position);
        holder.slidingitem_nickname.setText(item.nickname);
        holder.slidingitem_time.setText(item.created_time);
        // In both branches the address view ends up GONE. The else branch still fills in the
        // street address when is_show_location is "0" and clears it otherwise, so the text is
        // ready if the view is made visible.
        if (isunity_list)
        {
            holder.slidingitem_address.setVisibility(View.GONE);
        }
        else
        {
            holder.slidingitem_address.setVisibility(View.GONE);
            if (item.is_show_location.equals("0"))
            {

                holder.slidingitem_address.setText(item.street_address);
            }
            else
                holder.slidingitem_address.setText("");
        }

        // An empty content string hides both the text and its divider line. Otherwise both are
        // shown again, which undoes any hiding left on a recycled row.
        if (item.content.equals("")) {
            holder.surround_line.setVisibility(View.GONE);
            holder.slidingitem_content.setVisibility(View.GONE);
        } else {
            holder.surround_line.setVisibility(View.VISIBLE);
            holder.slidingitem_content.setVisibility(View.VISIBLE);
        }

        // A missing distance becomes "-1". That value fails the >= 0 test below, so the jump
        // button is hidden unless this is the unity list.
        if (item.distance.toString() == ""|| item.distance.toString()==null ||item.distance.toString().equals(""))
        {
            item.distance = "-1";
        }

        // the jump button is shown only for moods within 500 m, or always in the unity list
        if ((isunity_list  || ((Float.valueOf(item.distance.toString())<=500.0f) && Float.valueOf(item.distance.toString())>=0))) {
            holder.bticon_jump_unity.setVisibility(View.VISIBLE);
        } else {
            holder.bticon_jump_unity.setVisibility(View.GONE);
        }

        holder.slidingitem_content.setText(item.content);

    ImageLoader.getInstance().displayImage("http://cdn.example/" + item.user_img  + "?imageMogr2/thumbnail/400x400", holder.slidingitem_userimage ,ImageManager.getInstance().GetNullDisplayImageOptions());

    // The type chooses the badge and the preview: music shows the badge and album art, video shows
    // the badge and a frame from qiniu_key, picture hides the badge and shows qiniu_key, and tag
    // hides the badge and shows a blank drawable. Any other type changes neither view, so the
    // recycled row's image stays.
    if (item.type.equals("music")) {
        holder.slidingitem_image_type.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.musictypeicon, holder.slidingitem_image_type, ImageManager.getInstance().GetNullDisplayImageOptions());
        ImageLoader.getInstance().displayImage(
                "http://cdn.example/" + item.qiniu_album_pic + "?imageMogr2/thumbnail/400x400",
                holder.slidingitem_image ,ImageManager.getInstance().GetNullDisplayImageOptions());
    } else if (item.type.equals("video")) {
        holder.slidingitem_image_type.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.videotypeicon, holder.slidingitem_image_type, ImageManager.getInstance().GetNullDisplayImageOptions());
        ImageLoader.getInstance().displayImage("http://cdn.example/" + item.qiniu_key  + "?vframe/png/offset/0.1/w/300/rotate/auto" ,
                holder.slidingitem_image,ImageManager.getInstance().GetNullDisplayImageOptions());
    } else if (item.type.equals("picture")) {
        holder.slidingitem_image_type.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage("http://cdn.example/" + item.qiniu_key  + "?imageMogr2/thumbnail/400x400",
                holder.slidingitem_image,ImageManager.getInstance().GetNullDisplayImageOptions());
    }else if (item.type.equals("tag")) {
        holder.slidingitem_image_type.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.null_image, holder.slidingitem_image,ImageManager.getInstance().GetNullDisplayImageOptions());
    }
        // Only "1" counts as praised. Any other value shows the empty heart.
        if (item.is_praised.equals("1")) {
        holder.surround_zan_image.setBackgroundResource(R.drawable.heart31);
    } else {
        holder.surround_zan_image.setBackgroundResource(R.drawable.heart1);
    }

        // Image, text and time open the detail screen normally. The comment button opens it with
        // iscomment set to true.
        holder.slidingitem_linearforpic.setOnClickListener(new Onclick_to_detail(position,false));
        holder.slidingitem_content.setOnClickListener(new Onclick_to_detail(position,false));
        holder.slidingitem_time.setOnClickListener(new Onclick_to_detail(position,false));
        holder.surround_comment_bt.setOnClickListener(new Onclick_to_detail(position,true));

        holder.slidingitem_nickname.setOnClickListener(new Onclick_to_personal(position));
        holder.slidingitem_userimage.setOnClickListener(new Onclick_to_personal(position));
        holder.bticon_jump_unity.setOnClickListener(new onclick_jump_unity(position));
        // The heart view is handed in so the request's callback can animate it without looking up
        // the row again.
        holder.surround_zan_linear_click.setOnClickListener(new onclick_zan(position,holder.surround_zan_image));

        return convertView;
    }



    /**
     * Sends the praise toggle for one mood. The server's is_praised replaces the local value on
     * every entry with the same mood_id, so duplicate rows stay in step. Then a one-shot animation
     * plays, with the filled or the emptied heart chosen by the new state.
     */
    private void doscene_zan(String mood_id, String mood_user_id,final ImageView surround_zan_image) {

        HttpAPI.request("/api/mood/point_praise",HttpAPI.map("mood_id",mood_id,"system_type","android","mood_user_id",mood_user_id), Moodwall_ispraised_Data.class, new HttpAPI.Listener<Moodwall_ispraised_Data>() {
            @Override
            public void onSuccess(Moodwall_ispraised_Data data, String description) {
                super.onSuccess(data, description);
                for (MoodwallDetail_Surround_Data.tag_list it : items) {
                    if (mood_id.equals(it.mood_id)) {
                        it.is_praised = data.is_praised;
                    }
                }
                if (data.is_praised.equals("1"))
                {
                    surround_zan_image.setBackgroundResource(R.anim.heart_gif);
                    // The background was just set to an animation resource, so the drawable is an
                    // AnimationDrawable. It must be started by hand.
                    AnimationDrawable anim = (AnimationDrawable)surround_zan_image.getBackground();
                    anim.setOneShot(true);
                    anim.start();
                }
                else
                {

                    surround_zan_image.setBackgroundResource(R.anim.heart_gif_false);
                    AnimationDrawable anim = (AnimationDrawable)surround_zan_image.getBackground();
                    anim.setOneShot(true);
                    anim.start();
                }
            }
        });

    }


    class ViewHolder {
        TextView slidingitem_nickname;
        TextView slidingitem_time;
        TextView slidingitem_content;
        TextView slidingitem_address;
        ImageView slidingitem_image;
        ImageView surround_zan_image;
        ImageView slidingitem_image_type;
        CircleImageView slidingitem_userimage;
        ButtonIcon bticon_jump_unity;
        LinearLayout slidingitem_linearforpic;
        LinearLayout surround_zan_linear_click;
        ButtonIcon surround_comment_bt;
        View surround_line;
    }

    /**
     * Shared scratch field that getView overwrites on every bind.
     */
    public MoodwallDetail_Surround_Data.tag_list item;

    /**
     * Holds only the position. The mood_id is read from items when the click happens, so it is the
     * entry at that index then.
     */
    class Onclick_to_detail implements View.OnClickListener {
        int position;
        boolean iscomment ;

        public Onclick_to_detail(int position,boolean iscomment) {
            this.position = position;
            this.iscomment = iscomment ;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, MoodWallDetailActivity.class);
            Bundle bundle = new Bundle();
            // tag_frag takes priority over mtype. With a fragment the flag brings an existing
            // detail Activity to the front instead of stacking a new one, and the fragment's count
            // is forwarded. When mtype is 0 the host's new_array is forwarded, which needs the
            // context to be a MoodWallDetailActivity or the cast throws. In all other cases no
            // count is sent.
            if (tag_frag != null)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                bundle.putSerializable("class_array_count", tag_frag.context.class_array_count);
            }
            else if (mtype ==0)
            {
                bundle.putSerializable("class_array_count", ((MoodWallDetailActivity)context).new_array);
            }
            bundle.putString("mood_id", items.get(position).mood_id);
            // The slide-up panel is always shown on the detail screen from here, and iscomment
            // decides whether it opens straight on comments.
            bundle.putBoolean("is_gone_slidingup", false);
            bundle.putBoolean("iscomment", iscomment);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Opens Test_surroundActivity for the row's mood and tags the request type as "mood_id". It
     * logs an analytics event first.
     */
    class onclick_jump_unity implements View.OnClickListener {
        int position;

        public onclick_jump_unity(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context,"simple_sign_jump_to_unity");
            Intent intent = new Intent(context, Test_surroundActivity.class);
            Bundle bundle = new Bundle();
            if (tag_frag != null)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                bundle.putSerializable("class_array_count", tag_frag.context.class_array_count);
            }
            bundle.putString("mood_id", items.get(position).mood_id);
            bundle.putString("type","mood_id");
            intent.putExtras(bundle);
            // Added in every case. This repeats the flag already set when a tag_frag is present.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    /**
     * Reads the mood and owner ids at click time and passes the heart view to doscene_zan.
     */
    class onclick_zan implements View.OnClickListener {
        int position;
        ImageView surround_zan_image;

        public onclick_zan(int position,ImageView surround_zan_image) {
            this.position = position;
            this.surround_zan_image = surround_zan_image;
        }

        @Override
        public void onClick(View v) {
            doscene_zan(items.get(position).mood_id,items.get(position).user_id,surround_zan_image);
        }
    }

    /**
     * Opens the author's profile by passing user_id as the only extra.
     */
    class Onclick_to_personal implements View.OnClickListener {
        int position;

        public Onclick_to_personal(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, OtherUserInfoActivity.class);
            intent.putExtra("user_id",items.get(position).user_id);
            context.startActivity(intent);
        }
    }
}
