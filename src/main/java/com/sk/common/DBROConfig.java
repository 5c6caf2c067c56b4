/*
 * Loads a properties configuration file into static, process-wide settings, then derives typed
 * values and defaults from it for the rest of the program. configSet is the entry point. It copies
 * every key into the config table and routes table-name and SMS host keys into temporary maps,
 * which are folded into the tableName and hostInfo lists and then cleared. It then sets up the log
 * and skn directories and the log factory, and converts individual keys into flags, counts and
 * strings. Finally it re-reads the same file line by line to collect DB_FIELD and DB_INDEX
 * entries. Every getter that reads config, tableName, hostInfo, dbFiled or dbIndex expects
 * configSet to have run first, because those start out null.
 */
package com.sk.common;

import com.sk.dbrolog.ILogFactory;
import com.sk.dbrolog.LogFactoryImpl;
import com.sk.file.FileUtil;
import com.sk.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * DBro 설정 정보 관련 CLASS
 */
public class DBROConfig {
    /**
     * Created in setLogFactory from the log path, the five log levels and the SMS id; stays null
     * until configSet reaches that step.
     */
    private static ILogFactory logFactory;

    /**
     * Every key from the properties file with its raw value, not trimmed; most getters below read
     * straight from here and return null for an absent key.
     */
    private static Hashtable config;

    /**
     * Holds String arrays of the form {data, log, mms contents, spam} table names, all lowercased;
     * resetMakeTableName appends one entry per configSet call.
     */
    private static List tableName;

    /**
     * Holds String arrays of the form {ip, port, id, pwd}, one per SMS host, in numbering order
     * from sms_ip, sms_ip1, sms_ip2 and so on.
     */
    private static List hostInfo;

    /**
     * This and the next three maps are scratch space, filled by putTableName while the file is
     * scanned and cleared by resetMakeTableName.
     */
    private static Hashtable htMsgData;

    private static Hashtable htMsgLog;

    private static Hashtable htMmsContentsInfo;

    private static Hashtable htMsgSpam;

    /**
     * Resolved table names; they stay empty strings until resetMakeTableName sets them.
     */
    private static String strMsgData;

    private static String strMsgLog;

    private static String strMmsContentsInfo;

    private static String strMsgSpam;

    /**
     * Holds {parameter key lowercased, field name, field type} arrays built by putDBFiled, at most
     * getDBMaxCount() of them.
     */
    private static List dbFiled;

    /**
     * Holds {parameter key lowercased, index name} arrays built by putDBIndex, at most
     * getDBMaxCount() of them.
     */
    private static List dbIndex;

    /**
     * Scratch maps keyed by the lowercased sms_ key; resetMakeHostInfo reads them by exact key and
     * then clears them.
     */
    private static Hashtable htIP;

    private static Hashtable htPORT;

    private static Hashtable htID;

    private static Hashtable htPWD;

    private static String logPath;

    private static String sknPath;

    /**
     * Numeric strings from limit_begin and limit_end; both are set together or both are empty.
     */
    private static String limitStart;

    private static String limitEnd;

    private static boolean isOnSender;

    private static boolean isOnReceiver;

    private static boolean isRunTableMover;

    private static boolean isRecordMove;

    /**
     * True by default; a value of "1" for db_nomove turns it off, so "1" means the move is
     * disabled.
     */
    private static boolean isDBNomove;

    /**
     * Same rule as isDBNomove, driven by db_nobatch.
     */
    private static boolean isDBNobatch;

    private static String m_strCharSet;
    
    private static String jdkVersion;
    
    private static String releaseVersion;
    
    private static String versionForm;
    
    private static String threadNameS;

    private static String threadNameR;

    private static String threadNameT;

    private static String DBroLogMode;
    
    private static int threadSleepTime;

    private static int endedMoveTime;

    private static String pingTerm;

    private static int dbPingTime;

    private static int limitFetch;

    private static int limitTranDate;

    /**
     * Upper bound for maxActiveSocket; a larger max_activesocket value is clamped to this.
     */
    private static final int maxSocketCount = 10;

    private static int maxActiveSocket;

    /**
     * Starts as a copy of maxActiveSocket in configSet; its accessors are synchronized, so reads
     * and writes from different threads go through the class lock.
     */
    private static int threadGroupSenderCount;

    private static int dbMaxCount;

    private static boolean receiverMulti;

    private static boolean isSign;

    private static boolean isOnDuplex;

    private static String DBroDuplexId;

    private static boolean isDBOrderBy;

    private static String dbIndexHint;
    
    private static boolean isLogTableUnify;
    
    private static boolean isLogFileDel;

    private static boolean isdbcase;

    private static String ordercase;

