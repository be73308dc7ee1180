/*
 * Three image outline shapes, with no behaviour attached.
 */
package sk.evdaro.carneo.Managers.Types;

public enum ImageShape {

    CIRCLE,
    SQUARE,
    RECTANGLE,
}
