package com.ixbeza.yueka.selection;

import java.math.BigDecimal;

/**
 * Description     字符串处理工具类
 */
public class StringUtils {


	/**
	 * 解析格式为  key: "value"  的数据，只取出其中的value
	 *
	 * @param result
	 */
	public static String parseValue(String result)  {
		if (result != null && result.indexOf(':') >= 0) {
			// Takes all after the first colon, so a value may hold colons itself; input without a
			// colon gives "". Example: key: "abc" gives the part ' "abc"', and
			// substring(2, length-1) returns abc.
			String afterColon = result.substring(result.indexOf(':') + 1);
			return String.valueOf(afterColon.substring(2, afterColon.length()-1));
		} else {
			return "";
		}
	}

	/**
	 * 判断字符串长度是否为手机号码的11位
	 *
	 * @param num
	 * @return true or false
	 */
	public static boolean isPhoneNumber(String num){

		// Length test only; digits are not checked, and null throws.
		return num.length() == 11;
	}

	/**
	 * 保留两位小数，四舍五入
	 */
	public static String formatDouble(Double value){
		// Built from the exact double, so 2.675 is stored just below and rounds to "2.67", not
		// "2.68".
		BigDecimal bigDecimal = new BigDecimal(value);
		bigDecimal = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP);
		return bigDecimal.toString();
	}
}
