/*
 * Wraps PopupMenu to show a list of strings and report which one was picked. show rebuilds one row
 * per item, tagged with its index, then shows the dialog. A click on a row closes the dialog
 * through PopupMenu, calls onSelect with the index and text, and records mSelectPos. Closing
 * reports onDismiss with mSelectPos; cancelling, by back key or an outside touch, also reports
 * onCancel.
 */
package com.brivivo.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivo.app.R;

import java.util.List;

public class PopupTextMenu {
    public interface PopupTextMenuListener
    {
    	// 菜单被关闭
    	public void onDismiss(int pos);
    	
    	// 按键按下
    	public void onSelect(int pos, CharSequence item);
    	
    	public void onCancel(); 
    }
    
    private Context		             mContext = null;
    private PopupMenu                mMenu = null;
    /**
     * The list is kept by reference, so changes to it appear on the next show.
     */
    private List<CharSequence>		 mItems = null;
    private View.OnClickListener 	 mClickListener = null;
    private PopupTextMenuListener    mListener = null;
    /**
     * -1 until a row is clicked; it is never reset, so a later show reports the previous pick when
     * closed without a new one.
     */
    private int                      mSelectPos = -1;
    
    public PopupTextMenu(Context context, List<CharSequence> items)
    {
    	mContext = context;
    	mItems = items;
    	
    	mMenu = new PopupMenu(context);
    	
        this.mClickListener = new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				TextView tv = (TextView)view;
				
				if (mListener != null)
				{
					// The tag is the row's index in mItems, starting at 0.
					mListener.onSelect((Integer)tv.getTag(), tv.getText());
				}
				
				mSelectPos = (Integer)tv.getTag();
			}
        };
    }

    public void setItems(List<CharSequence> items)
    {
    	this.mItems = items;
    }

	private void inflateMenu()
	{
		// With no items, nothing is rebuilt or hooked up, although show still opens the dialog.
		if (this.mItems == null)
		{
		    return;	
		}
		
		// Rows of an earlier show are removed, so each item appears once.
		((LinearLayout) this.mMenu.findViewById(R.id.tb_popup_menu_items)).removeAllViews();
		int pos = 0;
		for(CharSequence item : this.mItems)
		{
			TextView textView = new TextView(this.mContext);
			textView.setText(item);
			textView.setTag(pos);
			this.mMenu.addView(textView, this.mClickListener);
			++pos;
		}

		// An outside touch cancels the dialog, which reaches both the cancel and the dismiss
		// listeners set below.
		this.mMenu.setCanceledOnTouchOutside(true);
		
		this.mMenu.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				if (PopupTextMenu.this.mListener != null)
				{
					PopupTextMenu.this.mListener.onDismiss(PopupTextMenu.this.mSelectPos);
				}
			}
		});
		
		this.mMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (PopupTextMenu.this.mListener != null)
				{
					PopupTextMenu.this.mListener.onCancel();
				}
			}
		});
	}
	
	// 设置监听器
    public void setListener(PopupTextMenuListener l)
    {
    	this.mListener = l;
    }
    
    // 显示
    public void show()
    {
    	this.inflateMenu();
    	this.mMenu.show();
    }
    
    // 关闭
    public void close()
    {
    	if (this.mMenu != null)
    	{
    		this.mMenu.dismiss();
    	}
    }
    
}
