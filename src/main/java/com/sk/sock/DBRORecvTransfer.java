/*
 * Runs a line-based text protocol over one TCP socket. createTransfer opens the socket with a
 * 20-second read timeout, runs auth when sign mode is on, and then sends CONNECT with the ID and
 * password. Each packet is a BEGIN line, then NAME:value lines, then an END line, and is parsed
 * into a Hashtable with the packet type stored under key BEGIN. The receive loops answer incoming
 * PINGs with PONGs, so callers of recvMsg and recvMsgConnect get only other packet types. In sign
 * mode, connect, recvMsg and sendReportAck use the aes field that auth creates, so auth has to
 * come first.
 */
package com.sk.sock;

import com.sk.DBROReceiver;
import com.sk.common.DBROConfig;
import com.sk.exception.PingPongException;
import com.sk.security.AES;
import com.sk.security.Utils;
import com.sk.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * <pre>
 * sock 패킷 사용 인터페이스 구현
 * 
 * @can
 * public void destoryCall() throws Exception									: stream, socket을 destroy 시킨다.
 * public boolean connect(String id, String pwd, String reportLine) throws Exception	: 각 스트림마다 연결할 때 들어간다.
 * public Hashtable recvMsg() throws Exception									: sock 패킷을 받을 때 사용 
 * public void sendReportAck(String key, String code, String data) throws Exception	: sock 패킷을 보낼 때 사용
 * </pre>
 */

public class DBRORecvTransfer {
    private Socket socket;
    private BufferedReader readStream_;
    private OutputStream writeStream_;
    /**
     * Read timeout in milliseconds, applied in createTransfer; a read that waits longer ends the
     * current packet read with whatever fields were collected.
     */
    private int socketTimeOut = 20000;
    private DBROReceiver dbroReceiver;
    /**
     * Set only by auth when the server answers CODE 100; every encrypt and decrypt in sign mode
     * goes through it.
     */
    private AES aes = null;
    /**
     * Key text that auth derives from the caller's password and the DATA value returned by the
     * server; it stays empty until then.
     */
    private String CRYPT_KEY = "";

    private Logger recvLogger = DBROConfig.getLogFactory().getMaryLogger();

    /**
     * The receiver is kept so that a received PONG can call setPingPongCnt(-1) on it.
     */
    public DBRORecvTransfer(DBROReceiver dbroReceiver) {
        setDbroReceiver(dbroReceiver);
    }

    // Socket 생성하고 USER ID, Password 인증을 받음.
    public boolean createTransfer(String ip, int port, String id, String pwd) throws Exception {
        try {
            recvLogger.info("");
            recvLogger.info("READY TO CREATE SOCKET [" + ip + "," + port + "]");

            // socket생성시 exception 발생 가능
            socket = null;
            // If the constructor throws, socket stays null, and destoryCall then skips closing it.
            socket = new Socket(ip, port);
            socket.setSoTimeout(socketTimeOut);
            readStream_ = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            writeStream_ = socket.getOutputStream();

            recvLogger.info("SUCCESS TO CREATE SOCKET... ");

            // [SIGN연동] 인증작업 추가
            if (DBROConfig.isSign()) {
                // auth runs before connect because connect encrypts the password with the key that
                // auth sets up.
                auth(pwd);
            } // end if

            // ID, PASSWORD 인증
            return connect(id, pwd, "Y");

        } catch (Exception e) {
            recvLogger.error("SOCKET CREATE FAIL... ");
            return false;
        }
    }

    // [SIGN연동] 인증작업 추가
    public void auth(String pwd) throws Exception {
        try {

            // The AUTH packet carries only the release version; on CODE 100 the reply's DATA value
            // becomes key material.
            StringBuffer packet = new StringBuffer();

            packet.append("BEGIN AUTH\r\n");
            packet.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
            packet.append("END\r\n");

            recvLogger.info("");
            recvLogger.info("BEGIN AUTH");
            recvLogger.info("VERSION:" + DBROConfig.getReleaseVersion());
            recvLogger.info("END");

            writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
            writeStream_.flush();

            // The reply is read through recvMsgConnect, which does not decrypt values, because no
            // key exists yet.
            Hashtable recvPacket = recvMsgConnect();

            if (!recvPacket.get("CODE").equals("100")) {
                recvLogger.error("Gateway Auth Fail... ");
            } else {
                String password = (String) recvPacket.get("DATA");

                // The length 16, the password and the server's DATA go to StringUtil.getAESPWD,
                // and the resulting text keys the AES cipher for the rest of the session.
                CRYPT_KEY = StringUtil.getAESPWD(16, pwd, password);

                aes = new AES(CRYPT_KEY);

            } // end if

        } catch (Exception e) {
            // Failures are only logged, so createTransfer goes on into connect even when auth did
            // not succeed.
            recvLogger.error("Socket Connect Fail... ");
        }
    }

