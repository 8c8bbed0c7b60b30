/*
 * Gives a file under the DCIM folder of external storage, creating the folder and an empty file if
 * they are missing.
 */
package com.ixbeza.yueka.selection;

import android.os.Environment;

import java.io.File;

public class PictureFiles {
	public static String picturePath = "/myYuekaPictures/";
	/**
	 * Description 获取保存图片的文件，当sd卡存在时使用sd卡DCIM下的目录，不存在则返回null
	 * 
	 * @return 图片文件
	 */
	public static File getPictureFile(String filePath, String fileName) {
		File pictureFile=null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// filePath is joined by plain concatenation, so it needs slashes at both ends:
			// picturePath with a.jpg gives DCIM/myYuekaPictures/a.jpg.
			File dir = new File(Environment.getExternalStorageDirectory(), "DCIM"+filePath);
			if (!dir.exists())
				dir.mkdirs();// mkdirs创建多级目录
			 pictureFile = new File(Environment.getExternalStorageDirectory(),  "DCIM"+filePath + fileName);
			if (!pictureFile.exists()){
				try {
					pictureFile.createNewFile();
				} catch (Exception e) {
				}
			}
			
		}
		return pictureFile;
	}
}
