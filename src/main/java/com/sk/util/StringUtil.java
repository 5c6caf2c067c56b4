package com.sk.util;

import com.sk.common.DBROConfig;

import java.util.StringTokenizer;

public class StringUtil {



	protected StringUtil() {
	}

	public static String toKor(String str){
         
        if (str == null){ 
                return ""; 
        }

        try { 
                // Takes the bytes in the configured DB charset and reads them back as EUC-KR. On
                // any failure the input comes back unchanged.
                str = new String(str.getBytes(DBROConfig.getDBCharSet()),"EUC-KR"); 
        } catch (Exception e) {
        }
		return str;
	}

	/**
	 * sep is a set of delimiter characters. Runs of separators count as one and empty tokens are
	 * dropped, e.g. "a,,b" with "," gives {"a","b"}.
	 */
	public synchronized static String[] splitData(String srcData,String sep) throws Exception {

		
		String[] ret = null;
		StringTokenizer st = new StringTokenizer(srcData,sep);

		ret = new String[st.countTokens()] ;
		int pointer = 0;
		
		while(st.hasMoreTokens()) { 
			ret[pointer++] = st.nextToken(); 
    	} 
	
		return ret;	
	}

  /**
   * 문자(열) 간단한, 오른쪽 패딩을 수행합니다.
   *
   * @param intSize		최대 문자열 길이
   * @param strPad		패딩할 문자
   * @param strSource	패딩할 문자열
   * @return	적용후 문자열
   * @exception Exception
   */
	public static byte[] paddingStringtoByte(int intSize, String strPad, String strSource) throws Exception {

		int intDifference = intSize - strSource.getBytes().length;

		if (intDifference > 0) {
			for (int i = 0; i < intDifference; i++)	strSource += strPad;
		} else {
			StringBuffer sb = new StringBuffer(strSource);
			sb.setLength(intSize);
			strSource = sb.toString();
		}

		// The result is always exactly intSize bytes, and positions not written stay 0.
		byte[] ret = new byte[intSize];
	
		byte[] srcByte = strSource.getBytes();

		// Characters of more than one byte can still leave srcByte longer than intSize.
		for(int i=0; i<srcByte.length && i<intSize; i++) {
			ret[i] = srcByte[i];
		}

		return ret;
	}

  /**
   * 문자(열) cutString 수행합니다. 2BYTE문자체크됨
   *
   * @param intSize		최대 문자열 길이
   * @param strSource	자를 문자열
   * @return	적용후 문자열
   */
	public static String cutString(int intSize, String strSource) {
		
		byte[] strByte = strSource.getBytes();
		
		// 문자열 길이 체크
		if (strByte.length < intSize) return strSource;

		int cnt = 0;
		for(int i=0; i < intSize ; i++) {
			
			// 0~127까지 assicode 이후 2바이트처리
			if(strByte[i] < 0) {
				cnt++;
			}
		}

		String ret;
		if(cnt % 2 == 0) {
			ret = new String(strByte, 0, intSize);
		} else {
			ret = new String(strByte, 0, intSize + 1);
		}

		return ret;
	}

	/**
	 * passWd의 길이가 8보다 긴 경우 8자 짜르고+crypt키에 남은 바이트만큼 붙임.
	 */
	public static String getAESPWD(int intSize, String pwd, String cryptKey) throws Exception {

		String ret = "";
		// Keeps at most 8 leading characters of pwd, then cryptKey fills up to intSize. For
		// example, intSize 16 and a 5-character pwd take the first 11 bytes of cryptKey.
		if (pwd.length() > 8) {
			ret = cutString(8, pwd);
		} else {
			ret = pwd;
		}
		ret += cutString(intSize - ret.length(), cryptKey);

		return ret;
	}


	public static byte[] getCryptKey(int intSize, byte[] pwd, byte[] cryptKey) throws Exception {

		byte[] ret = new byte[intSize];

		// 문자열 길이 체크
		if (pwd.length > 8) {
			for(int i=0; i < 8 ; i++) {
				ret[i] = pwd[i];
			}
		} else {
			for(int i=0; i < pwd.length ; i++) {
				ret[i] = pwd[i];
			}
		}

		// crypt key를 pwd길이 이후에 채움.
		int x = 0;
		// cryptKey fills from the end of the copied pwd bytes (at most 8) onward. For example,
		// intSize 16 and a 5-byte pwd give ret[5..15] = cryptKey[0..10].
		for(int i = Math.min(pwd.length, 8); i < ret.length; i++) {
			ret[i] = cryptKey[x];
			x++;
		}
		
		return  ret;
	}



