/*
 * Turns a list of TwoItemElement values into list rows. getView inflates the row layout only when
 * it gets no recycled view, and keeps that row's two TextViews and ImageView in a ViewHolder
 * stored as the view's tag. It then fills them from the element at the given position. The row
 * layout comes from the constructor, and R.layout.list_item is used when none is given.
 */
package com.mitaria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaria.english.flashcards.R;

import java.util.List;

public class TwoItemArrayAdapter extends ArrayAdapter<TwoItemElement> {
	private LayoutInflater mInflater;
	private int mListItemLayoutResId = R.layout.list_item;
	
	public TwoItemArrayAdapter(Context context, int resource, int textViewResourceId, List<TwoItemElement> objects) {
		super(context, resource, textViewResourceId, objects);
		
		mInflater = LayoutInflater.from(context);
	}

	public TwoItemArrayAdapter(Context context, int resource, int textViewResourceId, List<TwoItemElement> objects,
			int listItemLayoutResId) {
		super(context, resource, textViewResourceId, objects);
		
		mInflater = LayoutInflater.from(context);
		mListItemLayoutResId = listItemLayoutResId;
	}

	/**
	 * Rows are built here without calling super, so the resource and textViewResourceId handed to
	 * the super constructor take no part in the rows this method returns.
	 */
	@Override
	public View getView(int pos, View reUse, ViewGroup parent){
		ViewHolder holder;
		// Only a new row pays for inflation and findViewById. A recycled row is expected to carry
		// the ViewHolder tag set below, because the else branch casts the tag without checking it.
		if (reUse == null) {
			reUse = mInflater.inflate(mListItemLayoutResId, null);
			
			holder = new ViewHolder();
			holder.text1 = (TextView) reUse.findViewById(R.id.text_top);
			holder.text2 = (TextView) reUse.findViewById(R.id.text_bottom);
			holder.img = (ImageView) reUse.findViewById(R.id.image_list_item);

			reUse.setTag(holder);
		} else {
			holder = (ViewHolder) reUse.getTag();
		}
		
		TwoItemElement elem = getItem(pos);
		holder.text1.setText(elem.getTextTop());
		holder.text2.setText(elem.getTextBottom());
		// The image is set only when the element carries one. With NO_IMG the ImageView is not
		// touched at all.
		if (elem.getImgResId() != TwoItemElement.NO_IMG) {
			holder.img.setImageResource(elem.getImgResId());			
		}

		return reUse;
	}
	
	private class ViewHolder {
		TextView text1;
		TextView text2;
		ImageView img;	
	}
}
