/*
 * Stores, reads and checks files in the app's private internal files directory by plain file name,
 * using the Context given at construction. All three methods resolve names against that same
 * directory, so a file written by writeFileToData is found by readFileFromData and fileIsExists.
 */
package com.lanmerix.weather.data.file;

import android.content.Context;

import com.lanmerix.weather.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * @Description: 文件存储（应用内部存储）
 */
public class FileStore {

	private Context mContext;
	
	public FileStore(Context context){
		this.mContext=context;
	}
	
	
	/**
	 * MODE_PRIVATE replaces any existing file instead of appending. Copies in 1 KB chunks until
	 * read returns -1; a failed copy leaves no file.
	 */
	public void writeFileToData(String fileName,InputStream is){
		// try-with-resources closes the caller's stream too, so it must not be reused after this
		// call.
		try (InputStream in=is; FileOutputStream fOutputStream=mContext.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			byte[] buffer= new byte[1024];
			int len=0;
			while ((len=in.read(buffer, 0, 1024))!=-1) {
				fOutputStream.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			new File(mContext.getFilesDir(), fileName).delete();
		}
	}
	
	public FileInputStream readFileFromData(String fileName) {
		// Returns null when the file is absent; otherwise the caller owns the stream and must
		// close it.
		FileInputStream fis = null;
		try {
			fis = mContext.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			Logger.exceptionOut(e);
		}
		return fis;
	}
	
	
	public boolean fileIsExists(String fileName){
		File file=new File(mContext.getFilesDir(), fileName);
		return file.exists();
	}

}
