/*
 * Static helpers for an Android app: encode a bitmap as Base64 text, turn date/time fields into
 * short display labels, validate a scanned download link and pull a code out of it, and substitute
 * defaults for empty strings. The time helpers share one shape, an int array of year, month (1 to
 * 12), day, hour, minute and second. getNowTime and getChargeTime build that array, and getTimeStr
 * or getTimeString compare two such arrays to choose a label.
 */
package com.cyvalia.qh.utils;

import android.graphics.Bitmap;
import android.text.format.Time;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils{
	
	/**
	 *  * bitmap转Base64字符串
	 *  * @param bitmap
	 *  *
	 *  * @return
	 *  
	 */
	public static String Bitmap2Base64(Bitmap bitmap){
		// Returns null when the bitmap is null or encoding throws. JPEG at quality 100 is used,
		// and Base64.DEFAULT wraps the output with line breaks.
		String str = null;
		ByteArrayOutputStream out = null;
		if(bitmap != null){
			try{
				out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				str = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
				
			}catch (Exception e){
				e.printStackTrace();
				
			}finally{
				if(out != null){
					try{
						out.flush();
						out.close();
						
					}catch (IOException e){
						e.printStackTrace();
						
					}
				}
			}
		}
		
		return str;
		
	}
	 
	public static int[] getNowTime(){
		int[] copy = new int[6];
		Time t = new Time();
		t.setToNow();// 取得系统时间。
	
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;
		int minute = t.minute;
		int hour = t.hour;
		int sec = t.second;
	
		copy[0] = year;
		// Time.month counts from 0, so one is added to match the 1-based month that getChargeTime
		// reads.
		copy[1] = month + 1;
		copy[2] = date;
		copy[3] = hour;
		copy[4] = minute;
		copy[5] = sec;
		return copy;
	
	}	
	/**
	 * Expects "yyyy-MM-dd HH:mm:ss" with optional trailing text after the seconds. Only the first
	 * two seconds characters are parsed, so "2019-03-04 08:09:10.0" gives {2019,3,4,8,9,10}.
	 */
	public static int[] getChargeTime(String getTime){
	
		int[] copy = new int[6];
	
		String[] yearMD = getTime.split(" ");
		String[] year_mouth_day = yearMD[0].split("-");
		int year = Integer.parseInt(year_mouth_day[0]);
		int month = Integer.parseInt(year_mouth_day[1]);
		int day = Integer.parseInt(year_mouth_day[2]);
	
		String[] hour_minute = yearMD[1].split(":");
		int hour = Integer.parseInt(hour_minute[0]);
		int min = Integer.parseInt(hour_minute[1]);
		String sec_temp = hour_minute[2].substring(0, 2);
		int sec = Integer.parseInt(sec_temp);
	
		copy[0] = year;
		copy[1] = month;
		copy[2] = day;
		copy[3] = hour;
		copy[4] = min;
		copy[5] = sec;
		return copy;
	
	}	
	public static String getTimeStr(int[] nowTimeArr, int[] getTimeArr){
	
		String timeStr = "";
		// The loop body always ends in break, so it runs at most once; an empty nowTimeArr returns
		// "".
		for (int i = 0; i < nowTimeArr.length; i++){
	
			if(nowTimeArr[0] == getTimeArr[0]){
	
				if(nowTimeArr[1] == getTimeArr[1] && nowTimeArr[2] == getTimeArr[2]){
					// Same day gives hour:minute with a padded minute, e.g. hour 9 and minute 5
					// give "9:05". Another day in the same year gives "month/day", and another
					// year gives "year/month/day".
					timeStr = getTimeArr[3] + ":" + (getTimeArr[4] < 10 ? "0" : "") + getTimeArr[4];
				}else{
					timeStr = getTimeArr[1] + "/" + getTimeArr[2];
				}
			}else{
				timeStr = getTimeArr[0] + "/" + getTimeArr[1] + "/" + getTimeArr[2];
			}
			break;
		}
		return timeStr;
	
	}	
	public static String getTimeString(int[] nowTimeArr, int[] getTimeArr){
	
		String timeStr = "";
		// Only the minute fields are subtracted, so "刚刚" is returned when the hour matches and the
		// stored minute is not earlier than the current one.
		int minute = nowTimeArr[4] - getTimeArr[4];
		for (int i = 0; i < nowTimeArr.length; i++){
			if(nowTimeArr[0] == getTimeArr[0]){
				if(nowTimeArr[1] == getTimeArr[1] && nowTimeArr[2] == getTimeArr[2]){
					if(nowTimeArr[3] == getTimeArr[3] && minute < 1){
						timeStr = "刚刚";
					}else{
						if(getTimeArr[4] == 0){
							timeStr = getTimeArr[3] + ":" + "00";
						}else if(getTimeArr[4] < 10){
							timeStr = getTimeArr[3] + ":" + "0" + getTimeArr[4];
						}else{	
							timeStr = getTimeArr[3] + ":" + getTimeArr[4];
						}
					}
				}else{
					timeStr = getTimeArr[1] + "/" + getTimeArr[2] + " " + getTimeArr[3] + ":" + (getTimeArr[4] < 10 ? "0" : "") + getTimeArr[4];
				}
			}else{
				timeStr = getTimeArr[0] + "/" + getTimeArr[1] + "/" + getTimeArr[2];
			}
			break;
		}
		return timeStr;
	
	}
	public static String checkString(String inStr){
		boolean isNeed = false;
		String pkStake = "";
		final String URL = "http://203.0.113.10/qh/app/down/download.html";
		// Returns the middle code only when every check below passes, otherwise "".
		Boolean isContain = inStr.contains("?a=");//判断是否包含?a=
		if(isContain){
			String urlStr = inStr.split("\\?")[0];//url网址
			String[] strArray = inStr.split("=");
			if(urlStr.equals(URL)){
				String inString = strArray[1].toLowerCase();//扫描获取的字符串
				// Layout is 16 hash characters, then the code, then 16 more hash characters and
				// one check digit, so the value must be longer than 33.
				if(inString.length()>33){
					final String checkCode = inString.substring(inString.length()-1, inString.length());//校验码
					String sonStr1 = inString.substring(0, 16);//加密validateCode
					String sonStr2 = inString.substring(16, inString.length()-17);//pk_stake
					pkStake = sonStr2;
					// Takes the 16 characters before the check digit, which are joined to the
					// first 16 to rebuild the full hash of the code.
					String sonStr3 = inString.substring(inString.length()-17).substring(0, inString.substring(inString.length()-17).length()-1);
					String joinStr= sonStr1 + sonStr3;
					String validateCode = MD5Util.string2MD5(sonStr2);
					if(joinStr.equals(validateCode)){
						String str=null;
						int sum = 0;
						int i;
						// Together with the step after it, this sums every digit of the code; a
						// non-digit character throws NumberFormatException.
						for(i=0;i<sonStr2.length()-1;i++){
							str = sonStr2.substring(i, i+1);	
							sum = sum+Integer.parseInt(str);		
						
						}
						if(i==sonStr2.length()-1){
							str = sonStr2.substring(i);
							sum = sum+Integer.parseInt(str);
						}
						// The last digit of the sum must equal the check digit, e.g. code "123"
						// sums to 6.
						int check = sum%10;
						if(check==Integer.parseInt(checkCode)){
							isNeed = true;
						}
					}
				}
			}
		}
		if(!isNeed){
			pkStake = "";
		}
		
		
		return pkStake;
		
	}
	 
	public static void main(String[] srgs) throws ParseException{
	
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINESE);
		Date startDate = sf.parse("2016-01-15 00:00:00");
		Date endDate = new Date();
	
		// Prints the hours, minutes and seconds between a fixed start time and now.
		System.out.println(getTimeVal(startDate, endDate));
	
	}
	
	public static String getTimeVal(Date startDate, Date endDate){
	
		// 得到秒差值
		long timeVal = (endDate.getTime() - startDate.getTime()) / 1000;
	
		// Hours are not reduced modulo 24, so 90000 seconds gives "25:00:00"; 3725 seconds gives
		// "01:02:05".
		long iH = timeVal / 3600;
		long iM = timeVal % 3600 / 60;
		long iS = timeVal % 60;
	
		String iHString = "";
		String iMString = "";
		String iSString = "";
	
		if(iH < 10){
	
			iHString = "0" + iH;
	
		}else{
	
			iHString = iH + "";
	
		}
		if(iM < 10){
	
			iMString = "0" + iM;
	
		}else{
	
			iMString = iM + "";
	
		}
		if(iS < 10){
	
			iSString = "0" + iS;
	
		}else{
	
			iSString = iS + "";
	
		}
	
		return iHString + ":" + iMString + ":" + iSString;
	
	}

	/**
	 * For 125 minutes the result is "2小时5分钟"; under one hour only the minutes part appears.
	 */
	public static String getFormatTime(long min){
		long iH = min / 60;
		long iM = min%60;
		StringBuilder sBuilder = new StringBuilder();
		if(iH>0){
			sBuilder.append(iH+"小时");
		}
		sBuilder.append(iM+"分钟");
		return sBuilder.toString();
		
	}
	public static String checkEmptyString(String str)
	{
		return str==null?"":str;
	}
	public static String checkDoubleString(String str)
	{
		// Null or empty falls back to "0.00"; checkIntString below falls back to "0".
		return "".equals(str)||str==null?"0.00":str;
	}	public static String checkIntString(String str)
	{
		return "".equals(str)||str==null?"0":str;
	}
	
	/**
	 * Keeps the first three characters and everything from index 7, so "abcdefghijk" becomes
	 * "abc****hijk". The input needs at least seven characters.
	 */
	public static String hiddenPhoneNumber(String mobiles){
		// 隐藏第4到第7位
		return mobiles.substring(0, 3) + "****" + mobiles.substring(7);
	}
	
}
