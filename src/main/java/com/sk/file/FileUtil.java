package com.sk.file;

import java.io.File;

/**
 * 파일, 폴더 확인 유틸
 */
public class FileUtil {

	protected FileUtil() {
	}

	/**
	 * create 가 true 이면 폴더를 만든 뒤, path 가 폴더인지 여부를 반환한다.
	 */
	public static boolean isDir(boolean create, String path) {
		File dir = new File(path);
		if (create && !dir.exists()) {
			dir.mkdirs();
		}
		return dir.isDirectory();
	}

	public static boolean isFile(String path) {
		return new File(path).isFile();
	}

	public static int getFileSize(String path) {
		return (int) new File(path).length();
	}
}