    // USER ID, Password 인증 받는 method
    // @param id, pwd
    public boolean connect(String id, String pwd, String reportLine) throws Exception {
        try {
            StringBuffer packet = new StringBuffer();

            // [SIGN연동] 패킷구조 암호화
            packet.append("BEGIN CONNECT\r\n");
            packet.append("ID:").append(id).append("\r\n");
            // In sign mode only the password is AES-encrypted and base64-encoded; ID, REPORTLINE
            // and VERSION are always sent in clear text.
            if (DBROConfig.isSign()) {
                packet.append("PASSWORD:").append(Utils.base64EncodeString(aes.encrypt(pwd))).append("\r\n");
            } else {
                packet.append("PASSWORD:").append(pwd).append("\r\n");
            } // end if

            packet.append("REPORTLINE:").append(reportLine).append("\r\n");
            packet.append("VERSION:").append(DBROConfig.getReleaseVersion()).append("\r\n");
            packet.append("END\r\n");

            recvLogger.info("");
            recvLogger.info("BEGIN CONNECT");
            // The log leaves out the PASSWORD line.
            recvLogger.info("ID:" + id);
            recvLogger.info("REPORTLINE:" + reportLine);
            recvLogger.info("VERSION:" + DBROConfig.getReleaseVersion());
            recvLogger.info("END");

            writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
            writeStream_.flush();

            // Only CODE 100 counts as success. An empty reply after a timeout has no CODE, so the
            // exception it causes lands in the catch and also returns false.
            Hashtable recvPacket = recvMsgConnect();

            if (recvPacket.get("CODE").equals("100")) {
                return true;
            }

            recvLogger.error("Northwind Gateway Connect Fail... ");
            return false;

        } catch (Exception e) {
            recvLogger.error(" Socket connect fail... ");
            return false;
        }
    }

    // PING 보내는 부분
    public void sendPing(String code) throws Exception {
        // Sends PING and then blocks until the PONG arrives; any failure, including a
        // PingPongException from recvPong, is logged and rethrown.
        try {
            StringBuffer packet = new StringBuffer();
            packet.append("BEGIN PING\r\n");
            packet.append("KEY:").append(code).append("\r\n");
            packet.append("END\r\n");

            recvLogger.debug("");
            recvLogger.debug("BEGIN PING");
            recvLogger.debug("KEY:" + code);
            recvLogger.debug("END");

            writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
            writeStream_.flush();

            // ping 후 pong 수신
            recvPong();

        } catch (Exception e) {
            recvLogger.error(" sendPing() fail! ");
            recvLogger.error(e.toString());
            throw e;
        }
    }

    // ping을 보낸 후 pong을 받는부분
    public void recvPong() throws Exception {
        // Any PINGs that arrive first are answered, so result is the first packet that is not a
        // PING, or an empty table.
        Hashtable result = recvMsgConnect();

        String errMsg1 = "when Receiver ping at receive line while reading a read stream "
            + ", Socket time out occurred...";
        String errMsg2 = "when Receiver ping at receive line "
            + ", Though DBRO must receive Pong " + ", received not pong...";

        // An empty table means no field was read before the timeout, the end of the stream or an
        // END line.
        if (result == null || result.isEmpty()) {
            throw new PingPongException(errMsg1);

        }

        if (!"PONG".equals(result.get("BEGIN"))) {
            throw new PingPongException(errMsg2);
        }

    }

    // ping이 왔을 때 pong을 보내는 부분
    private void sendPong(String code) throws Exception {
        try {
            StringBuffer packet = new StringBuffer();
            packet.append("BEGIN PONG\r\n");
            packet.append("KEY:").append(code).append("\r\n");
            packet.append("END\r\n");

            recvLogger.debug("");
            recvLogger.debug("BEGIN PONG\r\n");
            recvLogger.debug("KEY:" + code);
            recvLogger.debug("END");

            recvLogger.info(" " + packet.toString());

            writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
            writeStream_.flush();

        } catch (Exception e) {
            // Errors are only logged here, so a failed PONG does not break the receive loop that
            // called it.
            recvLogger.error("sendPong() fail! ");
            recvLogger.error(e.getMessage());
        }

    }

