/*
 * A changeable record of one purchase order. Its Builder gathers twelve values, and build() passes
 * them to the constructor. orderId and payType are not set by the constructor; they stay null and
 * 0 until setOrderId and setPayType are called. build() turns null into "" for most fields but
 * leaves price and gameOrderId as given, so those two can still be null. Besides those two, only
 * gameOrderId has a setter; the other fields change through their public fields.
 */
package com.lorlalia.game.opensdk.entity;

/**
 * 订单的实体
 */
public class OrderInfo {
    //支付的金额
    public String price;
    //开发者订单号
    public String gameOrderId;
    //游戏的商品ID
    public String productId;
    //游戏的商品名称
    public String productName;
    // 区服ID（服务器的唯一ID）
    public String serverId;
    // 区服名称
    public String serverName;
    // 角色ID
    public String roleId;
    // 角色名称
    public String roleName;
    // 角色等级
    public String roleLevel;
    // 货币类型
    public String currencyType;
    // 支付结果通知
    public String notifyURL;
    // 扩展信息（可选）
    public String extension;
    //订单号
    public String orderId;
    //支付类型
    public int payType;

    /**
     * price and gameOrderId are stored exactly as given, including null. orderId and payType keep
     * their Java defaults here.
     */
    public OrderInfo(String price, String gameOrderId, String productId, String productName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String currencyType, String notifyURL, String extension) {
        this.price = price;
        this.gameOrderId = gameOrderId;
        this.productId = productId;
        this.productName = productName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.currencyType = currencyType;
        this.notifyURL = notifyURL;
        this.extension = extension;
    }

    /**
     * price is kept as a String, and no parsing or range check is done anywhere in this class.
     */
    public String getPrice() {
        return price;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getPayType() {
        return payType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * gameOrderId can be replaced after construction, so it may differ from the value given to the
     * Builder.
     */
    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    /**
     * orderId is separate from gameOrderId and can only be set through this setter or the public
     * field.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }



    public String getOrderId() {
        return orderId;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    /**
     * There is no copy constructor, so unlike GameEventEntity an existing OrderInfo cannot be
     * loaded into a Builder.
     */
    public static final class Builder {
        public String nestedPrice;
        public String nestedGameOrderId;
        public String nestedProductId;
        public String nestedProductName;
        public String nestedServerId;
        public String nestedServerName;
        public String nestedRoleId;
        public String nestedRoleName;
        public String nestedRoleLevel;
        public String nestedCurrencyType;
        public String nestedNotifyURL;
        public String nestedExtension;



        /**
         * build() does not normalise price, so a price left unset reaches OrderInfo as null.
         */
        public Builder withPrice(String price) {
            this.nestedPrice = price;
            return this;
        }


        /**
         * gameOrderId is also passed through build() unchanged, so it can be null.
         */
        public Builder withGameOrderId(String gameOrderId)
        {
            this.nestedGameOrderId = gameOrderId;
            return this;

        }


        public Builder withProductId(String productId) {
            this.nestedProductId = productId;
            return this;
        }


        public Builder withProductName(String productName) {
            this.nestedProductName = productName;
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

        public Builder withCurrencyType(String currencyType) {
            this.nestedCurrencyType = currencyType;
            return this;
        }

        public Builder withNotifyURL(String notifyURL) {
            this.nestedNotifyURL = notifyURL;
            return this;
        }


        public Builder withExtension(String extension) {
            this.nestedExtension = extension;
            return this;
        }

        /**
         * For productId through currencyType, a null or empty value ends up as "". For example, a
         * builder with only withPrice("0.99") set gives productId "" and currencyType "", but
         * gameOrderId stays null.
         */
        public OrderInfo build() {
            if (this.nestedProductId == null||nestedProductId.isEmpty())
            {
                this.nestedProductId="";
            }

            if (this.nestedProductName == null||nestedProductName.isEmpty())
            {
                this.nestedProductName="";
            }
            if (this.nestedServerId == null||nestedServerId.isEmpty())
            {
                this.nestedServerId="";
            }
            if (this.nestedServerName == null||nestedServerName.isEmpty())
            {
                this.nestedServerName="";
            }
            if (this.nestedRoleId == null||nestedRoleId.isEmpty())
            {
                this.nestedRoleId="";
            }
            if (this.nestedRoleName == null||nestedRoleName.isEmpty())
            {
                this.nestedRoleName="";
            }
            if (this.nestedRoleLevel == null||nestedRoleLevel.isEmpty())
            {
                this.nestedRoleLevel="";
            }
            if (this.nestedCurrencyType == null||nestedCurrencyType.isEmpty())
            {
                this.nestedCurrencyType="";
            }
             // notifyURL and extension are checked for null only, so any other value, empty or
             // not, is passed on unchanged.
             if (this.nestedNotifyURL == null)
            {
                this.nestedNotifyURL="";
            }
            if (this.nestedExtension == null)
            {
                this.nestedExtension="";
            }
            // The arguments are positional Strings in the constructor's order, starting price,
            // gameOrderId, productId. A swap would still compile.
            return new OrderInfo(nestedPrice, nestedGameOrderId,nestedProductId , nestedProductName, nestedServerId, nestedServerName, nestedRoleId, nestedRoleName, nestedRoleLevel, nestedCurrencyType, nestedNotifyURL, nestedExtension);
        }
    }
}
