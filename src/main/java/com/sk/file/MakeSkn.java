package com.sk.file;

import com.sk.common.DBROConfig;
import com.sk.db.TransData;
import com.sk.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * MMS SKN 파일 생성
 * 파트마다 216 byte 헤더(type 8, service dep 8, size 10, name 190)와 파트 내용을 차례로 기록한다.
 */
public class MakeSkn {

	protected MakeSkn() {
	}

	/**
	 * td.getFileList() 의 파트로 SKN 파일을 SKN 폴더에 만들고 그 내용과 이름을 반환한다.
	 */
	public static SKNFileDAO makeMMSFile(TransData td) throws Exception {
		ByteArrayOutputStream skn = new ByteArrayOutputStream();
		List fileList = td.getFileList();
		for (int i = 0; i < fileList.size(); i++) {
			// String[4] : type, file name or body, service dep or "MMSBODY", size
			String[] part = (String[]) fileList.get(i);
			boolean isBody = part[2].equals("MMSBODY");
			byte[] data = isBody ? part[1].getBytes() : Files.readAllBytes(new File(part[1]).toPath());

			skn.write(StringUtil.paddingStringtoByte(8, " ", part[0]));
			skn.write(StringUtil.paddingStringtoByte(8, " ", isBody ? "" : part[2]));
			skn.write(StringUtil.paddingStringtoByte(10, " ", String.valueOf(data.length)));
			skn.write(StringUtil.paddingStringtoByte(190, " ", isBody ? "MMSBODY" : new File(part[1]).getName()));
			skn.write(data);
		}

		String sknFileName = new StringBuffer(String.valueOf(td.getMms_seq())).append("_")
				.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).append(".skn").toString();
		byte[] sknbytes = skn.toByteArray();
		FileOutputStream out = new FileOutputStream(new File(DBROConfig.getSknPath(), sknFileName));
		try {
			out.write(sknbytes);
		} finally {
			out.close();
		}
		return new SKNFileDAO(sknbytes, sknFileName);
	}

	/**
	 * 이미 만들어진 SKN 파일(td.getSknFileName())을 SKN 폴더에서 읽는다.
	 */
	public static byte[] readSKNFileByte(TransData td) throws Exception {
		return Files.readAllBytes(new File(DBROConfig.getSknPath(), td.getSknFileName()).toPath());
	}
}
