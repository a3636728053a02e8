/*
 * Shows a popup of six buttons (up, down, left, right, OK and cancel) centred near the top of the
 * anchor's window, and forwards presses to a PopupDirectMenuListener. show inflates a fresh layout
 * and PopupWindow each time, tagging every button with a DIRECT_* value. One shared click listener
 * maps the tag to a callback. Direction presses leave the popup open; OK calls pressOk and then
 * dismisses, cancel only dismisses, and every dismissal reports onDismiss.
 */
package com.brivivo.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.utils.DensityUtils;

// 全向菜单
public class PopupDirectMenu {
    public interface PopupDirectMenuListener
    {
    	// 菜单被关闭
    	public void onDismiss();
    	
    	// 按键按下响应
    	public void pressUp();
    	public void pressDown();
    	public void pressLeft();
    	public void pressRight();
    	public void pressOk();
    }
    
    /**
     * These values are stored as button tags by addItemListener and read back in the click switch.
     */
    private static final int DIRECT_UP = 0;
    private static final int DIRECT_DOWN = 1;
    private static final int DIRECT_LEFT = 2;
    private static final int DIRECT_RIGHT = 3;
    private static final int DIRECT_OK = 4;
    private static final int DIRECT_CANCEL = 5; 

    private Context					 mContext = null;
    private String					 mNames[] = null;
    private View.OnClickListener 	 mClickListener = null;
    private PopupDirectMenuListener  mListener = null;
    private PopupWindow              mMenu = null;
    /**
     * Vertical offset in pixels from the top of the window, truncated to int when shown.
     */
    private float                    mOffsetY = 0f;
    
    public PopupDirectMenu(Context context)
    {
    	this.mContext = context;
    	this.createItemListener();
    }

    public PopupDirectMenu(Context context, float offsetY)
    {
    	this.mContext = context;
    	this.mOffsetY = offsetY;
    	this.createItemListener();
    }

    public PopupDirectMenu(Context context, String[] names)
    {
    	this.mContext = context;
    	this.mNames   = names;
    	this.createItemListener();
    }

    private void createItemListener()
    {
    	this.mClickListener = new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				TextView tv = (TextView)view;
				
				// Without a listener, every button does nothing, including OK and cancel, which
				// then leave the popup open.
				if (mListener == null)
				{
				    return;	
				}
				
				switch((Integer)tv.getTag())
				{
				    case DIRECT_UP:
				    {
				    	mListener.pressUp();
				    	break;
				    }
				    case DIRECT_DOWN:
				    {
						mListener.pressDown();
				    	break;
				    }
					
				    case DIRECT_LEFT:
				    {
						mListener.pressLeft();
				    	break;
				    }

				    case DIRECT_RIGHT:
				    {
						mListener.pressRight();
				    	break;
				    }
				    
				    case DIRECT_OK:
				    {
						mListener.pressOk();
				    	// pressOk runs before dismiss, so the listener sees pressOk and then
				    	// onDismiss.
				    	mMenu.dismiss();
				    	break;
				    }
				 
				    case DIRECT_CANCEL:
				    {
				    	mMenu.dismiss();
				    	break;
				    }				    
				}			
			}
        };
    }
    
    public void setNames(String names[])
    {
    	this.mNames = names;
    }

	private void inflateMenu()
	{
		LayoutInflater factory = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pop = factory.inflate(R.layout.popup_direct_menu_layout, null);
        
		this.addItemListener(pop);

		// Width and height come from DensityUtils applied to 255 and 40 with this context.
		this.mMenu =  new PopupWindow(pop,
						       (int)DensityUtils.getDensityDependentValue(255, this.mContext), 
						       (int)DensityUtils.getDensityDependentValue(40, this.mContext));
		
		this.mMenu.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				if (PopupDirectMenu.this.mListener != null)
				{
					PopupDirectMenu.this.mListener.onDismiss();
				}
			}
		});
	}
	
	private void addItemListener(View v)
	{
		Button up = (Button)v.findViewById(R.id.popup_menu_up_btn);
		Button down = (Button)v.findViewById(R.id.popup_menu_down_btn);
		Button left = (Button)v.findViewById(R.id.popup_menu_left_btn);
		Button right = (Button)v.findViewById(R.id.popup_menu_right_btn);
		Button ok = (Button)v.findViewById(R.id.popup_menu_ok_btn);
		Button cancel = (Button)v.findViewById(R.id.popup_menu_cancel_btn);
		
		up.setTag(DIRECT_UP);
		down.setTag(DIRECT_DOWN);
		left.setTag(DIRECT_LEFT);
		right.setTag(DIRECT_RIGHT);
		ok.setTag(DIRECT_OK);
		cancel.setTag(DIRECT_CANCEL);
		
		up.setOnClickListener(this.mClickListener);
		down.setOnClickListener(this.mClickListener);
		left.setOnClickListener(this.mClickListener);
		right.setOnClickListener(this.mClickListener);
		ok.setOnClickListener(this.mClickListener);
		cancel.setOnClickListener(this.mClickListener);
	}
	
	// 设置监听器
    public void setListener(PopupDirectMenuListener l)
    {
    	this.mListener = l;
    }
    
    // 显示
    public void show(View anchorView)
    {
    	// Each call builds a new PopupWindow and stores it in mMenu, so close and isShow act on
    	// the most recent one.
    	this.inflateMenu();
    	// The popup is centred horizontally and placed mOffsetY pixels below the top of the
    	// window.
    	this.mMenu.showAtLocation(anchorView, Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, (int)this.mOffsetY);
    }
    
    // 关闭
    public void close()
    {
    	if (this.mMenu != null)
    	{
    		this.mMenu.dismiss();
    	}
    }

    // 是否在显示
    public boolean isShow()
    {
    	// mMenu is null until show has run once.
    	return this.mMenu != null && this.mMenu.isShowing();
    }
    
}