    // 수신 메소드 (수신한 데이터가 ping이면 pong을 보내고 다시 수신)
    public Hashtable recvMsgConnect() throws Exception {
        Hashtable result = null;
        // Each PING gets a PONG with the same KEY, and then the next packet is read. For example,
        // the sequence PING, PING, CALL sends two PONGs and returns the CALL packet.
        while (true) {
            result = recvPacketConnect();
            if (result == null || result.isEmpty()) {
                return result;
            }

            if (!"PING".equals(result.get("BEGIN"))) {
                break;
            }

            sendPong((String) result.get("KEY"));
        }

        if ("PONG".equals(result.get("BEGIN"))) {
            getDbroReceiver().setPingPongCnt(-1);
        }
        return result;
    }

    // 수신 메소드 (수신한 데이터가 ping이면 pong을 보내고 다시 수신)
    public Hashtable recvMsg() throws Exception {
        Hashtable result = null;
        while (true) {
            result = recvPacket(); // receiver pakcet (CALL)
            if (result == null || result.isEmpty()) {
                return result;
            }

            if (!"PING".equals(result.get("BEGIN"))) {
                break;
            }

            sendPong((String) result.get("KEY"));
        }

        if ("PONG".equals(result.get("BEGIN"))) {
            getDbroReceiver().setPingPongCnt(-1);
        }
        return result;
    }

    // string의 구분자를 기준으로 나누는 method
    // @param packetLine 원 string, sep 구분자
    // 구문자를 기준으로 나눈 string을 배열화해서 넘겨준다. 값은 첫 구분자 뒤의 나머지 전부이다.
    public String[] splitPacket(String packetLine, String sep) {

        // Starts as two empty strings, so a missing key or value never comes back as null.
        String[] ret = {"", ""};

        StringTokenizer st = new StringTokenizer(packetLine, sep);

        try {
            ret[0] = st.nextToken();
            // nextToken with an empty delimiter set returns the rest of the line with its leading
            // separator, and substring(1) drops that separator. So KEY:a:b gives KEY and a:b, and
            // BEGIN PING gives BEGIN and PING. A line with no separator throws here and keeps an
            // empty value.
            ret[1] = st.nextToken("").substring(1);

        } catch (NoSuchElementException e) {
            ret[1] = "";
        }
        return ret;
    }

    // 서버에서 보내온 string을 받기위한 method
    // 구분자 방향을 "BEGIN"과, 그렇지 아닌경우에 ":" 로 스트림 데이터를 구분한다.
    private synchronized Hashtable recvPacketConnect() throws Exception {
        Hashtable result = new Hashtable();
        try {
            String readLine = null;
            String[] values = new String[2];

            // readLine returns null when the peer closes the stream, which ends the loop and
            // returns the fields read so far.
            while ((readLine = readStream_.readLine()) != null) {
                // TableMover 실행중이면 read 중지
                while (DBROConfig.isRunTableMover()) {
                    Thread.sleep(1000);
                }

                // END 일때 break
                if (readLine.startsWith("END")) {
                    break;
                }

                // BEGIN으로 시작할경우
                else if (readLine.startsWith("BEGIN")) {
                    // The BEGIN line is stored under the key BEGIN with the packet type as its
                    // value, so BEGIN ACK gives BEGIN mapped to ACK.
                    values = splitPacket(readLine, " ");
                    result.put(values[0], values[1]);
                    recvLogger.debug(values[0] + ":" + values[1]);
                } else {
                    values = splitPacket(readLine, ":");
                    result.put(values[0], values[1]); // 인증받기전엔 암호화 안함
                    recvLogger.debug(values[0] + ":" + values[1]);
                }
            }
        } catch (InterruptedIOException e) {
            // SocketTimeoutException is an InterruptedIOException, so a read timeout returns the
            // partial or empty table instead of throwing.
            return result;
        } catch (Exception e) {
            recvLogger.error("");
            recvLogger.error("DBRO Recieve line error while reading packet... ");
            throw e;
        }

        recvLogger.debug("");
        recvLogger.debug("result read :" + result.toString());
        return result;
    }

