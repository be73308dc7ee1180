package com.quadetec.ms.sdk.definitions;

/**
 * Value codes for profile, display and device settings. A comment marks each default that MSSDK's
 * static fields start from.
 */
public class MSDefinition {
	
	public static final String PACKAGE_NAME = "com.quadetec.ms.sdk";
	
	/*
	 * 4.0 BLE	
	 */
	public static final long SCAN_PERIOD_DEFAULT_VALUE = 12;
	
	/*
	 * Gender
	 */
	public static final int GENDER_MALE = 0; //男 默认
	public static final int GENDER_FEMALE = 1;
	
	/*
	 * Age
	 */
	public static final int AGE_DEFAULT_VALUE = 20;
	
	/*
	 * Height(cm)
	 */
	public static final int HEIGHT_DEFAULT_VALUE = 165;
	
	/*
	 * Weight(kg)
	 */
	public static final int WEIGHT_DEFAULT_VALUE = 55;
	
	/*
	 * Unit
	 */
	public static final int UNIT_KILOMETERS = 0; //公里 默认
	public static final int UNIT_MILES = 1;
	
	/*
	 * Posture
	 */
	public static final int POSTURE_LEFT = 0; //左手 默认
	public static final int POSTURE_RIGHT = 1;
	
	/*
	 * Language
	 */
	public static final int LANGUAGE_ENGLISH = 0; //英文
	/**
	 * Language is the only int pair here whose default is code 1 rather than 0.
	 */
	public static final int LANGUAGE_CHINESE = 1; //中文 默认
	
	/*
	 * Step
	 */
	public static final int STEPS_DISABLE = 0; //关闭 默认
	public static final int STEPS_ENABLE = 1;
	
	/*
	 * Calorie
	 */
	public static final int CALORIE_DISABLE = 0; //关闭 默认
	public static final int CALORIE_ENABLE = 1;
	
	/*
	 * Distance
	 */
	public static final int DISTANCE_DISABLE = 0; //关闭 默认
	public static final int DISTANCE_ENABLE = 1;
	
	/*
	 * Battery
	 */
	public static final int BATTERY_DISABLE = 0; //关闭 默认
	public static final int BATTERY_ENABLE = 1;
	
	/*
	 * Heart Rate
	 */
	public static final int HEART_RATE_DISABLE = 0; //关闭 默认
	public static final int HEART_RATE_ENABLE = 1;
	
	/*
	 * Blood Pressure
	 */
	public static final int BLOOD_PRESSURE_DISABLE = 0; //关闭 默认
	public static final int BLOOD_PRESSURE_ENABLE = 1;
	
	/*
	 * TimeFormat
	 */
	public static final int FORMAT_ONLY_TIME = 0; //只显示时间 默认
	public static final int FORMAT_TIME_AND_DATA = 1;
	
	/*
	 * Rotate
	 */
	public static final int ROTATE_DISABLE = 0; //关闭 默认
	public static final int ROTATE_ENABLE = 1;
	
	/*
	 * Lift
	 */
	public static final int LIFT_DISABLE = 0; //关闭 默认
	public static final int LIFT_ENABLE = 1;
	
	/*
	 * Sedentary
	 */
	public static final boolean SEDENTARY_DISABLE = false; //关闭 默认
	/**
	 * Sedentary, vibrate and lost-protect use booleans rather than int codes, so the matching
	 * MSSDK fields are boolean.
	 */
	public static final boolean SEDENTARY_ENABLE = true;
	
	/*
	 * Sedentary Mins
	 */
	public static final int SEDENTARY_DEFAULT_MINS = 30; //默认30分钟
	
	/*
	 * Vibrate
	 */
	public static final boolean VIBRATE_DISABLE = false; //关闭 默认
	public static final boolean VIBRATE_ENABLE = true;

	/*
	 * Lost Protect
	 */
	public static final boolean LOST_PROTECT_DISABLE = false; //关闭 默认
	public static final boolean LOST_PROTECT_ENABLE = true;
	
	/*
	 * Notify
	 */
	public static final int OTHER_APP_WECHAT = 1;
	/**
	 * These codes, 1 and 2, are added to PUSH_SMS below.
	 */
	public static final int OTHER_APP_QQ = 2;
	
	/*
	 * push
	 */
	public static final int PUSH_SMS = (1 << 4);
	/**
	 * PUSH_SMS is 1 << 4 = 16. The other two add the OTHER_APP codes, giving 17 and 18, so every
	 * push code keeps bit 4 set and differs only in the low bits.
	 */
	public static final int PUSH_WECHAT = (1 << 4) + 1;
	public static final int PUSH_QQ = (1 << 4) + 2;
	
	/*
	 * Incoming Call
	 */
	public static final int INCOMING_ONLY_NUMBER = 0; //Only Number 默认
	public static final int INCOMING_NAME_FIRST = 1; // Name First
	
	/*
	 * Battery Notify
	 */
	public static final boolean NOTIFICATION_BATTERY_DISABLE = false; 
	/**
	 * The name is spelled NOTIFICAION. MSSDK's default uses the DISABLE constant.
	 */
	public static final boolean NOTIFICAION_BATTERY_ENABLE = true;
	
	/*
	 *  Assistant(S-Balanced)
	 */
	public static final int ASSISTANT_DISABLE = 0; //关闭 默认
	public static final int ASSISTANT_ENABLE = 1;
	
	/*
	 * 心率
	 */
	public static final boolean HEART_RATE_TEST_STOP = false; //停止 默认
	/**
	 * Test and detection flags default to false, which means stopped.
	 */
	public static final boolean HEART_RATE_TEST_START = true;
	
	/*
	 * 血压
	 */
	public static final boolean BLOOD_PRESSURE_TEST_STOP = false; //停止 默认
	public static final boolean BLOOD_PRESSURE_TEST_START = true;
	
	/*
	 * 自拍检测
	 */
	public static final boolean SELFIE_DETECTION_STOP = false; //停止 默认
	public static final boolean SELFIE_DETECTION_START = true;
	
	/*
	 * smart alarm
	 */
	public static final boolean SMART_ALARM_DISABLE = false;
	/**
	 * All three smart alarms in MSSDK start from SMART_ALARM_DISABLE, at hour 0 and minute 0.
	 */
	public static final boolean SMART_ALARM_ENABLE = true;
}
