package sk.evdaro.carneo.Managers.Types.qc;

/**
 * 用户想要手表显示哪个界面
 */
public enum QcDisplayType {
    /**
     * 不改变显示界面
     */
    NO_CHANGE,
    /**
     * 步数
     */
    STEPS,
    /**
     * 卡路里
     */
    CALORIES,
    /**
     * 天气
     */
    WEATHER,
    /**
     * 心率
     */
    HEART_RATE,
}
