/*
 * Starts the program and keeps its worker threads running. The constructor loads the configuration
 * named by the single command-line argument, logs the settings and loads the JDBC driver. main
 * then starts sender, receiver, table-mover and send-data threads and supervises them in an
 * endless loop: it compares the active count of each static thread group with the count it
 * expects, and interrupts and recreates the threads when they differ. resetReceiverCount must run
 * after the receivers are created so that the static receiverCount holds the total the loop checks
 * against.
 */
package com.sk;

import com.sk.common.DBROConfig;

import org.apache.log4j.Logger;

/**
 * DBRO 프로그램 시작 클래스
 */
public class DBROMain {
	/**
	 * Each create method overwrites these four fields, so they hold only the most recently started
	 * thread of each kind; earlier sender and receiver threads are reachable only through their
	 * thread groups.
	 */
	private DBROSender sender;
	private DBROReceiver receiver;
	private DBROSendData sendData;
	private DBROTableMover tableMover;
	
	/**
	 * Expected number of live receiver threads, compared with threadGroupReceiver.activeCount() in
	 * main's loop; it stays 0 until resetReceiverCount sets it.
	 */
	static int receiverCount = 0;
	
	/**
	 * Sender Thread Group
	 */
	private static ThreadGroup threadGroupSender = new ThreadGroup(DBROConfig.getThreadNameSender());
	/**
	 * Receiver Thread Group
	 */
	private static ThreadGroup threadGroupReceiver = new ThreadGroup(DBROConfig.getThreadNameReceiver());
	
	/**
	 * Group for the single table-mover thread; the thread is recreated by checking its isAlive()
	 * rather than the group's active count.
	 */
	private static ThreadGroup threadGroupTableMover = new ThreadGroup(DBROConfig.getThreadNameTableMover());
	
	/**
	 * Null until the constructor sets it; the static helpers log through dbro.getInfoLogger(), so
	 * they need a constructed DBROMain.
	 */
	Logger infoLogger = null;
	
	public DBROSender getSender() {
		return sender;
	}

	public void setSender(DBROSender sender) {
		this.sender = sender;
	}

	public DBROReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(DBROReceiver receiver) {
		this.receiver = receiver;
	}

	public DBROTableMover getTableMover() {
		return tableMover;
	}

	public void setTableMover(DBROTableMover tableMover) {
		this.tableMover = tableMover;
	}

	public DBROSendData getSendData() {
		return sendData;
	}

	public void setSendData(DBROSendData sendData) {
		this.sendData = sendData;
	}
	
    /**
     * infoLogger의 값을 반환한다.
     * @return infoLogger
     */
    public Logger getInfoLogger() {
        return infoLogger;
    }
    
	  /**
     * 
     * @return  Returns the threadGroupReceiver
     */
    public static ThreadGroup getThreadGroupReceiver() {
        return threadGroupReceiver;
    }
    
    /**
     * infoLogger 값을 설정한다.
     * @param infoLogger  설정할 infoLogger
     */
    public void setInfoLogger(Logger infoLogger) {
        this.infoLogger = infoLogger;
    }
    
    /**
     * 
     * <pre>
     * Sender Thread 생성 및 시작..
     * </pre>
     *
     * @param dbro
     * @param tGroup
     * @throws Exception
     */
    public static void createThreadSender(DBROMain dbro, ThreadGroup tGroup) throws Exception {    	
        // The outer loop only repeats when the wait below throws; after the new senders are
        // started, the break ends it.
        for (;;) {
            try {
            	// Polls every ThreadSleepTime seconds until every thread in the group has ended,
            	// so that old and new senders never run together and the group count matches the
            	// new set.
            	while (true) {
	            	if (tGroup.activeCount() > 0) {
	            		/* DEBUG */ dbro.getInfoLogger().info("");
	            		/* DEBUG */ dbro.getInfoLogger().info(new StringBuffer("Thread Group Sender Active Count : ").append(tGroup.activeCount()).toString());
	            		Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
	            	} else
	            		break;
            	}
            } catch (Exception e) {
            	// An exception such as an InterruptedException from the sleep is logged, and the
            	// wait restarts from the top.
            	dbro.getInfoLogger().info(""); 
            	dbro.getInfoLogger().info("Thread Group Create don't!!!");
            	dbro.getInfoLogger().info(e.getMessage()); 
            	dbro.getInfoLogger().info(e.toString()); 
            	continue;
            }
            // Stores the expected sender count in the config before the threads start.
            DBROConfig.setThreadGroupSenderCount(DBROConfig.getMaxActiveSocket());
            // Senders are numbered from 1 to MaxActiveSocket, and each name is the sender base
            // name plus the index; with 3 sockets the names end in 1, 2 and 3.
            for(int i = 1; i <= DBROConfig.getMaxActiveSocket(); i++) {
            	dbro.setSender(new DBROSender(tGroup, (DBROConfig.getThreadNameSender())+i, i));
                dbro.getSender().start();
            }
            
            break;
        }
    }
    
