/*
 * Shows a non-cancelable dialog for browsing external storage and marking one directory.
 * openDirPathDialog resets the shared state, loads the storage directory through getData into
 * mItems, and binds a FileAdapter that reads mItems directly. Tapping a row's name calls getData
 * again, either to descend or, through the ".." entry kept at index 0, to go up. Tapping its radio
 * sets mSelectPos. Both buttons dismiss the dialog before notifying the listener, which then reads
 * the choice through getSelectFile.
 */
package com.brivivo.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivo.app.R;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class PathDialog {
    /**
     * The current listing: index 0 is always the ".." entry, followed by the sorted children.
     */
    private List<File> mItems = null;
    private FileAdapter adapter = null;
    /**
     * -1 means no row is marked; it is reset on each open and on each navigation.
     */
    private int mSelectPos = -1;
    /**
     * Path kept as a string. Each openDirPathDialog sets it one level above external storage, and
     * its getData call appends the storage directory's name to it.
     */
    private String mParentDir = Environment.getExternalStorageDirectory().getParent();    
    
    private final String PARENT_NAME = "..";

    /**
     * Neither callback carries a result; a caller fetches the marked directory with getSelectFile.
     */
    public interface PathDialogListener
    {
        public void submit();
        public void cancel();
    }
    
    public PathDialog()
    {
    	
    }
    
    public void openDirPathDialog(Context context, String title, final PathDialogListener listener)
    {
    	final Dialog pathDialog = new Dialog(context, R.style.FullHeightDialog);
    	
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    	View layout = inflater.inflate(R.layout.path_dialog_layout, null);
    	
    	pathDialog.setContentView(layout);
    	// The back key does not close the dialog, so only the submit and cancel buttons end it.
    	pathDialog.setCancelable(false);
    	
    	TextView titleView = (TextView) layout.findViewById(R.id.path_dialog_layout_title);
    	titleView.setText(title);
    	
    	ListView listView = (ListView) layout.findViewById(R.id.path_dialog_layout_list);
    	File sdcard = Environment.getExternalStorageDirectory();
    	// Must be set before getData, which appends the storage directory's own name to this
    	// value.
    	mParentDir = sdcard.getParent();
    	mSelectPos = -1;
    	// hasFile false: only non-file entries are listed.
    	mItems = getData(sdcard, false);
    	// The adapter holds no copy of the list and reads mItems on every call, so later
    	// reassignments of mItems show after notifyDataSetChanged.
    	adapter = new FileAdapter(context);
    	listView.setAdapter(adapter);
    	
    	Button submitBtn = (Button) layout.findViewById(R.id.path_dialog_layout_submit);
    	submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pathDialog.dismiss();
				if (listener != null)
				{
				    listener.submit();
				}
			}
		});
    	
    	Button cancelBtn = (Button) layout.findViewById(R.id.path_dialog_layout_cancel);
    	cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pathDialog.dismiss();
				if (listener != null)
				{
				    listener.cancel();
				}
			}
		});
    	
    	pathDialog.show();
    }
    
    public void openFilePathDialog(Context context)
    {
    	
    }

    public File getSelectFile()
    {
    	// Also returns null when only ".." is present; row 0 has its radio hidden, so it cannot be
    	// marked through the UI.
    	if (this.mSelectPos == -1 || this.mItems == null)
    	{
    	    return null;	
    	}
    	
    	return mItems.get(mSelectPos);
    }
    
	/**
	 * Returns ".." followed by the visible children of dir sorted by name, and, as a side effect,
	 * moves mParentDir down into dir or up one level.
	 */
	public List<File> getData(File dir, final boolean hasFile)
	{
		List<File> list = null;
		
		// Tapping a regular file while browsing directories returns the current list unchanged and
		// leaves mParentDir alone.
		if (!hasFile && !dir.isDirectory())
		{
		    return mItems;
		}
		
        // A ".." entry moves up by cutting the last segment off mParentDir; the File's own path is
        // not used. Example: "/a/b/c" becomes "/a/b", and "/a" the root "/", where it stays.
        if (dir.getName().contains(PARENT_NAME))
        {
    	    mParentDir = mParentDir.substring(0, Math.max(mParentDir.lastIndexOf("/"), 1));
    	    dir = new File(mParentDir);
        }
        else
        {
            // Only the name is appended: for example, "/storage" with dir "emulated" becomes
            // "/storage/emulated".
            mParentDir += "/" + dir.getName();
        }            	
	    
	    // 过滤掉以.开头的文件, 不需要文件时只保留目录
	    File[]  files = dir.listFiles(new FileFilter()
	    {
	        public boolean accept(File f)
	        {
	        	// Names starting with "." are hidden, whether or not hasFile is set.
	        	if (f.getName().startsWith("."))
	        	{
	        	    return false;	
	        	}
	        	
	            // With hasFile false, anything that is not a regular file is kept, directories
	            // included.
	            return (hasFile || !f.isFile());
	        }
	    });
        
	    // listFiles gives null for an unreadable directory or a non-directory; like an empty
	    // directory, this yields a list holding only "..".
	    if (files == null || files.length == 0)
	    {
    	    list = new LinkedList<File>();  // empty list	
	    }
	    else 
	    {
            list = new LinkedList<File>(Arrays.asList(files));

            Comparator<File> comparator = new Comparator<File>()
            {
                @Override
                public int compare(File file1, File file2)
                {
                    // Case-insensitive, so "alpha", "Beta", "gamma" sort in that order.
                    return file1.getName().compareToIgnoreCase(file2.getName());
                }
            };
            Collections.sort(list, comparator);
            
	    }   

	    // 设置上一级目录
        File file = new File(dir, PARENT_NAME);
        // Its name is "..", which getData matches with contains on the next tap to go up a level.
        list.add(0, file);
		
		return list;
	}
	
	// Adapter
	class FileItemHolder
	{
    	public  ImageView icon;
        public  TextView  name;
        public  TextView  selBtn;
	}
	
	private final class FileAdapter extends BaseAdapter 
	{
        private LayoutInflater inflater = null;
        
        private View.OnClickListener mNameClickListener = null;
        private View.OnClickListener mSelClickListener = null;
        
        public FileAdapter(Context context) 
        {
            //根据context上下文加载布局
        	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
        	mSelClickListener = new View.OnClickListener()
        	{
				@Override
				public void onClick(View view) {
					// The tag is the row position that getView sets on each bind.
					mSelectPos = (Integer)view.getTag();
					adapter.notifyDataSetChanged();
				}	
        	};
        	
        	mNameClickListener = new View.OnClickListener()
        	{
				@Override
				public void onClick(View view) 
				{
					if (mItems == null || mItems.isEmpty())
					{
						return;
					}
					
		        	int tag = (Integer)view.getTag();
		        	File dir = null;
		        	// A ".." entry ends with "."; rebuilding it from its absolute path still gives
		        	// a File named "..", so getData takes its go-up branch.
		        	if (mItems.get(tag).getName().endsWith("."))
		        	{
		        		dir = new File(mItems.get(tag).getAbsolutePath()); 
		        	}
		        	else
		        	{
		        		dir = mItems.get(tag);
		        	}
		        	
		        	// The new list replaces mItems, and the old selection is cleared because
		        	// positions no longer refer to the same entries.
		        	mItems = getData(dir, false);
		        	mSelectPos = -1;
		        	adapter.notifyDataSetChanged();
				}	
        	};        	
        }

        public int getCount() 
        {
        	return mItems != null ? mItems.size() : 0;
        }

        public Object getItem(int i)
        {
            // getView reads mItems itself, so this value and getItemId's are not used by this
            // adapter.
            return null;
        }

        public long getItemId(int i) 
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	FileItemHolder holder = null;
        	// A new row is inflated only when no recycled view is offered; otherwise the holder
        	// cached in its tag is reused.
        	if (convertView == null)
        	{
                convertView = inflater.inflate(R.layout.path_dialog_layout_item, null);
            	
            	holder      = new FileItemHolder();
            	holder.name = (TextView) convertView.findViewById(R.id.path_dialog_layout_item_name);
                holder.selBtn = (TextView) convertView.findViewById(R.id.path_dialog_layout_item_select);
            	holder.icon = (ImageView) convertView.findViewById(R.id.path_dialog_layout_item_img);
            	
            	convertView.setTag(holder);                   
        	}
        	else
        	{
            	holder = (FileItemHolder) convertView.getTag();                   
        	}
        	
        	File file = mItems.get(position);
        	
    		holder.name.setText(file.getName());
        	// Tags are rewritten on every bind because a recycled row may have shown a different
        	// position.
        	holder.name.setTag(position);
        	holder.name.setOnClickListener(this.mNameClickListener);
        	
        	// Row 0 is "..", so its radio is hidden.
        	if (position == 0)
        	{
        		holder.selBtn.setVisibility(View.GONE);
        	}
        	else 
        	{
        		holder.selBtn.setVisibility(View.VISIBLE);
        		if (mSelectPos == position)
        		{
        			holder.selBtn.setBackgroundResource(R.drawable.radio_style_selected);
        		}
        		else
        		{
        			holder.selBtn.setBackgroundResource(R.drawable.radio_style_unselect);
        		}
			}        	
        	holder.selBtn.setTag(position);
        	holder.selBtn.setOnClickListener(this.mSelClickListener);
        	
        	// The ".." entry and directories get the folder icon; only regular files get the
        	// unknown icon.
        	if (file.isFile())
        	{
        		holder.icon.setImageResource(R.drawable.unknown);
        	}
        	else
        	{
        		holder.icon.setImageResource(R.drawable.folder_white);
        	}
            return convertView;
        }
        
    }
	
}
