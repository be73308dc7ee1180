/*
 * Empty marker supertype that each watch face listener interface here extends.
 */
package sk.evdaro.carneo.Managers.Types.qc;

public interface QcWatchFaceGeneralListener {
}