    /**
     * 
     * <pre>
     * Sender Thread Interrupt...
     * </pre>
     *
     * @param dbro
     * @param tGroup
     * @throws Exception
     */
    public static void interruptThreadSender(DBROMain dbro, ThreadGroup tGroup) throws Exception {
    	// Records the group's active count in the config before any thread is interrupted.
    	DBROConfig.setThreadGroupSenderCount(tGroup.activeCount());
    	// The array is sized from a snapshot of activeCount, and enumerate returns how many
    	// threads it filled, so the loop uses that return value; threads started after the
    	// snapshot may be missed.
    	Thread t[] = new Thread[tGroup.activeCount()];
	    int active = tGroup.enumerate(t);
	    for(int i=0;i<active;i++) {
	    	// Only live threads whose name contains the sender base name are interrupted.
	    	// interrupt only signals them, and createThreadSender later waits until they have
	    	// actually ended.
	    	if(t[i].getName().indexOf(DBROConfig.getThreadNameSender()) != -1 
	    			&& t[i].isAlive() == true) {
	    		dbro.getInfoLogger().debug("");
	    		dbro.getInfoLogger().debug(new StringBuffer("Interrupt : ").append(t[i].getName()).toString());
	    		t[i].interrupt();
	    	}
	    }
    }
    
    /**
     * 
     * <pre>
     * Receiver Thread Create and Start...
     * </pre>
     *
     * @param dbro
     * @param tGroup
     * @throws Exception
     */
    public static void createThreadReceiver(DBROMain dbro, ThreadGroup tGroup) throws Exception {    	
    	// In multi mode there is one receiver per socket, regardless of the number of hosts.
    	if (DBROConfig.isReceiverMulti() == true) {
	        for(int i = 1; i <= DBROConfig.getMaxActiveSocket(); i++) {
	        	dbro.setReceiver(new DBROReceiver(tGroup, (DBROConfig.getThreadNameReceiver())+i, i));
	            dbro.getReceiver().start();
	        }
    	} else {
    		// This local shadows the static receiverCount, which only resetReceiverCount sets.
    		int receiverCount = 0;
    		// Takes the smaller of the socket and host counts; with 4 sockets and 2 hosts, 2
    		// receivers start. If the count is 0, none start.
    		if (DBROConfig.getMaxActiveSocket() < DBROConfig.getHostInfoCount()) {
    			receiverCount = DBROConfig.getMaxActiveSocket();
    		} else {
    			receiverCount = DBROConfig.getHostInfoCount();
    		}
    		for(int i = 1; i <= receiverCount; i++) {
	        	dbro.setReceiver(new DBROReceiver(tGroup, (DBROConfig.getThreadNameReceiver())+i, i));
	            dbro.getReceiver().start();
	        }
    	}
    }
    
    
    /**
     * 
     * <pre>
     * 프로세스 시작시 SendData Thread 생성 및 기동.
     * </pre>
     *
     * @param dbro
     * @throws Exception
     */
    public static void createThreadSendData(DBROMain dbro) throws Exception {    	
    	// Created with no thread group argument, so this thread belongs to the calling thread's
    	// group and not to any of the three static groups.
    	dbro.setSendData(new DBROSendData());
        dbro.getSendData().start();
    }
    
    /**
     * Repeats the count rule of createThreadReceiver. The two must stay in step, or main's loop
     * would see a mismatch on every pass and restart the receivers each time.
     */
    public static void resetReceiverCount () {
    	if (DBROConfig.isReceiverMulti() == true) {
    		receiverCount = DBROConfig.getMaxActiveSocket();
    	} else {
    		if (DBROConfig.getMaxActiveSocket() < DBROConfig.getHostInfoCount()) {
    			receiverCount = DBROConfig.getMaxActiveSocket();
    		} else {
    			receiverCount = DBROConfig.getHostInfoCount();
    		}
    	}
    }
    
