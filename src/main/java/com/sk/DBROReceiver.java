/*
 * Runs a receiver thread that holds one JDBC connection and one DBRORecvTransfer socket, with the
 * host picked from config by thread number. It loops reading packets. Each non-empty packet is
 * written through DBROReceiverDB.updateResult and then acknowledged with its KEY, CODE and DATA
 * values. Between reads it sends a socket ping after 30 idle seconds and pings the database at the
 * configured interval. The constructor needs createConnection before DBROReceiverDB is built, and
 * createSocket last. Any exception ends the loop, after which the connection is closed and the
 * socket destroyed.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROReceiverDB;
import com.sk.sock.DBRORecvTransfer;
import com.sk.util.StringUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class DBROReceiver extends Thread{
	
	int threadNumber;

	Connection conn;
	DBRORecvTransfer receiverSock;
	DBROReceiverDB   receiverDB;
	
	DBROReceiver receiver = this;
	
	Logger recvLogger = DBROConfig.getLogFactory().getMaryLogger();
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	
	boolean  pingFlag = false;
	int      pingPongCnt = 0;
	
	String emptyFirstTime  = "";
	String connectionPingTime = "0";
	
	long connectionPingTerm = 0L;
	
	/**
	 * Acts only while an idle period is being timed, which run starts on the first empty read. In
	 * "REAL" mode the seconds since that read decide, so an idle start 35 seconds ago gives 35 and
	 * a ping is due. Any other mode forces 30, so a ping is due at once.
	 */
	public void sendPing(String mode) throws Exception {
		if(!getEmptyFirstTime().equals("")){
			long pingTerm = 0L;
			Date sDate = null;
			Date eDate = null;
		    String now =  dateFormat_.format(new Date());
			// Both values use the same 14-digit seconds pattern, so the millisecond difference
			// divided by 1000 is whole elapsed seconds.
			sDate = dateFormat_.parse(getEmptyFirstTime());
			eDate = dateFormat_.parse(now);
			if (mode.toUpperCase().equals("REAL")) {
				pingTerm = (eDate.getTime() - sDate.getTime())/1000L;
			} else {
				pingTerm = 30L;
			}
			if (pingTerm >= 30L) {  
				// A ping is sent only when the count is 0. The count then becomes 1, and moving
				// the idle start to now makes the next check wait another 30 seconds; createSocket
				// puts the count back to 0.
				if(getPingPongCnt() == 0) {
					recvLogger.debug(new StringBuffer( "Send thread ping time : ").append(now).toString());
					receiverSock.sendPing("10002");    
					setPingPongCnt(1);
					setEmptyFirstTime(now); 
				} else {
					recvLogger.error("At send line That of Ping and Pong count signal is not correct ... ");
					// getReceiver returns this thread unless it was replaced. When called from
					// run, the interrupt flag is set on the current thread, so the following sleep
					// throws InterruptedException at once and run's handler ends the loop.
					this.getReceiver().interrupt();    
					sleep(5000);
				}
			}
		}
	}
	
	
	/**
	 * Order matters: the connection must exist before DBROReceiverDB is built on it, and
	 * createSocket blocks until a host accepts.
	 */
	public DBROReceiver(ThreadGroup tGroup, String tName, int tNumber) throws Exception {

		super(tGroup, tName);
		setThreadNumber( tNumber );
		recvLogger.info("");
		recvLogger.info(new StringBuffer( "[").append(tGroup.getName() ).append( "]" ).append(getThreadNumber()).toString());
		
		createConnection();
		
		recvLogger.info("[ DB DRIVER ] SUCCESS TO GET RECV DB CONNECTION");
	
		receiverDB = new DBROReceiverDB(conn);
		
		createSocket();
	}
	
	
	/**
	 * Closes any open previous connection, then retries every 5 seconds until DriverManager
	 * returns one. SQL and other errors are only logged, so the method returns only with a
	 * non-null conn; just an InterruptedException from sleep can escape.
	 */
	public void createConnection() throws Exception { 
		if(conn != null) { 
			if(!conn.isClosed()) conn.close();
			conn = null;
		}
		while(true) {
			try {	
				conn = DriverManager.getConnection(  
						DBROConfig.getDbUrl(),
						DBROConfig.getDbUserid(),
						DBROConfig.getDbPassword()
				);
				recvLogger.info(new StringBuffer( "[" ).append(receiver.getName()).append( "]" ).append( "[ DB Connectoin Create ]").append(DBROConfig.getDbUrl()).append( "-" ).append(DBROConfig.getDbUserid()).toString());
			}catch(SQLException se) { 
				recvLogger.error(new StringBuffer( "[" ).append(receiver.getName()).append( "]" ).toString());
				recvLogger.error(new StringBuffer( "[" ).append(receiver.getName()).append( "]" ).append( " SQLException : ").append(se.getMessage()).toString());
				recvLogger.error(new StringBuffer( "[" ).append(receiver.getName()).append( "]" ).append( " SQLState : ").append(se.getSQLState()).toString());
				recvLogger.error(new StringBuffer( "[" ).append(receiver.getName()).append( "]" ).append( " VendorError : ").append(se.getErrorCode()).toString());
			}catch( Exception e) { 
				recvLogger.error(new StringBuffer( "[" ).append(receiver.getName()).append( "]" ).append( " DB Create Connection don't!!!").toString());
				recvLogger.error(new StringBuffer( "[" ).append(receiver.getName()).append( "]" ).append( " ").append(e.getMessage()).toString(), e);
			}
			
			if (conn != null) return;
			
			recvLogger.info(new StringBuffer( "[" ).append(receiver.getName()).append( "]" ).toString());
			recvLogger.info(new StringBuffer( "[" ).append(receiver.getName()).append( "]" ).append( " Sleep").toString());
			recvLogger.info(new StringBuffer( "[" ).append(receiver.getName()).append( "]" ).toString());
			
			this.sleep(5000);
		}
	}

	/**
	 * Discards any previous transfer and builds a new one bound to this thread. It uses config
	 * entry StringUtil.getHostIndex(threadNumber), whose four values are passed as host, numeric
	 * port and two further strings. A non-numeric port throws NumberFormatException out of the
	 * loop. Otherwise it retries every 5 seconds until createTransfer returns true.
	 */
	public void createSocket()  throws Exception {
		if(receiverSock != null) { 
			receiverSock.destoryCall();
		}
		receiverSock = null;
		receiverSock = new DBRORecvTransfer(this);
		
		boolean flag = false;
		int indexHostInfo = StringUtil.getHostIndex( getThreadNumber());
		String[] hostInfoData = DBROConfig.getHostInfo(indexHostInfo);
		
		while(true) {
			flag = receiverSock.createTransfer(hostInfoData[0].toString()
											 , Integer.parseInt(hostInfoData[1])
											 , hostInfoData[2].toString()
											 , hostInfoData[3].toString());
			if(flag) {
				this.resetPingPongCnt();
				break;
			}else{
			    this.sleep(5000);
			}
		}
	}
	
	public void run() {
		String threadNow = "";
		threadNow = dateFormat_.format( new Date());
		
		Hashtable packet = null;
			
		this.setPingFlag(true);

		String now = "";
		Date sDate = new Date();
		Date eDate = new Date();
		
		while(!Thread.currentThread().isInterrupted()) {
			try {
				// Receive 상태에서 Ping 송신 Thread예외 처리 
				sendPing("REAL");
				
				now = dateFormat_.format(new Date());
				
				// "0" marks the first pass, which starts the database ping timer at the current
				// time.
				if (this.getConnectionPingTime().equals("0")) this.setConnectionPingTime(now);
				
				sDate = dateFormat_.parse(this.getConnectionPingTime());
				eDate = dateFormat_.parse(now);
				connectionPingTerm = (eDate.getTime() - sDate.getTime())/1000L;
			
				// With a configured value of 60, the database is pinged roughly once a minute, and
				// the timer restarts from the moment of the ping.
				if(connectionPingTerm >= DBROConfig.getDBPingTime()){
						receiverDB.connectionPing(conn);
						this.setConnectionPingTime(dateFormat_.format( new Date()));
				}
				
				packet = receiverSock.recvMsg();
				
				// Data clears the idle timer, so no socket ping is sent while packets keep
				// arriving. The update runs before the ack, so a failing update throws before
				// anything is acknowledged.
				if ((packet != null) && (!packet.isEmpty())) {
					this.setEmptyFirstTime("");
					recvLogger.debug(new StringBuffer( "Trere're recordeset : ").append(threadNow).toString());
					receiverDB.updateResult(conn, packet);
					receiverSock.sendReportAck(  (String)packet.get("KEY")
											, (String)packet.get("CODE")
											, (String)packet.get("DATA"));
				} else {
					threadNow = dateFormat_.format( new Date());
					// Only the first empty read of a run sets the start, so the idle time counts
					// from the beginning of the quiet period.
					if (this.getEmptyFirstTime().equals(""))
							this.setEmptyFirstTime(threadNow);
					
					recvLogger.debug(new StringBuffer( "Trere're no recordset..... : ").append(threadNow).toString());
				}
	
			}catch(InterruptedException e) {
				recvLogger.error("To Receiver java.net.InterruptedException has occurred Reconnect...");
				recvLogger.error(e.getMessage(),e);
				try {
				    sleep(5000);
				}catch(Exception e3) {}
				break;
			} catch(ConnectException e) {
				recvLogger.error("To Receiver java.net.ConnectException has occurred Reconnect...");
				recvLogger.error(e.getMessage(),e);
				try {
				    sleep(5000);
				}catch(Exception e3) {}
				break;
			} catch(SocketException e1) {
				recvLogger.error("To Receiver java.net.SocketException has occurred Reconnect...");
				recvLogger.error(e1.getMessage(),e1);
				try {
				    sleep(5000);
				}catch(Exception e3) {}
				break;
			}catch(SQLException e2) {
				recvLogger.error("DB Connnection error... ");
				recvLogger.error(e2.getMessage(),e2);
				recvLogger.error("DBRO Receiver Restart...");
				try {
				    sleep(5000);
				}catch(Exception e3) {}
				break;
			}catch(Exception e2) {
				recvLogger.error("Exception Happened Receiverer Restart... ");
				recvLogger.error(e2.getMessage(), e2);
				try {
				    sleep(5000);
				}catch(Exception e3) {}
				break;
			}
		}

		try{ 
			// destoryCall runs even if close throws.
			try {
				conn.close(); 
				
				recvLogger.info("Receiver Closed DB Connection");
			} finally {
				receiverSock.destoryCall();		
			}
		}catch(Exception e){ recvLogger.error( e.getMessage(), e ); }
		
		recvLogger.info("RECV Thread End...");
	}

	public DBROReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(DBROReceiver receiver) {
		this.receiver = receiver;
	}

	public int getPingPongCnt() {
		return pingPongCnt;
	}

	public void setPingPongCnt(int pingPongCnt) {
		// Adds the argument to the count instead of replacing it, so sendPing's call with 1 moves
		// it from 0 to 1; resetPingPongCnt is the only way back to 0.
		this.pingPongCnt += pingPongCnt;
	}

	public void resetPingPongCnt() {
		this.pingPongCnt = 0;
	}

	public String getEmptyFirstTime() {
		return emptyFirstTime;
	}

	public void setEmptyFirstTime(String emptyFirstTime) {
		this.emptyFirstTime = emptyFirstTime;
	}

	public boolean isPingFlag() {
		return pingFlag;
	}

	public void setPingFlag(boolean pingFlag) {
		this.pingFlag = pingFlag;
	}
	
	public int getThreadNumber() {
		return threadNumber;
	}


	public void setThreadNumber(int tNumber) {
		threadNumber = tNumber;
	}


	public String getConnectionPingTime() {
		return connectionPingTime;
	}


	public void setConnectionPingTime(String connectionPingTime) {
		this.connectionPingTime = connectionPingTime;
	}
	
}
