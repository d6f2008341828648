/*
 * Holds one entry of an ls-style file listing. setPermissions splits a string such as "drwxr-xr-x"
 * into a type from its first character and a three-digit octal string from the three rwx triplets,
 * and owner and group are lowercased. The AGREE constants use those same forms, so they can be
 * compared with the stored values directly. The two constructors differ only in whether a size is
 * given; the full path is set separately.
 */
package com.teltario.livedemo.data;

public class FileInfo {
    public static final String AGREE_SYSTEM_PERMISSION = "775";
    public static final String AGREE_SYSTEM_OWNER = "system";
    public static final String AGREE_SYSTEM_GROUP = "system";
    public static final String AGREE_ROOT_PERMISSION = "777";
    public static final String AGREE_ROOT_OWNER = "root";
    public static final String AGREE_ROOT_GROUP = "root";

    /**
     * Matched against the lowercased first character of the permission string.
     */
    public static final char STRING_TYPE_FILE = '-';
    public static final char STRING_TYPE_FOLDER = 'd';
    public static final char STRING_TYPE_LINK = 'l';

    private String mPermissions; // octal digits: owner, group, others
    private String mOwner;
    private String mGroup;
    private String mSize;
    private String mDate;
    private String mFileName;
    private String mFullPathName;
    private TYPE mType;

    public enum TYPE {
        FILE, FOLDER, LINK;
    }

    /**
     * Size becomes the empty string.
     */
    public FileInfo(String permissions, String owner, String group,
            String date, String fileName) {
        this.setPermissions(permissions);
        this.setOwner(owner);
        this.setGroup(group);
        this.setSize("");
        this.setDate(date);
        this.setFileName(fileName);
    }

    public FileInfo(String permissions, String owner, String group,
            String size, String date, String fileName) {
        this.setPermissions(permissions);
        this.setOwner(owner);
        this.setGroup(group);
        this.setSize(size);
        this.setDate(date);
        this.setFileName(fileName);
    }

    public String getPermissions() {
        return mPermissions;
    }

    public void setPermissions(String permissions) {
        // Anything other than 'd' or 'l', such as 'c', counts as a file. The string needs at least
        // 10 characters, or substring below throws.
        char type = permissions.toLowerCase().charAt(0);
        switch (type) {
            case STRING_TYPE_FOLDER:
                mType = TYPE.FOLDER;
                break;
            case STRING_TYPE_LINK:
                mType = TYPE.LINK;
                break;
            case STRING_TYPE_FILE:
            default:
                mType = TYPE.FILE;
                break;
        }
        // E.g. "drwxr-xr-x" gives FOLDER and "755".
        mPermissions = "" +
                getPermissionNumber(permissions.substring(1, 4)) +
                getPermissionNumber(permissions.substring(4, 7)) +
                getPermissionNumber(permissions.substring(7, 10));
    }

    /**
     * Sums 4, 2 and 1 for any 'r', 'w' or 'x' present, so '-' adds nothing and letters like 's' in
     * the execute slot do not count: "rws" gives 6.
     */
    private int getPermissionNumber(String permission_str) {
        int permisson = 0;
        if (permission_str.contains("r")) {
            permisson += 4;
        }
        if (permission_str.contains("w")) {
            permisson += 2;
        }
        if (permission_str.contains("x")) {
            permisson += 1;
        }
        return permisson;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        // Lowercased, so a null owner throws NullPointerException.
        this.mOwner = owner.toLowerCase();
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String group) {
        mGroup = group.toLowerCase();
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getFullPathName() {
        return mFullPathName;
    }

    public void setFullPathName(String fullPathName) {
        this.mFullPathName = fullPathName;
    }

    /**
     * E.g. "755, root, root".
     */
    public String getPermissionString() {
        StringBuilder permission = new StringBuilder();
        permission.append(mPermissions).append(", ");
        permission.append(mOwner).append(", ");
        permission.append(mGroup);
        return permission.toString();
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("FileInfo: [");
        str.append("FileName=").append(mFileName).append(", ");
        str.append("Type=").append(mType).append(", ");
        str.append("Permissions=").append(mPermissions).append(", ");
        str.append("Owner=").append(mOwner).append(", ");
        str.append("Group=").append(mGroup).append(", ");
        // Size is printed only for plain files.
        if (mType == TYPE.FILE) str.append("Size=").append(mSize).append(", ");
        str.append("Date=").append(mDate);
        str.append("]");
        return str.toString();
    }

    /**
     * Same as toString but shows the full path instead of the name; the path is null until
     * setFullPathName is called.
     */
    public String toStringFull() {
        StringBuilder str = new StringBuilder();
        str.append("FileInfo: [");
        str.append("FullPathName=").append(mFullPathName).append(", ");
        str.append("Type=").append(mType).append(", ");
        str.append("Permissions=").append(mPermissions).append(", ");
        str.append("Owner=").append(mOwner).append(", ");
        str.append("Group=").append(mGroup).append(", ");
        if (mType == TYPE.FILE) str.append("Size=").append(mSize).append(", ");
        str.append("Date=").append(mDate);
        str.append("]");
        return str.toString();
    }
}
