package com.dalmeto.drfish.utils;

/**
 * 手机号校验
 */
public class PhoneVetify {

	private PhoneVetify() {

	}

	/**
	 * 校验手机号
	 * 
	 * @return 合法时返回""，否则返回要提示的信息
	 */
	public static String isMobileNO(String mobiles) {
		if (mobiles == null || "".equals(mobiles)) {
			return "手机号不能为空";
		}
		if (!checkMobile(mobiles)) {
			return "手机号格式不正确";
		}
		return "";
	}

	/**
	 * 与注册页面相同的号段规则
	 */
	private static boolean checkMobile(String mobiles) {
		String telRegex = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[0-9])\\d{8}$";

		String ydRegex = "(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\\d{8}$)|(^1705\\d{7}$)";

		String dxRegex = "(^1(33|53|77|8[019])\\d{8}$)|(^1700\\d{7}$)";

		String ltRegex = "(^1(3[0-2]|4[5]|5[56]|7[6]|8[56])\\d{8}$)|(^1709\\d{7}$)";
		if (mobiles.matches(telRegex) && mobiles.matches(ydRegex))
			return true;
		else if (mobiles.matches(dxRegex))
			return true;
		else if (mobiles.matches(ltRegex))
			return true;
		return false;
	}
}