    /**
     * Same framing as recvPacketConnect, except that in sign mode NAME:value values are
     * base64-decoded and then AES-decrypted; the BEGIN line is never decrypted.
     */
    private synchronized Hashtable recvPacket() throws Exception {
        Hashtable result = new Hashtable();
        try {
            String readLine = null;
            String[] values = new String[2];

            while ((readLine = readStream_.readLine()) != null) {
                // TableMover 실행중이면 read 중지
                while (DBROConfig.isRunTableMover()) {
                    Thread.sleep(1000);
                }

                // END 일때 break
                if (readLine.startsWith("END")) {
                    break;
                }
                if (readLine.startsWith("BEGIN")) {
                    values = splitPacket(readLine, " ");
                    result.put(values[0], values[1]);
                    recvLogger.debug(values[0] + ":" + values[1]);
                } else {
                    values = splitPacket(readLine, ":");

                    // [SIGN연동] 수신 데이터 복호화
                    if (DBROConfig.isSign()) {
                        result.put(values[0], new String(aes.decrypt(Utils.base64Decode(values[1].getBytes()))));
                    } else {
                        result.put(values[0], values[1]);
                    } // end if

                    // Logs the value as it came over the wire, not the decrypted one.
                    recvLogger.debug(values[0] + ":" + values[1]);
                }
            }
        } catch (InterruptedIOException e) {
            return result;
        } catch (Exception e) {
            recvLogger.error("");
            recvLogger.error("DBRO Recieve line error while reading packet... ");
            throw e;
        }

        recvLogger.debug("");
        recvLogger.debug("result read :" + result.toString());
        return result;
    }

    // sock의 패킷을 보내기 위한 method
    // @param key, code, data
    public void sendReportAck(String key, String code, String data) throws Exception {
        try {

            StringBuffer packet = new StringBuffer();

            // [SIGN연동] 전송 데이터 암호화
            packet.append("BEGIN ACK\r\n");

            // In sign mode KEY, CODE and DATA are each AES-encrypted and then base64-encoded; the
            // BEGIN ACK and END lines stay in clear text.
            if (DBROConfig.isSign()) {
                packet.append("KEY:").append(Utils.base64EncodeString(aes.encrypt(key))).append("\r\n");
                packet.append("CODE:").append(Utils.base64EncodeString(aes.encrypt(code))).append("\r\n");

                // DATA is written only when it is non-null and non-empty, so an ACK may have no
                // DATA line.
                if (data != null && data.length() > 0) {
                    packet.append("DATA:").append(Utils.base64EncodeString(aes.encrypt(data))).append("\r\n");
                } // end if

            } else {
                packet.append("KEY:").append(key).append("\r\n");
                packet.append("CODE:").append(code).append("\r\n");

                if (data != null && data.length() > 0) {
                    packet.append("DATA:").append(data).append("\r\n");
                } // end if

            } // end if

            packet.append("END\r\n");

            // The log shows the plain values, not the encrypted ones.
            recvLogger.debug(" ");
            recvLogger.debug("BEGIN ACK");
            recvLogger.debug("KEY:" + key);
            recvLogger.debug("CODE:" + code);

            if (data != null && data.length() > 0) {
                recvLogger.debug("DATA:" + data);
            } // end if

            recvLogger.debug("END");

            writeStream_.write(packet.toString().getBytes(), 0, packet.toString().getBytes().length);
            writeStream_.flush();

        } catch (Exception e) {
            // Unlike sendPong, a send failure here is rethrown to the caller.
            recvLogger.debug("sendReportAck()" + " fail! ");
            throw e;
        }
    }

    // 소켓 연결 정보들을 비워주기 위한 method
    public void destoryCall() throws Exception {
        // Closes the reader, then the writer, then the socket, skipping any that is null; an
        // exception from one close skips the ones after it.
        if (readStream_ != null) {
            readStream_.close();
        }

        if (writeStream_ != null) {
            writeStream_.close();
        }

        if (socket != null) {
            socket.close();
        }

        recvLogger.info("Receiver Socket has been called "
            + "destoy input, output" + "and socket Stream");
    }

    public DBROReceiver getDbroReceiver() {
        return dbroReceiver;
    }

    public void setDbroReceiver(DBROReceiver dbroReceiver) {
        this.dbroReceiver = dbroReceiver;
    }
} // end of class
