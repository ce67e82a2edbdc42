/*
 * Binds a list of string-keyed maps, one per recommended eating place, into rows of the
 * tuijian_item layout for a ListView. getView reuses each inflated row through a ViewHolder kept
 * in the row's tag, then fills the name, distance, address, rating, comment count, mark-price
 * badge, face icon and cuisine line from the map's keys. The map button on each row starts
 * AddressMap with that entry's area_code and coordinates. Thumbnails go through AsyncImageLoader:
 * the row's ImageView is tagged with the image URL, and the load callback finds the view by that
 * tag in the ListView, so a late image lands only on a row still showing the same URL.
 */
package com.dalmevo.business.tuijian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmevo.business.R;
import com.dalmevo.business.around.AddressMap;
import com.dalmevo.util.AsyncImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 推荐适配器
 */
public class TuijianAdapter extends BaseAdapter{
	
	private Activity context;
	
	private List<Map<String, Object>> list;
	
	/**
	 * Kept only so the image callback can search the list's current rows by URL tag.
	 */
	private ListView listview;
	
	/**
	 * One loader per adapter, used for every row's thumbnail.
	 */
	private AsyncImageLoader asyncImageLoader;
	
	public TuijianAdapter(Activity context,List<Map<String, Object>> list,ListView listview){
		this.context = context;
		this.list = list;
		this.listview = listview;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when the list is reordered.
		return position;
	}
	
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views found once; recycled rows get the cached holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tuijian_item, null);
			holder = new ViewHolder();
			holder.tuijian_iamge = (ImageView) convertView.findViewById(R.id.tuijian_iamge);
			holder.ent_name = (TextView) convertView.findViewById(R.id.ent_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_mark_price = (TextView) convertView.findViewById(R.id.tv_mark_price);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.spmd_iv_face = (ImageView) convertView.findViewById(R.id.spmd_iv_face);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.recom_level = (RatingBar) convertView.findViewById(R.id.recom_level);
			holder.comments_count = (TextView) convertView.findViewById(R.id.comments_count);
			holder.foot_ser = (TextView) convertView.findViewById(R.id.foot_ser);
			holder.huodong_item_image = (ImageView) convertView.findViewById(R.id.huodong_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the click listener below captures this row's entry rather than
		// whichever entry the recycled row shows later.
		final Map<String, Object> map = list.get(index);
		holder.ent_name.setText(map.get("eat_entname").toString());
		if(!"".equals(map.get("distance"))){
			// The value is divided by 1000 before the unit is added, so "2500" shows as "2.5千米"; a
			// non-numeric value throws NumberFormatException.
			holder.distance.setText(Double.parseDouble(map.get("distance").toString())/1000+"千米");
		}
		holder.address.setText(map.get("address").toString());
		// star_level must parse as a float, for example "3.5" gives three and a half stars.
		holder.recom_level.setRating(Float.parseFloat(map.get("star_level").toString()));
		holder.comments_count.setText(map.get("assesstoal")+"评论");
		
		holder.tv_address.setText(map.get("assess").toString());
		// Only the exact string "Y" shows the badge; any other value hides it.
		if(map.get("mark_price").toString().equals("Y")){
			holder.tv_mark_price.setVisibility(View.VISIBLE);
		}else{
			holder.tv_mark_price.setVisibility(View.GONE);
		}
		
		// A, B and C pick three face drawables; any other value falls back to the same icon as A.
		if(map.get("smile_leval").toString().equals("A")){
			holder.spmd_iv_face.setImageResource(R.drawable.face);
		}else if(map.get("smile_leval").toString().equals("B")){
			holder.spmd_iv_face.setImageResource(R.drawable.weixiao);
		}else if(map.get("smile_leval").toString().equals("C")){
			holder.spmd_iv_face.setImageResource(R.drawable.blackface2);
		}else{
			holder.spmd_iv_face.setImageResource(R.drawable.face);
		}
		
		// A null or empty cuisine shows the "none" text; otherwise the cuisine and area_code are
		// joined as "cuisine , area".
		if(map.get("food_seriees")==null ||"".equals(map.get("food_seriees"))){
			holder.foot_ser.setText("菜系：暂无");
		}else{
			holder.foot_ser.setText(map.get("food_seriees")+" , "+map.get("area_code"));
		}
		
		// A new listener replaces the old one on every bind, so a recycled row opens the map for
		// its current entry.
		holder.huodong_item_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,AddressMap.class);
				intent.putExtra("address", map.get("area_code").toString());
				intent.putExtra("latitude", map.get("latitude").toString());
				intent.putExtra("longitude", map.get("longitude").toString());
				context.startActivity(intent);
			}
		});
		
		// A recycled row starts again from the placeholder with no URL tag, so an entry without a
		// picture shows neither the earlier entry's image nor its late load.
		holder.tuijian_iamge.setTag(null);
		holder.tuijian_iamge.setImageResource(R.drawable.zwtp);
		// The block is entered unless both keys equal ""; a null value counts as present here and
		// is screened by the checks below.
		if(!"".equals(map.get("small_picpath")) || !"".equals(map.get("small_picpaths"))){
			String imagePath = null;
			// small_picpath wins when it is non-empty and non-null; otherwise small_picpaths is
			// used if non-null.
			if(!"".equals(map.get("small_picpath")) && map.get("small_picpath")!=null){
				imagePath = map.get("small_picpath").toString();
			}else if(map.get("small_picpaths")!=null){
				imagePath = map.get("small_picpaths").toString();
			}
			
			if(imagePath!=null && !"".equals(imagePath)){
				// pictype must be present, since toString is called on it unchecked.
				String imageUrl = "http://wcc-portal.example:80/wcc/downAction!downloadpic.dhtml?path="+imagePath+"&pictype="+map.get("pictype").toString();
				holder.tuijian_iamge.setTag(imageUrl);
				Drawable drawable = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,String imageUrl) {
						// The view is looked up by URL instead of using holder, because by the
						// time the load finishes the row may have been rebound to another entry
						// with a different tag.
						ImageView imageViewByTag = (ImageView)listview.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
				holder.tuijian_iamge.setImageDrawable(drawable);
			}else{
				holder.tuijian_iamge.setBackgroundResource(R.drawable.zwtp);
			}
		}
		
		return convertView;
	}
	
	
	/**
	 * Caches the views found in one inflated row so rebinding avoids repeated findViewById calls.
	 */
	private class ViewHolder {
		ImageView tuijian_iamge;
		ImageView spmd_iv_face;
		ImageView huodong_item_image;
		TextView ent_name;
		TextView tv_address;
		TextView tv_mark_price;
		TextView distance;
		TextView address;
		RatingBar recom_level;
		TextView comments_count;
		TextView foot_ser;
		TextView avg_price;
	}

}
