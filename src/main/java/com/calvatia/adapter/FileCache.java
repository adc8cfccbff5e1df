/*
 * Static helpers that keep images as files: making and removing directories, summing the bytes in
 * a directory tree, and converting files to Bitmap or Drawable and back. DeleteDir_StorageLimit
 * uses the size helpers to clear a directory once it reaches a byte limit, and
 * CreateDir_DeleteBefore runs that check before making the directory again. The write methods
 * delete any existing path with DestroyDir so that createNewFile can succeed, then store PNG data.
 * Most failures come back as false or null with a printed message.
 */
package com.calvatia.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCache {
	
	 /**
	  * True when the path already exists, even as a plain file, or when mkdir makes it. Because
	  * mkdir makes only one level, a missing parent directory gives false.
	  */
	 public static boolean CreateDir(String imgdir) {
		 System.out.println(imgdir + "--Dir Create!");

		 if (imgdir == null) {
	    		return false;
	     }

		 boolean result = false;	

		 File imgDir = new File(imgdir);
	     if (imgDir != null) {
				if (imgDir.exists()) {
						result = true;	
				}
				else {
					result = imgDir.mkdir();
				}
		 }
		 
		 return result;
	}
	 
	 
	 /**
	  * Since mkdir returns false on an existing path, the result is true only when a new directory
	  * was made. With a limit of 1000, a 1200-byte directory is cleared and recreated (true),
	  * while an 800-byte one is kept (false).
	  */
	 public static boolean CreateDir_DeleteBefore(String imgdir, long storageLimit) {
		 System.out.println(imgdir+"-->DirCreate!");
		 
		 if (imgdir == null) {
	    		return false;
	     }

		 boolean result = false;

		 File imgDir = new File(imgdir);
	     if (imgDir != null) {
				if (imgDir.exists()) {
					try {
						System.out.println("try delete before dirCreate!");
						// A failure while measuring or deleting is only printed in the catch
						// below, and mkdir still runs.
						DeleteDir_StorageLimit(imgdir, storageLimit);
					} catch (Exception e){
						System.out.println("delete before dirCreate!--exception");
					}
				}
				result = imgDir.mkdir();
		 }
		 
		 return result;
	}
	 
	 /**
	  * Deletes depth first, removing files and subdirectories before the directory itself, because
	  * a directory that still has entries will not delete. A plain file skips the listing and is
	  * deleted directly. Returns true whenever the path existed, even if a delete call failed.
	  */
	 public static boolean DestroyDir(String imgdir) {
		 System.out.println(imgdir + "--Dir Destory!");
		 
		 if (imgdir == null) {
			 	return false;
		 }
		 
		 boolean result = false;		 
		 File dirExist = new File(imgdir);
		 if (dirExist != null && dirExist.exists() == true) {
				if (dirExist.isDirectory()) {
					File files[] = dirExist.listFiles();
					for (int i = 0; i < files.length; i++) {
						System.out.println("delete file Path: " + files[i].getAbsolutePath());
						if (files[i].isDirectory()) {
							DestroyDir(files[i].getAbsolutePath());
						} else {
							files[i].delete();
						}
					}
				}
				System.out.println("delete filePath: " + dirExist.getAbsolutePath());
			    dirExist.delete();
			    result = true;	
		 }			
		return result;
	 }
	 
	 /**
	  * Returns false and deletes nothing when the tree totals less than storageLimit. Otherwise
	  * every entry and the directory are removed and true is returned, so a limit of 0 clears any
	  * existing directory. A file that cannot be opened makes the size walk throw before anything
	  * is deleted.
	  */
	 public static boolean DeleteDir_StorageLimit(String imgdir, long storageLimit) throws Exception {
		 System.out.println("Dir Destory with Storage Limited!");
		 if (imgdir == null) {
			 	System.out.println("Dir Destroy: " + imgdir);
			 	return false;
		 }

		 boolean result = false;
		 File dirExist = new File(imgdir);
		 if (dirExist != null && dirExist.exists() == true) {
	
				System.out.println("Dir File Size:"+GetDirFileSize(dirExist));
				if (GetDirFileSize(dirExist) < storageLimit) {
					System.out.println(" < " + storageLimit);
					return false;
				}
				else {
					System.out.println("Dir file size is bigger than numBytes!");
				}
				
				
				if (dirExist.isDirectory()) {
					File files[] = dirExist.listFiles();
					for (int i = 0; i < files.length; i++) {
						System.out.println("delete filePath: " + files[i].getAbsolutePath());
						if (files[i].isDirectory()) {
							DestroyDir(files[i].getAbsolutePath());
						} else {
							files[i].delete();
						}
					}
				}
				
				System.out.println("delete filePath: " + dirExist.getAbsolutePath());
			    dirExist.delete();
			    result = true;	
			 }			
		 
		return result;
	 }
	 
	 /**
	  * Takes the byte count from available() on a freshly opened stream, which is closed in
	  * finally. A null file gives 0, and a file that cannot be opened throws.
	  */
	 public static long GetFileSize(File f) throws Exception {  
		  
		 long result = 0;
		 if (f != null) {
			 FileInputStream fis = new FileInputStream(f);  
			 try {
			     if (fis != null) {
			    	 result = fis.available();  
				 }
			 } finally {
				 fis.close();
			 }
	     }
	   
	     return result;
	   } 
	 
	 /**
	  * Sums GetFileSize over the tree, recursing into subdirectories. Anything that is not a
	  * directory, including a plain file, counts as 0.
	  */
	 public static long GetDirFileSize(File dir) throws Exception {  
		 long dirSize = 0;  
		 if (true == dir.isDirectory()) {			 
			 File flist[] = dir.listFiles();
			 for (int i = 0; i < flist.length; i++) {
				 if (true == flist[i].isDirectory()) {
					 dirSize += GetDirFileSize(flist[i]);
				 } else {
				     dirSize += GetFileSize(flist[i]);
				 }
			 }
			 
		 } else {
			 return dirSize;
		 }	

		 return dirSize;
	   } 
	 
	 
	 /**
	  * A directory also counts as existing.
	  */
	 public static boolean FileExist(String filePath) {
		 if (filePath == null || filePath.length() < 1) {
	    		System.out.println("param invalid, filePath: " + filePath);
	    		return false;
	     }
		
		 File file = new File(filePath);
		 if (!file.exists()) {
		    	System.out.println(filePath + "--file not exist!");
		    	return false;
		 }
		 
		 return true;	    
		    
	 }

	 /**
	  * Returns null for a null path, a missing file, or bytes that cannot be decoded, such as an
	  * empty file left by a failed write. Otherwise it returns a BitmapDrawable of the bitmap.
	  */
	 public static Drawable ReadDrawFile(String filePath) {		 	
		 System.out.println(filePath + "Reading File:...");

		  if (filePath == null) {
	    		return null;
	      }		
	      
           File f = null;
           Bitmap bitmap = null;
           Drawable drawable = null;
           
           FileInputStream fis = null;
           try {
        	    if (FileExist(filePath) != true) {
        	    	return null;
        	    }
        	    f = new File(filePath);
        	        	    
			    fis = new FileInputStream(f); 	   
			} catch (Exception e) {
				return drawable;
			}
			    
           // The stream is closed whatever the decode result, with close errors ignored, and a
           // drawable is built only around a non-null bitmap.
           bitmap = BitmapFactory.decodeStream(fis);
           try {
        	   fis.close();
           } catch (Exception e) {
           }
           if (bitmap != null) {
        	   drawable = new BitmapDrawable(bitmap);
           }
	            
	      return drawable;
	 }
	 
	 
	 /**
	  * Returns the decoded Bitmap itself, or null when the path is null or missing, or the file
	  * cannot be opened or decoded.
	  */
	 public static Bitmap ReadBmpFile(String filePath) {		 	
		 System.out.println(filePath + "Reading File:...");

		  if (filePath == null) {
	    		return null;
	      }		
	      
          File f = null;
          Bitmap bitmap = null;
          FileInputStream fis = null;
           try {
        	    if (FileExist(filePath) != true) {
        	    	return null;
        	    }
        	    f = new File(filePath);
        	        	    
			    fis = new FileInputStream(f); 	   
	          
			} catch (Exception e) {
				return bitmap;
			}
			    
          bitmap = BitmapFactory.decodeStream(fis);
          try {
        	  fis.close();
          } catch (Exception e) {
          }
	            
	      return bitmap;
	 }
	 
	 
	/**
	 * Returns false for an empty path, a null bitmap, a failed createNewFile or any exception,
	 * which is printed. The finally block closes the stream even when compress throws.
	 */
	public static boolean WriteBmp(String filePath, Bitmap fileBmp) {
			
			 System.out.println("Writing File:" + filePath);
			 
			if (filePath == null || filePath.length() < 1) {
	    		return false;
	       	}
			
			if (null == fileBmp) {
				return false;
			}
			
			boolean ret = true;
				
			try {
				   File file = new File(filePath);		
	               // createNewFile returns false for an existing path, so whatever is there is
	               // deleted first.
	               if (file.exists()) {
	            	 DestroyDir(filePath);
		           }
			
		           ret = file.createNewFile();
		           if (!ret) {			
					  return false;
				   }
			
				   FileOutputStream fos = new FileOutputStream(file);
				   try {
					   fileBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			
					   fos.flush();
				   } finally {
					   fos.close();
				   }
			
				} catch (Exception e) {
					System.out.println(filePath + "!!!exception:" + e.toString());
					e.printStackTrace();	
					return false;
				}	
				return ret;	
	     }
	 
	 /**
	  * A drawable that is not a BitmapDrawable fails the cast after the file was created, so false
	  * is returned and an empty file stays behind.
	  */
	 public static boolean WriteDraw(String filePath, Drawable fileDraw) {
		 System.out.println("Writing File:" + filePath);
		 
		 if (filePath == null || filePath.length() < 1) {
	    		return false;
	     }
		 
		 if (null == fileDraw) {
			 return false;
		 }
		 
		 boolean ret = true;
			  
		 try {
			   
               File file = new File(filePath);		
               if (file.exists()) {
            	   DestroyDir(filePath);
               }		
	           ret = file.createNewFile();
	           if (!ret) {			
				  return false;
		       }			
			
		      FileOutputStream fos = new FileOutputStream(file);
		      try {
		    	  Bitmap fileBmp = ((BitmapDrawable)fileDraw).getBitmap();
		    	  fileBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			
		    	  fos.flush();
		      } finally {
		    	  fos.close();
		      }
			
			} catch (Exception e) {
				System.out.println(filePath + "!!!exception:" + e.toString());
				e.printStackTrace();	
				return false;
			}	
			return ret;	
	}
	 

}
