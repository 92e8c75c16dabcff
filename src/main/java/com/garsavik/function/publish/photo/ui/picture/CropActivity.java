/*
 * Runs a two-step photo editor inside one activity. onCreate decodes the picked image into source;
 * rotate replaces source with a turned copy, and next cuts the centre square into cropped and
 * swaps in the edit layout. There, each filter item previews its filter on a thumbnail and, when
 * tapped, applies it to cropped to give filtered, while taps on the picture in the tag panel
 * become TagInfo records in tagInfoList. Finish writes filtered as a JPEG and passes its path and
 * the tags as JSON to the publish screen, whose result is relayed back.
 */
package com.garsavik.function.publish.photo.ui.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;
import com.garsavik.function.publish.photo.InstaFilterView;
import com.garsavik.function.publish.photo.InstaFilter_Data;
import com.garsavik.function.publish.photo.PublishTypePhotoActivity;
import com.garsavik.function.publish.photo.ui.Constant;
import com.garsavik.function.publish.photo.ui.tag.TagInfo;
import com.garsavik.function.publish.photo.ui.tag.TagView;
import com.garsavik.function.publish.photo.ui.tag.TagViewLeft;
import com.garsavik.function.publish.photo.ui.tag.TagViewRight;
import com.garsavik.tools.InputTools;

import org.insta.InstaFilter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Observable;

/**
 * 图片编辑: the step between picking a photo and PublishTypePhotoActivity. First the photo is cut
 * to the centre square (it can be turned), then a filter and text tags are chosen; the picture is
 * written to a file and handed on with its tags. The publish result (100, "mood_id") goes back to
 * the caller.
 */
public class CropActivity extends BaseActivity {
	/**
	 * Request code for the publish screen; only its result with code 100 is relayed.
	 */
	static final int REQUEST_PUBLISH = 99;

	String path;
	Uri image_uri;
	/**
	 * is_topic and topic_id are only read from the intent and passed unchanged to the publish
	 * screen.
	 */
	boolean is_topic;
	String topic_id;
	int screen_width;

	/** The photo as turned by the user, then the square cut of it, then that with the filter. */
	Bitmap source, cropped, filtered;
	ImageView crop_imageView, at_image;
	RelativeLayout at_layout_tag;
	LinearLayout themes_Grouplayout, add_tag_inputlayout;
	View horizontal_layout, linear_add_tag;
	TextView button_instafilter, button_settag;
	EditText addtag_edittext;
	/** Where the next tag goes, as fractions of the picture's side. */
	float tag_x, tag_y;
	ArrayList<TagInfo> tagInfoList = new ArrayList<TagInfo>();
	FilterSelection selection = new FilterSelection();

	/** Tells every filter item which filter is chosen (InstaFilterView.update). */
	static class FilterSelection extends Observable {
		/**
		 * setChanged must come first: Observable notifies observers only while its changed flag is
		 * set, and notifying clears the flag again.
		 */
		void select(String name) {
			setChanged();
			notifyObservers(name);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image_uri = getIntent().getParcelableExtra("iamge_uri");
		path = getIntent().getStringExtra("path");
		is_topic = getIntent().getBooleanExtra("is_topic", false);
		topic_id = getIntent().getStringExtra("topic_id");
		screen_width = getWindowManager().getDefaultDisplay().getWidth();
		// The width and density are stored in Constant's static fields before any view is built,
		// for code that reads them from there.
		Constant.displayWidth = screen_width;
		Constant.scale = getResources().getDisplayMetrics().density;

		source = load();
		// Null covers a missing path and uri, a stream that cannot be opened and data that
		// BitmapFactory cannot decode.
		if (source == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.activity_crop_pic);
		crop_imageView = (ImageView) findViewById(R.id.crop_imageView);
		// The height is set to the screen width, so the preview box is square like the cut that
		// follows.
		crop_imageView.getLayoutParams().height = screen_width;
		crop_imageView.setImageBitmap(source);
		findViewById(R.id.cr_cancel).setOnClickListener(onclick);
		findViewById(R.id.cr_rotation).setOnClickListener(onclick);
		findViewById(R.id.cr_next).setOnClickListener(onclick);
	}