    /**
     * 
     * <pre>
     * Receiver Thread Interrupt..
     * </pre>
     *
     * @param dbro
     * @param tGroup
     * @throws Exception
     */
    public static void interruptThreadReceiver(DBROMain dbro, ThreadGroup tGroup) throws Exception {
    	// Same enumeration as interruptThreadSender, except that no count is written back to the
    	// config. Unlike the sender path, createThreadReceiver does not wait for the group to
    	// empty before starting new threads.
    	Thread t[] = new Thread[tGroup.activeCount()];
	    int active = tGroup.enumerate(t);
	    for(int i=0;i<active;i++) {
	    	if(t[i].getName().indexOf(DBROConfig.getThreadNameReceiver()) != -1 
	    			&& t[i].isAlive() == true) {
	    		dbro.getInfoLogger().debug("");
	    		dbro.getInfoLogger().debug(new StringBuffer("Interrupt : ").append(t[i].getName()).toString());
	    		t[i].interrupt();
	    	}
	    }
    }
    
    /**
     * 
     * <pre>
     * TableMover Thread 생성.
     * </pre>
     *
     * @param dbro
     * @param tGroup
     * @throws Exception
     */
    public static void createThreadTableMover(DBROMain dbro, ThreadGroup tGroup) throws Exception {
    	// Exactly one table mover is started, named with the table-mover base name plus "1".
    	dbro.setTableMover(new DBROTableMover(tGroup, (DBROConfig.getThreadNameTableMover())+1));
        dbro.getTableMover().start();
    }
    
    /**
     * 
     * <pre>
     * DBROMain Object 생성 당시 config set 및 초기화..
     * </pre>
     *
     * @param configFile
     * @throws Exception
     */
    public DBROMain(String configFile) throws Exception {
		// Must come first, because the logger and every value logged below are read from the
		// loaded config.
		DBROConfig.configSet(configFile);
		this.infoLogger = DBROConfig.getLogFactory().getBioLogger();
		
		this.infoLogger.info("[ DBRO Start      ] START");
		this.infoLogger.info("[ DBro INFO       ]");
		this.infoLogger.info(new StringBuffer("[ DBro INFO       ][ SMS_IP          ][").append((DBROConfig.getSmsIp())).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DBro INFO       ][ SMS_POPT        ][").append(DBROConfig.getSmsPort()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DBro INFO       ][ SMS_ID          ][").append(DBROConfig.getSmsId()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DBro INFO       ][ SMS_SOCKET      ][").append(DBROConfig.getMaxActiveSocket()).append("]").toString());
		this.infoLogger.info("[ DBro INFO       ]");
		this.infoLogger.info(new StringBuffer("[ DBro SENDER     ][ ON              ][").append((DBROConfig.isOnSender())).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DBro RECEVIER   ][ ON              ][").append((DBROConfig.isOnReceiver())).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DBro DUPLEX     ][ ON              ][").append((DBROConfig.isOnDuplex())).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DBro Sign          ][ ON              ][").append((DBROConfig.isSign())).append("]").toString());
		
