/*
 * Lists file system paths, showing only the last path segment of each one, with a drawable on the
 * left for directories. The constructor sorts the caller's list in place so that "." and ".."
 * lead, then directories, then files, each group ordered by name ignoring case. Positions index
 * straight into that sorted list, so getItem returns the full path.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.j2.voice.R;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowserAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView fileName;
		public ViewHolder(View convertView, int resourceId) {
			fileName = (TextView) convertView.findViewById(R.id.text_view);
		}
	}

	private LayoutInflater inflater;
	private List<String> fileNameList;
	boolean isEditMode = false;
	/**
	 * This field is static, so each new adapter reloads it from its own context and every instance
	 * shares the latest drawable.
	 */
	private static Drawable directoryImage;
	private File theFile;
	Context adapterContext;

	public FileBrowserAdapter(Context context, List<String> fileNameList) {
		this.adapterContext = context;
		inflater = LayoutInflater.from(context);
		this.fileNameList = fileNameList;
		// Collections.sort reorders the list passed in, so the caller sees the same order.
		Collections.sort(this.fileNameList, fileComparator);
		directoryImage = context.getResources().getDrawable(
				R.drawable.ic_file_grey);
	}

	@Override
	public int getCount() {
		return fileNameList.size();
	}

	@Override
	public String getItem(int position) {
		return fileNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int adaptertype = 0;
		if (position >= 0) {
			ViewHolder holder;
			if (convertView == null) {
				adaptertype = R.layout.file_browser_row;

				convertView = inflater.inflate(adaptertype, parent, false);
				holder = new ViewHolder(convertView, adaptertype);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String filename = fileNameList.get(position);
			// For a path with no "/", lastIndexOf returns -1 and the whole string is shown. For
			// "/sdcard/Music" it shows "Music".
			holder.fileName.setText(filename.substring(filename
					.lastIndexOf("/") + 1));
			theFile = new File(filename);
			// Each call checks the file system. Paths that do not exist count as files and get no
			// icon.
			if (theFile.isDirectory()) {
				holder.fileName.setCompoundDrawablesWithIntrinsicBounds(
						directoryImage, null, null, null);

			} else {
				// The drawable is cleared explicitly because a recycled view may still show a
				// directory icon.
				holder.fileName.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);

			}
			String currentFile = filename.substring(filename
					.lastIndexOf("/") + 1);
		}
		return convertView;
	}

	final Comparator<String> fileComparator = new Comparator<String>() {
		@Override
		public int compare(String object1, String object2) {

			// A "." entry sorts before everything, and ".." follows it, ahead of all real paths.
			if (object1.equals(".")) {
				return -1;
			} else if (object2.equals(".")) {
				return 1;
			} else if (object1.equals("..")) {
				return -1;
			} else if (object2.equals("..")) {
				return 1;
			}
			return compare(new File(object1), new File(object2));
		}

		// directories first, then case-insensitive by name
		public int compare(File lhs, File rhs) {
			if (lhs.isDirectory() && !rhs.isDirectory()) {
				return -1;
			} else if (rhs.isDirectory() && !lhs.isDirectory()) {
				return 1;
			}
			// Example: directories "b" and "A" sort as "A", "b", and any directory comes before a
			// file such as "a.txt".
			return lhs.getName().compareToIgnoreCase(rhs.getName());
		}
	};
}
