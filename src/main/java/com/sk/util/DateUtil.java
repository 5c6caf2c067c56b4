/*
 * Derives timestamp strings either from the system clock or from a time the caller supplies: the
 * previous calendar month as yyyyMM, or a parsed time moved back by some hours or minutes. Each
 * method builds its own SimpleDateFormat, so calls share no formatter.
 */
package com.sk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	protected DateUtil() {
	}

	public static String preYearMonth() {

		SimpleDateFormat dateFormatYYMM = new SimpleDateFormat("yyyyMMddHHmmss");
		String now = dateFormatYYMM.format(new Date());
		String preYearMonth = "";
		String preYear, preMonth;

		preYear = now.substring(0, 4);
		// parseInt drops the leading zero, so month 03 becomes 2 here; month 01 becomes 0, which
		// the next step turns into December of the prior year.
		preMonth = String.valueOf(Integer.parseInt(now.substring(4, 6)) - 1);

		if(preMonth.equals("0")) {
			preYear = String.valueOf(Integer.parseInt(now.substring(0, 4)) - 1);
			preMonth = "12";
		}

		// zero-pad single-digit months
		if(Integer.parseInt(preMonth) < 10) {
			preMonth = new StringBuffer("0").append(preMonth).toString();
		}

		preYearMonth = new StringBuffer(preYear).append(preMonth).toString();

		return preYearMonth;

	}

	public static String beforTimeDay(String endDate, long descTime, String format) throws Exception {

		if (format == null) format = "yyyy/MM/dd HH:mm:ss.SSS";

		SimpleDateFormat fomatter = new SimpleDateFormat(format);
		long resultTime = 0;
		String ret = "";

		try {
			Date eDate = fomatter.parse(endDate);
			Date tempDate = new Date();

			// descTime counts hours (3,600,000 ms each), and the result reuses the input pattern,
			// so 02:00 minus 3 gives 23:00 on the previous day.
			resultTime = eDate.getTime() - (descTime * 3600000);

			tempDate.setTime(resultTime);
			ret = fomatter.format(tempDate);

		} catch (Exception e) {
			throw new Exception("wrong format string");
		}

		return ret;
	}

	public static String beforTimeMinute(String endDate, long descTime
		, String format, String outputFormat) throws Exception {

		if (format == null) { format = "yyyy/MM/dd HH:mm:ss.SSS"; }
		if (outputFormat == null) { outputFormat = "yyyy/MM/dd HH:mm:ss.SSS";}
		

		SimpleDateFormat fomatter = new SimpleDateFormat(format);
		SimpleDateFormat fomatterOutput = new SimpleDateFormat(outputFormat);
		long resultTime    = 0;
		String ret         = "";

		try {
			Date eDate = fomatter.parse(endDate);
			Date tempDate = new Date();

			// descTime counts minutes here, and the result may use a different pattern from the
			// input.
			resultTime = eDate.getTime() - (descTime * 60000);

			tempDate.setTime(resultTime);

			ret = fomatterOutput.format(tempDate);
			

		} catch (Exception e) {
			throw new Exception("wrong format string");
		}

		return  ret;
	}

}
