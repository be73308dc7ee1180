/*
 * Package-private status kinds whose ordinals 0–3 become the JSON "type" field.
 */
package sk.evdaro.carneo.Managers.Types;

enum GoogleFitReturnStatusType
{
    notification,
    success,
    warning,
    error
}
