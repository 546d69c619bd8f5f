package com.zalvevia.nfc;

/**
 * Filled field by field, so any field may be null. An empty nfccard_no means no card is bound.
 */
public class StaffData {
	
	public String nfccard_no;			// 卡号
    public String user_name; 	  		// 用户名
    public String work_datetime;  		// 打卡时间
    public String user_id;				// 用户ID
}