		this.infoLogger.info("[ DB INFO         ]");
		this.infoLogger.info(new StringBuffer("[ DB INFO         ][ DB_NAME           ][").append(DBROConfig.getDbName()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DB INFO         ][ DB_USERID         ][").append(DBROConfig.getDbUserid()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DB INFO         ][ DB_DRIVER         ][").append(DBROConfig.getDbDriver()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DB INFO         ][ DB_URL            ][").append(DBROConfig.getDbUrl()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DB INFO         ][ DB_CHARSET        ][").append(DBROConfig.getDBCharSet()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DB INFO         ][ LOGTBUNIFY        ][").append(DBROConfig.isLogTableUnify()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DB INFO         ][ SEND_TB           ][").append(DBROConfig.getMsgData()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ DB INFO         ][ DB_CASE           ][").append(DBROConfig.isDBcase()).append("]").toString());
		// When log tables are not unified, the log table name is printed with a _yyyymm suffix to
		// show its naming pattern.
		if(DBROConfig.isLogTableUnify()) {
	        this.infoLogger.info(new StringBuffer("[ DB INFO         ][ LOG_TB            ][").append(DBROConfig.getMsgLog()).append("]").toString());
	    } else {
	    	this.infoLogger.info(new StringBuffer("[ DB INFO         ][ LOG_TB            ][").append(DBROConfig.getMsgLog()).append("_yyyymm]").toString());
	    }
		this.infoLogger.info(new StringBuffer("[ DB INFO         ][ MMS_TB            ][").append(DBROConfig.getMmsContentsInfo()).append("]").toString());
		// Calls length() on the hint, so the config must supply a non-null string; an empty hint
		// is not logged.
		if(DBROConfig.getDBIndexHint().length() > 0) {
			this.infoLogger.info(new StringBuffer("[ DB INFO         ][ DB_INDEX_HINT ][").append(DBROConfig.getDBIndexHint()).append("]").toString());
		}
		String dbFiledData[] = null;
		// Each DBFiled entry is cast to String[] and must have at least three elements: an
		// upper-cased name followed by two values. DBIndex entries below need at least two.
		for(int i = 0 ; i < DBROConfig.getDBFiled().size() ; i++) {
			dbFiledData = (String[])DBROConfig.getDBFiled().get(i);
			this.infoLogger.info(new StringBuffer("[ DB INFO         ][ ").append(dbFiledData[0].toUpperCase()).
							append(" ][").append(dbFiledData[1]).append(" ").
							append(dbFiledData[2]).
							append("]").toString());
		}
		dbFiledData = null;
		String dbIndexData[] = null;
		for(int i = 0 ; i < DBROConfig.getDBIndex().size() ; i++) {
			dbIndexData = (String[])DBROConfig.getDBIndex().get(i);
			this.infoLogger.info(new StringBuffer("[ DB INFO         ][ ").append(dbIndexData[0].toUpperCase()).
							append(" ][").append(dbIndexData[1]).
							append("]").toString());
		}
		dbIndexData = null;
		
		this.infoLogger.info("[ ETC             ]");
		if(DBROConfig.isOnDuplex()) {
			this.infoLogger.info(new StringBuffer("[ ETC             ][ DBRO ID            ][").append(DBROConfig.getDBroDuplexId()).append("]").toString());
		}
		this.infoLogger.info(new StringBuffer("[ ETC             ][ TRAN TERM       ][").append(DBROConfig.getTranTerm()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ ETC             ][ PING TERM       ][").append(DBROConfig.getPingTerm()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ ETC             ][ DB PING TERM  ][").append(DBROConfig.getDBPingTime()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ ETC             ][ LIMIT TIME ZONE ][").append(DBROConfig.getLimitStart()).append(" ~ ").append(DBROConfig.getLimitEnd()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ ETC             ][ BEFORE TIME     ][").append(DBROConfig.getLimitTranDate()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ ETC             ][ DB NOMOVE       ][").append(DBROConfig.getDBNomove()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ ETC             ][ DB NOBATCH      ][").append(DBROConfig.getDBNobatch()).append("]").toString());
		this.infoLogger.info(new StringBuffer("[ ETC             ][ DB ORDERBY      ][").append(DBROConfig.isDBOrderBy()).append("]").toString());

		// Loads and instantiates the configured driver class by name. A ClassNotFoundException
		// propagates out of the constructor to main's dedicated catch.
		Class.forName(DBROConfig.getDbDriver()).newInstance();
		this.infoLogger.info("[ DB DRIVER       ] SUCCESS TO LOAD DB DRIVER");
		this.infoLogger.info("[ KOR LANG OUTPUT ] 한글출력확인");
		
	}
    
