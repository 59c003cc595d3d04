/*
 * Describes one game event to report, such as a sign-in or a level-up, and holds the five allowed
 * type codes as the strings "1" to "5". Objects are made through Builder, whose build() turns
 * every null field into "" first. newBuilder() copies an existing event into a Builder, so a
 * changed copy can be built while the original stays as it is. isTypeLegal checks a type string
 * against the five codes, but build() never calls it, so the caller must check the type
 * separately. uid and roleCreateTime are not final and can change after construction, while the
 * other fields cannot.
 */
package com.lorlalia.game.opensdk.entity;

/**
 * 游戏事件实体，用于向服务器上报游戏事件
 */
public class GameEventEntity {

    /**
     * 游戏事件类型：登录类型
     */
    public final static String TYPE_SIGN_IN = "1";

    /**
     * 游戏事件类型：创建角色
     */
    public final static String TYPE_CREATE_ROLE = "2";

    /**
     * 游戏事件类型：进入游戏
     */
    public final static String TYPE_ENTER_GAME = "3";

    /**
     * 游戏事件类型：角色升级
     */
    public final static String TYPE_LEVEL_UP = "4";

    /**
     * 游戏事件类型：下线
     */
    public final static String TYPE_EXIT_GAME = "5";

    //用户Id
    public String uid;

    /**
     * 事件类型
     */
    public final String type;

    /**
     * 服务器ID
     */
    public final String serverId;

    /**
     * 服务器名称
     */
    public final String serverName;

    /**
     * 角色ID
     */
    public final String roleId;

    /**
     * 角色名称
     */
    public final String roleName;

    /**
     * 角色等级
     */
    public final String roleLevel;

    /**
     * 角色创建时间
     */
    public String roleCreateTime;

    /**
     * 付费等级
     */
    public final String payLevel;

    /**
     * 扩展信息
     */
    public final String extension;

    /**
     * The constructor stores arguments as given and does not replace nulls, so only objects made
     * through Builder.build() are sure to have no null fields.
     */
    public GameEventEntity(String uid, String type, String serverId, String serverName,
                            String roleId, String roleName, String roleLevel,
                            String roleCreateTime, String payLevel, String extension) {
        this.uid = uid;
        this.type = type;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleCreateTime = roleCreateTime;
        this.payLevel = payLevel;
        this.extension = extension;
    }

    /**
     * The builder fields are public, so they can be set directly as well as through the with*
     * methods. build() reads them either way.
     */
    public static final class Builder {
        public String nestedUid;
        public String nestedType;
        public String nestedServerId;
        public String nestedServerName;
        public String nestedRoleId;
        public String nestedRoleName;
        public String nestedRoleLevel;
        public String nestedRoleCreateTime;
        public String nestedPayLevel;
        public String nestedExtension;

        public Builder() {
        }

        /**
         * Copies every field reference from the given event. Strings are immutable, so later
         * changes to the builder never affect that event.
         */
        public Builder(GameEventEntity gameEventEntity) {
            this.nestedUid = gameEventEntity.uid;
            this.nestedType = gameEventEntity.type;
            this.nestedServerId = gameEventEntity.serverId;
            this.nestedServerName = gameEventEntity.serverName;
            this.nestedRoleId = gameEventEntity.roleId;
            this.nestedRoleName = gameEventEntity.roleName;
            this.nestedRoleLevel = gameEventEntity.roleLevel;
            this.nestedRoleCreateTime = gameEventEntity.roleCreateTime;
            this.nestedPayLevel = gameEventEntity.payLevel;
            this.nestedExtension = gameEventEntity.extension;
        }

        /**
         * Each with* method stores its argument and returns the same builder, so calls can be
         * chained.
         */
        public Builder withUid(String uid) {
            this.nestedUid = uid;
            return this;
        }

        public Builder withType(String type) {
            this.nestedType = type;
            return this;
        }

        public Builder withServerId(String serverId) {
            this.nestedServerId = serverId;
            return this;
        }

