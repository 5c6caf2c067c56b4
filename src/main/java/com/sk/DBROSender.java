/*
 * Runs as a worker thread that opens a JDBC connection and a socket transfer when built, then
 * polls a shared send queue and forwards each record as an SMS or MMS message, passing the
 * response to the DB helper. When the queue is empty it runs a ping/pong keepalive on the socket
 * and pings the DB connection on a timer. A configured daily window can hold back sending. The
 * loop ends on any exception, when the group sender count differs from the maximum active socket
 * count, or after 120 one-second waits on a busy queue, and then closes the connection and the
 * transfer. run, isSendOk and sendPing share emptyFirstTime and pingPongCnt to time the keepalive.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.db.DBROSenderDB;
import com.sk.db.TransData;
import com.sk.exception.PingPongException;
import com.sk.file.MakeSkn;
import com.sk.file.SKNFileDAO;
import com.sk.sock.DBROSendTransfer;
import com.sk.util.StringUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.log4j.Logger;

public class DBROSender extends Thread{
    
    int threadNumber;
    
    DBROSenderDB senderDB;
    
    DBROSendTransfer senderSock;
    
    /**
     * Record currently being sent; run replaces it on every dequeue.
     */
    TransData td = null;

    Logger sendLogger = DBROConfig.getLogFactory().getJesusLogger();
    
    /**
     * Self reference used for the thread name in logs and as the target of interrupt in run and
     * sendPing; setSender replaces it and so redirects those calls.
     */
    DBROSender sender = this;

    Connection conn;
    
    /**
     * Per-instance formatter; every timestamp string this class stores uses this 14-digit form, so
     * parse and format round-trip.
     */
    SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
    
    /**
     * Outstanding ping count: sendPing adds 1 when it sends a ping, and in this file only
     * resetPingPongCnt, called after createSocket succeeds, brings it back to 0.
     */
    int pingPongCnt = 0;
    
    /**
     * Start of the current idle period, or of the last ping; the empty string means the idle clock
     * is not running.
     */
    String emptyFirstTime = "";
    
    /**
     * "0" means not started; run stamps it on its first idle pass.
     */
    String connectionPingTime = "0";

    long connectionPingTerm = 0;
    
    public void sendPing(String mode) throws Exception {
        
        // Does nothing until run or isSendOk has started the idle clock.
        if(!getEmptyFirstTime().equals("") ) {
           long pingTerm = 0;
           Date sDate = null;
           Date eDate = null;
           
           String now = dateFormat_.format(new Date());

           sDate = dateFormat_.parse(getEmptyFirstTime());
           eDate = dateFormat_.parse(now);
           
           // In REAL mode the elapsed idle seconds decide; any other mode (isSendOk passes
           // "LIMIT") forces 30 so a ping is due at once. Example: idle since 10:00:00, now
           // 10:00:45 gives 45, which is at least 30.
           if(mode.toUpperCase().equals("REAL") ) {
               pingTerm = (eDate.getTime() - sDate.getTime())/1000;
           } else {
               pingTerm = 30;
           }           

           // The 30-second threshold is fixed here and does not use the configured PingTerm.
           if(pingTerm >= 30)  {
               if(getPingPongCnt() == 0) {
                   sendLogger.debug(new StringBuffer("Send thread ping time : " ).append( now ).toString() );
                   senderSock.sendPing("10001");
                   setPingPongCnt(1);
                   // Restarting the idle clock at the ping makes the next ping due 30 s later.
                   setEmptyFirstTime(now);
               } else {
                   sendLogger.error("At send line That of Ping and Pong count signal is not correct ... ");
                   // When the sender reference is this thread, the interrupt sets its flag and the
                   // sleep below throws InterruptedException at once, which run catches and uses
                   // to leave its loop.
                   getSender().interrupt();
                   sleep(5000);
               }
           }
       }
    }
    
    /**
     * Order matters: the connection must exist before DBROSenderDB is built on it and before
     * resetSendStatus. Both createConnection and createSocket retry every 5 s, so the constructor
     * can block until the DB and the host are reachable.
     */
    public DBROSender(ThreadGroup tGroup, String tName, int tNumber) throws Exception {
        super(tGroup, tName);
        setThreadNumber(tNumber);
        sendLogger.info("");
        sendLogger.info(new StringBuffer( "[" )
                .append(tGroup.getName() )
                .append( "]" )
                .append( getThreadNumber() ).toString());
        
        createConnection();
        sendLogger.info("[ DB DRIVER ] SUCCESS TO GET SEND DB CONNECTION");
        
        senderDB = new DBROSenderDB(conn, getThreadNumber());
        senderDB.resetSendStatus(conn);
        createSocket();
    
    }
    
    /**
     * Closes any earlier connection, then retries getConnection every 5 s until it succeeds;
     * connection errors are logged, not thrown, so only an interrupted sleep ends the method with
     * an exception.
     */
    public void createConnection() throws Exception {
        try {
            // create DB Connection
            
            if(conn != null) {
                if(!conn.isClosed() ) {
                    conn.close();
                }
                conn = null;
            }
            
            while(true) {
                try {
                    conn = DriverManager.getConnection(DBROConfig.getDbUrl()
                                                     ,DBROConfig.getDbUserid()
                                                     ,DBROConfig.getDbPassword() );
                    sendLogger.info(new StringBuffer("[").append(sender.getName()).append("]")
                                                         .append("[ DB Connectoin Create ]")
                                                         .append(DBROConfig.getDbUrl() )
                                                         .append("-")
                                                         .append(DBROConfig.getDbUserid()).toString());
                } catch (SQLException se) {
                   sendLogger.error(new StringBuffer("[").append(sender.getName()).append("]").toString());
                   sendLogger.error(new StringBuffer("[").append(sender.getName()).append("] SQLException : ").append(se.getMessage()).toString());
                   sendLogger.error(new StringBuffer("[").append(sender.getName()).append("] SQLState : ").append(se.getSQLState()).toString());
                   sendLogger.error(new StringBuffer("[").append(sender.getName()).append("] VendorError : ").append(se.getErrorCode()).toString());
                } catch(Exception e) {
                    sendLogger.error(new StringBuffer("[").append(sender.getName()).append("] DB Create Connection don't!!!").toString());
                    sendLogger.error(new StringBuffer("[").append(sender.getName()).append("] ").append(e.getMessage()).toString(),e);
                }
                // A failed attempt leaves conn null because the assignment never ran.
                if(conn == null) {
                    sendLogger.info(new StringBuffer("[").append(sender.getName()).append("]").toString());
                    sendLogger.info(new StringBuffer("[").append(sender.getName()).append("] Sleep").toString());
                    sendLogger.info(new StringBuffer("[").append(sender.getName()).append("]").toString());
                    sleep(5000);
                } else {
                    break;
                }
            }
        } catch(Exception e ) {
            throw e;
        }
    }
    
    /**
     * Drops the earlier transfer, builds a new one bound to this sender and picks a host entry by
     * thread number through StringUtil.getHostIndex. Entry 0 is the host and entry 1 the port,
     * parsed as int; entries 2 and 3 are passed through. Retries every 5 s until createTransfer
     * returns true.
     */
    public void createSocket() throws Exception {
        boolean flag = false;
        try {
            if(senderSock != null)
                senderSock.destoryCall();
            
            senderSock = null;
            senderSock = new DBROSendTransfer(this) ;

            int indexHostInfo = StringUtil.getHostIndex(getThreadNumber());
            
            String[] hostInfoData  = DBROConfig.getHostInfo(indexHostInfo);

            while(true){
                flag =senderSock.createTransfer(hostInfoData[0].toString()
                                               ,Integer.parseInt(hostInfoData[1])
                                               ,hostInfoData[2].toString()
                                               ,hostInfoData[3].toString() );
                if(flag == true){
                    // reset ping pong count
                    resetPingPongCnt();
                    break;
                }else{
                    sleep(5000);
                }
            }
        } catch(Exception e) {
            throw e;
        }

    }
                
    /**
     * Main polling loop; each pass sends one queued record, or runs the idle keepalive, or waits.
     */
    public void run () {
        String threadNow = dateFormat_.format(new Date());        
        String now = "";
        Date sDate   = new Date();
        Date eDate   = new Date();

        // Both terms are whole seconds read once here, so later config changes don't reach a
        // running thread.
        int nTranTerm = Integer.parseInt(DBROConfig.getTranTerm());
        int nPingTerm = Integer.parseInt(DBROConfig.getPingTerm());
        
        Hashtable recvPacket = null;

        sendLogger.debug("");
        sendLogger.debug(new StringBuffer("SEND THREAD IS POLLING DB TranTerm[")
                                          .append(nTranTerm)
                                          .append("], PingTerm[")
                                          .append(nPingTerm)
                                          .append("]").toString());
        
        int isSendQue = 0;
        
		while(!Thread.currentThread().isInterrupted()) {
		    try {
	            // The thread works only while the group sender count equals the maximum active
	            // socket count; otherwise it leaves the loop.
	            if(DBROConfig.getThreadGroupSenderCount() == DBROConfig.getMaxActiveSocket()) {
	                boolean isSend = isSendOk();
	                if(isSend) {
	                    // A false result lets this thread take a record; a true result makes it
	                    // wait 1 s and count the wait.
	                    if(!DBROSendData.isSendDataQue() ) {
	                        isSendQue = 0;
	                        td = DBROSendData.getSendDataQue();
	                        if(td != null) {
	                            // reset first empty time
	                            setEmptyFirstTime("");
	                            
	                            recvPacket = sendPacket(td);
	                            
	                            // The interrupt only sets the flag: updateSendDB below still
	                            // records the null or empty response, and the loop test then ends
	                            // the thread.
	                            if(recvPacket == null || recvPacket.isEmpty()  ) {
	                                sendLogger.info("Response of Gateway which is about Sending data is null or empty...");
	                                getSender().interrupt();
	                            }
	                            
	                            senderDB.updateSendDB(conn, td, recvPacket);
	                        } else {
	                            
	                            // Idle branch: the queue returned no record.
	                            sendPing("REAL"); // method of ping time check

	                            threadNow = dateFormat_.format(new Date());
	                            
	                            // The first empty poll starts the idle clock, so the first REAL
	                            // ping goes out about 30 s later.
	                            if(getEmptyFirstTime().equals("")) {
	                                setEmptyFirstTime(threadNow);
	                            }
	                            
	                            // Connection Ping Sender table
                                now = dateFormat_.format(new Date());
                                if(getConnectionPingTime().equals("0")) {
                                    setConnectionPingTime(now);
                                }
                                    
                                sDate   = dateFormat_.parse(getConnectionPingTime());
                                eDate   = dateFormat_.parse(now);
                                // Example: ping time 10:00:00 and now 10:01:05 give 65; with
                                // PingTerm 60 the DB ping runs and the clock restarts.
                                connectionPingTerm = (eDate.getTime()-sDate.getTime())/1000;

	                            if(connectionPingTerm >= nPingTerm) {
	                                // Connection Ping query 
	                                senderDB.connectionPing(conn);
	                                setConnectionPingTime(dateFormat_.format(new Date()));
	                            }

	                            Thread.sleep(1000*nTranTerm);
	                        }
	                    } else {
	                        // data sending
	                        Thread.sleep(1000);
	                        isSendQue++;
	                        
	                        // Sender isSendQue Check Count (sec)
	                        if(isSendQue > 120 ) {
	                            sendLogger.info("Sender isSendQue Break : 120 Sec");
	                            break;
	                        }
	                    }
	                } else {
	                    // Inside the blocked window; isSendOk has already pinged, and the window
	                    // is checked again after 30 s.
	                    Thread.sleep(30000);
	                }
	            } else {
	                // sender count does not match the active socket count: stop
	                break;
	            }
            } catch(InterruptedException e) {
                // Every handler logs, waits 5 s and leaves the loop, so the thread then closes its
                // resources and ends.
                sendLogger.error("To Sender java.net.InterruptedException has occurred Reconnect...");
                sendLogger.debug(e.getMessage(),e);
                try {
                    sleep(5000);
                } catch (Exception e1) {}
                break;
            } catch(ConnectException e) {
                sendLogger.error("To Sender java.net.SocketException has occurred Reconnect...");
                sendLogger.debug(e.getMessage(),e);
                try {
                    sleep(5000);
                } catch (Exception e1) {}
                break;
            } catch(SocketException e) {
                sendLogger.error("at Sender java.net.SocketException has occurred Reconnect...");
                sendLogger.debug(e.getMessage(),e);
                try {
                    sleep(5000);
                } catch (Exception e1) {}
                break;
            } catch(SQLException e) {
                sendLogger.error("DB Connnection error... ");
                sendLogger.debug(e.getMessage(),e);
                sendLogger.error("DBRO Sender Restart...");
                try {
                    sleep(5000);
                } catch (Exception e1) {}
                break;
            } catch(PingPongException e){
                sendLogger.error("Exception happened sender restart... ");
                sendLogger.error(e.getMessage(),e);
                try {
                    sleep(5000);
                } catch (Exception e1) {}
                break;
            } catch (Exception e) {
                sendLogger.error("Exception Happened Sender Restart... ");
                sendLogger.error(e.getMessage(),e);
                try {
                    sleep(5000);
                } catch (Exception e1) {}
                break;
                
            }
		}
        try {
			// destoryCall runs even if close throws.
			try {
				conn.close();
				
				sendLogger.info("");
	            sendLogger.info(new StringBuffer("[")
	                                                 .append(sender.getName())
	                                                 .append("] Sender Closed DB Connection").toString());	
			} finally {
				senderSock.destoryCall();
			}
		} catch (Exception e) {
			// Reached when close or destoryCall throws; the failure is only logged.
			sendLogger.error ("Exception Catched in EmTranPollingDB. ");
			sendLogger.error (e.getMessage(),e);
		}

        sendLogger.info(new StringBuffer("[").append(sender.getName()).append("] SEND Thread End...").toString());
        
    }

    /**
     * The message key is tran_id, "_" and tran_pr, or tran_pr alone when tran_id is empty.
     * Example: id "A7" and pr 3 give "A7_3".
     */
    public Hashtable sendPacket(TransData td) throws Exception {
        Hashtable recvPacket = null;
        String msgKey = "";
        String tranID = td.getTran_id();
        String tranPr = String.valueOf(td.getTran_pr());
        if(tranID.length() > 0)
            msgKey = new StringBuffer(tranID).append("_").append(tranPr).toString();
        else
            msgKey = tranPr;
        /**
         * MMS
         */
        if ( td.isMMS() ) {
            sendLogger.debug(new StringBuffer("MMS Data 전송 ").append(msgKey).toString());

            byte[] sknByteData = null;
            // Query or File transation
            SKNFileDAO sknFileDAO = null;
            sendLogger.debug(new StringBuffer(" td.getTran_pr() : ").append(tranPr).toString());
            // Any build_yn other than "Y" builds the MMS file now and stores its name through
            // updateSKNFlag; "Y" reads the bytes of an existing file.
            if(!td.getBuild_yn().equals("Y")) {
                sknFileDAO = MakeSkn.makeMMSFile(td);
                // To get Skn Byte Array
                sknByteData = sknFileDAO.getSknbytes();
                // Set Skn Flage 
                senderDB.updateSKNFlag(conn, td, sknFileDAO.getSknFileName());
            } else {
                // File
                sknByteData = MakeSkn.readSKNFileByte(td);
            }
            
            recvPacket = senderSock.sendMMSMsg(td.getTran_phone()
                                             , td.getMms_subject()
                                             , td.getTran_callback()
                                             , td.getChargeType()
                                             , msgKey, sknByteData, td.getMms_seq());
        } else {
            sendLogger.debug(new StringBuffer("SMS Data 전송 ").append(tranPr).toString());
            // SMS path: the numeric tran_type is sent as its string form.
            recvPacket = senderSock.sendMsg(td.getTran_phone()
                                            ,td.getTran_msg()
                                            ,td.getTran_callback()
                                            ,msgKey
                                            ,String.valueOf(td.getTran_type()));
        }
        return recvPacket;
    }

    public String getEmptyFirstTime() {
        return emptyFirstTime;
    }

    public void setEmptyFirstTime(String emptyFirstTime) {
        this.emptyFirstTime = emptyFirstTime;
    }
    
    public DBROSender getSender() {
        return sender;
    }

    public void setSender(DBROSender sender) {
        this.sender = sender;
    }

    /**
     * Returns true when sending is allowed now. An empty start or end always allows it. Otherwise
     * both are HHmm strings of which only the first four characters are used; they are placed on
     * today's date and compared with now as yyyyMMddHHmm numbers.
     */
    public boolean isSendOk()  throws Exception {
        
        if(DBROConfig.getLimitStart().equals("") 
           || DBROConfig.getLimitEnd().equals("") ) return true;
        
        boolean ret = false;
        
        // Fixed locale, so formatting and parsing here don't depend on the platform default.
        SimpleDateFormat dateFormatYYYYMMDDHHMM = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);

        SimpleDateFormat dateFormatYYMM = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

        SimpleDateFormat dateFormatHHMM = new SimpleDateFormat("HH:mm", Locale.KOREA);
        
        String nowYYMMDD = dateFormatYYMM.format(new Date()).substring(0,8);

        String hh1 = DBROConfig.getLimitStart().substring(0,2);
        String mm1 = DBROConfig.getLimitStart().substring(2,4);
        
        String hh2 = DBROConfig.getLimitEnd().substring(0,2);
        String mm2 = DBROConfig.getLimitEnd().substring(2,4);
        
        Date sDate = dateFormatYYYYMMDDHHMM.parse(new StringBuffer(nowYYMMDD).append(hh1).append(mm1).toString());
        Date eDate = dateFormatYYYYMMDDHHMM.parse(new StringBuffer(nowYYMMDD).append(hh2).append(mm2).toString());
        
        long sLong = Long.parseLong(dateFormatYYYYMMDDHHMM.format(sDate));
        long eLong = Long.parseLong(dateFormatYYYYMMDDHHMM.format(eDate));
        long nLong = Long.parseLong(dateFormatYYYYMMDDHHMM.format(new Date()));
        
        // Only the hours are compared: a start hour above the end hour allows sending only when
        // end is at or before now and now is before start. Example: start 2200, end 0600: at 10:00
        // sending is allowed, at 23:00 it is blocked.
        if(Integer.parseInt(hh1) > Integer.parseInt(hh2)) {
            if(sLong > nLong && nLong >= eLong) {
                ret = true ;
            } else {
                ret = false;               
            }
        } else {

            // Within one day, e.g. start "1200" and end "1300", only that window is blocked.
            if(eLong < nLong || nLong < sLong ) {
                // Both bounds are blocked: with start 1200 and end 1300, both 12:00 and 13:00 are
                // blocked.
                ret = true ;
            } else {
                ret = false;
            }
        }
        // While blocked, this starts the idle clock, calls getSendData and forces a LIMIT ping, so
        // each 30-second check in run sends a ping or, if the earlier ping is still counted,
        // interrupts the thread.
        if(!ret) {
            if(getEmptyFirstTime().equals("")) {
                setEmptyFirstTime(dateFormat_.format(new Date()));
            }
  
            senderDB.getSendData(conn);
            sendPing("LIMIT");

            sendLogger.info("");
            sendLogger.info(new StringBuffer("Limited Time    : ").append(dateFormatHHMM.format(sDate))
                                             .append(" ~ ").append(dateFormatHHMM.format(eDate))
                                             .toString() );
            sendLogger.info(new StringBuffer("NOW Server Time : ")
                                             .append(dateFormatHHMM.format(new Date()))
                                             .toString() );
        }

        return ret;
    }

    public int getPingPongCnt() {
        return pingPongCnt;
    }

    /**
     * Adds to the count instead of assigning it, so setPingPongCnt(1) increments by one.
     */
    public void setPingPongCnt(int pingPongCnt) {
        this.pingPongCnt = this.pingPongCnt + pingPongCnt;
    }
    
    public void resetPingPongCnt() {
        this.pingPongCnt = 0;
    }
    
    public int getThreadNumber() {
        return threadNumber;
    }
    
    public void setThreadNumber( int tNumber ) {
        this.threadNumber = tNumber;
    }

    public String getConnectionPingTime() {
        return connectionPingTime;
    }

    public void setConnectionPingTime(String connectionPingTime) {
        this.connectionPingTime = connectionPingTime;
    }

}
