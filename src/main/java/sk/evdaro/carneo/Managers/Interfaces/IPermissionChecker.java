package sk.evdaro.carneo.Managers.Interfaces;

/**
 *  Interface for checking permisions in the activity.
 */
public interface IPermissionChecker {

    /**
     *  Checks specified permission.
     *
     *  @param systemPermission System name of permission.
     *  @return Boolean true if the permission is GRANTED.
     */
    public boolean checkPermission(final String systemPermission);
}
