/*
 * A Dialog with a title and a vertical list of text rows. addView styles each row and wraps its
 * click handler so that the dialog dismisses before the caller's listener runs. Any touch-down
 * that reaches the dialog's own onTouchEvent also dismisses it.
 */
package com.brivivo.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivo.app.R;

public class PopupMenu extends Dialog  
{
	private TextView         		title_view = null;
	private LinearLayout     		tb_popup_menu_items = null;
	private LinearLayout.LayoutParams  item_params = null ;
	
	
	public PopupMenu(Context context)
	{
		super(context, R.style.tb_popup_menu_theme_default);
		setContentView(R.layout.te_popup_menu);
		
		this.title_view = (TextView) this.findViewById(R.id.tb_popup_menu_title);
		this.tb_popup_menu_items = (LinearLayout) this.findViewById(R.id.tb_popup_menu_items);
		
		this.item_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 1-pixel top margin separates consecutive rows.
        this.item_params.setMargins(0, 1, 0, 0);
	}
	
	public PopupMenu(Context context, int theme)
	{
		super(context, theme);
		setContentView(R.layout.te_popup_menu);
		
        this.title_view = (TextView)this.findViewById(R.id.tb_popup_menu_title);
        this.tb_popup_menu_items = (LinearLayout)this.findViewById(R.id.tb_popup_menu_items);

		this.item_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.item_params.setMargins(0, 1, 0, 0);
	}
	
	public void setTitle(String title)
	{
		this.title_view.setText(title);
	}
	
	
	public void addView(TextView v, final View.OnClickListener listener)
	{
		v.setLayoutParams(this.item_params);
	    // Padding is in pixels; setTextSize(float) uses scaled pixels, so the text is 20 sp.
	    v.setPadding(30, 30, 30, 30); 
	    v.setGravity(Gravity.CENTER_VERTICAL);
	    v.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    v.setTextColor(Color.parseColor("#000000"));
	    v.setTextSize(20.0f);
	    v.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View view) 
			{
				// Dismissal comes first, so the caller's listener runs with the dialog already
				// closing.
				PopupMenu.this.dismiss();
				if (listener != null)
				    {
					listener.onClick(view);
				   }
			}
		});
	    
		this.tb_popup_menu_items.addView(v);
	}
	
	 @Override
	 public boolean onTouchEvent(MotionEvent event) 
	 {  
	     // Dialog.onTouchEvent receives only touches that no view in the window handled, so a
	     // touch-down on empty space closes the menu.
	     if(event.getAction() == MotionEvent.ACTION_DOWN)
	     {   
	 	  this.dismiss();	     
	     }	 
	     return super.onTouchEvent(event);
	 }

}
