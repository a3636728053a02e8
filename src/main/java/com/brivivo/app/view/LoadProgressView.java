/*
 * Draws a row of rectangles centred in the view and sweeps a colour change across them, one block
 * per frame. When the view becomes visible, a background thread sends message 1 to a Handler every
 * 150 ms, and the Handler invalidates the view. Each onDraw moves curPos on by one block. Blocks
 * before curPos are painted with frontPaint and the rest with endPaint, and the two paints swap
 * each time curPos wraps, so the sweep alternates colours. The thread keeps looping while runFlag
 * is true; going GONE or being detached sets it false.
 */
package com.brivivo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class LoadProgressView  extends View 
{
	private static final String LOG_TAG = "LoadProgressView";
	
	private int 					blockCount 		= 3;			// 矩形个数
	private float					blockWidth		= 30;		// 矩形宽
	private float					blockHeight		= 10;		// 矩形高
	private float					spaceWidth		= 10;		// 矩形间距宽度

	private Paint					activePaint		= null;
	private Paint					inactivePaint	= null;
	private Paint					frontPaint		= null;
	private Paint					endPaint		= null;
	
	private float					blockStartX		= 0;
	private float					blockStartY		= 0;

	/**
	 * Starts at -1 so that the first onDraw increments it to 0, where every block is drawn with
	 * endPaint.
	 */
	private int 					curPos			= -1;		// 当前动作下遍: 0表示第一个矩形, 依次类推
	private boolean 				activeFlag		= false;	// 是否活动
	
	/**
	 * Built in init by the no-argument Handler constructor, so it delivers messages on the thread
	 * that constructed the view.
	 */
	private Handler 				handler			= null;		// main线程消息处理 
	/**
	 * Set and cleared by startRefresh/stopRefresh, and polled by the refresh thread's loop; once
	 * false, that loop ends after its current sleep.
	 */
	private boolean 				runFlag			= false;	// 运行标志
	
    public LoadProgressView(Context context) 
	{
		super(context);
		this.init();
	}

	public LoadProgressView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.init();
	}

	public LoadProgressView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		this.init();
	}

	private void init()
	{
		this.initPaints();
		this.initHandler();
	}
	
	//////////////////////////////////////////////////////////////////////
	// 功能实现
	//////////////////////////////////////////////////////////////////////
	private void initHandler() 
	{
		this.handler =  new Handler() 
		{
		public void handleMessage(Message msg) 
		{
			// Only what == 1 triggers a redraw; any other message just goes to the base Handler.
			switch (msg.what) 
			{
			    // 更新
				case 1:
					this.update();
					break;
			}
			super.handleMessage(msg);	
		}

		void update() 
		{
			LoadProgressView.this.invalidate();
		}
		};		
	}
	
	// 启动刷新
	private void startRefresh() 
	{
	    // 防止重入打开线程
		if (this.runFlag)
		{
		    return;
		}
		// Set before the thread starts, so a second visibility change to VISIBLE returns early
		// instead of starting another sender.
		this.runFlag = true;	
		new Thread(new Runnable() 
		{  
		      @Override
		      public void run()
		      {
		    	  while (LoadProgressView.this.runFlag) {
		    		  // A fresh Message each round, since a sent Message belongs to the queue
		    		  // until it is handled.
		    		  Message message = new Message(); 
		    		  message.what = 1;
		    		  LoadProgressView.this.handler.sendMessage(message);
		    		  try {
		    			  // With a 150 ms period the sweep moves about 6–7 blocks per second, for
		    			  // example 3 blocks in roughly 450 ms.
		    			  Thread.sleep(150);
		    		  } catch (InterruptedException e) {
		    			  e.printStackTrace();
		    		  }
		    	  }
		      }  
		}).start();          
	}
	
	// 停止刷新
	private void stopRefresh() 
	{
	    // 允许重入关闭线程
		if (!this.runFlag)
		{
		    return;
		}
		// Only clears the flag; the running thread finishes on its own at its next loop check.
		this.runFlag = false;
	}
	
    //////////////////////////////////////////////////////////////////////
    // 初始化
    //////////////////////////////////////////////////////////////////////
	//初始化颜色
	private void initPaints()
	{
	    this.activePaint = new Paint();
	    // Active blocks are opaque white; inactive blocks are opaque (55, 85, 147).
	    this.activePaint.setARGB(255, 255, 255, 255);
        
	    this.inactivePaint = new Paint();
	    this.inactivePaint.setARGB(255, 55,85,147);
		
	    // Initial pairing for activeFlag == false; onDraw swaps the pair on every wrap.
	    this.frontPaint = this.activePaint;
	    this.endPaint   = this.inactivePaint; 
	}
	
    //////////////////////////////////////////////////////////////////////
    // 事件处理
    //////////////////////////////////////////////////////////////////////
    // 可见度改变
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) 
	{
		super.onVisibilityChanged(changedView, visibility);
		
		// INVISIBLE matches neither branch, so the thread neither starts nor stops.
		if (visibility == View.GONE)
		{
			 this.stopRefresh();
		}
		else if (visibility == View.VISIBLE)
		{
		 	this.startRefresh();
		}
	}

	// Detached from its window (the screen is gone): the refresh thread stops as well.
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		this.stopRefresh();
	}

	// 控制大小
	@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	// 大小改变后事件处理:  根据新的控件实际大小, 重新计算每个矩形位置
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Centres the whole row horizontally: for a width of 200 with the defaults, the row is
		// 3*30 + 2*10 = 110 wide, so blockStartX = (200-110)/2 = 45 and the blocks start at 45, 85
		// and 125.
		this.blockStartX = (w - this.blockCount*this.blockWidth-(this.blockCount-1)*this.spaceWidth)/2f;
		// Centres vertically: for a height of 50, (50-10)/2 = 20.
		this.blockStartY = (h - this.blockHeight)/2f; 
	}
	
	// 绘制作业
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// 当前动画位置调整
		++this.curPos;
		// With 3 blocks, curPos runs 0, 1, 2; the fourth frame wraps it back to 0 and flips
		// activeFlag.
		if (this.curPos >= this.blockCount)
		{
			this.curPos = 0;
			this.activeFlag = !this.activeFlag;
			
			// Trace from the start: frames with curPos 0, 1, 2 turn 0, 1, 2 leading blocks white.
			// After the wrap, the whole row is white and the sweep then turns blocks back to the
			// inactive colour.
			if (this.activeFlag)
			{
				this.frontPaint = this.inactivePaint;
				this.endPaint   = this.activePaint;
			}
			else
			{
				this.frontPaint = this.activePaint;
				this.endPaint   = this.inactivePaint;				
			}
		}
	
		float left = 0;
	    int i = 0;
		
		// 画已经绘制过的矩形
	    for(i=0; i<this.curPos; ++i)
	    {
	    	// Block i's left edge is blockStartX + 40*i with the defaults.
	    	left = this.blockStartX + (this.blockWidth + this.spaceWidth)*i;
		    canvas.drawRect(left, this.blockStartY, left + this.blockWidth, this.blockStartY + this.blockHeight, this.frontPaint);   
	    }
		
	    // 画没有绘制过的矩形
	    for(i=this.curPos; i<this.blockCount; ++i)
	    {
	        left = this.blockStartX + (this.blockWidth + this.spaceWidth)*i;
		    canvas.drawRect(left, this.blockStartY, left + this.blockWidth, this.blockStartY + this.blockHeight, this.endPaint);   
	    }
 
	}

	/////////////////////////////////////////////////////////////////////////
	// Debug
	/////////////////////////////////////////////////////////////////////////
    private void debug(String msg)
	{
		Log.i(LOG_TAG, msg);
	}
	
}
