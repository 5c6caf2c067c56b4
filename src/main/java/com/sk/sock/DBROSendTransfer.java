/*
 * Talks to a gateway over one TCP socket with a line-based text protocol: each packet is a BEGIN
 * line naming its kind, then NAME:value lines, then an END line. createTransfer opens the socket,
 * runs auth when signing is configured so the AES cipher exists, then runs connect. sendMsg,
 * sendMMSMsg and sendPing rely on the streams it sets up and, in signed mode, on that cipher.
 * Every send waits for a reply through recvMsgConnect or recvMsg, which answer server PINGs with
 * PONGs along the way and report PONGs to the owning DBROSender. destoryCall closes the streams
 * and the socket.
 */
package com.sk.sock;

import com.sk.DBROSender;
import com.sk.common.DBROConfig;
import com.sk.exception.PingPongException;
import com.sk.security.AES;
import com.sk.security.Utils;
import com.sk.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class DBROSendTransfer {

	private DBROSender   dbroSender;

	private BufferedReader readStream_; 
	private OutputStream writeStream_; 
	private Socket socket;
	/**
	 * Read timeout in milliseconds (10 seconds). A readLine that waits longer throws
	 * SocketTimeoutException, which the packet readers treat as the end of the packet.
	 */
	private int socketTimeOut = 10 * 1000;
    
	private Logger sendLogger = DBROConfig.getLogFactory().getJesusLogger();

	/**
	 * Stays null until auth gets CODE 100; every signed-mode encrypt and decrypt goes through it.
	 */
	private AES aes = null;
	/**
	 * Set only by a successful auth, from the caller's password and the server's DATA value.
	 */
	private String CRYPT_KEY = "";
	
	public DBROSendTransfer(DBROSender dbroSender) {
		super();
		this.setDbroSender(dbroSender);
	}
	
	/**
	 * Any exception, including one from connect, is logged and turns into false. The read timeout
	 * is set before anything is read, and reportLine is always "N" here.
	 */
	public boolean createTransfer(String ip, int port, String id, String pwd)
			throws Exception {
		try {
			sendLogger.info("");
			sendLogger.info("READY TO CREATE SOCKET ["+ip+","+port+"]");
			socket = null;
			socket = new Socket(ip, port);
			socket.setSoTimeout(socketTimeOut);
			readStream_  = new BufferedReader(new InputStreamReader(socket.getInputStream())); 
			writeStream_ = socket.getOutputStream();
			sendLogger.info("SUCCESS TO CREATE SOCKET ");
			// In signed mode auth has to come first, because connect encrypts the password with
			// the cipher that auth creates.
			if (DBROConfig.isSign()) {
				auth(pwd);
			}
			return connect(id, pwd, "N");

		} catch (Exception e) {
			sendLogger.error("SOCKET CREATE FAIL... ");
			return false;
		}
	}

	/**
	 * Reads the reply through recvMsgConnect, so the values arrive undecrypted. Exceptions are
	 * logged and not rethrown, and a reply other than CODE 100 leaves aes as it was.
	 */
	public void auth(String pwd) throws Exception { 
		try {
			StringBuffer packet = new StringBuffer();

			packet.append("BEGIN AUTH\r\n");
			packet.append("VERSION:" + DBROConfig.getReleaseVersion() + "\r\n");
			packet.append("END\r\n");

			sendLogger.info("");
			sendLogger.info("BEGIN AUTH");
			sendLogger.info("VERSION:" + DBROConfig.getReleaseVersion());
			sendLogger.info("END");

			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
			Hashtable recvPacket = recvMsgConnect();
			if (!recvPacket.get("CODE").equals("100")) {
				sendLogger.error("Gateway Auth Fail... ");
			} else {
				// The server's DATA value is the second input to the key derivation, together with
				// the caller's password.
				String password = (String) recvPacket.get("DATA"); 
				CRYPT_KEY = StringUtil.getAESPWD(16,pwd,password);
				// Each auth builds the cipher anew, since every AUTH answer brings its own DATA.
				aes = new AES(CRYPT_KEY);
			}
			
		} catch (Exception e) { 
			sendLogger.error("Socket Connect Fail... ");
		    sendLogger.error(e.toString());
		}
	}

	/**
	 * Returns true only when the reply's CODE is "100". Any exception is logged and yields false
	 * rather than propagating.
	 */
	public boolean connect(String id, String pwd, String reportLine) throws Exception { 
		try {
			StringBuffer packet = new StringBuffer();

			packet.append("BEGIN CONNECT\r\n");
			packet.append("ID:" + id + "\r\n");
			if (DBROConfig.isSign()) { 
				// In signed mode the password travels AES-encrypted and Base64-encoded. The log
				// lines below leave it out in both modes.
				packet.append("PASSWORD:" + Utils.base64EncodeString(aes.encrypt(pwd)) + "\r\n");
			} else { 
				packet.append("PASSWORD:" + pwd + "\r\n");
			}
			packet.append("REPORTLINE:" + reportLine + "\r\n");
			packet.append("VERSION:" + DBROConfig.getReleaseVersion() + "\r\n");
			packet.append("END\r\n");

			sendLogger.info("");
			sendLogger.info("BEGIN CONNECT");
			sendLogger.info("ID:" + id);
			sendLogger.info("REPORTLINE:" + reportLine);
			sendLogger.info("VERSION:" + DBROConfig.getReleaseVersion());
			sendLogger.info("END");

			// Uses the platform default charset, unlike sendMsg and sendMMSMsg, which encode as
			// KSC5601.
			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
			Hashtable recvPacket = recvMsgConnect();
			if (recvPacket.get("CODE").equals("100"))
				return true;
			sendLogger.error("Acmenet gateway Connect Fail... ");
			return false;

		} catch (Exception e) {
			sendLogger.error("Socket connect fail... ");
			return false;
		}
	}

	/**
	 * Unlike connect, this method rethrows its failures, so the caller sees I/O errors or the
	 * PingPongException raised by recvPong.
	 */
	public void sendPing(String code) throws Exception { 
		try {
			StringBuffer packet = new StringBuffer();

			packet.append("BEGIN PING\r\n");
			packet.append("KEY:" + code + "\r\n");
			packet.append("END\r\n");

			sendLogger.debug("");
			sendLogger.debug("BEGIN PING");
			sendLogger.debug("KEY:" + code);
			sendLogger.debug("END");

			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
			recvPong();
		} catch (Exception e) {
			sendLogger.error("sendPing() fail! ");
			throw e;
		}
	}

	/**
	 * An empty map means no line arrived before the read timeout or the stream ended at once. Any
	 * packet other than a PONG is also an error. The sender's counter update for a PONG happens
	 * inside recvMsgConnect.
	 */
	public void recvPong() throws Exception {

		Hashtable result = recvMsgConnect();

		String errMsg1 = "when Send ping at send line while reading a read stream , Socket time out occurred...";
		String errMsg2 = "when Send ping at send line , Though DBRO must receive Pong , received not pong...";

		if (result == null || result.isEmpty()) {
			throw new PingPongException(errMsg1);
		} else if (!"PONG".equals(result.get("BEGIN"))) {
			throw new PingPongException(errMsg2);
		}
	}
	
	/**
	 * Echoes the KEY of a server PING. Write failures are only logged, so the receive loop that
	 * called it keeps reading.
	 */
	private void sendPong(String code) throws Exception { 
		try {
			StringBuffer packet = new StringBuffer();

			packet.append("BEGIN PONG\r\n");
			packet.append("KEY:" + code + "\r\n");
			packet.append("END\r\n");

			sendLogger.debug(" ");
			sendLogger.debug("BEGIN PONG\r\n");
			sendLogger.debug("KEY:" + code);
			sendLogger.debug("END");
			sendLogger.debug(" " + packet.toString());

			writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
			writeStream_.flush();
		} catch (Exception e) {
			sendLogger.error("sendPong() fail! ");
			sendLogger.error(e.getMessage());
		}
	}
	
	/**
	 * tranType "5" sends a URL packet and any other value sends a SEND packet; the body is built
	 * the same way. The reply comes from recvMsg, which decrypts field values in signed mode.
	 * Exceptions raised while building or writing are logged and rethrown.
	 */
	public Hashtable sendMsg(String receiver, String msg,
			String callback, String key, String tranType) throws Exception { 
		try {
			StringBuffer sendPacket = new StringBuffer();

			if (tranType.equals("5")) { 
				sendPacket.append("BEGIN URL\r\n");

			} else {
				sendPacket.append("BEGIN SEND\r\n");

			}

			// Line breaks are stripped so the receiver cannot end the RECEIVERNUM line early and
			// start another field.
			receiver = StringUtil.replace(receiver, "\r", "");
			receiver = StringUtil.replace(receiver, "\n", "");

			String[] arrNewLines = null;

			if (!DBROConfig.isSign()) { 
				sendPacket.append("RECEIVERNUM:").append(receiver).append("\r\n");

				// The message is cut at \n and then at \r, and each piece splitData returns goes
				// on its own DATA: line, since a raw line break would end the field.
				arrNewLines = StringUtil.splitData(msg, "\n");
				for (int i = 0; i < arrNewLines.length; i++) {
					String[] arrCarriageReturn = StringUtil.splitData(arrNewLines[i], "\r");
					for (int j = 0; j < arrCarriageReturn.length; j++) {
						sendPacket.append("DATA:").append(arrCarriageReturn[j])
								.append("\r\n");
					}
				}

				if (callback != null && callback.length() > 0) {
					callback = StringUtil.replace(callback, "\r", "");
					callback = StringUtil.replace(callback, "\n", "");
					sendPacket.append("CALLBACK:").append(callback).append("\r\n");
				}

				sendPacket.append("KEY:").append(key).append("\r\n");
			} else { 
				// Each field is AES-encrypted, then Base64-encoded, so the whole message fits on
				// one DATA line built from its default-charset bytes.
				sendPacket.append("RECEIVERNUM:").append(Utils.base64EncodeString(aes.encrypt(receiver))).append("\r\n");
				// In this branch arrNewLines feeds only the log below.
				arrNewLines = StringUtil.splitData(msg, "");
				sendPacket.append("DATA:").append(Utils.base64EncodeString(aes.encrypt(msg.getBytes()))).append("\r\n");

				if (callback != null && callback.length() > 0) {
					callback = StringUtil.replace(callback, "\r","");
					callback = StringUtil.replace(callback, "\n","");
					sendPacket.append("CALLBACK:").append(Utils.base64EncodeString(aes.encrypt(callback)))
							.append("\r\n");
				}
				sendPacket.append("KEY:").append(Utils.base64EncodeString(aes.encrypt(key)))
							.append("\r\n");
			}

			sendPacket.append("END\r\n");

			// The log holds the plain values in both modes and always says BEGIN SEND, even for a
			// URL packet.
			StringBuffer tempLog = new StringBuffer();
			tempLog.append("BEGIN SEND");
			tempLog.append("/KEY:" + key);
			tempLog.append("/RECEIVERNUM:" + receiver);
			if (callback != null && callback.length() > 0) {
				tempLog.append("/CALLBACK:" + callback);
			}
			for (int i = 0; i < arrNewLines.length; i++) {
				String[] arrCarriageReturn = StringUtil.splitData(arrNewLines[i], "\r");
				for (int j = 0; j < arrCarriageReturn.length; j++) {
					tempLog.append("/DATA:" + arrCarriageReturn[j]);
				}
			}
			tempLog.append("/END");

			sendLogger.info(tempLog.toString());

			// Characters that KSC5601 cannot encode are replaced by the encoder's substitute byte.
			writeStream_.write(sendPacket.toString().getBytes("KSC5601"), 0,
					sendPacket.toString().getBytes("KSC5601").length);
			writeStream_.flush();
			
		} catch (Exception e) {
			sendLogger.error("sendMsg fail! ");
			throw e;
		}
		// Reached only after a successful write. The reply is returned as is, which may be an
		// empty map after a timeout.
		return recvMsg();
	}

	/**
	 * Builds the whole packet in memory as bytes and writes it in one call. The order is header
	 * lines, the IMAGE lines from makeMMSImageData, then CALLBACK, KEY and END, and the
	 * CONTENTTYPE line carries chargeType. The buffer is closed in finally whether or not the
	 * write succeeds.
	 */
	public Hashtable sendMMSMsg(String receiver, String subject, String callback, 
			String chargeType, String key, byte[] sknByte, int mmsKey) throws Exception { 

		ByteArrayOutputStream byteOutputStream = null;

		try {
			byteOutputStream = new ByteArrayOutputStream();

			StringBuffer sendPacket_1 = new StringBuffer();
			StringBuffer sendPacket_3 = new StringBuffer();

			subject = StringUtil.replace(subject, "\r", "");
			subject = StringUtil.replace(subject, "\n", "");
			receiver = StringUtil.replace(receiver, "\r", "");
			receiver = StringUtil.replace(receiver, "\n", "");

			sendPacket_1.append("BEGIN MMS\r\n");
			if (DBROConfig.isSign()) {

				sendPacket_1.append("SUBJECT:").append(Utils.base64EncodeString(aes.encrypt(subject))).append("\r\n");
				sendPacket_1.append("RECEIVERNUM:").append(Utils.base64EncodeString(aes.encrypt(receiver))).append("\r\n");
				sendPacket_1.append("CONTENTTYPE:").append(Utils.base64EncodeString(aes.encrypt(chargeType))).append("\r\n");

				byteOutputStream.write(sendPacket_1.toString().getBytes("KSC5601"));

				// In both modes the image lines sit between header and trailer, and they are only
				// Base64-encoded, not encrypted.
				makeMMSImageData(byteOutputStream, sknByte, mmsKey);

				if (callback != null && callback.length() > 0) {
					callback = StringUtil.replace(callback, "\r","");
					callback = StringUtil.replace(callback, "\n","");
					sendPacket_3.append("CALLBACK:").append(Utils.base64EncodeString(aes.encrypt(callback))).append("\r\n");
				}
				sendPacket_3.append("KEY:").append(Utils.base64EncodeString(aes.encrypt(key))).append("\r\n");
			} else { 
				sendPacket_1.append("SUBJECT:").append(subject).append("\r\n");
				sendPacket_1.append("RECEIVERNUM:").append(receiver).append("\r\n");
				sendPacket_1.append("CONTENTTYPE:").append(chargeType).append("\r\n");

				byteOutputStream.write(sendPacket_1.toString().getBytes("KSC5601"));

				makeMMSImageData(byteOutputStream, sknByte, mmsKey);

				if (callback != null && callback.length() > 0) {
					callback = StringUtil.replace(callback, "\r", "");
					callback = StringUtil.replace(callback, "\n", "");
					sendPacket_3.append("CALLBACK:").append(callback).append("\r\n");
				}
				sendPacket_3.append("KEY:").append(key).append("\r\n");
			}

			sendPacket_3.append("END\r\n");
			byteOutputStream.write(sendPacket_3.toString().getBytes("KSC5601"));

			StringBuffer tempLog = new StringBuffer();
			tempLog.append("BEGIN MMS");
			tempLog.append("/KEY:" + key);
			tempLog.append("/RECEIVERNUM:" + receiver);
			if (callback != null && callback.length() > 0) {
				tempLog.append("/CALLBACK:" + callback);
			}
			tempLog.append("/SUBJECT:" + subject);
			tempLog.append("/CONTENTTYPE:" + chargeType);
			// Only the image's length is logged, not its content.
			tempLog.append("/SKNFILE SIZE:" + sknByte.length);
			tempLog.append("/END");

			sendLogger.info(tempLog.toString());

			writeStream_.write(byteOutputStream.toByteArray(), 0, byteOutputStream.toByteArray().length);
			writeStream_.flush();
			
		} catch (Exception e) {
			sendLogger.error("sendMsg fail! " + e.toString());
			throw e;
		} finally {
			if (byteOutputStream != null) {
				byteOutputStream.close();
			}
		}

		return recvMsg();
	}

	public void makeMMSImageData(ByteArrayOutputStream byteOutputStream, byte[] sknByte, int mmsKey) throws Exception {

		int SPLIT_SIZE = 256;

		int readCount = 0;
		byte[] buffer = new byte[SPLIT_SIZE];

		// Base64 image data is sent as a sequence of IMAGE: lines of at most SPLIT_SIZE bytes
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(Utils.base64Encode(sknByte));
		try {
			// Worked example: a Base64 output of 600 bytes gives IMAGE lines of 256, 256 and 88
			// bytes, and the next read returns -1 and ends the loop.
			while ((readCount = byteInputStream.read(buffer)) != -1) {
				byteOutputStream.write("IMAGE:".getBytes("KSC5601"));
				byteOutputStream.write(buffer, 0, readCount);
				byteOutputStream.write("\r\n".getBytes("KSC5601"));
			}
		} finally {
			if (byteInputStream != null) {
				byteInputStream.close();
			}
		}
	}

	/**
	 * Serves the AUTH, CONNECT and PING replies, and field values are not decrypted here. A null
	 * or empty result from a timeout is passed straight back to the caller.
	 */
	public Hashtable recvMsgConnect() throws Exception { 
		Hashtable result = null;

		// answer server pings until a different packet arrives
		while (true) {
			
			result = recvPacketConnect();
			if (result == null || result.isEmpty()) {
				return result;
			} else if ("PING".equals(result.get("BEGIN"))) {
				sendPong((String) result.get("KEY"));
			} else if ("PONG".equals(result.get("BEGIN"))) {
				// A PONG passes -1 to the owning sender's ping-pong count before the packet is
				// returned.
				this.getDbroSender().setPingPongCnt(-1);
				return result;
			} else {
				return result;
			}
		}
	}

	/**
	 * Same loop as recvMsgConnect, but it reads through recvPacket, so in signed mode the
	 * NAME:value fields come back decrypted. It serves the SEND, URL and MMS replies.
	 */
	public Hashtable recvMsg() throws Exception { 
		Hashtable result = null;

		while (true) {
			result = recvPacket();

			if (result == null || result.isEmpty()) {
				return result;
			} else if ("PING".equals(result.get("BEGIN"))) {
				sendPong((String) result.get("KEY"));
			} else if ("PONG".equals(result.get("BEGIN"))) {
				this.getDbroSender().setPingPongCnt(-1);
				return result;
			} else {
				return result;
			}
		}
	}

	/**
	 * The name, then the rest of the line after the separator that ends it. For example,
	 * "DATA:a:b" gives ["DATA","a:b"], "CODE" gives ["CODE",""] and an empty line gives ["",""].
	 */
	public String[] splitPacket(String packetLine, String sep) {
		String[] ret = { "", "" };
		StringTokenizer st = new StringTokenizer(packetLine, sep);
		try {
			// nextToken("") returns the rest of the line starting at the separator that ended the
			// name, and substring(1) drops that separator. Separators before the name are skipped,
			// so ":x" with ":" gives ["x",""].
			ret[0] = st.nextToken();
			ret[1] = st.nextToken("").substring(1);
		} catch (NoSuchElementException e) {
			ret[1] = "";
		}
		return ret;
	}

	/**
	 * Reads lines into a map until a line starting with END or the end of the stream. A BEGIN line
	 * splits at the first space, so "BEGIN PONG" stores BEGIN=PONG, and other lines split at the
	 * first ':'. A repeated name overwrites the earlier value. A read timeout returns whatever was
	 * collected, possibly nothing; other errors are logged and rethrown.
	 */
	private Hashtable recvPacketConnect() throws Exception { 
		Hashtable result = new Hashtable();

		try {
			String readLine;
			String[] values = new String[2];

			while ((readLine = readStream_.readLine()) != null) {
				if (readLine.startsWith("END")) {
					break;
				} else if (readLine.startsWith("BEGIN")) {
					values = splitPacket(readLine, " ");
					result.put(values[0], values[1]);

					sendLogger.debug((values[0] + ":" + values[1]));
				} else {					
					values = splitPacket(readLine, ":");
					result.put(values[0], values[1]);

					sendLogger.debug((values[0] + ":" + values[1]));
				}
			}
		} catch (InterruptedIOException e2) {
			return result;
		} catch (Exception e) {
			sendLogger.debug("");
			sendLogger.error("DBRO Send line error while reading packet... ");
			e.printStackTrace();

			throw e;
		}

		return result;
	}

	/**
	 * Works like recvPacketConnect, except that in signed mode each field value is Base64-decoded
	 * and AES-decrypted before it is stored. BEGIN lines are never decrypted.
	 */
	private Hashtable recvPacket() throws Exception { 
		Hashtable result = new Hashtable();

		try {
			String readLine;
			String[] values = new String[2];
			while ((readLine = readStream_.readLine()) != null) {
				if (readLine.startsWith("END")) {
					break;
				} else if (readLine.startsWith("BEGIN")) {
					values = splitPacket(readLine, " ");
					result.put(values[0], values[1]);

					sendLogger.debug((values[0] + ":" + values[1]));
				} else {
					values = splitPacket(readLine, ":");

					if (DBROConfig.isSign()) { 
						result.put(values[0], new String(aes.decrypt(Utils.base64Decode(values[1].getBytes()))));
					} else { 
						result.put(values[0], values[1]);
					}
					// The debug log shows the value as received, not the decrypted one.
					sendLogger.debug((values[0] + ":" + values[1]));
				}
			}
		} catch (InterruptedIOException e2) {
			return result;
		} catch (Exception e) {
			sendLogger.debug("");
			sendLogger.error("DBRO Send line error while reading packet... ");
			e.printStackTrace();

			throw e;
		}

		return result;
	}

	/**
	 * Closes the reader, then the writer, then the socket. The fields still point at the closed
	 * objects until createTransfer assigns new ones.
	 */
	public void destoryCall() throws Exception {
		if (readStream_ != null) {
			readStream_.close();
		}

		if (writeStream_ != null) {
			writeStream_.close();
		}

		if (socket != null) {
			socket.close();
		}	
		sendLogger.info("[" + this.getDbroSender().getName() + "] Sender Socket has been called destoy input, output and socket Stream");
	}

	public DBROSender getDbroSender() {
		return dbroSender;
	}

	public void setDbroSender(DBROSender dbroSender) {
		this.dbroSender = dbroSender;
	}
	
}
