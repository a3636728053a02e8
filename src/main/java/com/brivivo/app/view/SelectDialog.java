/*
 * Shows a modal single-choice list of strings and reports the choice through SelectDialogListener.
 * Callers set the items, an optional preselected index and a listener, then call show(), which
 * builds a fresh Dialog from the inflated layout each time. The inner adapter and the outer class
 * share mSelectPos: tapping a row stores its index and redraws the list, and the submit button
 * reads that index to pick the string it passes on. Both buttons dismiss the dialog before calling
 * back.
 */
package com.brivivo.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivo.app.R;

import java.util.List;

public class SelectDialog {
	
	public interface SelectDialogListener {
		void cancel();
		void submit(String name);
	}

	private Context mContext = null;
	private List<String> mItems = null;
	private SelectDialogListener mListener = null;
	private LayoutInflater mInflater = null;
	private Dialog mDialog = null;
	private String mTitle = "请选择";
	/**
	 * Index into mItems of the highlighted row; -1 means nothing is chosen, which submit reports
	 * as an empty string.
	 */
	private int mSelectPos = -1;
	
	public SelectDialog(Context cx) {
		this.mContext = cx;
		this.mInflater = (LayoutInflater) cx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public SelectDialog(Context cx, List<String> items) {
		this.mContext = cx;
		this.mItems = items;
		this.mInflater = (LayoutInflater) cx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Takes effect when show() next builds the list, because getView compares each row position
	 * with this value.
	 */
	public void setSelected(int pos) {
		this.mSelectPos = pos;
	}
	
	public void setItems(List<String> items) {
		this.mItems = items;
	}
	
	public void setListener(SelectDialogListener l) {
		this.mListener = l;
	}

	public void show() {
		renderViews();
		mDialog.show();
	}
	
	/**
	 * Runs on every show(), so each call replaces mDialog with a new dialog and adapter; the
	 * button handlers dismiss whichever dialog mDialog holds when they run.
	 */
	private void renderViews() {
		mDialog = new Dialog(mContext, R.style.FullHeightDialog);
		View view = mInflater.inflate(R.layout.select_dialog_layout, null);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		
		((TextView) view.findViewById(R.id.select_dialog_layout_title)).setText(mTitle);
		
		SelectDialogAdapter adapter = new SelectDialogAdapter();
		ListView list = (ListView) view.findViewById(R.id.select_dialog_layout_list);
		list.setAdapter(adapter);
		
		Button submit = (Button) view.findViewById(R.id.select_dialog_layout_submit);
		submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Dismissing first removes the dialog before the listener runs; with no selection
				// the listener receives an empty string instead of an item.
				mDialog.dismiss();
				if(mListener != null)
					mListener.submit( mSelectPos == -1 ? "" : mItems.get(mSelectPos) );
			}
		});
		
		Button cancel = (Button) view.findViewById(R.id.select_dialog_layout_cancel);
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if(mListener != null)
					mListener.cancel();
			}
		});

	}
	
	public final class SelectDialogAdapter extends BaseAdapter {
		
		/**
		 * Shared row click handler; this field shadows the outer mListener, so inside the adapter
		 * the name refers to this handler and not to the dialog listener.
		 */
		private View.OnClickListener mListener = null;
		
		public SelectDialogAdapter() {
			mListener = new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// getView stores each row's position as the TextView's tag; redrawing then
					// moves the highlight to the tapped row.
					mSelectPos = (Integer) view.getTag();
					SelectDialogAdapter.this.notifyDataSetChanged();
				}
			};
		}
		
        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }
 
        @Override
        public Object getItem(int position) {
            return null;
        }
 
        @Override
        public boolean areAllItemsEnabled(){
            return false;
        }
 
        /**
         * Disabled rows make the ListView ignore item clicks, so selection comes only from each
         * TextView's own click listener.
         */
        @Override
        public boolean isEnabled(int position){
            return false;
        }
 
        @Override
        public long getItemId(int id) {
            return 0;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	TextView tv = null;
            // A new row keeps its TextView as the row's tag, so recycled rows can skip
            // findViewById.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.select_dialog_layout_item, null);
                tv = (TextView) convertView.findViewById(R.id.select_dialog_layout_item_tv);
                convertView.setTag( tv );
            }else{
                tv = (TextView)convertView.getTag();
            }

            tv.setText( mItems.get(position) );
            tv.setTag(position);
            
            // Both branches set colours because a recycled row may still carry the highlight of
            // the row it showed before.
            if(position == mSelectPos) {
            	tv.setBackgroundColor( Color.parseColor("#6FFAC4") );
            	tv.setTextColor( Color.parseColor("#000000") );
            } else {
            	tv.setBackgroundColor( Color.parseColor("#FFFFFF") );
            	tv.setTextColor( Color.parseColor("#375593") );
            }
            
            tv.setOnClickListener( mListener );
            return convertView;
	    }
	}
}
