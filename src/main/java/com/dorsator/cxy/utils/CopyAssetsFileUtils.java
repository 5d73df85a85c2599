/*
 * Copies a named asset once into the app's files directory, which is where AreaDBUtils opens its
 * database from. An existing file skips the copy, and a failed copy deletes the partial file so
 * the next call tries again.
 */
package com.dorsator.cxy.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CopyAssetsFileUtils {

	public static void copyAssertsFile(Context context, String fileName) {

		// 获取应用files文件夹路径
		String dataBasePath = context.getFilesDir().toString();

		File file = new File(dataBasePath, fileName);

		// 判断files文件夹是否已存在该文件
		if (file.exists()) {
			// 已存在则无需拷贝
			return;
		} else {

			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 1.获取Asset资产管理器
				AssetManager am = context.getAssets();
				// 2.获取指定资产目录下的文件
				is = am.open(fileName);
				// 3.获取文件输出流
				fos = new FileOutputStream(file);
				// 4.创建byte数组存放文件内容
				byte[] buffer = new byte[1024];
				int len = 0;
				// read returns -1 at end of stream, and writing only len bytes keeps a short final
				// chunk free of stale buffer bytes.
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 拷贝失败时删除不完整的文件,下次重新拷贝
				file.delete();
			} finally {
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

}