	/** Decodes the photo from its path (else its uri), sampled down to about twice the output width. */
	private Bitmap load() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size; no pixels are allocated.
		options.inJustDecodeBounds = true;
		decode(options);
		// outWidth stays at 0 or below when no size could be read, so the image counts as
		// unreadable.
		if (options.outWidth <= 0)
			return null;
		options.inSampleSize = 1;
		// Doubles the sample size while one more halving would still leave the long side at least
		// 2 × IMAGEWIDTH. A long side of 16 × IMAGEWIDTH steps through 1, 2, 4 and 8 and stops at
		// 8, decoding to 2 × IMAGEWIDTH; an image already below that keeps sample size 1.
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= Constant.IMAGEWIDTH * 2)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return decode(options);
	}

	private Bitmap decode(BitmapFactory.Options options) {
		// An existing file path takes precedence over the uri; both passes pick the same source
		// because they test the same fields.
		if (path != null && new File(path).exists())
			return BitmapFactory.decodeFile(path, options);
		if (image_uri == null)
			return null;
		try {
			InputStream in = getContentResolver().openInputStream(image_uri);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				// Closed whether decoding returns or throws; the outer catch turns any failure,
				// including a failed open, into null.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cr_cancel:
				finish();
				break;
			case R.id.cr_rotation:
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				// A turned copy replaces source, with width and height swapped; four presses bring
				// it back to where it started.
				source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
				crop_imageView.setImageBitmap(source);
				break;
			case R.id.cr_next:
				// The centre square, scaled to the output width.
				int side = Math.min(source.getWidth(), source.getHeight());
				// For a 1200 × 900 source the side is 900 and the square starts at (150, 0); it is
				// then scaled to IMAGEWIDTH on both sides.
				cropped = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side),
						Constant.IMAGEWIDTH, Constant.IMAGEWIDTH, true);
				// Nothing is filtered yet, so filtered starts as the very same bitmap as cropped.
				filtered = cropped;
				init_edit();
				break;
			case R.id.button_instafilter:
				show_panel(true);
				break;
			case R.id.button_settag:
				show_panel(false);
				break;
			case R.id.addtag_dele:
				addtag_edittext.setText("");
				break;
			case R.id.addtag_sure_cancle:
				String text = addtag_edittext.getText().toString().trim();
				if (text.length() > 0) {
					TagInfo info = new TagInfo();
					info.sign_content = text;
					info.sign_x = tag_x;
					info.sign_y = tag_y;
					// A point left of the middle gives a left tag; tag_x 0.5 or more gives a right
					// tag.
					info.sign_position = tag_x < 0.5f ? TagInfo.Direction.Left : TagInfo.Direction.Right;
					addTag(info);
				}
				// The box is emptied and closed even when the trimmed text was empty, so blank
				// input makes no tag.
				addtag_edittext.setText("");
				add_tag_inputlayout.setVisibility(View.GONE);
				InputTools.HideKeyboard(addtag_edittext);
				break;
			case R.id.at_finish:
				publish();
				break;
			}
		}
	};

	/** The second step: the square picture with the filters and the tags. */
	private void init_edit() {
		// Replaces the crop layout, so the crop step's views are gone from here on; the shared
		// onclick listener keeps serving the new ids.
		setContentView(R.layout.activity_add_tag);
		init_baseactivity_view();
		at_layout_tag = (RelativeLayout) findViewById(R.id.at_layout_tag);
		at_layout_tag.getLayoutParams().height = screen_width;
		at_image = (ImageView) findViewById(R.id.at_image);
		at_image.setImageBitmap(filtered);
		at_layout_tag.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In the tag panel a tap on the picture asks for the text of a tag placed there.
				if (linear_add_tag.getVisibility() != View.VISIBLE)
					return false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The tap point is taken as a fraction of the box and clamped to 0..1; a tap
					// at x 270 in a 1080-wide box gives 0.25.
					tag_x = Math.max(0, Math.min(1, event.getX() / v.getWidth()));
					tag_y = Math.max(0, Math.min(1, event.getY() / v.getHeight()));
					add_tag_inputlayout.setVisibility(View.VISIBLE);
					addtag_edittext.requestFocus();
				}
				// The touch is consumed while the tag panel is open, so the rest of the gesture,
				// up to ACTION_UP, is delivered here.
				return true;
			}
		});
		button_instafilter = (TextView) findViewById(R.id.button_instafilter);
		button_instafilter.setOnClickListener(onclick);
		button_settag = (TextView) findViewById(R.id.button_settag);
		button_settag.setOnClickListener(onclick);
		horizontal_layout = findViewById(R.id.horizontal_layout);
		linear_add_tag = findViewById(R.id.linear_add_tag);
		add_tag_inputlayout = (LinearLayout) findViewById(R.id.add_tag_inputlayout);
		addtag_edittext = (EditText) findViewById(R.id.addtag_edittext);
		findViewById(R.id.addtag_dele).setOnClickListener(onclick);
		findViewById(R.id.addtag_sure_cancle).setOnClickListener(onclick);
		findViewById(R.id.at_finish).setOnClickListener(onclick);

		themes_Grouplayout = (LinearLayout) findViewById(R.id.themes_Grouplayout);
		// One 120 × 120 copy feeds every filter preview, so each preview filters a small bitmap
		// instead of the full square.
		Bitmap thumb = Bitmap.createScaledBitmap(cropped, 120, 120, true);
		for (final InstaFilter_Data data : filters()) {
			InstaFilterView item = new InstaFilterView(this, data);
			item.getIcon().setImageBitmap(apply(data.minstanFilter, thumb));
			item.setClick(data.isclick);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The filter is always applied to cropped, never to the current filtered
					// picture, so each choice replaces the last one instead of adding to it.
					filtered = apply(data.minstanFilter, cropped);
					at_image.setImageBitmap(filtered);
					// Every item observes selection, so all of them receive the chosen name to
					// mark or unmark themselves.
					selection.select(data.instan_name);
				}
			});
			selection.addObserver(item);
			themes_Grouplayout.addView(item);
		}
		// The edit step opens in the filter panel.
		show_panel(true);
	}

	/** The filters offered; the first, the original picture, has no filter and starts chosen. */
	private ArrayList<InstaFilter_Data> filters() {
		ArrayList<InstaFilter_Data> al = new ArrayList<InstaFilter_Data>();
		// Index 0 is the unfiltered original; each other name is passed to InstaFilter.create.
		String[] names = { "原图", "1977", "Amaro", "Brannan", "Hudson", "Lomo", "Valencia", "Walden" };
		for (int i = 0; i < names.length; i++) {
			InstaFilter_Data data = new InstaFilter_Data();
			data.instan_name = names[i];
			data.minstanFilter = i == 0 ? null : InstaFilter.create(this, names[i]);
			data.isclick = i == 0;
			al.add(data);
		}
		return al;
	}

	private static Bitmap apply(InstaFilter filter, Bitmap bitmap) {
		// A null filter returns the same bitmap unchanged, which is how the original item brings
		// back cropped.
		return filter == null ? bitmap : filter.apply(bitmap);
	}

	private void show_panel(boolean filter) {
		horizontal_layout.setVisibility(filter ? View.VISIBLE : View.GONE);
		linear_add_tag.setVisibility(filter ? View.GONE : View.VISIBLE);
		// Switching to the filters also closes an open tag-text box.
		if (filter)
			add_tag_inputlayout.setVisibility(View.GONE);
		// The button of the open panel is white and the other is grey.
		button_instafilter.setTextColor(filter ? 0xFFFFFFFF : 0xFF888888);
		button_settag.setTextColor(filter ? 0xFF888888 : 0xFFFFFFFF);
	}

	/**
	 * Places a tag at its point like the mood detail does: a left tag by its left edge, a right tag
	 * by its right edge, 15dp off the point. Tapping its dot turns it to the other side, its delete
	 * icon removes it.
	 */
	private void addTag(final TagInfo info) {
		final TagView tagView = info.sign_position == TagInfo.Direction.Left ? new TagViewLeft(this, null) : new TagViewRight(this, null);
		tagView.setData(info);
		// 15dp converted to pixels; at density 3 that is 45.
		int offset = (int) (15 * Constant.scale);
		// The box is square, so this width also scales sign_y. It has its laid-out size here,
		// since tags are added only after a tap on the laid-out picture.
		int w = at_layout_tag.getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (info.sign_y * w) - offset;
		if (info.sign_position == TagInfo.Direction.Left) {
			params.leftMargin = (int) (info.sign_x * w) - offset;
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// With w 1080, offset 45 and sign_x 0.75, the right margin is 1080 − 810 − 45 = 225; a
			// left tag at sign_x 0.25 gets a left margin of 270 − 45 = 225, and sign_y 0.5 gives a
			// top margin of 495.
			params.rightMargin = w - (int) (info.sign_x * w) - offset;
		}
		// A plain tap on a tag does nothing on this screen.
		tagView.setTagViewListener(new TagView.TagViewListener() {
			@Override
			public void onTagViewClicked(View v, TagInfo taginfo) {
			}
		}, false);
		tagView.setTagViewDeletListener(new TagView.TagViewDeletListener() {
			@Override
			public void onTagViewDeletClicked(View v, TagInfo taginfo) {
				at_layout_tag.removeView(tagView);
				tagInfoList.remove(info);
			}
		}, false);
		tagView.setTagViewChangeListener(new TagView.TagViewChangeListener() {
			@Override
			public void onTagViewChangeClicked(View v, TagInfo taginfo) {
				// The tag is built again on the other side from the same TagInfo, keeping its
				// point and text, but it moves to the end of tagInfoList.
				at_layout_tag.removeView(tagView);
				tagInfoList.remove(info);
				info.sign_position = info.sign_position == TagInfo.Direction.Left ? TagInfo.Direction.Right : TagInfo.Direction.Left;
				addTag(info);
			}
		}, false);
		at_layout_tag.addView(tagView, params);
		tagInfoList.add(info);
	}

	/** Writes the picture and its tags and opens the publish screen. */
	private void publish() {
		try {
			// The external cache is used when available, otherwise the internal cache; the chosen
			// folder is also stored in Constant.CACHEPATH.
			File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
			Constant.CACHEPATH = dir.getAbsolutePath();
			// The millisecond time in the name gives each publish attempt its own file.
			File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				// JPEG at quality 90; the stream is closed in finally even if compressing throws.
				filtered.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			Intent intent = new Intent(this, PublishTypePhotoActivity.class);
			intent.putExtra("path", file.getAbsolutePath());
			intent.putExtra("json_str", tags_json());
			intent.putExtra("is_topic", is_topic);
			intent.putExtra("topic_id", topic_id);
			startActivityForResult(intent, REQUEST_PUBLISH);
		} catch (Exception e) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** The tags as the server's sign list: text, point (fractions of the side) and side. */
	private String tags_json() throws JSONException {
		JSONArray array = new JSONArray();
		for (TagInfo info : tagInfoList) {
			JSONObject object = new JSONObject();
			object.put("sign_content", info.sign_content);
			object.put("sign_x", info.sign_x);
			object.put("sign_y", info.sign_y);
			// The side is written as the string left or right; x and y stay the 0..1 fractions
			// taken from the tap.
			object.put("sign_position", info.sign_position == TagInfo.Direction.Left ? "left" : "right");
			array.put(object);
		}
		return array.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result leaves the editor open with its picture and tags.
		if (requestCode == REQUEST_PUBLISH && resultCode == 100) {
			// The publish screen's data intent is passed on unchanged, so the caller reads the
			// same extras.
			setResult(100, data);
			finish();
		}
	}
}
