/*
 * Runs a polling thread that loads pending TransData rows into a shared list, alongside a static
 * getSendDataQue that other threads call to take rows from the head one at a time. The connection,
 * DBROSenderDB, list and isSTOP flag are all static, so instances share them, and the constructor
 * must run before getSendDataQue is used. isSTOP acts as a busy marker: each side sets it while
 * touching the list and skips its turn when it is already set. On any exception the loop ends, the
 * list is cleared and the connection is closed.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROSenderDB;
import com.sk.db.TransData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class DBROSendData extends Thread{

	private static Connection conn;
	private static DBROSenderDB sender;	
	DBROSendData sendData = this;
	
	private static boolean isSTOP = false;
	
	private static TransData td = null;
	private static List sendList = null;
	
	String connectionPingTime = "0";
	long connectionPingTerm = 0L;
	SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
	
	static Logger dataLogger 	= DBROConfig.getLogFactory().getJesusLogger();
	
	/**
	 * The connection is opened first because DBROSenderDB is built on it. Clearing the flag lets
	 * the first poll and the first take proceed.
	 */
	public DBROSendData() throws Exception {
		createConnection();
        
        dataLogger.info("");
        dataLogger.info("[SendData] Run");

        //sending message setting
        sender = new DBROSenderDB(conn, 1);
        this.setSendDataQue(false);
	}
	
	
	public void run() {
		
		String now = "";
		Date sDate = new Date();
		Date eDate = new Date();
        
		while(!Thread.currentThread().isInterrupted()) {
			try {
				// The static methods lock the class, not this instance, so coordination with
				// getSendDataQue rests on the isSTOP flag set inside this block.
				synchronized(this) {
					if( !isSendDataQue() ) {
						this.setSendDataQue(true);
						// While rows remain, nothing is fetched. Only a null or empty list leads
						// to a 1-second wait and a fresh query, which replaces the list.
						if(sendList != null && sendList.size() > 0 ){
							
						}else{
							Thread.sleep(1000);
							sendList = sender.getSendData(conn);
						}
						
						now = dateFormat_.format(new Date());
				        
				        if (this.getConnectionPingTime().equals("0")) this.setConnectionPingTime(now);
				        
				        sDate = dateFormat_.parse(this.getConnectionPingTime());
				        eDate = dateFormat_.parse(now);
				        connectionPingTerm = (eDate.getTime() - sDate.getTime())/1000L;
						
						// Logs the queue size at most once per 60 seconds, timed the same way as
						// the receiver's database ping.
						if(connectionPingTerm >= 60L){
							dataLogger.info("");
							dataLogger.info("Que Size : "+sendList.size() + "건");
							this.setConnectionPingTime(dateFormat_.format( new Date()));
						}
						
					 this.setSendDataQue(false);
					}
				}
				 // The 200 ms pause happens outside the lock, between polls.
				 Thread.sleep(200);
			}catch(Exception e) {
				dataLogger.error("To SendData Exception has occurred Reconnect...");
				dataLogger.error(e.getMessage());
				dataLogger.error(e.toString());
				try {
				    sleep(5000);
				}catch(Exception e3) {}
				
				break;
			}
		}

		// Clearing the shared list makes later getSendDataQue calls return null.
		try{
			this.setSendDataClear();

			this.setSendDataQue(false);
			conn.close();
			dataLogger.info("SendData Closed DB Connection");
		}catch(Exception e1){
			dataLogger.error("Exception Catched in DB Polling. ");
			dataLogger.error(e1.getMessage());
			dataLogger.error(e1.toString());
		}
		
		dataLogger.info("SendData Thread END...");
	}

	/**
	 * Returns null when the flag is already set or the list is null or empty. Otherwise it takes
	 * element 0 and runs getSendStatus on it before removing it, so if that call throws, the row
	 * stays queued and finally still clears the flag. The result is also kept in the static td.
	 */
	public static synchronized TransData getSendDataQue() throws Exception{
		
		if( !isSendDataQue() ) {
			setSendDataQue(true);
			try {
				if(sendList != null 
						&& sendList.size() != 0){
					td = (TransData)sendList.get(0);
					
					sender.getSendStatus(conn, td);
					sendList.remove(0);
				}else{
					td = null;
				}
			} finally {
				setSendDataQue(false);
			}
		}else {
			td = null;
		}
		return td;
	}

	public static synchronized boolean isSendDataQue(){
		return isSTOP;
	}
	
	public static synchronized void setSendDataQue(boolean isSendDataQue){
		isSTOP = isSendDataQue;
	}	
	
	public static void setSendDataClear() throws Exception{
		if (sendList != null) {
			sendList.clear();
		}
	}
	
	/**
	 * Works like the receiver's version, but waits DBROConfig.getThreadSleepTime() seconds between
	 * attempts; for example, a value of 10 gives a 10000 ms sleep.
	 */
	public void createConnection() throws Exception{
	    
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
				dataLogger.info(new StringBuffer( "[ DB Connectoin Create ]").append(DBROConfig.getDbUrl()).append( "-" ).append(DBROConfig.getDbUserid()).toString());
			}catch(SQLException e) { 
				dataLogger.info("");
				dataLogger.info(new StringBuffer( "SQLException : ").append(e.getMessage()).toString());
				dataLogger.info(new StringBuffer( "SQLState : ").append(e.getSQLState()).toString());
				dataLogger.info(new StringBuffer( "VendorError : ").append(e.getErrorCode()).toString());
			}catch( Exception e) { 
				dataLogger.info("DB Create Connection don't!!!");
				dataLogger.info(e.getMessage());
				dataLogger.info(e.toString());
			}
			
			if (conn != null) return;
				
			dataLogger.info("");
			dataLogger.info(new StringBuffer( "Sleep Time ").append(DBROConfig.getThreadSleepTime()).append( " Second").toString());
			dataLogger.info("" );
	
			this.sleep(1000 * DBROConfig.getThreadSleepTime());
		}
	}
	public DBROSendData getSendData() {
		return sendData;
	}

	public void setSendData(DBROSendData sendData) {
		this.sendData = sendData;
	}


	public String getConnectionPingTime() {
		return connectionPingTime;
	}


	public void setConnectionPingTime(String connectionPingTime) {
		this.connectionPingTime = connectionPingTime;
	}
	
}
