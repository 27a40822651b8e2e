/*
 * Saves a bitmap as a JPEG in the ExcelSGS/Pic folder under the external storage root and creates
 * that folder when it is absent. getSdCardPath returns the storage root, or an empty string when
 * storage is not mounted. saveBitmap builds the file name and records it in lastSavedPath.
 */
package excel.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ScreenshotSaver 
{
	/**
	 * Set before the write starts, so it changes even when the write then fails.
	 */
	public static String lastSavedPath = "";
	
	// 获取sd卡路径
	public static String getSdCardPath() 
	{
		boolean exist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (exist) 
		{
			File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			return sdDir.toString();
		}
		return "";
	}
	
	public static boolean saveBitmap(Activity activity, Bitmap bmp, boolean standardName)
	{
		// 获取sd卡路径
		String dirPath = getSdCardPath();
		String filePath = null;
		if(dirPath == null || dirPath.equals(""))
		{
			Toast.makeText(activity, "没有SD卡", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// 截屏文件夹
			String screenshotPath = dirPath + "/ExcelSGS/Pic";  
			File file = new File(screenshotPath);
			
			if (!file.exists()) 
			{
				file.mkdirs();// 创建文件夹
			}
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = dateFormat.format(new Date()); //用日期简单命名一下
			
			// With standardName every save overwrites the same file. Otherwise the name carries a
			// timestamp to the second, so two saves within one second share a name.
			if(standardName)
			{
				filePath = screenshotPath + "/Excel_Spotsaving.jpg";  
			}
			else
			{
				filePath = screenshotPath + "/Excel_" + date + ".jpg"; //文件路径
			}
		
			lastSavedPath = filePath;
		}
		
		// filePath is null only when there is no card, and that case returns false after the
		// toast.
		if(filePath != null)
		{
			try 
			{
				 // FileNotFoundException must be caught before IOException because it is a
				 // subclass. The JPEG is written at quality 90 out of 100.
				 FileOutputStream fos = new FileOutputStream(filePath);
				 try
				 {
					 //将bitmap生成jpg图片到指定的路径下
					 bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					 fos.flush();
				 }
				 finally
				 {
					 fos.close();
				 }
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
				return false;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				return false;
			}
			
			return true;
		}
		
		return false;
	}
}
