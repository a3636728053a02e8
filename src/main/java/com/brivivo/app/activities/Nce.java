/*
 * Shows the four New Concept English books in a list where each row holds up to two book covers.
 * On the first start the books come from NceBookModel when the model reports the first book's
 * folder as existing. Otherwise four books are built with fixed names, folder paths and cover
 * drawable ids, then stored through the model. Tapping a cover creates the book's folder if
 * needed, copies the matching raw resource into it as an XML file, and opens NceBookActivity with
 * the book. The cover path holds a drawable resource id written as a string, which is parsed back
 * to an int when the cover is drawn.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.utils.PathUtils;
import com.brivivo.thumb.sort.NceBook;
import com.brivivo.thumb.sort.NceBookModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class Nce extends Activity implements View.OnClickListener {

	private ListView bookListView = null;
	private ImageView backBtn = null;

	/**
	 * Set after the first showBooks, so the adapter is built once for each activity instance and
	 * not on every onStart.
	 */
	private boolean initFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nce_layout);

		iniViews();
		initListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (!initFlag) {
			showBooks();
			initFlag = true;
		}
	}

	/**
	 * 按下后退键
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		overridePendingTransition(R.anim.enter_from_left_anim,
				R.anim.exit_to_right_anim);
	}

	/**
	 * 初始化视图控件
	 */
	private void iniViews() {
		bookListView = (ListView) findViewById(R.id.nce_layout_book_list_view);
		backBtn = (ImageView) findViewById(R.id.nce_back_image_view);
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners() {
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nce_back_image_view:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the display name to a raw resource name: the first three names give book1 to book3, and
	 * any other name, the fourth included, gives book4. The copy runs on the UI thread before the
	 * next screen opens. An IOException from the copy reaches the caller before startActivity, so
	 * nothing is opened.
	 */
	private void openBook(NceBook book) throws IOException {

		String nce_book = book.getName();

		// Makes sure the folder exists before the resource is copied into it.
		if (!filelsExists(book)) {
			makeRootDirectory(book.getPath());
		}

		if (nce_book.equalsIgnoreCase("新概念英语一")) {
			nce_book = "book1";
		} else if (nce_book.equalsIgnoreCase("新概念英语二")) {
			nce_book = "book2";
		} else if (nce_book.equalsIgnoreCase("新概念英语三")) {
			nce_book = "book3";
		} 
		else
			nce_book="book4";
		// 复制文件资源
		copyResToSdcard(book.getPath(), nce_book);

		// 进入下一级目录
		Intent intent = new Intent(this, NceBookActivity.class);
		// The whole book object is passed as an extra, so NceBook has to be Serializable or
		// Parcelable for putExtra to accept it.
		intent.putExtra(NceBookActivity.EXTAR_BOOK, book);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_from_right_anim,
				R.anim.exit_to_left_anim);
	}

	/**
	 * 文件是否存在
	 */
	public boolean filelsExists(NceBook book) {
		// Any exception while checking is swallowed, and the book is then reported as not
		// existing.
		boolean exists = false;
		try {
			File file = new File(book.getPath());
			if (file.exists())
				exists = true;
		} catch (Exception e) {
		}
		return exists;
	}

	/**
	 * 创建根目录
	 */
	public static void makeRootDirectory(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				// mkdir creates only the last path segment, so the parent folder must already
				// exist.
				file.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成文件
	 */
	public File makeFilePath(String filePath, String fileName) {
		// filePath and fileName are joined with no separator, so filePath must end with one: "/a/"
		// + "b.xml". The File is returned even when creating it failed.
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Looks up a field called name on R.raw by reflection. If there is no such field, the stack
	 * trace is printed and nothing is copied.
	 */
	public void copyResToSdcard(String path, String name) throws IOException {
		int resId = 0;
		String mpath = null;
		Field field = null;

		try {
			field = R.raw.class.getField(name);

			resId = getResources().getIdentifier(field.getName(), "raw",
					getPackageName());

			// The resource named allapps is skipped. Every other resource is written as
			// <path>/<name>.xml; for example book2 goes to .../nce2/book2.xml.
			if (!field.getName().equals("allapps")) {
				mpath = path + "/" + field.getName() + ".xml";
				BufferedOutputStream bufEcrivain = new BufferedOutputStream(
						(new FileOutputStream(new File(mpath))));

				BufferedInputStream resReader = new BufferedInputStream(
						this.getResources().openRawResource(resId));

				try {
					// Copies in 20 KB chunks until read returns -1 at the end of the resource.
					byte[] buff = new byte[20 * 1024];
					int len;
					while ((len = resReader.read(buff)) > 0) {
						bufEcrivain.write(buff, 0, len);
					}
					bufEcrivain.flush();
				} finally {
					// Both streams are closed in the finally block, even when a read or write
					// throws.
					bufEcrivain.close();
					resReader.close();
				}
			}

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示所有的书目
	 */
	private void showBooks() {
		List<NceBook> books = null;
		NceBookModel model = new NceBookModel();
		// The first book's folder path serves as the check for whether the books were stored
		// before.
		if (model.isExist(PathUtils.getNcePath() + "/" + "nce1")) {
			books = model.getAll();
		} else {
			books = new LinkedList<NceBook>();

			// 新概念第一册
			NceBook book = new NceBook();
			book.setName("新概念英语一");
			book.setPath(PathUtils.getNcePath() + "/" + "nce1");
			// Stores the drawable id as text; getView turns it back into an int with
			// Integer.valueOf.
			book.setCoverPath(String.valueOf(R.drawable.nce1));
			books.add(book);

			// 新概念第二册
			NceBook book1 = new NceBook();
			book1.setName("新概念英语二");
			book1.setPath(PathUtils.getNcePath() + "/" + "nce2");
			book1.setCoverPath(String.valueOf(R.drawable.nce2));
			books.add(book1);

			// 新概念第三册
			NceBook book2 = new NceBook();
			book2.setName("新概念英语三");
			book2.setPath(PathUtils.getNcePath() + "/" + "nce3");
			book2.setCoverPath(String.valueOf(R.drawable.nce3));
			books.add(book2);

			// 新概念第四册
			NceBook book3 = new NceBook();
			book3.setName("新概念英语四");
			book3.setPath(PathUtils.getNcePath() + "/" + "nce4");
			book3.setCoverPath(String.valueOf(R.drawable.nce4));
			books.add(book3);

			// 插入到数据库中
			model.insertAll(books);
		}

		if (books != null) {
			NceArticleListAdapter adapter = new NceArticleListAdapter(this,
					books);
			bookListView.setAdapter(adapter);
		}
	}

	/**
	 * 书目适配器
	 */
	private final class NceArticleListAdapter extends BaseAdapter {

		private List<NceBook> mBooks = null;
		private LayoutInflater mInflater = null;
		private View.OnClickListener mBookListener = null;

		public NceArticleListAdapter(Context context, List<NceBook> books) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mBooks = books;
			// 初始化监听器
			initListener();
		}

		@Override
		public int getCount() {
			// (n + 1) / 2 rounds up: 4 books give 2 rows, and 3 books also give 2 rows with the
			// second slot of the last row empty.
			return mBooks != null ? ((mBooks.size() + 1) / 2) : 0; // 每两本书显示一行
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NceArticleHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.nce_list_item_layout,
						null);

				holder = new NceArticleHolder();

				holder.labelView = (TextView) convertView
						.findViewById(R.id.nce_list_item_label);
				holder.coverView1 = (ImageView) convertView
						.findViewById(R.id.nce_list_item_book_cover1);
				holder.nameView1 = (TextView) convertView
						.findViewById(R.id.nce_list_item_book_name1);
				holder.coverView2 = (ImageView) convertView
						.findViewById(R.id.nce_list_item_book_cover2);
				holder.nameView2 = (TextView) convertView
						.findViewById(R.id.nce_list_item_book_name2);

				convertView.setTag(holder);
			} else {
				holder = (NceArticleHolder) convertView.getTag();
			}

			// The section label shows only above the first row and is hidden on reused views for
			// every other row.
			if (position == 0) { // 首个标签需要
				holder.labelView.setText("新概念英语（美音）");
				holder.labelView.setVisibility(View.VISIBLE);
			} else {
				holder.labelView.setVisibility(View.GONE);
			}

			// Row p shows books 2p and 2p + 1, so row 1 shows indexes 2 and 3. The second book is
			// null on the last row when the count is odd.
			NceBook book1 = mBooks.get(position * 2);
			NceBook book2 = (position * 2 + 1 < mBooks.size()) ? mBooks
					.get(position * 2 + 1) : null;

			holder.coverView1.setImageResource(Integer.valueOf(book1
					.getCoverPath()));
			// The tag carries the book so the shared click listener knows which book was tapped.
			holder.coverView1.setTag(book1);
			holder.nameView1.setText(book1.getName());
			holder.coverView1.setOnClickListener(mBookListener);

			// The second cover's parent layout is hidden as a whole, so its cover and name vanish
			// together. It is made visible again when the view is reused for a full row.
			LinearLayout book2Layout = (LinearLayout) holder.coverView2
					.getParent();

			if (book2 == null) {
				book2Layout.setVisibility(View.GONE);
			} else {
				book2Layout.setVisibility(View.VISIBLE);
				holder.coverView2.setImageResource(Integer.valueOf(book2
						.getCoverPath()));
				holder.coverView2.setTag(book2);
				holder.nameView2.setText(book2.getName());
				holder.coverView2.setOnClickListener(mBookListener);
			}

			return convertView;
		}

		/**
		 * 初始化监听器
		 */
		private void initListener() {
			// 书籍点击监听器
			mBookListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One listener serves every cover and reads the book from the view tag. A
					// failed copy is printed, and no screen opens.
					NceBook book = (NceBook) v.getTag();
					try {
						openBook(book);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		}
	}

	/**
	 * Caches the label and both cover and name views of one two-book row.
	 */
	private class NceArticleHolder {
		public TextView labelView;
		public ImageView coverView1;
		public TextView nameView1;
		public ImageView coverView2;
		public TextView nameView2;
	}

}
