/*
 * Two genders, with ordinals FEMALE 0 and MALE 1.
 */
package sk.evdaro.carneo.Managers.Types.kct;

public enum KctGender {
    FEMALE,
    MALE
}
