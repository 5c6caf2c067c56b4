/*
 * Runs as a thread that every TranTerm seconds runs ended-record processing and time-out
 * processing through two batch helpers, and pings their DB connections between batch runs. Outside
 * BATCH log mode ended processing runs on every pass. In BATCH mode, and always for time-out, a
 * run happens only once EndedMoveTime seconds have passed since the last one; the run flag in
 * DBROConfig is raised around it after a 5 s pause. Any exception ends the loop, after which both
 * helpers are cleaned and the flag is cleared.
 */
package com.sk;

import com.sk.common.DBROConfig;
import com.sk.job.EndedBatchProcess;
import com.sk.job.TimeOutBatchProcess;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class DBROTableMover extends Thread{
    
    int threadNumber;
    
    EndedBatchProcess endedBatch;
    TimeOutBatchProcess timeoutBatch;


    Logger infoLogger = DBROConfig.getLogFactory().getJesusLogger();
    
    DBROTableMover tableMover = this;
    
    SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyyMMddHHmmss");
		
    /**
     * "0" means not started: the first pass only stamps the time, so the first batch waits a full
     * interval.
     */
    String moveTime = "0";
    
    String timeOutDate = "0";

    String connectionPingTime = "0";
    
    long connectionPingTerm = 0;

    public DBROTableMover getTableMover() {
        return tableMover;
    }

    public void setTableMover(DBROTableMover tableMover) {
        this.tableMover = tableMover;
    }

    
    public DBROTableMover(ThreadGroup tGroup, String tName) throws Exception{
        super(tGroup, tName);
        infoLogger.info("");
        infoLogger.info(new StringBuffer( "[" )
                       .append(tGroup.getName() )
                       .append( "]" )
                       .append(tName)
                       .append(" Run")
                       .toString());
        endedBatch = new EndedBatchProcess();
        timeoutBatch = new TimeOutBatchProcess();
    }
    
    public void run() {

        
		while(!Thread.currentThread().isInterrupted()){
		    try {
		        // Sleeps before working; an interrupt during the sleep throws into the catch and
		        // ends the loop.
		        Thread.currentThread().sleep(1000*Integer.parseInt(DBROConfig.getTranTerm() ) );

		        
		        // connection ping term
                String now = dateFormat_.format(new Date());
                if( getConnectionPingTime().equals("0") ) {
                    setConnectionPingTime(now);
                }
                    
                Date sDate   = dateFormat_.parse(getConnectionPingTime());
                Date eDate   = dateFormat_.parse(now);
                // Shared with the update methods; only updateTimeOutRecord restarts this clock,
                // which is why both helpers' pings depend on that reset. Example: ping time
                // 10:00:00, now 10:02:00 gives 120.
                connectionPingTerm = (eDate.getTime()-sDate.getTime())/1000;
                
	            // Any mode other than exactly "BATCH", null included, takes the real-time path.
	            if(!"BATCH".equals(DBROConfig.getDBroLogMode())) {
	                updateEndedRealTime();
	            } else {
	                updateEndedRec();
	            }
	            updateTimeOutRecord();
                
		    } catch(Exception e) {
                // destoryCall clears the run flag, then the loop ends; continue is reached only if
                // destoryCall or logging throws.
                try {
                    destoryCall();
                    infoLogger.error("Exception Happened TableMover Restart... ");
                    infoLogger.error(e.getMessage(),e);
                }catch(Exception e1){
                    continue;
                }
                break;
		    }
		    
		}
        // The nested finally cleans timeoutBatch even when endedBatch.clean throws, and the outer
        // finally always clears the run flag, twice on failure.
        try {
            try {
                endedBatch.clean();
            } finally {
                timeoutBatch.clean();
            }
        } catch (Exception e) {
            destoryCall();
        	infoLogger.error ("Exception Catched in TableMover");
        	infoLogger.error (e.getMessage(),e);
        } finally {
        	destoryCall();
        }
        
    }
    
    public void updateEndedRealTime() throws Exception{
        parent : try {
            
            endedBatch.EndedRealTimeRun();

        } catch(Exception e) {
        	throw e;
        }

    }
    
    /**
     * The first call only stamps the time. Example: EndedMoveTime 300, stamped 10:00:00, a pass at
     * 10:05:02 gives 302 and runs the batch.
     */
    public void updateEndedRec() throws Exception{
        parent : try {
                String now = dateFormat_.format(new Date());

				if( getMoveTime().equals("0") ) {
				    setMoveTime(now);
				    break parent;
				}
				
				Date sDate = dateFormat_.parse(getMoveTime());
				Date eDate = dateFormat_.parse(now);
				
				long batchTerm = (eDate.getTime() - sDate.getTime())/1000;
				
                if( batchTerm >= DBROConfig.getEndedMoveTime() ) {
                    DBROConfig.setRunTableMover(true);
                    // thraed sleep 5초 
                    Thread.sleep(5000);
                    
                    endedBatch.EndedBatchRun();

                    // Uses the time read before the 5 s pause and the batch, so the next interval
                    // is counted from the start of this run.
                    setMoveTime(now);
                    DBROConfig.setRunTableMover(false);
                } else {
                    // Unlike updateTimeOutRecord, this does not restart connectionPingTime.
                    if(connectionPingTerm >= DBROConfig.getDBPingTime() ) {
                        endedBatch.connectionPing();
                    }
                }
             

        } catch(Exception e) {
            throw e;
        }

    }

    /**
     * Same interval logic as updateEndedRec with its own timestamp but the same EndedMoveTime
     * threshold; here the DB ping also restarts the shared ping clock.
     */
    public void updateTimeOutRecord() throws Exception {
        parent : try {
            
                String now = dateFormat_.format(new Date());

                if( getTimeOutDate().equals("0") ) {
                    setTimeOutDate(now);
                    break parent;
                }
                
                Date sDate = dateFormat_.parse(getTimeOutDate());
                Date eDate = dateFormat_.parse(now);
                
                long batchTerm = (eDate.getTime() - sDate.getTime())/1000;
                
                if( batchTerm >= DBROConfig.getEndedMoveTime() ) {
                    DBROConfig.setRunTableMover(true);
                    // thraed sleep 5초 
                    Thread.sleep(5000);
                    
                    // time out process
                    timeoutBatch.TimeOutRun();
                    setTimeOutDate(now);
                    DBROConfig.setRunTableMover(false);
                } else {
                    if(connectionPingTerm >= DBROConfig.getDBPingTime() ) {
                        // Connection Ping_date query
                        timeoutBatch.connectionPing();
                        // reset connection ping time
                        setConnectionPingTime(dateFormat_.format(new Date()));
                        
                    }
                }

        } catch(Exception e) {
            throw e;
        }
    }
    public String getMoveTime() {
        return moveTime;
    }

    public void setMoveTime(String moveTime) {
        this.moveTime = moveTime;
    }

    public String getTimeOutDate() {
        return timeOutDate;
    }

    public void setTimeOutDate(String timeOutDate) {
        this.timeOutDate = timeOutDate;
    }
    
    public String getConnectionPingTime() {
        return connectionPingTime;
    }

    public void setConnectionPingTime(String connectionPingTime) {
        this.connectionPingTime = connectionPingTime;
    }
    
    /**
     * Clears the run flag even if an exception left it raised mid-batch.
     */
    public void destoryCall() {
        DBROConfig.setRunTableMover(false);
        infoLogger.info(new StringBuffer("[").append(tableMover.getName()).append("] TableMover has been called destoy").toString());
    }

}
