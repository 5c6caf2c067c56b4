package com.sk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.sk.common.DBROConfig;

import gateway.Gateway;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The limit window (limit_begin, limit_end as HHmm) through DBROSender.isSendOk, on a sender that
 * is logged in to the stand-in gateway. The windows are fixed, so the test runs between 01:00 and
 * 23:58.
 */
public class LimitWindowTest {

	private static boolean sendOk(DBROSender sender, String begin, String end) throws Exception {
		DBROConfig.setLimitStart(begin);
		DBROConfig.setLimitEnd(end);
		return sender.isSendOk();
	}

	@Test
	public void onlyTheWindowIsBlocked() throws Exception {
		String now = new SimpleDateFormat("HHmm").format(new Date());
		assumeTrue(now.compareTo("0100") >= 0 && now.compareTo("2358") < 0);
		new Gateway(19004, "dbro", "dbro1234").start();
		TestEnv.configSet("sms_port=19004", "limit_begin=0000", "limit_end=2359");
		DBROSender sender = new DBROSender(new ThreadGroup("test"), "DBroSender1", 1);

		assertEquals("inside", false, sender.isSendOk());
		assertEquals("before", true, sendOk(sender, "2358", "2359"));
		assertEquals("after", true, sendOk(sender, "0000", "0001"));
		assertEquals("across midnight, inside", false, sendOk(sender, "0100", "0000"));
		assertEquals("across midnight, outside", true, sendOk(sender, "2359", "0000"));
		assertEquals("no window", true, sendOk(sender, "", ""));
	}
}
