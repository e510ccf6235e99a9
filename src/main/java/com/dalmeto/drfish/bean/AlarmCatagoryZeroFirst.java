package com.dalmeto.drfish.bean;

import com.dalmeto.drfish.base.BaseAlarmBean;

/*
 * 根据长ID分类，第一次分类
 */
public class AlarmCatagoryZeroFirst extends BaseAlarmBean{
	//公共变量在父类BaseAlarmBean里面已写
}
