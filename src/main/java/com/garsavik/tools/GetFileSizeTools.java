/*
 * Measures files and directories, and formats byte or kilobyte counts as short text with B, K, M
 * or G units.
 */
package com.garsavik.tools;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class GetFileSizeTools {
	/**
	 * 
	 * @方法说明 取单个文件的大小
	 * @方法名称 getFileSize
	 * @返回值 long
	 */
	public static long getFileSize(File f) throws Exception {
		long s = 0;
		// A missing file is created empty and reports 0; opening a stream first makes an
		// unreadable file throw.
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			s = f.length();
			fis.close();
		} else {
			f.createNewFile();
			System.out.println("文件不存在");
		}
		return s;
	}

	/**
	 * 
	 * @方法说明 取一个文件夹下的所有文件大小
	 * @方法名称 getFileSizes
	 * @返回值 long
	 */
	public static long getFileSizes(File f) throws Exception {
		long size = 0;
		// listFiles gives null for a plain file or an I/O error, which counts as 0.
		File flist[] = f.listFiles();
		if (flist == null) {
			return size;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * 
	 * @方法说明 转换文件大小
	 * @方法名称 FormetFileSize
	 * @return String
	 */
	public static String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.0");
		String fileSizeString = "";
		if (fileS < 1024) {
			// Sizes under 100 bytes show as "0B"; others use one decimal, so 1536 gives "1.5K" and
			// 500 gives "500.0B".
			if (fileS < 100) {
				fileSizeString = "0B";
			} else {
				fileSizeString = df.format((double) fileS) + "B";
			}

		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}

		return fileSizeString;
	}

	/**
	 * Takes a count already in kilobytes: 512 gives "512K" and 2048 gives "2.0M".
	 */
	public static String FormetFileSize_forK(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.0");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = fileS + "K";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1048576) + "G";
		}
		return fileSizeString;
	}

	public static long getlist(File f) {// 递归求取目录文件个数
		File flist[] = f.listFiles();
		if (flist == null) {
			return 0;
		}
		long size = flist.length;
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getlist(flist[i]);
				// A subdirectory is not counted itself, only what it holds: 2 files plus a folder
				// of 3 files gives 3 + 3 - 1 = 5.
				size--;
			}
		}
		return size;
	}
}