  /**
   * 널체크후 공백을 리턴합니다.
   *
   * @param source 공백을 리턴할 문자열
   * @return	공백으로 변환된 문자열
   */
	public static String null2void(String source) {
		if (isNull(source)) {
			source = "";
		}
		return source;
	}


  /**
   * 널체크후 0를 리턴합니다.
   *
   * @param source 0을 리턴할 문자열
   * @return	0로 변환된 문자열
   */
	public static int null2zero(String source) {
		if (isNull(source)) {
			return 0;
		}
		// Only null or blank maps to 0. Other text goes to parseInt untrimmed, so " 5" throws
		// NumberFormatException.
		return Integer.parseInt(source);
	}

  /**
   * 문자열의 공백또는 null의 여부를 리턴합니다.
   *
   * @param source 널여부를 확인할 문자열
   * @return	널이면 true 아니면 false
   */
	public static boolean isNull(String source) {
		return isNull(source, true);
	}

  /**
   * 문자열의 공백또는 null의 여부를 리턴합니다.
   *
   * @param source 널여부를 확인할 문자열
   * @param isTrim trim유무 지정
   * @return	널이면 true 아니면 false
   */
	public static boolean isNull(String source, boolean isTrim) {

		boolean isNullString = false;

		if (isTrim && source != null) {
			source = source.trim();
		}

		// With isTrim, a whitespace-only string counts as empty.
		if (source == null || "".equals(source)) {
			isNullString = true;
		}

		return isNullString;
	}

  /**
   * 문자열에 oldStr에 부분을 newStr로 바꿔주는 함수
   *
   * @param str 변환 시킬대상 문자열
   * @param oldStr 변환전 문자열
   * @param newStr 변환후 문자열
   * @return	변환된 문자열
   */
	public synchronized  static String replace (String str, String oldStr, String newStr) {

		StringBuffer newString = new StringBuffer();
		int index;
		int oldStrLen = oldStr.length();

		// Matches are replaced left to right without overlap. An empty oldStr is always found at
		// index 0, so the loop would never end.
		while((index = str.indexOf(oldStr)) != -1) {
			newString.append((str.substring(0,index)) + newStr);
			str = str.substring (index + oldStrLen);
		}

		newString.append(str);

		return newString.toString();

	}

  /**
   * CRLF를 모두 \r\n 형태로 바꿔주는 함수
   *
   * @param str 변환 시킬대상 문자열
   * @return	변환된 문자열
   */
	public synchronized static String replaceCRLF (String str) {

		// "\r\n" and "\n\r" go to a marker first so the single-character passes do not turn them
		// into two breaks. Any "<<br>>" already in the input also becomes "\r\n".
		str = replace (str, "\r\n", "<<br>>");
		str = replace (str, "\n\r", "<<br>>");
		str = replace (str, "\r", "<<br>>");
		str = replace (str, "\n", "<<br>>");
		str = replace (str, "<<br>>", "\r\n");

		return str;

	}

  /**
   * Asc체크후 숫자여부 체크 함수
   *
   * @param Num 체크대상 문자열
   * @return	결과 (true:숫자) (false:문자포함)
   */
	public static boolean checkNumber(String Num)  {
		// Only ASCII 0-9 pass, and an empty string returns true.
		String checkOK = "0123456789";

		for (int i=0; i< Num.length(); i++) {
			char ch = Num.charAt(i);

			for(int j=0; j < checkOK.length(); j++) {				

				if(ch == checkOK.charAt(j)){
					break;
				}
				
				if(j == checkOK.length()-1) {
					return false;
				}
			}
		}
		return true ;
	}

	/**
	 * 문자열중 숫자만 가지고옴
	 */
	public static String getIsNumber(String Num)  {
		
		String numeral = "";
		String temp = "";
	
		if (null != Num)
		{
			for(int i=0;i<Num.length();i++)
			{
				temp = Num.substring(i,i+1);
				// Character.isDigit also accepts non-ASCII digits, unlike checkNumber. A null
				// input returns null.
				if(Character.isDigit(Num.charAt(i)))
				{
					numeral = numeral+temp;
				}
			}
		}
		else
		{
			numeral = null;
		}
		
		return numeral;
		
	}
	
