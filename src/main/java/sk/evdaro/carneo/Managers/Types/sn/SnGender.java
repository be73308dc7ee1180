/*
 * Gender codes numbered from 1, whereas TjdGender numbers them from 0.
 */
package sk.evdaro.carneo.Managers.Types.sn;

public final class SnGender{
    public static final int MALE = 1;
    public static final int FEMALE = 2;
}
