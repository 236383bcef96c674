/*
 * Resolves names against the external storage root and writes streams to files there, so callers
 * work with one base path for creating, checking, deleting and filling files. Each method joins
 * SDPATH with the caller's relative name, such as "dir/file". The two stream writers create the
 * directory, then create the file, then copy the input in 1024-byte chunks. One returns the File
 * or null; the other returns 0 or 1 after checking the byte count against an expected size.
 */
package com.zentezo.g3wlan.client.beijing.function.device;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils   {
	
	private String SDPATH;
	
	public FileUtils() {
		// The trailing slash lets callers pass names without a leading separator.
		SDPATH = Environment.getExternalStorageDirectory()+"/";
	}
	
	public String getSDPATH() {
		return SDPATH;
	}
	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// createNewFile returns false when the file already exists. That result is ignored, so an
		// existing file is returned and is truncated later when a stream writer opens it.
		file.createNewFile();
		return file;
	}

	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// mkdir creates a single level, so a nested dirName needs its parent directories to exist
		// already.
		dir.mkdir();
		return dir;
	  }
 
	public boolean deleteFile(String dirName) {
		File dir = new File(SDPATH + dirName);
		return dir.delete();
	  }
	  public boolean isFileExist(String fileName){
		File file = new File(SDPATH + fileName);
		return file.exists();
	  }

	  public File write2SDFromInput(String path,String fileName,InputStream input){
			File file = null;
			OutputStream output = null;
			int fileSize = 0;
			try{
			  createSDDir(path);
			  // The file name is appended directly to path, so path needs its own trailing
			  // separator: "apk/" with "a.apk" gives SDPATH + "apk/a.apk".
			  file = createSDFile(path + fileName);
			  output = new FileOutputStream(file);
			  byte buffer [] = new byte [1024];
			  int temp;
			  while ((temp = input.read (buffer)) != -1){
				fileSize += temp;
				output.write (buffer,0,temp);
			  }
			  output.flush();
			  output.close();
			}catch(Exception e){
				// Any failure, including a null or unreadable input, yields null. The input stream
				// is left for the caller to close.
				return null;
			}finally{
				if(output != null){
					try{ output.close(); }catch(IOException ce){}
				}
			}
			return file;
	  }
	  
	  public int write2SDFromInput(String path,String fileName,InputStream input,long filesize, boolean canle){
			File file = null;
			OutputStream output = null;
			int fileSize = 0;
			try{
			  createSDDir(path);
			  file = createSDFile(path + fileName);
			  output = new FileOutputStream(file);
			  byte buffer [] = new byte [1024];
			  int temp;
			  while ((temp = input.read (buffer)) != -1){
				  // canle is a copied value, so it stops the copy only when passed in as true. In
				  // that case the first chunk read is discarded and 1 is returned.
				  if(canle)
				  {
					  return 1;
				  }
				fileSize += temp;
				output.write (buffer,0,temp);
				
			  	Log.v("TAG", "file size = " + fileSize);
			  }
			  output.flush(); 
			  output.close();
			}catch(Exception e){
				return 1;
			}finally{
				if(output != null){
					try{ output.close(); }catch(IOException ce){}
				}
			}
			// Success needs the copied byte count to equal the expected size exactly. A size of -1
			// for an unknown length never matches.
			if(filesize != fileSize){
				return 1;
			}
			return 0;
	  }
	  
	  public boolean issdcard()  
	  {
	    String state = Environment.getExternalStorageState();  
	    // Read-only mounts report a different state, so they count as unavailable.
	    if(state.equals(Environment.MEDIA_MOUNTED)){   
	      return true;  
	    }  
	    return false;  
	  }   
}
