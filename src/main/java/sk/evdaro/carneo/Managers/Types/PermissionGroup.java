/*
 * A list of permission names, each trimmed on add, lookup and removal. getPermissions hands out a
 * copy, so callers cannot change the internal list.
 */
package sk.evdaro.carneo.Managers.Types;

import java.util.ArrayList;
import java.util.List;

public class PermissionGroup {

    private final List<String> permissions;

    /**
     * Trims before the lookup, so " a " finds a stored "a". Null or empty input returns false.
     */
    public boolean hasPermission(String permission){

        if (permission != null && !permission.isEmpty()){

            try {

                return this.permissions.contains(permission.trim());
            }
            catch (Exception e){}
        }

        return false;
    }

    /**
     * No duplicate check is done here; PermissionGroups.addToGroup calls hasPermission first. A
     * whitespace-only string is not empty, so it is stored as "".
     */
    public void addPermission(String permission){

        if (permission != null && !permission.isEmpty()){

            try {

                this.permissions.add(permission.trim());
            }
            catch (Exception e){}
        }
    }

    /**
     * List.remove(Object) deletes only the first matching entry.
     */
    public void removePermission(String permission) {

        if (permission != null && !permission.isEmpty()){

            try {

                this.permissions.remove(permission.trim());
            }
            catch (Exception e){}
        }
    }

    /**
     * Returns a fresh copy, so changes to it do not reach the group.
     */
    public List<String> getPermissions() {

        return new ArrayList<>(this.permissions);
    }

    public PermissionGroup(){

        this.permissions = new ArrayList<>();
    }

    @Override
    public String toString() {

        return this.permissions.toString();
    }
}