    static{
        // Defaults used when configSet is not called or a key is missing or rejected; the
        // collections stay null until configSet builds them.
        logFactory      = null;
        config          = null;
        tableName       = null;
        htMsgData       = null;
        htMsgLog        = null;
        htMsgSpam       = null;
        htMmsContentsInfo= null;
        strMsgData = "";
        strMsgLog= "";
        strMmsContentsInfo = "";
        strMsgSpam     = "";
        hostInfo        = null;
        dbFiled     = null;
        dbIndex     = null;
        htIP        = null;
        htPORT      = null;
        htID        = null;
        htPWD       = null;
        logPath     = "";
        sknPath     = "";
        limitStart  = "";
        limitEnd    = "";           

        isOnSender = true;
        isOnReceiver = true;
        isRunTableMover = false;
        isRecordMove = true;

        isDBNomove = true;

        isDBNobatch = true;

        m_strCharSet = "EUC-KR";
        jdkVersion = "SUN JDK 1.4.2_16";        
        releaseVersion = "[DBro 3.2 Multi][Released 2011.05.13]SMGP 2.1.6";
        versionForm = "Standard";				     
        threadNameS = "DBroSender";
        threadNameR = "DBroReceiver";
        threadNameT = "DBroTableMover";
        DBroLogMode = "BATCH";

        threadSleepTime = 10;

        endedMoveTime   = 300;

        pingTerm        = "60";

        dbPingTime      = 60;

        limitFetch = 500;                                
        limitTranDate = 3;

        maxActiveSocket = 1;                 

        threadGroupSenderCount = 0;             

        dbMaxCount = 10;
        receiverMulti = false;
        
        isSign = false;
        
        // Duplex Mode
        isOnDuplex = false; 
        DBroDuplexId = "SLAVE";
        isDBOrderBy = true;
        dbIndexHint = "";
        //LOGTABLE_UNIFY 적용여부
        isLogTableUnify = false;
        
        //LOGFILE_DEL 적용여부
        isLogFileDel = false;
        
        // DB대소문자구분 적용
        isdbcase = false;
        ordercase = "ASC";
    }
    /**
     * config     : 설정 정보 테이블 변수
     * tableName  : 사용자 TABLE 정보 테이블 변수
     * hostInfo   : SMS-C정보 테이블 변수
     * logFactory : 로그 객체
     * @throws Exception
     */
    public static void configSet(String configFile) throws Exception {
        // Every collection is replaced with a new one, so a second call starts from empty lists
        // and maps. Scalar flags keep whatever earlier calls set, because most setters only move a
        // value away from its default.
        String strCharset = "";
        config      = new Hashtable();
        tableName   = new ArrayList();

        htMsgData   = new Hashtable();
        htMsgLog    = new Hashtable();
        htMmsContentsInfo    = new Hashtable();
        htMsgSpam   = new Hashtable();
        hostInfo    = new ArrayList();
        
        htIP        = new Hashtable();
        htPORT      = new Hashtable();
        htID        = new Hashtable();
        htPWD       = new Hashtable();
        
        dbFiled     = new ArrayList();
        dbIndex     = new ArrayList();
        
        int temp = 0;
        String[] logLevel;
        Properties property = new Properties();
        // The stream is closed in finally, so a malformed file still releases the handle before
        // the exception propagates.
        FileInputStream configIn = new FileInputStream(configFile);
        try {
            property.load(configIn);
        } finally {
            configIn.close();
        }
        // Key matching is a case-insensitive substring test, so "DB_TABLE_NAME.EM_LOG" and any key
        // containing "sms_" anywhere are routed. Every key is still copied into config as well.
        for(Enumeration e = property.propertyNames(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            config.put(key, property.getProperty(key));
            // Table-name keys are trimmed before routing; host keys are passed as read.
            temp = key.toLowerCase().indexOf("db_table_name.");
            if(temp != -1)
                putTableName(key.trim(), property.getProperty(key).trim());

            temp = key.toLowerCase().indexOf("sms_");
            if(temp != -1)
                putHostInfo(key, property.getProperty(key));
        }
        // Must run after the loop, since it reads the completed IP/PORT/ID/PWD maps.
        resetMakeHostInfo();

        
        // Must precede setLogFactory, which takes getLogPath(); checkLogSknDir throws if either
        // directory check fails, and that aborts configSet.
        checkLogSknDir();
        
        // The array order (console, system, send, recv, info) is the order passed to
        // LogFactoryImpl.getInstance.
        logLevel = new String[] {getConsolLogLevel(),      // console
        		getSystemLogLevel(),      // system
        		getSendLogLevel(),      // send
        		getRecvLogLevel(),      // recv
        		getInfoLogLevel()};     // info
        
        setLogFactory(getLogPath(), logLevel, getSmsId());  // 로그 위치, 로그 Level, SMS ID
        setDBcase();
        setPingTerm();
        setDBPingTime();
        setDBMaxCount();
        setDBroLogMode(); 
        setSign();
        setLimitStartEnd(); 
        setSenderReceiverOn();
        setOnDBOrderBy();  
        setRecordMove();
        setDBNomoveDBNobatchOn(); 
        setReceiverMulti();
        setLogTableUnify();
        resetLimitTranDate();
        resetMaxActiveSocket();
        resetMakeTableName();
        setOnDuplex();
        setDBroDuplexId();
        setDBIndexHint();
        // Runs after resetMaxActiveSocket so the sender count starts from the clamped socket
        // count; e.g. max_activesocket=4 gives 4, and 25 gives 10.
        setThreadGroupSenderCount(getMaxActiveSocket());
        // db_charset must be present in the file, because its value is trimmed without a null
        // check; an empty or blank value keeps the EUC-KR default.
        strCharset = (String)config.get("db_charset");
        strCharset = strCharset.trim();
        if ( strCharset.length() > 0 ) m_strCharSet = strCharset;
        // Runs after setDBMaxCount, since the number of fields and indexes it collects is capped
        // by getDBMaxCount().
        resetDBFiledNIndex(configFile);   
        setOrderCase();
    }
    public static void checkLogSknDir() throws Exception {
        // Both keys must be present, because equals is called on the values directly. An empty
        // value selects a folder under the working directory instead.
        String logPath = (String)config.get("log_path");
        String sknPath = (String)config.get("sknfile_path");
        
        // LOG PATH 설정		
        if(logPath.equals("")) {
            // Default path is user.dir plus "/DBRO_LOGS/"; isDir is called with true only for a
            // defaulted path.
            setLogPath(getNowDirectory()+"/DBRO_LOGS/");
            FileUtil.isDir(true, getLogPath()); 
        } else {
            setLogPath(logPath);
        }
        
        // SKN PATH 설정
        if(sknPath.equals("")) {
            setSknPath(getNowDirectory()+"/DBROSKN_FILES/");
            FileUtil.isDir(true, getSknPath()); 
        } else {
            setSknPath(sknPath);
        }
        
        // SKN DIR 확인
        if(!FileUtil.isDir(false, getSknPath()))
            throw new Exception(DBROString.getErrorMessage(200)); 

        // LOG DIR 확인
        if(!FileUtil.isDir(false, getLogPath()))
            throw new Exception(DBROString.getErrorMessage(201));
    }
    
    /**
     * LOG_PATH정보에 따라 Log 로그 객체를 생성한다.
     * LOG_LEVEL에 따라 로그 레벨을 설정한다.
     * 
     * @param logPath
     * @param logLevel
     * @param smsId
     * @throws Exception
     */
    // Log Factory 설정 
    public static void setLogFactory(String logPath, String[] logLevel, String smsId) throws Exception {
        // Replaces any earlier factory; the instance comes from LogFactoryImpl.getInstance with
        // these exact arguments.
        logFactory = LogFactoryImpl.getInstance(logPath, logLevel, smsId);
    }
    
    /**
     * 향상된 CONFIG(DBROCONFIG) 기능
     * setter TABLE 이름 함수
     * @param key 
     * @param value
     */
    public static void putTableName(String key, String value) {
        int iMsgData = 0;
        int iMsgLog = 0;
        int iMmsContentsInfo = 0;
        int iMsgSpam = 0;
        
        // The key arrives trimmed with its original case. Routing is by substring, so
        // "em_tran_mms" also contains "em_tran" and is stored in htMsgData too, under key
        // "em_tran_mms".
        key = StringUtil.replace(key, "db_table_name.", "");
        iMsgData = key.toLowerCase().indexOf("em_tran");
        iMsgLog= key.toLowerCase().indexOf("em_log");
        iMmsContentsInfo = key.toLowerCase().indexOf("em_tran_mms");
        iMsgSpam = key.toLowerCase().indexOf("msg_spam");

        // Map keys are lowercased, while values keep their case until resetMakeTableName
        // lowercases them.
        if(iMsgData != -1) htMsgData.put(key.toLowerCase(), value);
        if(iMsgLog!= -1) htMsgLog.put(key.toLowerCase(), value);
        if (iMmsContentsInfo != -1) htMmsContentsInfo.put(key.toLowerCase(), value);
        if(iMsgSpam != -1) htMsgSpam.put(key.toLowerCase(), value);
    }
    
    /**
     * 향상된 CONFIG(DBROCONFIG) 기능
     * 수집된 값으로 TABLE 이름 정보를 만든다
     */
    public static void resetMakeTableName() {
        // The t* strings are the exact lookup keys; the s* strings start as defaults so that an
        // unconfigured table keeps its standard name.
        String tMsgData  = "em_tran";
        String tMsgLog = "em_log";
        String tMmsContentsInfo = "em_tran_mms";
        String tMsgSpam = "msg_spam";
        String sMsgData  = "em_tran";
        String sMsgLog = "em_log";
        String sMmsContentsInfo = "em_tran_mms";
        String sMsgSpam = "msg_spam";
        
        // A non-empty map is read by the exact key only. For example,
        // db_table_name.em_tran=MY_TRAN gives "my_tran", while the extra "em_tran_mms" entry in
        // htMsgData is not looked up here.
        if(htMsgData.size() > 0)
            sMsgData = (String)htMsgData.get(tMsgData);        
        
        if(htMsgLog.size() > 0)
            sMsgLog = (String)htMsgLog.get(tMsgLog);
        
        if(htMmsContentsInfo.size() > 0)
        	sMmsContentsInfo = (String)htMmsContentsInfo.get(tMmsContentsInfo);        	
        
        if(htMsgSpam.size() > 0)
            sMsgSpam = (String)htMsgSpam.get(tMsgSpam);        

        
        // 테이블 이름은 소문자로 처리한다
        sMsgData = sMsgData.toLowerCase();
        sMsgLog = sMsgLog.toLowerCase();
        sMmsContentsInfo = sMmsContentsInfo.toLowerCase();
        sMsgSpam = sMsgSpam.toLowerCase();
        
        // The array order (data, log, mms, spam) is the order getTableName(index) callers receive.
        tableName.add(new String[]{sMsgData, sMsgLog, sMmsContentsInfo, sMsgSpam});
        
        setMsgData(sMsgData);
        setMsgLog(sMsgLog);
        setMmsContentsInfo(sMmsContentsInfo);
        setMsgSpam(sMsgSpam);
        
        // Clearing the scratch maps leaves the resolved names only in tableName and the strMsg*
        // fields.
        htMsgData.clear();
        htMsgLog.clear();
        htMmsContentsInfo.clear();
        htMsgSpam.clear();
    }
    
    /**
     * CONFIG(DBROCONFIG) 기능
     * setter SMS 정보 함수
     * @param key
     * @param value
     */
    public static void putHostInfo(String key, String value) {
        // Any key containing "sms_" reaches here; the category is picked by substring in the
        // lowercased key, e.g. "SMS_PORT1" goes into htPORT as "sms_port1".
        int iIP = 0;
        int iPORT = 0;
        int iID = 0;
        int iPWD = 0;
        
        iIP = key.toLowerCase().indexOf("ip");
        iPORT = key.toLowerCase().indexOf("port");
        iID = key.toLowerCase().indexOf("id");
        iPWD = key.toLowerCase().indexOf("pwd");
        
        if(iIP != -1) htIP.put(key.toLowerCase(), value);
        if(iPORT != -1) htPORT.put(key.toLowerCase(), value);
        if(iID != -1) htID.put(key.toLowerCase(), value);
        if(iPWD != -1) htPWD.put(key.toLowerCase(), value);
    }
    
    /**
     * CONFIG(DBROCONFIG) 기능
     * 수집된 값으로 SMS 정보를 만든다
     */
    public static void resetMakeHostInfo() {
        // Host numbering is the bare key for the first host, then a numeric suffix starting at 1.
        String tIP      = "sms_ip";
        String tPORT    = "sms_port";
        String tID      = "sms_id";
        String tPWD     = "sms_pwd";
        String sIP      = "";
        String sPORT    = "";
        String sID      = "";
        String sPWD     = "";    
        
        // The host count is the number of IP keys. With sms_ip and sms_ip1 configured, the loop
        // reads sms_ip/sms_port/sms_id/sms_pwd, then sms_ip1/sms_port1/sms_id1/sms_pwd1. A missing
        // companion key leaves null in that slot of the array.
        for(int i = 0; i < htIP.size(); i++) {
            if(i == 0) {
                sIP     = (String)htIP.get(tIP);
                sPORT   = (String)htPORT.get(tPORT);
                sID     = (String)htID.get(tID);
                sPWD    = (String)htPWD.get(tPWD);
            } else {
                sIP     = (String)htIP.get(tIP + i);
                sPORT   = (String)htPORT.get(tPORT + i);
                sID     = (String)htID.get(tID + i);
                sPWD    = (String)htPWD.get(tPWD + i);
            }
            // Entries are appended, so hostInfo index i matches suffix i, with index 0 being the
            // unsuffixed host.
            hostInfo.add(new String[]{sIP, sPORT, sID, sPWD});
        }
        
        htIP.clear();
        htPORT.clear();
        htID.clear();
        htPWD.clear();
    }
    
    // 필드, 인덱스 처리 //
    public static void resetDBFiledNIndex(String configFile) throws Exception {
        // Reads the raw file again rather than the Properties view, so it keeps line order and can
        // hold several DB_FIELD or DB_INDEX lines.
        LineNumberReader rd = new LineNumberReader(new BufferedReader(new FileReader(new File(configFile))));
     	String line;
     	int iDBField = 0;
     	int iAddDBField = 0;
     	int iDBIndex = 0;
     	int iAddDBIndex = 0;

        while((line = rd.readLine()) != null) {
        	iDBField = line.toLowerCase().indexOf("db_field");
        	// Only lines starting with db_field at the first column count, in any case; indented
        	// lines or lines with a leading comment mark are skipped. After getDBMaxCount()
        	// accepted lines (default 10), further ones are ignored.
        	if(iDBField != -1 && iDBField == 0  && iAddDBField < getDBMaxCount())  {				
        		putDBFiled(line);
				iAddDBField++;
			}			
			iDBIndex = line.toLowerCase().indexOf("db_index");
			if(iDBIndex != -1 && iDBIndex == 0 && iAddDBIndex < getDBMaxCount()) {				
				putDBIndex(line);
				iAddDBIndex++;
			}
        }
        rd.close();
      }
    
      /**
       * Parses one DB_FIELD line into {key, name, type}, e.g. "DB_FIELD1 = MSG_ID NUMBER(10)"
       * becomes {"db_field1", "MSG_ID", "NUMBER(10)"}. A line without "=" adds nothing.
       */
      public static void putDBFiled(String strValue) {
    	  int iDBField = 0;
    	  iDBField = strValue.toLowerCase().indexOf("db_field");
    	  if(iDBField != -1) {
      		String fieldName = "";
    		String fileType = "";
    		String fieldParameter = "";
    		String[] Parameter = strValue.split("=");
    		if(Parameter.length > 1) {
    			fieldParameter = Parameter[0].trim();
    			// Only the text between the first and second "=" is used; the field name is the
    			// first space-separated token of it.
    			String[] keySplit = Parameter[1].trim().split(" ");
    			fieldName = keySplit[0];
    			// The type is whatever remains of the right side once the name text is removed,
    			// trimmed; a name with no type gives an empty string.
    			fileType = StringUtil.replace(Parameter[1], fieldName, "").trim();
    			dbFiled.add(new String[]{fieldParameter.toLowerCase(), fieldName, fileType});
    		}
      	  }
      }
      
      public static List getDBFiled() { return dbFiled;}
      /**
       * Parses one DB_INDEX line, e.g. "DB_INDEX1 = IDX_TRAN" becomes {"db_index1", "IDX_TRAN"}; a
       * line without "=" adds nothing.
       */
      public static void putDBIndex(String strValue) {
    	  int iDBIndex = 0;
    	  iDBIndex = strValue.toLowerCase().indexOf("db_index");
    	  if(iDBIndex != -1) {
			String indexName = "";
			String indexParameter = "";
			String[] Parameter = strValue.split("=");
			if(Parameter.length > 1) {
				indexParameter = Parameter[0].trim();
				indexName = Parameter[1].trim();
				dbIndex.add(new String[]{indexParameter.toLowerCase(), indexName});
			}
      	  }
      }
      
      public static List getDBIndex() { return dbIndex;}
      
	/**
	 * These level getters return raw, untrimmed config values, null when the key is absent;
	 * configSet passes them to the log factory as they are.
	 */
	public static String getConsolLogLevel() {
		return (String) config.get("consol.log_level");
    }
    
	public static String getSystemLogLevel() {
		return (String) config.get("system.log_level");
    }
    
	public static String getSendLogLevel() {
		return (String) config.get("send.log_level");
    }
    
	public static String getRecvLogLevel() {
		return (String) config.get("recv.log_level");
    }
    
	public static String getInfoLogLevel() {
		return (String) config.get("info.log_level");
    }   
    
    public static String getDbDriver() {
        return (String) config.get("db_driver");
    }

    public static String getDbName() {
        return (String) config.get("db_name");
    }

    public static String getDbPassword() {
        return (String) config.get("db_password");
    }

    public static String getDbUrl() {
        return (String) config.get("db_url");
    }

    public static String getDbUserid() {
        return (String) config.get("db_userid");
    }

    public static String getLogLevel() {
        return (String) config.get("log_level");
    }

    public static String getMover() {
        return (String) config.get("mover");
    }
 
    /**
     * Also the id given to the log factory; it is the unsuffixed sms_id, i.e. the same id as
     * hostInfo entry 0.
     */
    public static String getSmsId() {
        return (String) config.get("sms_id");
    }

    public static String getSmsIp() {
        return (String) config.get("sms_ip");
    }
    
    public static String getSmsPort() {
        return (String) config.get("sms_port");
    }

    public static String getSmsPwd() {
        return (String) config.get("sms_pwd");
    }

    public static String getTranTerm() {
        return (String) config.get("tran_term");
    }
    
    public static String getPingTerm() {
        return pingTerm;
    }
    
    /**
     * ping_term replaces the "60" default only when present and accepted by
     * StringUtil.checkNumber; the stored value is trimmed.
     */
    public static void setPingTerm() {
        if(config.get("ping_term") != null) {
            if(StringUtil.checkNumber((String)config.get("ping_term"))) {
                pingTerm = ((String)config.get("ping_term")).trim();
            }
        }
    }
    
    public static String getRecordLifeTime() {
        return (String) config.get("record_life_time");
    }
    
    public static Hashtable getConfig() {
        return config;
    }

    /**
     * Index 0 is the entry added by resetMakeTableName; tableName must already exist, so configSet
     * has to have run.
     */
    public static String[] getTableName(int index) {
        return (String[]) tableName.get(index);
    }

    public static int getTableNameCount() {
        return tableName.size();
    }

    public static String getMsgData() {
        return strMsgData;
    }

    public static void setMsgData(String strMsgData) {
        DBROConfig.strMsgData = strMsgData;
    }

    public static String getMsgLog() {
        return strMsgLog;
    }

    public static void setMsgLog(String strMsgLog) {
        DBROConfig.strMsgLog = strMsgLog;
    }

    public static String getMmsContentsInfo() {
        return strMmsContentsInfo;
    }
    
    public static void setMmsContentsInfo(String strMmsContentsInfo) {
        DBROConfig.strMmsContentsInfo = strMmsContentsInfo;
    }
    
    public static String getMsgSpam() {
        return strMsgSpam;
    }
    
    public static void setMsgSpam(String strMsgSpam) {
        DBROConfig.strMsgSpam = strMsgSpam;
    }
    
    /**
     * Index follows the host numbering: 0 for sms_ip, 1 for sms_ip1, and so on.
     */
    public static String[] getHostInfo(int index) {
        return (String[]) hostInfo.get(index);
    }

    public static int getHostInfoCount() {
        return hostInfo.size();
    }

    /**
     * Base for the default DBRO_LOGS and DBROSKN_FILES folders.
     */
    public static String getNowDirectory() {
        return System.getProperty("user.dir");
    }
    
    public static String getJavaExtDirectory() {
        return System.getProperty("java.ext.dirs");
    }
    
    public static ILogFactory getLogFactory() {
        return logFactory;
    }
    
    public static String getLogPath() {
        return logPath;
    }

    public static void setLogPath(String logPath) {
        DBROConfig.logPath = logPath;
    }

    public static String getSknPath() {
        return sknPath;
    }

    public static void setSknPath(String sknPath) {
        DBROConfig.sknPath = sknPath;
    }
    
    /**
     * Returns the same value as getDBCharSet: db_charset when non-blank, otherwise EUC-KR.
     */
    public static String getDBCharSetCode() {
        return m_strCharSet;
    }
    public static int getLimitFetch() {
        return limitFetch;
    }
    public static int getLimitTranDate() {
        return limitTranDate;
    }
    public static void setLimitTranDate(int limitTime) {
        limitTranDate = limitTime;
    }
    /**
     * before_time must be non-null and pass checkNumber to replace the default of 3; the untrimmed
     * value is parsed.
     */
    public static void resetLimitTranDate() {
        if( !StringUtil.isNull((String)config.get("before_time")) ) {
            if( StringUtil.checkNumber((String)config.get("before_time")) )
                setLimitTranDate(Integer.parseInt((String)config.get("before_time")));
        }
    }
    public static int getMaxActiveSocket() {
        return maxActiveSocket;
    }
    public static void setMaxActiveSocket(int socketCount) {
        maxActiveSocket = socketCount;
    }

    public static synchronized int getThreadGroupSenderCount() {
        return threadGroupSenderCount;
    }

    public static synchronized void setThreadGroupSenderCount(int threadGroupCount) {
        threadGroupSenderCount = threadGroupCount;
    }
    /**
     * A numeric max_activesocket above 10 is clamped to maxSocketCount, e.g. 25 becomes 10 while 4
     * stays 4; an absent or non-numeric value keeps the default of 1.
     */
    public static void resetMaxActiveSocket() {
        if( !StringUtil.isNull((String)config.get("max_activesocket")) ) {
            if( StringUtil.checkNumber((String)config.get("max_activesocket")) ) {
                if( Integer.parseInt((String)config.get("max_activesocket")) > maxSocketCount ) {
                    setMaxActiveSocket(maxSocketCount);
                } else {
                    setMaxActiveSocket(Integer.parseInt((String)config.get("max_activesocket")));
                }
            }
        }
    }
    
    public static String getReleaseVersion() {
        return releaseVersion;
    }
    
    public static String getThreadNameSender() {
        return threadNameS;
    }

    public static String getThreadNameReceiver() {
        return threadNameR;
    }

    public static String getThreadNameTableMover() {
        return threadNameT;
    }
    
    public static int getThreadSleepTime() {
        return threadSleepTime;
    }
    
    public static int getDBPingTime() {
        return dbPingTime;
    }
    
    /**
     * Unlike ping_term, db_ping_term is stored as an int parsed from the trimmed value; otherwise
     * the default of 60 stays.
     */
    public static void setDBPingTime() {
        if(config.get("db_ping_term") != null) {
            if(StringUtil.checkNumber((String)config.get("db_ping_term")))
                dbPingTime = Integer.parseInt(((String)config.get("db_ping_term")).trim());
        }
    }
    
    public static int getEndedMoveTime() {
        return endedMoveTime;
    }
    
    public static String getDBCharSet() {   
        return m_strCharSet;
    }
    
    /**
     * Both limits must be present and numeric to be used; if either fails, both are cleared so
     * that a start is never kept without its end.
     */
    public static void setLimitStartEnd() {
        if(config.get("limit_begin") != null && config.get("limit_end") != null) {
            if( StringUtil.checkNumber((String)config.get("limit_begin")) && StringUtil.checkNumber((String)config.get("limit_end")) ) {
                setLimitStart((String)config.get("limit_begin"));
                setLimitEnd((String)config.get("limit_end"));
            } else {                
                    setLimitStart("");
                    setLimitEnd("");                
            }
        }else {
            setLimitStart("");
            setLimitEnd("");
        }
    }
    
    public static String getLimitEnd() {
        return limitEnd;
    }

    public static void setLimitEnd(String limitEnd) {
        DBROConfig.limitEnd = limitEnd;
    }

    public static String getLimitStart() {
        return limitStart;
    }

    public static void setLimitStart(String limitStart) {
        DBROConfig.limitStart = limitStart;
    }
    
    public static boolean isDBOrderBy() {
        return isDBOrderBy;
    }
    
    /**
     * Only "OFF" (case-insensitive, trimmed) changes the flag, so any other value leaves ordering
     * on.
     */
    public static void setOnDBOrderBy() {
        if(config.get("db_orderby") != null) {
            if(((String)config.get("db_orderby")).trim().toUpperCase().equals("OFF"))
                isDBOrderBy = false;
        }
    }
    
    /**
     * These comparisons do not trim, so only a value equal to "OFF" ignoring case turns the sender
     * or receiver off; anything else leaves both on.
     */
    public static void setSenderReceiverOn() {
        if(config.get("sender_switch") != null) {
            if(((String)config.get("sender_switch")).toUpperCase().equals("OFF"))
                setOnSender(false);
        }
        if(config.get("receiver_switch") != null) {
            if(((String)config.get("receiver_switch")).toUpperCase().equals("OFF"))
                setOnReceiver(false);
        }
    }

    public static boolean isOnReceiver() {
        return isOnReceiver;
    }

    public static void setOnReceiver(boolean isOnReceiver) {
        DBROConfig.isOnReceiver = isOnReceiver;
    }

    public static boolean isOnSender() {
        return isOnSender;
    }

    public static synchronized void setOnSender(boolean isOnSender) {
        DBROConfig.isOnSender = isOnSender;
    }

    public static synchronized boolean isRunTableMover() {
        return isRunTableMover;
    }

    public static void setRunTableMover(boolean isRunTableMover) {
        DBROConfig.isRunTableMover = isRunTableMover;
    }
    
    /**
     * Only "ON" enables duplex; the flag is never set back to false here.
     */
    public static synchronized void setOnDuplex() {
        if(config.get("duplex_switch") != null) {
            if(((String)config.get("duplex_switch")).toUpperCase().equals("ON"))
                isOnDuplex = true;
        }
    }
    
    public static synchronized boolean isOnDuplex() {
        return isOnDuplex;
    }

    public static boolean isRecordMove() {
        return isRecordMove;
    }
    
    public static boolean isDBNomove() {
        return isDBNomove;
    }
    
    /**
     * Same value as isDBNomove; getDBNobatch likewise mirrors isDBNobatch.
     */
    public static boolean getDBNomove() {
        return isDBNomove;
    }
    
    public static boolean isDBNobatch() {
        return isDBNobatch;
    }
    
    public static boolean getDBNobatch() {
        return isDBNobatch;
    }
    
    public static boolean isReceiverMulti() {
        return receiverMulti;
    }
    
    public static boolean isSign() {
        return isSign;
    }  
    
    /**
     * move_option 설정옵션 Setter
     */
    public static void setRecordMove() {
        // Only "OFF" disables record moving; the value is not trimmed.
        if(config.get("move_option") != null) {
            if(((String)config.get("move_option")).toUpperCase().equals("OFF"))
                isRecordMove = false;
        } 
    }
    
    /**
     * db_nomove, db_nobatch 설정옵션 Setter
     */
    public static void setDBNomoveDBNobatchOn() {
        // Exactly "1" after trimming sets these to false; any other value keeps the true default.
        if(config.get("db_nomove") != null) {
            if(((String)config.get("db_nomove")).trim().toUpperCase().equals("1"))
                isDBNomove = false;
        }
        if(config.get("db_nobatch") != null) {
            if(((String)config.get("db_nobatch")).trim().toUpperCase().equals("1"))
                isDBNobatch = false;
        }           
    }

    /**
     * RECEIVER_MULTI 설정옵션 Setter
     */
    public static void setReceiverMulti() {
        // Trimmed "ON" enables multiple receivers; any other value keeps the current setting.
        if(config.get("receiver_multi") != null) {
            if(((String)config.get("receiver_multi")).trim().toUpperCase().equals("ON"))
                receiverMulti = true;
        }
    }
    
    public static void setSign() {
        // Appends a protocol suffix to releaseVersion rather than replacing it, so each call adds
        // one suffix. dbro_sign=ON selects the AES-signed suffix and sets isSign.
        if(!StringUtil.isNull((String)config.get("dbro_sign")) && ((String)config.get("dbro_sign")).toUpperCase().equals("ON")) {
            isSign = true;
            releaseVersion += "EUMGP/1.0/AES";
        }  else
            releaseVersion += "UMGP/1.0";
    }   

    public static void setDBroLogMode() {
        if(config.get("dbro_logmode") != null) {
            // Only "REAL" is accepted and stored in upper case; any other value keeps BATCH.
            if(((String)config.get("dbro_logmode")).trim().toUpperCase().equals("REAL"))
                DBroLogMode = ((String)config.get("dbro_logmode")).trim().toUpperCase();
        }
    }
    
    public static String getDBroLogMode() {
        return DBroLogMode;
    }
    
    public static void setDBroDuplexId() {
        if(config.get("dbro_id") != null) {
            // Only "MASTER" replaces the SLAVE default; the value is not trimmed.
            if(((String)config.get("dbro_id")).toUpperCase().equals("MASTER"))
                DBroDuplexId = ((String)config.get("dbro_id")).toUpperCase();
        }
    }
    
    public static String getDBroDuplexId() {
        return DBroDuplexId;
    }
    
    public static int getDBMaxCount() { return dbMaxCount; }

    /**
     * Parsed from the trimmed db_max_count when non-null and numeric; it caps both the DB_FIELD
     * and the DB_INDEX counts in resetDBFiledNIndex.
     */
    public static void setDBMaxCount() {
    	if( !StringUtil.isNull((String)config.get("db_max_count")) ) {
    		if(StringUtil.checkNumber((String)config.get("db_max_count")))
    			dbMaxCount = Integer.parseInt(((String)config.get("db_max_count")).trim());
    	}
    }
    
    /**
     * The hint is stored raw, without trimming, whenever StringUtil.isNull rejects it as null.
     */
    public static void setDBIndexHint() {
    	if(!StringUtil.isNull((String)config.get("tran_term_index_hint")) ) {
    		dbIndexHint = (String)config.get("tran_term_index_hint");
        }    	
    }
    
    public static String getDBIndexHint() {
    	return dbIndexHint;
    }

    public static void setLogTableUnify() throws Exception {
		// Unlike most setters here, this one assigns false explicitly when the value is not "ON",
		// so it reflects only the current config.
		if (config.get("logtable_unify") != null && ((String) config.get("logtable_unify")).toUpperCase().equals("ON")) {		    
		    isLogTableUnify = true;		    
		} else {
		    isLogTableUnify = false;
		}
    }
    
    public static boolean isLogTableUnify() {
    	return isLogTableUnify;
    }
    
    /**
     * Same ON/else-false rule as setLogTableUnify, driven by logfile_del; isLogDel returns the
     * result.
     */
    public static void setLogDel() throws Exception {
		if (config.get("logfile_del") != null && ((String) config.get("logfile_del")).toUpperCase().equals("ON")) {		    
			isLogFileDel = true;		    
		} else {
			isLogFileDel = false;
		}
    }
    
    public static boolean isLogDel() {
    	return isLogFileDel;
    }
    
    public static void setVersionForm(String versionForm) {
    	DBROConfig.versionForm = versionForm;
    }
    
    public static String getVersionForm() {    	
    	return versionForm;
    }
    
    public static void setJdkVersion(String jdkVersion) {
    	DBROConfig.jdkVersion = jdkVersion;
    }  

    public static String getJdkVersion() {    
    	return jdkVersion;
    }  
    
    public static boolean isDBcase() {
    	return isdbcase;
    }

    /**
     * "ON" in any case enables case sensitivity; an absent or other value resets it to false.
     */
    public static void setDBcase() {
		if (config.get("db_case") != null && ((String) config.get("db_case")).toUpperCase().equals("ON")) {
			isdbcase = true;
		} else {
			isdbcase = false;
		}
    }
    
    public static String getOrderCase() {
    	return ordercase;
    }

    public static void setOrderCase() {
		// Only "DESC" (any case, untrimmed) selects descending order; everything else yields
		// "ASC".
		if (config.get("order_case") != null && ((String) config.get("order_case")).toUpperCase().equals("DESC")) {
			ordercase = "DESC";
		} else {
			ordercase = "ASC";
		}
    }
    
}
