/*
 * Sleep states that fromInteger looks up by declaration order, so reordering the constants changes
 * decoding.
 */
package sk.evdaro.carneo.Managers.Types.qc;

/**
 * 睡眠
 */
public enum QcSleepBeanType {

    /**
     * 没有睡眠
     */
    NONE,
    /**
     * 清醒
     */
    SOBER,
    /**
     * 浅眠
     */
    LIGHT,
    /**
     * 深眠
     */
    DEEP,
    /**
     * 没有佩戴
     */
    UNWEARED;
    /**
     * Returns the constant whose ordinal equals type, so 2 gives LIGHT; any other value, such as 7
     * or -1, gives NONE.
     */
    public static QcSleepBeanType fromInteger(int type) {
        for (QcSleepBeanType item: values()) {
            if (type == item.ordinal()) {
                return item;
            }
        }
        return NONE;
    }

}
