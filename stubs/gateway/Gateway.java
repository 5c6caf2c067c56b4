/*
 * Stand-in for the messaging gateway that the agent talks to (no real gateway can be had here).
 * It speaks the agent's line protocol on 127.0.0.1 for one account: AUTH (sign mode, AES), CONNECT,
 * PING/PONG, SEND, URL and MMS, answers each from what it is sent, a second later reports each accepted
 * message as a REPORT on a report line (REPORTLINE Y) and reads the agent's ACK. It prints one line per packet.
 *
 *   java stubs/gateway/Gateway.java <port> <id> <password>
 */
package gateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Gateway {

	private final int port;
	private final String id;
	private final String password;
	private final LinkedBlockingQueue<String[]> reports = new LinkedBlockingQueue<String[]>();
	private final List<Socket> clients = new ArrayList<Socket>();
	private final List<String> received = new ArrayList<String>();
	private ServerSocket server;
	private Thread accept;

	public Gateway(int port, String id, String password) {
		this.port = port;
		this.id = id;
		this.password = password;
	}

	public static void main(String[] args) throws Exception {
		new Gateway(Integer.parseInt(args[0]), args[1], args[2]).start();
	}

	public Gateway start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		print("listening on 127.0.0.1:" + port);
		accept = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket socket = server.accept();
						synchronized (clients) {
							clients.add(socket);
						}
						new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						}).start();
					}
				} catch (IOException e) {
					print("closed");
				}
			}
		});
		accept.start();
		return this;
	}

	/** Stops listening, waits until the port is given back, and drops every connection. */
	public void close() throws IOException, InterruptedException {
		server.close();
		accept.join();
		synchronized (clients) {
			for (Socket socket : clients) {
				socket.close();
			}
			clients.clear();
		}
	}

	/** The packets received so far, as printed. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	private void print(String line) {
		System.out.println("[gateway " + port + "] " + line);
	}

	/** One connection: its log-in, then its packets; a report line also gets the reports. */
	private void serve(Socket socket) {
		Connection c = new Connection();
		String[] pending = null;
		try {
			final Connection reader = c;
			final LinkedBlockingQueue<Map<String, String>> packets = new LinkedBlockingQueue<Map<String, String>>();
			c.in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "KSC5601"));
			c.out = socket.getOutputStream();
			new Thread(new Runnable() {
				public void run() {
					Map<String, String> packet;
					try {
						while ((packet = reader.read()) != null) {
							packets.add(packet);
						}
					} catch (IOException e) {
					}
					packets.add(new LinkedHashMap<String, String>());
				}
			}).start();
			while (true) {
				Map<String, String> packet = packets.poll(200, TimeUnit.MILLISECONDS);
				if (packet == null) {
					if (c.reportLine && pending == null && (pending = dueReport()) != null) {
						c.write("REPORT", true, "KEY", pending[0], "CODE", "100", "DATA", "0/DELIVERED", "DATE", pending[1], "NET", pending[2]);
					}
					continue;
				}
				if (packet.isEmpty()) {
					break;
				}
				String type = packet.get("BEGIN");
				if (c.key != null && !type.equals("AUTH") && !type.equals("CONNECT") && !type.equals("PING") && !type.equals("PONG")) {
					for (Map.Entry<String, String> field : packet.entrySet()) {
						if (!field.getKey().equals("BEGIN") && !field.getKey().equals("IMAGE")) {
							field.setValue(c.decrypt(field.getValue()));
						}
					}
				}
				String shown = packet.toString();
				if (packet.containsKey("IMAGE")) {
					shown = shown.replace(packet.get("IMAGE"), "(" + packet.get("IMAGE").length() + " base64 characters)");
				}
				print(shown);
				synchronized (received) {
					received.add(shown);
				}
				if (type.equals("AUTH")) {
					String data = randomText(16);
					c.write("ACK", false, "CODE", "100", "DATA", data);
					c.key = new SecretKeySpec(aesKey(password, data).getBytes(), "AES");
				} else if (type.equals("CONNECT")) {
					String pwd = packet.get("PASSWORD");
					try {
						pwd = c.key == null ? pwd : c.decrypt(pwd);
					} catch (Exception e) {
						pwd = null;
					}
					if (id.equals(packet.get("ID")) && password.equals(pwd)) {
						c.reportLine = "Y".equals(packet.get("REPORTLINE"));
						c.write("ACK", false, "CODE", "100", "DATA", "SUCCESS");
					} else {
						c.write("ACK", false, "CODE", "200", "DATA", "INVALID ID OR PASSWORD");
						break;
					}
				} else if (type.equals("PING")) {
					c.write("PONG", false, "KEY", packet.get("KEY"));
				} else if (type.equals("ACK")) {
					pending = null;
				} else if (type.equals("SEND") || type.equals("URL") || type.equals("MMS")) {
					String error = check(packet);
					if (error == null) {
						reports.add(new String[] {packet.get("KEY"), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), net(packet.get("RECEIVERNUM")),
								String.valueOf(System.currentTimeMillis() + 1000)});
						c.write("ACK", true, "KEY", packet.get("KEY"), "CODE", "100", "DATA", "SUCCESS");
					} else {
						c.write("ACK", true, "KEY", packet.get("KEY"), "CODE", "300", "DATA", error);
					}
				}
			}
		} catch (Exception e) {
			print("connection ended: " + e);
		} finally {
			if (pending != null) {
				reports.add(pending);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** The next report once it is due: a delivery is reported a second after its send is answered. */
	private String[] dueReport() {
		synchronized (reports) {
			String[] next = reports.peek();
			return next != null && Long.parseLong(next[3]) <= System.currentTimeMillis() ? reports.poll() : null;
		}
	}

	/** null when the message is accepted, else the DATA of the refusal. */
	private String check(Map<String, String> packet) {
		String receiver = packet.get("RECEIVERNUM");
		if (receiver == null || !receiver.matches("[0-9]{10,11}")) {
			return "INVALID PHONE NUMBER";
		}
		if (packet.get("BEGIN").equals("MMS")) {
			byte[] skn;
			try {
				skn = Base64.getDecoder().decode(packet.get("IMAGE"));
			} catch (RuntimeException e) {
				return "INVALID FIELD VALUE";
			}
			int offset = 0;
			while (offset < skn.length) {
				if (skn.length - offset < 216) {
					return "INVALID FIELD VALUE";
				}
				String type = new String(skn, offset, 8).trim();
				String dep = new String(skn, offset + 8, 8).trim();
				String size = new String(skn, offset + 16, 10).trim();
				String name = new String(skn, offset + 26, 190).trim();
				if (!size.matches("[0-9]+") || Long.parseLong(size) > skn.length - offset - 216) {
					return "INVALID FIELD VALUE";
				}
				print("  part " + type + " " + dep + " " + name + " " + size + " bytes");
				offset += 216 + Integer.parseInt(size);
			}
		}
		return null;
	}

	/** The network of a number, by its prefix. */
	private static String net(String receiver) {
		if (receiver.startsWith("016") || receiver.startsWith("018")) {
			return "KTF";
		}
		if (receiver.startsWith("019")) {
			return "LGT";
		}
		return "SKT";
	}

	/** The AES key: at most 8 characters of the password, filled up to 16 from the AUTH DATA. */
	static String aesKey(String password, String data) {
		String key = password.length() > 8 ? password.substring(0, 8) : password;
		return key + data.substring(0, 16 - key.length());
	}

	private static String randomText(int length) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static class Connection {
		BufferedReader in;
		OutputStream out;
		SecretKeySpec key;
		boolean reportLine;

		/** One packet: BEGIN's type and the fields; DATA and IMAGE lines are joined. null at the end. */
		Map<String, String> read() throws IOException {
			Map<String, String> packet = new LinkedHashMap<String, String>();
			String line;
			while ((line = in.readLine()) != null) {
				if (line.equals("END")) {
					return packet;
				}
				if (line.startsWith("BEGIN ")) {
					packet.put("BEGIN", line.substring(6).trim());
					continue;
				}
				int colon = line.indexOf(':');
				String name = colon < 0 ? line : line.substring(0, colon);
				String value = colon < 0 ? "" : line.substring(colon + 1);
				if (packet.containsKey(name) && name.equals("DATA")) {
					value = packet.get(name) + "\n" + value;
				} else if (packet.containsKey(name) && name.equals("IMAGE")) {
					value = packet.get(name) + value;
				}
				packet.put(name, value);
			}
			return null;
		}

		/** Writes a packet; with sign mode on and encrypt set, every field is AES and base64. */
		void write(String type, boolean encrypt, String... fields) throws Exception {
			StringBuilder sb = new StringBuilder("BEGIN ").append(type).append("\r\n");
			for (int i = 0; i < fields.length; i += 2) {
				String value = (encrypt && key != null) ? encrypt(fields[i + 1]) : fields[i + 1];
				sb.append(fields[i]).append(':').append(value).append("\r\n");
			}
			sb.append("END\r\n");
			synchronized (this) {
				out.write(sb.toString().getBytes());
				out.flush();
			}
		}

		String encrypt(String value) throws Exception {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes()));
		}

		String decrypt(String value) throws Exception {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(value)));
		}
	}
}