    /**
     * 
     * <pre>
     * DBRO Entry Point....
     * </pre>
     *
     * @param args
     */
    public static void main(String[] args) {		   	
		DBROMain dbro = null;

		try {
			// Exactly one argument is accepted; any other count prints the usage text and exits
			// with status 1.
			if(1 != args.length) {
				System.out.println("Usage: java -jar dbro.jar [option]");
				System.out.println("[option]");
				System.out.println("  dbro.conf");
				System.out.println("\t-- excute process");
				System.out.println("  help");
				System.out.println("\t-- version info.. etc..");
				System.exit(1);
			}
			
			String cmdLine = args[0];
	        // "help" prints version information and also exits with status 1; any other argument
	        // is treated as the config file path.
	        if(cmdLine.equals("help") == true) {
	        	System.out.println(new StringBuffer("JDK Version : ").append(DBROConfig.getJdkVersion()).toString());
	        	System.out.println(new StringBuffer("ReleaseVersion : ").append(DBROConfig.getReleaseVersion()).toString());
	        	System.out.println(new StringBuffer("Version Form : ").append(DBROConfig.getVersionForm()).toString());
	        	System.exit(1);
	        }
	        
			dbro = null;
			dbro = new DBROMain(cmdLine);
	        
	        // Startup order is sender, receiver, table mover, send data, and then
	        // resetReceiverCount, which sets the receiver total the loop compares against.
	        if(DBROConfig.isOnSender())		createThreadSender(dbro, threadGroupSender);
	        if(DBROConfig.isOnReceiver())	createThreadReceiver(dbro, threadGroupReceiver);
	        createThreadTableMover(dbro, threadGroupTableMover);
	        createThreadSendData(dbro);
	        resetReceiverCount();
	        
	        // Endless supervisor loop. Each pass checks all four kinds of thread and then sleeps
	        // ThreadSleepTime seconds.
	        for (;;) {
	        	try {
		        	if(DBROConfig.isOnSender() == true) {
		        		// A count that differs in either direction triggers a restart. For
		        		// example, with 3 sockets and one sender ended, the active count is 2:
		        		// send data and the senders are interrupted, and after a sleep
		        		// createThreadSender waits until the group is empty before starting 3 new
		        		// senders.
		        		if (DBROConfig.getMaxActiveSocket() == threadGroupSender.activeCount()) {
			        		dbro.getInfoLogger().debug("DBro Sender is Alive");
			        	} else {
			        		// SendData is interrupted along with the senders; the SendData check
			        		// further down recreates it once it is no longer alive.
			        		dbro.getSendData().interrupt();
			        		interruptThreadSender(dbro, threadGroupSender);
			        		dbro.getInfoLogger().debug(new StringBuffer("Before DBro Sender Restart Sleep : ").append(DBROConfig.getThreadSleepTime()).toString());
			        		Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
			        		createThreadSender(dbro, threadGroupSender);
			        	}
		        	}
		        	if(DBROConfig.isOnReceiver() == true) {
		        		if(receiverCount == threadGroupReceiver.activeCount()) {		        		
			        		dbro.getInfoLogger().debug("DBro Receiver is Alive");
			        	} else {
			        		// Receivers are restarted only while the config reports no table move
			        		// running; otherwise the mismatch is left for a later pass.
			        		if(!DBROConfig.isRunTableMover()) {
				        		interruptThreadReceiver(dbro, threadGroupReceiver);
				        		dbro.getInfoLogger().debug(new StringBuffer("Before DBro Receiver Restart Sleep : ").append(DBROConfig.getThreadSleepTime()).toString());
				        		Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
				        		createThreadReceiver(dbro, threadGroupReceiver);
			        		}
			        	}
		        	}
		        	// The table mover's liveness is judged only from the most recently created
		        	// table-mover thread.
		        	if(dbro.getTableMover().isAlive() == true) {
		        		dbro.getInfoLogger().debug("DBro TableMover is Alive");
		        	} else {
		        		// Interrupts the last table mover and, after a sleep, starts a replacement
		        		// in the same group.
		        		dbro.getTableMover().interrupt();
		        		dbro.getInfoLogger().debug(new StringBuffer("Before DBro TableMover Restart Sleep : ").append(DBROConfig.getThreadSleepTime()).toString());
		        		Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
		        		createThreadTableMover(dbro, threadGroupTableMover);
		        	}
		        	// A SendData thread that ended, for example after the sender restart above, is
		        	// replaced here.
		        	if(dbro.getSendData().isAlive() == true) {
		        		dbro.getInfoLogger().debug("DBro SendData is Alive");
		        	} else {
		        		dbro.getSendData().interrupt();
		        		dbro.getInfoLogger().debug(new StringBuffer("Before DBro SendData Restart Sleep : ").append(DBROConfig.getThreadSleepTime()).toString());
		        		Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
		        		createThreadSendData(dbro);
		        	}
		        	
		        	Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
		        	dbro.getInfoLogger().debug("Main Thread Alive...");
	        	} catch (Exception e) {
	        		// An exception thrown during a pass is logged after a sleep, and the loop
	        		// continues. An InterruptedException thrown by this sleep escapes to the outer
	        		// catch and exits the process.
	        		Thread.sleep(1000 * DBROConfig.getThreadSleepTime());
	        		dbro.getInfoLogger().error(e.getMessage(), e);
	        	}
	        }
		} catch (ClassNotFoundException e) {
			// A missing driver class prints a message and lets main return without calling
			// System.exit. No worker threads have been started by that point.
			System.out.println("JDBC 드라이버를 찾을수 없습니다.");
		} catch (Exception e) {
			// Any other startup failure prints the message and stack trace, then exits with status
			// 1.
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.exit(1);
		}
	}

}
