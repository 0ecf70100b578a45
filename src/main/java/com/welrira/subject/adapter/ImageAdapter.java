/*
 * Backs an image carousel: MainImage entries are loaded by path through Universal Image Loader, or
 * placeholder drawables are shown when default mode is on. A huge reported count lets it scroll
 * on, with positions wrapped onto real items by modulo.
 */
package com.welrira.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrira.subject.R;
import com.welrira.subject.bean.MainImage;

import java.util.List;

/**
 * 轮播图的适配器
 */

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<MainImage> adList;
	/**
	 * Only stored and returned through its getter and setter; getView does not read it.
	 */
	private String[] linkUrls;
	private int[] defaultImage = {R.drawable.main_top1,R.drawable.main_top1,R.drawable.main_top1}; //默认图片
	private boolean isShowDefault = false;//是否显示默认图片

	/**
	 * Leaves adList null, so setAdList or setShowDefault(true) must come before getCount, which
	 * otherwise calls adList.size().
	 */
	public ImageAdapter(Context context) {
		this.context = context;
	}

	public ImageAdapter(Context context, List<MainImage> adList) {
		this.context = context;
		this.adList = adList;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE fakes an endless strip; a single ad reports its real count of 1 so it
		// does not scroll.
		return (isShowDefault || adList.size()>1)? Integer.MAX_VALUE : adList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolders holder = null;
		if (convertView == null) {
			holder = new ViewHolders();
			convertView = View.inflate(context,R.layout.adver_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.ad_image);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolders) convertView.getTag();
		}
		
		if (!isShowDefault) {
			// Example: with three ads, position 7 maps to 7 % 3 = 1. The ad's url rides along as
			// the view tag while its path is what gets loaded.
			holder.mImage.setTag(adList.get(position % adList.size()).getUrl());
			ImageLoader.getInstance().displayImage(adList.get(position % adList.size()).getPath(), holder.mImage);
		} else {
			holder.mImage.setImageResource(defaultImage[position % defaultImage.length]);
		}
		
		return convertView;
	}

	static class ViewHolders {
		ImageView mImage;
	}

	public void setAdList(List<MainImage> adList) {
		this.adList = adList;
		notifyDataSetChanged();
	}

	public String[] getLinkUrls() {
		return linkUrls;
	}

	public void setLinkUrls(String[] linkUrls) {
		this.linkUrls = linkUrls;
	}
	
	public void setShowDefault(boolean isShowDefault) {
		this.isShowDefault = isShowDefault;
	}

}
