/*
 * Fills list rows with a picture and two lines of text taken from each offer map, and loads the
 * picture asynchronously. getView reuses row views through a ViewHolder, builds an image address
 * from the map's "small_picpath" and asks AsyncImageLoader for the drawable. A drawable returned
 * at once is set directly. Otherwise the callback later looks up the ImageView by its URL tag in
 * the ListView given to the constructor, so a row recycled for another offer in the meantime does
 * not get the wrong picture.
 */
package com.dalmevo.business.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.business.R;
import com.dalmevo.util.AsyncImageLoader;

import java.util.List;
import java.util.Map;

public class ShakeFujinListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied, so removals made by the owning screen appear after
	 * notifyDataSetChanged.
	 */
	@SuppressWarnings("rawtypes")
	private List<Map<String, String>> data;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Searched by tag in the image callback to find the row that still shows a given URL.
	 */
	private ListView listview;
	private AsyncImageLoader asyncImageLoader;
	private int index = 0;

	@SuppressWarnings("rawtypes")
	public ShakeFujinListAdapter(Context context, List<Map<String, String>> data, ListView listview) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.listview = listview;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an entry's id changes when earlier entries are removed.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertview, ViewGroup arg2) {

		ViewHolder holder;
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = inflater.inflate(R.layout.list_item_shake_fujin, null);

			holder.imgSj = (ImageView) convertview.findViewById(R.id.item_fujin_imgsj);
			holder.txtName = (TextView) convertview.findViewById(R.id.item_fujin_tvname);
			holder.txtDescribe = (TextView) convertview.findViewById(R.id.item_fujin_tvmiaoshu);

			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		String imageUrl = "http://pics.example/wcc/downAction!downloadpic.dhtml?path=" + data.get(position).get("small_picpath");
		Log.i("aaaa", "第" + (position + 1) + "图URL " + imageUrl);

		// 以URL作为tag，回调时据此找到对应的ImageView
		holder.imgSj.setTag(imageUrl);
		// When this returns a drawable it is set right below; the callback covers a drawable that
		// arrives later.
		Drawable cacheImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageUrl);
				// A null view means no row currently carries this URL as its tag, for example
				// because it was recycled for another offer; a null drawable is ignored.
				if (imageViewByTag != null && imageDrawable != null) {
					imageViewByTag.setBackground(imageDrawable);
				}
			}
		});
		if (cacheImage != null) {
			holder.imgSj.setBackground(cacheImage);
		}
		holder.txtName.setText(data.get(position).get("ffsj"));
		// The second line joins "hbje" and "hblx" with one space, so values 5 and A show as "5 A".
		holder.txtDescribe.setText(data.get(position).get("hbje") + " " + data.get(position).get("hblx"));
		return convertview;
	}

	/**
	 * Caches the three child views of one row so getView can fill them without searching the
	 * layout again.
	 */
	private class ViewHolder {
		ImageView imgSj;
		TextView txtName, txtDescribe;
	}

}
