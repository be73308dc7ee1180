/*
 * Collects permission names per group and checks them through an IPermissionChecker. Permissions
 * are registered with addToGroup, which creates groups lazily. checkPermissions then rebuilds
 * notGranted with every registered permission the checker rejects. hasNotGrantedGroup and
 * getNotGrantedGroupPermissions read that snapshot, so they stay empty until checkPermissions has
 * run and can go stale after later additions.
 */
package sk.evdaro.carneo.Managers.Types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sk.evdaro.carneo.Managers.Interfaces.IPermissionChecker;

public class PermissionGroups {

    public enum Group {

        FOREGROUND_LOCATION,
        BACKGROUND_LOCATION,
        BLUETOOTH,
        NOTIFICATIONS
    }

    private final Map<Group , PermissionGroup> groups;
    /**
     * Holds only groups with at least one rejected permission. It is cleared and refilled on each
     * checkPermissions call.
     */
    private final Map<Group , PermissionGroup> notGranted;
    /**
     * May be null, in which case every registered permission counts as not granted.
     */
    private final IPermissionChecker permissionChecker;

    public PermissionGroups(IPermissionChecker permissionChecker){

        this.groups = new HashMap<>();
        this.notGranted = new HashMap<>();
        this.permissionChecker = permissionChecker;
    }

    /**
     * Returns true only when the permission was newly added. A null group, a null or empty
     * permission, or a duplicate in that group returns false. The group entry is still created in
     * the duplicate case.
     */
    public boolean addToGroup(Group group , String permission){

        if (group != null && permission != null && !permission.isEmpty()){

            PermissionGroup perGroup;

            if (this.groups.containsKey(group)){

                perGroup = this.groups.get(group);
            }
            else{

                perGroup = new PermissionGroup();
                this.groups.put(group , perGroup);
            }

            if (perGroup != null && !perGroup.hasPermission(permission)){

                perGroup.addPermission(permission);
                return true;
            }
        }

        return false;
    }

    public boolean hasNotGrantedGroup(Group group){

        if (group != null){

            return this.notGranted.containsKey(group);
        }

        return false;
    }

    /**
     * Returns a copy as an array. Unknown or null groups give an empty array, never null.
     */
    public String[] getGroupPermissions(Group group){

        List<String> ret = new ArrayList<>();

        if (group != null && this.groups.containsKey(group)){

            PermissionGroup perGroup = this.groups.get(group);

            if (perGroup != null){

                List<String> list = perGroup.getPermissions();

                if (list != null){

                    ret.addAll(list);
                }
            }
        }

        return ret.toArray(new String[0]);
    }

    /**
     * True when the group has at least one registered permission.
     */
    public boolean hasGroupPermissions(Group group){

        String[] perms = getGroupPermissions(group);

        return perms.length > 0;
    }

    /**
     * Reads the last checkPermissions result. The array is empty when the group passed, was never
     * checked, or is null.
     */
    public String[] getNotGrantedGroupPermissions(Group group) {

        List<String> ret = new ArrayList<>();

        if (group != null && this.notGranted.containsKey(group)) {

            PermissionGroup perGroup = this.notGranted.get(group);

            if (perGroup != null) {

                List<String> list = perGroup.getPermissions();

                if (list != null) {

                    ret.addAll(list);
                }
            }
        }

        return ret.toArray(new String[0]);
    }

    protected boolean hasGroup(Group group){

        if (group != null){

            return this.groups.containsKey(group);
        }

        return false;
    }

    /**
     * Lists the group's permissions that the checker rejects, in insertion order. With no checker,
     * the whole list is returned. Unknown groups give an empty list.
     */
    protected List<String> checkForNotGrantedGroupPermissions(Group group){

        List<String> ret = new ArrayList<>();

        if (!hasGroup(group)){

            return ret;
        }

        PermissionGroup perGroup = this.groups.get(group);

        if (perGroup == null){

            return ret;
        }

        List<String> list = perGroup.getPermissions();

        if (list != null){

            if (this.permissionChecker != null){

                for (String permission : list){

                    if (!this.permissionChecker.checkPermission(permission)){

                        ret.add(permission);
                    }
                }
            }
            else{

                ret.addAll(perGroup.getPermissions());
            }
        }

        return ret;
    }

    /**
     * Clears the previous result first, then checks every registered group. For example, if
     * BLUETOOTH holds [a, b] and the checker denies b, notGranted becomes {BLUETOOTH: [b]} and the
     * method returns false. It returns true only when nothing was rejected.
     */
    public boolean checkPermissions(){

        this.notGranted.clear();

        for (Group group : this.groups.keySet()){

            List<String > list = checkForNotGrantedGroupPermissions(group);

            if (list != null && !list.isEmpty()){

                PermissionGroup perGroup = new PermissionGroup();
                this.notGranted.put(group , perGroup);

                for (String permission : list){

                    perGroup.addPermission(permission);
                }
            }
        }

        return this.notGranted.isEmpty();
    }

    @Override
    public String toString(){

        return "PermissionGroups{\n" +
                "  groups = " + this.groups + ",\n" +
                "  notGranted = " + this.notGranted + "\n" +
               "}";
    }
}
