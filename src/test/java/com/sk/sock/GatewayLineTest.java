package com.sk.sock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sk.TestEnv;
import com.sk.common.DBROConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.Test;

/**
 * Both gateway lines reading what a gateway may write: a blank line, a line shorter than BEGIN and
 * a value that holds colons, in the CONNECT answer and in the packet after it.
 */
public class GatewayLineTest {

	/** Answers the CONNECT and then writes one packet, as raw lines. */
	private static int gateway(final String packet) throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Socket socket = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					while (!in.readLine().equals("END")) {
					}
					socket.getOutputStream().write(("BEGIN ACK\r\nCODE:100\r\n\r\nOK\r\nEND\r\n" + packet).getBytes());
					socket.close();
					server.close();
				} catch (Exception e) {
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	@Test
	public void blankAndShortLinesAndColonsInValues() throws Exception {
		DBROConfig.configSet(TestEnv.config());

		DBROSendTransfer send = new DBROSendTransfer(null);
		assertTrue(send.createTransfer("127.0.0.1", gateway("BEGIN ACK\r\nKEY:1\r\n\r\nCODE:300\r\nDATA:INVALID: 10:30\r\nEND\r\n"), "dbro", "pw"));
		Hashtable answer = send.recvMsg();
		assertEquals("300", answer.get("CODE"));
		assertEquals("INVALID: 10:30", answer.get("DATA"));

		DBRORecvTransfer recv = new DBRORecvTransfer(null);
		assertTrue(recv.createTransfer("127.0.0.1", gateway("BEGIN REPORT\r\nKEY:1\r\nOK\r\nDATA:2/FAIL: 10:30\r\nEND\r\n"), "dbro", "pw"));
		assertEquals("2/FAIL: 10:30", recv.recvMsg().get("DATA"));
	}
}