	/**
	 *  현재 순차번호에 해당하는 tran_pr 끝자리 조건절을 만든다.
	 */
	public static String getMultiQuery(int now) {
	
		// Splits the ten last digits of tran_pr across maxDBro workers, and now is 1-based. With 3
		// workers, worker 1 gets 0,1,2 plus 9, worker 2 gets 3,4,5 and worker 3 gets 6,7,8.
		int maxDBro				= DBROConfig.getMaxActiveSocket();
		int nowDBro				= now;
		int portion				= 0;
		int remainder			= 0;
		int prNum               = 0;
		String ret			= null;
		
		portion = 10 / maxDBro;
		remainder = 10 % maxDBro;
		
		if(1 < maxDBro) {
			ret =  " AND ( ";
			for (int i = 0; i < portion; i++) {
				if (i == 0) {
					prNum = (nowDBro - 1) * portion;
					ret += " " + DBROConfig.getMsgData() + ".tran_pr LIKE '%" + prNum + "' ";
				} else {
					prNum = (nowDBro - 1) * portion + i;
					ret += " OR " + DBROConfig.getMsgData() + ".tran_pr LIKE '%"+ prNum + "' ";
				}
			}
			if (nowDBro <= remainder) {
				prNum = (maxDBro * portion) + (nowDBro - 1);
				ret += " OR " + DBROConfig.getMsgData() + ".tran_pr LIKE '%" + prNum + "' ";
			}
			ret += " ) ";
		} else {
			ret = "";
		}

		return ret;
	}


	/**
	 * MAX DB RO 개수와  DB IP,PORT 개수, 현재 순차번호, 
	 * 실행할 SQL 수행시 IP,PORT를 가져오는데 사용 쓰레드,SQL(out파일) 별로 이 값이 곱해져 실행한다.
	 */
	public static int getHostIndex(int now) {

		// now is 1-based and is mapped round-robin onto the host entries. With 3 hosts, now 4
		// gives 0 and now 6 gives 2. now 0 or below gives 0.
		int maxSocket = DBROConfig.getMaxActiveSocket();
		int maxHostInfo = DBROConfig.getHostInfoCount();
		int remainder = 0;
		int ret = 0;
		
		if(1 < maxSocket) {

			if(now <= maxHostInfo) {
				if(now > 0) {
					ret = now - 1;
				} else {
					ret = 0;
				}
			} else {
				remainder = now % maxHostInfo;
				if(remainder == 0) {
					ret = maxHostInfo - 1;
				} else {
					ret = remainder - 1;	
				}
			}
		} else {
			ret = 0;
		}

		// Keeps the index inside the host list by falling back to the first entry.
		if(ret >= maxHostInfo)
			ret = 0;

		return ret; 

	}

  /**
   * 오른쪽에 0으로 채움함수
   *
   * @param strText 변환할 문자열
   * @param intSize 맞출 길이
   * @return	변환된 문자열
   */
	public static String paddingZero(String strText, int intSize) {

		// Pads on the right with '0', e.g. ("12", 5) gives "12000". Length is counted in bytes.
		int intDifference = intSize - strText.getBytes().length;

		if (intDifference > 0) {
			for (int i = 0; i < intDifference; i++)	strText += "0";
		} else {
			StringBuffer sb = new StringBuffer(strText);
			sb.setLength(intSize);
			strText = sb.toString();
		}

		return strText;
	}
	
	/**
	 * 테이블별 필드정보가져오기 테이블생성시 
	 */
	public static String getTableFiledMake(String firstValue) {
		
		StringBuffer 	DBROQuery    = new StringBuffer();
		String[] dbFiledData = null;
		
		// Each entry is a String[] where index 1 is the field name and index 2 follows a tab.
		// Lines are joined with "\n\t,".
		if(!DBROConfig.getDBFiled().isEmpty() && DBROConfig.getDBFiled().size() > 0){

			if(firstValue.length() > 0) {
				DBROQuery.append(firstValue);
			}
			
			
			for(int i=0;i<DBROConfig.getDBFiled().size();i++) {
				dbFiledData = (String[])DBROConfig.getDBFiled().get(i);	
				if(i != DBROConfig.getDBFiled().size()-1){
					DBROQuery.append(new StringBuffer(dbFiledData[1]).append("\t").append(dbFiledData[2]).append("\n\t,").toString());
				}else{
					DBROQuery.append(new StringBuffer(dbFiledData[1]).append("\t").append(dbFiledData[2]).append("\n").toString());
				}
			}
			
			dbFiledData = null;
		}	
		return DBROQuery.toString();
	}
	
	/**
	 * 테이블별 필드명 목록가져오기 (",필드명 " 형태)
	 */
	public static String getTableFiledQuery() {
		
		StringBuffer 	DBROQuery    = new StringBuffer();
		String[] dbFiledData = null;
		
		if(!DBROConfig.getDBFiled().isEmpty() && DBROConfig.getDBFiled().size() > 0){
			
			for(int i=0;i<DBROConfig.getDBFiled().size();i++) {
				dbFiledData = (String[])DBROConfig.getDBFiled().get(i);
				DBROQuery.append(new StringBuffer(",").append(dbFiledData[1]).append(" ").toString());
			}
			dbFiledData = null;
		}	
		return DBROQuery.toString();
	}
	
	

}