        public Builder withServerName(String serverName) {
            this.nestedServerName = serverName;
            return this;
        }

        public Builder withRoleId(String roleId) {
            this.nestedRoleId = roleId;
            return this;
        }

        public Builder withRoleName(String roleName) {
            this.nestedRoleName = roleName;
            return this;
        }

        public Builder withRoleLevel(String roleLevel) {
            this.nestedRoleLevel = roleLevel;
            return this;
        }

        public Builder withRoleCreateTime(String roleCreateTime) {
            this.nestedRoleCreateTime = roleCreateTime;
            return this;
        }

        public Builder withPayLevel(String payLevel) {
            this.nestedPayLevel = payLevel;
            return this;
        }

        public Builder withExtension(String extension) {
            this.nestedExtension = extension;
            return this;
        }

        /**
         * Every null builder field is replaced with "" on the builder itself, so later build()
         * calls also see "". For example, new Builder().withType(TYPE_LEVEL_UP).build() gives type
         * "4" with all other fields "". No value is checked for legality here.
         */
        public GameEventEntity build() {
            if (this.nestedUid == null) {
                this.nestedUid = "";
            }
            if (this.nestedType == null) {
                this.nestedType = "";
            }
            if (this.nestedServerId == null) {
                this.nestedServerId = "";
            }
            if (this.nestedServerName == null) {
                this.nestedServerName = "";
            }
            if (this.nestedRoleId == null) {
                this.nestedRoleId = "";
            }
            if (this.nestedRoleName == null) {
                this.nestedRoleName = "";
            }
            if (this.nestedRoleLevel == null) {
                this.nestedRoleLevel = "";
            }
            if (this.nestedRoleCreateTime == null) {
                this.nestedRoleCreateTime = "";
            }
            if (this.nestedPayLevel == null) {
                this.nestedPayLevel = "";
            }
            if (this.nestedExtension == null) {
                this.nestedExtension = "";
            }
            // The arguments are positional and must stay in the constructor's order, because every
            // parameter is a String and a swap would still compile.
            return new GameEventEntity(nestedUid, nestedType, nestedServerId, nestedServerName, nestedRoleId,
                    nestedRoleName, nestedRoleLevel, nestedRoleCreateTime, nestedPayLevel, nestedExtension);
        }
    }

    /**
     * 获取游戏事件类型
     *
     * @return 游戏事件类型
     */
    public String getType() {
        // There are no getters for uid or roleCreateTime, so those are read through the public
        // fields.
        return type;
    }

    /**
     * 获取服务器ID
     * @return 服务器ID
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 获取服务器名称
     * @return 服务器名称
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * 获取角色ID
     * @return 角色ID
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 获取角色名称
     * @return 角色名称
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * 获取角色等级
     * @return 角色等级
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * 获取支付等级
     * @return 支付等级
     */
    public String getPayLevel() {
        return payLevel;
    }

    /**
     * 获取扩展信息
     * @return 扩展信息
     */
    public String getExtension() {
        return extension;
    }

    /**
     * 判断游戏事件类型是否合法
     * @param type 游戏事件类型
     * @return true为合法，false为非法
     */
    public static boolean isTypeLegal(String type) {
        // type must not be null, because type.equals is called on it and a null throws
        // NullPointerException. For example, "4" returns true, while "6" or "" returns false.
        if (type.equals(TYPE_SIGN_IN) || type.equals(TYPE_CREATE_ROLE) || type.equals(TYPE_ENTER_GAME)
                || type.equals(TYPE_LEVEL_UP) || type.equals(TYPE_EXIT_GAME)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取Build对象，该对象用于设置GameEventEntity对象的各属性值
     * @return 返回创建好的Build对象
     */
    public Builder newBuilder() {
        // Typical use is event.newBuilder().withRoleLevel("10").build(). That returns a new event
        // with only roleLevel changed and leaves this one untouched.
        return new Builder(this);
    }
}
